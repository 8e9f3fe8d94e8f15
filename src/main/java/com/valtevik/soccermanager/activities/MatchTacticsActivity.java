/*
 * Shows the human team's squad during a match and lets the user change formation and team
 * attitude, and make substitutions, through modal dialogs. All reads and writes go through the
 * shared static MainActivity.player.currentLeague, using its human team and human match. Each
 * dialog's OK handler changes that state and then calls updateUi, which rebuilds the squad list
 * and the two button labels. Tapping a squad row opens a player dialog, which leads either to the
 * replacement dialog or to the player details screen. The four dialog builders each catch
 * exceptions, log them and show a generic error dialog.
 */
package com.valtevik.soccermanager.activities;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.adapters.SquadAdapter;
import com.valtevik.soccermanager.enums.PlayerPosition;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.ui.BaseActivity;
import com.valtevik.soccermanager.ui.NavigationHelper;
import com.valtevik.soccermanager.ui.UiHelper;
import com.valtevik.soccermanager.utils.ExceptionManager;
import com.valtevik.soccermanager.utils.SendData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is itself the click listener for the back, formation and attitude buttons; dialog
 * buttons get their own anonymous listeners.
 */
public class MatchTacticsActivity extends BaseActivity implements OnClickListener{
	
     
     //*** Ui Variables ***//
     
     private Button btnTeamAttitude;
     private Button btnFormation;
     private Button btnBack;
     /**
      * Rebuilt each time the formation dialog opens; entries carry three trailing spaces that are
      * trimmed off before the choice is applied.
      */
     private List<String> formation;
     private ListView listSquad;
     /**
      * Rebuilt each time the attitude dialog opens, padded the same way as the formation entries.
      */
     private List<String> teamAttitude;
     /**
      * Assigned and used only inside showFormationDialog.
      */
     private ArrayAdapter<String> formationAdapter;
     private ImageView backgroundImage;
     
         
     //*** Activity Lifecycle Methods ***//
     
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          
          setContentView(R.layout.activity_match_tactics);
          
          backgroundImage=findViewById(R.id.img_background);
          Glide.with(this).load(R.drawable.background_four).into(backgroundImage);
          
          btnBack=findViewById(R.id.btnBack);
          
          btnBack.setOnClickListener(this);
          
          listSquad=findViewById(R.id.list_squad_dashboard);
          
          // The cast expects SquadAdapter to return SoccerPlayer objects from getItem.
          listSquad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

               @Override
               public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    final SoccerPlayer entry= (SoccerPlayer) adapterView.getItemAtPosition(position);
                             
