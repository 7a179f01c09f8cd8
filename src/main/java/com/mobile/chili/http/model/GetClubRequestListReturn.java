/*
 * Holds the club requests of one reply as a list of ClubRequest.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.ClubRequest;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetClubRequestListReturn extends BaseReturn {

	/**
	 * Created empty, so the getter never yields null before filling; it returns the field itself,
	 * so changes by a caller show in this reply.
	 */
	private List<ClubRequest> requestList = new ArrayList<ClubRequest>();

	public List<ClubRequest> getRequestList() {
		return requestList;
	}
}
