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

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
