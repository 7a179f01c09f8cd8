/*
 * Builds a family group from uid, familyTitle and familyUids. familyUids uses the same key as
 * UpdateFamilyListGroupPost, so both expect all ids in one string.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadFamilyGroupPost extends BasePost {

	private String FamilyTitle = "familyTitle";
	private String FamilyUids = "familyUids";
	private String Uid = "uid";

	public void setFamilyTitle(String familyTitle) {
		mHashMapParameter.put(FamilyTitle, familyTitle);
	}

	public void setFamilyUids(String familyUids) {
		mHashMapParameter.put(FamilyUids, familyUids);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
