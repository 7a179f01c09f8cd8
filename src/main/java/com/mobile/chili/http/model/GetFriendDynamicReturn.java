/*
 * Holds the friend activity entries of one reply as a list of FriendDynamic.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.FriendDynamic;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetFriendDynamicReturn extends BaseReturn {

	/**
	 * Starts empty, so an unfilled reply yields an empty list; the getter returns the same list,
	 * not a copy.
	 */
	private List<FriendDynamic> dynamicList = new ArrayList<FriendDynamic>();

	public List<FriendDynamic> getDynamicList() {
		return dynamicList;
	}
}
