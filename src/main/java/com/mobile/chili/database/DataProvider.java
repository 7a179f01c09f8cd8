/*
 * Exposes the app's SQLite tables as a content provider: the static block maps the last path
 * segment of every DataStore CONTENT_URI to its table name and MIME type. Each of query, insert,
 * update and delete first passes its URI through resolve, which yields the table and an optional
 * row id. whereWithId and argsWithId then fold that id into the caller's selection. Every write
 * notifies the ContentResolver, and query cursors are bound to their URI, so observers of a table
 * see its changes. mDatabaseHelper is set in onCreate and is shared by all calls.
 */
package com.mobile.chili.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;

/**
 * The content provider behind DataStore (authority com.mobile.chili). Each directory URI
 * content://com.mobile.chili/&lt;path&gt; maps to the DatabaseHelper table of that DataStore
 * class; a URI with an appended row id addresses that row. The sort order is passed to SQLite as
 * it is, so callers may append "limit n" to it.
 */
public class DataProvider extends ContentProvider {

	/**
	 * URI path -> table. The paths are the last segment of each DataStore CONTENT_URI; three of
	 * them differ from the table name.
	 */
	private static final HashMap<String, String> PATH_TO_TABLE = new HashMap<String, String>();
	/**
	 * URI path -> MIME type, filled by add beside PATH_TO_TABLE under the same keys; getType reads
	 * it.
	 */
	private static final HashMap<String, String> PATH_TO_TYPE = new HashMap<String, String>();

	static {
		add(DataStore.UserTable.CONTENT_URI, DataStore.UserTable.TABLE_NAME, DataStore.UserTable.CONTENT_TYPE);
		add(DataStore.UserInfoTable.CONTENT_URI, DataStore.UserInfoTable.TABLE_NAME, DataStore.UserInfoTable.CONTENT_TYPE);
		add(DataStore.DeviceTable.CONTENT_URI, DataStore.DeviceTable.TABLE_NAME, DataStore.DeviceTable.CONTENT_TYPE);
		add(DataStore.BondedUserTable.CONTENT_URI, DataStore.BondedUserTable.TABLE_NAME, DataStore.BondedUserTable.CONTENT_TYPE);
		add(DataStore.MeasureDataTab.CONTENT_URI, DataStore.MeasureDataTab.TABLE_NAME, DataStore.MeasureDataTab.CONTENT_TYPE);
		add(DataStore.UserLiteAccountTab.CONTENT_URI, DataStore.UserLiteAccountTab.TABLE_NAME, DataStore.UserLiteAccountTab.CONTENT_TYPE);
		add(DataStore.SportTable.CONTENT_URI, DataStore.SportTable.TABLE_NAME, DataStore.SportTable.CONTENT_TYPE);
		add(DataStore.SportDetailTable.CONTENT_URI, DataStore.SportDetailTable.TABLE_NAME, DataStore.SportDetailTable.CONTENT_TYPE);
		add(DataStore.SportRecordMinTable.CONTENT_URI, DataStore.SportRecordMinTable.TABLE_NAME, DataStore.SportRecordMinTable.CONTENT_TYPE);
		add(DataStore.SportRecordMinForDrawTable.CONTENT_URI, DataStore.SportRecordMinForDrawTable.TABLE_NAME, DataStore.SportRecordMinForDrawTable.CONTENT_TYPE);
		add(DataStore.SleepTable.CONTENT_URI, DataStore.SleepTable.TABLE_NAME, DataStore.SleepTable.CONTENT_TYPE);
		add(DataStore.SleepDetailTable.CONTENT_URI, DataStore.SleepDetailTable.TABLE_NAME, DataStore.SleepDetailTable.CONTENT_TYPE);
		add(DataStore.FriendTable.CONTENT_URI, DataStore.FriendTable.TABLE_NAME, DataStore.FriendTable.CONTENT_TYPE);
		add(DataStore.RecommendTable.CONTENT_URI, DataStore.RecommendTable.TABLE_NAME, DataStore.RecommendTable.CONTENT_TYPE);
		add(DataStore.SyncTable.CONTENT_URI, DataStore.SyncTable.TABLE_NAME, DataStore.SyncTable.CONTENT_TYPE);
		add(DataStore.AlarmTable.CONTENT_URI, DataStore.AlarmTable.TABLE_NAME, DataStore.AlarmTable.CONTENT_TYPE);
		add(DataStore.ActivityTable.CONTENT_URI, DataStore.ActivityTable.TABLE_NAME, DataStore.ActivityTable.CONTENT_TYPE);
		add(DataStore.CityPictureTable.CONTENT_URI, DataStore.CityPictureTable.TABLE_NAME, DataStore.CityPictureTable.CONTENT_TYPE);
		add(DataStore.FriendPictureTable.CONTENT_URI, DataStore.FriendPictureTable.TABLE_NAME, DataStore.FriendPictureTable.CONTENT_TYPE);
		add(DataStore.MessageTable.CONTENT_URI, DataStore.MessageTable.TABLE_NAME, DataStore.MessageTable.CONTENT_TYPE);
		add(DataStore.MessageNewTable.CONTENT_URI, DataStore.MessageNewTable.TABLE_NAME, DataStore.MessageNewTable.CONTENT_TYPE);
		add(DataStore.MsgDetailTable.CONTENT_URI, DataStore.MsgDetailTable.TABLE_NAME, DataStore.MsgDetailTable.CONTENT_TYPE);
		add(DataStore.TrendTable.CONTENT_URI, DataStore.TrendTable.TABLE_NAME, DataStore.TrendTable.CONTENT_TYPE);
		add(DataStore.WeatherTable.CONTENT_URI, DataStore.WeatherTable.TABLE_NAME, DataStore.WeatherTable.CONTENT_TYPE);
		add(DataStore.HomeDetailTable.CONTENT_URI, DataStore.HomeDetailTable.TABLE_NAME, DataStore.HomeDetailTable.CONTENT_TYPE);
		add(DataStore.LiteDetailTable.CONTENT_URI, DataStore.LiteDetailTable.TABLE_NAME, DataStore.LiteDetailTable.CONTENT_TYPE);
		add(DataStore.CoverTable.CONTENT_URI, DataStore.CoverTable.TABLE_NAME, DataStore.CoverTable.CONTENT_TYPE);
		add(DataStore.BiRecordTable.CONTENT_URI, DataStore.BiRecordTable.TABLE_NAME, DataStore.BiRecordTable.CONTENT_TYPE);
		add(DataStore.LocalSportSleepStateTable.CONTENT_URI, DataStore.LocalSportSleepStateTable.TABLE_NAME, DataStore.LocalSportSleepStateTable.CONTENT_TYPE);
	}

