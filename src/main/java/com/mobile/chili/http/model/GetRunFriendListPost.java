/*
 * Builds a run friend list query of uid, runid, type, page and count, each stored under its key
 * when its setter is called.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetRunFriendListPost extends BasePost {

	private String Count = "count";
	private String Page = "page";
	/**
	 * The key is the lower-case runid, unlike runId in GetRunAddPost and
	 * GetRunDescriptionVersionTwoPost; the string sent is this one, whatever the field is called.
	 */
	private String Runid = "runid";
	private String Type = "type";
	private String Uid = "uid";

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}

	public void setPage(String page) {
		mHashMapParameter.put(Page, page);
	}

	public void setRunid(String runid) {
		mHashMapParameter.put(Runid, runid);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
