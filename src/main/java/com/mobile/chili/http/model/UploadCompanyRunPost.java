/*
 * Sends runid and uid as two map entries. The key runid is all lower case, unlike clubId or
 * familyId elsewhere.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadCompanyRunPost extends BasePost {

	private String Runid = "runid";
	private String Uid = "uid";

	public void setRunid(String runid) {
		mHashMapParameter.put(Runid, runid);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
