/*
 * Builds the random pieces of the game and translates between game state and on-screen text.
 * Player creation draws skills and salary from the shared `random` and takes the next number from
 * the static `id` counter. Names come from text assets that are re-read on every call. Event
 * factories build the text of `MatchEvent` objects from string resources. The formation, attitude,
 * mood and image helpers map the human team and match to resource strings or drawables and back.
 * The league helpers replace `MainActivity.player.currentLeague` and update the human team's
 * contract.
 */
package com.valtevik.soccermanager.sim;

import android.content.Context;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.enums.MatchEventType;
import com.valtevik.soccermanager.enums.MatchStyle;
import com.valtevik.soccermanager.enums.PlayerPosition;
import com.valtevik.soccermanager.model.League;
import com.valtevik.soccermanager.model.MatchEvent;
import com.valtevik.soccermanager.model.SoccerPlayer;
import com.valtevik.soccermanager.model.Team;
import com.valtevik.soccermanager.utils.Constants;
import com.valtevik.soccermanager.utils.ExceptionManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ElementGenerator{
	/**
	 * Shared by every generator in this class, so each draw here affects every later one; seeding
	 * it makes player, name and event sequences repeatable.
	 */
	public static Random random = new Random();
	/**
	 * Last handed-out player id. It starts at 0 and `updateId` runs before each use, so the first
	 * id given out is 1.
	 */
	public static long id=0;
		
	/**
	 * Makes an all-round outfield player with no position set. Each of the seven skills is
	 * `nextInt(4) * currentLevel`, so at level 2 every skill is one of 0, 2, 4 or 6. The salary is
	 * `(k*100 + wageBase) * currentLevel` with k from 0 to 4.
	 */
	public static SoccerPlayer createPlayer(long teamId, int currentLevel, Context context) {
		int salary = (random.nextInt(5)*100+Constants.wageBase)*currentLevel;

		// A skill can be 0 here, unlike the positional variant, where the base is at least
		// `currentLevel`.
		double passingSkill = (random.nextInt(4))*currentLevel;
		double controlSkill = (random.nextInt(4))*currentLevel;
		double shootingSkill = (random.nextInt(4))*currentLevel;

		double tacklingSkill = (random.nextInt(4))*currentLevel;
		double markingSkill = (random.nextInt(4))*currentLevel;
		double agressionSkill = (random.nextInt(4))*currentLevel;
		double fitnessSkill = (random.nextInt(4))*currentLevel;
		
		// Advances the shared counter before the constructor reads `id`, so this player gets the
		// new value.
		updateId();
		
		String name = createName(context);
		return new SoccerPlayer(passingSkill, controlSkill, 
				shootingSkill, tacklingSkill, markingSkill, agressionSkill, 
				fitnessSkill, salary, name, id, teamId);
	}
	

	/**
	 * Picks the role whose two-skill sum is largest. Ties go to the earlier role: with att=6,
	 * mid=6 and def=2 the sorted maximum is 6, and the first check returns ATT.
	 */
	public static PlayerPosition getPositionFromSkills(SoccerPlayer soccerPlayer) {
		double att = soccerPlayer.getControlSkill() + soccerPlayer.getShootingSkill();
		double mid = soccerPlayer.getPassingSkill() + soccerPlayer.getFitnessSkill();
		double def =  soccerPlayer.getMarkingSkill() + soccerPlayer.getTacklingSkill();
		double[] values = new double[]{att, mid, def};
		// Sorting only serves to find the largest sum; the three named values are then compared
		// against it.
		Arrays.sort(values);
		double max = values[values.length-1];
		return (att==max) ? PlayerPosition.ATT : (mid==max) ? PlayerPosition.MID : (def==max) ? PlayerPosition.DEF : PlayerPosition.SUB;
		
	}

	/**
	 * Returns one full club name per line of the club first-name asset. Each name is paired with a
	 * randomly drawn surname, so surnames can repeat across clubs. Any failure is logged and gives
	 * null instead of a partial list.
	 */
	public static LinkedList<String> createTeamNames(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> surnames = new ArrayList<String>();
		LinkedList<String> namesToReturn = new LinkedList<String>();

	    InputStream is;

		try {
			is = context.getAssets().open(Constants.ASSET_NAMES_CLUB);
		    BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String str;
		    while ((str = in.readLine()) != null) {

		    	// Removes every whitespace character, including inner spaces, so a line such as
		    	// "Real  Club" becomes "RealClub".
		    	str = str.replaceAll("\\s+","");
		        names.add(str);
		    }
		    // Closing the reader also closes the asset stream it wraps.
		    in.close();
		    
			is = context.getAssets().open(Constants.ASSET_SURNAMES_CLUB);
		    in = new BufferedReader(new InputStreamReader(is));
		    while ((str = in.readLine()) != null) {

		    	str = str.replaceAll("\\s+","");
		        surnames.add(str);
		    }
		    in.close();
		    
		    for (String name : names) {
		    	// An empty surname file makes `nextInt(0)` throw, which the catch below turns into
		    	// a null result.
		    	String nameToReturn = name + " " + surnames.get(random.nextInt(surnames.size()));
		    	namesToReturn.add(nameToReturn);
		    }
		} catch (Exception e) {
			ExceptionManager.logException(e);
			namesToReturn = null;
		}
		
		return namesToReturn;
	}

	/**
	 * Both name assets are read again on every call, so each created player costs two full file
	 * reads. On any exception it logs and returns an empty name.
	 */
	private static String createName(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> surnames = new ArrayList<String>();

	    InputStream is;

		try {
			is = context.getAssets().open(Constants.ASSET_NAMES);
		    BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String str;
		    while ((str = in.readLine()) != null) {

		    	str = str.replaceAll("\\s+","");
		        names.add(str);
		    }
		    in.close();
		    
			is = context.getAssets().open(Constants.ASSET_SURNAMES);
		    in = new BufferedReader(new InputStreamReader(is));
		    while ((str = in.readLine()) != null) {

		    	str = str.replaceAll("\\s+","");
		        surnames.add(str);
		    }
		    in.close();
		    
		    // Indices are drawn from 0 to 99 and 0 to 300. A list shorter than that makes `get`
		    // throw, and the catch then returns "".
		    return names.get(random.nextInt(100)) + " " + surnames.get(random.nextInt(301));
		    

		} catch (Exception e) {
			ExceptionManager.logException(e);
			return "";
		}
	}

	private static void updateId() {
		id=id+1;
		
	}

	/**
	 * Makes a keeper whose goalkeeping is `(1..2) * level` and fitness `(1..3) * level`. At level
	 * 3 that gives keeping 3 or 6 and fitness 3, 6 or 9. It uses the two-skill constructor and
	 * fixes the position to GK.
	 */
	public static SoccerPlayer createGoalkeeper(long teamId, int currentLevel, Context context) {
		int salary = (random.nextInt(5)*100+Constants.wageBase)*currentLevel;
		
		double goalkeeperSkill = (random.nextInt(2)+1)*currentLevel;
		double fitnessSkill = (random.nextInt(3)+1)*currentLevel;
		
		updateId();

		String name = createName(context);
		SoccerPlayer soccerPlayer =  new SoccerPlayer(goalkeeperSkill, fitnessSkill, salary, name, id, teamId);
		soccerPlayer.setPosition(PlayerPosition.GK);
		return soccerPlayer;
	}

	/**
	 * Builds a player shaped for the requested role. Each role-relevant skill is `(nextInt(3) +
	 * currentLevel) * currentLevel`, so at level 3 it lies in 9 to 15. Skills outside the role are
	 * set to 0. GK, SUB or any other value falls through to the all-round generator, which sets no
	 * position.
	 */
	public static SoccerPlayer createPlayer(long teamId, int currentLevel,
			PlayerPosition playPosition, Context context) {
		if (playPosition.equals(PlayerPosition.DEF)) {
			int salary = (random.nextInt(5)*100+Constants.wageBase)*currentLevel;
			
			double passingSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			// Defenders get no control or shooting, so `getPositionFromSkills` would rate them
			// through the defensive sum.
			double controlSkill = 0;
			double shootingSkill = 0;
			
			double tacklingSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			double markingSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			double agressionSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			double fitnessSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			updateId();
			
			String name = createName(context);
			
			SoccerPlayer soccerPlayer = new SoccerPlayer(passingSkill, controlSkill, 
					shootingSkill, tacklingSkill, markingSkill, agressionSkill, 
					fitnessSkill, salary, name, id, teamId);
			soccerPlayer.setPosition(PlayerPosition.DEF);
			return soccerPlayer;
		}
		else if (playPosition.equals(PlayerPosition.MID)) {
			int salary = (random.nextInt(5)*100+Constants.wageBase)*currentLevel;

			double passingSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			double controlSkill =  (random.nextInt(3)+currentLevel)*currentLevel;
			// Midfielders keep passing, control, aggression and fitness; shooting, tackling and
			// marking stay 0.
			double shootingSkill = 0;

			double tacklingSkill = 0;
			double markingSkill = 0;
			double agressionSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			double fitnessSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			updateId();
			String name = createName(context);
			
			SoccerPlayer soccerPlayer =  new SoccerPlayer(passingSkill, controlSkill, 
					shootingSkill, tacklingSkill, markingSkill, agressionSkill, 
					fitnessSkill, salary, name, id, teamId);
			soccerPlayer.setPosition(PlayerPosition.MID);
			return soccerPlayer;
		} 
		else if (playPosition.equals(PlayerPosition.ATT)) {
			int salary = (random.nextInt(5)*100+Constants.wageBase)*currentLevel;
			double passingSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			double controlSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			double shootingSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			
			// Attackers get no tackling, marking or aggression.
			double tacklingSkill = 0;
			double markingSkill = 0;
			double agressionSkill = 0;
			double fitnessSkill = (random.nextInt(3)+currentLevel)*currentLevel;
			updateId();

			String name = createName(context);
			SoccerPlayer soccerPlayer = new SoccerPlayer(passingSkill, controlSkill, 
					shootingSkill, tacklingSkill, markingSkill, agressionSkill, 
					fitnessSkill, salary, name, id, teamId);
			soccerPlayer.setPosition(PlayerPosition.ATT);
			return soccerPlayer;
		}
		else return createPlayer(teamId, currentLevel, context);
	}

	/**
	 * Consumes an id even when the caller only needs a number, so ids handed out here and to
	 * players never collide within a run.
	 */
	public static long getNextId() {
		updateId();
		return id;
	}


	/**
	 * Replaces the current league with a new one at internal level `i`. The contract is then
	 * updated with the displayed level, so for `i` = 2 it receives 3.
	 */
	public static void promote(Team humanTeam, int i, Context context) {
		MainActivity.player.currentLeague = new League (humanTeam,i,context, true);
		humanTeam.updateContract(levelToLevelReadable(i));
	}

	/**
	 * Moves the human team one internal level up or down. Demoting from internal level 2 builds
	 * league 3. The contract gets `levelToLevelReadable(2) - 1 = 2`, which equals the displayed
	 * value of level 3. The league passed in is read before `currentLeague` is replaced, so its
	 * old level still drives both steps.
	 */
	public static void updateDemotionsAndPromotions(League league, boolean demote, Context context) {
		MainActivity.player.currentLeague = new League (league.getHumanTeam(), 
				(demote) ? league.getLeagueLevel()+1 : league.getLeagueLevel()-1, context, !demote);
		if (demote)
			league.getHumanTeam().updateContract(levelToLevelReadable(league.getLeagueLevel())-1);
		else league.getHumanTeam().updateContract(levelToLevelReadable(league.getLeagueLevel())+1);
	}

	/**
	 * Compares the label exactly with the resource strings. A label that matches none leaves every
	 * position unchanged.
	 */
	public static void setFormation(Context context, String formation, Team team) {
		if (formation.equals(context.getString(R.string.formation_442)))	
			makeFormation(team,4,4,2);
		else if (formation.equals(context.getString(R.string.formation_334)))	
			makeFormation(team,3,3,4);
		else if (formation.equals(context.getString(R.string.formation_343)))	
			makeFormation(team,3,4,3);
		else if (formation.equals(context.getString(R.string.formation_433)))	
			makeFormation(team,4,3,3);
		else if (formation.equals(context.getString(R.string.formation_442)))	
			makeFormation(team,4,4,2);
		else if (formation.equals(context.getString(R.string.formation_451)))	
			makeFormation(team,4,5,1);
		else if (formation.equals(context.getString(R.string.formation_541)))	
			makeFormation(team,5,4,1);		
	}
	
	/**
	 * Assigns roles by squad order: index 0 is keeper, then `d` defenders, `m` midfielders and `a`
	 * attackers. The rest up to index 14 become subs. For 4-4-2 that is 1–4 DEF, 5–8 MID, 9–10 ATT
	 * and 11–14 SUB. The ordered list must therefore hold at least 15 players. Players past index
	 * 14 keep whatever role they had.
	 */
	private static void makeFormation(Team team, int d, int m, int a) {
		LinkedList<SoccerPlayer> playersOrdered = team.getPlayersOrdered();
		playersOrdered.get(0).setPosition(PlayerPosition.GK);
		int i = 0;
		for (i = 0; i<d ; i++)
			playersOrdered.get(i+1).setPosition(PlayerPosition.DEF);
		for (i= 0; i<m; i++)
			playersOrdered.get(i+1+d).setPosition(PlayerPosition.MID);
		for (i= 0; i<a; i++)
			playersOrdered.get(i+1+d+m).setPosition(PlayerPosition.ATT);
		// `14 - d - m - a` assumes exactly ten outfield starters plus a keeper; every formation
		// passed in sums to 10.
		for (i= 0; i<14-d-m-a; i++)
			playersOrdered.get(i+1+d+m+a).setPosition(PlayerPosition.SUB);
	}

	/**
	 * Counts the current roles and returns the index of the matching formation label in
	 * listFormations, whose labels are trimmed before comparing. Returns -1 when the counts form no known formation or the label is absent.
	 */
	public static int getFormationPosition(Context context,
			Team humanTeam, List<String> listFormations) {
		// Only DEF, MID and ATT are counted; keepers and subs are ignored, so a squad of any size
		// works.
		int d = 0;
		int m = 0;
		int a = 0;
		
		for (SoccerPlayer sp : humanTeam.getPlayers()) {
			if (sp.getPosition()==PlayerPosition.ATT)
				a++;
			else if (sp.getPosition()==PlayerPosition.DEF)
				d++;
			else if (sp.getPosition()==PlayerPosition.MID)
				m++;
		}

		if (d==4 && m == 4 && a == 2) {
			for (String s : listFormations) {
				if (s.trim().equals(context.getString(R.string.formation_442))) {
					// `indexOf` returns the first equal element, so with duplicate labels the
					// earliest index wins.
					return listFormations.indexOf(s);
				}
			}
		} 
		else if (d==4 && m == 3 && a == 3) {
			for (String s : listFormations) {
				if (s.trim().equals(context.getString(R.string.formation_433))) {
					return listFormations.indexOf(s);
				}
			}
		}
		else if (d==3 && m == 4 && a == 3) {
			for (String s : listFormations) {
				if (s.trim().equals(context.getString(R.string.formation_343))) {
					return listFormations.indexOf(s);
				}
			}
		}
		else if (d==3 && m == 3 && a == 4) {
			for (String s : listFormations) {
				if (s.trim().equals(context.getString(R.string.formation_334))) {
					return listFormations.indexOf(s);
				}
			}
		}
		else if (d==4 && m == 5 && a == 1) {
			for (String s : listFormations) {
				if (s.trim().equals(context.getString(R.string.formation_451))) {
					return listFormations.indexOf(s);
				}
			}
		}
		else if (d==5 && m == 4 && a == 1) {
			for (String s : listFormations) {
				if (s.trim().equals(context.getString(R.string.formation_541))) {
					return listFormations.indexOf(s);
				}
			}
		}


		return -1;
	}

	/**
	 * Any position other than ATT, MID, DEF or GK, including SUB, shows the substitute word.
	 */
	public static String getPositionReadable(Context context, PlayerPosition position) {
		return (position==PlayerPosition.ATT) ? context.getString(R.string.attacker_word) : 
			(position == PlayerPosition.MID) ? context.getString(R.string.midfielder_word) : 
			(position == PlayerPosition.DEF) ? context.getString(R.string.defender_word) : 
			(position == PlayerPosition.GK) ? context.getString(R.string.goalkeeper_word) : 
			context.getString(R.string.sub_word);
	}

	/**
	 * Picks one of nine goal messages with equal chance. Templates 1 and 2 put the text after
	 * "scorer (team)", and the other seven put it before. Every value from 0 to 8 has a branch, so
	 * the result is never null. The event also stores the scorer's name, the team name and the
	 * minute.
	 */
	public static MatchEvent generateGoalEvent(Context context, int minutesPlayed, String name, 
			SoccerPlayer soccerPlayer) {
		int rand = random.nextInt(9);
		MatchEvent event = null;
		if (rand==0) {
			// For example, at minute 23 the text starts "23' - " followed by the scorer and the
			// team in brackets.
			event = new MatchEvent(MatchEventType.GOAL, minutesPlayed + "' - " + soccerPlayer.getName() + " (" + name + ") " +
					context.getString(R.string.goal_scored_1), soccerPlayer.getName(), name,minutesPlayed);
		}
		else if (rand==1) {
			event = new MatchEvent(MatchEventType.GOAL, minutesPlayed + "' - " + soccerPlayer.getName() + " (" + name + ") "+
					context.getString(R.string.goal_scored_2), soccerPlayer.getName(), name,minutesPlayed);
		}
		else if (rand==2) {
			event = new MatchEvent(MatchEventType.GOAL, minutesPlayed + "' - " + 
					context.getString(R.string.goal_scored_3) + " " + soccerPlayer.getName() + " (" + name + ").", soccerPlayer.getName(), name,minutesPlayed);
		}
		else if (rand==3) {
			event = new MatchEvent(MatchEventType.GOAL, minutesPlayed + "' - " + 
					context.getString(R.string.goal_scored_4) + " " + soccerPlayer.getName() + " (" + name + ").", soccerPlayer.getName(), name,minutesPlayed);
		}
		else if (rand==4) {
			event = new MatchEvent(MatchEventType.GOAL, minutesPlayed + "' - " + 
					context.getString(R.string.goal_scored_5) + " " + soccerPlayer.getName() + " (" + name + ").", soccerPlayer.getName(), name,minutesPlayed);
		}
		else if (rand==5) {
			event = new MatchEvent(MatchEventType.GOAL, minutesPlayed + "' - " + 
					context.getString(R.string.goal_scored_6) + " " + soccerPlayer.getName() + " (" + name + ").", soccerPlayer.getName(), name,minutesPlayed);
		}
		else if (rand==6) {
			event = new MatchEvent(MatchEventType.GOAL, minutesPlayed + "' - " + 
					context.getString(R.string.goal_scored_7) + " " + soccerPlayer.getName() + " (" + name + ").", soccerPlayer.getName(), name,minutesPlayed);
		}
		else if (rand==7) {
			event = new MatchEvent(MatchEventType.GOAL, minutesPlayed + "' - " + 
					context.getString(R.string.goal_scored_8) + " " + soccerPlayer.getName() + " (" + name + ").", soccerPlayer.getName(), name,minutesPlayed);
		}
		else if (rand==8) {
			event = new MatchEvent(MatchEventType.GOAL, minutesPlayed + "' - " + 
					context.getString(R.string.goal_scored_9) + " " + soccerPlayer.getName() + " (" + name + ").", soccerPlayer.getName(), name,minutesPlayed);
		}

		return event;
	}


	/**
	 * Picks one of 32 miss messages with equal chance. Draws 0–16 name the player (17 in 32), and
	 * draws 17–31 name the team. Every draw has a branch, so the result is never null.
	 */
	public static MatchEvent generateMissedEvent(Context context, int minutesPlayed,
			String name, String team) {
		int rand = random.nextInt(32);
		MatchEvent event = null;
		if (rand==0) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_1), minutesPlayed);
		}
		else if (rand==1) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_2), minutesPlayed);
		}
		else if (rand==2) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_3), minutesPlayed);
		}
		else if (rand==3) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_4), minutesPlayed);
		}
		else if (rand==4) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_5), minutesPlayed);
		}
		else if (rand==5) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_6), minutesPlayed);
		}
		else if (rand==6) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_7), minutesPlayed);
		}
		else if (rand==7) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_8), minutesPlayed);
		}
		else if (rand==8) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_9), minutesPlayed);
		}
		else if (rand==9) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_10), minutesPlayed);
		}
		else if (rand==10) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_11), minutesPlayed);
		}
		else if (rand==11) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_12), minutesPlayed);
		}
		else if (rand==12) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_13), minutesPlayed);
		}
		else if (rand==13) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_14), minutesPlayed);
		}
		else if (rand==14) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_15), minutesPlayed);
		}
		else if (rand==15) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_16), minutesPlayed);
		}
		else if (rand==16) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + name + 
					" " + context.getString(R.string.missed_goal_17), minutesPlayed);
		}
		else if (rand==17) {
			// Draw 17 uses `missed_goal_32`, and draws 18–31 use the resource with their own
			// number. Every team message from 18 to 32 is used exactly once.
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + " "
					+ context.getString(R.string.missed_goal_32), minutesPlayed);
		}
		else if (rand==18) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + " "
					+ context.getString(R.string.missed_goal_18), minutesPlayed);
		}
		else if (rand==19) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_19), minutesPlayed);
		}
		else if (rand==20) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_20), minutesPlayed);
		}
		else if (rand==21) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_21), minutesPlayed);
		}
		else if (rand==22) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_22), minutesPlayed);
		}
		else if (rand==23) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_23), minutesPlayed);
		}
		else if (rand==24) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_24), minutesPlayed);
		}
		else if (rand==25) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_25), minutesPlayed);
		}
		else if (rand==26) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_26), minutesPlayed);
		}
		else if (rand==27) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_27), minutesPlayed);
		}
		else if (rand==28) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_28), minutesPlayed);
		}
		else if (rand==29) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_29), minutesPlayed);
		}
		else if (rand==30) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_30), minutesPlayed);
		}
		else if (rand==31) {
			event = new MatchEvent(MatchEventType.MISSED, minutesPlayed + "' - " + team + 
					" " + context.getString(R.string.missed_goal_31), minutesPlayed);
		}
		return event;
	}


	/**
	 * Chooses one of three closing texts; the event minute is fixed at 90.
	 */
	public static MatchEvent generateFullTimeEvent(Context context) {
		int rand = random.nextInt(3);
		MatchEvent event = null;
		if (rand==0) {
			event = new MatchEvent(MatchEventType.FULLTIME, context.getString(R.string.full_time_1), 90);
		}
		else if(rand==1) {
			event = new MatchEvent(MatchEventType.FULLTIME, context.getString(R.string.full_time_2), 90);
		}
		else if(rand==2) {
			event = new MatchEvent(MatchEventType.FULLTIME, context.getString(R.string.full_time_3), 90);
		}
		return event;
	}


	/**
	 * Half time is stamped at minute 45 and kick-off, below, at minute 0. These fixed minutes
	 * place them around the minute-stamped match events.
	 */
	public static MatchEvent generateHalfTimeEvent(Context context) {
		return new MatchEvent(MatchEventType.HALFTIME, context.getString(R.string.half_time), 45);
	}
	
	public static MatchEvent generateGameStartEvent(Context context) {
		return new MatchEvent(MatchEventType.START, context.getString(R.string.game_started), 0);
	}

	/**
	 * Inverse of `setAttitude`. It returns the index of the label for the match's style, comparing
	 * trimmed labels, or -1 when the style has no branch or its label is absent.
	 */
	public static int getTeamAttitudePosition(Context context, Match match, List<String> atti) {
		if (match.getStyle()==MatchStyle.NEUTRAL) {
			for (String s : atti) {
				if (s.trim().equals(context.getString(R.string.normal)))
					return atti.indexOf(s);
			}
		} 
		else if (match.getStyle()==MatchStyle.ATTACK) {
			for (String s : atti) {
				if (s.trim().equals(context.getString(R.string.attacking)))
					return atti.indexOf(s);
			}	
		}
		else if (match.getStyle()==MatchStyle.BLITZ) {
			for (String s : atti) {
				if (s.trim().equals(context.getString(R.string.blitz)))
					return atti.indexOf(s);
			}	
		}
		else if (match.getStyle()==MatchStyle.DEFENSIVE) {
			for (String s : atti) {
				if (s.trim().equals(context.getString(R.string.defensive)))
					return atti.indexOf(s);
			}	
		}
		else if (match.getStyle()==MatchStyle.LOCKOUT) {
			for (String s : atti) {
				if (s.trim().equals(context.getString(R.string.lockout)))
					return atti.indexOf(s);
			}	
		}
		return -1;
	}

	/**
	 * Matches the untrimmed label exactly, while `getTeamAttitudePosition` trims. Unknown text
	 * leaves the match style unchanged.
	 */
	public static void setAttitude(Context context, String s,
			Match humanMatch) {
		if (s.equals(context.getString(R.string.normal)))
			humanMatch.setStyle(MatchStyle.NEUTRAL);
		else if (s.equals(context.getString(R.string.attacking)))
			humanMatch.setStyle(MatchStyle.ATTACK);
		else if (s.equals(context.getString(R.string.defensive)))
			humanMatch.setStyle(MatchStyle.DEFENSIVE);
		else if (s.equals(context.getString(R.string.blitz)))
			humanMatch.setStyle(MatchStyle.BLITZ);
		else if (s.equals(context.getString(R.string.lockout)))
			humanMatch.setStyle(MatchStyle.LOCKOUT);
	}

	/**
	 * Averages happiness over `Constants.squadSizeBase`, not over the actual player count. With a
	 * base of 15, for example, a sum of 37 gives 2, which reads as happy. Below 2 is sad, 2 to 4
	 * happy, and above 4 very happy. Integer division truncates, so 29/15 is 1 and shows sad.
	 */
	public static String getTeamMoralReadable(Context context) {
		int total = 0;
		// Reads the human team through the global player, so `MainActivity.player.currentLeague`
		// must already be set.
		for (SoccerPlayer sc : MainActivity.player.currentLeague.getHumanTeam().getPlayers()) {
			total += sc.getHapiness();
		}
		total = total/Constants.squadSizeBase;
		if (total < 2)
			return context.getString(R.string.sad);
		else if (total <= 4 && total >= 2)
			return context.getString(R.string.happy);
		else if (total > 4)
			return context.getString(R.string.very_happy);
		else return "";
	}

	/**
	 * Chooses the kit colour from the lowercased first letter: a–e green, f–j white, and everything
	 * else red. An empty name throws.
	 */
	public static int getTeamPlayerDrawableFromName(String teamName, boolean away) {
		teamName = teamName.toLowerCase();
		if ((teamName.charAt(0)=='a'|| teamName.charAt(0)=='b' || teamName.charAt(0)=='c' || teamName.charAt(0)=='d'
				|| teamName.charAt(0)=='e'))
			return (away) ? R.drawable.player_green_left : R.drawable.player_green_right;

		else if ((teamName.charAt(0)=='f'|| teamName.charAt(0)=='g' || teamName.charAt(0)=='h' || teamName.charAt(0)=='i'
				|| teamName.charAt(0)=='j'))
			return (away) ? R.drawable.player_white_left : R.drawable.player_white_right;

		// `away` selects the left-facing image and home the right-facing one, for every colour.
		return (away) ? R.drawable.player_red_left : R.drawable.player_red_right;
	}

	public static String generateTeamName(Context context) {
		LinkedList<String> namesToReturn = createTeamNames(context);
		if (namesToReturn == null)
			return null;

		// Picks one full team name at random. It throws if teamFirstName.txt is empty, because
		// the draw comes after createTeamNames has caught what it can.
		return namesToReturn.get(random.nextInt(namesToReturn.size()));
	}

	public static MatchEvent generateSubstitutionEvent(Context context, String playerIn, String playerOut, int minutes) {
		// Text reads "minute' - out <substitution text> in." The incoming player is stored first
		// and the outgoing one second.
		return new MatchEvent(minutes + "' - " + playerOut + " " + context.getString(R.string.player_substitution_event) + " " + playerIn + ".", playerIn, playerOut,minutes);
	}
	
	public static MatchEvent generateAttendanceEvent(Context context, int attendance) {
		// This event carries no minute.
		return new MatchEvent(MatchEventType.ATTENDANCE, attendance + " " + context.getString(R.string.attendance_event));
	}

	/**
	 * Full time, half time and kick-off share one clock icon. Types without a branch get the ball
	 * image.
	 */
	public static int getEventImageFromEvent(MatchEvent event) {
		return (event.getType() == MatchEventType.FULLTIME || event.getType()==MatchEventType.HALFTIME || event.getType() == MatchEventType.START) ? R.drawable.event_time :
			(event.getType() == MatchEventType.GOAL) ? R.drawable.event_goal :
				(event.getType() == MatchEventType.ATTENDANCE) ? R.drawable.event_attendance :
					(event.getType() == MatchEventType.MISSED) ? R.drawable.event_missed : 
						(event.getType() == MatchEventType.SUB) ? R.drawable.event_sub :
		R.drawable.ball;	
	}

	/**
	 * The face set comes from the first letter of the lowercased name: a–e set one, f–j two, k–o
	 * three, and anything else four. Mood uses the team-moral thresholds: above 4 happy, 2 to 4
	 * normal, below 2 sad. An empty name throws on `charAt(0)`.
	 */
	public static int getFaceFromPlayer(SoccerPlayer soccerPlayer) {
		boolean normal = (soccerPlayer.getHapiness()<=4 && soccerPlayer.getHapiness()>=2);
		boolean happy = (soccerPlayer.getHapiness()>4);

		return (soccerPlayer.getName().toLowerCase().charAt(0)=='a'|| soccerPlayer.getName().toLowerCase().charAt(0)=='b'
				|| soccerPlayer.getName().toLowerCase().charAt(0)=='c' || soccerPlayer.getName().toLowerCase().charAt(0)=='d'
				|| soccerPlayer.getName().toLowerCase().charAt(0)=='e') ? 
						(happy) ? R.drawable.face_one_happy : ((normal) ? R.drawable.face_one_normal : R.drawable.face_one_sad) :
							(soccerPlayer.getName().toLowerCase().charAt(0)=='f'|| soccerPlayer.getName().toLowerCase().charAt(0)=='g'
							|| soccerPlayer.getName().toLowerCase().charAt(0)=='h' || soccerPlayer.getName().toLowerCase().charAt(0)=='i'
							|| soccerPlayer.getName().toLowerCase().charAt(0)=='j') ? 
									(happy) ? R.drawable.face_two_happy : ((normal) ? R.drawable.face_two_normal : R.drawable.face_two_sad) :
										(soccerPlayer.getName().toLowerCase().charAt(0)=='k'|| soccerPlayer.getName().toLowerCase().charAt(0)=='l'
										|| soccerPlayer.getName().toLowerCase().charAt(0)=='m' || soccerPlayer.getName().toLowerCase().charAt(0)=='n'
										|| soccerPlayer.getName().toLowerCase().charAt(0)=='o') ? 
											(happy) ? R.drawable.face_three_happy : ((normal) ? R.drawable.face_three_normal : R.drawable.face_three_sad) : 
												(happy) ? R.drawable.face_four_happy : ((normal) ? R.drawable.face_four_normal : R.drawable.face_four_sad);
	}

	// Internal league levels count upwards, displayed levels count downwards
	public static int levelToLevelReadable(int level) {
		// 1 to 4 map to 4 to 1; any other value is returned unchanged.
		if (level == 4)
			level = 1;
		else if (level==3)
			level = 2;
		else if (level==2)
			level = 3;
		else if (level==1)
			level=4;
		return level;
	}

	/**
	 * Counts roles like `getFormationPosition` and returns the matching label. It returns "" when
	 * the counts match none of the six formations, for example after a manual change leaves five
	 * attackers.
	 */
	public static String getFormation(Context context, Team humanTeam) {
		int d = 0;
		int m = 0;
		int a = 0;
		
		for (SoccerPlayer sp : humanTeam.getPlayers()) {
			if (sp.getPosition()==PlayerPosition.ATT)
				a++;
			else if (sp.getPosition()==PlayerPosition.DEF)
				d++;
			else if (sp.getPosition()==PlayerPosition.MID)
				m++;
		}

		return (d==4 && m == 4 && a == 2) ? context.getString(R.string.formation_442) :
			(d==4 && m == 3 && a == 3) ? context.getString(R.string.formation_433) : 
				(d==3 && m == 4 && a == 3) ? context.getString(R.string.formation_343) :
					(d==3 && m == 3 && a == 4) ? context.getString(R.string.formation_334) : 
						(d==4 && m == 5 && a == 1) ? context.getString(R.string.formation_451) :
							(d==5 && m == 4 && a == 1) ? context.getString(R.string.formation_541) : "";
	}

	/**
	 * Maps the match style back to the same labels `setAttitude` accepts, or "" for a style with
	 * no branch.
	 */
	public static String getStyle(Context context, Match match) {
		return (match.getStyle() == MatchStyle.NEUTRAL) ? context.getString(R.string.normal) : 
			(match.getStyle() == MatchStyle.ATTACK) ? context.getString(R.string.attacking) : 
				(match.getStyle() == MatchStyle.BLITZ) ? context.getString(R.string.blitz) : 
					(match.getStyle() == MatchStyle.DEFENSIVE) ? context.getString(R.string.defensive) :
						(match.getStyle() == MatchStyle.LOCKOUT) ? context.getString(R.string.lockout) :"";
	}

	/**
	 * Both calls act on the global current league, which must be non-null. The squad refill runs
	 * first, so match generation works on the refilled teams.
	 */
	public static void endLeague(Context context) {
		MainActivity.player.currentLeague.fillTeamsAfterMaintenance(context);
		MainActivity.player.currentLeague.generateMatches();
		
	}
}
