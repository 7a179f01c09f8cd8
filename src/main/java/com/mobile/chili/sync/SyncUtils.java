/*
 * Converts the band's clock readings to epoch milliseconds and cuts instants back to the start of
 * their day, both in a named zone that falls back to the phone's default zone when the id is null
 * or empty. getTimesFromJsonToServer parses a data file's JSON and walks the sportData, sleepData
 * and liteSleepData arrays in that order. It maps each entry's startTime through changeToDayTime
 * in the phone's zone and collects the distinct day starts. All methods are static and share no
 * state.
 */
package com.mobile.chili.sync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Time helpers shared by the sync classes, and the reader of the dates a sport/sleep data file
 * covers.
 */
public class SyncUtils {

	/**
	 * The band keeps its clock as five bytes: year since 2000, month 1..12, day, hour, minute, in
	 * the band's time zone. Returns the matching epoch milliseconds.
	 */
	public static long changeTimeToLong(int year, int month, int day, int hour,
			int minute, String timeZoneId) {
		Calendar calendar = Calendar.getInstance(getZone(timeZoneId));
		// clear resets every field, including milliseconds, so the result carries no part of the
		// current time that getInstance started from.
		calendar.clear();
		// Calendar months are zero-based, hence month - 1. For example, (15, 3, 9, 14, 30) becomes
		// set(2015, 2, 9, 14, 30, 0), which is 2015-03-09 14:30:00.000 in the zone.
		calendar.set(2000 + year, month - 1, day, hour, minute, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * Start (00:00:00.000) of the day that holds time, in the given zone.
	 */
	public static long changeToDayTime(long time, String timeZoneId) {
		Calendar calendar = Calendar.getInstance(getZone(timeZoneId));
		calendar.setTimeInMillis(time);
		// The fields are set in the calendar's own zone, so the same instant can fall on different
		// days for different zone ids.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * The days (start of day in the phone's zone, as decimal millisecond strings) that a data
	 * file covers: every "startTime" of its "sportData" entries and of its "sleepData" and
	 * "liteSleepData" entries. Each day is listed once, in the order first met.
	 */
	public static List<String> getTimesFromJsonToServer(String json)
			throws JSONException {
		List<String> dates = new ArrayList<String>();
		JSONObject object = new JSONObject(json);
		String[] keys = new String[] { "sportData", "sleepData", "liteSleepData" };
		// The phone's zone is used here rather than the band's, so the day strings follow the
		// phone's calendar.
		String zone = TimeZone.getDefault().getID();
		for (int k = 0; k < keys.length; k++) {
			// Missing arrays and entries without startTime are skipped. A startTime that cannot be
			// read as a long makes getLong throw JSONException, which leaves this method.
			if (!object.has(keys[k])) {
				continue;
			}
			JSONArray array = object.getJSONArray(keys[k]);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				if (!item.has("startTime")) {
					continue;
				}
				long start = item.getLong("startTime");
				String day = String.valueOf(changeToDayTime(start, zone));
				// contains keeps the first-met order and drops repeats. For example, entries at
				// 08:00 and 22:00 on the same day yield a single string.
				if (!dates.contains(day)) {
					dates.add(day);
				}
			}
		}
		return dates;
	}

	private static TimeZone getZone(String timeZoneId) {
		// TimeZone.getTimeZone returns GMT for an id it does not recognise, so only null or empty
		// ids reach the default zone.
		if (timeZoneId == null || timeZoneId.length() == 0) {
			return TimeZone.getDefault();
		}
		return TimeZone.getTimeZone(timeZoneId);
	}
}
