/*
 * Two form fields, activityId and uid, each written to the inherited map by its setter and
 * replaced by any later call.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetClubActivityDetailPost extends BasePost {

	private String ActivityId = "activityId";
	private String Uid = "uid";

	public void setActivityId(String activityId) {
		mHashMapParameter.put(ActivityId, activityId);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
