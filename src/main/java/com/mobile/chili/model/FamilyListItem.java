/*
 * Holds a uid and a title as a mutable pair; both start null and change only through their
 * setters.
 */
package com.mobile.chili.model;

/**
 * A member chosen for a new family group: uid and the title given.
 */
public class FamilyListItem {

	private String uid;
	private String title;

	public FamilyListItem() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
