/*
 * Sends daily targets for goal weight, sleep time and step count, together with the uid. All four
 * are strings, so units and number format come from the caller; for example, 10000 steps is passed
 * as "10000".
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class DailyTargetPost extends BasePost {

	private String GoalWeight = "goalWeight";
	private String SleepTime = "sleepTime";
	private String Steps = "steps";
	private String Uid = "uid";

	public void setGoalWeight(String goalWeight) {
		mHashMapParameter.put(GoalWeight, goalWeight);
	}

	public void setSleepTime(String sleepTime) {
		mHashMapParameter.put(SleepTime, sleepTime);
	}

	public void setSteps(String steps) {
		mHashMapParameter.put(Steps, steps);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
