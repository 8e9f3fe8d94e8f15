/*
 * Models one club: its squad, league record, finances and stadium, advanced one week at a time.
 * The constructor turns the team level into a readable level and uses it to seed the stadium,
 * zeroed stats, finances and a 15-player squad. For human teams, updateElement updates every
 * player, then settles cash and counts negative weeks toward gameLost, then moves any stand build
 * forward. standConstruction pays up front and queues seats that updateStadium adds week by week.
 * Advertising income reads the league level of the global MainActivity.player, not a field of this
 * team.
 */
package com.valtevik.soccermanager.model;

import android.content.Context;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.enums.PlayerPosition;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.utils.Constants;

import java.util.LinkedList;
import java.util.List;

public class Team extends GameElement {
    private long teamId;
    private String name;
    private List<SoccerPlayer> players;
    private boolean isHuman;
    private int points;
    private int wins;
    private int draws;
    private int defeats;
    private int goalsScored;
    private int goalsConceeded;
    private int cash;
    private int ticketPrice;
    private int trainingCosts;
    private int advertiseContractLevel;
    private int standCapacity;
    /**
     * Seats still to be added by an accepted build. Zero means no build is pending, which
     * standConstruction requires before it accepts another.
     */
    private int standFutureCapacity;
    private int weeksLeftUnderConstruction;

    public int getStandCapacity() {
        return standCapacity;
    }

    /**
     * Consecutive weekly updates that ended with negative cash. A week ending at zero or above
     * resets it.
     */
    private int weeksNegative;
    /**
     * Set by updateFinances and never cleared in this class.
     */
    public boolean gameLost;

    /**
     * Leaves players null and every number at zero. Methods that walk the squad throw
     * NullPointerException until players holds a list.
     */
    public Team(){

    }

    public Team(int teamLevel, boolean isHuman, String name, Context context) {
        this.isHuman = isHuman;
        // The id is taken before createPlayers runs, because each player is created with this
        // teamId.
        this.teamId = ElementGenerator.getNextId();
        this.name = name;
        int levelUsable = ElementGenerator.levelToLevelReadable(teamLevel);
        createStadium(levelUsable);
        createStats();
        createFinances(levelUsable);
        createPlayers(levelUsable, context);
        weeksNegative = 0;
        gameLost = false;
    }

    private void createPlayers(int teamLevel, Context context) {
        players = new LinkedList<>();
        // Indices 0–3 become defenders, 4–7 midfielders and 8–9 attackers. Indices 10–12 are
        // generated without a given position and then marked SUB.
        for (int i = 0; i < 13; i++) {
            SoccerPlayer soccerPlayer;
            if (i < 4) {
                soccerPlayer = ElementGenerator.createPlayer(teamId, teamLevel, PlayerPosition.DEF, context);
            } else if (i < 8) {
                soccerPlayer = ElementGenerator.createPlayer(teamId, teamLevel, PlayerPosition.MID, context);
            } else if (i < 10) {
                soccerPlayer = ElementGenerator.createPlayer(teamId, teamLevel, PlayerPosition.ATT, context);
            } else {
                soccerPlayer = ElementGenerator.createPlayer(teamId, teamLevel, context);
                soccerPlayer.setPosition(PlayerPosition.SUB);
            }
            players.add(soccerPlayer);
        }
        // The first goalkeeper keeps the position createGoalkeeper gives it, and the second
        // becomes a substitute, for 15 players in all.
        SoccerPlayer gk = ElementGenerator.createGoalkeeper(teamId, teamLevel, context);
        players.add(gk);
        SoccerPlayer gk2 = ElementGenerator.createGoalkeeper(teamId, teamLevel, context);
        gk2.setPosition(PlayerPosition.SUB);
        players.add(gk2);
    }

    private void createFinances(int teamLevel) {
        // Every amount is linear in the level. At level 2 the team starts with 2 × cashBase and an
        // advertising contract level of 8.
        cash = Constants.cashBase * teamLevel;
        ticketPrice = Constants.ticketPriceBase * teamLevel;
        advertiseContractLevel = 4 * teamLevel;
        trainingCosts = Constants.trainingCostsBase * teamLevel;
    }

    private void createStats() {
        points = 0;
        wins = 0;
        draws = 0;
        defeats = 0;
        goalsScored = 0;
        goalsConceeded = 0;
    }

