/*
 * Four read-only text fields. time is text, so ordering praises by time needs the caller to parse
 * it first.
 */
package com.mobile.chili.model;

/**
 * One user who praised, in a getPraiseList reply.
 */
public class PraiseUser {
	private String uid;
	private String nickname;
	private String avatar;
	private String time;

	public PraiseUser() {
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

	public String getTime() {
		return time;
	}
}
