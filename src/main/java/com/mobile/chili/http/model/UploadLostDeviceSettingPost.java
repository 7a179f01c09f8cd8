/*
 * Builds a request with three string entries: deviceSetting, type and uid. Each setter writes its
 * argument unchanged into the inherited map, so the setters can be called in any order.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadLostDeviceSettingPost extends BasePost {

	private String DeviceSetting = "deviceSetting";
	private String Type = "type";
	private String Uid = "uid";

	public void setDeviceSetting(String deviceSetting) {
		mHashMapParameter.put(DeviceSetting, deviceSetting);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
