/*
 * Shows the main dashboard: league level, table position, week, points and the teams in the human
 * team's next match. It also offers two actions, playing that match and saving the game.
 * updateLayout reads everything from the shared MainActivity.player league state and runs after
 * onViewCreated, on every onStart and whenever updateUi is called. Playing is blocked while an
 * injured player is in the starting eleven. Saving runs on a background AsyncTask that brackets
 * the work with a progress dialog and then reports success or failure.
 */
package com.valtevik.soccermanager.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.activities.MatchActivity;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.ui.BaseFragment;
import com.valtevik.soccermanager.ui.NavigationHelper;
import com.valtevik.soccermanager.ui.UiHelper;
import com.valtevik.soccermanager.utils.DatabaseManager;
import com.valtevik.soccermanager.utils.ExceptionManager;
import com.valtevik.soccermanager.utils.PreferencesDataManager;

/**
 * Fragment which displays information to the user
 * regarding the team's details, position, points,
 * league, and upcoming fixture information.
 * It also contains interactive elements to take the
 * user to other activities and perform actions:
 *
 * - Play Match Button
 * - Save Game Button
 *
 */

public class DashboardMainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These are null until onViewCreated runs, so updateLayout checks each before use.
     */
    private TextView txtDivision, txtPosition, txtPoints, txtWeek, txtHomeTeam, txtAwayTeam;
    private Button btnProceedToMatch, btnSaveGame;

    /********************************************************************************************
     * Dashboard Main Constructor
     ********************************************************************************************/
    public DashboardMainFragment() {
    }

    /********************************************************************************************
     * Dashboard Main LifeCycle
     ********************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnProceedToMatch = view.findViewById(R.id.btnPlayMatch);
        btnProceedToMatch.setOnClickListener(this);
        btnSaveGame = view.findViewById(R.id.btnSaveGame);
        btnSaveGame.setOnClickListener(this);
        txtDivision = view.findViewById(R.id.league_main_dashboard);
        txtPoints = view.findViewById(R.id.points_main_dashboard);
        txtWeek = view.findViewById(R.id.week_main_dashboard);
        txtPosition = view.findViewById(R.id.position_main_dashboard);
        txtHomeTeam = view.findViewById(R.id.team_home_match);
        txtAwayTeam = view.findViewById(R.id.team_away_match);
        // The layout is filled once here because the views have only just been bound.
        updateLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This refresh runs again on each start, so returning from another screen shows the
        // current week and fixture.
        updateLayout();
    }

    /**
     * Text values are concatenated with "" to turn ints into strings, which avoids setText(int)
     * treating them as resource ids.
     */
    private void updateLayout() {
        try {
            if (txtDivision != null)
                txtDivision.setText("" + MainActivity.player.currentLeague.getLeagueLevel());
            if (txtPosition != null)
                txtPosition.setText("" + MainActivity.player.currentLeague.getHumanTeamPosition());
            if (txtWeek != null)
                txtWeek.setText("" + MainActivity.player.currentLeague.getWeek());
            if (txtPoints != null)
                txtPoints.setText("" + MainActivity.player.currentLeague.getHumanTeam().getPoints());
            if (txtHomeTeam != null)
                txtHomeTeam.setText("" + MainActivity.player.currentLeague.getHumanMatch().getHomeTeam().getName());
            if (txtAwayTeam != null)
                txtAwayTeam.setText("" + MainActivity.player.currentLeague.getHumanMatch().getAwayTeam().getName());

            // getView() is null if this runs without a view; the NullPointerException that follows
            // is caught and logged below.
            ImageView imgHome = getView().findViewById(R.id.img_player_home);
            ImageView imgAway = getView().findViewById(R.id.img_player_away);

            // The human team always gets the blue player drawable, facing right at home and left
            // away. The opponent's drawable comes from its name, with true passed for the home
            // side.
            if (MainActivity.player.currentLeague.getHumanMatch().getHomeTeam().isHuman()) {
                imgHome.setImageResource(R.drawable.player_blue_right);
                imgAway.setImageResource(ElementGenerator.getTeamPlayerDrawableFromName(MainActivity.player.currentLeague.getHumanMatch().getAwayTeam().getName(), false));
            } else {
                imgAway.setImageResource(R.drawable.player_blue_left);
                imgHome.setImageResource(ElementGenerator.getTeamPlayerDrawableFromName(MainActivity.player.currentLeague.getHumanMatch().getHomeTeam().getName(), true));
            }

        } catch (Exception e) {
            ExceptionManager.logException(e);
        }
    }

    /********************************************************************************************
     * Dashboard Main Logic
     ********************************************************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayMatch:
                playMatch();
                break;
            case R.id.btnSaveGame:{
                // Each click builds a new task, because an AsyncTask instance can only be executed
                // once.
                new saveGame().execute();
                break;
            }
        default:
            break;
        }
    }

    private void playMatch() {
        // This checks only injuries in the starting eleven. If there are any, the user gets an
        // explanation dialog and stays on this screen.
        if (!MainActivity.player.currentLeague.getHumanTeam().isInjuredInStartingElevent()) {
            // The match screen opens with the back history cleared, so back cannot return to this
            // dashboard mid-match.
            NavigationHelper.NavigateAndClearHistory(getActivity(), MatchActivity.class);
        } else {
            UiHelper.showInfoOkDialog(getActivity(), getString(R.string.dialog_cant_play_injured_title), getString(R.string.dialog_cant_play_injured_text));
        }
    }


    @Override
    public void updateUi() {
        // The base class hook just reruns updateLayout, so callers outside this fragment get the
        // same refresh.
        updateLayout();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and bracket the save, which runs in
     * doInBackground.
     */
    private class saveGame extends AsyncTask<Void, Void, Void> {
        /**
         * Written by the background thread and read in onPostExecute; AsyncTask orders these, so
         * the UI thread sees the value set during the save.
         */
        boolean error;

        @Override
        protected void onPreExecute() {
            UiHelper.showProgressDialog(getActivity(), getString(R.string.save_game_title), getString(R.string.save_game_text));
            super.onPreExecute();
            // The flag is reset before any background work starts.
            error = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The game, the difficulty and the generator id are saved in this order. If any
                // step throws, the later ones are skipped and error is set.
                DatabaseManager.saveGame(getActivity().getApplicationContext(), MainActivity.player);
                PreferencesDataManager.setDifficulty(getActivity(), MainActivity.difficulty);
                PreferencesDataManager.setId(getActivity().getApplicationContext(), ElementGenerator.id);
            } catch (Exception e) {
                ExceptionManager.logException(e);
                // onPostExecute shows the error dialog on the UI thread when this flag is set.
                error = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!error) {
                UiHelper.showInfoOkDialog(getContext(), getString(R.string.save_game), getString(R.string.game_saved));
            } else {
                UiHelper.showInfoOkDialog(getContext(), getString(R.string.error_title), getString(R.string.error_message));
            }
            // The progress dialog is hidden after the result dialog is shown, whether the save
            // worked or failed.
            UiHelper.hideProgressDialog();
            super.onPostExecute(result);
        }
    }
}
