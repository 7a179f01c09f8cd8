/*
 * Holds the praising users of one reply as a list of PraiseUser.
 */
package com.mobile.chili.http.model;

import com.mobile.chili.model.PraiseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getPraiseList: the users who praised, newest first.
 */
public class GetPraiseListReturn extends BaseReturn {
	private List<PraiseUser> praiseList = new ArrayList<PraiseUser>();

	/**
	 * Explicit public no-argument constructor with an empty body; the list is already built by its
	 * field initializer.
	 */
	public GetPraiseListReturn() {
	}

	public List<PraiseUser> getPraiseList() {
		return praiseList;
	}
}
