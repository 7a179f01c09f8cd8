/*
 * Writes one entry, under the key account, into the inherited map. No other setter exists here.
 */
package com.mobile.chili.http.model;

/**
 * Parameters of getRegainPassword: the e-mail or phone account whose password is to be reset.
 */
public class RegainPasswordPost extends BasePost {
	private String Account = "account";

	public void setAccount(String account) {
		mHashMapParameter.put(Account, account);
	}
}
