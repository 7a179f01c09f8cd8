package com.mobile.chili.model;

/**
 * A point of a phone-recorded route, queued until it is written into the run file.
 */
public class PointToServer {

	private double mLatitude;
	private double mLongitude;

	public PointToServer() {
	}

	public PointToServer(double latitude, double longitude) {
		this.mLatitude = latitude;
		this.mLongitude = longitude;
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(double longitude) {
		this.mLongitude = longitude;
	}
}
