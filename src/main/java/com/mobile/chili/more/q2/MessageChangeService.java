package com.mobile.chili.more.q2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

/**
 * Counts of unread messages in the phone's message store, for the band's notification browse
 * mode.
 */
public class MessageChangeService extends Service {

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	private static final Uri MMS_INBOX = Uri.parse("content://mms/inbox");

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Unread text messages in the inbox; 0 when the store cannot be read. */
	public static int getNewSmsCount(Context context) {
		return countUnread(context, SMS_INBOX);
	}

	/** Unread multimedia messages in the inbox; 0 when the store cannot be read. */
	public static int getNewMmsCount(Context context) {
		return countUnread(context, MMS_INBOX);
	}

	private static int countUnread(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "_id" },
					"read = ?", new String[] { "0" }, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
