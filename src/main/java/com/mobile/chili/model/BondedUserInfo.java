/*
 * Mutable holder of one bound user, with a plain getter and setter for each field. gender, height,
 * weight and the slot index are ints and default to 0 until set.
 */
package com.mobile.chili.model;

/**
 * A user bound to one of the user slots (1..6) of a BS02 scale.
 */
public class BondedUserInfo {

	private String uid;
	private String nickname;
	private String avatar;
	private String email;
	private String birthday;
	/**
	 * Stored as a bare int code; the class gives no meaning to its values.
	 */
	private int gender;
	private int height;
	private int weight;
	/**
	 * Nothing checks the slot range, so setUserIndex accepts any int. Keeping it within 1..6 is up
	 * to the caller, and 0 means the index was never set.
	 */
	private int userIndex;

	public BondedUserInfo() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getUserIndex() {
		return userIndex;
	}

	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}
}
