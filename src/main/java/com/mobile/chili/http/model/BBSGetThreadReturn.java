/*
 * Carries a forum object, a formhash string and a list of threads taken from one reply.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.BBSFourm;
import com.mobile.chili.model.BBSThread;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class BBSGetThreadReturn extends BaseReturn {

	private BBSFourm bbsFourm;
	private String formhash;
	/**
	 * Starts as an empty list, not null; the getter hands out this same list object, so changes a
	 * caller makes show up in the reply.
	 */
	private List<BBSThread> mListBBSThread = new ArrayList<BBSThread>();

	public BBSFourm getBbsFourm() {
		return bbsFourm;
	}

	public String getFormhash() {
		return formhash;
	}

	public List<BBSThread> getmListBBSThread() {
		return mListBBSThread;
	}
}
