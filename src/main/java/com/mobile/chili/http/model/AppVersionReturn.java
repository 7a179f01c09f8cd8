/*
 * Holds two parallel sets of version, download address and md5 strings, the plain names and those
 * ending in 2; the fields have no setters, so after fill callers can only read them.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class AppVersionReturn extends BaseReturn {

	private String downloadUrl;
	private String downloadUrl2;
	private String md5;
	private String md52;
	private String version;
	private String version2;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getDownloadUrl2() {
		return downloadUrl2;
	}

	public String getMd5() {
		return md5;
	}

	public String getMd52() {
		return md52;
	}

	public String getVersion() {
		return version;
	}

	public String getVersion2() {
		return version2;
	}
}
