/*
 * Carries eleven text fields that can only be read through getters, plus one boolean that callers
 * may set to track a selection.
 */
package com.mobile.chili.model;

/**
 * A user in a friend ranking or search result. isCheackInSearch is the client-side selection
 * mark of the family member search.
 */
public class Friend {

	private String uid;
	private String nickname;
	private String avatar;
	private String level;
	/**
	 * step, percent and averagestep are held as text, so any arithmetic or sorting on them needs
	 * parsing first, and Integer.parseInt would throw on a null or non-numeric value.
	 */
	private String step;
	private String percent;
	private String lastsynctime;
	private String averagestep;
	private String declaration;
	private String distance;
	private String isMyFriend;
	/**
	 * A primitive boolean, so a fresh instance reads false until setIsCheackInSearch is called; it
	 * is the only field here with a setter.
	 */
	private boolean isCheackInSearch;

	public Friend() {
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

	public String getPercent() {
		return percent;
	}

	public String getLastsynctime() {
		return lastsynctime;
	}

	public String getAveragestep() {
		return averagestep;
	}

	public String getDeclaration() {
		return declaration;
	}

	public String getDistance() {
		return distance;
	}

	public String getIsMyFriend() {
		return isMyFriend;
	}

	public boolean getIsCheackInSearch() {
		return isCheackInSearch;
	}

	public void setIsCheackInSearch(boolean isCheackInSearch) {
		this.isCheackInSearch = isCheackInSearch;
	}
}
