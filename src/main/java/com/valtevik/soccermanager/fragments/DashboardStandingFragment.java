/*
 * Shows the current league's table and its three top scorers. The table is filled by giving the
 * list a new StandingAdapter, and updateUi repeats only that step, so the scorers are set once,
 * when the view is created. If reading the scorers fails while the static player or league is
 * null, the saved game is reloaded from preferences and the database. If that also fails, the
 * error is logged and UiHelper shows an error and restarts.
 */
package com.valtevik.soccermanager.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.adapters.StandingAdapter;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.ui.BaseFragment;
import com.valtevik.soccermanager.ui.UiHelper;
import com.valtevik.soccermanager.utils.DatabaseManager;
import com.valtevik.soccermanager.utils.ExceptionManager;
import com.valtevik.soccermanager.utils.PreferencesDataManager;

public class DashboardStandingFragment extends BaseFragment {

    private ListView listStanding;

    private TextView txtTopScorer1;
    private TextView txtTopScorer2;
    private TextView txtTopScorer3;

    private TextView txtTopScorerName1;
    private TextView txtTopScorerName2;
    private TextView txtTopScorerName3;

    public DashboardStandingFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard_standing, container, false);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        listStanding = view.findViewById(R.id.list_standing_dashboard);

        // The list is filled before the scorer views are bound, since populateList uses only
        // listStanding.
        populateList();

        txtTopScorer1 = view.findViewById(R.id.txt_top_scorer_1);
        txtTopScorer2 = view.findViewById(R.id.txt_top_scorer_2);
        txtTopScorer3 = view.findViewById(R.id.txt_top_scorer_3);

        txtTopScorerName1 = view.findViewById(R.id.txt_top_scorer_1_name);
        txtTopScorerName2 = view.findViewById(R.id.txt_top_scorer_2_name);
        txtTopScorerName3 = view.findViewById(R.id.txt_top_scorer_3_name);

        populateTopScorers();
    }

    private void populateTopScorers() {
        try {

            // Indices 0, 1 and 2 rank first through third. If a later player is null, the labels
            // already set keep their text and the rest stay unchanged.
            SoccerPlayer player1 = MainActivity.player.currentLeague.getTopScorer(0);
            SoccerPlayer player2 = MainActivity.player.currentLeague.getTopScorer(1);
            SoccerPlayer player3 = MainActivity.player.currentLeague.getTopScorer(2);

            // One goal uses the player_goal_scored string; any other count uses player_goals_scored.
            txtTopScorer1.setText(player1.getGoalsScored() + " " + (player1.getGoalsScored()==1?getString(R.string.player_goal_scored):getString(R.string.player_goals_scored)));
            txtTopScorer2.setText(player2.getGoalsScored() + " " + (player2.getGoalsScored()==1?getString(R.string.player_goal_scored):getString(R.string.player_goals_scored)));
            txtTopScorer3.setText(player3.getGoalsScored() + " " + (player3.getGoalsScored()==1?getString(R.string.player_goal_scored):getString(R.string.player_goals_scored)));

            txtTopScorerName1.setText(player1.getName());
            txtTopScorerName2.setText(player2.getName());
            txtTopScorerName3.setText(player3.getName());
        }catch(Exception e){
            // When the game state exists, the failure is only logged to Crashlytics. The restore
            // path runs only when the player or its league is null.
            if(MainActivity.player != null && MainActivity.player.currentLeague != null){
                Crashlytics.log(e.toString());
            } else {
                //try to restore game
                try {
                    restoreGame();
                } catch (Exception e1){
                    ExceptionManager.logException(e1);
                    // A failed restore leaves no usable game, so the error is shown and the app
                    // restarts.
                    UiHelper.showErrorAndRestart(getActivity());
                }
            }
        }
    }

    private void restoreGame() throws Exception {
        // If any step below throws, hideProgressDialog is skipped and the exception passes to the
        // caller's catch.
        UiHelper.showProgressDialog(getActivity(), getString(R.string.loading_title), getString(R.string.loading_text));
        ElementGenerator.id = PreferencesDataManager.getId(getActivity().getApplicationContext());
        MainActivity.player = DatabaseManager.restoreGame(getActivity().getApplicationContext());
        MainActivity.difficulty = PreferencesDataManager.getDifficulty(getActivity().getApplicationContext());
        MainActivity.player.enableImmersiveMode = PreferencesDataManager.getImmersiveEnabled(getActivity());
        if(MainActivity.player != null){
            MainActivity.player.currentLeague.updateReferences(); // update league references
        }
        UiHelper.hideProgressDialog();
    }


    private void populateList() {
        try {
            // A new adapter is built on each call instead of refreshing the old one. If this
            // fails, the error is only logged and the list keeps its previous adapter.
            StandingAdapter adapter = new StandingAdapter(getContext());
            listStanding.setAdapter(adapter);
        }catch(Exception e){
            ExceptionManager.logException(e);
        }
    }

    @Override
    public void updateUi() {
        // Only the table is refreshed here. The top scorers keep the values set in onViewCreated.
        populateList();
    }

}
