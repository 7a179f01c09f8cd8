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

	public String getFamilyId() {
		return mHashMapParameter.get(FamilyId);
	}

	public void setFamilyId(String familyId) {
		mHashMapParameter.put(FamilyId, familyId);
	}

	public String getMessageId() {
		return mHashMapParameter.get(MessageId);
	}

	public void setMessageId(String messageId) {
		mHashMapParameter.put(MessageId, messageId);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public String getUidFamily() {
		return mHashMapParameter.get(UidFamily);
	}

	public void setUidFamily(String uidFamily) {
		mHashMapParameter.put(UidFamily, uidFamily);
	}
}
