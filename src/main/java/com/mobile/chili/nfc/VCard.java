package com.mobile.chili.nfc;

/**
 * What a Chili NFC tag holds: the band serial and user id of the first record ("SN\nUID:uid")
 * and the contact of the vCard record.
 */
public class VCard {

	private String sn = "";
	private String uid = "";
	private String name = "";
	private String mobile = "";
	private String email = "";

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
