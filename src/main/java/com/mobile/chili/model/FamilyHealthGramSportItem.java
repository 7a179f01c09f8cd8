/*
 * Holds one day's date, steps and change as strings. Only the date has a setter, so a caller can
 * relabel the day while the numbers stay as filled.
 */
package com.mobile.chili.model;

/**
 * A day of steps in the family health report: date, steps and the change.
 */
public class FamilyHealthGramSportItem {

	private String date;
	private String step;
	private String diffStep;

	public FamilyHealthGramSportItem() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStep() {
		return step;
	}

	public String getDiffStep() {
		return diffStep;
	}
}
