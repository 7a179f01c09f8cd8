/*
 * Adds five int fields to BaseReturn, each with a getter and no setter. As ints they read 0 on a
 * fresh instance and can never be null, so a missing value and a 0 look the same.
 */
package com.mobile.chili.model;

import com.mobile.chili.http.model.BaseReturn;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class ScreenLightupShowTypesReturn extends BaseReturn {

	private int steps;
	private int distance;
	private int calorie;
	private int sporttime;
	private int battery;

	public int getSteps() {
		return steps;
	}

	public int getDistance() {
		return distance;
	}

	public int getCalorie() {
		return calorie;
	}

	public int getSporttime() {
		return sporttime;
	}

	public int getBattery() {
		return battery;
	}
}
