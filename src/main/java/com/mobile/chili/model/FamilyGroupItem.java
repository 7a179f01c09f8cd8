/*
 * Read-only holder of one family in a list, all fields as strings that stay null unless filled.
 */
package com.mobile.chili.model;

/**
 * A family group in the list of my families.
 */
public class FamilyGroupItem {

	private String familyId;
	private String familyTitle;
	/**
	 * joinNmber is text; parse it before any arithmetic.
	 */
	private String joinNmber;
	private String ownerNickname;
	private String setTime;

	public FamilyGroupItem() {
	}

	public String getFamilyId() {
		return familyId;
	}

	public String getFamilyTitle() {
		return familyTitle;
	}

	public String getJoinNmber() {
		return joinNmber;
	}

	public String getOwnerNickname() {
		return ownerNickname;
	}

	public String getSetTime() {
		return setTime;
	}
}
