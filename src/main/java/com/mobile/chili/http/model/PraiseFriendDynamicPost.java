package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class PraiseFriendDynamicPost extends BasePost {

	private String Uid = "uid";
	private String UidFriend = "uidFriend";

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
