/*
 * Stand-in for the legacy GCM helper library (com.google.android.gcm.GCMRegistrar). Not the
 * vendor's code: only the members the app uses. There is no GCM here: the device is never
 * registered on the server unless a test's own call sets it (setRegisteredOnServer).
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
	private static boolean registeredOnServer = false;

	private GCMRegistrar() {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return registeredOnServer;
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		registeredOnServer = flag;
	}
}
