/*
 * Eight read-only text fields of one ranking row. rank and step are text, so sorting or comparing
 * them needs parsing. ismerchantrunpay and lastsyncTime, like every other field, read null on a
 * fresh instance.
 */
package com.mobile.chili.model;

/**
 * A row of a run ranking or a club ranking.
 */
public class RankList {

	private String uid;
	private String nickname;
	private String avatar;
	private String rank;
	private String step;
	private String level;
	private String ismerchantrunpay;
	private String lastsyncTime;

	public RankList() {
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

	public String getRank() {
		return rank;
	}

	public String getStep() {
		return step;
	}

	public String getLevel() {
		return level;
	}

	public String getIsmerchantrunpay() {
		return ismerchantrunpay;
	}

	public String getLastsyncTime() {
		return lastsyncTime;
	}
}
