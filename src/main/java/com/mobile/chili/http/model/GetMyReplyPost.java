/*
 * Builds a reply query of uid, dynamicId, commentId and count, each written under its own key when
 * its setter is called.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetMyReplyPost extends BasePost {

	/**
	 * Keys are per-instance strings; a key whose setter was not called is not put by this class,
	 * so commentId or dynamicId can be left out.
	 */
	private String CommentId = "commentId";
	private String Count = "count";
	private String DynamicId = "dynamicId";
	private String Uid = "uid";

	public void setCommentId(String commentId) {
		mHashMapParameter.put(CommentId, commentId);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}

	public void setDynamicId(String dynamicId) {
		mHashMapParameter.put(DynamicId, dynamicId);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
