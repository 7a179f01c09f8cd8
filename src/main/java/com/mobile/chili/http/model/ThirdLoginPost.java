/*
 * Builds a login request from account, password, nickname, thirdUid and a value under the key for.
 * Because for is a Java keyword, the setter is setFor and its parameter is forValue, while the map
 * key stays the plain string.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class ThirdLoginPost extends BasePost {

	private String Account = "account";
	private String For = "for";
	private String Nickname = "nickname";
	private String Password = "password";
	private String ThirdUid = "thirdUid";

	public void setAccount(String account) {
		mHashMapParameter.put(Account, account);
	}

	public void setFor(String forValue) {
		mHashMapParameter.put(For, forValue);
	}

	public void setNickname(String nickname) {
		mHashMapParameter.put(Nickname, nickname);
	}

	public void setPassword(String password) {
		mHashMapParameter.put(Password, password);
	}

	public void setThirdUid(String thirdUid) {
		mHashMapParameter.put(ThirdUid, thirdUid);
	}
}
