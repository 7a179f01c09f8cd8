/*
 * Formats raw byte buffers as hex text for logs, and finds the not-yet-uploaded sport/sleep files
 * registered for a user. Both public finders run one query on localsportsleepstate through
 * lookFor; the lite flag picks files by name prefix, and the matching paths are resolved to files
 * that exist.
 */
package com.mobile.chili.home;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mobile.chili.database.DataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Helpers for the stored sport/sleep data files and for logging raw device bytes.
 */
public class Util {

	/** name prefix of the files written from the phone's own step counting */
	public static final String LITE_FILE_PREFIX = "lite_sport_sleep_data";

	/**
	 * Hex dump of the first len bytes of buf, perLine bytes per line, e.g. "7E 7E 02 00".
	 */
	public static String SaveBuf2Log(byte[] buf, int len, int perLine) {
		// The limits are clamped: len is cut to the buffer size, a negative len gives "", and a
		// perLine of 0 or less becomes 16; e.g. bytes 7E 7E 02 00 with perLine 2 give "7E 7E\n02
		// 00".
		if (buf == null) {
			return "null";
		}
		if (len > buf.length) {
			len = buf.length;
		}
		if (perLine <= 0) {
			perLine = 16;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			if (i > 0) {
				sb.append(i % perLine == 0 ? "\n" : " ");
			}
			// Masking with 0xFF keeps a negative byte from being sign-extended, so -1 prints as
			// "FF", and the zero pad turns 0x2 into "02".
			String hex = Integer.toHexString(buf[i] & 0xFF).toUpperCase();
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * The band data files of userId that are registered in localsportsleepstate and not
	 * uploaded yet, oldest first, created at or after since (epoch ms; 0 for all).
	 */
	public static File[] lookForUnLoadData(Context context, String userId, long since) {
		return lookFor(context, userId, since, false);
	}

	/**
	 * Like lookForUnLoadData, for the files of the phone's own step counting.
	 */
	public static File[] lookLiteForUnLoadData(Context context, String userId, long since) {
		return lookFor(context, userId, since, true);
	}

	private static File[] lookFor(Context context, String userId, long since, boolean lite) {
		List<File> result = new ArrayList<File>();
		// With no user id there is nothing to query, so an empty array is returned instead of
		// null.
		if (TextUtils.isEmpty(userId)) {
			return new File[0];
		}
		// One file can be registered once per date it holds, so paths are collected once.
		LinkedHashSet<String> paths = new LinkedHashSet<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataStore.LocalSportSleepStateTable.CONTENT_URI,
					new String[] { DataStore.LocalSportSleepStateTable.File_PATH,
							DataStore.LocalSportSleepStateTable.DATE_CREATE },
					DataStore.LocalSportSleepStateTable.USER_ID + " = ? AND ("
							+ DataStore.LocalSportSleepStateTable.UPLOAD_STATE + " IS NULL OR "
							+ DataStore.LocalSportSleepStateTable.UPLOAD_STATE + " = 0)",
					new String[] { userId }, "_id asc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					if (since > 0) {
						long created = 0;
						try {
							// DATE_CREATE is parsed as epoch milliseconds; a missing or unparsable
							// value becomes 0, so that row is always dropped when since is above
							// 0.
							created = Long.parseLong(cursor.getString(1));
						} catch (Exception e) {
							created = 0;
						}
						if (created < since) {
							continue;
						}
					}
					String name = new File(path).getName();
					// Only the prefix of the file name decides the kind, so lite and band callers
					// always get disjoint sets.
					if (name.startsWith(LITE_FILE_PREFIX) == lite) {
						paths.add(path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		String base = context.getFilesDir().getAbsolutePath();
		for (String path : paths) {
			// Relative paths are taken as relative to the app's files directory; paths whose file
			// is gone are left out of the result.
			File file = path.startsWith("/") ? new File(path) : new File(base + "/" + path);
			if (file.exists()) {
				result.add(file);
			}
		}
		return result.toArray(new File[result.size()]);
	}
}
