/*
 * Bean for one minute of step data: row id, minute time stamp, steps, distance, calories and a
 * state value. Each value is read and written through its own getter and setter, except state,
 * which has only a setter.
 */
package com.mobile.chili.database.model;

/**
 * One minute of phone-counted steps, a row of "sportrecordmin" or "sportrecordminfordraw".
 * time_stamp is the epoch millisecond of the minute.
 */
public class SportItemMin {

	private int _id;
	/**
	 * Milliseconds since the epoch. For example, 60000 is the minute that starts one minute after
	 * the epoch.
	 */
	private long timeStamp;
	private int step;
	private double distance;
	private double calorie;
	private int state;

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getCalorie() {
		return calorie;
	}

	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}

	public void setState(int state) {
		this.state = state;
	}
}
