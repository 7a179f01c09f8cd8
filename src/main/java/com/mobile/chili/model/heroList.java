/*
 * Carries one hero-board entry as plain strings: the user's uid, nickname, avatar, level and step,
 * plus the day, week and month record times. There is only a no-argument constructor and getters,
 * so no code here sets any field.
 */
package com.mobile.chili.model;

/**
 * A user in the hero board with the day, week and month of the record.
 */
public class heroList {

	private String uid;
	private String nickname;
	private String avatar;
	private String level;
	private String step;
	private String dayTime;
	private String weekTime;
	private String monthTime;

	public heroList() {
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

	public String getDayTime() {
		return dayTime;
	}

	public String getWeekTime() {
		return weekTime;
	}

	public String getMonthTime() {
		return monthTime;
	}
}
