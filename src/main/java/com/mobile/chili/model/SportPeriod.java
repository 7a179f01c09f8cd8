/*
 * Holds a step count, two boxed times and a source text, all settable; from has a setter but no
 * getter.
 */
package com.mobile.chili.model;

/**
 * A period of steps: start and end (ms), steps and where the data came from.
 */
public class SportPeriod {

	/**
	 * A boxed Long starting at 0L. If setStartTime is called with null, getStartTime returns null,
	 * and unboxing that into a long throws NullPointerException.
	 */
	private Long startTime = 0L;
	private Long endTime = 0L;
	private long steps;
	private String from;

	public SportPeriod() {
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public long getSteps() {
		return steps;
	}

	public void setSteps(long steps) {
		this.steps = steps;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
