/*
 * Checks the rules the simulation rests on: division size and starting cash, the season's fixture
 * list, that refilled tables keep their team names unique, that match style changes scoring, how a
 * match rates the players on the field, kit colours and goal wordings. Private state (the league's
 * week, a match's rating fields) is read or set through reflection. The goals helper replaces the
 * shared static ElementGenerator.random with a seeded generator, and that generator stays in place
 * for any test that runs after it.
 */
package com.valtevik.soccermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valtevik.soccermanager.enums.MatchStyle;
import com.valtevik.soccermanager.enums.PlayerPosition;
import com.valtevik.soccermanager.model.League;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.model.Team;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.sim.Match;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/** The rules the matches and seasons rest on. */
@RunWith(RobolectricTestRunner.class)
public class SimulationTest extends Screens {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachDivisionUpHasBiggerClubs() {
        // Indexed by level - 1, so level 1 expects 4000 seats and level 3 expects 2000 seats with
        // 20000 cash, ten times the capacity.
        int[] capacity = {4000, 3000, 2000, 1000};
        for (int level = 1; level <= 4; level++) {
            Team team = new Team(level, false, "Porto City", context);
            assertEquals(capacity[level - 1], team.getStandCapacity());
            assertEquals(capacity[level - 1] * 10, team.getCash());
        }
    }

    @Test
    public void everyTeamMeetsEveryOtherHomeAndAwayOncePerWeek() {
        League league = newGame(4);
        Set<String> pairs = new HashSet<>();
        // Thirty weeks is 15 opponents times two legs, and each week's 16 distinct teams means 8
        // matches.
        for (int week = 1; week <= 30; week++) {
            Set<Team> playing = new HashSet<>();
            for (Match m : league.getWeekGames(week)) {
                // Set.add returns false for a team already seen this week, so any team playing
                // twice in one week fails.
                assertTrue(playing.add(m.getHomeTeam()));
                assertTrue(playing.add(m.getAwayTeam()));
                // The key is ordered home-away, so A at home to B and B at home to A are separate
                // pairs. Together they make 240 = 16 × 15 pairs, each seen once.
                assertTrue(pairs.add(m.getHomeTeam().getTeamId() + "-" + m.getAwayTeam().getTeamId()));
            }
            assertEquals(16, playing.size());
        }
        assertEquals(240, pairs.size());
    }

    @Test
    public void refilledTablesNeverRepeatATeamName() throws Exception {
        League league = newGame(3);
        // Forty refills give name clashes many chances to appear. Sixteen distinct names means one
        // per team.
        for (int season = 0; season < 40; season++) {
            league.fillTeamsAfterMaintenance(context);
            assertEquals(16, names(league));
        }
        // The top division's season end, with the human team staying, refills it too.
        league = newGame(1);
        // week is private, so it is set to 30 through reflection before each update to make that
        // update run the season end.
        Field week = League.class.getDeclaredField("week");
        week.setAccessible(true);
        for (int season = 0; season < 20; season++) {
            week.setInt(league, 30);
            league.getHumanTeam().setPoints(1000);
            league.getHumanMatch().setScore(0, 0);
            league.updateElement(context);
            // The season end must leave this same league as the game's current one.
            assertEquals(league, league());
            assertEquals(16, names(league));
        }
    }

    private static int names(League league) {
        Set<String> names = new HashSet<>();
        for (Team t : league.getTeams()) {
            names.add(t.getName());
        }
        return names.size();
    }

    /** Goals over a number of matches played in the given style, the same draws for each style. */
    private int goals(MatchStyle style) {
        // Reseeding with 7 gives each style the same random draws, so any difference in goals
        // comes from the style alone.
        ElementGenerator.random = new Random(7);
        League league = newGame(4);
        int goals = 0;
        for (int i = 0; i < 30; i++) {
            // Team i % 16 plays team (i + 5) % 16. For example, i = 12 gives 12 against 1. The
            // offset of 5 never pairs a team with itself.
            Match match = new Match(league.getTeams().get(i % 16), league.getTeams().get((i + 5) % 16), 0);
            match.setStyle(style);
            while (match.getMinutesPlayed() < 90) {
                match.updateElement(context);
            }
            goals += match.getHomeScore() + match.getAwayScore();
        }
        return goals;
    }

    @Test
    public void attackingStylesScoreMoreThanDefensiveOnes() {
        int lockout = goals(MatchStyle.LOCKOUT);
        int neutral = goals(MatchStyle.NEUTRAL);
        int blitz = goals(MatchStyle.BLITZ);
        // The messages show both totals on failure. The ordering must be strict, so equal totals
        // fail.
        assertTrue(lockout + " < " + neutral, lockout < neutral);
        assertTrue(neutral + " < " + blitz, neutral < blitz);
    }

    @Test
    public void eachMinuteRatesTheElevenOnTheField() throws Exception {
        League league = newGame(4);
        Team home = league.getTeams().get(0);
        Match match = new Match(home, league.getTeams().get(1), 0);
        for (int i = 0; i < 10; i++) {
            match.updateElement(context);
        }
        double fitness = 0;
        double hapiness = 0;
        for (SoccerPlayer p : home.getPlayers()) {
            // Only non-SUB players count. Fitness is expected as their sum and happiness as their
            // mean over 11.
            if (p.getPosition() != PlayerPosition.SUB) {
                fitness += p.getFitnessSkill();
                hapiness += p.getHapiness();
            }
        }
        // The 1e-9 tolerance absorbs rounding from summing in a different order.
        assertEquals(fitness, stat(match, "homeFitness"), 1e-9);
        assertEquals(hapiness / 11, stat(match, "homeHapiness"), 1e-9);
    }

    /**
     * Reads a private double by field name. A renamed field fails with NoSuchFieldException.
     */
    private static double stat(Match match, String name) throws Exception {
        Field f = Match.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getDouble(match);
    }

    @Test
    public void kitColourFollowsTheTeamNamesFirstLetter() {
        assertEquals(R.drawable.player_green_left, ElementGenerator.getTeamPlayerDrawableFromName("Braga City", true));
        // The lower-case first letter and the false flag check both case handling and the
        // right-facing drawable.
        assertEquals(R.drawable.player_white_right, ElementGenerator.getTeamPlayerDrawableFromName("faro City", false));
        assertEquals(R.drawable.player_red_left, ElementGenerator.getTeamPlayerDrawableFromName("Porto City", true));
    }

    @Test
    public void goalsAreToldInAllNineWordings() {
        SoccerPlayer scorer = new Team(4, false, "Porto City", context).getPlayers().get(8);
        Set<String> told = new HashSet<>();
        // Three hundred draws make every wording very likely to appear. The set counts distinct
        // texts, so any count other than 9 fails.
        for (int i = 0; i < 300; i++) {
            told.add(ElementGenerator.generateGoalEvent(context, 10, "Porto City", scorer).getEventString());
        }
        assertEquals(9, told.size());
    }
}
