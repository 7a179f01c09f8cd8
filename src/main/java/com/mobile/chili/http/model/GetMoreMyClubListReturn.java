/*
 * Holds the user's clubs of one reply as a list of Club.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.Club;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetMoreMyClubListReturn extends BaseReturn {

	/**
	 * Starts empty, so the getter yields an empty list, not null, before filling.
	 */
	private List<Club> myclubList = new ArrayList<Club>();

	public List<Club> getMyclubList() {
		return myclubList;
	}
}
