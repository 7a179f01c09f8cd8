/*
 * Three read-only rates kept as text, so any percentage math needs parsing first; each is null on
 * a fresh instance.
 */
package com.mobile.chili.model;

/**
 * The goal success rates of a user for the week, the month and in total.
 */
public class SuccessRate {

	private String weekRate;
	private String monthRate;
	private String totalRate;

	public SuccessRate() {
	}

	public String getWeekRate() {
		return weekRate;
	}

	public String getMonthRate() {
		return monthRate;
	}

	public String getTotalRate() {
		return totalRate;
	}
}
