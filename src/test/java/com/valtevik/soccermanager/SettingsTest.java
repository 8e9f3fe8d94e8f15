/*
 * Tests the settings screen opened from the start screen, the preferences it stores, and the live
 * match mode. restart presses the positive button of the restart dialog, then follows the
 * app-level start to the launcher and on to a new start screen, so the checks after it see screens
 * rebuilt from the saved preferences. The tests cover the two switches, the rate and privacy
 * links, a language change to Portuguese and back, and a live match whose minutes advance one per
 * fired alarm, with a notification at half time.
 */
package com.valtevik.soccermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import com.valtevik.soccermanager.activities.DashboardActivity;
import com.valtevik.soccermanager.activities.MainScreenActivity;
import com.valtevik.soccermanager.activities.MatchActivity;
import com.valtevik.soccermanager.activities.SettingsActivity;
import com.valtevik.soccermanager.broadcasts.SoccerManagerBroadcastReceiver;
import com.valtevik.soccermanager.sim.Match;
import com.valtevik.soccermanager.utils.Constants;
import com.valtevik.soccermanager.utils.PreferencesDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Jobs 15 and 16: settings, language, and the live match with its notifications. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Screens {

    /**
     * Fails the test unless the settings button opens SettingsActivity.
     */
    private static Activity openSettings(MainScreenActivity start) {
        click(start, R.id.btnSettings);
        Activity settings = follow(start);
        assertTrue(settings instanceof SettingsActivity);
        return settings;
    }

    /** Presses OK on the restart dialog and follows the app to its start screen. */
    private static MainScreenActivity restart() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The app context starts the launcher, and the launcher in turn starts the start screen,
        // so two follow steps are needed.
        idle();
        return (MainScreenActivity) follow(followApp());
    }

    @Test
    public void switchesAreSavedAndShownAgain() {
        MainScreenActivity start = startApp();
        Activity settings = openSettings(start);
        ((Switch) settings.findViewById(R.id.switch_real_time_match)).performClick();
        // Each switch click writes its preference at once, with no save button.
        assertTrue(PreferencesDataManager.getLiveMatchEnabled(settings));
        ((Switch) settings.findViewById(R.id.switch_immersive_mode)).performClick();
        assertTrue(PreferencesDataManager.getImmersiveEnabled(settings));
        // The restart prompt is the latest dialog shown once the immersive switch has been
        // clicked.
        assertEquals("The game will restart to apply the change.", dialogMessage());

        MainScreenActivity restarted = restart();
        int flags = restarted.getWindow().getDecorView().getSystemUiVisibility();
        // The mask checks that the sticky immersive bit is set, whatever other flags are also
        // present.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        Activity again = openSettings(restarted);
        assertTrue(((Switch) again.findViewById(R.id.switch_real_time_match)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_immersive_mode)).isChecked());
        // With no language chosen, the language button reads Automatic.
        assertEquals("Automatic", text(again, R.id.btnLanguage));
    }

    @Test
    public void rateAppPrivacyAndBack() {
        MainScreenActivity start = startApp();
        Activity settings = openSettings(start);
        click(settings, R.id.btnRateApp);
        Intent rate = shadowOf(settings).getNextStartedActivity();
        // Rating opens a view intent for the store link of the app's own package.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.valtevik.soccermanager", rate.getDataString());
        click(settings, R.id.layout_privacy);
        assertEquals(Constants.PRIVACY_POLICY_URL, shadowOf(settings).getNextStartedActivity().getDataString());
        click(settings, R.id.btnBack);
        assertTrue(settings.isFinishing());
        // Back finishes only the settings screen; the start screen below it stays.
        assertFalse(start.isFinishing());
    }

    @Test
    public void portugueseIsSavedAndShownAfterRestart() {
        Activity settings = openSettings(startApp());
        click(settings, R.id.btnLanguage);
        Spinner languages = dialogView().findViewById(R.id.spinner_language);
        assertEquals(0, languages.getSelectedItemPosition());
        languages.setSelection(2);
        click(dialogView(), R.id.btnOk);
        assertEquals("pt", PreferencesDataManager.getLanguageSettings(settings));

        MainScreenActivity start = restart();
        assertEquals("Novo jogo", text(start, R.id.btnNewGame));
        assertEquals("Definições", text(start, R.id.btnSettings));
        Activity again = openSettings(start);
        assertEquals("Português", text(again, R.id.btnLanguage));
        // The settings screen is finished so it does not linger while the new game starts from
        // this start screen.
        again.finish();

        DashboardActivity dashboard = newGame(start, "Leões", R.id.rdEasy);
        // Dashboards opened after the restart also use the chosen language.
        assertEquals("Jogar", text(tab(dashboard, 0), R.id.btnPlayMatch));

        again = openSettings(startApp());
        click(again, R.id.btnLanguage);
        ((Spinner) dialogView().findViewById(R.id.spinner_language)).setSelection(0);
        click(dialogView(), R.id.btnOk);
        // Position 0 clears the stored language to null, which is shown as Automatic.
        assertNull(PreferencesDataManager.getLanguageSettings(again));
        // The prompt is still in Portuguese, because the new locale only takes effect after the
        // restart.
        assertEquals("O jogo vai reiniciar para aplicar a alteração.", dialogMessage());
        assertEquals("New game", text(restart(), R.id.btnNewGame));
    }

    @Test
    public void liveMatchTicksFromTheAlarmAndNotifies() {
        // The preference is set before the game starts, so the match screen drives the clock by
        // alarms.
        PreferencesDataManager.setLiveMatchEnabled(RuntimeEnvironment.getApplication(), true);
        DashboardActivity dashboard = newGame();
        Match match = MainActivity.player.currentLeague.getHumanMatch();
        // A match screen that was destroyed (as on a rotation) takes no more ticks.
        Robolectric.buildActivity(MatchActivity.class).setup().destroy();
        Activity screen = openMatch(dashboard);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));

        click(screen, R.id.btnStartPause);
        // The first press plays minute 1 at once; each later minute waits for an alarm.
        assertEquals(1, match.getMinutesPlayed());
        // For minutes 2 to 45, each scheduled alarm is an RTC wakeup that targets the broadcast
        // receiver with request code 9999. Firing it and idling plays exactly one minute and
        // updates the clock text.
        for (int minute = 2; minute <= 45; minute++) {
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertNotNull(alarm);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(SoccerManagerBroadcastReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            assertEquals(9999, shadowOf(alarm.operation).getRequestCode());
            alarms.fireAlarm(alarm);
            idle();
            assertEquals(minute, match.getMinutesPlayed());
            assertEquals(minute + "'", text(screen, R.id.txt_minutes_played));
        }
        // No alarm is left after minute 45, so the clock stops at half time.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Only one notification is posted by half time; its title holds the home name, score and
        // away name.
        assertEquals(1, posted.size());
        String line = match.getHomeTeam().getName() + " " + match.getHomeScore() + " - " + match.getAwayScore()
                + " " + match.getAwayTeam().getName();
        assertEquals(line, shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("Half time.", shadowOf(posted.get(0)).getContentText().toString());

        click(screen, R.id.btnStartPause);
        // Pressing again resumes the match: minute 46 is played at once and the next alarm is
        // scheduled.
        assertEquals(46, match.getMinutesPlayed());
        assertNotNull(alarms.peekNextScheduledAlarm());
        click(screen, R.id.btnStartPause);
        // A further press pauses the match and cancels the pending alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