                    showPlayerSelectedDialog(entry);
               }
          });
          
          
          btnFormation=findViewById(R.id.btnFormation);
          btnTeamAttitude=findViewById(R.id.btnTeamAttitude);
          
          btnFormation.setOnClickListener(this);
          btnTeamAttitude.setOnClickListener(this);
 
          // Must run after btnFormation and btnTeamAttitude are bound, because populateList sets
          // their text.
          populateList();
     }
     
 
      
     /**
      * Offers the tapped player two actions: replace them or open their details. The replace
      * option is offered only while substitutions remain.
      */
     private void showPlayerSelectedDialog(final SoccerPlayer entry) {
          try{
               final Dialog dialog = new Dialog(MatchTacticsActivity.this);
               dialog.setTitle("");
               // A transparent window background lets the dialog layout's own background show
               // instead of the default frame.
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
               dialog.setContentView(R.layout.dialog_player_selected);
                          
               TextView txtTitle=dialog.findViewById(R.id.dialog_player_selected_title);
               txtTitle.setText(entry.getName());
               
               Button btnReplaceWith=dialog.findViewById(R.id.btnReplaceWith);
               // GONE hides the button and frees its space, so with 0 subs left only the details
               // button remains.
               if(MainActivity.player.currentLeague.getHumanMatch().getSubsLeft()<1) btnReplaceWith.setVisibility(View.GONE);
               
               Button btnPlayerDetails=dialog.findViewById(R.id.btnPlayerDetails);
               
               btnReplaceWith.setOnClickListener(new OnClickListener() {
                    
                    public void onClick(View v) {
                         // The replacement dialog is shown before this one is dismissed; both are
                         // owned by the activity, not by each other.
                         showReplaceWithDialog(entry);
                         dialog.dismiss();
                    }
               });
       
               btnPlayerDetails.setOnClickListener(new OnClickListener() {
                    
                    public void onClick(View v) {
                         HashMap<String, Serializable> sendData=new HashMap<String,Serializable>();
                         // The player id goes to the details screen as a string wrapped in
                         // SendData under the SEND_PLAYER_DETAILS key.
                         sendData.put("SEND_PLAYER_DETAILS",new SendData(""+entry.getPlayerId()));
                         NavigationHelper.Navigate(MatchTacticsActivity.this, PlayerDetailsActivity.class, sendData, true);
                         dialog.dismiss();
                    }
               });
                    
               dialog.show();
          }catch(Exception e){
               ExceptionManager.logException(e);
               UiHelper.showInfoOkDialog(this, getString(R.string.error_title), getString(R.string.error_message));
          }
          
     }
     

     /**
      * Lets the user pick a replacement for the given player from the whole ordered squad. On OK
      * it swaps positions in the team, then records the substitution on the match.
      */
     private void showReplaceWithDialog(final SoccerPlayer entry) {
          try{
               final Dialog dialog = new Dialog(MatchTacticsActivity.this);
               dialog.setTitle("");        
               dialog.setContentView(R.layout.dialog_replace_player);
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
               TextView txtTitle=dialog.findViewById(R.id.dialog_player_selected_title);
               txtTitle.setText(entry.getName());
               Button btnOk=dialog.findViewById(R.id.btnOk);
               Button btnCancel=dialog.findViewById(R.id.btnCancel);
          
               // The list comes from getPlayersOrdered on the human team, with no filtering here.
               List<SoccerPlayer> players=MainActivity.player.currentLeague.getHumanTeam().getPlayersOrdered();
          
               final Spinner spinnerPlayer=dialog.findViewById(R.id.spinner_player);

               // The platform ArrayAdapter labels each spinner row with the player's toString().
               ArrayAdapter<SoccerPlayer> playersAdapter = new ArrayAdapter<SoccerPlayer>(this,android.R.layout.simple_spinner_item, players);
               playersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
               spinnerPlayer.setAdapter(playersAdapter);
          
               btnOk.setOnClickListener(new OnClickListener() {
               
                    public void onClick(View v) {          
                         // Blocks only when the chosen player has injury weeks left and the
                         // outgoing entry is not a SUB. For example, an injured pick for a starter
                         // shows the injured message and leaves the dialog open, while the same
                         // pick for a SUB goes through.
                         if(((SoccerPlayer)spinnerPlayer.getSelectedItem()).getInjuryWeeksLeft()>0 && entry.getPosition()!=PlayerPosition.SUB){
                              UiHelper.showInfoOkDialog(MatchTacticsActivity.this, getString(R.string.dialog_replace_player_title), getString(R.string.dialog_replace_player_injured_text));
                         }else{
                              // replace one player for another
                              MainActivity.player.currentLeague.getHumanTeam().replacePosition(entry, ((SoccerPlayer)spinnerPlayer.getSelectedItem()));
                              // Runs after replacePosition, passing the incoming player's name
                              // first and the outgoing player's name second.
                              MainActivity.player.currentLeague.getHumanMatch().substitution(getApplicationContext(), ((SoccerPlayer)spinnerPlayer.getSelectedItem()).getName(),entry.getName());
                              // Refreshes the list so the new positions show before the dialog
                              // closes.
                              updateUi();
                    
                              // Close dialog
                              dialog.dismiss();   
                         }         
                    }
               });
          
               btnCancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
               
                         // close the dialog
                         dialog.dismiss();
               
                    }
               });
          
               dialog.show();
          }catch(Exception e){
               ExceptionManager.logException(e);
               UiHelper.showInfoOkDialog(this, getString(R.string.error_title), getString(R.string.error_message));
          }
          
     
     }
     
 
     /**
      * A fresh SquadAdapter is attached on every call, so the list reflects the team state at that
      * moment. A trailing space is appended to each button label.
      */
     private void populateList() {
          SquadAdapter adapter= new SquadAdapter(this);
          listSquad.setAdapter(adapter);
          
          btnFormation.setText(ElementGenerator.getFormation(this, MainActivity.player.currentLeague.getHumanTeam()) +" ");
          btnTeamAttitude.setText(ElementGenerator.getStyle(this, MainActivity.player.currentLeague.getHumanMatch()) +" ");
          
          
     }
 
    
    /**
     * Used by every dialog's OK handler after it changes team or match state.
     */
    public void updateUi() {
         populateList();
    }

    
         
     //*** Ui Listener ***//
     
     public void onClick(View view) {
          // Only the three buttons registered in onCreate route here; any other id falls through
          // the switch with no action.
          switch (view.getId()) {   
          case R.id.btnBack:       
               goBack();
               break;
               
          case R.id.btnFormation:   
               showFormationDialog();
               break;
               
          case R.id.btnTeamAttitude:
               showTeamAttitudeDialog();
               break;     
          }
     }
     
     
     //*** Private Methods ***//
     
     private void showTeamAttitudeDialog() {
          // Builds the attitude picker, preselects the match's current attitude and applies the
          // chosen one on OK. Cancel closes the dialog without changes.
          try{
               final Dialog dialog = new Dialog(MatchTacticsActivity.this);
               dialog.setTitle("");
               dialog.setContentView(R.layout.dialog_team_attitude);
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
               Button btnOk=dialog.findViewById(R.id.btnOk);
               Button btnCancel=dialog.findViewById(R.id.btnCancel);
           
               final Spinner spinnerTeamAttitude=dialog.findViewById(R.id.spinner_team_attitude);
           
               // There are five options, and their order matters because getTeamAttitudePosition
               // is given this list and its result is used as the spinner index.
               teamAttitude=new ArrayList<String>();
               teamAttitude.add(getString(R.string.lockout)+"   ");
               teamAttitude.add(getString(R.string.defensive)+"   ");
               teamAttitude.add(getString(R.string.normal)+"   ");
               teamAttitude.add(getString(R.string.attacking)+"   ");
               teamAttitude.add(getString(R.string.blitz)+"   ");
           
               // Uses the app's spinner_item layout for the closed spinner and the platform layout
               // for the drop-down.
               ArrayAdapter<String> attitudeAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, teamAttitude);
               attitudeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
               spinnerTeamAttitude.setAdapter(attitudeAdapter);
          
               // Preselects the entry matching the match's current attitude, so pressing OK
               // without changes reapplies the same value.
               spinnerTeamAttitude.setSelection(ElementGenerator.getTeamAttitudePosition(this, MainActivity.player.currentLeague.getHumanMatch(), teamAttitude));
          
               btnOk.setOnClickListener(new OnClickListener() {
               
                    public void onClick(View v) {          
               
                         // trim() strips the three padding spaces, so setAttitude receives the
                         // plain localized label.
                         ElementGenerator.setAttitude(getApplicationContext(), spinnerTeamAttitude.getSelectedItem().toString().trim(), MainActivity.player.currentLeague.getHumanMatch());
               
                         updateUi();
               
                         // Close dialog
                         dialog.dismiss();         
                    }
               });
           
               btnCancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
               
                         // close the dialog
                         dialog.dismiss();
               
                    }
               });
           
               dialog.show();
          }catch(Exception e){
               ExceptionManager.logException(e);
               UiHelper.showInfoOkDialog(this, getString(R.string.error_title), getString(R.string.error_message));
          }
          
     
     }
     
     
     /**
      * Mirrors the attitude dialog, but reads and writes the human team's formation instead of the
      * match's attitude.
      */
     private void showFormationDialog() {
          try{
               final Dialog dialog = new Dialog(MatchTacticsActivity.this);
               dialog.setTitle("");
               dialog.setContentView(R.layout.dialog_formation);
               dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
               Button btnOk=dialog.findViewById(R.id.btnOk);
               Button btnCancel=dialog.findViewById(R.id.btnCancel);
           
               final Spinner spinnerFormation=dialog.findViewById(R.id.spinner_formation);
           
               // Six localized formation labels, each padded with three spaces; the index returned
               // by getFormationPosition refers to this order.
               formation=new ArrayList<String>();
               formation.add(getString(R.string.formation_442)+"   ");
               formation.add(getString(R.string.formation_433)+"   ");
               formation.add(getString(R.string.formation_343)+"   ");
               formation.add(getString(R.string.formation_541)+"   ");
               formation.add(getString(R.string.formation_451)+"   ");
               formation.add(getString(R.string.formation_334)+"   ");
           
               formationAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, formation);
               formationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
               spinnerFormation.setAdapter(formationAdapter);
          
               // Preselects the team's current formation by looking it up in the list just built.
               spinnerFormation.setSelection(ElementGenerator.getFormationPosition(this, MainActivity.player.currentLeague.getHumanTeam(), formation));
          
               btnOk.setOnClickListener(new OnClickListener() {
               
                    public void onClick(View v) {          
               
                         // The trimmed label is what setFormation gets, so the padding never
                         // reaches the team.
                         ElementGenerator.setFormation(getApplicationContext(), spinnerFormation.getSelectedItem().toString().trim(), MainActivity.player.currentLeague.getHumanTeam());
               
                         // Rebuilding the list also refreshes btnFormation's text to the new
                         // formation.
                         updateUi();
               
                         // Close dialog
                         dialog.dismiss();         
                    }
               });
           
               btnCancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
               
                         // close the dialog
                         dialog.dismiss();
               
                    }
               });
          
               dialog.show();
          }catch(Exception e){
               ExceptionManager.logException(e);
               UiHelper.showInfoOkDialog(this, getString(R.string.error_title), getString(R.string.error_message));
          }
          
     
     }
}
