/*
 * Runs once on its own thread over the flat image cache directory. It first removes files whose
 * last-modified time is older than CACHE_LIFE and sums the sizes of the rest. If that sum exceeds
 * CACHE_MAX_SIZE, it then deletes the surviving files oldest first until the total fits.
 * Subdirectories are never touched.
 */
package com.mobile.chili;

import android.content.Context;

import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.LogUtils;

import java.io.File;

/**
 * Started at launch: trims the picture cache. Cached pictures not used for CACHE_LIFE are
 * deleted, then the oldest ones until the cache is under CACHE_MAX_SIZE.
 */
public class MemoryClearThread extends Thread {

	/** 缓存图片保留 30 天 */
	private static final long CACHE_LIFE = 30L * 24 * 60 * 60 * 1000;
	/**
	 * 50 MiB, that is 52,428,800 bytes.
	 */
	private static final long CACHE_MAX_SIZE = 50L * 1024 * 1024;

	public MemoryClearThread(Context context) {
	}

	@Override
	public void run() {
		try {
			File dir = new File(AsyncImageLoader.STORE_CACHE_IMAGE_PATH);
			File[] files = dir.listFiles();
			// A missing or unreadable directory gives null, and there is nothing to trim.
			if (files == null) {
				return;
			}
			long now = System.currentTimeMillis();
			long total = 0;
			java.util.List<File> kept = new java.util.ArrayList<File>();
			for (File file : files) {
				if (!file.isFile()) {
					continue;
				}
				if (now - file.lastModified() > CACHE_LIFE) {
					file.delete();
				} else {
					kept.add(file);
					total += file.length();
				}
			}
			if (total > CACHE_MAX_SIZE) {
				java.util.Collections.sort(kept, new java.util.Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
					}
				});
				// Example: 60 MiB kept, with the two oldest files at 4 and 8 MiB. After the first,
				// 56 MiB remain; after the second, 48 MiB, and the loop stops.
				for (File file : kept) {
					if (total <= CACHE_MAX_SIZE) {
						break;
					}
					total -= file.length();
					file.delete();
				}
			}
			LogUtils.logDebug("cache trimmed, " + total + " bytes left");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
