/*
 * Mutable holder of one profile message, with a plain getter and setter for each string field.
 * Every field stays null until set, and nothing checks the fields against each other.
 */
package com.mobile.chili.model;

/**
 * A message on a profile page, as shown in the list: writer, text, reply target and times.
 */
public class Commend {

	private String uid;
	private String nickname;
	private String avatar;
	/**
	 * The message text is in the field named commend, so read it through getCommend.
	 */
	private String commend;
	private String time;
	private String commentId;
	/**
	 * replyNickname, replyUid and replytime describe the answer attached to the message. They are
	 * independent fields, so setting one does not set the others.
	 */
	private String replyNickname;
	private String type;
	private String replytime;
	private String replyUid;

	public Commend() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCommend() {
		return commend;
	}

	public void setCommend(String commend) {
		this.commend = commend;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getReplyNickname() {
		return replyNickname;
	}

	public void setReplyNickname(String replyNickname) {
		this.replyNickname = replyNickname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}

	public String getReplyUid() {
		return replyUid;
	}

	public void setReplyUid(String replyUid) {
		this.replyUid = replyUid;
	}
}
