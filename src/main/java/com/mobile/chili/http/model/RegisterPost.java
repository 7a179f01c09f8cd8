/*
 * Builds a registration request of up to seven entries: account, password, nickname, realname,
 * fromType, thirdAccount and thirdUid. Only the setters a caller invokes add entries, so a caller
 * can leave the two third keys out of the map entirely.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class RegisterPost extends BasePost {

	private String Account = "account";
	/**
	 * The key is spelled fromType, the same spelling LoginPost uses.
	 */
	private String FromType = "fromType";
	private String Nickname = "nickname";
	private String Password = "password";
	private String Realname = "realname";
	private String ThirdAccount = "thirdAccount";
	private String ThirdUid = "thirdUid";

	public void setAccount(String account) {
		mHashMapParameter.put(Account, account);
	}

	public void setFromType(String fromType) {
		mHashMapParameter.put(FromType, fromType);
	}

	public void setNickname(String nickname) {
		mHashMapParameter.put(Nickname, nickname);
	}

	public void setPassword(String password) {
		mHashMapParameter.put(Password, password);
	}

	public void setRealname(String realname) {
		mHashMapParameter.put(Realname, realname);
	}

	public void setThirdAccount(String thirdAccount) {
		mHashMapParameter.put(ThirdAccount, thirdAccount);
	}

	public void setThirdUid(String thirdUid) {
		mHashMapParameter.put(ThirdUid, thirdUid);
	}
}
