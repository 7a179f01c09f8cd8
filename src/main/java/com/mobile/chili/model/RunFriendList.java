/*
 * Six read-only text fields that describe one person who can be invited.
 */
package com.mobile.chili.model;

/**
 * A friend or nearby user to invite to a run; isInvite "0" not yet, "1" invited, "2" joined.
 */
public class RunFriendList {

	private String uid;
	private String nickname;
	private String avatar;
	private String level;
	private String distance;
	/**
	 * isInvite has no setter, so its shown state can change only by replacing the object. The
	 * class does not check which strings it holds.
	 */
	private String isInvite;

	public RunFriendList() {
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getLevel() {
		return level;
	}

	public String getDistance() {
		return distance;
	}

	public String getIsInvite() {
		return isInvite;
	}
}
