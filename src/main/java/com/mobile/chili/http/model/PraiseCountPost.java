/*
 * Builds a request from praiseId and the user id. The setter setUId writes the key uid, the same
 * key other requests in this package use.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class PraiseCountPost extends BasePost {

	private String PraiseId = "praiseId";
	private String UId = "uid";

	public void setPraiseId(String praiseId) {
		mHashMapParameter.put(PraiseId, praiseId);
	}

	public void setUId(String uId) {
		mHashMapParameter.put(UId, uId);
	}
}
