/*
 * Holds the family groups of a reply in two lists, those the user created and those the user
 * joined.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.FamilyGroupItem;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetFamilyGroupReturn extends BaseReturn {

	/**
	 * Both lists start empty and are returned by reference, so before filling each getter gives an
	 * empty list rather than null.
	 */
	private List<FamilyGroupItem> myCreateFamily = new ArrayList<FamilyGroupItem>();
	private List<FamilyGroupItem> myJoinFamily = new ArrayList<FamilyGroupItem>();

	public List<FamilyGroupItem> getMyCreateFamily() {
		return myCreateFamily;
	}

	public List<FamilyGroupItem> getMyJoinFamily() {
		return myJoinFamily;
	}
}
