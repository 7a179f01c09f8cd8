package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class DeleteClubMemberPost extends BasePost {

	private String ClubId = "clubId";
	private String MemberList = "memberList";
	private String Uid = "uid";

	public String getClubId() {
		return mHashMapParameter.get(ClubId);
	}

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public String getMemberList() {
		return mHashMapParameter.get(MemberList);
	}

	public void setMemberList(String memberList) {
		mHashMapParameter.put(MemberList, memberList);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
