/*
 * Sends emergencyName, emergencyPhone and uid, one map entry per setter. Name and phone are set
 * independently, so calling only one setter sends only that key and leaves the other out.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field. The stored name and phone come back in getUserInfoNew as
 * emergencyName / emergencyPhone.
 */
public class UploadEmergencyContactPost extends BasePost {

	private String EmergencyName = "emergencyName";
	private String EmergencyPhone = "emergencyPhone";
	private String Uid = "uid";

	public void setEmergencyName(String emergencyName) {
		mHashMapParameter.put(EmergencyName, emergencyName);
	}

	public void setEmergencyPhone(String emergencyPhone) {
		mHashMapParameter.put(EmergencyPhone, emergencyPhone);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
