/*
 * Read-only holder of one club activity, all fields as strings that stay null unless filled.
 */
package com.mobile.chili.model;

/**
 * An activity (announcement) of a club.
 */
public class ClubActivity {

	private String activityId;
	private String title;
	private String content;
	private String time;
	private String img;
	/**
	 * commentcount is a string, so parse it before counting with it.
	 */
	private String commentcount;

	public ClubActivity() {
	}

	public String getActivityId() {
		return activityId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getImg() {
		return img;
	}

	public String getCommentcount() {
		return commentcount;
	}
}
