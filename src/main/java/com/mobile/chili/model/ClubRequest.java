/*
 * Read-only holder of a join request's applicant, reason and time, all as strings that stay null
 * unless filled.
 */
package com.mobile.chili.model;

/**
 * A request to join a club, waiting for the manager.
 */
public class ClubRequest {

	private String uid;
	private String nickname;
	private String realname;
	private String reason;
	private String time;

	public ClubRequest() {
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRealname() {
		return realname;
	}

	public String getReason() {
		return reason;
	}

	public String getTime() {
		return time;
	}
}
