/*
 * Holds the measurements of one reply as a list of bs01_MeasureData.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;

import com.mobile.chili.model.bs01_MeasureData;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetMeasureDataReturn extends BaseReturn {

	/**
	 * Declared as ArrayList, created empty and returned by reference from getmListMeasure.
	 */
	private ArrayList<bs01_MeasureData> mListMeasure = new ArrayList<bs01_MeasureData>();

	public ArrayList<bs01_MeasureData> getmListMeasure() {
		return mListMeasure;
	}
}
