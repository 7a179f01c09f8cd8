/*
 * Holds the device information reply: BLE version, OS version and serial number, each as text with
 * a getter and no setter, null until filled.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetDeviceInfoReturn extends BaseReturn {

	private String bleVersion;
	private String osVersion;
	private String serialNumber;

	public String getBleVersion() {
		return bleVersion;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}
