/*
 * Asks for the comments of one activity using activityId, commentId and count, all strings in the
 * inherited map; each is set independently and left out of the map when its setter is not called.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetActivityCommentPost extends BasePost {

	private String ActivityId = "activityId";
	private String CommentId = "commentId";
	private String Count = "count";

	public void setActivityId(String activityId) {
		mHashMapParameter.put(ActivityId, activityId);
	}

	public void setCommentId(String commentId) {
		mHashMapParameter.put(CommentId, commentId);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}
}
