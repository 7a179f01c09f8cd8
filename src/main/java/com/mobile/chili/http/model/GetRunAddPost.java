package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetRunAddPost extends BasePost {

	private String RunId = "runId";
	private String Type = "type";
	private String Uid = "uid";

	public String getRunId() {
		return mHashMapParameter.get(RunId);
	}

	public void setRunId(String runId) {
		mHashMapParameter.put(RunId, runId);
	}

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
