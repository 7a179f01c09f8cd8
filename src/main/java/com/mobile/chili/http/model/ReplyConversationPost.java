package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class ReplyConversationPost extends BasePost {

	private String ClubId = "clubId";
	private String Content = "content";
	private String Receiveduid = "receiveduid";
	private String Uid = "uid";

	public String getClubId() {
		return mHashMapParameter.get(ClubId);
	}

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public String getContent() {
		return mHashMapParameter.get(Content);
	}

	public void setContent(String content) {
		mHashMapParameter.put(Content, content);
	}

	public String getReceiveduid() {
		return mHashMapParameter.get(Receiveduid);
	}

	public void setReceiveduid(String receiveduid) {
		mHashMapParameter.put(Receiveduid, receiveduid);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
