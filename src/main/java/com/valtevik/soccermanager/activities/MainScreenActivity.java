/*
 * Main menu that applies the chosen locale, then hands its five buttons to handlers that start a
 * new game, load the main or backup save, or open settings or tips. A new game first collects a
 * team name and mode in a dialog, sets MainActivity.difficulty, then builds the player and league
 * on a background task. Loading reads the save through DatabaseManager on a background task. Both
 * tasks write the static MainActivity.player that later screens share, and both end by opening
 * DashboardActivity with history cleared, unless loading failed.
 */
package com.valtevik.soccermanager.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.enums.Language;
import com.valtevik.soccermanager.model.League;
import com.valtevik.soccermanager.model.Player;
import com.valtevik.soccermanager.model.Team;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.ui.BaseActivity;
import com.valtevik.soccermanager.ui.LocaleHelper;
import com.valtevik.soccermanager.ui.NavigationHelper;
import com.valtevik.soccermanager.ui.UiHelper;
import com.valtevik.soccermanager.utils.DatabaseManager;
import com.valtevik.soccermanager.utils.ExceptionManager;
import com.valtevik.soccermanager.utils.PreferencesDataManager;

import java.util.Locale;

public class MainScreenActivity extends BaseActivity implements View.OnClickListener {

	private ImageView	backgroundImage;
	private Button 		btnNewGame;
	private Button 		btnLoadGame;
	private Button 		btnAutoSave;
	private Button 		btnSettings;
	private Button 		btnTips;
	/**
	 * Written by the OK handler in newGame and read by generateNewGame on its background thread,
	 * so it must be set before that task starts.
	 */
	private String 		teamName;

