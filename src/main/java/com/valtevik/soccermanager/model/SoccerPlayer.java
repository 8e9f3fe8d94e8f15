/*
 * Models one footballer's skills, weekly training levels, wage, happiness and injury, and advances
 * them once per game cycle. The constructors that take arguments build either an outfield player
 * or a goalkeeper, capping each given skill at 16.0. updateElement reads the shared game state in
 * MainActivity and acts only on players of the human team: it counts down injury, recomputes
 * happiness from skills against wage and league level, then grows or decays each skill by its
 * training level. The Plus/Minus methods step training levels within 0 to 4, and getOverall and
 * getHapinessReadable turn the numbers into display values.
 */
package com.valtevik.soccermanager.model;

import android.content.Context;

import com.valtevik.soccermanager.MainActivity;
import com.valtevik.soccermanager.R;
import com.valtevik.soccermanager.enums.PlayerPosition;
import com.valtevik.soccermanager.utils.CustomLogger;

/**
 * Skills are doubles with an upper cap of 16.0 that is enforced at construction and checked before
 * each training gain; training levels are small integers from 0 to 4.
 */
public class SoccerPlayer extends GameElement {

	private long playerId;
	private long teamId;
	private String name;
	private int goalsScored;
	/**
	 * Outfield skill: summed with the other six outfield skills in updateHapiness and getOverall.
	 */
	private double agressionSkill;
	private double passingSkill;
	private double controlSkill;
	private double shootingSkill;
	private double markingSkill;
	private double tacklingSkill;
	private double fitnessSkill;
	private PlayerPosition position;
	/**
	 * Only the goalkeeper constructor sets this; for outfield players it stays 0 unless training
	 * raises it.
	 */
	private double goalkeeperSkill;
	private int markingTraining;
	private int agressionTraining;
	private int fitnessTraining;
	private int shootingTraining;
	private int tacklingTraining;
	private int goalkeeperTraining;
	private int passingTraining;
	private int controlTraining;
	private int wage;
	/**
	 * Kept between the difficulty-based floor (difficulty - 10) and 10 by updateHapiness.
	 */
	private int hapiness;
	/**
	 * Counted down by one per update while above zero.
	 */
	private int injuryWeeksLeft;

	public SoccerPlayer() {
	}

	/**
	 * Each skill is capped at 16.0 but not floored, so negative or zero values pass through
	 * unchanged; goalkeeperSkill is left at 0 and position stays null until setPosition is called.
	 */
	public SoccerPlayer(double ps, double c, double s, double t, double m,
			double ag, double f, int wage, String n, long pId, long teamId) {

		if (c > 16.0) {
			c = 16.0;
		}

		if (s > 16.0) {
			s = 16.0;
		}

		if (m > 16.0) {
			m = 16.0;
		}

		if (ag > 16.0) {
			ag = 16.0;
		}

		if (f > 16.0) {
			f = 16.0;
		}

		if (t > 16.0) {
			t = 16.0;
		}
		if (ps > 16.0) {
			ps = 16.0;
		}

		passingSkill = ps;
		controlSkill = c;
		shootingSkill = s;
		tacklingSkill = t;
		markingSkill = m;
		agressionSkill = ag;
		fitnessSkill = f;
		this.wage = wage;
		name = n;
		playerId = pId;
		this.teamId = teamId;

		resetTraining();
		resetHapinessAndHealth();

		goalsScored = 0;

	}

	/**
	 * Goalkeeper variant: only goalkeeper skill and fitness are set, so all other outfield skills
	 * start at 0.
	 */
	public SoccerPlayer(double gks, double f, int wage, String n, long pId,
			long teamId) {

		if (f > 16.0) {
			f = 16.0;
		}

		if (gks > 16.0) {
			gks = 16.0;
		}

		this.wage = wage;
		fitnessSkill = f;
		name = n;
		playerId = pId;
		goalkeeperSkill = gks;
		this.teamId = teamId;

		resetTraining();
		resetHapinessAndHealth();

		goalsScored = 0;

	}

	private void resetHapinessAndHealth() {
		hapiness = 0;
		injuryWeeksLeft = 0;
	}

	private void resetTraining() {
		passingTraining = 0;
		controlTraining = 0;
		shootingTraining = 0;
		tacklingTraining = 0;
		markingTraining = 0;
		agressionTraining = 0;
		fitnessTraining = 0;
	}

	public double getGoalkeeperSkill() {
		return goalkeeperSkill;
	}

	public int getGoalkeeperTraining() {
		return goalkeeperTraining;
	}

