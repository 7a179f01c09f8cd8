/*
 * Plain data holder for one alarm or reminder period: start and end time, interval, repeat and
 * option values, the band's alarm id and whether the item has reached the band. DeviceAlarm fills
 * it from the "alarm" table and stores it back.
 */
package com.mobile.chili.database.model;

import java.io.Serializable;

/**
 * One alarm or reminder period of the band, a row of the "alarm" table. _id is 0 until the
 * item is stored. Passed between screens and to the sync services as a Serializable extra.
 */
public class AlarmItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * DeviceAlarm matches cached entries by this row id, while it finds the stored row by mAid.
	 */
	public int _id = 0;
	/** alarm id on the band */
	public int mAid = 0;
	public int mType = 0;
	public int mStartH = 0;
	public int mStartM = 0;
	public int mEndH = 0;
	public int mEndM = 0;
	public int mInterval = 0;
	public int mRepeat = 0;
	public int mOption = 0;
	/** 1 once the item has been written to the band */
	public int mSetToDevice = 0;
	public int mState = 0;
}
