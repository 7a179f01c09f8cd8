/*
 * Builds a club update from uid, clubId, content, label and clubavatar. Its keys differ from
 * SetepClubInfoPost: content and label have no club prefix, and clubavatar is all lower case, so
 * the two classes cannot share key strings.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UpdateClubInfoPost extends BasePost {

	private String ClubId = "clubId";
	private String Clubavatar = "clubavatar";
	private String Content = "content";
	private String Label = "label";
	private String Uid = "uid";

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public void setClubavatar(String clubavatar) {
		mHashMapParameter.put(Clubavatar, clubavatar);
	}

	public void setContent(String content) {
		mHashMapParameter.put(Content, content);
	}

	public void setLabel(String label) {
		mHashMapParameter.put(Label, label);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
