/*
 * Holds a latitude and a longitude as doubles with getters only; a fresh instance reads 0.0 for
 * both.
 */
package com.mobile.chili.model;

/**
 * A point of a phone-recorded route, queued until it is written into the run file.
 */
public class PointToServer {

	private double mLatitude;
	private double mLongitude;

	public PointToServer() {
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}
}
