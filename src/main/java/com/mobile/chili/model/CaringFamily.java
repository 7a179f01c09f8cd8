/*
 * Holds a family group as strings, plus a member list created with the object. Only getters exist,
 * so the scalar fields stay null unless filled.
 */
package com.mobile.chili.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A family group: its id, title, owner, my role ("0" owner) and members.
 */
public class CaringFamily {

	private String familyId;
	private String familyTitle;
	private String ownerUserId;
	/**
	 * Compare it as text, for example "0".equals(getRole()) for the owner, which also handles a
	 * null role.
	 */
	private String role;
	private String setTime;
	/**
	 * Because the list is created empty, getmListMembers never returns null. It returns this same
	 * list, not a copy, so callers add members to it directly.
	 */
	private List<CaringFamilyMember> mListMembers = new ArrayList<CaringFamilyMember>();

	public CaringFamily() {
	}

	public String getFamilyId() {
		return familyId;
	}

	public String getFamilyTitle() {
		return familyTitle;
	}

	public String getOwnerUserId() {
		return ownerUserId;
	}

	public String getRole() {
		return role;
	}

	public String getSetTime() {
		return setTime;
	}

	public List<CaringFamilyMember> getmListMembers() {
		return mListMembers;
	}
}
