/*
 * Read-only holder of a thread's id, subject, author, time, and reply and view counts, all kept as
 * strings. It has no setters, so each field stays null unless filled.
 */
package com.mobile.chili.model;

import java.io.Serializable;

/**
 * A forum thread of a forum reply; passed between the forum screens as a Serializable extra.
 */
public class BBSThread implements Serializable {

	/**
	 * Fixed serialization id; changing it makes threads serialized under the old id unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String tid;
	private String subject;
	private String author;
	private String dbdateline;
	private String replies;
	private String views;

	public BBSThread() {
	}

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getAuthor() {
		return author;
	}

	public String getDbdateline() {
		return dbdateline;
	}

	public String getReplies() {
		return replies;
	}

	public String getViews() {
		return views;
	}
}
