/*
 * Read-only holder of one club member's uid, nickname, avatar and manager flag, all as strings.
 */
package com.mobile.chili.model;

/**
 * A member of a club.
 */
public class ClubMember {

	private String uid;
	private String nickname;
	private String avatar;
	private String ismanager;

	public ClubMember() {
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

	public String getIsmanager() {
		return ismanager;
	}
}
