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

	public String getEmergencyName() {
		return mHashMapParameter.get(EmergencyName);
	}

	public void setEmergencyName(String emergencyName) {
		mHashMapParameter.put(EmergencyName, emergencyName);
	}

	public String getEmergencyPhone() {
		return mHashMapParameter.get(EmergencyPhone);
	}

	public void setEmergencyPhone(String emergencyPhone) {
		mHashMapParameter.put(EmergencyPhone, emergencyPhone);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
