/*
 * Builds a run request of uid, runId and type, each written under its own key when its setter is
 * called.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetRunAddPost extends BasePost {

	/**
	 * The key here is runId, while GetRunFriendListPost sends runid; the exact string is what
	 * reaches the map.
	 */
	private String RunId = "runId";
	private String Type = "type";
	private String Uid = "uid";

	public void setRunId(String runId) {
		mHashMapParameter.put(RunId, runId);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
