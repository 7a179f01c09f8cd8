package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetActivityCommentPost extends BasePost {

	private String ActivityId = "activityId";
	private String CommentId = "commentId";
	private String Count = "count";

	public String getActivityId() {
		return mHashMapParameter.get(ActivityId);
	}

	public void setActivityId(String activityId) {
		mHashMapParameter.put(ActivityId, activityId);
	}

	public String getCommentId() {
		return mHashMapParameter.get(CommentId);
	}

	public void setCommentId(String commentId) {
		mHashMapParameter.put(CommentId, commentId);
	}

	public String getCount() {
		return mHashMapParameter.get(Count);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}
}
