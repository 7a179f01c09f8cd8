/*
 * Reply with four strings: ifallow, ifjoin, img and runid; the if fields stay as text, so callers
 * compare them as strings rather than reading booleans.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetAutoRunInfoReturn extends BaseReturn {

	private String ifallow;
	private String ifjoin;
	private String img;
	private String runid;

	public String getIfallow() {
		return ifallow;
	}

	public String getIfjoin() {
		return ifjoin;
	}

	public String getImg() {
		return img;
	}

	public String getRunid() {
		return runid;
	}
}
