/*
 * Holds the parameters for accepting a friend request. Each setter puts its argument into the
 * inherited mHashMapParameter, using the string in the matching private field as the key.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class AgreeAddFriendPost extends BasePost {

	/**
	 * The keys used are these strings, e.g. setReqId stores under "reqId".
	 */
	private String MessageId = "messageId";
	private String ReqId = "reqId";
	private String Uid = "uid";
	private String UidFriend = "uidFriend";

	public void setMessageId(String messageId) {
		mHashMapParameter.put(MessageId, messageId);
	}

	public void setReqId(String reqId) {
		mHashMapParameter.put(ReqId, reqId);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setUidFriend(String uidFriend) {
		mHashMapParameter.put(UidFriend, uidFriend);
	}
}
