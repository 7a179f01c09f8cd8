/*
 * Fills the inherited parameter map with four string form fields; the setters may be called in any
 * order, and calling one again replaces its earlier value because the map keeps one value per key.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class AgreeaddFamilyPost extends BasePost {

	private String FamilyId = "familyId";
	private String MessageId = "messageId";
	private String Uid = "uid";
	private String UidFamily = "uidFamily";

	public void setFamilyId(String familyId) {
		mHashMapParameter.put(FamilyId, familyId);
	}

	public void setMessageId(String messageId) {
		mHashMapParameter.put(MessageId, messageId);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setUidFamily(String uidFamily) {
		mHashMapParameter.put(UidFamily, uidFamily);
	}
}
