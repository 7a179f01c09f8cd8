/*
 * Read-only holder of one day's date, sleep time and change, all kept as strings.
 */
package com.mobile.chili.model;

/**
 * A day of sleep in the family health report: date, sleep time and the change.
 */
public class FamilyHealthGramSleepItem {

	private String date;
	private String sleepTime;
	private String diffTime;

	public FamilyHealthGramSleepItem() {
	}

	public String getDate() {
		return date;
	}

	public String getSleepTime() {
		return sleepTime;
	}

	public String getDiffTime() {
		return diffTime;
	}
}
