/*
 * Saves and loads a game through the start screen. killProcess clears the static game state, so
 * whatever load brings back has to come from storage. load presses a start-screen button and
 * returns the dashboard it leads to. One test saves from the dashboard after two weeks and plays
 * on after loading. One reloads the backup written while a match is played on screen. The last
 * checks that both buttons report a missing save when nothing is stored, and again when the stored
 * games hold a Player with no league.
 */
package com.valtevik.soccermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.valtevik.soccermanager.activities.DashboardActivity;
import com.valtevik.soccermanager.activities.MainScreenActivity;
import com.valtevik.soccermanager.model.Player;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.model.Team;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.sim.Match;
import com.valtevik.soccermanager.utils.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 4 and 5: save, load and the auto-save backup. */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest extends Screens {

    /** Clears the game held in memory, as when the process is killed. */
    private static void killProcess() {
        // Only the statics that a loaded game must restore are reset here; the checks on
        // difficulty and id after loading show that they come back from storage.
        MainActivity.player = null;
        MainActivity.difficulty = 0;
        ElementGenerator.id = 0;
    }

    /**
     * The test fails here unless the button leads to the dashboard.
     */
    private static DashboardActivity load(int button) {
        MainScreenActivity start = startApp();
        click(start, button);
        Activity next = follow(start);
        assertTrue(next instanceof DashboardActivity);
        return (DashboardActivity) next;
    }

    @Test
    public void savedGameLoadsInAFreshStartAndPlaysOn() {
        DashboardActivity dashboard = newGame(startApp(), "Lions", R.id.rdHard);
        playWeek();
        playWeek();
        Team human = league().getHumanTeam();
        SoccerPlayer player = human.getPlayersOrdered().get(5);
        int points = human.getPoints();
        // The id counter must come back unchanged, so that ids generated after loading continue
        // from where the save left off.
        long id = ElementGenerator.id;

        click(tab(dashboard, 0), R.id.btnSaveGame);
        assertEquals("The game was saved.", dialogMessage());

        killProcess();
        dashboard = load(R.id.btnLoadGame);
        assertEquals(4, MainActivity.difficulty);
        assertEquals(id, ElementGenerator.id);
        View main = tab(dashboard, 0);
        // Two weeks were played from week 1, so the main tab shows week 3.
        assertText("3", main, R.id.week_main_dashboard);
        assertText("" + points, main, R.id.points_main_dashboard);
        ListView squad = tab(dashboard, 2).findViewById(R.id.list_squad_dashboard);
        assertText(player.getName(), squad.getAdapter().getView(5, null, squad), R.id.list_player_name);

        Team loaded = league().getHumanTeam();
        assertEquals("Lions", loaded.getName());
        // The human team and both teams of its next match are found in the league's team list, so
        // loading restores shared references between these objects and not separate copies.
        assertTrue(league().getTeams().contains(loaded));
        Match next = league().getHumanMatch();
        assertTrue(league().getTeams().contains(next.getHomeTeam()));
        assertTrue(league().getTeams().contains(next.getAwayTeam()));
        // Playing after a load advances the week and keeps the same human team object.
        playWeek();
        assertEquals(4, league().getWeek());
        assertSame(loaded, league().getHumanTeam());
    }

    @Test
    public void autoSaveRestoresTheBackupOfTheLastMatch() {
        DashboardActivity dashboard = newGame();
        Activity match = openMatch(dashboard);
        // The first press runs the match to half time and the second to full time, which triggers
        // the backup.
        playOn(match);
        playOn(match);
        Match played = league().getLastHumanMatch();
        long id = ElementGenerator.id;
        String score = played.getHomeScore() + " - " + played.getAwayScore();

        killProcess();
        load(R.id.btnAutoSave);
        // One match was played, so the restored league is in week 2.
        assertEquals(2, league().getWeek());
        Match restored = league().getLastHumanMatch();
        // The restored match is a new object, but its score matches the one played.
        assertNotSame(played, restored);
        assertEquals(score, restored.getHomeScore() + " - " + restored.getAwayScore());
        // The game was started on easy, so easy maps to difficulty 8.
        assertEquals(8, MainActivity.difficulty);
        assertEquals(id, ElementGenerator.id);
    }

    @Test
    public void nothingSavedShowsSaveMissing() throws Exception {
        for (int button : new int[]{R.id.btnLoadGame, R.id.btnAutoSave}) {
            MainScreenActivity start = startApp();
            click(start, button);
            assertEquals("There is no saved game to load.", dialogMessage());
            // With no save, neither button starts a screen or creates a game.
            assertNull(shadowOf(start).getNextStartedActivity());
            assertNull(MainActivity.player);
        }
        // A save that holds no league is missing too.
        DatabaseManager.saveGame(RuntimeEnvironment.getApplication(), new Player());
        DatabaseManager.backupGame(RuntimeEnvironment.getApplication(), new Player());
        for (int button : new int[]{R.id.btnLoadGame, R.id.btnAutoSave}) {
            MainScreenActivity start = startApp();
            click(start, button);
            assertEquals("There is no saved game to load.", dialogMessage());
            assertNull(shadowOf(start).getNextStartedActivity());
        }
    }
}
