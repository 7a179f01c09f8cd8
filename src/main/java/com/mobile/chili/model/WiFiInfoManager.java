/*
 * Wraps a nested holder whose single public mac field is read and written directly.
 */
package com.mobile.chili.model;

/**
 * Wi-Fi data for the Wi-Fi location lookup.
 */
public class WiFiInfoManager {

	/**
	 * An access point: its MAC address (BSSID).
	 */
	public static class WifiInfo {
		public String mac;

		public WifiInfo() {
		}
	}
}
