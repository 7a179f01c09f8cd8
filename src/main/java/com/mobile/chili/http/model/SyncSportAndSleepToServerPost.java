/*
 * Bundles one upload: a data payload as a single string, plus deviceType, timestamp and uid, each
 * stored as one map entry. The payload is neither built nor checked in this class.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class SyncSportAndSleepToServerPost extends BasePost {

	private String Data = "data";
	private String DeviceType = "deviceType";
	private String Timestamp = "timestamp";
	private String Uid = "uid";

	public void setData(String data) {
		mHashMapParameter.put(Data, data);
	}

	public void setDeviceType(String deviceType) {
		mHashMapParameter.put(DeviceType, deviceType);
	}

	public void setTimestamp(String timestamp) {
		mHashMapParameter.put(Timestamp, timestamp);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
