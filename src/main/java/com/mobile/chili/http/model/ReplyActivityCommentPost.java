package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class ReplyActivityCommentPost extends BasePost {

	private String ActivityId = "activityId";
	private String CommentId = "commentId";
	private String Reply = "reply";
	private String Replyuid = "replyuid";
	private String Uid = "uid";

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

	public String getReply() {
		return mHashMapParameter.get(Reply);
	}

	public void setReply(String reply) {
		mHashMapParameter.put(Reply, reply);
	}

	public String getReplyuid() {
		return mHashMapParameter.get(Replyuid);
	}

	public void setReplyuid(String replyuid) {
		mHashMapParameter.put(Replyuid, replyuid);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
