/*
 * Holds a list of WeeklyRecord that starts empty. Its getter returns the list object itself, not a
 * copy, so changes a caller makes show up here.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.WeeklyRecord;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class OneWeekBestRecordReturn extends BaseReturn {

	private List<WeeklyRecord> mOneWeekBestRecordList = new ArrayList<WeeklyRecord>();

	public List<WeeklyRecord> getmOneWeekBestRecordList() {
		return mOneWeekBestRecordList;
	}
}