	@Override
	public void onBackPressed() {
		UiHelper.showExitAppDialog(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, so the layout inflated below already uses
		// the chosen locale.
		setLanguage();
		super.onCreate(savedInstanceState);

		// MainActivity.player is static and may remain from an earlier session; with no player
		// yet, immersive mode is skipped.
		if (MainActivity.player != null && MainActivity.player.enableImmersiveMode == true)
			UiHelper.enableImmersiveMode(getWindow().getDecorView());

		setContentView(R.layout.activity_main_screen);

		backgroundImage = findViewById(R.id.img_background);
		Glide.with(this).load(R.drawable.background_two).into(backgroundImage);

		btnNewGame = findViewById(R.id.btnNewGame);
		btnNewGame.setOnClickListener(this);

		btnLoadGame = findViewById(R.id.btnLoadGame);
		btnLoadGame.setOnClickListener(this);

		btnAutoSave = findViewById(R.id.btnAutoSave);
		btnAutoSave.setOnClickListener(this);

		btnSettings = findViewById(R.id.btnSettings);
		btnSettings.setOnClickListener(this);

		btnTips = findViewById(R.id.btnTips);
		btnTips.setOnClickListener(this);
	}

	private void setLanguage() 
	{	
		// A stored language preference wins; the device language code is used only when none is
		// stored.
		String languageCode= PreferencesDataManager.getLanguageSettings(getBaseContext());

		if(languageCode==null)
			languageCode= UiHelper.getLanguageCodeFromAndroid(getBaseContext());

		Language language=UiHelper.getLanguageFromCodeString(getBaseContext(),languageCode);
		// The country is derived from the resolved Language and uppercased, so the Locale pairs
		// the language code with that country code.
		String country=UiHelper.getCountryFromLanguage(getBaseContext(),language).toUpperCase();

		Resources res=getResources();
		DisplayMetrics dm=res.getDisplayMetrics();
		Configuration conf=res.getConfiguration();

		conf.locale = new Locale(languageCode, country);
		// Updating the Resources configuration changes the strings and layouts this activity
		// resolves from here on.
		res.updateConfiguration(conf, dm);

		// On versions newer than M the same code is also passed to LocaleHelper.setLocale for the
		// application context.
		if (android.os.Build.VERSION.SDK_INT>Build.VERSION_CODES.M)
			LocaleHelper.setLocale(getApplicationContext(), languageCode, null);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {	
		case R.id.btnAutoSave:
			// The key string picks the source: BACKUP_SAVE_GAME_FILE restores the backup, any
			// other value loads the main save.
			new loadGame(DatabaseManager.BACKUP_SAVE_GAME_FILE).execute();
			break;
		case R.id.btnLoadGame:
			new loadGame(DatabaseManager.SAVE_GAME_FILE).execute();
			break;
		case R.id.btnNewGame:
			newGame();
			break;
		case R.id.btnSettings:
			NavigationHelper.Navigate(this, SettingsActivity.class, false);	
			break;
		case R.id.btnTips:
			NavigationHelper.Navigate(this, TipsActivity.class, false);
		default:
			break;			
		}		
	}

	@SuppressLint("InlinedApi")
	private void newGame() {
		try
		{ 	
			final Dialog d = new Dialog(this);	
			d.setTitle("");
			d.setContentView(R.layout.dialog_new_game);	
			d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);		
			Button btnOk=d.findViewById(R.id.btnOk);
			Button btnCancel=d.findViewById(R.id.btnCancel);
			final EditText input = d.findViewById(R.id.team_name);
			final RadioGroup radioGroup = d.findViewById(R.id.rgGameMode);
			// Very hard is preselected, so checkedId is normally not -1 when OK is pressed.
			radioGroup.check(R.id.rdVeryHard);	
			input.setInputType(InputType.TYPE_CLASS_TEXT);			
			// Team names are capped at 13 characters.
			input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13)});	

			btnOk.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{		
					teamName=input.getText().toString();
					int checkedId=radioGroup.getCheckedRadioButtonId();

					// A name empty once trimmed, or no checked mode, leaves the dialog open and does nothing.
					if(teamName.trim().length()>0)
						if(checkedId!=-1)
						{		
							// The dialog closes before generation starts, so a second OK tap
							// cannot start another task.
							d.cancel();

							// Modes map to MainActivity.difficulty as very easy 12, easy 8, hard
							// 4, very hard 0; an unmatched id leaves the earlier value in place.
							if(checkedId== R.id.rdEasy)
								MainActivity.difficulty=8;	
							else if(checkedId== R.id.rdHard)
								MainActivity.difficulty=4;	
							else if(checkedId== R.id.rdVeryHard)
								MainActivity.difficulty=0;
							else if(checkedId== R.id.rdVeryEasy)
								MainActivity.difficulty=12;

							new generateNewGame().execute();
						}
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					d.dismiss();
				}
			});

			d.show();
		}catch (Exception e) {
			ExceptionManager.logException(e);
			UiHelper.showInfoOkDialog(this, this.getString(R.string.error_title), this.getString(R.string.error_message));
		}	
	}

	private class loadGame extends AsyncTask<Void, Void, Void> {

		/**
		 * Set in onPreExecute and doInBackground, then read in onPostExecute to choose between the
		 * missing-save dialog and navigation.
		 */
		boolean error;
		/**
		 * Save key from onClick; only BACKUP_SAVE_GAME_FILE selects the backup.
		 */
		String type;

		public loadGame(String type) {
			super();
			this.type=type;
		}

		@Override
		protected void onPreExecute() 
		{
			try {
				UiHelper.showProgressDialog(MainScreenActivity.this, MainScreenActivity.this.getString(R.string.load_game_title), MainScreenActivity.this.getString(R.string.load_game_message));
				super.onPreExecute();
				error=false;
			}catch (Exception e) {
				ExceptionManager.logException(e);
				error=true;
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{		
			try
			{
				// ElementGenerator.id is restored from preferences before the save itself is read.
				ElementGenerator.id = PreferencesDataManager.getId(getApplicationContext());		
				if(this.type!=null && this.type.equals(DatabaseManager.BACKUP_SAVE_GAME_FILE))
					MainActivity.player = DatabaseManager.restoreGame(getApplicationContext());
				else
					MainActivity.player = DatabaseManager.loadGame(getApplicationContext());
				// Difficulty comes from preferences, not from the save that was just loaded.
				MainActivity.difficulty = PreferencesDataManager.getDifficulty(getApplicationContext());
				// If the load returned null, this line throws and the catch sets error, which
				// sends onPostExecute to the missing-save dialog.
				MainActivity.player.enableImmersiveMode = PreferencesDataManager.getImmersiveEnabled(MainScreenActivity.this);
			}catch (Exception e) {
				ExceptionManager.logException(e);
				error=true;
			}

			// Runs even after an exception, as long as a player with a league was set, possibly by
			// an earlier session.
			if(MainActivity.player!=null && MainActivity.player.currentLeague!=null)
				MainActivity.player.currentLeague.updateReferences();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			UiHelper.hideProgressDialog();
			// Navigation happens only when no step failed and both the player and its league
			// exist; for example, a loaded player whose currentLeague is null still shows the
			// missing-save dialog.
			if(error || MainActivity.player==null || MainActivity.player.currentLeague==null)
				MainScreenActivity.this.runOnUiThread(new Runnable() {
					public void run() {						
						UiHelper.showInfoOkDialog(MainScreenActivity.this, getString(R.string.save_missing_title), getString(R.string.save_missing_text));
					}
				});
			else
				NavigationHelper.NavigateAndClearHistory(MainScreenActivity.this, DashboardActivity.class);
		}
	}

	private class generateNewGame extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() 
		{
			UiHelper.showProgressDialog(MainScreenActivity.this, MainScreenActivity.this.getString(R.string.new_game_loading_title), MainScreenActivity.this.getString(R.string.new_game_loading_text));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{		
			// An existing player object is reused, so only its immersive flag and league are
			// replaced and its other fields carry over.
			if(MainActivity.player==null)
				MainActivity.player=new Player();
			MainActivity.player.enableImmersiveMode = PreferencesDataManager.getImmersiveEnabled(MainScreenActivity.this);
			// The name is trimmed; the OK handler already refused one that is empty once trimmed.
			MainActivity.player.currentLeague=new League(new Team(4, true, teamName.trim(), getApplicationContext()), 4, getApplicationContext());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {	
			UiHelper.hideProgressDialog();	
			// The progress dialog is hidden before leaving, then the dashboard opens through
			// NavigateAndClearHistory.
			NavigationHelper.NavigateAndClearHistory(MainScreenActivity.this, DashboardActivity.class);
			super.onPostExecute(result);
		}
	}
}