	public PlayerPosition getPosition() {
		return position;
	}

	public void setPosition(PlayerPosition position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGoalsScored() {
		return goalsScored;
	}

	public void setGoalsScored(int goalsScored) {
		this.goalsScored = goalsScored;
	}

	public int getInjuryWeeksLeft() {
		return injuryWeeksLeft;
	}

	public void setInjuryWeeksLeft(int injuryWeeksLeft) {
		this.injuryWeeksLeft = injuryWeeksLeft;
	}

	public long getPlayerId() {
		return playerId;
	}

	public double getPassingSkill() {
		return passingSkill;
	}

	public double getControlSkill() {
		return controlSkill;
	}

	public double getShootingSkill() {
		return shootingSkill;
	}

	public double getTacklingSkill() {
		return tacklingSkill;
	}

	public double getMarkingSkill() {
		return markingSkill;
	}

	public double getAgressionSkill() {
		return agressionSkill;
	}

	public double getFitnessSkill() {
		return fitnessSkill;
	}

	public int getPassingTraining() {
		return passingTraining;
	}

	public int getShootingTraining() {
		return shootingTraining;
	}

	public int getTacklingTraining() {
		return tacklingTraining;
	}

	public int getMarkingTraining() {
		return markingTraining;
	}

	public int getAgressionTraining() {
		return agressionTraining;
	}

	public int getFitnessTraining() {
		return fitnessTraining;
	}

	public int getWage() {
		return wage;
	}

	public int getHapiness() {
		return hapiness;
	}

	@Override
	public void updateElement(Context c) {
		// Non-human teams are skipped entirely, so their skills and happiness never change here.
		// Happiness is computed before training, so it uses last cycle's skill values.
		if (teamId == MainActivity.player.currentLeague.getHumanTeam()
				.getTeamId()) {

			updateInjury();
			updateHapiness();

			fitnessSkill = updateTraining(fitnessSkill, fitnessTraining);
			agressionSkill = updateTraining(agressionSkill, agressionTraining);
			shootingSkill = updateTraining(shootingSkill, shootingTraining);
			passingSkill = updateTraining(passingSkill, passingTraining);
			markingSkill = updateTraining(markingSkill, markingTraining);
			tacklingSkill = updateTraining(tacklingSkill, tacklingTraining);
			controlSkill = updateTraining(controlSkill, controlTraining);
			goalkeeperSkill = updateTraining(goalkeeperSkill,
					goalkeeperTraining);

		}
	}

	/**
	 * The gain is training costs divided by (league divisor * 1000), times (1 + difficulty * 0.2 +
	 * training level), times 0.1. Example: costs 2000, league level 2 (divisor 2), difficulty 5,
	 * training 2 gives 2000 / 2000 * (1 + 1 + 2) * 0.1 = 0.4.
	 */
	private double updateTraining(double skill, double trainingType) {

		// training cost divisor per league level (index = level - 1)
		int[] leaguesValues = { 1, 2, 3, 4 };

		// The cap is checked only before adding, so a skill of 15.9 can end above 16.0 and then
		// stays there.
		if (skill < 16.0) {

			// A skill grows when it is being trained, is at or below 0.1, or difficulty is 7 or
			// more; so at difficulty 7 or above, untrained skills never decay.
			if (trainingType != 0 || skill <= 0.1
					|| MainActivity.difficulty >= 7) {

				skill += MainActivity.player.currentLeague.getHumanTeam()
						.getTrainingCosts()
						/ (double) (leaguesValues[MainActivity.player
								.currentLeague.getLeagueLevel() - 1] * 1000)
						* (1.0 + (MainActivity.difficulty * 0.2 + trainingType))
						* 0.1;
			} else {
				// Untrained skills lose 0.1 per update, and a skill at or below 0.1 takes the
				// growth branch instead.
				skill -= 0.1;
			}
		}

		return skill;
	}

	private void updateHapiness() {

		double totalSkills;

		// Outfield skills are weighted 2.5 and goalkeeper skill 8.0, and the larger total is used,
		// so each player is rated by whichever role suits them.
		double outFieldSkills = 2.5
				* (controlSkill + shootingSkill + agressionSkill + fitnessSkill
						+ markingSkill + tacklingSkill + passingSkill);
		double gkSkills = 8.0 * goalkeeperSkill;

		if (gkSkills > outFieldSkills) {
			totalSkills = gkSkills;
		} else {
			totalSkills = outFieldSkills;
		}

		int difficulty = MainActivity.difficulty;

		// Harder difficulty inflates the wage used in the comparisons, e.g. difficulty 5 turns a
		// wage of 2000 into 3000.
		double wageX = wage + wage * (difficulty * 0.1);

		int minLimit = difficulty - 10;

		// Worked example at level 4: outfield skills summing to 35 give total 87.5 and total/8 =
		// 10.9375; 3828 is not above 3000 * 1.4 = 4200, but 3000 is below 7109, so happiness =
		// (int)((6400 - 8750) / 100) = -23, then clamped to the floor of -5.
		if (MainActivity.player.currentLeague.getLeagueLevel() == 4) {

			// underpaid check
			if (totalSkills / 8.0 * 350.0 > wageX * 1.4) {
				// When no branch at a level matches, happiness keeps its previous value and is
				// only re-clamped below.
				hapiness = 0 - (int) ((totalSkills / 8.0 * 400.0) - (wage * 1.4 / 100.0));
			} else if (wageX < (totalSkills / 8.0 * 650.0)) {
				hapiness = (int) (((wage * 1.6 * 2.0) - (100.0 * totalSkills))
						/ 100.0);
			}
		} else if (MainActivity.player.currentLeague.getLeagueLevel() == 3) {
			// underpaid check
			if (totalSkills / 8.0 * 350.0 > wageX * 1.4) {
				hapiness = 0
						- (int) ((totalSkills / 8.0 * 400.0) - (wage * 1.4 / 100.0));
			} else if (wageX < (totalSkills / 8.0 * 550.0)) {
				hapiness = (int) (((wage * 1.4 * 2.0) - (100.0 * totalSkills))
						/ 100.0);
			}
		} else if (MainActivity.player.currentLeague.getLeagueLevel() == 2) {
			// underpaid check
			if (totalSkills / 8.0 * 350.0 > wageX * 1.2) {
				hapiness = 0
						- (int) ((totalSkills / 8.0 * 400.0) - (wage * 1.2 / 100.0));
			} else if (wageX < (totalSkills / 8.0 * 450.0)) {
				hapiness = (int) (((wage * 1.2 * 2.0) - (100.0 * totalSkills))
						/ 100.0);
			}
		} else if (MainActivity.player.currentLeague.getLeagueLevel() == 1) {
			// Top level has no separate underpaid band: happiness is always recomputed by one of
			// the two formulas.
			if (wageX < (totalSkills / 8.0) * 350.0) {
				hapiness = 0 - (int) ((totalSkills / 8.0 * 400.0) - wage) / 100;
			} else {
				hapiness = (int) (((wage * 2) - (100.0 * totalSkills)) / 100.0);
			}

		}

		// The floor rises with difficulty: difficulty 5 allows happiness down to -5, difficulty 10
		// down to 0.
		if (hapiness > 10) {
			hapiness = 10;
		} else if (hapiness < minLimit) {
			hapiness = minLimit;
		}

	}

	private void updateInjury() {
		if (injuryWeeksLeft > 0) {
			injuryWeeksLeft--;
		}
	}

	@Override
	public void elementConsolePrint() {
		CustomLogger.e(getClass().getSimpleName(), "---> SoccerPlayer");
		CustomLogger.e(getClass().getSimpleName(), "-> playerId:" + playerId);
		CustomLogger.e(getClass().getSimpleName(), "-> name:" + name);
		CustomLogger.e(getClass().getSimpleName(), "-> teamId:" + teamId);
		CustomLogger.e(getClass().getSimpleName(), "-> controlSkill:"
				+ controlSkill);
		CustomLogger.e(getClass().getSimpleName(), "-> shootingSkill:"
				+ shootingSkill);
		CustomLogger.e(getClass().getSimpleName(), "-> tacklingSkill:"
				+ tacklingSkill);
		CustomLogger.e(getClass().getSimpleName(), "-> markingSkill:"
				+ markingSkill);
		CustomLogger.e(getClass().getSimpleName(), "-> agressionSkill:"
				+ agressionSkill);
		CustomLogger.e(getClass().getSimpleName(), "-> fitnessSkill:"
				+ fitnessSkill);
		CustomLogger.e(getClass().getSimpleName(), "-> goalkeeperSkill:"
				+ goalkeeperSkill);
		CustomLogger.e(getClass().getSimpleName(), "-> controlTraining:"
				+ controlTraining);
		CustomLogger.e(getClass().getSimpleName(), "-> shootingTraining:"
				+ shootingTraining);
		CustomLogger.e(getClass().getSimpleName(), "-> tacklingTraining:"
				+ tacklingTraining);
		CustomLogger.e(getClass().getSimpleName(), "-> markingTraining:"
				+ markingTraining);
		CustomLogger.e(getClass().getSimpleName(), "-> agressionTraining:"
				+ agressionTraining);
		CustomLogger.e(getClass().getSimpleName(), "-> fitnessTraining:"
				+ fitnessTraining);
		CustomLogger.e(getClass().getSimpleName(), "-> goalkeeperTraining:"
				+ goalkeeperTraining);
		CustomLogger.e(getClass().getSimpleName(), "-> goalsScored:"
				+ goalsScored);
		CustomLogger.e(getClass().getSimpleName(), "-> wage:" + wage);
		CustomLogger.e(getClass().getSimpleName(), "-> hapiness:" + hapiness);
		CustomLogger.e(getClass().getSimpleName(), "-> injuryWeeksLeft:"
				+ injuryWeeksLeft);

	}

	/**
	 * The eight skills are summed and truncated to int before dividing, then the goalkeeper skill
	 * replaces the result if larger. Example: sum 56.7 becomes 56, 56 / 8 = 7, and a goalkeeper
	 * skill of 12.3 returns 12.
	 */
	public int getOverall() {

		int skill = (int) (agressionSkill + shootingSkill + controlSkill
				+ fitnessSkill + markingSkill + passingSkill + tacklingSkill + goalkeeperSkill);

		skill = skill / 8;

		if (goalkeeperSkill > skill) {
			skill = (int) goalkeeperSkill;
		}

		return skill;

	}

	@Override
	public String toString() {

		// Uses the first character of the position's text, so position must be set before this is
		// called or a NullPointerException follows.
		return name + " (" + this.position.toString().substring(0, 1) + ")";

	}

	/**
	 * The Minus methods stop at 0 and the Plus methods at 4; they compare with != so the range
	 * holds only as long as the level starts within 0 to 4.
	 */
	public void setAgressionTrainingMinus() {
		if (agressionTraining != 0) {
			agressionTraining--;
		}
	}

	public void setAgressionTrainingPlus() {
		if (agressionTraining != 4) {
			agressionTraining++;
		}
	}

	public void setFitnessTrainingPlus() {
		if (fitnessTraining != 4) {
			fitnessTraining++;
		}
	}

	public void setFitnessTrainingMinus() {
		if (fitnessTraining != 0) {
			fitnessTraining--;
		}
	}

	public void setGoalkeeperTrainingPlus() {
		if (goalkeeperTraining != 4) {
			goalkeeperTraining++;
		}
	}

	public void setGoalkeeperTrainingMinus() {
		if (goalkeeperTraining != 0) {
			goalkeeperTraining--;
		}
	}

	public void setShootingTrainingPlus() {
		if (shootingTraining != 4) {
			shootingTraining++;
		}
	}

	public void setShootingTrainingMinus() {
		if (shootingTraining != 0) {
			shootingTraining--;
		}
	}

	public void setPassingTrainingPlus() {
		if (passingTraining != 4) {
			passingTraining++;
		}
	}

	public void setPassingTrainingMinus() {
		if (passingTraining != 0) {
			passingTraining--;
		}
	}

	public void setTacklingTrainingPlus() {
		if (tacklingTraining != 4) {
			tacklingTraining++;
		}
	}

	public void setTacklingTrainingMinus() {
		if (tacklingTraining != 0) {
			tacklingTraining--;
		}
	}

	public void setMarkingTrainingPlus() {
		if (markingTraining != 4) {
			markingTraining++;
		}
	}

	public void setMarkingTrainingMinus() {
		if (markingTraining != 0) {
			markingTraining--;
		}
	}

	public void setWage(int wage) {
		this.wage = wage;
	}

	public void setControlTrainingMinus() {
		if (controlTraining != 0) {
			controlTraining--;
		}

	}

	public void setControlTrainingPlus() {
		if (controlTraining != 4) {
			controlTraining++;
		}

	}

	public int getControlTraining() {
		return controlTraining;
	}

	/**
	 * The three bands cover every integer: below 2 is sad, 2 to 4 is happy, above 4 is very happy.
	 */
	public String getHapinessReadable(Context c) {
		String hap = "";

		if (hapiness < 2) {
			hap = c.getString(R.string.sad);
		} else if (hapiness <= 4 && hapiness >= 2) {
			hap = c.getString(R.string.happy);
		} else if (hapiness > 4) {
			hap = c.getString(R.string.very_happy);
		}

		return hap;
	}

}
