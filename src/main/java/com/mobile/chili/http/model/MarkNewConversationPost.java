/*
 * Builds a request from uid, otheruid, clubId and a mark value. Each setter writes one map entry,
 * and a repeated call overwrites the earlier value under that key.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class MarkNewConversationPost extends BasePost {

	private String ClubId = "clubId";
	private String Mark = "mark";
	private String Otheruid = "otheruid";
	private String Uid = "uid";

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public void setMark(String mark) {
		mHashMapParameter.put(Mark, mark);
	}

	public void setOtheruid(String otheruid) {
		mHashMapParameter.put(Otheruid, otheruid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
