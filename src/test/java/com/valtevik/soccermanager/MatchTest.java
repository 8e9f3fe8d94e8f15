/*
 * Robolectric tests of the match screen, its tactics screen, the week's results, the season's end
 * and bankruptcy. Tests drive the main looper's clock to advance a match and follow each started
 * activity to the next screen. Season-end tests play whole seasons through the shared helpers and
 * fix the table so the human team finishes at a chosen place; they then compare the new league
 * with the old table.
 */
package com.valtevik.soccermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.valtevik.soccermanager.activities.DashboardActivity;
import com.valtevik.soccermanager.activities.LastWeekResultsActivity;
import com.valtevik.soccermanager.activities.MainScreenActivity;
import com.valtevik.soccermanager.activities.MatchActivity;
import com.valtevik.soccermanager.activities.MatchTacticsActivity;
import com.valtevik.soccermanager.enums.MatchEventType;
import com.valtevik.soccermanager.enums.MatchStyle;
import com.valtevik.soccermanager.enums.PlayerPosition;
import com.valtevik.soccermanager.model.MatchEvent;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.model.Team;
import com.valtevik.soccermanager.sim.Match;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 11, 12, 13, 14 and 18: a match, its tactics, the week's results, season end, bankruptcy. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest extends Screens {

    /**
     * Clears every injury so the play-match button is not blocked by an injured starter.
     */
    private static void healSquad() {
        for (SoccerPlayer p : league().getHumanTeam().getPlayers()) {
            p.setInjuryWeeksLeft(0);
        }
    }

    @Test
    public void matchPlaysToFullTimeAndResultsLeadBackToDashboard() {
        DashboardActivity dashboard = newGame();
        Match match = league().getHumanMatch();
        // A match screen destroyed while it plays (as on a rotation) stops its clock.
        ActivityController<MatchActivity> rotated = Robolectric.buildActivity(MatchActivity.class).setup();
        click(rotated.get(), R.id.btnStartPause);
        // Destroying this first match screen while its clock runs must leave the match free for
        // the screen opened next.
        rotated.pause().stop().destroy();
        Activity screen = openMatch(dashboard);
        assertTrue(screen instanceof MatchActivity);
        assertEquals(match.getHomeTeam().getName(), text(screen, R.id.txt_home_team));
        // The match screen opens at minute 1.
        assertEquals("1'", text(screen, R.id.txt_minutes_played));

        // Pause and play again at once: the clock still runs one minute a second.
        click(screen, R.id.btnStartPause);
        click(screen, R.id.btnStartPause);
        click(screen, R.id.btnStartPause);
        // After 10.5 simulated seconds the match stands at minute 13; a further minute takes it to
        // 45, where the clock halts and the button offers Play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals(13, match.getMinutesPlayed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(45, match.getMinutesPlayed());
        assertEquals("45'", text(screen, R.id.txt_minutes_played));
        assertEquals("Play", text(screen, R.id.btnStartPause));

        // Playing on from half time runs to 90 minutes.
        playOn(screen);
        assertEquals(90, match.getMinutesPlayed());
        assertEquals(match.getHomeScore() + " - " + match.getAwayScore(), text(screen, R.id.txt_score));
        ListView events = screen.findViewById(R.id.list_events_match);
        assertEquals(match.getEvents().size(), events.getAdapter().getCount());
        // The newest event is shown first, so row 0 is the full-time event.
        assertEquals(MatchEventType.FULLTIME, ((MatchEvent) events.getAdapter().getItem(0)).getType());
        // The empty check is needed because splitting an empty string gives one element; otherwise
        // each scorer line counts one home goal.
        int homeGoals = text(screen, R.id.txt_scorers_home).isEmpty() ? 0 : text(screen, R.id.txt_scorers_home).split("\n").length;
        assertEquals(match.getHomeScore(), homeGoals);
        assertEquals("Continue", text(screen, R.id.btnStartPause));
        assertEquals(View.GONE, screen.findViewById(R.id.btnTactics).getVisibility());
        // Full time also plays the rest of week 1 to 90 minutes and moves the league to week 2.
        assertEquals(2, league().getWeek());
        for (Match m : league().getWeekGames(1)) {
            assertEquals(90, m.getMinutesPlayed());
        }

        click(screen, R.id.btnStartPause);
        Activity results = follow(screen);
        assertTrue(results instanceof LastWeekResultsActivity);
        ListView list = results.findViewById(R.id.list_results);
        // Eight rows, one for each match of the 16 teams; the human match's row sits at its index
        // among the week's games.
        assertEquals(8, list.getAdapter().getCount());
        int row = league().getWeekGames(1).indexOf(match);
        View view = list.getAdapter().getView(row, null, list);
        assertText("" + match.getHomeScore(), view, R.id.txt_home_score);
        assertText(match.getAwayTeam().getName(), view, R.id.txt_away_name);

        click(results, R.id.btnProceed);
        Activity next = follow(results);
        assertTrue(next instanceof DashboardActivity);
        // Proceeding returns to the dashboard, now showing week 2.
        assertText("2", tab((DashboardActivity) next, 0), R.id.week_main_dashboard);
    }

    @Test
    public void injuredStarterBlocksPlayMatch() {
        DashboardActivity dashboard = newGame();
        // The third starter in squad order is injured; the play button shows a message and starts
        // no activity.
        league().getHumanTeam().getPlayersOrdered().get(2).setInjuryWeeksLeft(2);
        click(tab(dashboard, 0), R.id.btnPlayMatch);
        assertEquals("An injured player is in the starting eleven. Replace him before the match.", dialogMessage());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void tacticsSubstituteChangeAttitudeAndReturn() {
        DashboardActivity dashboard = newGame();
        Activity match = openMatch(dashboard);
        playOn(match);
        click(match, R.id.btnTactics);
        Activity tactics = follow(match);
        assertTrue(tactics instanceof MatchTacticsActivity);
        ListView squad = tactics.findViewById(R.id.list_squad_dashboard);
        assertEquals(15, squad.getAdapter().getCount());

        Match game = league().getHumanMatch();
        // Three substitutions: starters at order 1, 2 and 3 are replaced by those at 14, 13 and
        // 12. Each adds a SUB event at the head of the list, worded with minute 45 and both names.
        for (int sub = 0; sub < 3; sub++) {
            SoccerPlayer out = league().getHumanTeam().getPlayersOrdered().get(1 + sub);
            SoccerPlayer in = league().getHumanTeam().getPlayersOrdered().get(14 - sub);
            clickRow(squad, league().getHumanTeam().getPlayersOrdered().indexOf(out));
            click(dialogView(), R.id.btnReplaceWith);
            ((Spinner) dialogView().findViewById(R.id.spinner_player)).setSelection(14 - sub);
            click(dialogView(), R.id.btnOk);
            assertEquals(PlayerPosition.SUB, out.getPosition());
            assertEquals(PlayerPosition.SUB == in.getPosition(), false);
            MatchEvent event = game.getEvents().getFirst();
            assertEquals(MatchEventType.SUB, event.getType());
            assertEquals("45' - " + out.getName() + " is replaced by " + in.getName() + ".", event.getEventString());
        }
        // With no substitutions left, the player dialog hides its replace button.
        assertEquals(0, game.getSubsLeft());
        clickRow(squad, 0);
        assertEquals(View.GONE, dialogView().findViewById(R.id.btnReplaceWith).getVisibility());
        dialog().dismiss();

        click(tactics, R.id.btnTeamAttitude);
        ((Spinner) dialogView().findViewById(R.id.spinner_team_attitude)).setSelection(3);
        click(dialogView(), R.id.btnOk);
        assertEquals(MatchStyle.ATTACK, game.getStyle());
        assertEquals("Attacking ", text(tactics, R.id.btnTeamAttitude));

        click(tactics, R.id.btnFormation);
        ((Spinner) dialogView().findViewById(R.id.spinner_formation)).setSelection(3);
        click(dialogView(), R.id.btnOk);
        assertEquals("5-4-1 ", text(tactics, R.id.btnFormation));
        assertEquals(5, league().getHumanTeam().getPlayersForPosition(PlayerPosition.DEF));

        // Back finishes only the tactics screen; the match screen stays and plays on to 90.
        click(tactics, R.id.btnBack);
        assertTrue(tactics.isFinishing());
        assertFalse(match.isFinishing());
        playOn(match);
        assertEquals(90, game.getMinutesPlayed());
    }

    /** Plays the season up to its last week with the table set so the human team ends at place. */
    private static void playSeasonTo(int place) {
        while (league().getWeek() < 30) {
            playWeek();
        }
        Team human = league().getHumanTeam();
        int points = 1000;
        for (Team t : league().getTeams()) {
            if (t != human) {
                t.setPoints(points);
                points -= 100;
            }
        }
        human.setPoints(1150 - place * 100);
    }

    private static Team newLeague(int level) {
        return newGame(level).getHumanTeam();
    }

    private static void assertNewSeason(Team human, int level) {
        assertEquals(level, league().getLeagueLevel());
        assertEquals(1, league().getWeek());
        assertEquals(16, league().getTeams().size());
        assertTrue(league().getTeams().contains(human));
        assertEquals(0, human.getPoints());
        assertEquals(0, league().getHumanMatch().getMinutesPlayed());
        playWeek();
        assertEquals(2, league().getWeek());
    }

    /** Plays a season at the level to its end with the human team at place; returns its final table. */
    private static List<Team> endSeason(int level, int place, int nextLevel) {
        Team human = newLeague(level);
        playSeasonTo(place);
        List<Team> table = new ArrayList<>(league().sortTeamPointsRanking());
        // Every team has played its 30th match when the season closes.
        List<Match> lastWeek = league().getWeekGames(30);
        playWeek();
        for (Match m : lastWeek) {
            assertEquals(90, m.getMinutesPlayed());
        }
        assertNewSeason(human, nextLevel);
        return table;
    }

    /** Of last season's table, exactly the teams at the given places (0-based) have left. */
    private static void assertLeft(List<Team> table, Integer... places) {
        List<Integer> left = Arrays.asList(places);
        for (int place = 0; place < 16; place++) {
            assertEquals(table.get(place).getName(), !left.contains(place), league().getTeams().contains(table.get(place)));
        }
    }

    /** The team at the given place of last season's table plays in the new league too. */
    private static void assertStayed(List<Team> table, int place) {
        assertTrue(league().getTeams().contains(table.get(place)));
    }

    @Test
    public void seasonEndAtLevelFourPromotesWithRunnerUpOrStays() {
        // Winning level 4 moves up to 3 with the runner-up; 8th place stays at 4 while the top two
        // leave.
        assertStayed(endSeason(4, 1, 3), 1);
        assertLeft(endSeason(4, 8, 4), 0, 1);
    }

    @Test
    public void seasonEndAtMiddleLevelMovesWithTheOtherPromotedOrRelegatedTeam() {
        // Winning level 2 moves up with the runner-up; finishing last moves down with the 15th
        // team; a mid-table team at level 3 sees the top two and bottom two leave.
        assertStayed(endSeason(2, 1, 1), 1);
        assertStayed(endSeason(2, 16, 3), 14);
        assertLeft(endSeason(3, 8, 3), 0, 1, 14, 15);
    }

    @Test
    public void seasonEndAtTopLevelRelegatesOrStartsNextSeason() {
        // 15th at level 1 goes down with the 16th; winning it keeps level 1 while the bottom two
        // leave.
        assertStayed(endSeason(1, 15, 2), 15);
        assertLeft(endSeason(1, 1, 1), 14, 15);
    }

    @Test
    public void lastMatchOfSeasonShowsPromotionAndLeadsToDashboard() {
        DashboardActivity dashboard = newGame();
        playSeasonTo(1);
        healSquad();
        Activity match = openMatch(dashboard);
        playOn(match);
        // The league's update is held back to see the table that the season-end dialog ranks.
        List<Runnable> held = new ArrayList<>();
        // Tasks the paused AsyncTask shadow would run are collected in held instead, so the table
        // is checked before the league moves to its new season.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add);
        playOn(match);
        assertTrue(shownMessages().contains("Champions! The team won the league."));
        for (Team t : league().getTeams()) {
            // Every team has played all 30 matches when the champion message shows.
            assertEquals(30, t.getWins() + t.getDraws() + t.getDefeats());
        }
        // Running the held tasks and idling completes the update, which promotes the team to level
        // 3.
        held.forEach(Runnable::run);
        idle();
        assertEquals(3, league().getLeagueLevel());
        click(match, R.id.btnStartPause);
        assertTrue(follow(match) instanceof DashboardActivity);
    }

    @Test
    public void sixNegativeWeeksLoseTheGame() {
        DashboardActivity dashboard = newGame();
        // With cash this low every week ends negative, yet six played weeks do not lose the game;
        // the seventh, played on the match screen, does.
        league().getHumanTeam().setCash(-10000000);
        for (int week = 0; week < 6; week++) {
            playWeek();
            assertFalse(league().getHumanTeam().gameLost);
        }
        healSquad();
        Activity match = openMatch(dashboard);
        playOn(match);
        playOn(match);
        assertTrue(league().getHumanTeam().gameLost);
        assertEquals("Six weeks in a row without money: the club is bankrupt and the game is lost.", dialogMessage());
        click(match, R.id.btnStartPause);
        // Continuing leads through one more screen and back to the start screen.
        assertTrue(follow(follow(match)) instanceof MainScreenActivity);
    }
}
