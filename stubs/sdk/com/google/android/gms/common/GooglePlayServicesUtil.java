/*
 * Stand-in for Google Play services base (com.google.android.gms.common.GooglePlayServicesUtil).
 * Not the vendor's code: only the members the app uses. Play services are not installed here:
 * SERVICE_MISSING unless a test's own call sets another result (setTestResult).
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	private static int result = ConnectionResult.SERVICE_MISSING;

	private GooglePlayServicesUtil() {
	}

	/** For tests: what isGooglePlayServicesAvailable answers. */
	public static void setTestResult(int connectionResult) {
		result = connectionResult;
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return result;
	}
}
