/*
 * Starts a new game through the shared screen helpers and opens the details screen of the squad's
 * row 6 player from the dashboard's squad tab. It then checks the shown text, face and skill bar
 * against the SoccerPlayer held in MainActivity.player. Next it drives the training buttons, the
 * wage dialog and the rename dialog, checking that the screen text and the model fields change
 * together. The second test skips the screens: it sets training levels and team training costs,
 * plays weeks with playWeek and compares skill changes with worked numbers.
 */
package com.valtevik.soccermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;

import com.valtevik.soccermanager.activities.DashboardActivity;
import com.valtevik.soccermanager.activities.PlayerDetailsActivity;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.utils.SendData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: a player's details, training, wage and name. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDetailsTest extends Screens {

    @Test
    public void detailsShowPlayerAndChangeTrainingWageAndName() {
        DashboardActivity dashboard = newGame();
        ListView squad = tab(dashboard, 2).findViewById(R.id.list_squad_dashboard);
        SoccerPlayer player = MainActivity.player.currentLeague.getHumanTeam().getPlayersOrdered().get(6);
        // Goals are set on the model before the screen opens, so the goals line has a known value
        // to check.
        player.setGoalsScored(3);
        clickRow(squad, 6);
        // The row tap opens a dialog, and its details button starts the activity that follow
        // builds and returns.
        click(dialogView(), R.id.btnPlayerDetails);
        Activity details = follow(dashboard);
        assertTrue(details instanceof PlayerDetailsActivity);

        String[] name = player.getName().split(" ");
        // The header shows the first word's initial, a dot and a space, then the second word. The
        // check assumes the name has at least two words.
        assertEquals(name[0].charAt(0) + ". " + name[1], text(details, R.id.txtPlayerName));
        assertEquals(player.getWage() + "€/week", text(details, R.id.txtWage));
        assertEquals("3 goals scored", text(details, R.id.txtGoalsScored));
        assertEquals("healthy, sad", text(details, R.id.txtInjury));
        assertEquals("Midfielder", text(details, R.id.txtPosition));
        ImageView face = details.findViewById(R.id.imgFace);
        assertEquals(ElementGenerator.getFaceFromPlayer(player), shadowOf(face.getDrawable()).getCreatedFromResId());
        // The cast truncates the skill, so a skill of 12.7 would show as progress 12.
        assertEquals((int) player.getPassingSkill(), ((ProgressBar) details.findViewById(R.id.passingBar)).getProgress());

        // Five presses give level 4, so the level stops rising at 4 and the fifth press changes
        // nothing.
        for (int i = 0; i < 5; i++) {
            click(details, R.id.btnControlPlus);
        }
        assertEquals("4", text(details, R.id.txtTrainingLevelControl));
        click(details, R.id.btnControlMinus);
        assertEquals("3", text(details, R.id.txtTrainingLevelControl));
        // The model field matches the shown level, so each press writes straight to the player.
        assertEquals(3, player.getControlTraining());
        // One minus press on shooting leaves its level at 0, which is the lower bound.
        click(details, R.id.btnShootingMinus);
        assertEquals("0", text(details, R.id.txtTrainingLevelShooting));

        click(details, R.id.btnSetWage);
        ((NumberPicker) dialogView().findViewById(R.id.numberPicker)).setValue(25);
        click(dialogView(), R.id.btnOk);
        // A picker value of 25 gives a wage of 2500, so each picker step is worth 100.
        assertEquals(2500, player.getWage());
        assertEquals("2500€/week", text(details, R.id.txtWage));

        click(details, R.id.ivEditPlayerName);
        View rename = dialogView();
        ((EditText) rename.findViewById(R.id.player_name)).setText("Ronaldo");
        // A one-word name is refused: the dialog stays open and the name keeps its first two
        // words.
        click(rename, R.id.btnOk);
        assertTrue(dialog().isShowing());
        assertEquals(name[0] + " " + name[1], player.getName());
        ((EditText) rename.findViewById(R.id.player_name)).setText("Rui Costa");
        click(rename, R.id.btnOk);
        assertEquals("R. Costa", text(details, R.id.txtPlayerName));

        click(details, R.id.btnBack);
        assertTrue(details.isFinishing());
        // A row view rebuilt from the adapter shows the new full name, so the list reads the same
        // player object.
        assertText("Rui Costa", squad.getAdapter().getView(6, null, squad), R.id.list_player_name);

        // With no player of that id, back still leaves the screen.
        Intent unknown = new Intent(dashboard, PlayerDetailsActivity.class).putExtra("SEND_PLAYER_DETAILS", new SendData("-1"));
        // The screen is built directly with an id that matches no player. Setup must still
        // succeed, so that back can finish it.
        Activity none = Robolectric.buildActivity(PlayerDetailsActivity.class, unknown).setup().get();
        click(none, R.id.btnBack);
        assertTrue(none.isFinishing());
    }

    @Test
    public void trainedSkillGrowsWithTrainingCostsOverAWeek() {
        newGame();
        SoccerPlayer player = MainActivity.player.currentLeague.getHumanTeam().getPlayersOrdered().get(6);
        MainActivity.player.currentLeague.getHumanTeam().setTrainingCosts(3000);
        for (int i = 0; i < 4; i++) {
            // Four calls raise control training to 4, the highest level the first test reaches.
            player.setControlTrainingPlus();
        }
        double control = player.getControlSkill();
        double shooting = player.getShootingSkill();
        MainActivity.difficulty = 4;
        playWeek();
        // Level 4 divides the costs by 4000: 0.75 * (1 + 4 * 0.2 + 4) * 0.1.
        assertEquals(control + 0.435, player.getControlSkill(), 1e-9);
        // A midfielder's shooting starts at 0, so untrained it still grows: 0.75 * 1.8 * 0.1.
        assertEquals(shooting + 0.135, player.getShootingSkill(), 1e-9);

        // Passing is read after the first week, so the assertion measures only the second week's
        // change.
        double passing = player.getPassingSkill();
        playWeek();
        // Above 0.1 and untrained below difficulty 7, a skill loses 0.1 a week.
        assertEquals(passing - 0.1, player.getPassingSkill(), 1e-9);
    }
}
