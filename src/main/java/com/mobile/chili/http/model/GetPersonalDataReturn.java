/*
 * Holds a personal data reply: best grades for day, week, month, run and sleep, the longest
 * continuous movement, sport and sleep performance, success rate and the user.
 */
package com.mobile.chili.http.model;

import com.mobile.chili.model.BestGrade;
import com.mobile.chili.model.LongestContinuousMovement;
import com.mobile.chili.model.SportAndSleepPerformance;
import com.mobile.chili.model.SuccessRate;
import com.mobile.chili.model.User;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetPersonalDataReturn extends BaseReturn {

	/**
	 * The five best grades share the BestGrade type and differ only in their key; each is null
	 * until filled and none has a setter.
	 */
	private BestGrade bestGradeDaily;
	private BestGrade bestGradeMonth;
	private BestGrade bestGradeRun;
	private BestGrade bestGradeSleep;
	private BestGrade bestGradeWeek;
	/**
	 * These objects, like user, are read only through their getters; callers must allow null for
	 * each, as nothing here sets a default.
	 */
	private LongestContinuousMovement longestContinuousMovement;
	private SportAndSleepPerformance sportAndSleepPerformance;
	private SuccessRate successRate;
	private User user;

	public BestGrade getBestGradeDaily() {
		return bestGradeDaily;
	}

	public BestGrade getBestGradeMonth() {
		return bestGradeMonth;
	}

	public BestGrade getBestGradeRun() {
		return bestGradeRun;
	}

	public BestGrade getBestGradeSleep() {
		return bestGradeSleep;
	}

	public BestGrade getBestGradeWeek() {
		return bestGradeWeek;
	}

	public LongestContinuousMovement getLongestContinuousMovement() {
		return longestContinuousMovement;
	}

	public SportAndSleepPerformance getSportAndSleepPerformance() {
		return sportAndSleepPerformance;
	}

	public SuccessRate getSuccessRate() {
		return successRate;
	}

	public User getUser() {
		return user;
	}
}
