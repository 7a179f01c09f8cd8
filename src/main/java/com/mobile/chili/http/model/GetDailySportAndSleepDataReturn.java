/*
 * Wraps the single DailySportData object of a daily sport and sleep reply.
 */
package com.mobile.chili.http.model;

import com.mobile.chili.model.DailySportData;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetDailySportAndSleepDataReturn extends BaseReturn {

	/**
	 * Null until filled or set through setDailySportData, the only way other code can replace it.
	 */
	private DailySportData dailySportData;

	public DailySportData getDailySportData() {
		return dailySportData;
	}

	public void setDailySportData(DailySportData dailySportData) {
		this.dailySportData = dailySportData;
	}
}
