package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetClubMemberListPost extends BasePost {

	private String ClubCount = "clubCount";
	private String ClubId = "clubId";
	private String ClubPage = "clubPage";
	private String Uid = "uid";

	public String getClubCount() {
		return mHashMapParameter.get(ClubCount);
	}

	public void setClubCount(String clubCount) {
		mHashMapParameter.put(ClubCount, clubCount);
	}

	public String getClubId() {
		return mHashMapParameter.get(ClubId);
	}

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public String getClubPage() {
		return mHashMapParameter.get(ClubPage);
	}

	public void setClubPage(String clubPage) {
		mHashMapParameter.put(ClubPage, clubPage);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
