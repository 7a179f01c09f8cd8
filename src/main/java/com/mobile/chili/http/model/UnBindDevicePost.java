/*
 * Builds a request from uid plus btMacAddress, deviceSerialNumber, deviceType and userIndex.
 * btMacAddress and userIndex share names with TiZhiChengInfo fields. userIndex is a string here,
 * so an int read from that object must be converted before calling setUserIndex.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UnBindDevicePost extends BasePost {

	private String BTMacAddress = "btMacAddress";
	private String DeviceSerialNumber = "deviceSerialNumber";
	private String DeviceType = "deviceType";
	private String Uid = "uid";
	private String UserIndex = "userIndex";

	public void setBTMacAddress(String bTMacAddress) {
		mHashMapParameter.put(BTMacAddress, bTMacAddress);
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) {
		mHashMapParameter.put(DeviceSerialNumber, deviceSerialNumber);
	}

	public void setDeviceType(String deviceType) {
		mHashMapParameter.put(DeviceType, deviceType);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setUserIndex(String userIndex) {
		mHashMapParameter.put(UserIndex, userIndex);
	}
}
