/*
 * Holds the health report entries of one reply as a list of HealthReportInfo.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.HealthReportInfo;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetHealthReportListReturn extends BaseReturn {

	/**
	 * Starts empty and is returned by reference, so the getter gives an empty list, not null,
	 * before filling.
	 */
	private List<HealthReportInfo> healthinfolist = new ArrayList<HealthReportInfo>();

	public List<HealthReportInfo> getHealthinfolist() {
		return healthinfolist;
	}
}
