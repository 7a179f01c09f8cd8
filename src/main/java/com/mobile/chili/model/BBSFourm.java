/*
 * Holds one string, the thread count, kept as text rather than a number.
 */
package com.mobile.chili.model;

/**
 * A forum of the forum reply; threads is its thread count.
 */
public class BBSFourm {

	private String threads;

	public BBSFourm() {
	}

	public String getThreads() {
		return threads;
	}
}
