/*
 * Reply with the title, content, img and time of one activity, all strings; time is kept as text,
 * so parsing it is up to the caller.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetClubActivityDetailReturn extends BaseReturn {

	private String content;
	private String img;
	private String time;
	private String title;

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}
}
