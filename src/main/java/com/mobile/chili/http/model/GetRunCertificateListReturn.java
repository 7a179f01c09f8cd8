/*
 * Holds the run certificates of one reply as a list of RunCertificate.
 */
package com.mobile.chili.http.model;

import com.mobile.chili.model.RunCertificate;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getRunCertificateList: the user's run certificates, newest first.
 */
public class GetRunCertificateListReturn extends BaseReturn {
	private List<RunCertificate> certificateList = new ArrayList<RunCertificate>();

	/**
	 * Explicit public no-argument constructor with an empty body; the list already exists from its
	 * field initializer, so getCertificateList never starts out null.
	 */
	public GetRunCertificateListReturn() {
	}

	public List<RunCertificate> getCertificateList() {
		return certificateList;
	}
}
