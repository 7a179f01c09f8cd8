/*
 * Names a club, the requesting uid and a memberList; memberList is a single string, so the caller
 * must already have joined several members into one text value.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class DeleteClubMemberPost extends BasePost {

	private String ClubId = "clubId";
	private String MemberList = "memberList";
	private String Uid = "uid";

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public void setMemberList(String memberList) {
		mHashMapParameter.put(MemberList, memberList);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
