/*
 * One static timestamp debounces taps across all buttons together.
 */
package com.mobile.chili.utils;

/**
 * Guards buttons against a second tap that follows the first too quickly.
 */
public class ClickUtils {

	/** taps closer together than this count as one */
	private static final long MIN_CLICK_INTERVAL = 800;

	private static long lastClickTime = 0;

	/**
	 * true when this tap comes within MIN_CLICK_INTERVAL ms of the last accepted one.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long gap = time - lastClickTime;
		// Example: taps at 1000, 1500 and 2000 ms. The middle tap is rejected and leaves
		// lastClickTime alone, so 2000 is measured from 1000 and is accepted.
		if (gap >= 0 && gap < MIN_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
