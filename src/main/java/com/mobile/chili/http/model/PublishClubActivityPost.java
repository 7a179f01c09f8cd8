package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class PublishClubActivityPost extends BasePost {

	private String Uid = "uid";
	private String ClubId = "clubId";
	private String Title = "title";
	private String Content = "content";

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public String getClubId() {
		return mHashMapParameter.get(ClubId);
	}

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public String getTitle() {
		return mHashMapParameter.get(Title);
	}

	public void setTitle(String title) {
		mHashMapParameter.put(Title, title);
	}

	public String getContent() {
		return mHashMapParameter.get(Content);
	}

	public void setContent(String content) {
		mHashMapParameter.put(Content, content);
	}
}
