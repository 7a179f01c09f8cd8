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

	public String getClubId() {
		return mHashMapParameter.get(ClubId);
	}

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public String getClubavatar() {
		return mHashMapParameter.get(Clubavatar);
	}

	public void setClubavatar(String clubavatar) {
		mHashMapParameter.put(Clubavatar, clubavatar);
	}

	public String getContent() {
		return mHashMapParameter.get(Content);
	}

	public void setContent(String content) {
		mHashMapParameter.put(Content, content);
	}

	public String getLabel() {
		return mHashMapParameter.get(Label);
	}

	public void setLabel(String label) {
		mHashMapParameter.put(Label, label);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
