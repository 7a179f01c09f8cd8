/*
 * Three read-only text fields, each null on a fresh instance; step and averageSteps need parsing
 * before any comparison.
 */
package com.mobile.chili.model;

/**
 * The steps of one day in the weekly record, with the average.
 */
public class WeeklyRecord {

	private String date;
	private String step;
	private String averageSteps;

	public WeeklyRecord() {
	}

	public String getDate() {
		return date;
	}

	public String getStep() {
		return step;
	}

	public String getAverageSteps() {
		return averageSteps;
	}
}
