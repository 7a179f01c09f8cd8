/*
 * Holds a family health reply: sleep and sport data objects, plus activeTime and weekTime as text.
 */
package com.mobile.chili.http.model;

import com.mobile.chili.model.FamilyHealthReportSleepData;
import com.mobile.chili.model.FamilyHealthReportSportData;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetFamilyHealthGramReturn extends BaseReturn {

	/**
	 * Both times stay strings; the caller parses them and must allow null, since no field here is
	 * given a default.
	 */
	private String activeTime;
	/**
	 * sleepData and sportData are null until filled and have no setters, so only the filling step
	 * can supply them.
	 */
	private FamilyHealthReportSleepData sleepData;
	private FamilyHealthReportSportData sportData;
	private String weekTime;

	public String getActiveTime() {
		return activeTime;
	}

	public FamilyHealthReportSleepData getSleepData() {
		return sleepData;
	}

	public FamilyHealthReportSportData getSportData() {
		return sportData;
	}

	public String getWeekTime() {
		return weekTime;
	}
}
