package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class RegisterPost extends BasePost {

	private String Account = "account";
	private String FromType = "fromType";
	private String Nickname = "nickname";
	private String Password = "password";
	private String Realname = "realname";
	private String ThirdAccount = "thirdAccount";
	private String ThirdUid = "thirdUid";

	public String getAccount() {
		return mHashMapParameter.get(Account);
	}

	public void setAccount(String account) {
		mHashMapParameter.put(Account, account);
	}

	public String getFromType() {
		return mHashMapParameter.get(FromType);
	}

	public void setFromType(String fromType) {
		mHashMapParameter.put(FromType, fromType);
	}

	public String getNickname() {
		return mHashMapParameter.get(Nickname);
	}

	public void setNickname(String nickname) {
		mHashMapParameter.put(Nickname, nickname);
	}

	public String getPassword() {
		return mHashMapParameter.get(Password);
	}

	public void setPassword(String password) {
		mHashMapParameter.put(Password, password);
	}

	public String getRealname() {
		return mHashMapParameter.get(Realname);
	}

	public void setRealname(String realname) {
		mHashMapParameter.put(Realname, realname);
	}

	public String getThirdAccount() {
		return mHashMapParameter.get(ThirdAccount);
	}

	public void setThirdAccount(String thirdAccount) {
		mHashMapParameter.put(ThirdAccount, thirdAccount);
	}

	public String getThirdUid() {
		return mHashMapParameter.get(ThirdUid);
	}

	public void setThirdUid(String thirdUid) {
		mHashMapParameter.put(ThirdUid, thirdUid);
	}
}
