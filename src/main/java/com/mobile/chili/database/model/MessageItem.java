/*
 * Plain holder for one pushed message with id, title and text, each starting as an empty string.
 */
package com.mobile.chili.database.model;

/**
 * A pushed message: its id, title and text (columns mid, title and content of "message").
 */
public class MessageItem {
	public String mMid = "";
	public String mTitle = "";
	public String mContent = "";
}
