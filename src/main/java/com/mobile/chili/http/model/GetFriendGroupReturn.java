/*
 * Holds a friend group reply: a list of user ids and a list of MyGroupUser entries.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.MyGroupUser;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetFriendGroupReturn extends BaseReturn {

	/**
	 * Declared as ArrayList, not List, so getUidList exposes the concrete type; both lists start
	 * empty and are returned by reference.
	 */
	private ArrayList<String> uidList = new ArrayList<String>();
	private List<MyGroupUser> mListFriend = new ArrayList<MyGroupUser>();

	public ArrayList<String> getUidList() {
		return uidList;
	}

	public List<MyGroupUser> getmListFriend() {
		return mListFriend;
	}
}
