/*
 * Holds clubId, count, dynamicId, page and uid in the inherited map, and unlike most request
 * classes here it can read them back: each getter is a map lookup on the same key its setter
 * writes. A getter returns null until its setter has run, so getPage() gives null before
 * setPage("2") and "2" after it.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetClubDynamicPost extends BasePost {

	private String ClubId = "clubId";
	private String Count = "count";
	private String DynamicId = "dynamicId";
	private String Page = "page";
	private String Uid = "uid";

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public String getCount() {
		return mHashMapParameter.get(Count);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}

	public String getDynamicId() {
		return mHashMapParameter.get(DynamicId);
	}

	public void setDynamicId(String dynamicId) {
		mHashMapParameter.put(DynamicId, dynamicId);
	}

	public String getPage() {
		return mHashMapParameter.get(Page);
	}

	public void setPage(String page) {
		mHashMapParameter.put(Page, page);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
