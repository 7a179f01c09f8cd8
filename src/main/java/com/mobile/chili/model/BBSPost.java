/*
 * Holds one forum post, all scalar fields as strings. The message is the only field with a setter,
 * and the attachment map sits beside it for lookups by id.
 */
package com.mobile.chili.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A post of a forum thread. dbdateline is in seconds. mMapImage maps attachment ids to the
 * attachments shown inside the message. Passed to the reply screen as a Serializable extra.
 */
public class BBSPost implements Serializable {

	/**
	 * Fixed serialization id; changing it makes posts serialized under the old id unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String pid;
	private String author;
	private String authorid;
	private String username;
	/**
	 * Holds seconds, not milliseconds. Multiply by 1000 before building a java.util.Date, so
	 * "1400000000" becomes 1400000000000 ms.
	 */
	private String dbdateline;
	private String message;
	private String number;
	/**
	 * The map is serialized with the post, so its values must be Serializable, as BBSAttachment
	 * is. It stays null until filled.
	 */
	private Map<String, BBSAttachment> mMapImage;

	public BBSPost() {
	}

	public String getPid() {
		return pid;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getUsername() {
		return username;
	}

	public String getDbdateline() {
		return dbdateline;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The message is the only field a caller can replace after the object is filled.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public String getNumber() {
		return number;
	}

	public Map<String, BBSAttachment> getmMapImage() {
		return mMapImage;
	}
}
