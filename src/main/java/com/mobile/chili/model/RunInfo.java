/*
 * Holds twenty-eight text fields of one run, each with a getter and none with a setter, so an
 * instance is read-only once filled. Numbers, dates and yes/no flags all stay as strings, which
 * leaves parsing and comparison to the caller.
 */
package com.mobile.chili.model;

/**
 * The description of a group run.
 */
public class RunInfo {

	private String title;
	private String type;
	private String uid;
	private String nickname;
	private String avatar;
	private String realname;
	private String content;
	/**
	 * startDate and endDate are text. Nothing here checks that the end follows the start, or that
	 * either one parses as a date.
	 */
	private String startDate;
	private String endDate;
	/**
	 * totalpeople, commentcount, level, runlevel, step and mylevelnum are counts or levels kept as
	 * text. Arithmetic on them needs parsing, and a null or non-numeric value makes
	 * Integer.parseInt throw.
	 */
	private String totalpeople;
	private String commentcount;
	private String level;
	private String runlevel;
	private String step;
	private String link;
	private String img;
	private String joinCondition;
	private String awardqualify;
	/**
	 * Two award links are stored side by side, and nothing in this class chooses between them.
	 */
	private String awardlinkcn;
	private String awardlinktw;
	private String newawardquality;
	private String mylevelnum;
	private String myavatar;
	/**
	 * isOffical, isfirstjoin, issetautorun, ismerchantrun and ismerchantrunpay are flags held as
	 * text. They must be compared as strings, and a null equals none of their values.
	 */
	private String isOffical;
	private String isfirstjoin;
	private String issetautorun;
	private String ismerchantrun;
	private String ismerchantrunpay;

	public RunInfo() {
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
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

	public String getRealname() {
		return realname;
	}

	public String getContent() {
		return content;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getTotalpeople() {
		return totalpeople;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public String getLevel() {
		return level;
	}

	public String getRunlevel() {
		return runlevel;
	}

	public String getStep() {
		return step;
	}

	public String getLink() {
		return link;
	}

	public String getImg() {
		return img;
	}

	public String getJoinCondition() {
		return joinCondition;
	}

	public String getAwardqualify() {
		return awardqualify;
	}

	public String getAwardlinkcn() {
		return awardlinkcn;
	}

	public String getAwardlinktw() {
		return awardlinktw;
	}

	public String getNewawardquality() {
		return newawardquality;
	}

	public String getMylevelnum() {
		return mylevelnum;
	}

	public String getMyavatar() {
		return myavatar;
	}

	public String getIsOffical() {
		return isOffical;
	}

	public String getIsfirstjoin() {
		return isfirstjoin;
	}

	public String getIssetautorun() {
		return issetautorun;
	}

	public String getIsmerchantrun() {
		return ismerchantrun;
	}

	public String getIsmerchantrunpay() {
		return ismerchantrunpay;
	}
}
