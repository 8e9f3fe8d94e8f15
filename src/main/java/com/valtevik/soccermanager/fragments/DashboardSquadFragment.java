/*
 * Shows the human team's squad list, team morale and current formation, and lets the user change
 * the line-up. Tapping a player opens a dialog that either goes to that player's details screen or
 * opens a second dialog to swap them with another squad member. The formation button opens a
 * spinner of six formations. Every change is written straight to the team in the shared
 * MainActivity.player league state, and updateUi then rebuilds the list adapter and the formation
 * label. updateUi also runs after the views are bound and on every onStart.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.activities.PlayerDetailsActivity;
import com.valtevik.soccermanager.adapters.SquadAdapter;
import com.valtevik.soccermanager.enums.PlayerPosition;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.ui.BaseFragment;
import com.valtevik.soccermanager.ui.NavigationHelper;
import com.valtevik.soccermanager.ui.UiHelper;
import com.valtevik.soccermanager.utils.ExceptionManager;
import com.valtevik.soccermanager.utils.SendData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment which displays information to the user
 * regarding the player roster, positions, squad management, and
 * team moral
 */
public class DashboardSquadFragment extends BaseFragment implements View.OnClickListener{

    /**
     * The squad list is bound in onViewCreated and gets a new SquadAdapter on every refresh.
     */
    private ListView listSquad;
    private Button btnFormation;
    private TextView txtTeamMoral;
    /**
     * The formation labels and their adapter are rebuilt each time the formation dialog opens.
     */
    private List<String> formation;
    private ArrayAdapter<String> formationAdapter;

    /********************************************************************************************
     * Dashboard Squad Constructor
     ********************************************************************************************/
    public DashboardSquadFragment() {
    }

