package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadFamilyGroupPost extends BasePost {

	private String FamilyTitle = "familyTitle";
	private String FamilyUids = "familyUids";
	private String Uid = "uid";

	public String getFamilyTitle() {
		return mHashMapParameter.get(FamilyTitle);
	}

	public void setFamilyTitle(String familyTitle) {
		mHashMapParameter.put(FamilyTitle, familyTitle);
	}

	public String getFamilyUids() {
		return mHashMapParameter.get(FamilyUids);
	}

	public void setFamilyUids(String familyUids) {
		mHashMapParameter.put(FamilyUids, familyUids);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
