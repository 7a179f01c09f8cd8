/*
 * Builds a club setup request from uid and six club values: clubAvatra, clubCity, clubContent,
 * clubLable, clubRealname and clubTitle. It is the literal in each field, not the field name, that
 * goes into the map. Renaming a field therefore leaves its key unchanged unless the string is
 * edited too.
 */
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

	public void setClubAvatra(String clubAvatra) {
		mHashMapParameter.put(ClubAvatra, clubAvatra);
	}

	public void setClubCity(String clubCity) {
		mHashMapParameter.put(ClubCity, clubCity);
	}

	public void setClubContent(String clubContent) {
		mHashMapParameter.put(ClubContent, clubContent);
	}

	public void setClubLable(String clubLable) {
		mHashMapParameter.put(ClubLable, clubLable);
	}

	public void setClubRealname(String clubRealname) {
		mHashMapParameter.put(ClubRealname, clubRealname);
	}

	public void setClubTitle(String clubTitle) {
		mHashMapParameter.put(ClubTitle, clubTitle);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
