/*
 * Holds the run friends of one reply as a list of RunFriendList.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.RunFriendList;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetRunFriendListReturn extends BaseReturn {

	/**
	 * Starts empty and is returned by reference, so the getter yields an empty list rather than
	 * null before filling.
	 */
	private List<RunFriendList> runFriendList = new ArrayList<RunFriendList>();

	public List<RunFriendList> getRunFriendList() {
		return runFriendList;
	}
}
