/*
 * Asks for a family list, keyed by familyId and uid; the two setters write separate keys and may
 * be called in either order.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetFamilyListPost extends BasePost {

	private String FamilyId = "familyId";
	private String Uid = "uid";

	public void setFamilyId(String familyId) {
		mHashMapParameter.put(FamilyId, familyId);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
