/*
 * Reply with a list of club comments and a count string.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.ClubComment;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetActivityCommentReturn extends BaseReturn {

	private List<ClubComment> clubCommentList = new ArrayList<ClubComment>();
	private String count;

	public List<ClubComment> getClubCommentList() {
		return clubCommentList;
	}

	public String getCount() {
		return count;
	}

	/**
	 * setCount is the only setter here, so count can be changed after fill while the list stays as
	 * it is; nothing keeps the two in step.
	 */
	public void setCount(String count) {
		this.count = count;
	}
}
