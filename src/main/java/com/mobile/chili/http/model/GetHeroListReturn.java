/*
 * Holds a hero ranking reply: the ranked heroList entries plus the caller's own rank, avatar,
 * nickname, level and step, and the day, week and month times.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.heroList;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetHeroListReturn extends BaseReturn {

	private String daytime;
	/**
	 * Starts empty and has no setter; getHerolist returns this same list.
	 */
	private List<heroList> herolist = new ArrayList<heroList>();
	private String level;
	/**
	 * The field and its getter keep the spelling monthime; like every value here it stays text for
	 * the caller to parse and is null until filled.
	 */
	private String monthime;
	private String myHeroRank;
	private String myavatar;
	private String mynickname;
	private String step;
	private String weektime;

	public String getDaytime() {
		return daytime;
	}

	public List<heroList> getHerolist() {
		return herolist;
	}

	public String getLevel() {
		return level;
	}

	public String getMonthime() {
		return monthime;
	}

	public String getMyHeroRank() {
		return myHeroRank;
	}

	public String getMyavatar() {
		return myavatar;
	}

	public String getMynickname() {
		return mynickname;
	}

	public String getStep() {
		return step;
	}

	public String getWeektime() {
		return weektime;
	}
}
