/*
 * Holds one family member. Only uid and name have setters, so a screen can rename a member locally
 * while nickname, avatar and isJoin stay as filled.
 */
package com.mobile.chili.model;

import java.io.Serializable;

/**
 * A member of a family group. name is the title the family gives the member; isJoin "1" once
 * the member accepted. Passed between the family screens as a Serializable extra.
 */
public class CaringFamilyMember implements Serializable {

	/**
	 * Fixed serialization id; changing it makes members serialized under the old id unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String nickname;
	private String avatar;
	/**
	 * A string, not a boolean, so test it with "1".equals(getIsJoin()), which also handles null.
	 */
	private String isJoin;

	public CaringFamilyMember() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getIsJoin() {
		return isJoin;
	}
}
