/*
 * Collects seven string form fields for binding a device: five about the device (bleVersion,
 * btmac, serial number, type and osVersion) and two about the user (uid and userIndex).
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class BindDevicePost extends BasePost {

	private String BleVersion = "bleVersion";
	private String Btmac = "btmac";
	private String DeviceSerialNumber = "deviceSerialNumber";
	private String DeviceType = "deviceType";
	private String OsVersion = "osVersion";
	private String Uid = "uid";
	/**
	 * userIndex is a String like every other field, so the caller must turn a numeric index into
	 * text before calling setUserIndex; for example, 0 becomes "0".
	 */
	private String UserIndex = "userIndex";

	public void setBleVersion(String bleVersion) {
		mHashMapParameter.put(BleVersion, bleVersion);
	}

	public void setBtmac(String btmac) {
		mHashMapParameter.put(Btmac, btmac);
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) {
		mHashMapParameter.put(DeviceSerialNumber, deviceSerialNumber);
	}

	public void setDeviceType(String deviceType) {
		mHashMapParameter.put(DeviceType, deviceType);
	}

	public void setOsVersion(String osVersion) {
		mHashMapParameter.put(OsVersion, osVersion);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setUserIndex(String userIndex) {
		mHashMapParameter.put(UserIndex, userIndex);
	}
}
