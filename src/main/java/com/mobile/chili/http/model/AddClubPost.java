/*
 * Holds the parameters of a club request. Each setter puts its argument into the inherited
 * mHashMapParameter, using the string in the matching private field as the key. Only type is ever
 * read back.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class AddClubPost extends BasePost {

	/**
	 * These strings, not the Java field names, are the keys that the setters and getType use.
	 */
	private String Uid = "uid";
	private String ClubId = "clubId";
	private String Type = "type";
	private String Password = "password";
	private String Reason = "reason";

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	/**
	 * Returns what setType stored, under the same "type" key.
	 */
	public String getType() {
		return mHashMapParameter.get(Type);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public void setPassword(String password) {
		mHashMapParameter.put(Password, password);
	}

	public void setReason(String reason) {
		mHashMapParameter.put(Reason, reason);
	}
}
