/*
 * Holds five text switches that start at "0" and can each be read and set, so the whole group
 * travels as one Serializable object.
 */
package com.mobile.chili.model;

import java.io.Serializable;

/**
 * The five privacy switches ("1" on, "0" off), passed to and back from the privacy screen
 * as a Serializable extra.
 */
public class SecurityPrivacyData implements Serializable {

	/**
	 * Fixed at 1, so deserialization does not reject a stream because this class has changed; a
	 * field that is missing from the stream is left unset rather than rejected.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These initializers run only when the object is constructed. Java deserialization skips them
	 * for a class whose direct superclass is Object, so a value absent from the stream comes back
	 * null, not "0".
	 */
	private String infoValueData0 = "0";
	private String infoValueData1 = "0";
	private String infoValueData2 = "0";
	private String infoValueData3 = "0";
	private String infoValueData4 = "0";

	public SecurityPrivacyData() {
	}

	public String getInfoValueData0() {
		return infoValueData0;
	}

	public void setInfoValueData0(String infoValueData0) {
		this.infoValueData0 = infoValueData0;
	}

	public String getInfoValueData1() {
		return infoValueData1;
	}

	public void setInfoValueData1(String infoValueData1) {
		this.infoValueData1 = infoValueData1;
	}

	public String getInfoValueData2() {
		return infoValueData2;
	}

	public void setInfoValueData2(String infoValueData2) {
		this.infoValueData2 = infoValueData2;
	}

	public String getInfoValueData3() {
		return infoValueData3;
	}

	public void setInfoValueData3(String infoValueData3) {
		this.infoValueData3 = infoValueData3;
	}

	public String getInfoValueData4() {
		return infoValueData4;
	}

	public void setInfoValueData4(String infoValueData4) {
		this.infoValueData4 = infoValueData4;
	}
}
