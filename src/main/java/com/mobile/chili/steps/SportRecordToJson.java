/*
 * Sorts minutes into local calendar days as they are handed in, and builds the JSON only when
 * getResult is called. dayToJson sorts a day's minutes by time and sums the minutes that have
 * steps. It then merges touching step minutes into runs and measures the gaps around the runs as
 * idle time. Calls to handleSportRecord and handleMinute accumulate in mDays, and nothing clears
 * it, so getResult covers every minute handed in since construction.
 */
package com.mobile.chili.steps;

import android.content.Context;

import com.mobile.chili.database.model.SportItemMin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * Turns per-minute sport records into the "sportData" array of a sport/sleep data file: one
 * object per day (phone time zone), oldest day first,
 * {"startTime","endTime" (ms), "steps", "distance" (m), "calorie" (kcal), "timeLength" (ms spent
 * moving), "longestSportTime", "longestIdleTime" (ms), "runId", "sportComment",
 * "runData":[{"startTime","endTime","step","dataFrom"}]}. A run is a stretch of consecutive
 * minutes that all have steps; a minute without steps ends it.
 */
public class SportRecordToJson {

	private static final long ONE_MINUTE = 60 * 1000L;

	/**
	 * "0" marks data counted by the phone, "1" data read from a band.
	 */
	private String mDataFrom = "0";
	/** Minutes of each day {time, steps, distance, calorie}, keyed by the day's first millisecond. */
	private TreeMap<Long, List<double[]>> mDays = new TreeMap<Long, List<double[]>>();

	/**
	 * The context is not kept. This constructor leaves mDataFrom as "0".
	 */
	public SportRecordToJson(Context context) {
	}

	public SportRecordToJson(Context context, String dataFrom) {
		mDataFrom = dataFrom;
	}

	/**
	 * Adds the records to those already handed in; getResult covers all of them.
	 */
	public void handleSportRecord(List<SportItemMin> records) {
		// A null list adds nothing.
		if (records == null) {
			return;
		}
		for (int i = 0; i < records.size(); i++) {
			SportItemMin item = records.get(i);
			handleMinute(item.getTimeStamp(), item.getStep(), item.getDistance(),
					item.getCalorie());
		}
	}

	/**
	 * Adds one minute starting at time.
	 */
	public void handleMinute(long time, int step, double distance, double calorie) {
		// The day comes from the phone's default time zone, so the same records can fall on other
		// days under another zone.
		long day = dayStart(time);
		List<double[]> list = mDays.get(day);
		if (list == null) {
			list = new ArrayList<double[]>();
			mDays.put(day, list);
		}
		// The time is stored as a double alongside the other values. Millisecond timestamps are
		// far below 2^53, so the cast back to long gives the exact value.
		list.add(new double[] { time, step, distance, calorie });
	}

	public JSONArray getResult() {
		JSONArray result = new JSONArray();
		try {
			// TreeMap keys ascend, so the days come out oldest first.
			for (Long day : mDays.keySet()) {
				result.put(dayToJson(day, mDays.get(day)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private JSONObject dayToJson(long day, List<double[]> list)
			throws JSONException {
		// Runs are built by comparing each minute with the end of the one before, so the minutes
		// must be in time order. Records may be handed in in any order.
		Collections.sort(list, new Comparator<double[]>() {
			@Override
			public int compare(double[] a, double[] b) {
				return Double.compare(a[0], b[0]);
			}
		});
		long steps = 0;
		double distance = 0;
		double calorie = 0;
		long timeLength = 0;
		long longestSport = 0;
		long longestIdle = 0;
		JSONArray runData = new JSONArray();

		long runStart = -1;
		long runEnd = -1;
		long runSteps = 0;
		for (int i = 0; i < list.size(); i++) {
			double[] item = list.get(i);
			long start = (long) item[0];
			int step = (int) item[1];
			// Minutes with zero or negative steps add nothing, not even time. They only break runs
			// through the gap they leave.
			if (step <= 0) {
				continue;
			}
			steps += step;
			distance += item[2];
			calorie += item[3];
			timeLength += ONE_MINUTE;
			// runEnd is one minute after the previous step minute, so a minute starting exactly
			// there continues the run. For example, minutes at 10:00 and 10:01 form one run from
			// 10:00 to 10:02. A step minute at 10:03 starts later than 10:02, so that run closes
			// and a new one begins. Two records with the same start both count and stay in one
			// run.
			if (runStart >= 0 && start > runEnd) {
				// a minute without steps lies between, so the run ends
				longestSport = Math.max(longestSport, runEnd - runStart);
				runData.put(run(runStart, runEnd, runSteps));
				runStart = -1;
			}
			if (runStart < 0) {
				runStart = start;
				runSteps = 0;
			}
			runEnd = start + ONE_MINUTE;
			runSteps += step;
		}
		// The last run is still open after the loop and is closed here.
		if (runStart >= 0) {
			longestSport = Math.max(longestSport, runEnd - runStart);
			runData.put(run(runStart, runEnd, runSteps));
		}

		// The list is never empty, because a day key is only created together with its first
		// minute. first and last also include stepless minutes, so the day spans from the first
		// record to one minute after the last.
		long first = (long) list.get(0)[0];
		long last = (long) list.get(list.size() - 1)[0] + ONE_MINUTE;
		// idle stretches: before the first run, between runs, after the last run
		long idleFrom = first;
		for (int i = 0; i < runData.length(); i++) {
			JSONObject run = runData.getJSONObject(i);
			// For example, records from 08:00 to 08:59 with one run from 08:30 to 08:40 give 30
			// min idle before it and 20 min after, so longestIdle is 30 min. With no run at all,
			// the whole span counts as idle.
			longestIdle = Math.max(longestIdle, run.getLong("startTime") - idleFrom);
			idleFrom = run.getLong("endTime");
		}
		longestIdle = Math.max(longestIdle, last - idleFrom);

		JSONObject object = new JSONObject();
		object.put("startTime", first);
		object.put("endTime", last);
		// Totals are written as strings, while startTime and endTime stay numbers.
		object.put("steps", String.valueOf(steps));
		object.put("distance", String.valueOf(distance));
		object.put("calorie", String.valueOf(calorie));
		object.put("timeLength", String.valueOf(timeLength));
		object.put("longestSportTime", String.valueOf(longestSport));
		object.put("longestIdleTime", String.valueOf(longestIdle));
		// runId is the day's first millisecond as text, so it is the same in every export of that
		// day.
		object.put("runId", String.valueOf(day));
		object.put("sportComment", "");
		object.put("runData", runData);
		return object;
	}

	private JSONObject run(long start, long end, long step) throws JSONException {
		JSONObject run = new JSONObject();
		run.put("startTime", start);
		run.put("endTime", end);
		run.put("step", step);
		run.put("dataFrom", mDataFrom);
		return run;
	}

	/**
	 * Returns midnight in the default time zone, since Calendar.getInstance uses the default zone
	 * and locale.
	 */
	private long dayStart(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
