/*
 * Holds a health result reply as two strings, ispresure and presurelevel, both without setters and
 * null until filled.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetHealthResultReturn extends BaseReturn {

	private String ispresure;
	private String presurelevel;

	public String getIspresure() {
		return ispresure;
	}

	public String getPresurelevel() {
		return presurelevel;
	}
}
