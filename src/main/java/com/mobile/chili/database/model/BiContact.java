/*
 * Holds one buffered BI record as read from "birecord" and turns it into the JSON object that is
 * uploaded. BiRecord creates it from a cursor row, and the _id lets the uploader delete the
 * records it sent.
 */
package com.mobile.chili.database.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored BI (usage statistics) record, a row of "birecord".
 */
public class BiContact {

	private int _id;
	/** epoch milliseconds as text */
	private String timeStamp;
	private String division;
	private String visitPage;
	private String exeTime;

	public BiContact(int id, String timeStamp, String division, String visitPage, String exeTime) {
		this._id = id;
		this.timeStamp = timeStamp;
		this.division = division;
		this.visitPage = visitPage;
		this.exeTime = exeTime;
	}

	public int getID() {
		return _id;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * The record as it is uploaded: {"time_stamp", "division", "visit_page", "exe_time"}.
	 */
	public JSONObject getJSONObject() {
		JSONObject json = new JSONObject();
		try {
			// A null field becomes an empty string, so all four keys are always present in the
			// upload.
			json.put("time_stamp", timeStamp == null ? "" : timeStamp);
			json.put("division", division == null ? "" : division);
			json.put("visit_page", visitPage == null ? "" : visitPage);
			json.put("exe_time", exeTime == null ? "" : exeTime);
		} catch (JSONException e) {
			// On a JSONException the object is returned with only the keys put before the failure.
			e.printStackTrace();
		}
		return json;
	}
}
