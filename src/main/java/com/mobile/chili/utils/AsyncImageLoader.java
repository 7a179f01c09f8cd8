/*
 * Downloads remote pictures on a new worker thread per call, saving each into a caller-given file
 * through DownloadThread.download, then decodes it and hands the Bitmap to an ImageCallback on the
 * main thread. A successful save is also broadcast under ACTION_ASYNC_DOWNLOAD_END. The cache
 * paths here are the root that DownloadThread builds its own folder on.
 */
package com.mobile.chili.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Downloads pictures (avatars) into the picture cache in the background. When one is saved,
 * the callback gets it on the main thread and ACTION_ASYNC_DOWNLOAD_END is broadcast so lists
 * can redraw.
 */
public class AsyncImageLoader {

	public static final String ACTION_ASYNC_DOWNLOAD_END = "com.mobile.chili.ACTION_ASYNC_DOWNLOAD_END";

	/**
	 * The app's file cache. Its root comes from the "chili.storage" system property, by default
	 * "chili" in the external storage; it always ends with "/".
	 */
	public static final String STORE_CACHE_PATH = storageRoot();
	/** 头像等图片的缓存目录 */
	public static final String STORE_CACHE_IMAGE_PATH = STORE_CACHE_PATH + "image/";

	/**
	 * Feeds STORE_CACHE_PATH, which must stay declared above STORE_CACHE_IMAGE_PATH because that
	 * field reads it while initializing. Example: the property "/data/x" gives "/data/x/", and a
	 * blank property falls back to external storage.
	 */
	private static String storageRoot() {
		String root = System.getProperty("chili.storage");
		if (root == null || root.trim().length() == 0) {
			root = Environment.getExternalStorageDirectory() + File.separator + "chili";
		}
		if (!root.endsWith("/")) {
			root = root + "/";
		}
		return root;
	}

	public interface ImageCallback {
		void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}

	private Context mContext;
	/**
	 * Bound to the main looper, so callbacks reach the UI thread whichever thread built the
	 * loader.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
		this.mContext = context;
	}

	/**
	 * Downloads imageUrl into filePath on a worker thread, then calls back with the decoded
	 * picture (null when the download failed).
	 */
	public void loadDrawable(final String imageUrl, final String filePath,
			final ImageCallback callback) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				boolean saved = DownloadThread.download(imageUrl, new File(filePath));
				// The broadcast follows any successful save, even when decodeFile returns null for
				// an undecodable file. A failed download broadcasts nothing but still calls back,
				// with null.
				if (saved) {
					bitmap = BitmapFactory.decodeFile(filePath);
					mContext.sendBroadcast(new Intent(ACTION_ASYNC_DOWNLOAD_END));
				}
				final Bitmap result = bitmap;
				if (callback != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoaded(result, imageUrl);
						}
					});
				}
			}
		}.start();
	}
}
