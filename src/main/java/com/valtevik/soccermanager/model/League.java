/*
 * Runs one season of a 16-team league around the human team: it builds the table and a double
 * round-robin schedule of 30 weekly rounds, then advances it one week at a time. updateElement
 * moves on only once the human team's match for the current week has reached 90 minutes. It then
 * plays the week's other matches to full time, re-sorts the table by points, increments the week
 * and updates every team. After the final week it either rebuilds its own teams and fixtures or
 * hands the season change to ElementGenerator, then resets stats and the week. Ranking queries
 * sort the shared teams list in place, so positions and index-based picks depend on the latest
 * sort. Matches are rebound to teams by name, so generated names are kept unique.
 */
package com.valtevik.soccermanager.model;

import android.content.Context;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.sim.Match;
import com.valtevik.soccermanager.ui.UiHelper;
import com.valtevik.soccermanager.utils.CustomLogger;
import com.valtevik.soccermanager.utils.Constants;
import com.valtevik.soccermanager.utils.ExceptionManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class League extends GameElement {
    /**
     * Shared table list: sortTeamPointsRanking reorders it in place and returns this same list, so
     * index 0 is the leader only right after a sort.
     */
    private LinkedList<Team> teams;
    /**
     * fixtures.get(k) holds the matches of week k+1; generateMatches fills 30 lists for 16 teams,
     * ordered by week.
     */
    private LinkedList<LinkedList<Match>> fixtures;
    private Team humanTeam;
    /**
     * Compared with 1 and 4 in endLeague: level 1 is checked only for relegation, level 4 only for
     * promotion, and other levels for both.
     */
    private int leagueLevel;
    /**
     * Current week, 1-based, so that week's matches are fixtures.get(week - 1); resetLeague sets
     * it back to 1.
     */
    private int week;



    public League() {
    }

    /**
     * Starts a fresh league; teams must be filled before generateMatches, which pairs entries of
     * teams.
     */
    public League(Team humanTeam, int leagueLevel, Context  context) {
        this.humanTeam = humanTeam;
        this.leagueLevel = leagueLevel;
        this.week = 1;
        generateTeams(context);
        generateMatches();


    }

    /**
     * Builds the next season's league; the fill step reads the finished table from
     * MainActivity.player.currentLeague, so that field must still point at the old league when
     * this runs.
     */
    public League(Team humanTeam, int leagueLevel, Context context, boolean demotedOrPromoted) {
        this.humanTeam = humanTeam;
        this.leagueLevel = leagueLevel;
        this.week = 1;
        fillTeamsAfterDemotionOrPromotion(context,demotedOrPromoted);
        generateMatches();
    }

    private void fillTeams(Context context) {
        // Replaces the last two entries of the list, the two lowest-ranked when the list is sorted
        // by points; a generated team whose name is already in the table is rejected and drawn
        // again, since matches are rebound to teams by name.
        for(int i = teams.size()-1;i>teams.size()-3;i--){
            String name = ElementGenerator.generateTeamName(context);
            while (isNameTaken(teams, name))
                name = ElementGenerator.generateTeamName(context);
            teams.set(i,new Team(leagueLevel,false,name,context));
        }
    }

    private static boolean isNameTaken(LinkedList<Team> teams, String name) {
        for (Team t : teams) {
            if (t.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void fillTeamsAfterDemotionOrPromotion(Context context, boolean demotionOrPromotion) {
        LinkedList<Team> nextTeams = new LinkedList<>();
        // The human team goes first; each sortTeamPointsRanking call below re-sorts the old
        // league's list in place before an entry is picked from it.
        nextTeams.add(humanTeam);

        if(demotionOrPromotion){
            // true (promotion) brings the other promoted team along: the champion, or the
            // runner-up if the human team is first.
            if(MainActivity.player.currentLeague.sortTeamPointsRanking().get(0).equals(humanTeam)){
                nextTeams.add(MainActivity.player.currentLeague.sortTeamPointsRanking().get(1));
            }else
                nextTeams.add(MainActivity.player.currentLeague.sortTeamPointsRanking().get(0));
        }else{
            // false (relegation) picks the bottom team, or the second-to-last if the human team
            // finished last.
            if(MainActivity.player.currentLeague.sortTeamPointsRanking().get(MainActivity.player.currentLeague.getTeams().size()-1).equals(humanTeam)){
                nextTeams.add(MainActivity.player.currentLeague.sortTeamPointsRanking().get(MainActivity.player.currentLeague.getTeams().size()-2));
            }else {
                nextTeams.add(MainActivity.player.currentLeague.sortTeamPointsRanking().get(MainActivity.player.currentLeague.getTeams().size()-1));
            }
        }

        // Tops the table up to 16 teams; a generated team whose name is already in the table is
        // rejected, since matches are rebound to teams by name.
        while (nextTeams.size()<Constants.leagueSize) {
            String name = ElementGenerator.generateTeamName(context);
            if (!isNameTaken(nextTeams, name)) {
                nextTeams.add(new Team(leagueLevel, false, name, context));
            }
        }

        this.teams = new LinkedList<>(nextTeams);
    }

    /**
     * Circle method: team n-1 stays fixed while the others rotate through its slot, so every pair
     * meets once in n-1 rounds.
     */
    public void generateMatches() {
        fixtures = new LinkedList<>();


        int numberOfTeams = teams.size();

        int numberOfRounds = (numberOfTeams - 1);
        int numberOfMatchesPerRound = numberOfTeams / 2;
        LinkedList<LinkedList<Match>> fixturesGen = new LinkedList<LinkedList<Match>>();

        for ( int round = 0; round < numberOfRounds; round++) {
            LinkedList<Match> matches = new LinkedList<Match>();
            for(int match = 0; match < numberOfMatchesPerRound; match++) {
                // For 16 teams, round 0 pairs 0-15, 1-14, ..., 7-8, and round 1 pairs 1-15, 2-0,
                // 3-14, ..., 8-9.
                int teamOneIndex = (round + match) % (numberOfTeams - 1);
                int teamTwoIndex = (numberOfTeams - 1 - match + round) % (numberOfTeams - 1);
                if(match == 0){
                    teamTwoIndex =numberOfTeams - 1;
                }
                matches.add(new Match(teams.get(teamOneIndex), teams.get(teamTwoIndex), round));
            }
            fixturesGen.add(matches);
        }

        LinkedList<LinkedList<Match>> interleavedFixtures = new LinkedList<>();
        int j = 0;
        // Reorders rounds as 0, 8, 1, 9, ..., 6, 14, 7: j walks the first half and h starts at
        // n/2. Each round is stamped with its new slot x as its week.
        int h = numberOfTeams/2;

        for (int x = 0; x < fixturesGen.size(); x++) {
            if(x % 2 == 0){
                LinkedList<Match> te = fixturesGen.get(j);
                for (Match m2:te) {
                    m2.setWeek(x);
                }

                interleavedFixtures.add(te);
                j++;
            }else {
                LinkedList<Match> te = fixturesGen.get(h);
                for (Match m2:te) {
                    m2.setWeek(x);
                }
                interleavedFixtures.add(te);
                h++;
            }

        }

        fixturesGen = interleavedFixtures;

    //  Primeira Volta de Jogos

        for (int i = 0; i < fixturesGen.size(); i++) {
            if(i%2 == 1) {
                Match t = fixturesGen.get(i).get(0);
                fixturesGen.get(i).set(0,new Match(t.getAwayTeam(),t.getHomeTeam(),i));
            }
        }

        // Segunda Volta de jogos
        LinkedList<LinkedList<Match>> tempFixtures = new LinkedList<>();
        for (LinkedList<Match> list:fixturesGen) {
            LinkedList<Match> tempWeek = new LinkedList<>();
            for (Match g:list) {
                tempWeek.add(new Match(g.getAwayTeam(), g.getHomeTeam(),g.getWeek()+numberOfRounds));
            }
            tempFixtures.add(tempWeek);
        }


        fixturesGen.addAll(tempFixtures);

        fixtures = fixturesGen;
        // Keeps the lists ordered by the week of their first match, the order that getWeekGames
        // and updateMatches index into.
        Collections.sort(fixtures, new Comparator<LinkedList<Match>>() {
            @Override
            public int compare(LinkedList<Match> g1, LinkedList<Match> g2) {
                return g1.get(0).getWeek() - g2.get(0).getWeek();
            }
        });
    }




    /**
     * Human team first, then 15 names from createTeamNames, skipping index 0 of that list. Any
     * exception is logged and the app restarted.
     */
    private void generateTeams(Context context) {
        try {
           teams = new LinkedList<>();

            // Add Human Team
            teams.add(humanTeam);
            LinkedList<String> teamNames = ElementGenerator.createTeamNames(context);
            for (int x = 1; x < Constants.leagueSize; x++) {
                Team team = new Team(leagueLevel, false, teamNames.get(x), context);
                teams.add(team);
            }



            // Collections.sort is stable, so teams with equal points keep this insertion order.
            sortTeamPointsRanking();

        } catch (Exception e) {
            ExceptionManager.logException(e);
            UiHelper.restartApp(context);

        }
    }

    /**
     * weekNum is 1-based; 0 or less gives week 1, and a value past the last week makes
     * LinkedList.get throw IndexOutOfBoundsException.
     */
    public LinkedList<Match> getWeekGames(int weekNum) {
        if(weekNum <= 0) {
            return fixtures.get(0);
        }else
        return fixtures.get(weekNum - 1);
    }

    /**
     * Finds the current week's match by the isHuman flag, not by comparing with humanTeam; returns
     * null if none is flagged.
     */
    public Match getHumanMatch() {
        int week = this.week;
        if (week <= 0)
            week = 0;
        else
            week--;

        for(Match g : fixtures.get(week))
            if(g.getAwayTeam().isHuman() ||g.getHomeTeam().isHuman())
                return g;

    return null;
    }

    /**
     * The human team's match of the week before the current one; null in week 1.
     */
    public Match getLastHumanMatch() {
        if (week <= 1)
            return null;

        for(Match g : fixtures.get(week - 2))
            if(g.getAwayTeam().isHuman() ||g.getHomeTeam().isHuman())
                return g;

        return null;
    }

    @Override
    public void updateElement(Context context) {


        // Previous Weeks Memory
        if (week > 3)
            cleanMemory();

        if (isLeagueEnd()) {
           // The week's other matches are played before the final table is ranked.
           updateMatches(context);
           endLeague(context);
        } else {
            // Until the human match reaches 90 minutes, each call leaves the table and the week
            // unchanged.
            if(updateMatches(context)) {
                sortTeamPointsRanking();
                week++;
                updateTeams(context);
            }
        }




    }

    private void cleanMemory() {
        for (Match m:fixtures.get(this.week-3)) {

            m = null;

        }
        System.gc();

    }

    /**
     * By the time this runs, the table is sorted, because the isDemoted or isPromoted call in
     * every branch sorts teams in place.
     */
    private void endLeague(Context context) {
        if(leagueLevel == 1) {
            if (isDemoted()) {
                ElementGenerator.updateDemotionsAndPromotions(this, true, context);
            }
            else {
                // The human team stayed in level 1, so the two lowest-ranked teams are replaced
                // and a new schedule is built.
                updateDemotions(context);
            }
        }
        else if(leagueLevel == 4){
            if (isPromoted()) {
                ElementGenerator.promote(humanTeam, leagueLevel - 1, context);
            } else {
                // Without promotion at level 4 the human team is outside the top two, so removing
                // those two never removes it.
                fillTeamsAfterMaintenance(context);
                generateMatches();

            }
        }
        else  {
            if (isDemoted()) {
                ElementGenerator.updateDemotionsAndPromotions(this, true, context);
            } else if (isPromoted()) {
                ElementGenerator.updateDemotionsAndPromotions(this, false, context);
            } else {
                ElementGenerator.endLeague(context);
            }
        }

        // Stats are zeroed only after the decisions above have read the final ranking.
        resetLeague();
        System.gc();

    }

    private void updateDemotions(Context context) {
        fillTeams(context);
        generateMatches();


    }


    public void resetLeague() {
        for (Team t: teams) t.resetStats();
        week = 1;
    }

    private void updateTeams(Context context){


        for(Team m : teams) {
            m.updateElement(context);
        }

    }

    public LinkedList<Team> getTeams() {
        return teams;
    }

    /**
     * Keeps a reference to the given list and sorts it in place, so the caller's list is reordered
     * too.
     */
    public void setTeams(LinkedList<Team> teams) {

        this.teams = teams;


        sortTeamPointsRanking();
    }

    /**
     * Returns whether the current week's human match has reached 90 minutes. Only then is every
     * match of that week stepped through updateElement until it reports exactly 90 minutes.
     */
    public boolean updateMatches(Context context) {
        boolean humanMatchPlayed = false;
        for(Match m: fixtures.get(week-1)) {

            if(m.getHomeTeam().isHuman() || m.getAwayTeam().isHuman()) {
                if (m.getMinutesPlayed() == 90)
                    humanMatchPlayed = true;
            }
        }

        if(humanMatchPlayed) {
            for (Match m : fixtures.get(week - 1)) {
                while (m.getMinutesPlayed() != 90)
                    m.updateElement(context);

            }
        }

        return humanMatchPlayed;
    }

    /**
     * Descending by points; ties keep their current order because Collections.sort is stable.
     * Returns the same list object, not a copy.
     */
    public LinkedList<Team> sortTeamPointsRanking() {

     Collections.sort(teams, new Comparator<Team>() {
         @Override
         public int compare(Team t1, Team t2) {
             return t2.getPoints() - t1.getPoints();
         }
     });

        return teams;
    }

    public int getLeagueLevel() {
        return leagueLevel;
    }


    @Override
    public void elementConsolePrint() {
        CustomLogger.e(this.getClass().getSimpleName(), "---> League");
        // week - 1 makes this print the previous week's matches; in week 1 the clamp in
        // getWeekGames prints week 1.
        for(Match g : this.getWeekGames(this.week - 1)) g.elementConsolePrint();
    }

    public Team getHumanTeam() {
        return humanTeam;
    }
    public int getWeek() {
        return week;
    }

    /**
     * 1-based position in the current order of teams, which matches the ranking only after the
     * last sort; -1 if no team is flagged human.
     */
    public int getHumanTeamPosition() {
        int i = -1;
        LinkedList<Team> array = this.teams;
        for (int x = 0; x < array.size();x++) {
            if(array.get(x).isHuman()) {
                i = x + 1;
                break;
            }
        }

        return i;
    }

    /**
     * Re-points humanTeam and both sides of every match at the Team objects in teams, matching
     * each match side by team name.
     */
    public void updateReferences() {
        for (Team t:this.teams) {
            if (t.isHuman()) {
                this.humanTeam = t;
            }
        }

        for (Team t2:MainActivity.player.currentLeague.getTeams()) {
            for (Team t1: this.teams) {
                if (t2.getTeamId() == t1.getTeamId()) {
                    t2 = t1;
                }

            }
        }


        for (LinkedList<Match> li : this.fixtures) {
            for (Match be : li) {
                for (Team t: this.teams) {
                    if (t.getName().equals(be.getHomeTeam().getName()))
                        be.setHomeTeam(t);
                    else if(t.getName().equals(be.getAwayTeam().getName()))
                        be.setAwayTeam(t);
                }

            }

        }
    }

    /**
     * 1-based position of the team with this id in the current order; -1 if absent.
     */
    public int getPositionOfTeam(long id) {

        int i = -1;
        LinkedList<Team> array = this.teams;
        for (int x = 0; x < array.size();x++) {
            if(array.get(x).getTeamId() == id) {
                i = x + 1;
                break;
            }
        }

        return i;
    }

    /**
     * i is 0-based over every player of every team, sorted by goals descending; ties keep team and
     * squad order. An i at or beyond the player count throws IndexOutOfBoundsException.
     */
    public SoccerPlayer getTopScorer(int i) {

        LinkedList<SoccerPlayer> scorers = new LinkedList<>();

        for (Team team: teams) {

            scorers.addAll(team.getPlayers());

        }

        Collections.sort(scorers, new Comparator<SoccerPlayer>() {
            @Override
            public int compare(SoccerPlayer p1, SoccerPlayer p2) {
                return p1.getGoalsScored() < p2.getGoalsScored() ? 1 : p1.getGoalsScored() > p2.getGoalsScored() ? -1 : 0;
            }
        });

        return scorers.get(i);
    }

    /**
     * Like isPromoted and isDemoted, this sorts teams in place as a side effect; indexOf finds
     * humanTeam through equals.
     */
    public boolean isChampion() {
        LinkedList<Team> teams = sortTeamPointsRanking();
        return isLeagueEnd() && teams.indexOf(humanTeam) == 0;
    }

    public boolean isPromoted() {
        LinkedList<Team> teams = sortTeamPointsRanking();
        // The top two, indices 0 and 1, go up; isDemoted takes the last two, indices 14 and 15 of
        // 16.
        return isLeagueEnd() && (teams.indexOf(humanTeam) == 0 || teams.indexOf(humanTeam) == 1);

    }
    public boolean isDemoted() {
        LinkedList<Team> teams = sortTeamPointsRanking();
        return isLeagueEnd() && (teams.indexOf(humanTeam) == teams.size()-1 ||
                teams.indexOf(humanTeam) == teams.size()-2);
    }

    public boolean isLeagueEnd() {
        // (n - 1) * 2 is the last fixture week: 30 for 16 teams.
        return week == (teams.size() -1) *2 || (week == 1 && getHumanMatch().getMinutesPlayed() != 90);
    }

    public void fillTeamsAfterMaintenance(Context context) {
        // The teams that went up (top two) and down (bottom two) leave; each pick re-sorts the
        // table, whose size stays 16 while the copy shrinks.
        LinkedList<Team> nextTeams = new LinkedList<>(teams);
        // Level 1 loses only its bottom two and level 4 only its top two, matching endLeague's
        // one-way checks.
        if(leagueLevel > 1 && leagueLevel < 4) {
            nextTeams.remove(sortTeamPointsRanking().get(0));
            nextTeams.remove(sortTeamPointsRanking().get(1));
            nextTeams.remove(sortTeamPointsRanking().get(teams.size()-1));
            nextTeams.remove(sortTeamPointsRanking().get(teams.size()-2));
        } else if (leagueLevel == 4) {
            nextTeams.remove(sortTeamPointsRanking().get(0));
            nextTeams.remove(sortTeamPointsRanking().get(1));
        } else if (leagueLevel == 1){
            nextTeams.remove(sortTeamPointsRanking().get(teams.size()-1));
            nextTeams.remove(sortTeamPointsRanking().get(teams.size()-2));
        }

        // Survivors keep their Team objects and stats until resetLeague; only the freed places get
        // new generated teams.
        while (nextTeams.size()<Constants.leagueSize) {
            String name = ElementGenerator.generateTeamName(context);
            if (!isNameTaken(nextTeams, name)) {
                nextTeams.add(new Team(leagueLevel, false, name, context));
            }
        }

        this.teams = new LinkedList<>(nextTeams);

    }
}
