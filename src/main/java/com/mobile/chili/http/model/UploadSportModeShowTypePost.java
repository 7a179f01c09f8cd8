package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadSportModeShowTypePost extends BasePost {

	private String Type = "type";
	private String Uid = "uid";

	public String getType() {
		return mHashMapParameter.get(Type);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
