/*
 * Holds one manual sport record that is flattened into a Parcel by writeToParcel and rebuilt by
 * CREATOR. The two sides must stay in step: two longs first, then the calorie, step and distance
 * strings.
 */
package com.mobile.chili.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A manually entered sport record that can be passed between Android components through a
 * Parcel. Times are epoch milliseconds, distance is in metres.
 */
public class DailyManualSportData implements Parcelable {

	private long startTime;
	private long endTime;
	private String calorie;
	private String step;
	private String distance;

	public DailyManualSportData() {
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0 is the right flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel.
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeString(calorie);
		dest.writeString(step);
		dest.writeString(distance);
	}

	/**
	 * Android looks up this public static final field named CREATOR to rebuild the object, so its
	 * name and modifiers must not change.
	 */
	public static final Creator<DailyManualSportData> CREATOR = new Creator<DailyManualSportData>() {

		@Override
		public DailyManualSportData createFromParcel(Parcel source) {
			// Reads in the same order as writeToParcel. Swapping two reads of the same type would
			// put values in the wrong fields without any error.
			DailyManualSportData bean = new DailyManualSportData();
			bean.setStartTime(source.readLong());
			bean.setEndTime(source.readLong());
			bean.setCalorie(source.readString());
			bean.setStep(source.readString());
			bean.setDistance(source.readString());
			return bean;
		}

		@Override
		public DailyManualSportData[] newArray(int size) {
			// Used to allocate arrays; the elements start as null.
			return new DailyManualSportData[size];
		}
	};
}
