/*
 * Holds five values nested in LoginReturn: bondedTime as a long, chengdeviceType and userIndex as
 * ints, and two strings. The primitive fields read 0 when fill does not set them, and the strings
 * read null.
 */
package com.mobile.chili.http.model;

/**
 * Data nested in a reply. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class TiZhiChengInfo {

	private long bondedTime;
	private String btMacAddress;
	private String chengdeviceSerialNumber;
	private int chengdeviceType;
	private int userIndex;

	public long getBondedTime() {
		return bondedTime;
	}

	public String getBtMacAddress() {
		return btMacAddress;
	}

	public String getChengdeviceSerialNumber() {
		return chengdeviceSerialNumber;
	}

	public int getChengdeviceType() {
		return chengdeviceType;
	}

	public int getUserIndex() {
		return userIndex;
	}
}