	/**
	 * Both maps are keyed by the URI's last segment, so two DataStore classes with the same last
	 * segment would leave only the later entry.
	 */
	private static void add(Uri uri, String table, String type) {
		String path = uri.getLastPathSegment();
		PATH_TO_TABLE.put(path, table);
		// A class with a null CONTENT_TYPE gets a directory type built from its table name, so
		// getType never returns null for a registered path.
		if (type == null) {
			type = "vnd.android.cursor.dir/vnd.chili." + table;
		}
		PATH_TO_TYPE.put(path, type);
	}

	/**
	 * Created once in onCreate; every database access of this provider goes through it.
	 */
	private DatabaseHelper mDatabaseHelper;

	@Override
	public boolean onCreate() {
		mDatabaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * The table of a URI, with the row id of an item URI ("path/5") or null.
	 */
	private String[] resolve(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments == null || segments.isEmpty()) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String table = PATH_TO_TABLE.get(segments.get(0));
		if (table == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String id = null;
		// Only the second segment is read and any later ones are ignored; parseLong throws
		// NumberFormatException, so "path/abc" fails here before any SQL runs.
		if (segments.size() > 1) {
			id = segments.get(1);
			// only a number addresses a row
			Long.parseLong(id);
		}
		return new String[] { table, id };
	}

	/**
	 * With id "5" and selection "state = 1" the clause becomes "_id = ? AND (state = 1)"; the
	 * parentheses keep an OR in the caller's selection from escaping the id test.
	 */
	private static String whereWithId(String id, String selection) {
		if (id == null) {
			return selection;
		}
		String where = "_id = ?";
		if (selection != null && selection.trim().length() > 0) {
			where = where + " AND (" + selection + ")";
		}
		return where;
	}

	/** The selection arguments of whereWithId: the id first, then the caller's. */
	private static String[] argsWithId(String id, String[] selectionArgs) {
		if (id == null) {
			return selectionArgs;
		}
		// The id takes placeholder 0 because whereWithId puts "_id = ?" first; with id "5" and
		// caller args {"1"} the result is {"5", "1"}.
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = id;
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, n);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String[] target = resolve(uri);
		SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
		Cursor cursor = db.query(target[0], projection, whereWithId(target[1], selection),
				argsWithId(target[1], selectionArgs), null, null, sortOrder);
		// Registering the query URI lets the notifyChange calls of insert, update and delete reach
		// this cursor's observers.
		if (cursor != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments == null || segments.isEmpty()) {
			return null;
		}
		String type = PATH_TO_TYPE.get(segments.get(0));
		// Any URI with more than one segment is treated as a single row, so the directory type is
		// rewritten to its item form.
		if (type != null && segments.size() > 1) {
			type = type.replace("vnd.android.cursor.dir", "vnd.android.cursor.item");
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String[] target = resolve(uri);
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		long rowId = db.insert(target[0], null, values);
		// SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no change is
		// announced.
		if (rowId < 0) {
			return null;
		}
		Uri dirUri = Uri.parse("content://" + DataStore.AUTHORITY + "/" + uri.getPathSegments().get(0));
		Uri rowUri = ContentUris.withAppendedId(dirUri, rowId);
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String[] target = resolve(uri);
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		// A null selection deletes every row; "1" makes SQLite report how many were removed.
		String where = whereWithId(target[1], selection);
		int count = db.delete(target[0], where == null ? "1" : where,
				argsWithId(target[1], selectionArgs));
		// The change is announced on the URI as given, even when no row was removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String[] target = resolve(uri);
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
		// With a directory URI and a null selection whereWithId returns null, so every row of the
		// table is updated.
		int count = db.update(target[0], values, whereWithId(target[1], selection),
				argsWithId(target[1], selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
