/*
 * Read-only holder of three strings. The class never assigns its own fields, so each stays null
 * unless something outside fills it.
 */
package com.mobile.chili.model;

/**
 * A banner picture of the run list: image path, type and the url it opens.
 */
public class AdvertImage {

	private String image;
	private String type;
	private String url;

	public AdvertImage() {
	}

	public String getImage() {
		return image;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}
