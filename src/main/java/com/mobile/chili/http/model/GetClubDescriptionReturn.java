/*
 * Reply whose one own field is a Club object, null until fill sets it.
 */
package com.mobile.chili.http.model;

import com.mobile.chili.model.Club;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetClubDescriptionReturn extends BaseReturn {

	private Club club;

	public Club getClub() {
		return club;
	}
}
