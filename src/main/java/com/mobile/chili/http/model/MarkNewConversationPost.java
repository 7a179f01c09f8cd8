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

	public String getClubId() {
		return mHashMapParameter.get(ClubId);
	}

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public String getMark() {
		return mHashMapParameter.get(Mark);
	}

	public void setMark(String mark) {
		mHashMapParameter.put(Mark, mark);
	}

	public String getOtheruid() {
		return mHashMapParameter.get(Otheruid);
	}

	public void setOtheruid(String otheruid) {
		mHashMapParameter.put(Otheruid, otheruid);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
