/*
 * Builds six form fields in the inherited parameter map: the formhash and message shared with the
 * other BBS requests, plus four more under the keys noticeTrimstr, repId, repPost and userIg.
 * Values go in unchanged, and because HashMap accepts null, passing null stores null rather than
 * being rejected.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class BBSReplyReplyThreadPost extends BasePost {

	private String Formhash = "formhash";
	private String Message = "message";
	private String NoticeTrimstr = "noticeTrimstr";
	private String RepId = "repId";
	private String RepPost = "repPost";
	private String UserIg = "userIg";

	public void setFormhash(String formhash) {
		mHashMapParameter.put(Formhash, formhash);
	}

	public void setMessage(String message) {
		mHashMapParameter.put(Message, message);
	}

	public void setNoticeTrimstr(String noticeTrimstr) {
		mHashMapParameter.put(NoticeTrimstr, noticeTrimstr);
	}

	public void setRepId(String repId) {
		mHashMapParameter.put(RepId, repId);
	}

	public void setRepPost(String repPost) {
		mHashMapParameter.put(RepPost, repPost);
	}

	public void setUserIg(String userIg) {
		mHashMapParameter.put(UserIg, userIg);
	}
}
