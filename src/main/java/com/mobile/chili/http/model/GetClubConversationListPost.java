/*
 * Names a club, the uid and an otherid in the inherited map; the three keys are distinct, so the
 * setters can be called in any order.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetClubConversationListPost extends BasePost {

	private String ClubId = "clubId";
	private String Otherid = "otherid";
	private String Uid = "uid";

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public void setOtherid(String otherid) {
		mHashMapParameter.put(Otherid, otherid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
