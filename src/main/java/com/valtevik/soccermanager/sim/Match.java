/*
 * Simulates one soccer match one minute at a time: each updateElement call re-rates both squads
 * from their players' skills, advances the clock and may add a goal or missed-chance event. At
 * minute 0 it also records a kick-off event and computes attendance. At 45 it adds a half-time
 * event; at 90 it pays gate income, updates both teams' league records and adds a full-time event.
 * generateInjuries, substitution and setScore are separate entry points called from outside, and
 * getEvents returns the accumulated event log newest first.
 */
package com.valtevik.soccermanager.sim;

import android.content.Context;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.enums.MatchStyle;
import com.valtevik.soccermanager.enums.PlayerPosition;
import com.valtevik.soccermanager.model.GameElement;
import com.valtevik.soccermanager.model.MatchEvent;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.model.Team;
import com.valtevik.soccermanager.utils.CustomLogger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Match extends GameElement {


    /**
     * Taken from ElementGenerator.getNextId in the three-argument constructor; the no-argument
     * constructor leaves this and every other field at its Java default.
     */
    private long id;

    private Team homeTeam;
    private Team awayTeam;

    /**
     * Goal counts; play also uses them to make each further goal harder for the team that has
     * already scored.
     */
    private int homeScore;
    private int awayScore;

    /**
     * Incremented once for each missed chance created in missedGoal.
     */
    private int homeMiss;
    private int awayMiss;

    private int week;
    private int minutesPlayed;

    /**
     * Gate money from the last full-time step; it stays 0 unless the home team is human.
     */
    private int income;

    /**
     * Squad ratings rebuilt by createStats at the start of every minute; happiness is stored as a
     * mean per starting eleven, the other values as raw sums.
     */
    private double homeAttack;
    private double homeDefense;
    private double homeMidfield;
    private double homeFitness;
    private double homeHapiness;

    private double awayAttack;
    private double awayDefense;
    private double awayMidfield;
    private double awayFitness;
    private double awayHapiness;

    /**
     * Turned into attitude by createStats; play adds attitude to both teams' scoring thresholds,
     * so a negative attitude makes goals easier for both sides.
     */
    private MatchStyle style = MatchStyle.NEUTRAL;

    private float attitude;

    /**
     * Starts at 3 and is lowered by substitution.
     */
    private int subsLeft;
    private int attendance;

    /**
     * -1 means nobody is injured yet; setInjuredPlayer only picks a player while it still holds
     * -1.
     */
    private long injuredPlayerId = -1;

    private LinkedList<MatchEvent> events;

    public Match() {
        // Default Constructor
    }

    public Match(Team homeTeam, Team awayTeam, int week) {
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;

        this.id = ElementGenerator.getNextId();
        this.week = week;

        this.homeScore = 0;
        this.awayScore = 0;

        this.minutesPlayed = 0;

        this.subsLeft = 3;

        // Ratings need both teams set, which is why they are assigned first.
        createStats();

        this.events = new LinkedList<MatchEvent>();
    }

    private void createStats() {
        // Each call rates the squad afresh, so nothing carries over from the minute before.
        homeAttack = homeDefense = homeMidfield = homeFitness = homeHapiness = 0;
        awayAttack = awayDefense = awayMidfield = awayFitness = awayHapiness = 0;

        // A DEF adds marking + tackling + passing to defense, a GK adds goalkeeper skill to
        // defense, a MID adds aggression + control + passing to midfield and an ATT adds shooting
        // + control + passing to attack; a defender with 10, 12 and 8 adds 30.
        for (SoccerPlayer homePlayer : homeTeam.getPlayers()) {

            if (homePlayer.getPosition().equals(PlayerPosition.DEF)) {
                homeDefense += homePlayer.getMarkingSkill() + homePlayer.getTacklingSkill()
                        + homePlayer.getPassingSkill();
            } else if (homePlayer.getPosition().equals(PlayerPosition.GK)) {
                homeDefense += homePlayer.getGoalkeeperSkill();
            } else if (homePlayer.getPosition().equals(PlayerPosition.MID)) {
                homeMidfield += homePlayer.getAgressionSkill() + homePlayer.getControlSkill()
                        + homePlayer.getPassingSkill();
            } else if (homePlayer.getPosition().equals(PlayerPosition.ATT)) {
                homeAttack += homePlayer.getShootingSkill() + homePlayer.getControlSkill()
                        + homePlayer.getPassingSkill();
            }

            // Don't count those in the bench
            if (!homePlayer.getPosition().equals(PlayerPosition.SUB))
                homeFitness += homePlayer.getFitnessSkill();

            if (!homePlayer.getPosition().equals(PlayerPosition.SUB))
                homeHapiness += homePlayer.getHapiness();
        }

        for (SoccerPlayer awayPlayer : awayTeam.getPlayers()) {

            if (awayPlayer.getPosition().equals(PlayerPosition.DEF)) {
                awayDefense += awayPlayer.getMarkingSkill() + awayPlayer.getTacklingSkill()
                        + awayPlayer.getPassingSkill();
            } else if (awayPlayer.getPosition().equals(PlayerPosition.GK)) {
                awayDefense += awayPlayer.getGoalkeeperSkill();
            } else if (awayPlayer.getPosition().equals(PlayerPosition.MID)) {
                awayMidfield += awayPlayer.getAgressionSkill() + awayPlayer.getControlSkill()
                        + awayPlayer.getPassingSkill();
            } else if (awayPlayer.getPosition().equals(PlayerPosition.ATT)) {
                awayAttack += awayPlayer.getShootingSkill() + awayPlayer.getControlSkill()
                        + awayPlayer.getPassingSkill();
            }

            // Don't count those in the bench
            if (!awayPlayer.getPosition().equals(PlayerPosition.SUB))
                awayFitness += awayPlayer.getFitnessSkill();

            if (!awayPlayer.getPosition().equals(PlayerPosition.SUB))
                awayHapiness += awayPlayer.getHapiness();

        }

        // Get the Hapiness means
        this.homeHapiness = this.homeHapiness / 11;
        // The divisor is a fixed 11, not the number of non-bench players, so a summed happiness of
        // 22 always gives a mean of 2.0.
        this.awayHapiness = this.awayHapiness / 11;

        // A style outside these five branches leaves attitude at whatever value it already had.
        if (style == MatchStyle.NEUTRAL) {
            attitude = 0;
        } else if (style == MatchStyle.ATTACK) {
            attitude = -5;
        } else if (style == MatchStyle.BLITZ) {
            attitude = -10;
        } else if (style == MatchStyle.DEFENSIVE) {
            attitude = 5;
        } else if (style == MatchStyle.LOCKOUT) {
            attitude = 10;
        }
    }

    /**
     * Attendance falls as either team's index in the league list grows and as the ticket price
     * rises, then is scaled by league level.
     */
    private void calculateAttendance(Context context) {

        // Get table position
        int positionHome = MainActivity.player.currentLeague.getTeams().indexOf(homeTeam);
        int positionAway = MainActivity.player.currentLeague.getTeams().indexOf(awayTeam);

        // With both teams at index 0 this is 54000 × 1 × (1 / 7) ≈ 7714.3; a ticket price of 10
        // gives p = 20 and so about 385.7 after the division.
        double att = 54000 * (1.0 / (1 + positionAway)) * (1.0 / (1 + positionHome) / 7);
        double p = (homeTeam.getTicketPrice() * 2.0) * (1.0 / (1 + positionAway));
        // A ticket price of 0 makes p zero and att infinite, which the capacity check below then
        // clamps.
        att /= p;

        // With L the value returned by levelToLevelReadable, these two steps turn att into (att +
        // 200L) × L.
        att += ElementGenerator.levelToLevelReadable(MainActivity.player.currentLeague.getLeagueLevel())
                * 200;

        // League Level
        att *= ElementGenerator.levelToLevelReadable(MainActivity.player.currentLeague.getLeagueLevel());

        // Some random
        att += ElementGenerator.random.nextInt(9) + ElementGenerator.random.nextInt(9) * 10;

        // The cast truncates, so 412.9 becomes 412; anything above the stand capacity becomes
        // exactly that capacity.
        if (att > homeTeam.getStandCapacity()) {
            attendance = homeTeam.getStandCapacity();
        } else {
            attendance = (int) att;
        }

        events.add(ElementGenerator.generateAttendanceEvent(context, attendance));

    }

    @Override
    public void updateElement(Context context) {

        // Scores are saved before play so the log below can tell whether this minute produced a
        // goal.
        int homeScoreTemp = homeScore;
        int awayScoreTemp = awayScore;

        // Ratings are rebuilt before play so that position changes made since the last minute
        // count.
        createStats();

        // Kick-off and attendance run before the first minute is played, so their events come
        // before any goal in the log.
        if (this.minutesPlayed == 0) {
            createGameStartEvent(context);
            calculateAttendance(context);
        }

        play(context);

        if (!(homeScore == homeScoreTemp && awayScore == awayScoreTemp)) {
            CustomLogger.e(getClass().getSimpleName(), "GOAL:" + homeScore + "-" + awayScore);
        } else {
            CustomLogger.e(getClass().getSimpleName(), "Minutes:" + minutesPlayed);
        }

        // Equality checks mean the end-of-match steps run only on the call that makes the clock
        // reach exactly 90; the income uses the attendance fixed at minute 0.
        if (minutesPlayed == 90) {
            createAttendanceIncome();
            updateTeamsStats();
            createFullTimeEvent(context);
            CustomLogger.e(getClass().getSimpleName(), "FINAL SCORE:" + homeScore + "-" + awayScore);
        } else if (minutesPlayed == 45) {
            createHalfTimeEvent(context);
        }
    }

    private void createHalfTimeEvent(Context context) {
        MatchEvent event = ElementGenerator.generateHalfTimeEvent(context);
        events.add(event);
    }

    private void createGameStartEvent(Context context) {
        MatchEvent event = ElementGenerator.generateGameStartEvent(context);
        events.add(event);
    }

    private void createFullTimeEvent(Context context) {
        MatchEvent event = ElementGenerator.generateFullTimeEvent(context);
        events.add(event);
    }

    /**
     * Adds the result to the league table: a 2-1 home win gives the home side 3 points and a win
     * and the away side a defeat, home goals scored +2 and conceded +1, and the mirror figures for
     * the away side.
     */
    private void updateTeamsStats() {

        if (homeScore > awayScore) {
            homeTeam.setPoints(homeTeam.getPoints() + 3);
            homeTeam.setWins(homeTeam.getWins() + 1);
            awayTeam.setDefeats(awayTeam.getDefeats() + 1);
        } else if (homeScore == awayScore) {
            homeTeam.setDraws(homeTeam.getDraws() + 1);
            homeTeam.setPoints(homeTeam.getPoints() + 1);
            awayTeam.setDraws(awayTeam.getDraws() + 1);
            awayTeam.setPoints(awayTeam.getPoints() + 1);
        } else {
            awayTeam.setPoints(awayTeam.getPoints() + 3);
            awayTeam.setWins(awayTeam.getWins() + 1);
            homeTeam.setDefeats(homeTeam.getDefeats() + 1);
        }

        homeTeam.setGoalsConceeded(homeTeam.getGoalsConceeded() + awayScore);
        homeTeam.setGoalsScored(homeTeam.getGoalsScored() + homeScore);

        awayTeam.setGoalsConceeded(awayTeam.getGoalsConceeded() + homeScore);
        awayTeam.setGoalsScored(awayTeam.getGoalsScored() + awayScore);
    }

    private void createAttendanceIncome() {
        if (homeTeam.isHuman()) {
            // Cash rises by attendance × ticket price, for example 500 × 20 = 10000.
            homeTeam.setCash(homeTeam.getCash() + (attendance * homeTeam.getTicketPrice()));
            income = attendance * homeTeam.getTicketPrice();
        }
    }

    /**
     * Indexes both squads with the home list's size, so the away list must be at least as long.
     */
    public void generateInjuries() {

        int homeAgressionTotal = 0;
        int awayAgressionTotal = 0;

        for (int i = 0; i < homeTeam.getPlayers().size(); i++) {
            homeAgressionTotal += homeTeam.getPlayers().get(i).getAgressionSkill();
            awayAgressionTotal += awayTeam.getPlayers().get(i).getAgressionSkill();
        }

        int total = homeAgressionTotal + awayAgressionTotal;

        // total minus a team's own aggression is the opponent's aggression, so the human side's
        // injury risk depends on how aggressive the other team is; when the home team isn't human,
        // the away team is the one checked.
        if (homeTeam.isHuman()) {
            setInjuredPlayer(homeTeam, (total - homeAgressionTotal));
        } else {
            setInjuredPlayer(awayTeam, (total - awayAgressionTotal));
        }
    }

    /**
     * Simulates 1 minute of the Game.
     */
    private void play(Context context) {

        // Incrementing first keeps minutesPlayed at 1 or more, so the fitness term below never
        // divides by zero.
        minutesPlayed++;

        double probability;
        float random;
        boolean scored = false;
        int randomGoal;

        double homeHapinessLocal = homeHapiness;
        double awayHapinessLocal = awayHapiness;

        // The opponent's fitness lowers the chance, weighing less as the match goes on
        double homeGoalProb = ((homeAttack / awayDefense + homeMidfield / awayMidfield) * 100);
        // With attack 150, opposing defense 300 and midfields 120 against 120, the base is (0.5 +
        // 1) × 100 = 150; opposing fitness 880 gives 150 − 220 = −70 at minute 1 but 150 − 22 =
        // 128 at minute 10.
        homeGoalProb = homeGoalProb - (awayFitness / 4) / minutesPlayed;

        // Happiness below −1 removes a tenth of the chance per point, floored at 10% of it: −3
        // turns 128 into 89.6, while −12 would remove 120% and so gives 12.8 instead; otherwise
        // the chance grows by happiness percent, +5% at 5.
        if (homeHapinessLocal < -1) {
            if (homeGoalProb - (homeHapinessLocal / -10 * homeGoalProb) > (homeGoalProb * .1)) {
                homeGoalProb = homeGoalProb - (homeHapinessLocal / -10 * homeGoalProb);
            } else {
                homeGoalProb = homeGoalProb * .1;
            }
        } else {
            homeGoalProb = homeGoalProb + ((homeGoalProb * .1) * homeHapinessLocal) * .1;
        }

        double awayGoalProb = ((awayAttack / homeDefense + awayMidfield / homeMidfield) * 100);
        awayGoalProb = awayGoalProb - (homeFitness / 4) / minutesPlayed;

        if (awayHapinessLocal < -1) {
            if (awayGoalProb - (awayHapinessLocal / -10 * awayGoalProb) > (awayGoalProb * .1)) {
                awayGoalProb = awayGoalProb - (awayHapinessLocal / -10 * awayGoalProb);
            } else {
                awayGoalProb = awayGoalProb * .1;
            }

        } else {
            awayGoalProb = awayGoalProb + ((awayGoalProb * .1) * awayHapinessLocal) * .1;
        }

        // The home side's share of the combined chances, 0.5 when both are equal.
        probability = homeGoalProb / (homeGoalProb + awayGoalProb);

        // Draws 1..100; values below 50 become −1..−49 and the rest 0..50, shifting the share by
        // −0.49 to +0.50.
        random = (ElementGenerator.random.nextInt(100) + 1);

        if (random < 50) {
            random = -random;
        } else {
            random = random - 50;
        }

        probability = probability + (random / 100);
        randomGoal = ElementGenerator.random.nextInt(100);

        // The more goals already scored, the harder it is to score again
        if ((probability - (homeScore * .2)) > 0.7) {
            // randomGoal is 0..99, so with a neutral style and no home goals, 81..99 scores, 19
            // chances in 100, and each home goal raises the bar by 2.
            if (randomGoal > (80 + attitude + homeScore * 2)) {
                scoreGoal(context, true);
                scored = true;
            } else {
                missedGoal(context, true);
            }

        }
        if (probability < 0.3 && !scored) {

            // The away bar starts at 85, so with a neutral style and no away goals, 86..99 scores,
            // 14 chances in 100.
            if (randomGoal > (85 + attitude + awayScore * 2)) {
                scoreGoal(context, false);
            } else {
                missedGoal(context, false);
            }
        }
    }

    private void missedGoal(Context context, boolean isHome) {

        if (isHome) {
            homeMiss++;
            // The event shows a random starter as "Name (Team)" along with the team name.
            MatchEvent e = ElementGenerator.generateMissedEvent(context, minutesPlayed,
                    homeTeam.getRandomStartingPlayer().getName() + " (" + homeTeam.getName() + ")", homeTeam.getName());
            events.add(e);

        } else {
            MatchEvent e = ElementGenerator.generateMissedEvent(context, minutesPlayed,
                    awayTeam.getRandomStartingPlayer().getName() + " (" + awayTeam.getName() + ")", awayTeam.getName());
            events.add(e);
            awayMiss++;
        }
    }

    /**
     * Method to create a Goal Event for the home or away team at the current minute.
     */
    private void scoreGoal(Context context, boolean isHome) {

        // The score is raised before the event is built, and the chosen scorer's own goal tally is
        // raised inside scoreGoalPlayer.
        if (isHome) {
            homeScore++;
            SoccerPlayer soccerPlayer = scoreGoalPlayer(homeTeam.getPlayers());
            MatchEvent e = ElementGenerator.generateGoalEvent(context, minutesPlayed, homeTeam.getName(), soccerPlayer);
            events.add(e);

        } else {
            awayScore++;
            SoccerPlayer soccerPlayer = scoreGoalPlayer(awayTeam.getPlayers());
            MatchEvent e = ElementGenerator.generateGoalEvent(context, minutesPlayed, awayTeam.getName(), soccerPlayer);
            events.add(e);

        }
    }

    /**
     * Method to return a player to be associated with a Goal Event
     *
     * @param players List of Players
     * @return the Player
     */
    private SoccerPlayer scoreGoalPlayer(List<SoccerPlayer> players) {

        SoccerPlayer sp = null;

        // 0 = FORWARD ; 1 = any other starting player
        int isForward = ElementGenerator.random.nextInt(2);

        if (isForward == 0) {
            // Each eligible player in turn gets a one-in-three chance, and whole passes over the
            // list repeat until one is picked, so players earlier in the list are more likely to
            // be chosen.
            while (sp == null) {
                for (SoccerPlayer soccerPlayer : players) {
                    if (soccerPlayer.getPosition() == PlayerPosition.ATT) {
                        int y = ElementGenerator.random.nextInt(3);

                        if (y == 0) {
                            sp = soccerPlayer;
                            break;
                        }
                    }
                }
            }
            sp.setGoalsScored(sp.getGoalsScored() + 1);
        } else {
            while (sp == null) {
                for (SoccerPlayer soccerPlayer : players) {
                    if (soccerPlayer.getPosition() != PlayerPosition.ATT
                            && soccerPlayer.getPosition() != PlayerPosition.SUB) {
                        int y = ElementGenerator.random.nextInt(3);

                        if (y == 0) {
                            sp = soccerPlayer;
                            break;
                        }

                    }
                }
            }
            sp.setGoalsScored(sp.getGoalsScored() + 1);
        }

        return sp;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(Team homeTeam) {
        this.homeTeam = homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(Team awayTeam) {
        this.awayTeam = awayTeam;
    }

    public int getMinutesPlayed() {
        return minutesPlayed;
    }

    public void setStyle(MatchStyle style) {
        this.style = style;
    }

    @Override
    public void elementConsolePrint() {
        CustomLogger.e(getClass().getSimpleName(), "---> Match");
        CustomLogger.e(getClass().getSimpleName(), "-> homeTeam:" + homeTeam.getName());
        CustomLogger.e(getClass().getSimpleName(), "-> awayTeam:" + awayTeam.getName());
        CustomLogger.e(getClass().getSimpleName(), "-> Score:" + homeScore + "-" + awayScore);
    }

    private void setInjuredPlayer(Team team, int x) {
        // Halving until x is at most 10 makes the injury chance 1/x: 250 → 125 → 62 → 31 → 15 → 7
        // gives a one-in-seven chance; x must still be at least 1, since Random.nextInt rejects 0.
        while (x > 10) {
            x = x / 2;
        }

        int probability = ElementGenerator.random.nextInt(x);

        if (probability == 0) {
            // Starters are swept in passes with a one-in-three chance each until one is injured
            // for 2 or 3 weeks; an earlier injury in this match skips the sweep entirely.
            while (injuredPlayerId == -1) {
                for (SoccerPlayer soccerPlayer : team.getPlayers()) {
                    int y = ElementGenerator.random.nextInt(3);
                    if (soccerPlayer.getPosition() != PlayerPosition.SUB) {
                        if (y == 0) {
                            this.injuredPlayerId = soccerPlayer.getPlayerId();
                            soccerPlayer.setInjuryWeeksLeft(ElementGenerator.random.nextInt(2) + 2);
                            break;
                        }
                    }
                }
            }
        }
    }

    public int getIncomeGenerated() {
        return income;
    }

    /**
     * Returns a reversed copy, newest event first; reordering it leaves the match's own list
     * untouched.
     */
    public LinkedList<MatchEvent> getEvents() {
        LinkedList<MatchEvent> invertedList = new LinkedList<MatchEvent>(events);

        Collections.reverse(invertedList);

        return invertedList;
    }

    public int getAwayScore() {
        return awayScore;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public MatchStyle getStyle() {
        return style;
    }


    public SoccerPlayer getInjuredPlayer() {
        List<SoccerPlayer> soccerPlayers;

        // Looks on the same side that generateInjuries checks, and returns null while no player
        // has been injured.
        if (homeTeam.isHuman()) {
            soccerPlayers = homeTeam.getPlayers();
        } else {
            soccerPlayers = awayTeam.getPlayers();
        }

        for (SoccerPlayer p : soccerPlayers) {
            if (p.getPlayerId() == injuredPlayerId) {
                return p;
            }
        }

        return null;
    }

    public int getSubsLeft() {
        return subsLeft;
    }

    /**
     * Only the counter and the event log change here; createStats reads player positions again on
     * the next minute.
     */
    public void substitution(Context context, String playerIn, String playerOut) {
        subsLeft--;

        this.events.add(ElementGenerator.generateSubstitutionEvent(context, playerIn, playerOut, this.minutesPlayed));
    }

    /**
     * Sets the result directly and marks the match as finished at 90; league records, income and
     * events are not touched here.
     */
    public void setScore(int homeGoals, int awayGoals) {
        this.homeScore = homeGoals;
        this.awayScore = awayGoals;
        this.minutesPlayed = 90;
    }
}
