/*
 * Pairs a list of daily step items, created empty so its getter never returns null, with a best
 * day that stays null until filled. Nothing checks the best day against the list.
 */
package com.mobile.chili.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The step part of a family health report: the days and the best day.
 */
public class FamilyHealthReportSportData {

	private List<FamilyHealthGramSportItem> sportDataList = new ArrayList<FamilyHealthGramSportItem>();
	private FamilyHealthGramSportItem highestSport;

	public FamilyHealthReportSportData() {
	}

	public List<FamilyHealthGramSportItem> getSportDataList() {
		return sportDataList;
	}

	public FamilyHealthGramSportItem getHighestSport() {
		return highestSport;
	}
}
