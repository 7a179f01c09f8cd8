/*
 * Carries six club strings from a reply, each read back through its own getter. Any field that
 * fill does not set stays null, so callers should check before use.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetclubinfoReturn extends BaseReturn {

	private String city;
	private String clubId;
	private String content;
	private String label;
	/**
	 * The field name is the key it is matched with, spelled exactly as here. Renaming the field
	 * changes which JSON key fills it.
	 */
	private String mangerNickname;
	private String title;

	public String getCity() {
		return city;
	}

	public String getClubId() {
		return clubId;
	}

	public String getContent() {
		return content;
	}

	public String getLabel() {
		return label;
	}

	public String getMangerNickname() {
		return mangerNickname;
	}

	public String getTitle() {
		return title;
	}
}
