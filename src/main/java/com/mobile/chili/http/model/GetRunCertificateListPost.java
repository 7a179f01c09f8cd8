/*
 * Puts the user id under uid in the inherited parameter map when setUid is called.
 */
package com.mobile.chili.http.model;

/**
 * Parameters of getRunCertificateList: the run certificates of uid.
 */
public class GetRunCertificateListPost extends BasePost {
	private String Uid = "uid";

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
