/*
 * Carries two user ids, uid and uidFriend, as separate map entries. Swapping the setters swaps the
 * keys the values are sent under.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class PraiseFriendDynamicPost extends BasePost {

	private String Uid = "uid";
	private String UidFriend = "uidFriend";

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setUidFriend(String uidFriend) {
		mHashMapParameter.put(UidFriend, uidFriend);
	}
}
