/*
 * Reads content and date back out of the inherited map; each getter returns null while its key is
 * absent, as HashMap.get does.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class CommentSportAndSleepRecordPost extends BasePost {

	private String Content = "content";
	private String Date = "date";

	public String getContent() {
		return mHashMapParameter.get(Content);
	}

	public String getDate() {
		return mHashMapParameter.get(Date);
	}
}
