/*
 * Two form fields for a login request; both values go in as plain map entries, and one that is
 * never set is simply absent from the map.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class BBSLoginPost extends BasePost {

	private String Account = "account";
	private String Password = "password";

	public void setAccount(String account) {
		mHashMapParameter.put(Account, account);
	}

	public void setPassword(String password) {
		mHashMapParameter.put(Password, password);
	}
}
