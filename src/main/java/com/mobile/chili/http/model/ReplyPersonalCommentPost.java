/*
 * Carries commentId, ownerUid, reply, replyuid and uid as five map entries. It shares the
 * commentId, reply, replyuid and uid keys with ReplyActivityCommentPost; it sends ownerUid where
 * that class sends activityId.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class ReplyPersonalCommentPost extends BasePost {

	private String CommentId = "commentId";
	private String OwnerUid = "ownerUid";
	private String Reply = "reply";
	private String Replyuid = "replyuid";
	private String Uid = "uid";

	public void setCommentId(String commentId) {
		mHashMapParameter.put(CommentId, commentId);
	}

	public void setOwnerUid(String ownerUid) {
		mHashMapParameter.put(OwnerUid, ownerUid);
	}

	public void setReply(String reply) {
		mHashMapParameter.put(Reply, reply);
	}

	public void setReplyuid(String replyuid) {
		mHashMapParameter.put(Replyuid, replyuid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
