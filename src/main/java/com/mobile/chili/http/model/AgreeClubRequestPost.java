/*
 * Holds the parameters for answering a club join request. Each setter puts its argument into the
 * inherited mHashMapParameter, using the string in the matching private field as the key.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class AgreeClubRequestPost extends BasePost {

	private String ClubId = "clubId";
	/**
	 * The key for setRequestUid is "requestUid"; setUid uses "uid".
	 */
	private String RequestUid = "requestUid";
	private String Type = "type";
	private String Uid = "uid";

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public void setRequestUid(String requestUid) {
		mHashMapParameter.put(RequestUid, requestUid);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