    /********************************************************************************************
     * Dashboard Squad LifeCycle
     ********************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard_squad, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listSquad = view.findViewById(R.id.list_squad_dashboard);
        // The cast assumes the list adapter holds SoccerPlayer items.
        listSquad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // item position is the list adapter selected item
                SoccerPlayer entry = (SoccerPlayer) adapterView.getItemAtPosition(i);
                showPlayerSelectedDialog(entry);
            }
        });

        btnFormation = view.findViewById(R.id.btnFormation);
        btnFormation.setOnClickListener(this);


        txtTeamMoral = view.findViewById(R.id.txt_team_moral);
        // Morale text is set only here, not in updateUi, so it refreshes only when the view is
        // recreated.
        txtTeamMoral.setText(ElementGenerator.getTeamMoralReadable(getContext()));
        updateUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateUi();
    }

    /********************************************************************************************
     * Dashboard Squad Logic
     ********************************************************************************************/
    private void showPlayerSelectedDialog(final SoccerPlayer entry) {
        // This dialog only routes to one of two actions for the tapped player; it changes nothing
        // itself.
        try {
            final Dialog d = new Dialog(getActivity());
            d.setContentView(R.layout.dialog_player_selected);
            d.setTitle("");
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtTitle = d.findViewById(R.id.dialog_player_selected_title);
            txtTitle.setText(entry.getName());

            Button btnReplaceWith = d.findViewById(R.id.btnReplaceWith);
            Button btnPlayerDetails = d.findViewById(R.id.btnPlayerDetails);

            btnReplaceWith.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The replace dialog is built before this one closes; the two dialogs are
                    // independent.
                    showReplaceWithDialog(entry);
                    d.dismiss();
                }
            });

            btnPlayerDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The details screen gets the player id as a string wrapped in SendData under
                    // the key "SEND_PLAYER_DETAILS".
                    HashMap<String, Serializable> sendData = new HashMap<String, Serializable>();
                    sendData.put("SEND_PLAYER_DETAILS", new SendData("" + entry.getPlayerId()));
                    NavigationHelper.Navigate(getActivity(), PlayerDetailsActivity.class, sendData, true);
                    d.dismiss();
                }
            });

            d.show();
        } catch (Exception e) {
            ExceptionManager.logException(e);
            UiHelper.showInfoOkDialog(getContext(), getString(R.string.error_title), getString(R.string.error_message));
        }
    }

    /**
     * Lets the user pick any squad member to swap with entry. The swap is applied only on OK and
     * is checked for injury first.
     */
    private void showReplaceWithDialog(final SoccerPlayer entry) {
        try {
            final Dialog d = new Dialog(getActivity());
            d.setTitle("");
            d.setContentView(R.layout.dialog_replace_player);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtTitle = d.findViewById(R.id.dialog_player_selected_title);
            txtTitle.setText(entry.getName());

            final Button btnOk = d.findViewById(R.id.btnOk);
            Button btnCancel = d.findViewById(R.id.btnCancel);

            // The spinner lists the team's ordered players and shows each one through its
            // toString.
            List<SoccerPlayer> players = MainActivity.player.currentLeague.getHumanTeam().getPlayersOrdered();
            final Spinner spinnerPlayer = d.findViewById(R.id.spinner_player);
            ArrayAdapter playersAdapter = new ArrayAdapter<SoccerPlayer>(getActivity(), android.R.layout.simple_spinner_item, players);
            playersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerPlayer.setAdapter(playersAdapter);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An injured player may only be picked when the tapped player is a substitute.
                    // Otherwise the user sees an explanation and the dialog stays open.
                    if (((SoccerPlayer) spinnerPlayer.getSelectedItem()).getInjuryWeeksLeft() > 0 && entry.getPosition() != PlayerPosition.SUB) {
                        UiHelper.showInfoOkDialog(getActivity(), getString(R.string.dialog_replace_player_title), getString(R.string.dialog_replace_player_injured_text));
                        return;
                    }

                    // The team model performs the swap, and the list is rebuilt before the dialog
                    // closes so it shows the new line-up.
                    MainActivity.player.currentLeague.getHumanTeam().replacePosition(entry, (SoccerPlayer) spinnerPlayer.getSelectedItem());
                    updateUi();
                    d.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });

            d.show();
        } catch (Exception e) {
            ExceptionManager.logException(e);
            UiHelper.showInfoOkDialog(getContext(), getString(R.string.error_title), getString(R.string.error_message));
        }
    }

    /**
     * Errors are logged only, which leaves the previous adapter and label in place.
     */
    private void populateList() {
        try {
            // A new adapter each time picks up the current player order and positions after a swap
            // or a formation change.
            SquadAdapter adapter = new SquadAdapter(getContext());
            listSquad.setAdapter(adapter);
            // The trailing space is part of the button label, matching the padded labels in the
            // formation dialog.
            btnFormation.setText(ElementGenerator.getFormation(getContext(), MainActivity.player.currentLeague.getHumanTeam()) + " ");
        } catch (Exception e) {
            ExceptionManager.logException(e);
        }
    }

    @Override
    public void updateUi() {
        populateList();
    }

    @Override
    public void onClick(View view) {
        // Only the formation button is registered with this listener.
        switch (view.getId()) {
            case R.id.btnFormation: {
                showFormationDialog();
                break;
            }
            default:
                break;
        }
    }

    private void showFormationDialog() {
        try {
            final Dialog d = new Dialog(getActivity());
            d.setTitle("");
            d.setContentView(R.layout.dialog_formation);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button btnOk = d.findViewById(R.id.btnOk);
            Button btnCancel = d.findViewById(R.id.btnCancel);

            final Spinner spinnerFormation = d.findViewById(R.id.spinner_formation);

            // Each label gets three trailing spaces for display. The spaces are trimmed before the
            // choice is stored.
            formation = new ArrayList<>();
            formation.add(getString(R.string.formation_442) + "   ");
            formation.add(getString(R.string.formation_433) + "   ");
            formation.add(getString(R.string.formation_343) + "   ");
            formation.add(getString(R.string.formation_541) + "   ");
            formation.add(getString(R.string.formation_451) + "   ");
            formation.add(getString(R.string.formation_334) + "   ");

            formationAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, formation);
            formationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerFormation.setAdapter(formationAdapter);
            // The starting selection is the index of the team's current formation in this list, as
            // worked out by ElementGenerator.
            spinnerFormation.setSelection(ElementGenerator.getFormationPosition(getContext(), MainActivity.player.currentLeague.getHumanTeam(), formation));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The trimmed label is handed to ElementGenerator, which applies it to the
                    // team. The squad list is then rebuilt to match.
                    ElementGenerator.setFormation(getContext(), spinnerFormation.getSelectedItem().toString().trim(), MainActivity.player.currentLeague.getHumanTeam());
                    updateUi();
                    d.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });

            d.show();
        } catch (Exception e) {
            // Failures while building the dialog are logged and reported with the generic error
            // dialog.
            ExceptionManager.logException(e);
            UiHelper.showInfoOkDialog(getContext(), getString(R.string.error_title), getString(R.string.error_message));
        }
    }
}
