/*
 * Holds two request entries, groupUids and uid. Each setter stores its argument unchanged, so the
 * caller must format groupUids before passing it.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadMyFriendGroupPost extends BasePost {

	private String GroupUids = "groupUids";
	private String Uid = "uid";

	public void setGroupUids(String groupUids) {
		mHashMapParameter.put(GroupUids, groupUids);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
