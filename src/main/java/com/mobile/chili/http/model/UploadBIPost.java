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

	public String getAppType() {
		return mHashMapParameter.get(AppType);
	}

	public void setAppType(String appType) {
		mHashMapParameter.put(AppType, appType);
	}

	public String getAppVersion() {
		return mHashMapParameter.get(AppVersion);
	}

	public void setAppVersion(String appVersion) {
		mHashMapParameter.put(AppVersion, appVersion);
	}

	public String getBleVersion() {
		return mHashMapParameter.get(BleVersion);
	}

	public void setBleVersion(String bleVersion) {
		mHashMapParameter.put(BleVersion, bleVersion);
	}

	public String getDeviceID() {
		return mHashMapParameter.get(DeviceID);
	}

	public void setDeviceID(String deviceID) {
		mHashMapParameter.put(DeviceID, deviceID);
	}

	public String getOsVersion() {
		return mHashMapParameter.get(OsVersion);
	}

	public void setOsVersion(String osVersion) {
		mHashMapParameter.put(OsVersion, osVersion);
	}

	public String getPageId() {
		return mHashMapParameter.get(PageId);
	}

	public void setPageId(String pageId) {
		mHashMapParameter.put(PageId, pageId);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
