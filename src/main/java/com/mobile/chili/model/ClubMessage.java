/*
 * Holds one club conversation as strings. Every field except uid has a setter, so a caller can
 * update the shown conversation in place while its uid stays as filled.
 */
package com.mobile.chili.model;

/**
 * A conversation between a club member and the manager: the other side's uid, avatar and
 * nickname, the last text, its time (ms) and the unread count.
 */
public class ClubMessage {

	private String uid;
	private String avatar;
	private String nikcname;
	private String content;
	private String time;
	/**
	 * The unread count is text; parse it before comparing or adding to it.
	 */
	private String messagecount;

	public ClubMessage() {
	}

	public String getUid() {
		return uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNikcname() {
		return nikcname;
	}

	public void setNikcname(String nikcname) {
		this.nikcname = nikcname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessagecount() {
		return messagecount;
	}

	public void setMessagecount(String messagecount) {
		this.messagecount = messagecount;
	}
}
