/*
 * Builds a hero ranking query of uid, page, count and three sort settings, each put under its key
 * when its setter is called.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetHeroListPost extends BasePost {

	private String Count = "count";
	private String Page = "page";
	/**
	 * recentsort, sort and sorttype are three separate keys with separate setters; each value is
	 * passed on unchanged, and this class does not check that they agree.
	 */
	private String Recentsort = "recentsort";
	private String Sort = "sort";
	private String Sorttype = "sorttype";
	private String Uid = "uid";

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}

	public void setPage(String page) {
		mHashMapParameter.put(Page, page);
	}

	public void setRecentsort(String recentsort) {
		mHashMapParameter.put(Recentsort, recentsort);
	}

	public void setSort(String sort) {
		mHashMapParameter.put(Sort, sort);
	}

	public void setSorttype(String sorttype) {
		mHashMapParameter.put(Sorttype, sorttype);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
