/*
 * Runs one simulated match for the human team on screen. It advances the match one tick at a time
 * and shows the score, the minute, the scorers and a list of events. In fast mode a Handler on the
 * main thread reposts a runnable every matchTimeDelay. In live mode each tick sets a one-shot
 * exact alarm, and a local broadcast to MatchAlarmReceiver triggers the next tick. Both paths go
 * through playMatch, which advances the match, merges new events into the adapter list, pauses at
 * 45 and calls endMatch at 90, with the shared running flag deciding whether another tick is
 * scheduled. endMatch shows the season, injury and bankruptcy dialogs and starts a background task
 * that advances the league and backs up the game, reloading the game first if the static player
 * state is gone.
 */
package com.valtevik.soccermanager.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.adapters.EventsMatchAdapter;
import com.valtevik.soccermanager.broadcasts.SoccerManagerBroadcastReceiver;
import com.valtevik.soccermanager.enums.MatchEventType;
import com.valtevik.soccermanager.model.MatchEvent;
import com.valtevik.soccermanager.notifications.NotificationGenerator;
import com.valtevik.soccermanager.sim.ElementGenerator;
import com.valtevik.soccermanager.sim.Match;
import com.valtevik.soccermanager.ui.BaseActivity;
import com.valtevik.soccermanager.ui.LocaleHelper;
import com.valtevik.soccermanager.ui.NavigationHelper;
import com.valtevik.soccermanager.ui.UiHelper;
import com.valtevik.soccermanager.utils.Constants;
import com.valtevik.soccermanager.utils.DatabaseManager;
import com.valtevik.soccermanager.utils.ExceptionManager;
import com.valtevik.soccermanager.utils.PreferencesDataManager;

import java.util.Calendar;
import java.util.LinkedList;

