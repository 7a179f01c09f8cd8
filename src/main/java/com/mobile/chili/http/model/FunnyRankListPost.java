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

	public String getAgerank() {
		return mHashMapParameter.get(Agerank);
	}

	public void setAgerank(String agerank) {
		mHashMapParameter.put(Agerank, agerank);
	}

	public String getCount() {
		return mHashMapParameter.get(Count);
	}

	public void setCount(String count) {
		mHashMapParameter.put(Count, count);
	}

	public String getGenderrank() {
		return mHashMapParameter.get(Genderrank);
	}

	public void setGenderrank(String genderrank) {
		mHashMapParameter.put(Genderrank, genderrank);
	}

	public String getLevelrank() {
		return mHashMapParameter.get(Levelrank);
	}

	public void setLevelrank(String levelrank) {
		mHashMapParameter.put(Levelrank, levelrank);
	}

	public String getNearrank() {
		return mHashMapParameter.get(Nearrank);
	}

	public void setNearrank(String nearrank) {
		mHashMapParameter.put(Nearrank, nearrank);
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
