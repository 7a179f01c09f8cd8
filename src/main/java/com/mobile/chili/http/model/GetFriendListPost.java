package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetFriendListPost extends BasePost {

	private String Count = "count";
	private String Key_TIME = "time";
	private String Page = "page";
	private String Sort = "sort";
	private String Uid = "uid";

	public String getCount() {
		return mHashMapParameter.get(Count);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}

	public String getKey_TIME() {
		return mHashMapParameter.get(Key_TIME);
	}

	public void setKey_TIME(String key_TIME) {
		mHashMapParameter.put(Key_TIME, key_TIME);
	}

	public String getPage() {
		return mHashMapParameter.get(Page);
	}

	public void setPage(String page) {
		mHashMapParameter.put(Page, page);
	}

	public String getSort() {
		return mHashMapParameter.get(Sort);
	}

	public void setSort(String sort) {
		mHashMapParameter.put(Sort, sort);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