public class MatchActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtScorersAway;
	private TextView txtScorersHome;
	private TextView txtHomeTeam;
	private TextView txtAwayTeam;
	private ListView listEvents;
	private EventsMatchAdapter adapter;
	private TextView txtMinutesPlayed;
	private TextView txtScore;
	private Button btnStartPause;
	private Button btnTactics;
	/**
	 * Shared by the click handlers and both tick loops: a tick schedules the next one only while
	 * this is true, so clearing it stops the match after the current tick.
	 */
	private boolean running = false;
	private Handler matchHandler;
	private Match match;
	/**
	 * Backs the event ListView; updateList adds new events to its front and then tells the
	 * adapter.
	 */
	private LinkedList<MatchEvent> matchEvents;
	/**
	 * Copy of the match events taken at the end of each updateUi; updateNotifications treats any
	 * event not in it as new.
	 */
	private LinkedList<MatchEvent> eventsHistory;
	private MatchAlarmReceiver matchAlarmReceiver;
	private ImageView backgroundImage;
	/**
	 * Milliseconds between fast-mode ticks; setAlarm uses MATCH_TIME_DELAY_LIVE directly, so only
	 * the Handler loop reads this.
	 */
	private long matchTimeDelay;
	/**
	 * Picks the tick source: true gives the alarm-and-broadcast chain, false the Handler loop;
	 * onCreate creates only one of matchHandler and matchAlarmReceiver.
	 */
	private boolean isLiveMatch;

	@Override
	public void updateUiAfterRestore() {
		super.updateUiAfterRestore();
		// After BaseActivity restores state, the match, the live setting and the delay are read
		// again so the fields agree with the restored game.
		this.match = MainActivity.player.currentLeague.getLastHumanMatch();
		this.isLiveMatch = PreferencesDataManager.getLiveMatchEnabled(this);
		this.matchTimeDelay = (this.isLiveMatch) ? Constants.MATCH_TIME_DELAY_LIVE : Constants.MATCH_TIME_DELAY;
		updateUi();

		// At or past 90 minutes only the end action is offered: running is cleared, the button
		// shows the end text and tactics is hidden.
		if (match.getMinutesPlayed() >= 90) {
			running = false;
			btnStartPause.setText(getString(R.string.end_match));
			btnTactics.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match);
		this.backgroundImage = findViewById(R.id.img_background);
		Glide.with(this).load(R.drawable.background_four).into(backgroundImage);

		// If the static player, its league or the human match is missing, the game is reloaded and
		// tryRestoreGame sets match; otherwise the in-memory match is used.
		if (MainActivity.player == null || MainActivity.player.currentLeague == null
				|| MainActivity.player.currentLeague.getHumanMatch() == null)
			tryRestoreGame(false, 0, 0);
		else
			this.match = MainActivity.player.currentLeague.getHumanMatch();

		this.isLiveMatch = PreferencesDataManager.getLiveMatchEnabled(this);
		this.matchTimeDelay = (this.isLiveMatch) ? Constants.MATCH_TIME_DELAY_LIVE : Constants.MATCH_TIME_DELAY;

		this.eventsHistory = new LinkedList<>();

		if (match != null)
			this.matchEvents = match.getEvents();

		txtScore = findViewById(R.id.txt_score);
		txtScorersAway = findViewById(R.id.txt_scorers_away);
		txtScorersHome = findViewById(R.id.txt_scorers_home);
		txtScorersHome.setText("");
		txtScorersAway.setText("");
		txtScorersHome.setMovementMethod(new ScrollingMovementMethod());
		txtScorersAway.setMovementMethod(new ScrollingMovementMethod());
		txtMinutesPlayed = findViewById(R.id.txt_minutes_played);
		txtHomeTeam = findViewById(R.id.txt_home_team);
		txtAwayTeam = findViewById(R.id.txt_away_team);

		btnTactics = findViewById(R.id.btnTactics);
		btnTactics.setOnClickListener(this);

		btnStartPause = findViewById(R.id.btnStartPause);
		btnStartPause.setOnClickListener(this);

		listEvents = findViewById(R.id.list_events_match);
		// The adapter is built on matchEvents, so updateList changes that list and then calls
		// notifyDataSetChanged.
		adapter = new EventsMatchAdapter(this, matchEvents);
		listEvents.setAdapter(adapter);

		// Fast mode needs a Handler bound to the main thread for its loop; live mode instead
		// listens for the broadcast that drives each tick.
		if (!this.isLiveMatch)
			matchHandler = new Handler();
		else {
			this.matchAlarmReceiver = new MatchAlarmReceiver();
			LocalBroadcastManager.getInstance(this).registerReceiver(matchAlarmReceiver,
					new IntentFilter(Constants.MATCH_LIVE_BROADCAST_KEY));
		}

		updateUi();
	}

	/**
	 * Any failure while reloading is logged and UiHelper.showErrorAndRestart is called; match is
	 * set only when the reload succeeds.
	 */
	private void tryRestoreGame(boolean isEnd, int homeGoals, int awayGoals) {
		try {
			restoreGame(isEnd, homeGoals, awayGoals);
			this.match = MainActivity.player.currentLeague.getHumanMatch();
		} catch (Exception e) {
			ExceptionManager.logException(e);
			UiHelper.showErrorAndRestart(MatchActivity.this);
		}
	}

	/**
	 * Reads the generator id, the player and the difficulty from the same stores the endMatch task
	 * writes them to, then calls updateReferences on the league. With isEnd set, the human match
	 * takes the given score, e.g. endMatch passes 2 and 1 when the screen shows 2 - 1.
	 */
	private void restoreGame(boolean isEnd, int homeGoals, int awayGoals) throws Exception {
		UiHelper.showProgressDialog(this, getString(R.string.loading_title), getString(R.string.loading_text));

		ElementGenerator.id = PreferencesDataManager.getId(getApplicationContext());
		MainActivity.player = DatabaseManager.restoreGame(getApplicationContext());
		MainActivity.difficulty = PreferencesDataManager.getDifficulty(getApplicationContext());

		MainActivity.player.enableImmersiveMode = PreferencesDataManager.getImmersiveEnabled(this);

		if (MainActivity.player != null) {
			MainActivity.player.currentLeague.updateReferences();
			if (isEnd)
				MainActivity.player.currentLeague.getHumanMatch().setScore(homeGoals, awayGoals);
		}

		UiHelper.hideProgressDialog();
	}

	/**
	 * Rebuilds the screen from match on every call: the score as home - away, the minute with an
	 * apostrophe, the button text from running, and both scorer lists rewritten from empty. Any
	 * exception is logged and skips the remaining steps of that refresh.
	 */
	public void updateUi() {
		try {
			txtScore.setText(match.getHomeScore() + " - " + match.getAwayScore());
			txtMinutesPlayed.setText(match.getMinutesPlayed() + "'");

			if (running)
				btnStartPause.setText(getString(R.string.pause));
			else
				btnStartPause.setText(getString(R.string.play));

			txtScorersHome.setText("");
			txtScorersAway.setText("");

			for (MatchEvent event : match.getEvents()) {
				// In live mode notifications are checked before eventsHistory is replaced below,
				// so events added since the last refresh still count as new.
				if (isLiveMatch)
					updateNotifications(match.getEvents());

				// A goal whose team name equals the home team's goes in the home column and any
				// other goal in the away column. Each line is the minute, the first initial and
				// the second word of the name, e.g. a goal by "Ana Lopez" at 23 gives "23' A.
				// Lopez"; a name without a second word throws and ends this refresh in the catch.
				if (event.getType() == MatchEventType.GOAL) {
					if (event.getTeamName().equals(match.getHomeTeam().getName())) {
						txtScorersHome.setText(txtScorersHome.getText() + "" + event.getMinutesPlayed() + "' " + event
								.getPlayerName().split(" ")[0].charAt(0) + ". " + event.getPlayerName().split(" ")[1] +
								"\n");
					} else {
						txtScorersAway.setText(txtScorersAway.getText() + "" + event.getMinutesPlayed() + "' " + event
								.getPlayerName().split(" ")[0].charAt(0) + ". " + event.getPlayerName().split(" ")[1] +
								"\n");
					}
				}
			}

			// Taken after the notification check, so the next refresh compares against every event
			// this one has seen.
			this.eventsHistory = new LinkedList<>(match.getEvents());

			txtAwayTeam.setText(match.getAwayTeam().getName());
			txtHomeTeam.setText(match.getHomeTeam().getName());
		} catch (Exception e) {
			ExceptionManager.logException(e);
		}
	}

	/**
	 * Raises one notification for each half-time, full-time or goal event that is neither in
	 * eventsHistory nor marked read; marking it read stops a repeat when this runs again over the
	 * same events.
	 */
	private void updateNotifications(LinkedList<MatchEvent> events) {
		for (MatchEvent event : events) {
			if (!this.eventsHistory.contains(event) && (event.getType() == MatchEventType.FULLTIME || event
					.getType() == MatchEventType.HALFTIME || event
					.getType() == MatchEventType.GOAL) && !event.isRead()) {
				NotificationGenerator.generateNotification(event, this, match);
				event.setRead(true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnStartPause:
				// Below 90 minutes the button toggles play and pause. At exactly 90 it leaves the
				// screen and clears the back stack: to MainActivity if gameLost is set, to
				// DashboardActivity at league end, otherwise to LastWeekResultsActivity.
				if (match.getMinutesPlayed() != 90) {
					if (running) {
						pause();
					} else {
						restart();
					}
				} else {
					if (MainActivity.player.currentLeague.getHumanTeam().gameLost) {
						NavigationHelper.NavigateAndClearHistory(this, MainActivity.class);
					}

					else if (MainActivity.player.currentLeague.isLeagueEnd()) {
						NavigationHelper.NavigateAndClearHistory(this, DashboardActivity.class);
					} else {
						NavigationHelper.NavigateAndClearHistory(this, LastWeekResultsActivity.class);
					}
				}
				break;
			case R.id.btnTactics:
				// Clearing running stops the chain: the Handler loop stops reposting, and in live
				// mode a pending alarm still plays one tick, which then cancels instead of setting
				// a new alarm.
				running = false;
				updateUi();
				NavigationHelper.Navigate(this, MatchTacticsActivity.class, false);
				break;
			default:
				break;
		}
	}

	/**
	 * Plays a tick at once rather than after a full delay; because running is now true, that tick
	 * schedules the next.
	 */
	private void restart() {
		running = true;
		playMatch();
		if (this.isLiveMatch)
			updateUi();
	}

	/**
	 * Sets one exact wake-up alarm MATCH_TIME_DELAY_LIVE ms from now. Nothing repeats it, so each
	 * live tick must call this again, and with the same PendingIntent a new alarm replaces a
	 * pending one.
	 */
	private void setAlarm() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, SoccerManagerBroadcastReceiver.class);
		// The same request code and receiver intent are used in cancelAlarm. That lets the
		// cancel match this pending intent.
		PendingIntent pi = PendingIntent.getBroadcast(this, Constants.SOCCER_MANAGER_BROADCAST, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(cal.getTimeInMillis() + Constants.MATCH_TIME_DELAY_LIVE);
		am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	}

	private void pause() {
		running = false;
		// Only live mode has an alarm to cancel. In fast mode, clearing running stops the Handler
		// from reposting; playing again drops the tick still queued.
		if (this.isLiveMatch == true) {
			cancelAlarm();
			updateUi();
		}
	}

	private void cancelAlarm() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this, SoccerManagerBroadcastReceiver.class);
		// The flags differ from setAlarm, but flags do not affect matching, so this PendingIntent
		// still finds the alarm set there.
		PendingIntent pi = PendingIntent.getBroadcast(this, Constants.SOCCER_MANAGER_BROADCAST, intent, 0);
		am.cancel(pi);
	}

	/**
	 * Registered with LocalBroadcastManager, so onReceive runs on the main thread; the
	 * runOnUiThread blocks in playMatch then run at once, in order.
	 */
	public class MatchAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			playMatch();
		}
	}

	/**
	 * Runs on the UI thread at minute 90. It puts the screen in its end state, makes sure the
	 * league is in memory, reports the season result, starts the background task and reports
	 * injury and bankruptcy.
	 */
	private void endMatch() {
		running = false;
		btnStartPause.setText(getString(R.string.end_match));
		btnTactics.setVisibility(View.GONE);

		// If the static game is gone, it is reloaded with the score parsed back from txtScore,
		// e.g. "3 - 0" gives 3 and 0, so the shown result is kept.
		if (MainActivity.player == null || MainActivity.player.currentLeague == null)
			tryRestoreGame(true, Integer.parseInt(txtScore.getText().toString().split(" - ")[0]),
					Integer.parseInt(txtScore.getText().toString().split(" - ")[1]));

		// At the season end the week's other matches are played first, so the dialog below ranks
		// the final table.
		if (MainActivity.player.currentLeague.isLeagueEnd())
			MainActivity.player.currentLeague.updateMatches(this);

		// Only the first true outcome gets a dialog. Promotion at level 1 uses the second-place
		// text, demotion at level 4 uses the end-of-table text, and a plain league end uses the
		// general text; otherwise no season dialog is shown.
		if (MainActivity.player.currentLeague.isChampion()) {
			UiHelper.showInfoOkDialog(this, getString(R.string.league_end_title), getString(R.string
					.league_end_champion_text));
		} else if (MainActivity.player.currentLeague.isPromoted()) {
			if (MainActivity.player.currentLeague.getLeagueLevel() == 1) {
				UiHelper.showInfoOkDialog(this, getString(R.string.league_end_title), getString(R.string
						.league_end_second_place));
			} else {
				UiHelper.showInfoOkDialog(this, getString(R.string.league_end_title), getString(R.string
						.league_end_promoted_text));
			}
		} else if (MainActivity.player.currentLeague.isDemoted()) {
			if (MainActivity.player.currentLeague.getLeagueLevel() == 4) {
				UiHelper.showInfoOkDialog(this, getString(R.string.league_end_title), getString(R.string
						.league_end_end_table));
			} else {
				UiHelper.showInfoOkDialog(this, getString(R.string.league_end_title), getString(R.string
						.league_end_demoted_text));
			}
		} else if (MainActivity.player.currentLeague.isLeagueEnd()) {
			UiHelper
					.showInfoOkDialog(this, getString(R.string.league_end_title), getString(R.string.league_end_text));
		}

		// The league update runs on the task's worker thread while injuries are generated here on
		// the UI thread; the injury dialog names whichever player the match reports after that
		// call.
		new endMatch().execute();
		match.generateInjuries();

		if (match.getInjuredPlayer() != null) {
			UiHelper.showInfoOkDialog(this, getString(R.string.player_injury_dialog_title),
					match.getInjuredPlayer().getName() + " " + getString(R.string.player_injury_dialog_text));
		}

		// gameLost on the human team adds the bankruptcy dialog, and onClick then sends the user
		// back to MainActivity.
		if (MainActivity.player.currentLeague.getHumanTeam().gameLost) {
			UiHelper.showInfoOkDialog(this, getString(R.string.bankrupcy_dialog_title), getString(R.string
					.bankrupcy_dialog_text));
		}
	}

	/**
	 * Plays one tick. Both modes run the same steps: advance the match and merge its events, then
	 * act on the minute. At 45 running is cleared so the match waits for play, at 90 the screen
	 * refreshes and endMatch runs with no next tick, otherwise the screen just refreshes. The
	 * checks use exact minutes, so they act only on the tick that lands on 45 or 90.
	 */
	private void playMatch() {
		try {
			if (this.isLiveMatch) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							match.updateElement(getApplicationContext());
							updateList();
						} catch (Exception e) {

							ExceptionManager.logException(e);
						}
					}
				});

				if (match.getMinutesPlayed() == 45) {
					running = false;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateUi();

						}
					});
				} else if (match.getMinutesPlayed() == 90) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateUi();
							endMatch();
						}
					});
					// The last live tick also unregisters the receiver, so later broadcasts no
					// longer reach this screen.
					LocalBroadcastManager.getInstance(this).unregisterReceiver(matchAlarmReceiver);
					return;
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateUi();
						}
					});
				}

				// A live tick schedules the next alarm only while running; at half time or after a
				// pause it cancels any alarm still set.
				if (running)
					setAlarm();
				else
					cancelAlarm();

				if (match.getMinutesPlayed() == 90) {
					running = false;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							endMatch();
						}
					});
				}
			} else {
				// This runnable reposts itself every matchTimeDelay while running is true. That
				// gives the loop for fast mode; a tick still queued from before a pause is dropped
				// first, so only one loop runs.
				final Runnable runnable = new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									match.updateElement(getApplicationContext());
									updateList();
								} catch (Exception e) {
									ExceptionManager.logException(e);
								}
							}
						});

						if (match.getMinutesPlayed() == 45) {
							running = false;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateUi();

								}
							});
						} else if (match.getMinutesPlayed() == 90) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateUi();
									endMatch();
								}
							});
							return;
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateUi();
								}
							});
						}

						// Reposting this same runnable continues the loop; once running is false
						// the chain ends after this tick.
						if (running)
							matchHandler.postDelayed(this, matchTimeDelay);

						if (match.getMinutesPlayed() == 90) {
							running = false;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									endMatch();
								}
							});
						}
					}
				};
				matchHandler.removeCallbacksAndMessages(null);
				matchHandler.post(runnable);
			}
		} catch (Exception e) {
			ExceptionManager.logException(e);
		}
	}

	/**
	 * Walks the match events from last to first and puts each one not yet listed at the front.
	 * E.g. with [e1] shown and events [e1, e2, e3], e3 goes first, then e2, giving [e2, e3, e1];
	 * with one new event per tick the newest is always on top.
	 */
	private void updateList() {
		LinkedList<MatchEvent> temp = match.getEvents();

		if (temp.size() != 0) {
			for (int i = temp.size() - 1; i >= 0; i--) {
				if (!matchEvents.contains(temp.get(i))) {
					matchEvents.addFirst(temp.get(i));
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		// From Android N the saved app locale is applied to the base context.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			super.attachBaseContext(LocaleHelper.onAttach(base));
		} else {
			super.attachBaseContext(base);
		}
	}

	/**
	 * The Back key does nothing here, so the screen is left only through the navigation in
	 * onClick.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		// A destroyed screen takes no more ticks; the screen that replaces it sets up its own.
		if (matchAlarmReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(matchAlarmReceiver);
		if (matchHandler != null)
			matchHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Immersive mode is applied again each time the window regains focus, and only when a
		// player is loaded and has it enabled.
		if (MainActivity.player != null && MainActivity.player.enableImmersiveMode) {
			UiHelper.enableImmersiveMode(getWindow().getDecorView());
		}
	}

	/**
	 * Shows a progress dialog, advances the league on a worker thread, then on the UI thread backs
	 * up the player and saves the difficulty and the generator id, the three values restoreGame
	 * reads back. A failure while saving is logged, and the dialog still closes.
	 */
	private class endMatch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			UiHelper.showProgressDialog(MatchActivity.this, getString(R.string.loading_title),
					getString(R.string.loading_text));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			MainActivity.player.currentLeague.updateElement(MatchActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				DatabaseManager.backupGame(getApplicationContext(), MainActivity.player);
				PreferencesDataManager.setDifficulty(getApplicationContext(), MainActivity.difficulty);
				PreferencesDataManager.setId(getApplicationContext(), ElementGenerator.id);
			} catch (Exception e) {
				ExceptionManager.logException(e);
			}

			UiHelper.hideProgressDialog();
			super.onPostExecute(result);
		}
	}
}
