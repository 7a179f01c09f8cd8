/*
 * Takes four text values through setters and offers no getters for them. Each setter replaces the
 * value outright, accepts null and does not check the text.
 */
package com.mobile.chili.model;

/**
 * A comment on a sport or sleep record.
 */
public class SportAndSleepComment {

	private String uid;
	private String nickname;
	private String comment;
	private String commentTime;

	public SportAndSleepComment() {
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
}
