package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadLocationPost extends BasePost {

	private String Latitude = "latitude";
	private String Longitude = "longitude";
	private String Uid = "uid";

	public String getLatitude() {
		return mHashMapParameter.get(Latitude);
	}

	public void setLatitude(String latitude) {
		mHashMapParameter.put(Latitude, latitude);
	}

	public String getLongitude() {
		return mHashMapParameter.get(Longitude);
	}

	public void setLongitude(String longitude) {
		mHashMapParameter.put(Longitude, longitude);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
