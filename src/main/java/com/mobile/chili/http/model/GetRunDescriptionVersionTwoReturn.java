/*
 * Holds a run description reply: the run's RunInfo, the caller's rank myRunRank and the ranked
 * RankList entries.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.RankList;
import com.mobile.chili.model.RunInfo;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetRunDescriptionVersionTwoReturn extends BaseReturn {

	private String myRunRank;
	/**
	 * Starts empty and has no setter, unlike runInfo, which setRunInfo can replace; the getter
	 * returns this same list.
	 */
	private List<RankList> rankList = new ArrayList<RankList>();
	private RunInfo runInfo;

	public String getMyRunRank() {
		return myRunRank;
	}

	public List<RankList> getRankList() {
		return rankList;
	}

	public RunInfo getRunInfo() {
		return runInfo;
	}

	public void setRunInfo(RunInfo runInfo) {
		this.runInfo = runInfo;
	}
}
