/*
 * Holds the found runs in an ArrayList that starts empty. getRunList returns that list itself,
 * typed as ArrayList rather than List.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;

import com.mobile.chili.model.RunList;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class SearchRunVersionTwoReturn extends BaseReturn {

	private ArrayList<RunList> runList = new ArrayList<RunList>();

	public ArrayList<RunList> getRunList() {
		return runList;
	}
}
