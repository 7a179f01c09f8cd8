/*
 * Holds a reply list: a count string and the MyReplyComment entries.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;

import com.mobile.chili.model.MyReplyComment;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetMyReplyListReturn extends BaseReturn {

	/**
	 * count is text and is not derived from the list, so it may differ from the size of
	 * mReplyList.
	 */
	private String count;
	private ArrayList<MyReplyComment> mReplyList = new ArrayList<MyReplyComment>();

	public String getCount() {
		return count;
	}

	public ArrayList<MyReplyComment> getmReplyList() {
		return mReplyList;
	}
}
