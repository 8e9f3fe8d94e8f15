/*
 * Shows one player of the human-controlled team and lets the user change that player's name,
 * weekly wage and eight per-skill training levels. onCreate reads a player id from the intent and
 * finds the matching player in the current league's human team, held statically by MainActivity.
 * Only when a match is found does it run loadFields, which binds every view. Clicks and dialog
 * confirmations call setters on that shared player object and then updateUi, which rewrites every
 * label and bar from the player. updateUi depends on the views that loadFields looks up, so it
 * must not run before loadFields.
 */
package com.valtevik.soccermanager.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.ui.BaseActivity;
import com.valtevik.soccermanager.ui.UiHelper;
import com.valtevik.soccermanager.utils.ExceptionManager;
import com.valtevik.soccermanager.utils.SendData;

import java.lang.reflect.Field;

/**
 * One listener, this activity, handles the back button, the name-edit icon, the wage button and
 * all sixteen training plus/minus buttons, and onClick tells them apart by view id.
 */
public class PlayerDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtTrainingLevelAgression, txtTrainingLevelControl, txtGoals, txtWage, txtTrainingLevelShooting, txtTrainingLevelFitness, txtTrainingLevelMarking, txtTrainingLevelPassing, txtTrainingLevelGoalkeeper, txtTrainingLevelTackling, txtHealth, txtName, txtPosition;
    /**
     * Skill bars, each given a maximum of 15 in loadFields and filled from the player's skill
     * values in updateUi.
     */
    private ProgressBar progressBarAgression, progressBarControl, progressBarFitness, progressBarGoalkeeper, progressBarMarking, progressBarPassing, progressBarShooting, progressBarTackling;
    private Button btnSetWage, btnTrainingLevelControlMinus, btnTrainingLevelControlPlus,
            btnTrainingLevelAgressionMinus, btnTrainingLevelAgressionPlus, btnTrainingLevelFitnessMinus, btnTrainingLevelFitnessPlus, btnTrainingLevelGoalkeeperMinus,
            btnTrainingLevelGoalkeeperPlus, btnTrainingLevelShootingPlus, btnTrainingLevelShootingMinus, btnTrainingLevelPassingPlus,
            btnTrainingLevelPassingMinus, btnTrainingLevelTacklingPlus, btnTrainingLevelTacklingMinus, btnTrainingLevelMarkingPlus, btnTrainingLevelMarkingMinus,
            btnBack;
    private ImageView imgFace,
            imgEditName,
            backgroundImage;

    /**
     * The player object taken from the human team's list, so every setter call here changes the
     * team's player directly; it stays null when no id matches.
     */
    private SoccerPlayer player;

    /*********
     * Lifecycle
     **********/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_details);

        this.backgroundImage = findViewById(R.id.img_background);
        // Glide loads the drawable into the background view, tied to this activity's lifecycle.
        Glide.with(this).load(R.drawable.background_four).into(this.backgroundImage);

        this.btnBack = findViewById(R.id.btnBack);

        // Back is wired before the player lookup, so the user can leave even when no player is
        // found and nothing else gets bound.
        this.btnBack.setOnClickListener(this);

        // The extra is a SendData whose data field carries the player id as text.
        SendData data = (SendData) getIntent().getExtras().get("SEND_PLAYER_DETAILS");

        if (data != null && data.data != null) {
            // Linear search of the human team; the id string is parsed on each pass, so an extra
            // of "42" selects the player whose id is 42.
            for (SoccerPlayer player : MainActivity.player.currentLeague.getHumanTeam().getPlayers()) {
                if (player.getPlayerId() == Long.parseLong(data.data)) {
                    // The loop variable shadows the field, so the explicit this is what stores the
                    // match.
                    this.player = player;
                    break;
                }
            }
        }

        if (this.player != null) {
            // Views are bound only with a player present, because loadFields ends in updateUi,
            // which reads the player.
            this.loadFields();
        }
    }

    /*********
     * UI
     **********/
    private void loadFields() {
        this.imgFace = findViewById(R.id.imgFace);
        this.imgEditName = findViewById(R.id.ivEditPlayerName);
        this.txtName = findViewById(R.id.txtPlayerName);
        this.txtWage = findViewById(R.id.txtWage);
        this.txtGoals = findViewById(R.id.txtGoalsScored);
        this.txtHealth = findViewById(R.id.txtInjury);
        this.txtPosition = findViewById(R.id.txtPosition);
        this.txtTrainingLevelControl = findViewById(R.id.txtTrainingLevelControl);
        this.txtTrainingLevelAgression = findViewById(R.id.txtTrainingLevelAgression);
        this.txtTrainingLevelFitness = findViewById(R.id.txtTrainingLevelFitness);
        this.txtTrainingLevelMarking = findViewById(R.id.txtTrainingLevelMarking);
        this.txtTrainingLevelTackling = findViewById(R.id.txtTrainingLevelTackling);
        this.txtTrainingLevelShooting = findViewById(R.id.txtTrainingLevelShooting);
        this.txtTrainingLevelPassing = findViewById(R.id.txtTrainingLevelPassing);
        this.txtTrainingLevelGoalkeeper = findViewById(R.id.txtTrainingLevelGoalkeeper);
        this.progressBarAgression = findViewById(R.id.agressionBar);
        this.progressBarFitness = findViewById(R.id.fitnessBar);
        this.progressBarMarking = findViewById(R.id.markingBar);
        this.progressBarTackling = findViewById(R.id.tacklingBar);
        this.progressBarControl = findViewById(R.id.controlBar);
        this.progressBarShooting = findViewById(R.id.shootingBar);
        this.progressBarPassing = findViewById(R.id.passingBar);
        this.progressBarGoalkeeper = findViewById(R.id.goalkeeperBar);
        this.btnTrainingLevelControlMinus = findViewById(R.id.btnControlMinus);
        this.btnTrainingLevelControlPlus = findViewById(R.id.btnControlPlus);
        this.btnTrainingLevelAgressionMinus = findViewById(R.id.btnAgressionMinus);
        this.btnTrainingLevelAgressionPlus = findViewById(R.id.btnAgressionPlus);
        this.btnTrainingLevelFitnessMinus = findViewById(R.id.btnFitnessMinus);
        this.btnTrainingLevelFitnessPlus = findViewById(R.id.btnFitnessPlus);
        this.btnTrainingLevelGoalkeeperMinus = findViewById(R.id.btnGoalkeeperMinus);
        this.btnTrainingLevelGoalkeeperPlus = findViewById(R.id.btnGoalkeeperPlus);
        this.btnTrainingLevelShootingPlus = findViewById(R.id.btnShootingPlus);
        this.btnTrainingLevelShootingMinus = findViewById(R.id.btnShootingMinus);
        this.btnTrainingLevelPassingPlus = findViewById(R.id.btnPassingPlus);
        this.btnTrainingLevelPassingMinus = findViewById(R.id.btnPassingMinus);
        this.btnTrainingLevelTacklingPlus = findViewById(R.id.btnTacklingPlus);
        this.btnTrainingLevelTacklingMinus = findViewById(R.id.btnTacklingMinus);
        this.btnTrainingLevelMarkingPlus = findViewById(R.id.btnMarkingPlus);
        this.btnTrainingLevelMarkingMinus = findViewById(R.id.btnMarkingMinus);
        this.btnSetWage = findViewById(R.id.btnSetWage);

        this.btnSetWage.setOnClickListener(this);
        this.imgEditName.setOnClickListener(this);
        this.btnTrainingLevelControlMinus.setOnClickListener(this);
        this.btnTrainingLevelControlPlus.setOnClickListener(this);
        this.btnTrainingLevelAgressionMinus.setOnClickListener(this);
        this.btnTrainingLevelAgressionPlus.setOnClickListener(this);
        this.btnTrainingLevelFitnessMinus.setOnClickListener(this);
        this.btnTrainingLevelFitnessPlus.setOnClickListener(this);
        this.btnTrainingLevelTacklingMinus.setOnClickListener(this);
        this.btnTrainingLevelTacklingPlus.setOnClickListener(this);
        this.btnTrainingLevelMarkingMinus.setOnClickListener(this);
        this.btnTrainingLevelMarkingPlus.setOnClickListener(this);
        this.btnTrainingLevelShootingMinus.setOnClickListener(this);
        this.btnTrainingLevelShootingPlus.setOnClickListener(this);
        this.btnTrainingLevelPassingMinus.setOnClickListener(this);
        this.btnTrainingLevelPassingPlus.setOnClickListener(this);
        this.btnTrainingLevelGoalkeeperMinus.setOnClickListener(this);
        this.btnTrainingLevelGoalkeeperPlus.setOnClickListener(this);
        // All bars share a 0..15 scale; ProgressBar clamps any progress above its maximum, so a
        // larger value shows as a full bar.
        this.progressBarAgression.setMax(15);
        this.progressBarControl.setMax(15);
        this.progressBarFitness.setMax(15);
        this.progressBarGoalkeeper.setMax(15);
        this.progressBarMarking.setMax(15);
        this.progressBarTackling.setMax(15);
        this.progressBarPassing.setMax(15);
        this.progressBarShooting.setMax(15);

        // First draw of the player's data once every view is found and wired.
        this.updateUi();
    }

    @Override
    public void onClick(View v) {
        // Each branch changes at most one thing; the redraw after the switch shows the result.
        // Clicks that only open a dialog also redraw, which does no harm. Back leaves without a
        // redraw, since with no matching player nothing was bound.
        switch (v.getId()) {
            case R.id.btnAgressionMinus:
                // What each training setter does to the stored level is decided by SoccerPlayer;
                // this screen only shows the resulting value afterwards.
                this.player.setAgressionTrainingMinus();
                break;
            case R.id.btnAgressionPlus:
                this.player.setAgressionTrainingPlus();
                break;
            case R.id.btnBack:
                goBack();
                return;
            case R.id.btnControlMinus:
                this.player.setControlTrainingMinus();
                break;
            case R.id.btnControlPlus:
                this.player.setControlTrainingPlus();
                break;
            case R.id.btnFitnessMinus:
                this.player.setFitnessTrainingMinus();
                break;
            case R.id.btnFitnessPlus:
                this.player.setFitnessTrainingPlus();
                break;
            case R.id.btnGoalkeeperMinus:
                this.player.setGoalkeeperTrainingMinus();
                break;
            case R.id.btnGoalkeeperPlus:
                this.player.setGoalkeeperTrainingPlus();
                break;
            case R.id.btnMarkingMinus:
                this.player.setMarkingTrainingMinus();
                break;
            case R.id.btnMarkingPlus:
                this.player.setMarkingTrainingPlus();
                break;
            case R.id.btnPassingMinus:
                this.player.setPassingTrainingMinus();
                break;
            case R.id.btnPassingPlus:
                this.player.setPassingTrainingPlus();
                break;
            case R.id.btnSetWage:
                // The wage dialog saves and redraws on its own OK button, so the redraw after this
                // switch shows the unchanged wage.
                this.showSetWageDialog();
                break;
            case R.id.btnShootingMinus:
                this.player.setShootingTrainingMinus();
                break;
            case R.id.btnShootingPlus:
                this.player.setShootingTrainingPlus();
                break;
            case R.id.btnTacklingMinus:
                this.player.setTacklingTrainingMinus();
                break;
            case R.id.btnTacklingPlus:
                this.player.setTacklingTrainingPlus();
                break;
            case R.id.ivEditPlayerName:
                // Like the wage dialog, the rename applies only later, when its OK handler passes
                // validation.
                this.openEditName();
                break;
        }
        // Runs after every other click, so any new branch added above is shown without extra code.
        this.updateUi();
    }

    private void openEditName() {
        try {
            // A fresh Dialog is built on every tap, so each opening starts from the player's
            // current name.
            final Dialog d = new Dialog(this);
            d.setTitle("");
            d.setCancelable(true);

            d.setContentView(R.layout.dialog_edit_player_name);
            // A transparent window background lets the custom layout's own shape show without the
            // default dialog frame.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The keyboard is asked to appear at once, since the only input is the name field.
            d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            Button btnOk = d.findViewById(R.id.btnOk);
            final EditText input = d.findViewById(R.id.player_name);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            // The field starts with the full current name, not the shortened form shown on screen.
            input.setText(this.player.getName());
            // Limits typed input to 20 characters.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newName = input.getText().toString();
                    // A name that fails UiHelper's check leaves the dialog open and the player
                    // untouched; this code shows no message for it.
                    if (UiHelper.verifyPlayerName(newName)) {
                        // The dialog is closed first, then the name is stored and the screen
                        // redrawn so the new short form appears.
                        d.cancel();
                        PlayerDetailsActivity.this.player.setName(newName);
                        PlayerDetailsActivity.this.updateUi();
                    }
                }
            });

            d.show();
        } catch (Exception ex) {
            // Any failure while building or showing the dialog, such as a view missing from the
            // layout, is logged and replaced by a generic error dialog.
            ExceptionManager.logException(ex);
            UiHelper.showInfoOkDialog(this, this.getString(R.string.error_title), this.getString(R.string.error_message));
        }
    }

    private void showSetWageDialog() {
        try {
            final Dialog d = new Dialog(this);
            d.setTitle("");
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            d.setContentView(R.layout.dialog_set_wage);

            Button btnOk = d.findViewById(R.id.btnOk);
            Button btnCancel = d.findViewById(R.id.btnCancel);

            final NumberPicker np = d.findViewById(R.id.numberPicker);
            // The picker works in hundreds: positions 1 to 150 stand for wages 100 to 15000
            // through the formatter below.
            np.setMaxValue(150);
            np.setMinValue(1);
            // Without wrapping, scrolling stops at the ends instead of jumping from 150 back to 1.
            np.setWrapSelectorWheel(false);
            // Integer division rounds the current wage down to a picker step, e.g. a wage of 1250
            // starts the picker at 12, shown as 1200.
            np.setValue(this.player.getWage() / 100);

            NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Display text only: position 12 is shown as "1200", while getValue still
                    // returns 12.
                    return "" + value * 100;
                }
            };
            np.setFormatter(formatter);

            // Reads NumberPicker's private inner text field by reflection and clears its input
            // filters, so the picker's own filter no longer limits what is typed there; if the
            // field cannot be found, the exception falls through to the catch below.
            Field f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText inputText = (EditText) f.get(np);
            inputText.setFilters(new InputFilter[0]);

            // Set a value change listener for NumberPicker
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                    // Landing on 150 snaps the wheel back to the previous value, so a value can
                    // never stay at the top step.
                    if (newVal == 150) {
                        picker.setValue(oldVal);
                    }
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (np.getValue() > 0) {
                        // The saved wage is the picker step times 100, so 12 becomes 1200 and
                        // every wage set here is a multiple of 100.
                        PlayerDetailsActivity.this.player.setWage(np.getValue() * 100);
                        PlayerDetailsActivity.this.updateUi();
                        // The redraw happens before dismissing, while the dialog is still on
                        // screen over the updated labels.
                        d.dismiss();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog, leaving the player's wage as it was.
                    d.dismiss();
                }
            });

            d.show();
        } catch (Exception ex) {
            // Same handling as in openEditName: log, then tell the user with the shared error
            // strings.
            ExceptionManager.logException(ex);
            UiHelper.showInfoOkDialog(this, this.getString(R.string.error_title), this.getString(R.string.error_message));
        }
    }

    private void updateUi() {
        // The face drawable is chosen by ElementGenerator from the player object.
        this.imgFace.setImageResource(ElementGenerator.getFaceFromPlayer(this.player));
        // Shows the raw wage followed by the currency and per-week strings, e.g. 1200 plus the
        // currency text, a slash and the week text.
        this.txtWage.setText(this.player.getWage() + this.getString(R.string.currency) + "/" + this.getString(R.string.week));
        // Shows the first letter of the first word and the whole second word of the name, e.g.
        // "Ann Lee" becomes "A. Lee".
        this.txtName.setText(this.player.getName().split(" ")[0].charAt(0) + ". " + this.player.getName().split(" ")[1]);
        this.txtGoals.setText(this.player.getGoalsScored() + " " + this.getString(R.string.goals_scored));

        // A positive count of injury weeks shows that count with the injured text; zero or fewer
        // shows the healthy text.
        if (this.player.getInjuryWeeksLeft() > 0) {
            this.txtHealth.setText(this.player.getInjuryWeeksLeft() + " " + this.getString(R.string.injured));
        } else {
            this.txtHealth.setText(this.getString(R.string.healthy));
        }

        // Appends the readable happiness to whichever health text was just set, by reading it back
        // from the view, giving "<health>, <happiness>".
        this.txtHealth.setText(this.txtHealth.getText().toString() + ", " + this.player.getHapinessReadable(this));

        // The stored position value is turned into display text by ElementGenerator.
        this.txtPosition.setText(ElementGenerator.getPositionReadable(this, this.player.getPosition()));
        // Training levels are shown as plain numbers; concatenating with "" converts them to text.
        this.txtTrainingLevelAgression.setText(this.player.getAgressionTraining() + "");
        this.txtTrainingLevelFitness.setText(this.player.getFitnessTraining() + "");
        this.txtTrainingLevelGoalkeeper.setText(this.player.getGoalkeeperTraining() + "");
        this.txtTrainingLevelMarking.setText(this.player.getMarkingTraining() + "");
        this.txtTrainingLevelPassing.setText(this.player.getPassingTraining() + "");
        this.txtTrainingLevelShooting.setText(this.player.getShootingTraining() + "");
        this.txtTrainingLevelTackling.setText(this.player.getTacklingTraining() + "");
        this.txtTrainingLevelControl.setText(this.player.getControlTraining() + "");
        // The cast drops any fraction, so a skill of 7.8 fills 7 of the bar's 15 steps.
        this.progressBarAgression.setProgress((int) this.player.getAgressionSkill());
        this.progressBarFitness.setProgress((int) this.player.getFitnessSkill());
        this.progressBarGoalkeeper.setProgress((int) this.player.getGoalkeeperSkill());
        this.progressBarMarking.setProgress((int) this.player.getMarkingSkill());
        this.progressBarTackling.setProgress((int) this.player.getTacklingSkill());
        this.progressBarPassing.setProgress((int) this.player.getPassingSkill());
        this.progressBarShooting.setProgress((int) this.player.getShootingSkill());
        this.progressBarControl.setProgress((int) this.player.getControlSkill());
    }
}
