/*
 * Robolectric tests of starting a game and of the dashboard's tabs. Each test builds a league
 * through the shared screen helpers and drives the real views: clicks, list rows, spinners and
 * number pickers. It then checks both the model (league, team, players, cash) and the text and
 * colours shown. Tabs are read after the data they show has changed, so the checks also cover each
 * tab's redraw.
 */
package com.valtevik.soccermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtevik.soccermanager.activities.DashboardActivity;
import com.valtevik.soccermanager.activities.MainScreenActivity;
import com.valtevik.soccermanager.enums.PlayerPosition;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.model.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Jobs 2, 3, 6, 7, 8 and 9: a new game and the dashboard's five tabs. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends Screens {

    /**
     * Short form for the human team of the current league.
     */
    private static Team human() {
        return league().getHumanTeam();
    }

    @Test
    public void newGameBuildsLevelFourLeagueAndOpensDashboard() {
        // A very easy game named "Lions" starts at level 4 with 16 teams of 15 players, and
        // difficulty 12.
        DashboardActivity dashboard = newGame(startApp(), "Lions", R.id.rdVeryEasy);
        assertEquals(4, league().getLeagueLevel());
        assertEquals(16, league().getTeams().size());
        assertEquals("Lions", human().getName());
        assertTrue(human().isHuman());
        assertEquals(12, MainActivity.difficulty);
        for (Team t : league().getTeams()) {
            assertEquals(15, t.getPlayers().size());
            // Every computer team's name has two words; the human team "Lions" has one, and the
            // added 1 makes its count 2 as well.
            assertEquals(2, t.getName().split(" ").length + (t.isHuman() ? 1 : 0));
        }
        // Player names are two words, the form verifyPlayerName requires.
        assertEquals(2, human().getPlayers().get(0).getName().split(" ").length);
        assertTrue(dashboard != null);
    }

    @Test
    public void difficultyFollowsTheRadioChosen() {
        // Pairs of radio id and expected difficulty: easy 8, hard 4, very hard 0.
        int[][] modes = {{R.id.rdEasy, 8}, {R.id.rdHard, 4}, {R.id.rdVeryHard, 0}};
        for (int[] mode : modes) {
            // Each mode starts the app anew, so earlier games do not carry over.
            newGame(startApp(), "Lions", mode[0]);
            assertEquals(mode[1], MainActivity.difficulty);
        }
    }

    @Test
    public void emptyTeamNameLeavesDialogOpen() {
        MainScreenActivity start = startApp();
        click(start, R.id.btnNewGame);
        // OK with an empty team name keeps the dialog open and creates no player.
        click(dialogView(), R.id.btnOk);
        assertTrue(dialog().isShowing());
        assertNull(MainActivity.player);
        // A name of spaces only is as empty once trimmed.
        ((android.widget.EditText) dialogView().findViewById(R.id.team_name)).setText("   ");
        click(dialogView(), R.id.btnOk);
        assertTrue(dialog().isShowing());
        assertNull(MainActivity.player);
    }

    @Test
    public void mainTabShowsDivisionPositionPointsWeekAndFixture() {
        DashboardActivity dashboard = newGame();
        TabLayout tabs = dashboard.findViewById(R.id.tab_layout);
        // The five tabs in order, checked against the English labels.
        assertEquals(5, tabs.getTabCount());
        String[] labels = {"Main", "Standing", "Squad", "Finances", "Stadium"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], tabs.getTabAt(i).getText().toString());
        }
        View main = tab(dashboard, 0);
        // At the start of a game the main tab shows level 4, 0 points and week 1, and it names the
        // two teams of the human match.
        assertText("4", main, R.id.league_main_dashboard);
        assertText("" + league().getHumanTeamPosition(), main, R.id.position_main_dashboard);
        assertText("0", main, R.id.points_main_dashboard);
        assertText("1", main, R.id.week_main_dashboard);
        assertText(league().getHumanMatch().getHomeTeam().getName(), main, R.id.team_home_match);
        assertText(league().getHumanMatch().getAwayTeam().getName(), main, R.id.team_away_match);
    }

    @Test
    public void standingTabListsTableInPointsOrderAndTopScorers() {
        newGame();
        // Two weeks are played so the table has points to sort; then every goal tally is reset so
        // only the two set below count.
        playWeek();
        playWeek();
        for (Team t : league().getTeams()) {
            for (SoccerPlayer p : t.getPlayers()) {
                p.setGoalsScored(0);
            }
        }
        SoccerPlayer scorer = league().getTeams().get(5).getPlayers().get(9);
        // The top three scorers then read 7, 1 and 0, and the singular "goal" is used for 1.
        scorer.setGoalsScored(7);
        league().getTeams().get(2).getPlayers().get(8).setGoalsScored(1);
        // The dashboard is built anew so the standing tab reads the changed tallies.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View standing = tab(dashboard, 1);
        ListView list = standing.findViewById(R.id.list_standing_dashboard);
        assertEquals(16, list.getAdapter().getCount());
        // Starting from MAX_VALUE lets the first row pass; each later row must have no more points
        // than the one above, so the table is in descending order.
        int last = Integer.MAX_VALUE;
        for (int i = 0; i < 16; i++) {
            View row = list.getAdapter().getView(i, null, list);
            int points = Integer.parseInt(text(row, R.id.list_standing_points));
            assertTrue(points <= last);
            last = points;
            assertText("" + (i + 1), row, R.id.list_standing_position);
            int colour = ((TextView) row.findViewById(R.id.list_standing_name)).getCurrentTextColor();
            Team team = (Team) list.getAdapter().getItem(i);
            // Only the human team's name is drawn in the primary colour.
            assertEquals(team.isHuman(), colour == ContextCompat.getColor(dashboard, R.color.colorPrimary));
        }
        assertText("7 goals", standing, R.id.txt_top_scorer_1);
        assertText(scorer.getName(), standing, R.id.txt_top_scorer_1_name);
        assertText("1 goal", standing, R.id.txt_top_scorer_2);
        assertText("0 goals", standing, R.id.txt_top_scorer_3);
    }

    @Test
    public void squadTabListsSquadWithInjuredInRedAndMorale() {
        DashboardActivity dashboard = newGame();
        // The fourth player in squad order is injured for 2 weeks; only his row's name must be
        // red.
        SoccerPlayer injured = human().getPlayersOrdered().get(3);
        injured.setInjuryWeeksLeft(2);
        View squad = tab(dashboard, 2);
        ListView list = squad.findViewById(R.id.list_squad_dashboard);
        List<SoccerPlayer> ordered = human().getPlayersOrdered();
        assertEquals(15, list.getAdapter().getCount());
        for (int i = 0; i < 15; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertText(ordered.get(i).getName(), row, R.id.list_player_name);
            int colour = ((TextView) row.findViewById(R.id.list_player_name)).getCurrentTextColor();
            assertEquals(ordered.get(i) == injured, colour == Color.RED);
        }
        // The first row is the goalkeeper; a new team's morale reads "sad" and its formation
        // button "4-4-2 ", trailing space included.
        assertText("Goalkeeper", list.getAdapter().getView(0, null, list), R.id.list_player_position);
        assertText("sad", squad, R.id.txt_team_moral);
        assertText("4-4-2 ", squad, R.id.btnFormation);
    }

    @Test
    public void squadReplaceSwapsPositionsAndRefusesInjuredStarter() {
        DashboardActivity dashboard = newGame();
        ListView list = tab(dashboard, 2).findViewById(R.id.list_squad_dashboard);
        SoccerPlayer starter = human().getPlayersOrdered().get(1);
        SoccerPlayer sub = human().getPlayersOrdered().get(12);
        // Row 1 is a defender and row 12 a substitute at the start of a game.
        assertEquals(PlayerPosition.DEF, starter.getPosition());
        assertEquals(PlayerPosition.SUB, sub.getPosition());

        sub.setInjuryWeeksLeft(3);
        // Replacing with an injured substitute is refused with a message, and the starter keeps
        // his place.
        replace(list, 1, 12);
        assertEquals("An injured player cannot take a starter's place.", dialogMessage());
        assertEquals(PlayerPosition.DEF, starter.getPosition());

        sub.setInjuryWeeksLeft(0);
        // Once healed, the same replacement swaps the two positions.
        replace(list, 1, 12);
        assertEquals(PlayerPosition.SUB, starter.getPosition());
        assertEquals(PlayerPosition.DEF, sub.getPosition());
    }

    /**
     * Opens the row's player dialog, checks that its title names that player, and picks withIndex
     * in the replacement spinner before confirming.
     */
    private void replace(ListView list, int row, int withIndex) {
        clickRow(list, row);
        assertEquals(((SoccerPlayer) list.getAdapter().getItem(row)).getName(), text(dialogView(), R.id.dialog_player_selected_title));
        click(dialogView(), R.id.btnReplaceWith);
        View d = dialogView();
        ((Spinner) d.findViewById(R.id.spinner_player)).setSelection(withIndex);
        click(d, R.id.btnOk);
    }

    @Test
    public void formationDialogOpensOnCurrentFormationAndChangesPositions() {
        DashboardActivity dashboard = newGame();
        View squad = tab(dashboard, 2);
        click(squad, R.id.btnFormation);
        Spinner spinner = dialogView().findViewById(R.id.spinner_formation);
        // The dialog opens on 4-4-2 at position 0; position 1 is 4-3-3, which gives 4 + 3 + 3 + 1
        // = 11 starters.
        assertEquals(0, spinner.getSelectedItemPosition());
        spinner.setSelection(1);
        click(dialogView(), R.id.btnOk);
        assertEquals(4, human().getPlayersForPosition(PlayerPosition.DEF));
        assertEquals(3, human().getPlayersForPosition(PlayerPosition.MID));
        assertEquals(3, human().getPlayersForPosition(PlayerPosition.ATT));
        assertEquals(1, human().getPlayersForPosition(PlayerPosition.GK));
        assertText("4-3-3 ", squad, R.id.btnFormation);

        click(squad, R.id.btnFormation);
        // Reopening preselects the formation now in use, and OK with no change keeps it.
        assertEquals(1, ((Spinner) dialogView().findViewById(R.id.spinner_formation)).getSelectedItemPosition());
        click(dialogView(), R.id.btnOk);
        assertText("4-3-3 ", squad, R.id.btnFormation);
    }

    @Test
    public void financesTabShowsLastWeekAndTrainingCostsDialogSetsCost() {
        DashboardActivity dashboard = newGame();
        View finances = tab(dashboard, 3);
        Team team = human();
        // With no match played and training at 0, the weekly balance is adverts less wages.
        int ads = team.getAdvertisingProfit();
        // Week 1 has no last match: its income shows as 0 and the other figures are filled.
        assertText("0€", finances, R.id.last_match_income_dashboard);
        assertText(ads + "€", finances, R.id.adverts_finances_dashboard);
        assertText("0€", finances, R.id.training_costs_finances_dashboard);
        assertText(team.getWages() + "€", finances, R.id.wages_finances_dashboard);
        assertText((ads - team.getWages()) + "€", finances, R.id.weekly_balance_finances_dashboard);
        assertText(team.getCash() + "€", finances, R.id.total_cash_finances);

        click(finances, R.id.btnChangeTrainingCosts);
        ((NumberPicker) dialogView().findViewById(R.id.numberPicker)).setValue(3);
        click(dialogView(), R.id.btnOk);
        assertEquals(3000, team.getTrainingCosts());
        assertText("3000€", finances, R.id.training_costs_finances_dashboard);
        assertText((ads - 3000 - team.getWages()) + "€", finances, R.id.weekly_balance_finances_dashboard);

        // The week's cash follows the balance: income, adverts, less training and wages.
        int cash = team.getCash();
        // After one week the cash changes by exactly the balance: last match income plus adverts,
        // less 3000 training and wages.
        playWeek();
        // Moving to another tab and back makes the finances tab redraw with the new week's
        // figures.
        tab(dashboard, 0);
        finances = tab(dashboard, 3);
        int income = league().getLastHumanMatch().getIncomeGenerated();
        int balance = income + ads - 3000 - team.getWages();
        assertText(income + "€", finances, R.id.last_match_income_dashboard);
        assertText(balance + "€", finances, R.id.weekly_balance_finances_dashboard);
        assertText(team.getCash() + "€", finances, R.id.total_cash_finances);
        assertEquals(cash + balance, team.getCash());
    }

    @Test
    public void stadiumTabTicketPriceAndBuild() throws Exception {
        DashboardActivity dashboard = newGame();
        View stadium = tab(dashboard, 4);
        // A new stadium holds 1000, tickets cost 10€, and no construction countdown is shown.
        assertText("1000", stadium, R.id.capacity_stadium_dashboard);
        assertText("10€", stadium, R.id.ticket_stadium_dashboard);
        assertEquals(View.GONE, stadium.findViewById(R.id.construction_weeks).getVisibility());

        click(stadium, R.id.btnTicketPrice);
        ((NumberPicker) dialogView().findViewById(R.id.numberPicker)).setValue(25);
        click(dialogView(), R.id.btnOk);
        assertText("25€", stadium, R.id.ticket_stadium_dashboard);

        // Cash short: the price shows red and OK is refused.
        click(stadium, R.id.btnBuildStadium);
        // Building with picker value 2 costs 120000€, shown in red because the 10000 cash is
        // short; OK is refused and the cash is unchanged.
        pick(dialogView().findViewById(R.id.numberPicker), 2);
        TextView price = dialogView().findViewById(R.id.total_price_construction_dialog);
        assertEquals("Total price: 120000€", price.getText().toString());
        assertEquals(Color.RED, price.getCurrentTextColor());
        click(dialogView(), R.id.btnOk);
        assertTrue(dialog().isShowing());
        assertEquals(10000, human().getCash());
        dialog().dismiss();

        // With 200000 cash the same build goes through: 200000 - 120000 = 80000, with 2 weeks left
        // shown.
        human().setCash(200000);
        click(stadium, R.id.btnBuildStadium);
        pick(dialogView().findViewById(R.id.numberPicker), 2);
        click(dialogView(), R.id.btnOk);
        assertEquals(80000, human().getCash());
        assertText("2 weeks left", stadium, R.id.construction_weeks);
        assertEquals(View.VISIBLE, stadium.findViewById(R.id.stadium_under_construction).getVisibility());

        // A second build while one is under way is refused with a message and costs nothing.
        click(stadium, R.id.btnBuildStadium);
        assertEquals("A stand is already under construction.", dialogMessage());
        assertEquals(80000, human().getCash());
    }

    /** Turns the picker to a value as a player does, which calls its change listener. */
    private static void pick(NumberPicker picker, int value) throws Exception {
        // NumberPicker.setValue does not notify the value-change listener, so the listener is read
        // from the framework's private field and called with the old and new values; the dialog
        // updates its price only through that listener.
        int old = picker.getValue();
        picker.setValue(value);
        Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        ((NumberPicker.OnValueChangeListener) f.get(picker)).onValueChange(picker, old, value);
    }
}
