/*
 * Request parameters for a family search, held in the inherited mHashMapParameter map. Each setter
 * stores its string under one key and the matching getter reads it back, so page and count must be
 * passed as text.
 */
package com.mobile.chili.http.model;

public class SearchFamilyPost extends BasePost {
	/**
	 * These fields hold map key names, not values.
	 */
	private String Uid = "uid";
	private String Keyword = "keyword";
	private String Page = "page";
	private String Count = "count";

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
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

	public String getCount() {
		return mHashMapParameter.get(Count);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}
}
