/*
 * Holds two request entries, activate and uid. Both setters store the caller's string unchanged,
 * so activate carries whatever text the caller chooses.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class UploadNFCStartModelPost extends BasePost {

	private String Activate = "activate";
	private String Uid = "uid";

	public void setActivate(String activate) {
		mHashMapParameter.put(Activate, activate);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
