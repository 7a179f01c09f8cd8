/*
 * Holds one account's profile as text fields plus an int phoneState. Identity and editable profile
 * values, such as account, password, nickname, body data and contact details, have setters.
 * Counters, level, permission and relation flags have getters only and stay as first filled.
 * Nothing in the class checks or converts a value, so height, weight and birthday remain whatever
 * text was set.
 */
package com.mobile.chili.model;

/**
 * A user. Two sources fill it: DatabaseUtils.getUser (the logged-in account and its stored
 * profile) and the "user" object of the personal-data reply, whose keys are the field names.
 */
public class User {

	private String uid;
	private String account;
	/**
	 * Held as a plain String like the other fields; getPassword returns it exactly as stored, with
	 * no transformation in this class.
	 */
	private String password;
	private String nickname;
	private String avatar;
	private String level;
	private String awardLevel;
	private String ouBi;
	/**
	 * The field and its accessors are spelled declaraton, so callers must use getDeclaraton and
	 * setDeclaraton as written.
	 */
	private String declaraton;
	private String praiseTimes;
	private String commentTimes;
	private String permission;
	private String isMyFriend;
	private String isNeedVerify;
	private String realName;
	/**
	 * realnameVisible has no setter, so the visibility cannot be changed on this object even
	 * though realName itself can be set.
	 */
	private String realnameVisible;
	private String birthday;
	private String gender;
	private String height;
	private String weight;
	private String isSetup;
	private String sportLevel;
	private String mail;
	private String phone;
	/**
	 * The only primitive field, so it reads 0 on a fresh instance, while every String field reads
	 * null.
	 */
	private int phoneState;

	public User() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public String getLevel() {
		return level;
	}

	public String getAwardLevel() {
		return awardLevel;
	}

	public String getOuBi() {
		return ouBi;
	}

	public String getDeclaraton() {
		return declaraton;
	}

	public void setDeclaraton(String declaraton) {
		this.declaraton = declaraton;
	}

	public String getPraiseTimes() {
		return praiseTimes;
	}

	public String getCommentTimes() {
		return commentTimes;
	}

	public String getPermission() {
		return permission;
	}

	public String getIsMyFriend() {
		return isMyFriend;
	}

	public String getIsNeedVerify() {
		return isNeedVerify;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRealnameVisible() {
		return realnameVisible;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getIsSetup() {
		return isSetup;
	}

	public void setIsSetup(String isSetup) {
		this.isSetup = isSetup;
	}

	public String getSportLevel() {
		return sportLevel;
	}

	public void setSportLevel(String sportLevel) {
		this.sportLevel = sportLevel;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPhoneState() {
		return phoneState;
	}

	public void setPhoneState(int phoneState) {
		this.phoneState = phoneState;
	}
}
