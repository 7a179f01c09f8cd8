/*
 * Carries one thread, its formhash and the list of posts shown in it.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.BBSPost;
import com.mobile.chili.model.BBSThread;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class BBSThreadViewReturn extends BaseReturn {

	private BBSThread bbsThread;
	private String formhash;
	/**
	 * Begins as an empty list rather than null; the getter returns this same object, so edits by a
	 * caller change the reply itself.
	 */
	private List<BBSPost> mListBBSPost = new ArrayList<BBSPost>();

	public BBSThread getBbsThread() {
		return bbsThread;
	}

	public String getFormhash() {
		return formhash;
	}

	public List<BBSPost> getmListBBSPost() {
		return mListBBSPost;
	}
}
