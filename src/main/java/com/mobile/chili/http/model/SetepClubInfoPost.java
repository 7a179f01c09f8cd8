package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class SetepClubInfoPost extends BasePost {

	private String ClubAvatra = "clubAvatra";
	private String ClubCity = "clubCity";
	private String ClubContent = "clubContent";
	private String ClubLable = "clubLable";
	private String ClubRealname = "clubRealname";
	private String ClubTitle = "clubTitle";
	private String Uid = "uid";

	public String getClubAvatra() {
		return mHashMapParameter.get(ClubAvatra);
	}

	public void setClubAvatra(String clubAvatra) {
		mHashMapParameter.put(ClubAvatra, clubAvatra);
	}

	public String getClubCity() {
		return mHashMapParameter.get(ClubCity);
	}

	public void setClubCity(String clubCity) {
		mHashMapParameter.put(ClubCity, clubCity);
	}

	public String getClubContent() {
		return mHashMapParameter.get(ClubContent);
	}

	public void setClubContent(String clubContent) {
		mHashMapParameter.put(ClubContent, clubContent);
	}

	public String getClubLable() {
		return mHashMapParameter.get(ClubLable);
	}

	public void setClubLable(String clubLable) {
		mHashMapParameter.put(ClubLable, clubLable);
	}

	public String getClubRealname() {
		return mHashMapParameter.get(ClubRealname);
	}

	public void setClubRealname(String clubRealname) {
		mHashMapParameter.put(ClubRealname, clubRealname);
	}

	public String getClubTitle() {
		return mHashMapParameter.get(ClubTitle);
	}

	public void setClubTitle(String clubTitle) {
		mHashMapParameter.put(ClubTitle, clubTitle);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
