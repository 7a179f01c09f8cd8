package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetMyReplyPost extends BasePost {

	private String CommentId = "commentId";
	private String Count = "count";
	private String DynamicId = "dynamicId";
	private String Uid = "uid";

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

	public String getDynamicId() {
		return mHashMapParameter.get(DynamicId);
	}

	public void setDynamicId(String dynamicId) {
		mHashMapParameter.put(DynamicId, dynamicId);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
