/*
 * Asks for a health result for a user and a club.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetHealthResultPost extends BasePost {

	/**
	 * The key is the lower-case clubid, unlike clubId in GetClubMessagePost; the string sent is
	 * this one.
	 */
	private String Clubid = "clubid";
	private String Uid = "uid";

	public void setClubid(String clubid) {
		mHashMapParameter.put(Clubid, clubid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
