/*
 * Holds the path pieces and width of an attachment as strings. The caller joins url and attachment
 * itself, and width stays text.
 */
package com.mobile.chili.model;

import java.io.Serializable;

/**
 * A picture attached to a forum post; url + attachment is its path under the forum root.
 */
public class BBSAttachment implements Serializable {

	/**
	 * Fixed serialization id; changing it makes attachments serialized under the old id
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String attachment;
	private String attachimg;
	private String url;
	private String width;

	public BBSAttachment() {
	}

	public String getAttachment() {
		return attachment;
	}

	public String getAttachimg() {
		return attachimg;
	}

	public String getUrl() {
		return url;
	}

	public String getWidth() {
		return width;
	}
}
