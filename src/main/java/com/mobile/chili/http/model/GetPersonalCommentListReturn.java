/*
 * Holds the comments of one reply as a list of GetPersonalComment.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.GetPersonalComment;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetPersonalCommentListReturn extends BaseReturn {

	/**
	 * Created empty and returned by reference, so the getter gives an empty list rather than null
	 * before filling, and a caller's edits change this reply.
	 */
	private List<GetPersonalComment> mGetPersonalCommentList = new ArrayList<GetPersonalComment>();

	public List<GetPersonalComment> getmGetPersonalCommentList() {
		return mGetPersonalCommentList;
	}
}
