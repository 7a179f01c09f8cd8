package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetBondedUserPost extends BasePost {

	private String BTMacAddress = "btMacAddress";
	private String DeviceType = "deviceType";

	public String getBTMacAddress() {
		return mHashMapParameter.get(BTMacAddress);
	}

	public void setBTMacAddress(String bTMacAddress) {
		mHashMapParameter.put(BTMacAddress, bTMacAddress);
	}

	public String getDeviceType() {
		return mHashMapParameter.get(DeviceType);
	}

	public void setDeviceType(String deviceType) {
		mHashMapParameter.put(DeviceType, deviceType);
	}
}
