/*
 * Identifies a comment by commentId together with ownerId and uid, all strings in the inherited
 * map; any setter left uncalled leaves its key out of the map entirely.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class DeleteCommentPost extends BasePost {

	private String CommentId = "commentId";
	private String OwnerId = "ownerId";
	private String Uid = "uid";

	public void setCommentId(String commentId) {
		mHashMapParameter.put(CommentId, commentId);
	}

	public void setOwnerId(String ownerId) {
		mHashMapParameter.put(OwnerId, ownerId);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
