/*
 * Holds a push message reply: message counts for family, friend, run, society and system messages
 * and for system reminders, plus the list of PushMessage entries.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.PushMessage;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetPushMessageReturn extends BaseReturn {

	/**
	 * Each count is text kept apart from the list, so the caller parses it and must not expect it
	 * to equal the list size; each is null until filled.
	 */
	private String familymessageCount;
	private String friendmessageCount;
	private String runmessageCount;
	private String societymessageCount;
	private String systemmessageCount;
	private String systemremindCount;
	/**
	 * Starts empty, has no setter and is returned by reference from getmListPublishMessage.
	 */
	private List<PushMessage> mListPublishMessage = new ArrayList<PushMessage>();

	public String getFamilymessageCount() {
		return familymessageCount;
	}

	public String getFriendmessageCount() {
		return friendmessageCount;
	}

	public String getRunmessageCount() {
		return runmessageCount;
	}

	public String getSocietymessageCount() {
		return societymessageCount;
	}

	public String getSystemmessageCount() {
		return systemmessageCount;
	}

	public String getSystemremindCount() {
		return systemremindCount;
	}

	public List<PushMessage> getmListPublishMessage() {
		return mListPublishMessage;
	}
}
