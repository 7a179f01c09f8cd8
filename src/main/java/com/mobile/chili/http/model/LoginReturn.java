/*
 * Holds the profile returned after login: identity and contact strings, body and goal values,
 * device data, and a nested TiZhiChengInfo object. Most values are strings, so callers convert
 * numbers such as height or targetSteps themselves. gender is an int and firstLogin a boolean.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class LoginReturn extends BaseReturn {

	private String avatar;
	private String birthday;
	private String bleVersion;
	private String declaration;
	private String deviceSerialNumber;
	private String email;
	/**
	 * If fill does not set it, this stays at the Java default of 0, which cannot be told apart
	 * from a 0 sent by the server.
	 */
	private int gender;
	private String height;
	private String issetup;
	private String nickname;
	private String osVersion;
	private String phoneValid;
	private String realName;
	private String sportlevel;
	private String targetSleep;
	private String targetSteps;
	private String targetWeight;
	private String telphone;
	/**
	 * This stays null unless fill builds the nested object, so check it before reading its
	 * getters.
	 */
	private TiZhiChengInfo tiZhiChengInfo;
	private String uid;
	private String weight;
	/**
	 * Defaults to false when unset. It is read through isFirstLogin, the boolean getter form, not
	 * a get-prefixed method.
	 */
	private boolean firstLogin;

	public String getAvatar() {
		return avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBleVersion() {
		return bleVersion;
	}

	public String getDeclaration() {
		return declaration;
	}

	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}

	public String getEmail() {
		return email;
	}

	public int getGender() {
		return gender;
	}

	public String getHeight() {
		return height;
	}

	public String getIssetup() {
		return issetup;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getPhoneValid() {
		return phoneValid;
	}

	public String getRealName() {
		return realName;
	}

	public String getSportlevel() {
		return sportlevel;
	}

	public String getTargetSleep() {
		return targetSleep;
	}

	public String getTargetSteps() {
		return targetSteps;
	}

	public String getTargetWeight() {
		return targetWeight;
	}

	public String getTelphone() {
		return telphone;
	}

	public TiZhiChengInfo getTiZhiChengInfo() {
		return tiZhiChengInfo;
	}

	public String getUid() {
		return uid;
	}

	public String getWeight() {
		return weight;
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}
}
