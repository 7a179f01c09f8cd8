/*
 * Carries clubId, content, receiveduid and uid as four map entries. Setters may run in any order,
 * and the map keeps only the last value for each key.
 */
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

	public void setClubId(String clubId) {
		mHashMapParameter.put(ClubId, clubId);
	}

	public void setContent(String content) {
		mHashMapParameter.put(Content, content);
	}

	public void setReceiveduid(String receiveduid) {
		mHashMapParameter.put(Receiveduid, receiveduid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
