/*
 * Reply with a list of ranking entries and an isnewest string.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.FunnyRankList;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class FunnyRankListReturn extends BaseReturn {

	/**
	 * Starts empty rather than null, and the getter returns the list itself, not a copy.
	 */
	private List<FunnyRankList> funnyRankList = new ArrayList<FunnyRankList>();
	private String isnewest;

	public List<FunnyRankList> getFunnyRankList() {
		return funnyRankList;
	}

	public String getIsnewest() {
		return isnewest;
	}
}
