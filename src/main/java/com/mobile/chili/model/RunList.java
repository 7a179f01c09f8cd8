/*
 * Thirteen read-only text fields of one run entry, each with a getter only, so a list shows what
 * was filled without any local change.
 */
package com.mobile.chili.model;

/**
 * A group run in a run list.
 */
public class RunList {

	/**
	 * The run id is held under the name runld, so code that reads the id must go through getRunld.
	 */
	private String runld;
	private String title;
	private String nickname;
	private String avatar;
	private String startDate;
	private String endDate;
	private String runType;
	private String runlevel;
	/**
	 * isjoin, alreadyJoin, isPresent and issetup are text flags, so tests on them are string
	 * comparisons; a fresh instance holds null in each.
	 */
	private String isjoin;
	private String alreadyJoin;
	private String isPresent;
	private String myAward;
	private String issetup;

	public RunList() {
	}

	public String getRunld() {
		return runld;
	}

	public String getTitle() {
		return title;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getRunType() {
		return runType;
	}

	public String getRunlevel() {
		return runlevel;
	}

	public String getIsjoin() {
		return isjoin;
	}

	public String getAlreadyJoin() {
		return alreadyJoin;
	}

	public String getIsPresent() {
		return isPresent;
	}

	public String getMyAward() {
		return myAward;
	}

	public String getIssetup() {
		return issetup;
	}
}
