/*
 * Holds nine text fields of one message, all read through getters, and nothing in the class
 * changes them after they are set.
 */
package com.mobile.chili.model;

/**
 * A message of the profile message-board reply.
 */
public class GetPersonalComment {

	private String commentId;
	private String uid;
	private String nickname;
	private String avatar;
	private String content;
	/**
	 * type, replyUid and replyNickname are plain text. Nothing here ties replyUid to
	 * replyNickname, so either one may be null on its own.
	 */
	private String type;
	private String replyUid;
	private String replyNickname;
	private String replytime;

	public GetPersonalComment() {
	}

	public String getCommentId() {
		return commentId;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getReplyUid() {
		return replyUid;
	}

	public String getReplyNickname() {
		return replyNickname;
	}

	public String getReplytime() {
		return replytime;
	}
}
