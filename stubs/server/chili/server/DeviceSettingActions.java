/* Part of the server stand-in (see StubServer): daily goals, warnings, Q2 display flags and NFC settings. */
package chili.server;

import java.util.Map;

import org.json.JSONObject;

class DeviceSettingActions {

	/** The app's own defaults: 8 h of sleep, 15000 steps, 70 kg; gender and height of its skip mode. */
	private static final String[][] GOAL_DEFAULTS = { { "targetSleep", "28800000" },
			{ "targetSteps", "15000" }, { "targetWeight", "70" } };

	static void register(final StubServer server) {
		final Store store = server.store;
		final DeviceData device = store.device;

		server.on("getGetDailyTargetNew", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				JSONObject t = new JSONObject();
				t.put("sleepTime", goal(a, 0));
				t.put("steps", goal(a, 1));
				t.put("targetWeight", goal(a, 2));
				// the app reads both with Integer.valueOf
				t.put("gender", String.valueOf((int) DeviceActions.toDouble(a.profile.get("gender"), 0)));
				t.put("height", String.valueOf((int) DeviceActions.toDouble(a.profile.get("height"), 170)));
				JSONObject o = StubServer.ok();
				o.put("dailyTargect", t);
				return o;
			}
		});

		StubServer.Action setTarget = new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				String weight = r.get("goalWeight");
				if (DeviceActions.toInt(r.get("sleepTime"), 0) <= 0
						|| DeviceActions.toInt(r.get("steps"), 0) <= 0
						|| (weight.length() > 0 && DeviceActions.toDouble(weight, 0) <= 0)) {
					return StubServer.fail(DeviceActions.BAD_REQUEST);
				}
				a.profile.put("targetSleep", r.get("sleepTime").trim());
				a.profile.put("targetSteps", r.get("steps").trim());
				// the reset to defaults (getSetDailyTarget) sends no weight and keeps it
				if (weight.length() > 0) {
					a.profile.put("targetWeight", weight.trim());
				}
				return StubServer.ok();
			}
		};
		server.on("getSetDailyTargetNew", setTarget);
		server.on("getSetDailyTarget", setTarget);

		server.on("uploadLostdeviceSetting", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				if (!r.get("type").matches("[01]") || !r.get("deviceSetting").matches("[01]")) {
					return StubServer.fail(DeviceActions.BAD_REQUEST);
				}
				device.lostDevice.put(r.get("uid") + "/" + r.get("type"), r.get("deviceSetting"));
				return StubServer.ok();
			}
		});

		server.on("getLostphoneSetting", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				// The app uploads no lost-phone switch; without one stored it keeps its own.
				Boolean on = device.lostPhone.get(r.get("uid") + "/" + r.get("type"));
				if (on == null) {
					return StubServer.fail(DeviceActions.NO_RECORD);
				}
				JSONObject o = StubServer.ok();
				o.put("setting", on.booleanValue());
				return o;
			}
		});

		server.on("getUploadSportModeShowType", flagsUpload(store, device.sportShowType, "[01]{5}"));
		server.on("getUploadSleepModeShowType", flagsUpload(store, device.sleepShowType, "[01]{3}"));
		// one of steps, distance, calorie, sport time, battery, or none
		server.on("getUploadScreenLightupShowType",
				flagsUpload(store, device.screenLightup, "10000|01000|00100|00010|00001|00000"));

		server.on("getSportModeShowType", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				// The light-up switch is never uploaded: the reply gives the app's default (on).
				return flags(device.sportShowType.get(r.get("uid")), new String[] { "distance",
						"calorie", "sporttime", "stopwatch", "battery" }, 1);
			}
		});

		server.on("getSleepModeShowType", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				// The light-up switch is never uploaded: the reply gives the app's default (off).
				return flags(device.sleepShowType.get(r.get("uid")),
						new String[] { "distance", "calorie", "sporttime" }, 0);
			}
		});

		server.on("getScreenLightup", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				// no light-up switch on this screen
				return flags(device.screenLightup.get(r.get("uid")), new String[] { "steps",
						"distance", "calorie", "sporttime", "battery" }, -1);
			}
		});

		server.on("getNFCVcardInfo", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				DeviceData.VCard c = device.vcards.get(r.get("uid"));
				if (c == null) {
					c = new DeviceData.VCard();
				}
				JSONObject o = StubServer.ok();
				o.put("name", c.name);
				o.put("phone", c.phone);
				o.put("email", c.email);
				return o;
			}
		});

		server.on("uploadNFCVcardInfo", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				DeviceData.VCard c = new DeviceData.VCard();
				c.name = r.get("name");
				c.phone = r.get("phone");
				c.email = r.get("email");
				device.vcards.put(r.get("uid"), c);
				return StubServer.ok();
			}
		});

		server.on("getNFCStartModel", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				// "" when none is chosen yet: the app then keeps its own.
				Integer mode = device.nfcStart.get(r.get("uid"));
				JSONObject o = StubServer.ok();
				o.put("startModel", mode == null ? "" : String.valueOf(mode));
				return o;
			}
		});

		server.on("uploadNFCStartModel", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				// 0 ask, 1 camera, 2 sync
				if (!r.get("activate").matches("[012]")) {
					return StubServer.fail(DeviceActions.BAD_REQUEST);
				}
				device.nfcStart.put(r.get("uid"), Integer.valueOf(r.get("activate")));
				return StubServer.ok();
			}
		});
	}

	private static String goal(Store.Account a, int i) {
		String v = a.profile.get(GOAL_DEFAULTS[i][0]);
		return DeviceActions.known(v) ? v : GOAL_DEFAULTS[i][1];
	}

	/** Stores the digit string the app uploads ("type"), one digit per shown item. */
	private static StubServer.Action flagsUpload(final Store store,
			final Map<String, String> into, final String pattern) {
		return new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				if (!r.get("type").matches(pattern)) {
					return StubServer.fail(DeviceActions.BAD_REQUEST);
				}
				into.put(r.get("uid"), r.get("type"));
				return StubServer.ok();
			}
		};
	}

	/** The stored digit string as one int field per item (and the light-up switch unless -1), or no record (the app keeps its own). */
	private static JSONObject flags(String stored, String[] names, int lightup) throws Exception {
		if (stored == null) {
			return StubServer.fail(DeviceActions.NO_RECORD);
		}
		JSONObject o = StubServer.ok();
		for (int i = 0; i < names.length; i++) {
			o.put(names[i], stored.charAt(i) - '0');
		}
		if (lightup >= 0) {
			o.put("lightup", lightup);
		}
		return o;
	}
}
