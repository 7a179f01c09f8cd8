/*
 * Links a reply to its post through the int ids dynamicId and commentId, and keeps the writer's
 * uid, nickname and avatar as text; all the fields are read-only.
 */
package com.mobile.chili.model;

/**
 * A reply to one of my feed posts.
 */
public class MyReplyComment {

	private int dynamicId;
	private int commentId;
	/**
	 * content is an int like the ids, so it reads 0 on a fresh instance.
	 */
	private int content;
	private String nickName;
	private String uid;
	private String avatar;

	public MyReplyComment() {
	}

	public int getDynamicId() {
		return dynamicId;
	}

	public int getCommentId() {
		return commentId;
	}

	public int getContent() {
		return content;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}
}
