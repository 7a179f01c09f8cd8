/* Part of the server stand-in (see StubServer): uploaded sport/sleep data files and scale measurements. */
package chili.server;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceUploadActions {

	/** The data of this timestamp was taken in before. */
	static final String ALREADY_UPLOADED = "0732";
	/** The data text is not a sport/sleep data file. */
	static final String DATA_EXCEPTION = "0721";
	/** Six scale records a day at most. */
	static final String DAILY_LIMIT = "0752";

	/**
	 * Upload key → reply name of each scale value, level and "entered by hand" flag, and the
	 * value the app's upload uses when it has none (a measured record counts as "1").
	 */
	private static final String[][] MEASURE_FIELDS = { { "weight", "weight", "0" },
			{ "bmi", "BMI", "0" }, { "fatRate", "fatRate", "0" }, { "muscleMass", "muscleMass", "0" },
			{ "boneMass", "boneMass", "0" }, { "visceralFat", "visceralFat", "0" },
			{ "bodyWater", "bodyWater", "0" }, { "bodyAge", "bodyAge", "0" },
			{ "basalmetabollism", "basalmetabolism", "0" }, { "bmiLv", "BMI_Lv", "0" },
			{ "fatRateLv", "fatRate_Lv", "0" }, { "muscleMassLv", "muscleMass_Lv", "0" },
			{ "boneMassLv", "boneMass_Lv", "0" }, { "visceralFatLv", "visceralFat_Lv", "0" },
			{ "bodyWaterLv", "bodyWater_Lv", "0" }, { "bodyAgeLv", "bodyAge_Lv", "0" },
			{ "basalmetabollismLv", "basalmetabolism_Lv", "0" },
			{ "isWeightUserInput", "mIsWeightUserInput", "1" },
			{ "isBmiUserInput", "mIsBMIUserInput", "1" },
			{ "isFatrateUserInput", "mIsFatRateUserInput", "1" },
			{ "isMuscleMassUserInput", "mIsMuscleMassUserInput", "1" },
			{ "isBoneMassUserInput", "mIsBoneMassUserInput", "1" },
			{ "isVisceralFatUserInput", "mIsVisceralFatUserInput", "1" },
			{ "isBodyWaterUserInput", "mIsBodyWaterUserInput", "1" },
			{ "isBodyAgeUserInput", "mIsBodyAgeUserInput", "1" },
			{ "isBasalmetaBolismUserInput", "mIsBasalmetabolismUserInput", "1" } };

	static void register(final StubServer server) {
		final Store store = server.store;
		final DeviceData device = store.device;

		// Band files (sync/DataHandleService) and the phone's own step files (steps/SyncLite,
		// SyncTraceLite) have the same form and are taken in alike.
		StubServer.Action sync = new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				String uid = r.get("uid");
				String data = r.get("data");
				String timestamp = r.get("timestamp");
				// A file without a timestamp is sent with "0"; its text tells it apart then.
				String key = "0".equals(timestamp) ? "md5:" + DeviceData.md5(data.getBytes("UTF-8"))
						: timestamp;
				Map<String, String> done = device.uploadsOf(uid);
				if (done.containsKey(key)) {
					return StubServer.fail(ALREADY_UPLOADED);
				}
				TreeMap<String, DeviceData.Day> days;
				try {
					if (!timestamp.matches("[0-9]+")) {
						throw new JSONException("timestamp " + timestamp);
					}
					days = readDataFile(data);
				} catch (JSONException e) {
					return StubServer.fail(DATA_EXCEPTION);
				}
				for (Map.Entry<String, DeviceData.Day> e : days.entrySet()) {
					add(store, uid, e.getKey(), e.getValue());
				}
				done.put(key, data);
				// the friend rankings show it
				store.byUid(uid).profile.put("lastSyncTime", String.valueOf(System.currentTimeMillis()));
				return StubServer.ok();
			}
		};
		server.on("getSyncSportAndSleepToServer", sync);
		server.on("getLiteSyncSportAndSleepToServer", sync);

		server.on("getUploadMamualDataToServer", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				String uid = r.get("uid");
				DeviceData.Measurement m = new DeviceData.Measurement();
				m.time = toLong(r.get("date"));
				m.collect = DeviceActions.toInt(r.get("type"), 1);
				for (String[] f : MEASURE_FIELDS) {
					String v = r.get(f[0]).trim();
					int value = DeviceActions.toInt(v.length() == 0 ? f[2] : v, -1);
					if (value < 0) {
						return StubServer.fail(DeviceActions.BAD_REQUEST);
					}
					m.values.put(f[1], value);
				}
				if (m.time <= 0 || m.values.get("weight") <= 0) {
					return StubServer.fail(DeviceActions.BAD_REQUEST);
				}
				// A record of the same moment is the same record sent again: it is replaced.
				List<DeviceData.Measurement> list = device.measurementsOf(uid);
				String day = DeviceData.dayKey(m.time);
				int sameDay = 0;
				DeviceData.Measurement again = null;
				for (DeviceData.Measurement o : list) {
					if (o.time == m.time) {
						again = o;
					} else if (DeviceData.dayKey(o.time).equals(day)) {
						sameDay++;
					}
				}
				if (sameDay >= 6) {
					return StubServer.fail(DAILY_LIMIT);
				}
				list.remove(again);
				int at = 0;
				while (at < list.size() && list.get(at).time < m.time) {
					at++;
				}
				list.add(at, m);
				// the weight-loss ranking follows the day's last weighing (kg)
				DeviceData.Measurement last = m;
				for (DeviceData.Measurement o : list) {
					if (DeviceData.dayKey(o.time).equals(day)) {
						last = o;
					}
				}
				store.social.weightOf(uid).put(day, last.values.get("weight") / 1000.0);
				return StubServer.ok();
			}
		});

		server.on("getGetMeasureData", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				String uid = r.get("uid");
				long date = toLong(r.get("date"));
				if (date <= 0) {
					return StubServer.fail(DeviceActions.BAD_REQUEST);
				}
				List<DeviceData.Measurement> list = device.measurementsOf(uid);
				TreeSet<String> days = new TreeSet<String>();
				for (DeviceData.Measurement m : list) {
					days.add(DeviceData.dayKey(m.time));
				}
				// type 0: that day; 1: the nearest day with records at or before it; 2: at or after
				String asked = DeviceData.dayKey(date);
				int type = DeviceActions.toInt(r.get("type"), 0);
				String day = type == 1 ? days.floor(asked) : type == 2 ? days.ceiling(asked)
						: asked;
				JSONArray out = new JSONArray();
				for (DeviceData.Measurement m : list) {
					if (DeviceData.dayKey(m.time).equals(day)) {
						out.put(measureJson(m));
					}
				}
				JSONObject o = StubServer.ok();
				o.put("mListMeasure", out);
				return o;
			}
		});
	}

	/**
	 * Reads a sport/sleep data file as the app writes it (one JSON object, each line sent with
	 * "\n"): "sportData" [{startTime (ms), steps, distance, calorie, timeLength (ms), …}] (one
	 * entry per day), "sleepData" / "liteSleepData" [{startTime, endTime (ms), total, light, deep
	 * (minutes), …}] (one entry per night, counted for the day it ends on), "pathdata" (the phone's
	 * run traces; their steps are already in sportData), "datafrom", "timestamp". Returns what each
	 * day adds; throws JSONException for anything else.
	 */
	static TreeMap<String, DeviceData.Day> readDataFile(String data) throws JSONException {
		JSONObject file = new JSONObject(data);
		if (!file.has("sportData") && !file.has("sleepData") && !file.has("liteSleepData")) {
			throw new JSONException("no sport or sleep data");
		}
		if (file.has("pathdata")) {
			file.getJSONArray("pathdata");
		}
		TreeMap<String, DeviceData.Day> days = new TreeMap<String, DeviceData.Day>();
		JSONArray sport = file.has("sportData") ? file.getJSONArray("sportData") : new JSONArray();
		for (int i = 0; i < sport.length(); i++) {
			JSONObject o = sport.getJSONObject(i);
			DeviceData.Day d = dayIn(days, o.getLong("startTime"));
			d.steps += count(o, "steps");
			d.distance += amount(o, "distance");
			d.calorie += amount(o, "calorie");
			d.sportTime += count(o, "timeLength");
		}
		for (String key : new String[] { "sleepData", "liteSleepData" }) {
			JSONArray sleep = file.has(key) ? file.getJSONArray(key) : new JSONArray();
			for (int i = 0; i < sleep.length(); i++) {
				JSONObject o = sleep.getJSONObject(i);
				long start = o.getLong("startTime");
				long end = o.getLong("endTime");
				if (end < start) {
					throw new JSONException("sleep ends before it starts");
				}
				DeviceData.Day d = dayIn(days, end);
				d.sleep += o.has("total") ? count(o, "total") : (end - start) / 60000;
				d.lightSleep += count(o, "light");
				d.deepSleep += count(o, "deep");
			}
		}
		return days;
	}

	private static DeviceData.Day dayIn(TreeMap<String, DeviceData.Day> days, long time)
			throws JSONException {
		if (time <= 0) {
			throw new JSONException("time " + time);
		}
		String key = DeviceData.dayKey(time);
		DeviceData.Day d = days.get(key);
		if (d == null) {
			d = new DeviceData.Day();
			days.put(key, d);
		}
		return d;
	}

	/** A whole, not negative number, written as a number or as text ("1200", "1200.0"). */
	private static long count(JSONObject o, String key) throws JSONException {
		return (long) amount(o, key);
	}

	private static double amount(JSONObject o, String key) throws JSONException {
		if (!o.has(key)) {
			return 0;
		}
		double v = o.getDouble(key);
		if (v < 0 || Double.isNaN(v) || Double.isInfinite(v)) {
			throw new JSONException(key + " " + v);
		}
		return v;
	}

	private static void add(Store store, String uid, String day, DeviceData.Day plus) {
		DeviceData.Day d = store.device.dayOf(uid, day);
		d.steps += plus.steps;
		d.distance += plus.distance;
		d.calorie += plus.calorie;
		d.sportTime += plus.sportTime;
		d.sleep += plus.sleep;
		d.lightSleep += plus.lightSleep;
		d.deepSleep += plus.deepSleep;
		if (d.steps > 0) {
			store.stepsOf(uid).put(day, (int) d.steps);
		}
		if (d.sleep > 0) {
			store.sleepOf(uid).put(day, d.sleep);
		}
	}

	private static JSONObject measureJson(DeviceData.Measurement m) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("time", String.valueOf(m.time));
		for (String[] f : MEASURE_FIELDS) {
			int v = m.values.get(f[1]);
			// values and levels are text in the app's bean, the hand-entry flags numbers
			if (f[1].startsWith("mIs")) {
				o.put(f[1], v);
			} else {
				o.put(f[1], String.valueOf(v));
			}
		}
		return o;
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
