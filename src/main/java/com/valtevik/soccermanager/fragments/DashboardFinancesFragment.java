/*
 * Shows the human team's finances and lets the user change its training costs. updateUi reads the
 * last human match income, advertising profit, training costs, wages and cash from the shared
 * MainActivity.player league state and writes them with the currency suffix into the text views
 * that onViewCreated looks up. It runs after the views are bound and again on every onStart. The
 * training costs button opens a dialog whose number picker works in steps of 1000. Confirming the
 * dialog writes the new cost back to the team and refreshes the figures straight away.
 */
package com.valtevik.soccermanager.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.sim.Match;
import com.valtevik.soccermanager.ui.BaseFragment;
import com.valtevik.soccermanager.ui.UiHelper;
import com.valtevik.soccermanager.utils.ExceptionManager;

import java.lang.reflect.Field;

/**
 * Fragment which displays information to the user
 * regarding the team's finances, through textviews
 * that are setText() on demand
 */

public class DashboardFinancesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These stay null until onViewCreated binds them, which is why updateUi checks each one before
     * setting its text.
     */
    private TextView txtIncome, txtAdverts, txtBalance, txtTrainingCosts, txtWages, txtTotalCash;
    private Button btnChangeTrainingCosts;

    /********************************************************************************************
     * Dashboard Finances Constructor
     ********************************************************************************************/
    public DashboardFinancesFragment() {
    }

    /********************************************************************************************
     * Dashboard Finances LifeCycle
     ********************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment
        // framework adds it itself.
        return inflater.inflate(R.layout.fragment_dashboard_finances, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing here picks up changes made to the shared league state while the fragment was
        // not visible, such as a match played or a cost changed.
        updateUi();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtIncome = view.findViewById(R.id.last_match_income_dashboard);
        txtAdverts = view.findViewById(R.id.adverts_finances_dashboard);
        txtBalance = view.findViewById(R.id.weekly_balance_finances_dashboard);
        txtTrainingCosts = view.findViewById(R.id.training_costs_finances_dashboard);
        txtWages = view.findViewById(R.id.wages_finances_dashboard);
        txtTotalCash = view.findViewById(R.id.total_cash_finances);
        btnChangeTrainingCosts = (Button)  view.findViewById(R.id.btnChangeTrainingCosts);
        btnChangeTrainingCosts.setOnClickListener(this);
        // The first refresh happens as soon as the views exist, so the figures show even before
        // onStart.
        updateUi();
    }

    /********************************************************************************************
     * Dashboard Finances Section UI
     ********************************************************************************************/
    @Override
    public void updateUi() {
        // Any exception from the league or team lookups is logged and swallowed, which leaves the
        // text views as they were.
        try {
            super.updateUi();
            // There is no last human match in week 1: its income counts as 0.
            Match last = MainActivity.player.currentLeague.getLastHumanMatch();
            int income = last == null ? 0 : last.getIncomeGenerated();
            int ads = MainActivity.player.currentLeague.getHumanTeam().getAdvertisingProfit();
            int training = MainActivity.player.currentLeague.getHumanTeam().getTrainingCosts();
            int wages = MainActivity.player.currentLeague.getHumanTeam().getWages();

            // Each view is checked separately because updateUi can be called, through the base
            // class, before onViewCreated has bound any of them.
            if (txtIncome != null)
                txtIncome.setText(income + getString(R.string.currency));
            if (txtAdverts != null)
                txtAdverts.setText(ads + getString(R.string.currency));
            if (txtTrainingCosts != null)
                txtTrainingCosts.setText(training + getString(R.string.currency));
            if (txtWages != null)
                txtWages.setText(wages + getString(R.string.currency));
            // The weekly balance is worked out here and not read from the model, for example 5000
            // income + 2000 adverts - 3000 training - 1500 wages = 2500.
            if (txtBalance != null)
                txtBalance.setText((income + ads - training - wages) + getString(R.string.currency));
            if (txtTotalCash != null)
                txtTotalCash.setText(MainActivity.player.currentLeague.getHumanTeam().getCash() + getString(R.string.currency));
        } catch (Exception e) {
            ExceptionManager.logException(e);
        }
    }


    /********************************************************************************************
     * Dashboard Finances Logic
     ********************************************************************************************/
    @Override
    public void onClick(View view) {
        // Only the training costs button is registered with this listener; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.btnChangeTrainingCosts:{
                showTrainingCostsDialog();
                break;
            }
            default:
                break;
        }
    }

    /********************************************************************************************
     * Training Costs Dialog UI
     ********************************************************************************************/
    private void showTrainingCostsDialog() {
        try {
            // The transparent window background lets the dialog layout draw its own frame.
            final Dialog d = new Dialog(getActivity());
            d.setTitle("");
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_training_costs);
            Button btnOk = d.findViewById(R.id.btnOk);
            Button btnCancel = d.findViewById(R.id.btnCancel);
            final NumberPicker np = d.findViewById(R.id.numberPicker);
            // The picker holds thousands, not raw currency: index 0 stands for 0 and index 11 for
            // 11000.
            np.setMaxValue(11);
            np.setMinValue(0);
            np.setWrapSelectorWheel(false);

            NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // The shown label is the index times 1000, so index 3 displays "3000".
                    return ""+value*1000;
                }
            };
            np.setFormatter(formatter);


            // Reflection reaches the picker's internal edit field and clears its input filters, so
            // typed text is no longer limited by the picker's built-in filter. This throws if the
            // field is not found, and the catch below then shows the error dialog.
            Field f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText inputText = (EditText)f.get(np);
            inputText.setFilters(new InputFilter[0]);

            // Integer division drops any part below 1000, so a stored cost of 2500 opens at index
            // 2, shown as 2000.
            np.setValue(MainActivity.player.currentLeague.getHumanTeam().getTrainingCosts()/1000);

            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                    // Moving onto 11 snaps back to the previous value. The highest value that can
                    // be kept is therefore 10, which means 10000.
                    if (newValue == 11) {
                        numberPicker.setValue(oldValue);
                    }
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // The picked index is turned back into currency, so index 4 stores 4000. The
                    // UI is refreshed before the dialog closes.
                    MainActivity.player.currentLeague.getHumanTeam().setTrainingCosts(np.getValue()*1000);
                    updateUi();
                    d.dismiss();
                }
            });

            // dismiss dialog
            btnCancel.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });

            d.show();

        } catch (Exception e) {
            // Failures while building the dialog are logged and the user sees a generic error
            // dialog instead.
            ExceptionManager.logException(e);
            UiHelper.showInfoOkDialog(getContext(), getString(R.string.error_title), getString(R.string.error_message));
        }
    }


}
