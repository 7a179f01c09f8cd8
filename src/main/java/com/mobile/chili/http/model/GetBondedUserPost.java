/*
 * Looks a device up by btMacAddress and deviceType, both strings; the MAC text is stored as given,
 * so its letter case and separators are up to the caller.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetBondedUserPost extends BasePost {

	private String BTMacAddress = "btMacAddress";
	private String DeviceType = "deviceType";

	public void setBTMacAddress(String bTMacAddress) {
		mHashMapParameter.put(BTMacAddress, bTMacAddress);
	}

	public void setDeviceType(String deviceType) {
		mHashMapParameter.put(DeviceType, deviceType);
	}
}
