/*
 * Builds a request from uid, pageId and five environment values: appType, appVersion, bleVersion,
 * deviceId and osVersion. setDeviceID writes the key deviceId with a lower-case d, so this key
 * does not follow the field name's case. bleVersion and osVersion match the names of LoginReturn
 * fields.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadBIPost extends BasePost {

	private String AppType = "appType";
	private String AppVersion = "appVersion";
	private String BleVersion = "bleVersion";
	private String DeviceID = "deviceId";
	private String OsVersion = "osVersion";
	private String PageId = "pageId";
	private String Uid = "uid";

	public void setAppType(String appType) {
		mHashMapParameter.put(AppType, appType);
	}

	public void setAppVersion(String appVersion) {
		mHashMapParameter.put(AppVersion, appVersion);
	}

	public void setBleVersion(String bleVersion) {
		mHashMapParameter.put(BleVersion, bleVersion);
	}

	public void setDeviceID(String deviceID) {
		mHashMapParameter.put(DeviceID, deviceID);
	}

	public void setOsVersion(String osVersion) {
		mHashMapParameter.put(OsVersion, osVersion);
	}

	public void setPageId(String pageId) {
		mHashMapParameter.put(PageId, pageId);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
