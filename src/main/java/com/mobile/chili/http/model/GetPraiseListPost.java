/*
 * Collects the praise list query by putting uid, page and count into the inherited parameter map,
 * one key per setter call.
 */
package com.mobile.chili.http.model;

/**
 * Parameters of getPraiseList: the users who praised uid, page by page (count per page).
 */
public class GetPraiseListPost extends BasePost {
	private String Uid = "uid";
	private String Page = "page";
	private String Count = "count";

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setPage(String page) {
		mHashMapParameter.put(Page, page);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}
}
