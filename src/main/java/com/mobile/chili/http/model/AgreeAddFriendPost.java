package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class AgreeAddFriendPost extends BasePost {

	private String MessageId = "messageId";
	private String ReqId = "reqId";
	private String Uid = "uid";
	private String UidFriend = "uidFriend";

	public String getMessageId() {
		return mHashMapParameter.get(MessageId);
	}

	public void setMessageId(String messageId) {
		mHashMapParameter.put(MessageId, messageId);
	}

	public String getReqId() {
		return mHashMapParameter.get(ReqId);
	}

	public void setReqId(String reqId) {
		mHashMapParameter.put(ReqId, reqId);
	}

	public String getUid() {
		return mHashMapParameter.get(Uid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public String getUidFriend() {
		return mHashMapParameter.get(UidFriend);
	}

	public void setUidFriend(String uidFriend) {
		mHashMapParameter.put(UidFriend, uidFriend);
	}
}
