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

	public String getCondition() {
		return mHashMapParameter.get(Condition);
	}

	public void setCondition(String condition) {
		mHashMapParameter.put(Condition, condition);
	}

	public String getCount() {
		return mHashMapParameter.get(Count);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}

	public String getKeyword() {
		return mHashMapParameter.get(Keyword);
	}

	public void setKeyword(String keyword) {
		mHashMapParameter.put(Keyword, keyword);
	}

	public String getPage() {
		return mHashMapParameter.get(Page);
	}

	public void setPage(String page) {
		mHashMapParameter.put(Page, page);
	}

	public String getStartdate() {
		return mHashMapParameter.get(Startdate);
	}

	public void setStartdate(String startdate) {
		mHashMapParameter.put(Startdate, startdate);
	}

	public String getType() {
		return mHashMapParameter.get(Type);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