    private void createStadium(int teamLevel) {
        // Level 3 gives 6 × stadiumStandingBase seats, with no build pending.
        standCapacity = Constants.stadiumStandingBase * teamLevel * 2;
        standFutureCapacity = 0;
        weeksLeftUnderConstruction = 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SoccerPlayer> getPlayers() {
        return players;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getWins() {
        return wins;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getDraws() {
        return draws;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public int getDefeats() {
        return defeats;
    }

    public void setDefeats(int defeats) {
        this.defeats = defeats;
    }

    public int getGoalsScored() {
        return goalsScored;
    }

    public void setGoalsScored(int goalsScored) {
        this.goalsScored = goalsScored;
    }

    public int getGoalsConceeded() {
        return goalsConceeded;
    }

    public void setGoalsConceeded(int goalsConceeded) {
        this.goalsConceeded = goalsConceeded;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public int getTrainingCosts() {
        return trainingCosts;
    }

    public void setTrainingCosts(int trainingCosts) {
        this.trainingCosts = trainingCosts;
    }

    public int getTicketPrice() {
        return ticketPrice;
    }

    public void setTicketPrice(int ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public int getWeeksLeftUnderConstruction() {
        return weeksLeftUnderConstruction;
    }

    public long getTeamId() {
        return teamId;
    }

    public boolean isHuman() {
        return isHuman;
    }

    @Override
    public void updateElement(Context context) {
        if (isHuman) {
            // Computer teams are not advanced here. Players are updated before updateFinances, so
            // the wages it deducts are read after each player's weekly update.
            for (SoccerPlayer p : players) {
                p.updateElement(context);
            }
            updateFinances();
            updateStadium();
        }
    }

    private void updateFinances() {
        // The limit is tested before this week's cash is settled, so the loss comes one update
        // later. With a limit of 3, three negative weeks set the counter to 3, and the fourth
        // update sets gameLost whatever that week's result.
        if (weeksNegative == Constants.MAX_WEEKS_NEGATIVE) {
            gameLost = true;
        }
        // Income is credited before costs are taken, so only the net end-of-week cash decides
        // whether the week counts as negative.
        cash += getAdvertisingProfit();
        // Every squad member is paid, including substitutes and injured players, and the
        // training is paid for.
        for (SoccerPlayer player : players) {
            cash -= player.getWage();
        }
        cash -= trainingCosts;
        if (cash < 0) {
            weeksNegative++;
        } else {
            weeksNegative = 0;
        }
    }

    private void updateStadium() {
        // standConstruction starts a build only when none is pending, and it sets
        // standFutureCapacity to weeksLeftUnderConstruction × 1000, so this division is never by
        // zero and always yields 1000. A 3500 request gives 3000/3, then 2000/2, then 1000/1.
        if (standFutureCapacity > 0) {
            int increment = standFutureCapacity / weeksLeftUnderConstruction;
            standCapacity += increment;
            standFutureCapacity -= increment;
            weeksLeftUnderConstruction--;
        }
    }

    @Override
    public void elementConsolePrint() {

    }

    /**
     * Zeroes the same record fields as createStats plus each player's goals, and leaves cash,
     * contract and stadium as they are.
     */
    public void resetStats() {
        points = 0;
        wins = 0;
        draws = 0;
        defeats = 0;
        goalsScored = 0;
        goalsConceeded = 0;
        for (SoccerPlayer p : players) {
            p.setGoalsScored(0);
        }
    }

    /**
     * Cost is 60000 per full 1000 seats, charged up front, and only full 1000s are built. Refused
     * while another build is pending or cash is short. With addCapacity under 1000 nothing is built.
     */
    public boolean standConstruction(int addCapacity) {
        // Integer division keeps whole thousands, so 2999 builds 2000 seats over 2 weeks for 2 ×
        // STADIUM_PRICE. A request under 1000 queues nothing and still returns true.
        if (standFutureCapacity > 0 || cash < (addCapacity / 1000) * Constants.STADIUM_PRICE) {
            return false;
        } else {
            weeksLeftUnderConstruction = addCapacity / 1000;
            standFutureCapacity += (addCapacity / 1000) * 1000;
            cash -= (addCapacity / 1000) * Constants.STADIUM_PRICE;
            return true;
        }
    }

    /**
     * Advertising income depends on the current league level. For levels 1 to 3 a bonus of
     * (readable level − 1) × multiplier × 4500 is added, with multipliers 6.0, 3.0 and 2.5. Level
     * 4 pays only the contract, and any other level pays nothing. The double result is truncated
     * to int. updateFinances adds this to the cash each week.
     */
    public int getAdvertisingProfit() {
        // Every paying branch includes advertiseContractLevel × advertisingBase. Levels 1–3 add
        // their bonus in double arithmetic and then cast, while level 4 stays in int, so contract
        // level 8 in league 4 yields exactly 8 × advertisingBase. MainActivity.player and its
        // currentLeague must be set.
        return MainActivity.player.currentLeague.getLeagueLevel() == 1 ?
                (int) (advertiseContractLevel * Constants.advertisingBase + (ElementGenerator.levelToLevelReadable(MainActivity.player.currentLeague.getLeagueLevel()) - 1) * 6.0 * Constants.advertisingBase) :
                MainActivity.player.currentLeague.getLeagueLevel() == 2 ?
                        (int) (advertiseContractLevel * Constants.advertisingBase + (ElementGenerator.levelToLevelReadable(MainActivity.player.currentLeague.getLeagueLevel()) - 1) * 3.0 * Constants.advertisingBase) :
                        MainActivity.player.currentLeague.getLeagueLevel() == 3 ?
                                (int) (advertiseContractLevel * Constants.advertisingBase + (ElementGenerator.levelToLevelReadable(MainActivity.player.currentLeague.getLeagueLevel()) - 1) * 2.5 * Constants.advertisingBase) :
                                MainActivity.player.currentLeague.getLeagueLevel() == 4 ?
                                        advertiseContractLevel * Constants.advertisingBase : 0;

    }

    /**
     * Sums the same per-player wages that updateFinances deducts, without training costs.
     */
    public int getWages() {
        int total = 0;
        for (SoccerPlayer sc : players) {
            total = total + sc.getWage();
        }
        return total;
    }

    /**
     * Keeps squad order within each group. A player whose position is none of these five is left
     * out.
     */
    public LinkedList<SoccerPlayer> getPlayersOrdered() {
        LinkedList<SoccerPlayer> ordered = new LinkedList<>();
        ordered.addAll(getPlayersFromPosition(PlayerPosition.GK));
        ordered.addAll(getPlayersFromPosition(PlayerPosition.DEF));
        ordered.addAll(getPlayersFromPosition(PlayerPosition.MID));
        ordered.addAll(getPlayersFromPosition(PlayerPosition.ATT));
        ordered.addAll(getPlayersFromPosition(PlayerPosition.SUB));
        return ordered;
    }

    private LinkedList<SoccerPlayer> getPlayersFromPosition(PlayerPosition pos) {
        LinkedList<SoccerPlayer> playersFromPosition = new LinkedList<>();
        for (SoccerPlayer sc : players) {
            if (sc.getPosition().equals(pos)) {
                playersFromPosition.add(sc);
            }
        }
        return playersFromPosition;
    }

    /**
     * Only the positions are swapped, and the list order stays the same. A SUB brought in for a
     * DEF becomes DEF and the defender becomes SUB, which getPlayersOrdered then reflects.
     */
    public void replacePosition(SoccerPlayer out, SoccerPlayer in) {
        PlayerPosition temp = in.getPosition();
        in.setPosition(out.getPosition());
        out.setPosition(temp);
    }

    /**
     * Scans the ordered list, so a player whose position is outside the five groups is not
     * checked.
     */
    public  boolean isInjuredInStartingElevent(){
        boolean inj = false;
        for(SoccerPlayer p : getPlayersOrdered()){
            if(p.getInjuryWeeksLeft()>0 && p.getPosition()!=PlayerPosition.SUB){
                inj = true;
            }
        }
        return inj;
    }

    public int getPlayersForPosition(PlayerPosition pos){
        LinkedList<SoccerPlayer> playersForPositon = new LinkedList<>();
        for(SoccerPlayer p : players){
            if(p.getPosition() == pos){
                playersForPositon.add(p);
            }
        }
        return playersForPositon.size();
    }

    public SoccerPlayer getRandomPlayer() {
        // Any squad member, substitutes included, is equally likely. An empty squad makes nextInt
        // throw IllegalArgumentException.
        return players.get(ElementGenerator.random.nextInt(players.size()));
    }


    /**
     * Uses the same 4 × level rule as createFinances, so league 3 gives a contract level of 12.
     */
    public void updateContract(int toLeague) {
        advertiseContractLevel = toLeague * 4;
    }

    /**
     * Draws again until a non-substitute comes up, so each starter is equally likely. At least one
     * player must not be SUB, or the loop never ends.
     */
    public SoccerPlayer getRandomStartingPlayer() {
        SoccerPlayer player = null;
        while (player == null) {
            SoccerPlayer sp = players.get(ElementGenerator.random.nextInt(players.size()));
            if (sp.getPosition() != PlayerPosition.SUB) {
                player = sp;
            }
        }
        return player;
    }
}
