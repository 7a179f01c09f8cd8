/*
 * Asks for a user's personal data; myUid and uid are separate keys, each written only when its own
 * setter is called.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetPersonalDataPost extends BasePost {

	private String MyUid = "myUid";
	private String Uid = "uid";

	public void setMyUid(String myUid) {
		mHashMapParameter.put(MyUid, myUid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
