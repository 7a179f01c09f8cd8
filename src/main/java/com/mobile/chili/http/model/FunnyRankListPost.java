/*
 * Builds eight string form fields for a ranking list request: page, count, sort, uid and four
 * fields named agerank, genderrank, levelrank and nearrank. Nothing here links them, so each
 * setter works on its own; a field that is not set stays absent from the map, and numbers travel
 * as text, for example page 2 as "2".
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class FunnyRankListPost extends BasePost {

	private String Agerank = "agerank";
	private String Count = "count";
	private String Genderrank = "genderrank";
	private String Levelrank = "levelrank";
	private String Nearrank = "nearrank";
	private String Page = "page";
	private String Sort = "sort";
	private String Uid = "uid";

	public void setAgerank(String agerank) {
		mHashMapParameter.put(Agerank, agerank);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}

	public void setGenderrank(String genderrank) {
		mHashMapParameter.put(Genderrank, genderrank);
	}

	public void setLevelrank(String levelrank) {
		mHashMapParameter.put(Levelrank, levelrank);
	}

	public void setNearrank(String nearrank) {
		mHashMapParameter.put(Nearrank, nearrank);
	}

	public void setPage(String page) {
		mHashMapParameter.put(Page, page);
	}

	public void setSort(String sort) {
		mHashMapParameter.put(Sort, sort);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
