/*
 * Pairs a list of daily sleep items, created empty so its getter never returns null, with a
 * longest night that stays null until filled. Nothing checks the longest night against the list.
 */
package com.mobile.chili.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep part of a family health report: the days and the longest night.
 */
public class FamilyHealthReportSleepData {

	private List<FamilyHealthGramSleepItem> sleepDataList = new ArrayList<FamilyHealthGramSleepItem>();
	private FamilyHealthGramSleepItem longestSleep;

	public FamilyHealthReportSleepData() {
	}

	public List<FamilyHealthGramSleepItem> getSleepDataList() {
		return sleepDataList;
	}

	public FamilyHealthGramSleepItem getLongestSleep() {
		return longestSleep;
	}
}
