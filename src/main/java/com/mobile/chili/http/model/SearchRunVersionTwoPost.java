/*
 * Builds a run search from up to seven entries: uid, keyword, type, condition, startdate, page and
 * count. Every value is a string, so the caller formats dates and page numbers before the setters
 * run. Any setter left uncalled means its key is missing from the map rather than sent empty.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class SearchRunVersionTwoPost extends BasePost {

	private String Condition = "condition";
	private String Count = "count";
	private String Keyword = "keyword";
	private String Page = "page";
	private String Startdate = "startdate";
	private String Type = "type";
	private String Uid = "uid";

	public void setCondition(String condition) {
		mHashMapParameter.put(Condition, condition);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}

	public void setKeyword(String keyword) {
		mHashMapParameter.put(Keyword, keyword);
	}

	public void setPage(String page) {
		mHashMapParameter.put(Page, page);
	}

	public void setStartdate(String startdate) {
		mHashMapParameter.put(Startdate, startdate);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
