package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UpdateFamilyListGroupPost extends BasePost {

	private String FamilyId = "familyId";
	private String FamilyUids = "familyUids";
	private String Uid = "uid";

	public String getFamilyId() {
		return mHashMapParameter.get(FamilyId);
	}

	public void setFamilyId(String familyId) {
		mHashMapParameter.put(FamilyId, familyId);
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
