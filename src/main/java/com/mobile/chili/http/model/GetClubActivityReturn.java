/*
 * Reply with a list of club activities plus img and url strings. img and url have setters, so a
 * caller may replace them after fill; the list starts empty, and its getter returns that same
 * list.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.ClubActivity;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetClubActivityReturn extends BaseReturn {

	private List<ClubActivity> clubActivities = new ArrayList<ClubActivity>();
	private String img;
	private String url;

	public List<ClubActivity> getClubActivities() {
		return clubActivities;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
