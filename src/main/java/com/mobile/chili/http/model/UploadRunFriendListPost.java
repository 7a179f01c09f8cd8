/*
 * Holds runid, runlist and uid as request entries. runlist travels as one ready-made string, so
 * any list must be joined by the caller before setRunlist.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadRunFriendListPost extends BasePost {

	private String Runid = "runid";
	private String Runlist = "runlist";
	private String Uid = "uid";

	public void setRunid(String runid) {
		mHashMapParameter.put(Runid, runid);
	}

	public void setRunlist(String runlist) {
		mHashMapParameter.put(Runlist, runlist);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
