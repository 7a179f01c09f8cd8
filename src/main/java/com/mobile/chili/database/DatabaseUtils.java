/*
 * Wraps ContentResolver calls on the DataStore tables in static helpers. Each query opens a
 * cursor, copies rows into model objects and closes the cursor in finally, and exceptions are
 * printed rather than thrown, so readers get empty results on failure. The per-minute step helpers
 * come in pairs, one for "sportrecordmin" and one for "sportrecordminfordraw", and both share
 * querySport and deleteByIds. The cover helpers form a round trip: saveCoverPromote keeps one
 * server reply as a row, and getTodayCoverPromote turns that row back into a CoverPromoteReturn
 * when it applies today. Missing or null columns read as "" through getString, and unparsable time
 * bounds read as -1 through parseTime.
 */
package com.mobile.chili.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mobile.chili.database.model.Device;
import com.mobile.chili.database.model.SportItemMin;
import com.mobile.chili.http.model.CoverPromoteReturn;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.Utils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers over the DataStore tables, all through the ContentResolver.
 */
public class DatabaseUtils {

	/**
	 * The logged-in user: account from the "user" row, profile from the "info" row of that uid
	 * (or the first one). Never null; with no stored account the fields stay empty.
	 */
	public static User getUser(Context context) {
		User user = new User();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Only the first row in _id order is read, so with several stored accounts the oldest
			// one wins.
			cursor = resolver.query(DataStore.UserTable.CONTENT_URI, null, null, null, "_id asc");
			if (cursor != null && cursor.moveToFirst()) {
				user.setUid(getString(cursor, DataStore.UserTable.USER_ID));
				user.setAccount(getString(cursor, DataStore.UserTable.USER_ACCOUNT));
				user.setPassword(getString(cursor, DataStore.UserTable.USER_PASSWORD));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		cursor = null;
		try {
			String selection = null;
			String[] args = null;
			// With no uid the selection stays null, and the first info row of any user is taken
			// instead.
			if (!TextUtils.isEmpty(user.getUid())) {
				selection = DataStore.UserInfoTable.USER_ID + " = ?";
				args = new String[] { user.getUid() };
			}
			cursor = resolver.query(DataStore.UserInfoTable.CONTENT_URI, null, selection, args,
					"_id asc");
			if (cursor != null && cursor.moveToFirst()) {
				user.setNickname(getString(cursor, DataStore.UserInfoTable.NICK_NAME));
				user.setAvatar(getString(cursor, DataStore.UserInfoTable.USER_AVATAR));
				user.setRealName(getString(cursor, DataStore.UserInfoTable.USER_REALNAME));
				user.setGender(getString(cursor, DataStore.UserInfoTable.USER_GENDER));
				user.setBirthday(getString(cursor, DataStore.UserInfoTable.USER_BIRTHDAY));
				user.setHeight(getString(cursor, DataStore.UserInfoTable.USER_HEIGHT));
				user.setWeight(getString(cursor, DataStore.UserInfoTable.USER_WEIGHT));
				user.setIsSetup(getString(cursor, DataStore.UserInfoTable.USER_ISSTEP));
				user.setSportLevel(getString(cursor, DataStore.UserInfoTable.USER_SPORTLEVEL));
				user.setMail(getString(cursor, DataStore.UserInfoTable.USER_EMAIL));
				user.setPhone(getString(cursor, DataStore.UserInfoTable.USER_PHONE));
				user.setDeclaraton(getString(cursor, DataStore.UserInfoTable.USER_DECLARATION));
				// Phone state is an int, so it is only set when the column exists and is not null;
				// otherwise the User keeps its own default.
				int index = cursor.getColumnIndex(DataStore.UserInfoTable.USER_PHONE_STATE);
				if (index >= 0 && !cursor.isNull(index)) {
					user.setPhoneState(cursor.getInt(index));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return user;
	}

	/**
	 * Returns "" rather than null for a missing column or a SQL NULL, so callers can use the value
	 * without a null check.
	 */
	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		if (index < 0 || cursor.isNull(index)) {
			return "";
		}
		return cursor.getString(index);
	}

	/**
	 * Forgets the bound scale: the scale device record keeps no id, address, user slot or bind
	 * time, so a later pairing starts fresh.
	 */
	public static void ClearDeviceInfoCheng(Context context) {
		// getDevice loads the stored record first, so setDevice writes back every other field
		// unchanged and only the four reset here differ.
		Device device = new Device(context, 1);
		device.getDevice();
		device.setDevId("");
		device.setBTMacAddress("");
		device.setmUserIndex(0);
		device.setmBondedTime(0L);
		device.setDevice();
		device.close();
	}

	// ------------------------------------------------------------------------------------------
	// per-minute phone steps
	// ------------------------------------------------------------------------------------------

	private static List<SportItemMin> querySport(Context context, Uri uri, String selection,
			String[] args) {
		// Every row is read with the SportRecordMinTable column names, including rows from the
		// draw table, and rows come back in ascending TIME_STAMP order.
		List<SportItemMin> list = new ArrayList<SportItemMin>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, selection, args,
					DataStore.SportRecordMinTable.TIME_STAMP + " asc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SportItemMin item = new SportItemMin();
					item.setId(cursor.getInt(cursor.getColumnIndex(DataStore.SportRecordMinTable._ID)));
					item.setTimeStamp(cursor.getLong(cursor
							.getColumnIndex(DataStore.SportRecordMinTable.TIME_STAMP)));
					item.setStep(cursor.getInt(cursor.getColumnIndex(DataStore.SportRecordMinTable.STEP)));
					item.setDistance(cursor.getDouble(cursor
							.getColumnIndex(DataStore.SportRecordMinTable.DISTANCE)));
					item.setCalorie(cursor.getDouble(cursor
							.getColumnIndex(DataStore.SportRecordMinTable.CALORIE)));
					item.setState(cursor.getInt(cursor.getColumnIndex(DataStore.SportRecordMinTable.STATE)));
					list.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static void deleteByIds(Context context, Uri uri, List<SportItemMin> items) {
		if (items == null) {
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		// Rows are removed one at a time by _id, one delete and one change notification per item;
		// the ids must come from the same table as uri.
		for (SportItemMin item : items) {
			resolver.delete(uri, DataStore.SportRecordMinTable._ID + " = ?",
					new String[] { String.valueOf(item.getId()) });
		}
	}

	/**
	 * All rows of "sportrecordmin", oldest first.
	 */
	public static List<SportItemMin> getSportRecords(Context context) {
		return querySport(context, DataStore.SportRecordMinTable.CONTENT_URI, null, null);
	}

	/**
	 * The ">=" here and the "<" of deleteSportBeforTime split the table at the same instant: a row
	 * stamped exactly at time is kept by the delete and returned here.
	 */
	public static List<SportItemMin> getSportByAfterTime(Context context, long time) {
		return querySport(context, DataStore.SportRecordMinTable.CONTENT_URI,
				DataStore.SportRecordMinTable.TIME_STAMP + " >= ?",
				new String[] { String.valueOf(time) });
	}

	public static void deleteSportRecords(Context context, List<SportItemMin> items) {
		deleteByIds(context, DataStore.SportRecordMinTable.CONTENT_URI, items);
	}

	public static void deleteSportRecords(Context context) {
		// The provider turns the null selection into "1", so every row is removed.
		context.getContentResolver().delete(DataStore.SportRecordMinTable.CONTENT_URI, null, null);
	}

	/**
	 * Removes the rows older than time.
	 */
	public static void deleteSportBeforTime(Context context, long time) {
		context.getContentResolver().delete(DataStore.SportRecordMinTable.CONTENT_URI,
				DataStore.SportRecordMinTable.TIME_STAMP + " < ?",
				new String[] { String.valueOf(time) });
	}

	/**
	 * All rows of "sportrecordminfordraw", oldest first.
	 */
	public static List<SportItemMin> getSportRecordsForDraw(Context context) {
		return querySport(context, DataStore.SportRecordMinForDrawTable.CONTENT_URI, null, null);
	}

	public static List<SportItemMin> getSportByAfterTimeForDraw(Context context, long time) {
		return querySport(context, DataStore.SportRecordMinForDrawTable.CONTENT_URI,
				DataStore.SportRecordMinForDrawTable.TIME_STAMP + " >= ?",
				new String[] { String.valueOf(time) });
	}

	public static void deleteSportRecordsDraw(Context context, List<SportItemMin> items) {
		deleteByIds(context, DataStore.SportRecordMinForDrawTable.CONTENT_URI, items);
	}

	public static void deleteSportRecordsForDraw(Context context) {
		context.getContentResolver().delete(DataStore.SportRecordMinForDrawTable.CONTENT_URI,
				null, null);
	}

	public static void deleteSportBeforTimeForDraw(Context context, long time) {
		context.getContentResolver().delete(DataStore.SportRecordMinForDrawTable.CONTENT_URI,
				DataStore.SportRecordMinForDrawTable.TIME_STAMP + " < ?",
				new String[] { String.valueOf(time) });
	}

	// ------------------------------------------------------------------------------------------
	// splash promotion ("cover" table)
	// ------------------------------------------------------------------------------------------

	/**
	 * Keeps the promotion reply: its three pictures and its period (reply keys imgage1..3,
	 * startTime, endTime) with the language it was asked for. The previous one is replaced.
	 */
	public static void saveCoverPromote(Context context, CoverPromoteReturn promote) {
		// A reply with no data string is ignored, and the stored promotion stays as it was.
		if (promote == null || promote.getData() == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(promote.getData());
			ContentValues values = new ContentValues();
			values.put(DataStore.CoverTable.IMAGE_1, json.optString("imgage1", ""));
			values.put(DataStore.CoverTable.IMAGE_2, json.optString("imgage2", ""));
			values.put(DataStore.CoverTable.IMAGE_3, json.optString("imgage3", ""));
			values.put(DataStore.CoverTable.START_TIME, json.optString("startTime", ""));
			values.put(DataStore.CoverTable.END_TIME, json.optString("endTime", ""));
			// The language flag is stored as text so getTodayCoverPromote can match it with a "=
			// ?" argument computed the same way.
			values.put(DataStore.CoverTable.LANGUARE, Utils.isChinese() ? "0" : "1");
			ContentResolver resolver = context.getContentResolver();
			// Deleting before the insert keeps at most one row, in every language; a reply that
			// fails to parse throws before this point and leaves the old row in place.
			resolver.delete(DataStore.CoverTable.CONTENT_URI, null, null);
			resolver.insert(DataStore.CoverTable.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The kept promotion when today lies in its period (an empty bound is open) and it was asked
	 * for in the current language; otherwise null. It is rebuilt as a reply and parsed by
	 * JSONParserFactory, so it reads like the one the server sent.
	 */
	public static CoverPromoteReturn getTodayCoverPromote(Context context) {
		Cursor cursor = null;
		try {
			// Rows are scanned newest first, so when several rows match, the most recently saved
			// one is returned.
			cursor = context.getContentResolver().query(DataStore.CoverTable.CONTENT_URI, null,
					DataStore.CoverTable.LANGUARE + " = ?",
					new String[] { Utils.isChinese() ? "0" : "1" }, "_id desc");
			if (cursor == null) {
				return null;
			}
			long now = System.currentTimeMillis();
			while (cursor.moveToNext()) {
				String start = getString(cursor, DataStore.CoverTable.START_TIME);
				String end = getString(cursor, DataStore.CoverTable.END_TIME);
				long startMillis = parseTime(start, false);
				long endMillis = parseTime(end, true);
				// A bound of -1 does not restrict; with start -1 and end at the last millisecond
				// of a day, the row applies from any earlier time up to the end of that day.
				if ((startMillis < 0 || startMillis <= now) && (endMillis < 0 || now <= endMillis)) {
					JSONObject json = new JSONObject();
					json.put("status", "true");
					json.put("imgage1", getString(cursor, DataStore.CoverTable.IMAGE_1));
					json.put("imgage2", getString(cursor, DataStore.CoverTable.IMAGE_2));
					json.put("imgage3", getString(cursor, DataStore.CoverTable.IMAGE_3));
					json.put("startTime", start);
					json.put("endTime", end);
					// The rebuilt JSON is both parsed into the fields and kept as the data string,
					// so the result can go through saveCoverPromote again.
					CoverPromoteReturn promote = JSONParserFactory.fill(json, new CoverPromoteReturn());
					promote.setData(json.toString());
					return promote;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Epoch milliseconds, or a "yyyy-MM-dd" day (its start, or its end when endOfDay); -1 for an
	 * empty or unreadable bound.
	 */
	private static long parseTime(String value, boolean endOfDay) {
		// The literal "null" is treated as empty, in case a JSON null was stored as text.
		if (TextUtils.isEmpty(value) || "null".equals(value)) {
			return -1;
		}
		try {
			// A plain number is taken as epoch milliseconds, before the date pattern is tried.
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			// not a number
		}
		try {
			long day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value.trim()).getTime();
			// For a day starting at millis D, the start bound is D and the end bound is D +
			// 86,399,999, the last millisecond before the next midnight in the default time zone.
			return endOfDay ? day + 24L * 60 * 60 * 1000 - 1 : day;
		} catch (Exception e) {
			return -1;
		}
	}
}
