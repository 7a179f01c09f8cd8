/*
 * Holds the club messages of one reply as a list of ClubMessage.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.ClubMessage;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetClubMessageReturn extends BaseReturn {

	/**
	 * Created empty, so getClubMessages gives an empty list, not null, before filling; the getter
	 * returns this same list, not a copy.
	 */
	private List<ClubMessage> clubMessages = new ArrayList<ClubMessage>();

	public List<ClubMessage> getClubMessages() {
		return clubMessages;
	}
}
