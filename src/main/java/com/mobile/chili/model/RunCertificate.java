/*
 * Three text fields with getters only; a fresh instance returns null from each, and time is text
 * that callers must parse.
 */
package com.mobile.chili.model;

/**
 * One run certificate in a getRunCertificateList reply. id is the id of the certificate message
 * (message type 24), which more.RunCertificateInfoActivity shows.
 */
public class RunCertificate {
	private String id;
	private String title;
	private String time;

	public RunCertificate() {
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}
}
