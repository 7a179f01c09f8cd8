/*
 * Holds the single reporturl string of a health report reply, null until filled.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetHealthReportInfoReturn extends BaseReturn {

	private String reporturl;

	public String getReporturl() {
		return reporturl;
	}
}
