/*
 * Four text fields with getters only. time is held as text, so turning it into a date needs the
 * caller to parse it, and a null stays null.
 */
package com.mobile.chili.model;

/**
 * A collected health report in GetHealthReportListReturn.getHealthinfolist(): the report message
 * id, its title and time (ms), and the report page path relative to BASE_URL.
 */
public class HealthReportInfo {

	private String id;
	private String title;
	private String time;
	private String reporturl;

	public HealthReportInfo() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getReporturl() {
		return reporturl;
	}
}
