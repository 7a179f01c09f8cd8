/*
 * Holds a friend ranking reply: the caller's own avatar, nickname, level, step, rank and average
 * step, the friend total and rank group, and the list of Friend entries.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.Friend;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetFriendListReturn extends BaseReturn {

	/**
	 * All of these are lower-case strings; numbers such as averagestep, friendrank and totalfriend
	 * must be parsed by the caller, and each is null until filled.
	 */
	private String averagestep;
	private String friendrank;
	private String lastsynctime;
	private String level;
	private String myavatar;
	private String mynickname;
	private String rankgroup;
	private String step;
	private String totalfriend;
	/**
	 * Starts empty, has no setter and is returned by reference from getmListFriend.
	 */
	private List<Friend> mListFriend = new ArrayList<Friend>();

	public String getAveragestep() {
		return averagestep;
	}

	public String getFriendrank() {
		return friendrank;
	}

	public String getLastsynctime() {
		return lastsynctime;
	}

	public String getLevel() {
		return level;
	}

	public String getMyavatar() {
		return myavatar;
	}

	public String getMynickname() {
		return mynickname;
	}

	public String getRankgroup() {
		return rankgroup;
	}

	public String getStep() {
		return step;
	}

	public String getTotalfriend() {
		return totalfriend;
	}

	public List<Friend> getmListFriend() {
		return mListFriend;
	}
}
