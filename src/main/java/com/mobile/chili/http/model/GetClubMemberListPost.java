/*
 * Uses clubId, uid and the keys clubCount and clubPage, which differ from the plain count and page
 * keys of other requests; renaming these strings would change the field names the server receives.
 */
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

	public void setClubCount(String clubCount) {
		mHashMapParameter.put(ClubCount, clubCount);
	}

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public void setClubPage(String clubPage) {
		mHashMapParameter.put(ClubPage, clubPage);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
