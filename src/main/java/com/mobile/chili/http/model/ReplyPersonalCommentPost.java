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

	public String getCommentId() {
		return mHashMapParameter.get(CommentId);
	}

	public void setCommentId(String commentId) {
		mHashMapParameter.put(CommentId, commentId);
	}

	public String getOwnerUid() {
		return mHashMapParameter.get(OwnerUid);
	}

	public void setOwnerUid(String ownerUid) {
		mHashMapParameter.put(OwnerUid, ownerUid);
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
