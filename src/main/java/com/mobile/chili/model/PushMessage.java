/*
 * Holds eighteen text fields of one pushed message, read through getters. Only isRead,
 * friendHandle and familyhandle have setters, so marking a message read or handling a request
 * updates this object in place. Ids, titles and links stay fixed. Every flag is a string, so tests
 * on it are string comparisons.
 */
package com.mobile.chili.model;

/**
 * A pushed message of the message centre. type/subType give the category; friendHandle and
 * familyhandle are "0" pending, "1" done, "2" ignored; isRead "true" once read.
 */
public class PushMessage {

	private String id;
	private String type;
	private String subType;
	private String title;
	private String time;
	private String isRead;
	/**
	 * The id fields uid, reqId, runId, familyid, sysmessageid and clubid are all text. Nothing
	 * here checks which of them are present, so any of them may be null.
	 */
	private String uid;
	private String reqId;
	private String runId;
	private String friendHandle;
	private String familyhandle;
	private String familyid;
	private String sysmessageid;
	private String activityUrl;
	private String clubid;
	private String clubAvatar;
	/**
	 * isjoin and ismanage are text flags with no setter, so a change in club state is not
	 * reflected on this object through its own methods.
	 */
	private String isjoin;
	private String ismanage;

	public PushMessage() {
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getSubType() {
		return subType;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getUid() {
		return uid;
	}

	public String getReqId() {
		return reqId;
	}

	public String getRunId() {
		return runId;
	}

	public String getFriendHandle() {
		return friendHandle;
	}

	public void setFriendHandle(String friendHandle) {
		this.friendHandle = friendHandle;
	}

	public String getFamilyhandle() {
		return familyhandle;
	}

	public void setFamilyhandle(String familyhandle) {
		this.familyhandle = familyhandle;
	}

	public String getFamilyid() {
		return familyid;
	}

	public String getSysmessageid() {
		return sysmessageid;
	}

	public String getActivityUrl() {
		return activityUrl;
	}

	public String getClubid() {
		return clubid;
	}

	public String getClubAvatar() {
		return clubAvatar;
	}

	public String getIsjoin() {
		return isjoin;
	}

	public String getIsmanage() {
		return ismanage;
	}
}
