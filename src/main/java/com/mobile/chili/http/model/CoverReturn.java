/*
 * Reply carrying one cover string, null until fill sets it.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class CoverReturn extends BaseReturn {

	private String cover;

	public String getCover() {
		return cover;
	}
}
