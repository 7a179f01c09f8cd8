/*
 * Read-only holder of one comment, all fields as strings that stay null unless filled.
 */
package com.mobile.chili.model;

/**
 * A comment on a club activity or a feed post: writer, text, whom it answers and its time (ms).
 */
public class ClubComment {

	private String commentId;
	private String uid;
	private String nickname;
	private String avatar;
	private String content;
	private String replyNickname;
	/**
	 * Milliseconds as text, so new Date(Long.parseLong(getTime())) gives the comment time.
	 */
	private String time;

	public ClubComment() {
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

	public String getReplyNickname() {
		return replyNickname;
	}

	public String getTime() {
		return time;
	}
}
