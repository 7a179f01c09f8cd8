/*
 * Reply with the list of club members and a requestNumer string.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.ClubMember;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetClubMemberListReturn extends BaseReturn {

	/**
	 * Starts as an empty list; the getter returns this list itself, not a copy.
	 */
	private List<ClubMember> clubMembers = new ArrayList<ClubMember>();
	private String requestNumer;

	public List<ClubMember> getClubMembers() {
		return clubMembers;
	}

	public String getRequestNumer() {
		return requestNumer;
	}
}
