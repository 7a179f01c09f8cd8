/*
 * Builds a login request from account, password and fromType, each written into the inherited map
 * under its key. Setters may be called in any order, and only the ones called add an entry.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class LoginPost extends BasePost {

	private String Account = "account";
	private String FromType = "fromType";
	private String Password = "password";

	public void setAccount(String account) {
		mHashMapParameter.put(Account, account);
	}

	public void setFromType(String fromType) {
		mHashMapParameter.put(FromType, fromType);
	}

	public void setPassword(String password) {
		mHashMapParameter.put(Password, password);
	}
}
