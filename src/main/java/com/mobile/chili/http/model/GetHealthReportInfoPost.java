/*
 * Asks for one health report, identified by id together with the user id uid; each setter writes
 * one key.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetHealthReportInfoPost extends BasePost {

	private String Id = "id";
	private String Uid = "uid";

	public void setId(String id) {
		mHashMapParameter.put(Id, id);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
