/*
 * Collects the club message query, a club id with page and count, by putting each given value into
 * the inherited parameter map under its key.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetClubMessagePost extends BasePost {

	/**
	 * Keys are per-instance strings, not constants; a parameter whose setter is never called is
	 * never put by this class.
	 */
	private String ClubId = "clubId";
	private String Count = "count";
	private String Page = "page";

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}

	public void setPage(String page) {
		mHashMapParameter.put(Page, page);
	}
}
