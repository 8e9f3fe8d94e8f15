/*
 * Shows the human team's stadium capacity, ticket price and construction state, and lets the user
 * change the ticket price or order new stands through two modal dialogs. Every value is read from
 * and written to the team reached through the static MainActivity.player.currentLeague, so the
 * fragment keeps no game state of its own. Each dialog's OK handler writes to the team and then
 * calls updateUi, which re-reads all values, so the dashboard shows the change before the dialog
 * closes. The build dialog opens only when no construction is running.
 */
package com.valtevik.soccermanager.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.ui.BaseFragment;
import com.valtevik.soccermanager.ui.UiHelper;
import com.valtevik.soccermanager.utils.Constants;
import com.valtevik.soccermanager.utils.ExceptionManager;

public class DashboardStadiumFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These view references are bound in onViewCreated and stay null before that, which is why
     * updateUi checks each one.
     */
    private TextView txtCapacity;
    private TextView txtTicketPrice;
    private TextView txtConstuctionWeeks;
    private TextView txtUnderConstruction;
    private Button btnBuildStadium;
    private Button btnChangeTicketPrice;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * exist.
     */
    public DashboardStadiumFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard_stadium, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtCapacity = view.findViewById(R.id.capacity_stadium_dashboard);
        txtTicketPrice = view.findViewById(R.id.ticket_stadium_dashboard);
        txtConstuctionWeeks = view.findViewById(R.id.construction_weeks);
        txtUnderConstruction = view.findViewById(R.id.stadium_under_construction);

        btnBuildStadium = view.findViewById(R.id.btnBuildStadium);
        btnBuildStadium.setOnClickListener(this);

        btnChangeTicketPrice = view.findViewById(R.id.btnTicketPrice);
        btnChangeTicketPrice.setOnClickListener(this);

        // First fill of the labels as soon as the views are bound.
        updateUi();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshes on every start, so values changed elsewhere while the fragment was stopped are
        // shown.
        updateUi();
    }

    @Override
    public void updateUi() {
        // Any exception here, such as one from a null player or league, is logged and the labels
        // keep their previous text.
        try {
            super.updateUi();

            int capacity = MainActivity.player.currentLeague.getHumanTeam().getStandCapacity();
            int ticketPrice = MainActivity.player.currentLeague.getHumanTeam().getTicketPrice();
            // The null checks let updateUi run before onViewCreated has bound the views without
            // failing.
            if (txtTicketPrice != null) {
                // The currency string is appended with no space. A price of 25 shows as 25
                // followed directly by that string.
                txtTicketPrice.setText(ticketPrice + getString(R.string.currency));
            }
            if (txtCapacity != null) {
                txtCapacity.setText(capacity + "");
            }
            // Both construction labels are shown only while the weeks left are positive. With 3
            // weeks left, the text is "3 " plus the weeks_left string. Zero or less hides both
            // with GONE, so they take no layout space.
            if (MainActivity.player.currentLeague.getHumanTeam().getWeeksLeftUnderConstruction() > 0) {
                if (txtUnderConstruction != null) {
                    txtUnderConstruction.setVisibility(View.VISIBLE);
                }
                if (txtConstuctionWeeks != null) {
                    txtConstuctionWeeks.setVisibility(View.VISIBLE);
                    txtConstuctionWeeks.setText(MainActivity.player.currentLeague.getHumanTeam().getWeeksLeftUnderConstruction() + " " + getString(R.string.weeks_left));
                }
            } else {
                if (txtUnderConstruction != null) {
                    txtUnderConstruction.setVisibility(View.GONE);
                }
                if (txtConstuctionWeeks != null) {
                    txtConstuctionWeeks.setVisibility(View.GONE);
                }
            }
        }catch(Exception e){
            ExceptionManager.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btnBuildStadium:
                // Only one construction may run at a time. While one is running, the user gets an
                // info dialog instead of the build dialog.
                if(MainActivity.player.currentLeague.getHumanTeam().getWeeksLeftUnderConstruction() > 0) {
                    UiHelper.showInfoOkDialog(getContext(), getString(R.string.stadium_already_under_construction_title), getString(R.string.stadium_already_under_construction_text));
                }else {
                    showBuildStadiumDialog();
                }
                break;
            case R.id.btnTicketPrice:
                showTicketPriceChangeDialog();
                break;
            default:break;
        }
    }

    private void showTicketPriceChangeDialog() {
        try {
            final Dialog d = new Dialog(getActivity());
            d.setTitle("");
            d.setContentView(R.layout.dialog_ticket_price);
            // The transparent window background lets the layout's own background show through.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button btnOk = d.findViewById(R.id.btnOk);
            Button btnCancel = d.findViewById(R.id.btnCancel);

            final NumberPicker np = d.findViewById(R.id.numberPicker);

            // Wrapping is off, so scrolling stops at 0 and TICKET_PRICE_MAX instead of jumping
            // from one end to the other.
            np.setMaxValue(Constants.TICKET_PRICE_MAX);
            np.setMinValue(0);

            np.setWrapSelectorWheel(false);

            // The picker starts at the current price. With wrapping off, NumberPicker clamps a
            // stored price outside 0..TICKET_PRICE_MAX to that range.
            np.setValue(MainActivity.player.currentLeague.getHumanTeam().getTicketPrice());

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new price is written only on OK. Cancel closes the dialog and leaves the
                    // team unchanged.
                    MainActivity.player.currentLeague.getHumanTeam().setTicketPrice(np.getValue());
                    updateUi();
                    d.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });

            d.show();
        }catch(Exception e){
            // A failure while building the dialog is logged and reported to the user with the
            // generic error dialog.
            ExceptionManager.logException(e);
            UiHelper.showInfoOkDialog(getContext(), getString(R.string.error_title), getString(R.string.error_message));
        }
    }

    private void showBuildStadiumDialog(){

        try {
            final Dialog d = new Dialog(getActivity());
            d.setTitle("");
            d.setContentView(R.layout.dialog_build_stadium);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button btnOk = d.findViewById(R.id.btnOk);
            Button btnCancel = d.findViewById(R.id.btnCancel);

            final TextView txtPrice = d.findViewById(R.id.total_price_construction_dialog);
            // The price label starts at 0 to match the picker's starting index of 0.
            txtPrice.setText(getString(R.string.total_price) + " 0" + getString(R.string.currency));
            final NumberPicker np = d.findViewById(R.id.numberPicker);

            np.setMaxValue(Constants.stadiumStandingMax);
            np.setMinValue(0);
            // The limit in force is 8, the last value set. Indices 0..8 map one to one onto the
            // nine displayed labels.
            np.setMaxValue(8);
            np.setWrapSelectorWheel(false);
            // The label at index i reads i × 1000 seats.
            np.setDisplayedValues(new String[]{"0", "1000", "2000", "3000", "4000", "5000", "6000", "7000", "8000"});
            np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                    // Cost is index × STADIUM_PRICE, so index 3 shows 3 × STADIUM_PRICE. The text
                    // turns red when the cost exceeds the team's cash and black otherwise. The
                    // colour is only a hint, since OK stays enabled.
                    txtPrice.setText(getString(R.string.total_price) + " " + numberPicker.getValue() * Constants.STADIUM_PRICE + getString(R.string.currency));
                    if (numberPicker.getValue() * Constants.STADIUM_PRICE > MainActivity.player.currentLeague.getHumanTeam().getCash()) {
                        txtPrice.setTextColor(Color.RED);
                    } else {
                        txtPrice.setTextColor(Color.BLACK);
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is turned into seats, so index 2 requests 2000. The UI refreshes
                    // and the dialog closes only when standConstruction returns true. On false,
                    // the dialog stays open with its current choice.
                    if (MainActivity.player.currentLeague.getHumanTeam().standConstruction(np.getValue() * 1000)) {
                        updateUi();
                        d.dismiss();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });

            d.show();
        }catch(Exception e){
            ExceptionManager.logException(e);
            UiHelper.showInfoOkDialog(getContext(), getString(R.string.error_title), getString(R.string.error_message));
        }
    }
}
