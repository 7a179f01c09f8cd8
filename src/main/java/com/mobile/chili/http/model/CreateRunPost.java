/*
 * Collects six string form fields for a new run: uid, title, content, start and end dates, and
 * awardqualify. Dates go in as whatever text the caller formats; nothing here checks that the
 * start comes before the end or that any field is set.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class CreateRunPost extends BasePost {

	private String Uid = "uid";
	private String Title = "title";
	private String Content = "content";
	private String StartDate = "startDate";
	private String EndDate = "endDate";
	private String Awardqualify = "awardqualify";

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setTitle(String title) {
		mHashMapParameter.put(Title, title);
	}

	public void setContent(String content) {
		mHashMapParameter.put(Content, content);
	}

	public void setStartDate(String startDate) {
		mHashMapParameter.put(StartDate, startDate);
	}

	public void setEndDate(String endDate) {
		mHashMapParameter.put(EndDate, endDate);
	}

	public void setAwardqualify(String awardqualify) {
		mHashMapParameter.put(Awardqualify, awardqualify);
	}
}
