/*
 * Each request object owns one map, and getParams returns that map itself rather than a copy, so
 * later setter calls still change what it holds.
 */
package com.mobile.chili.http.model;

import java.util.HashMap;

/**
 * Base of all request objects. Subclasses store each value in the shared parameter map under the
 * key string of its field; the map is sent as the form fields of the request.
 */
public class BasePost {

	protected HashMap<String, String> mHashMapParameter = new HashMap<String, String>();

	public BasePost() {
	}

	public HashMap<String, String> getParams() {
		return mHashMapParameter;
	}
}
