/*
 * Holds two strings plus two lists: imgarray of AdvertImage and runList of RunList. Both lists
 * start empty, so their getters return a non-null list before fill runs. They return the list
 * object itself rather than a copy.
 */
package com.mobile.chili.http.model;

import java.util.ArrayList;
import java.util.List;

import com.mobile.chili.model.AdvertImage;
import com.mobile.chili.model.RunList;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class RunListVersionTwoReturn extends BaseReturn {

	private String alreadySetupRun;
	private List<AdvertImage> imgarray = new ArrayList<AdvertImage>();
	private List<RunList> runList = new ArrayList<RunList>();
	private String totalSetupRun;

	public String getAlreadySetupRun() {
		return alreadySetupRun;
	}

	public List<AdvertImage> getImgarray() {
		return imgarray;
	}

	public List<RunList> getRunList() {
		return runList;
	}

	public String getTotalSetupRun() {
		return totalSetupRun;
	}
}
