/*
 * Builds a club activity post from uid, clubId, title and content. Each setter adds one entry to
 * the inherited map, and a value never set is absent from the map rather than empty.
 */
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

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public void setTitle(String title) {
		mHashMapParameter.put(Title, title);
	}

	public void setContent(String content) {
		mHashMapParameter.put(Content, content);
	}
}
