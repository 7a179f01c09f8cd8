/*
 * Builds a personal comment query of uid, commentId and count, each put as text when its setter is
 * called.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetPersonalCommentListPost extends BasePost {

	/**
	 * The fields CommentID and UID hold the keys commentId and uid, so the map receives those
	 * spellings, not the field names.
	 */
	private String CommentID = "commentId";
	private String Count = "count";
	private String UID = "uid";

	public void setCommentID(String commentID) {
		mHashMapParameter.put(CommentID, commentID);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}

	public void setUID(String uID) {
		mHashMapParameter.put(UID, uID);
	}
}
