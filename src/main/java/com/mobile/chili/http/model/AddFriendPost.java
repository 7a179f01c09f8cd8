package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class AddFriendPost extends BasePost {

	private String FriendWay = "friendWay";
	private String Remark = "remark";
	private String Uid = "uid";
	private String UidFriend = "uidFriend";

	public String getFriendWay() {
		return mHashMapParameter.get(FriendWay);
	}

	public void setFriendWay(String friendWay) {
		mHashMapParameter.put(FriendWay, friendWay);
	}

	public String getRemark() {
		return mHashMapParameter.get(Remark);
	}

	public void setRemark(String remark) {
		mHashMapParameter.put(Remark, remark);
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
