/*
 * Holds a club ranking reply: the caller's own avatar, nickname, level, rank, step and last sync
 * time, plus the ranked list of RankList entries.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.RankList;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetClubRankListReturn extends BaseReturn {

	/**
	 * Every scalar is kept as text; numbers such as rank or step must be parsed by the caller, who
	 * must also allow null, since nothing here sets a default.
	 */
	private String avatar;
	private String lastsyncTime;
	private String level;
	private String nickname;
	private String rank;
	/**
	 * Starts as an empty list and has no setter, so it is only reached through getRankLists, which
	 * returns this same list.
	 */
	private List<RankList> rankLists = new ArrayList<RankList>();
	private String step;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLastsyncTime() {
		return lastsyncTime;
	}

	public void setLastsyncTime(String lastsyncTime) {
		this.lastsyncTime = lastsyncTime;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public List<RankList> getRankLists() {
		return rankLists;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}
}
