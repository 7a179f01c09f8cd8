/*
 * Plain holder for one night of sleep and its detail periods. The summary values are text as read,
 * and the periods are ints. Code that loads a night fills the fields and calls addItem once per
 * "sleepdetail" row, which appends to mList in call order.
 */
package com.mobile.chili.database.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One night of band sleep, a row of "sleep", with its "sleepdetail" rows in mList. The detail
 * rows are linked by the sleep id (mSleepId), not by _id.
 */
public class SleepItem {

	public int _id = 0;
	public int mSleepId = 0;
	public String mDate;
	public String mTotal;
	public String mLight;
	public String mDeep;
	public String mStart;
	public String mEnd;
	public String mGo;
	public String mState;
	public String mType;
	public List<DetailItem> mList = new ArrayList<DetailItem>();

	/**
	 * One period of the night.
	 */
	public static class DetailItem {
		public int _id = 0;
		/**
		 * The sleep id of the owning night, matched against SleepItem.mSleepId.
		 */
		public int mSid = 0;
		public int mStart = 0;
		public int mEnd = 0;
		public int mState = 0;
		public int mType = 0;
	}

	/**
	 * Adds a detail from [_id, sid, start, end, state, type].
	 */
	public void addItem(int[] values) {
		// Reads the array by position, so the order must be _id, sid, start, end, state, type. An
		// array shorter than six entries throws ArrayIndexOutOfBoundsException before anything is
		// added.
		DetailItem item = new DetailItem();
		item._id = values[0];
		item.mSid = values[1];
		item.mStart = values[2];
		item.mEnd = values[3];
		item.mState = values[4];
		item.mType = values[5];
		mList.add(item);
	}
}
