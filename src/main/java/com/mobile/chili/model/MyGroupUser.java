/*
 * Five text fields read through getters; isMyGroup alone has a setter, so membership can be
 * toggled on the instance itself.
 */
package com.mobile.chili.model;

/**
 * A friend in the circle editor; isMyGroup "1" when in my circle.
 */
public class MyGroupUser {

	private String uid;
	private String nickName;
	private String avatar;
	private String level;
	private String isMyGroup;

	public MyGroupUser() {
	}

	public String getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getLevel() {
		return level;
	}

	public String getIsMyGroup() {
		return isMyGroup;
	}

	/**
	 * Accepts any string, including null; nothing here limits it to particular values.
	 */
	public void setIsMyGroup(String isMyGroup) {
		this.isMyGroup = isMyGroup;
	}
}
