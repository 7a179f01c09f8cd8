/*
 * Exposes six text fields through getters only, and a fresh instance returns null from each.
 */
package com.mobile.chili.model;

/**
 * A user in a fun ranking (level, gender, age or nearby).
 */
public class FunnyRankList {

	private String uid;
	private String nickname;
	private String avatar;
	private String level;
	/**
	 * step and distance are text, so numeric ordering or formatting needs parsing by the caller.
	 */
	private String step;
	private String distance;

	public FunnyRankList() {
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

	public String getStep() {
		return step;
	}

	public String getDistance() {
		return distance;
	}
}
