/*
 * Holds the parameters of a friend request. Each setter puts its argument into the inherited
 * mHashMapParameter, using the string in the matching private field as the key. Nothing is read
 * back here.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class AddFriendPost extends BasePost {

	/**
	 * The keys used are these strings, e.g. setFriendWay stores under "friendWay".
	 */
	private String FriendWay = "friendWay";
	private String Remark = "remark";
	private String Uid = "uid";
	private String UidFriend = "uidFriend";

	public void setFriendWay(String friendWay) {
		mHashMapParameter.put(FriendWay, friendWay);
	}

	public void setRemark(String remark) {
		mHashMapParameter.put(Remark, remark);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}

	public void setUidFriend(String uidFriend) {
		mHashMapParameter.put(UidFriend, uidFriend);
	}
}
