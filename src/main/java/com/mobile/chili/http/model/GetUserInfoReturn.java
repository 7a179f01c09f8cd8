/*
 * Holds a user profile reply: avatar, names, contacts, emergency contact, birthday, gender, body
 * measures and phoneValid, all as strings with getters and no setters.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetUserInfoReturn extends BaseReturn {

	/**
	 * Nothing here is parsed or defaulted; height, weight, wristCir and birthday stay text in the
	 * reply's own format, and any field is null until filled.
	 */
	private String avatar;
	private String birthday;
	private String declaration;
	private String email;
	private String emergencyName;
	private String emergencyPhone;
	private String gender;
	private String height;
	private String nickname;
	/**
	 * phoneValid is a string, not a boolean, so callers compare its text themselves.
	 */
	private String phoneValid;
	private String realname;
	private String telephone;
	private String weight;
	private String wristCir;

	public String getAvatar() {
		return avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getDeclaration() {
		return declaration;
	}

	public String getEmail() {
		return email;
	}

	public String getEmergencyName() {
		return emergencyName;
	}

	public String getEmergencyPhone() {
		return emergencyPhone;
	}

	public String getGender() {
		return gender;
	}

	public String getHeight() {
		return height;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoneValid() {
		return phoneValid;
	}

	public String getRealname() {
		return realname;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getWeight() {
		return weight;
	}

	public String getWristCir() {
		return wristCir;
	}
}
