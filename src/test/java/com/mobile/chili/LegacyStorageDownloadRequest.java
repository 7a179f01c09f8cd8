/*
 * Replaces Robolectric's handling of DownloadManager.Request.setDestinationInExternalPublicDir.
 * For an app targeting below Android 10 with legacy storage, it creates the public folder itself
 * and sets the destination from that folder. In every other case it leaves the call to
 * Robolectric's own shadow.
 */
package com.mobile.chili;

import java.io.File;

import android.app.DownloadManager;
import android.os.Build;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * A download request under Robolectric as Android takes it from an app with legacy external
 * storage (one that targets below Android 10): a download into a public folder of the app's own
 * makes that folder. Robolectric refuses every folder but the standard ones, as Android does for
 * the other apps; their requests stay as Robolectric takes them.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageDownloadRequest extends ShadowDownloadManager.ShadowRequest {

	/**
	 * The real Request this shadow is attached to, returned so calls can be chained.
	 */
	@RealObject
	private DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath)
			throws Exception {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q
				|| !Environment.isExternalStorageLegacy()) {
			return super.setDestinationInExternalPublicDir(dirType, subPath);
		}
		File dir = Environment.getExternalStoragePublicDirectory(dirType);
		// A folder that already exists is used as it is; one that cannot be made throws.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IllegalStateException("Unable to create directory: " + dir.getAbsolutePath());
		}
		setDestinationFromBase(dir, subPath);
		return request;
	}
}
