/*
 * Stand-in for the legacy GCM helper library (com.google.android.gcm.GCMRegistrar). Not the
 * vendor's code: only the members the app uses. There is no GCM here: register does nothing and
 * no registration arrives, unless a test's own call sets setTestInstalled(true): then register
 * answers at once, as the library does, by starting the app's GCMIntentService with the
 * registration id (GCMBaseIntentService.ACTION_REGISTRATION). The app never records a
 * registration on its server with this library, so the device is never registered on the server.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {
	private static boolean installed = false;

	private GCMRegistrar() {
	}

	/** For tests: whether GCM counts as installed. */
	public static void setTestInstalled(boolean isInstalled) {
		installed = isInstalled;
	}

	public static void register(Context context, String... senderIds) {
		if (!installed || context == null || senderIds.length == 0) {
			return;
		}
		// GCM knows this phone's app by its package and sender.
		String registrationId = senderIds[0] + ":"
				+ Math.abs((context.getPackageName() + senderIds[0]).hashCode());
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
		context.startService(intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		// Always false here; the library answers from the flag that setRegisteredOnServer stores
		// in its preferences.
		return false;
	}
}
