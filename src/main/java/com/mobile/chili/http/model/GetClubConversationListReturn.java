/*
 * Reply with a list of club messages and two strings, avatar and realname.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.ClubMessage;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetClubConversationListReturn extends BaseReturn {

	private String avatar;
	/**
	 * Starts as an empty list, and the getter hands out the list itself, so a caller's changes
	 * alter this reply.
	 */
	private List<ClubMessage> conversationList = new ArrayList<ClubMessage>();
	private String realname;

	public String getAvatar() {
		return avatar;
	}

	public List<ClubMessage> getConversationList() {
		return conversationList;
	}

	public String getRealname() {
		return realname;
	}
}
