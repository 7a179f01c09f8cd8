/*
 * Holds five ids and names as mutable text, each starting as the empty string, so the getters
 * return "" rather than null until a value is set.
 */
package com.mobile.chili.model;

/**
 * The ids of a profile message exchange: the page owner (main), the writer (uid), whom the
 * message answers (reply) and the message answered (command, "" for a new message).
 */
public class ThreeUId {

	private String uid = "";
	private String mainId = "";
	private String replyId = "";
	/**
	 * A setter given null replaces the empty default with null, after which the getter no longer
	 * returns "".
	 */
	private String commandId = "";
	/**
	 * mainNickName can be set but has no getter, so it cannot be read back through this class's
	 * methods.
	 */
	private String mainNickName = "";

	public ThreeUId() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMainId() {
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getCommandId() {
		return commandId;
	}

	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	public void setMainNickName(String mainNickName) {
		this.mainNickName = mainNickName;
	}
}
