/*
 * Pairs a day count and a time, both held as read-only text, so callers must parse them before
 * comparing.
 */
package com.mobile.chili.model;

/**
 * The longest run of active days of a user and when it ended.
 */
public class LongestContinuousMovement {

	private String days;
	private String time;

	public LongestContinuousMovement() {
	}

	public String getDays() {
		return days;
	}

	public String getTime() {
		return time;
	}
}
