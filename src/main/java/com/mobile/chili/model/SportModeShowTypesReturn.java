/*
 * Adds six int fields to BaseReturn, each with a getter and no setter. As primitives they read 0
 * on a fresh instance, so here a value of 0 and a value never set cannot be told apart.
 */
package com.mobile.chili.model;

import com.mobile.chili.http.model.BaseReturn;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class SportModeShowTypesReturn extends BaseReturn {

	private int battery;
	private int calorie;
	private int distance;
	private int lightup;
	private int sporttime;
	private int stopwatch;

	public int getBattery() {
		return battery;
	}

	public int getCalorie() {
		return calorie;
	}

	public int getDistance() {
		return distance;
	}

	public int getLightup() {
		return lightup;
	}

	public int getSporttime() {
		return sporttime;
	}

	public int getStopwatch() {
		return stopwatch;
	}
}
