/*
 * Read-only holder of a club's id, texts, avatar and flags, all as strings. With no setters, each
 * field stays null unless filled.
 */
package com.mobile.chili.model;

/**
 * A club, as listed and as described by the club replies.
 */
public class Club {

	/**
	 * The id lives in the field clubld, and getClubld is the only way to read it.
	 */
	private String clubld;
	private String title;
	private String city;
	private String company;
	private String label;
	private String clubavatar;
	/**
	 * isjoin, ismanager, ismessage, isalreadyjoin, isMrLi and ifactivated are all strings. Compare
	 * them as text, since none is parsed to a boolean here.
	 */
	private String isjoin;
	private String ismanager;
	private String ismessage;
	private String isalreadyjoin;
	private String isMrLi;
	private String managerId;
	private String ifactivated;
	private String content;
	private String master;
	/**
	 * unreadcount is text as well. Parse it before any arithmetic, and expect null when it was
	 * never filled.
	 */
	private String unreadcount;

	public Club() {
	}

	public String getClubld() {
		return clubld;
	}

	public String getTitle() {
		return title;
	}

	public String getCity() {
		return city;
	}

	public String getCompany() {
		return company;
	}

	public String getLabel() {
		return label;
	}

	public String getClubavatar() {
		return clubavatar;
	}

	public String getIsjoin() {
		return isjoin;
	}

	public String getIsmanager() {
		return ismanager;
	}

	public String getIsmessage() {
		return ismessage;
	}

	public String getIsalreadyjoin() {
		return isalreadyjoin;
	}

	public String getIsMrLi() {
		return isMrLi;
	}

	public String getManagerId() {
		return managerId;
	}

	public String getIfactivated() {
		return ifactivated;
	}

	public String getContent() {
		return content;
	}

	public String getMaster() {
		return master;
	}

	public String getUnreadcount() {
		return unreadcount;
	}
}
