package com.valtevik.soccermanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valtevik.soccermanager.activities.DashboardActivity;
import com.valtevik.soccermanager.activities.MainScreenActivity;
import com.valtevik.soccermanager.sim.ElementGenerator;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the app as a player does: from the launcher through the screens it opens, by clicks.
 * AsyncTasks run on the calling thread so each click finishes before the next, and the game's
 * random draws start from the same seed in every test.
 */
public abstract class Screens {

    /**
     * The statics outlive a test, so each test starts with no game, id 0 and the same random seed;
     * fixed draws keep squad indexes and positions stable.
     */
    @Before
    public void clearGame() {
        MainActivity.player = null;
        MainActivity.difficulty = 0;
        ElementGenerator.id = 0;
        ElementGenerator.random = new java.util.Random(1);
        // AsyncTasks run at once on the calling thread instead of queuing.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the launcher as Android would and follows it to the start screen. */
    public static MainScreenActivity startApp() {
        // setup() takes the activity through create, start and resume.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (MainScreenActivity) follow(launcher);
    }

    /** Opens the screen that the given one started last. */
    public static Activity follow(Activity from) {
        // Robolectric removes the intent it returns, so the next call gives the one started before
        // it.
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the screen started last through the application context (a restart). */
    public static Activity followApp() {
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Fails with a NullPointerException when nothing was started; only intents with an explicit
     * component can be opened.
     */
    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Runs work posted during startup, such as dialogs.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Lets handlers and dialogs started by the click run before the caller checks the screen.
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    public static String dialogMessage() {
        // android.R.id.message is the message view of a platform alert dialog.
        return text(dialogView(), android.R.id.message);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Start screen > New game: the team name and difficulty typed in the dialog, then OK. */
    public static DashboardActivity newGame(MainScreenActivity start, String teamName, int difficultyRadio) {
        click(start, R.id.btnNewGame);
        View d = dialogView();
        ((EditText) d.findViewById(R.id.team_name)).setText(teamName);
        ((RadioGroup) d.findViewById(R.id.rgGameMode)).check(difficultyRadio);
        click(d, R.id.btnOk);
        // The OK press starts the dashboard from the start screen.
        return (DashboardActivity) follow(start);
    }

    public static DashboardActivity newGame() {
        return newGame(startApp(), "Test United", R.id.rdEasy);
    }

    public static com.valtevik.soccermanager.model.League league() {
        return MainActivity.player.currentLeague;
    }

    /** A game whose league, at the given level, is built directly by the game's own classes. */
    public static com.valtevik.soccermanager.model.League newGame(int level) {
        android.content.Context context = RuntimeEnvironment.getApplication();
        MainActivity.player = new com.valtevik.soccermanager.model.Player();
        MainActivity.player.currentLeague = new com.valtevik.soccermanager.model.League(
                new com.valtevik.soccermanager.model.Team(level, true, "Lions United", context), level, context);
        return league();
    }

    /** Selects a dashboard tab by its label's position and returns the tab's fragment view. */
    public static View tab(AppCompatActivity dashboard, int position) {
        android.support.design.widget.TabLayout tabs = dashboard.findViewById(R.id.tab_layout);
        // The tab's fragment may not exist until its tab is selected and the looper idles.
        tabs.getTabAt(position).select();
        idle();
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            // Pager fragment tags end in ":" plus the page position, which identifies the tab.
            if (f.getView() != null && f.getTag() != null && f.getTag().endsWith(":" + position)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /** Clicks a list row as a player taps it. */
    public static void clickRow(ListView list, int position) {
        // Without a measure and layout the list has no size, so the tap has nothing to hit. 1000
        // by 5000 px gives room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Plays the human match of the week to full time, then advances the league as MatchActivity does. */
    public static void playWeek() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        com.valtevik.soccermanager.sim.Match match = MainActivity.player.currentLeague.getHumanMatch();
        // Each update plays one minute. This stops at 90; the league update then moves to the next
        // week.
        while (match.getMinutesPlayed() < 90) {
            match.updateElement(context);
        }
        MainActivity.player.currentLeague.updateElement(context);
    }

    /** Dashboard main tab > Play match. */
    public static Activity openMatch(AppCompatActivity dashboard) {
        click(tab(dashboard, 0), R.id.btnPlayMatch);
        return follow(dashboard);
    }

    /** Presses play and lets the match clock run until the match stops (half time or full time). */
    public static void playOn(Activity match) {
        click(match, R.id.btnStartPause);
        // Two minutes of fake time let the match clock run until it stops.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
    }

    /** The messages of every dialog shown so far. */
    public static java.util.List<String> shownMessages() {
        java.util.List<String> messages = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.getWindow().getDecorView().findViewById(android.R.id.message);
            // Dialogs with no message text view, such as custom layouts, are skipped.
            if (v instanceof TextView) {
                messages.add(((TextView) v).getText().toString());
            }
        }
        return messages;
    }

    public static void assertText(String expected, View root, int id) {
        assertEquals(expected, text(root, id));
    }
}
