/*
 * Asks for measurement data of a user for a given date and type; each of date, type and uid is put
 * as text when its setter runs, in whatever format the caller gives.
 */
package com.mobile.chili.http.model;

/**
 * Request parameters; each setter stores its value in the shared parameter map under
 * the key string in its field.
 */
public class GetMeasureDataPost extends BasePost {

	private String Date = "date";
	private String Type = "type";
	private String Uid = "uid";

	public void setDate(String date) {
		mHashMapParameter.put(Date, date);
	}

	public void setType(String type) {
		mHashMapParameter.put(Type, type);
	}

	public void setUid(String uid) {
		mHashMapParameter.put(Uid, uid);
	}
}
