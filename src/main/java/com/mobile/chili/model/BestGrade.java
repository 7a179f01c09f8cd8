/*
 * Holds a best record as two strings, the value and its time in milliseconds. Neither is parsed
 * here.
 */
package com.mobile.chili.model;

/**
 * A best record of a user: its value (data) and the time (ms) it was made.
 */
public class BestGrade {

	private String data;
	private String time;

	public BestGrade() {
	}

	public String getData() {
		return data;
	}

	public String getTime() {
		return time;
	}
}
