/* Part of the server stand-in (see StubServer): band and scale bindings, firmware versions. */
package chili.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DeviceActions {

	/** No such record (no firmware, no stored setting). */
	static final String NO_RECORD = "0001";
	/** A parameter is missing or not what the app sends. */
	static final String BAD_REQUEST = "0002";
	/** The user has no such device bound. */
	static final String NOT_BOUND = "0711";
	/** The scale's user slot is held by another user. */
	static final String SLOT_TAKEN = "0712";

	static void register(final StubServer server) {
		final Store store = server.store;
		final DeviceData device = store.device;

		server.on("getBindDevice", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				String serial = r.get("deviceSerialNumber");
				if (!known(serial) || !"0".equals(r.get("deviceType"))) {
					return StubServer.fail(BAD_REQUEST);
				}
				// A band belongs to one account: whoever had it before loses it.
				for (Store.Account other : store.accounts) {
					if (other != a && serial.equals(other.profile.get("deviceSerialNumber"))) {
						clearBand(other);
					}
				}
				boolean same = serial.equals(a.profile.get("deviceSerialNumber"));
				a.profile.put("deviceSerialNumber", serial);
				putVersion(a, "osVersion", r.get("osVersion"), same);
				putVersion(a, "bleVersion", r.get("bleVersion"), same);
				return StubServer.ok();
			}
		});

		server.on("getUnBindDevice", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				String bound = a.profile.get("deviceSerialNumber");
				String serial = r.get("deviceSerialNumber");
				if (!known(bound) || (serial.length() > 0 && !serial.equals(bound))) {
					return StubServer.fail(NOT_BOUND);
				}
				clearBand(a);
				return StubServer.ok();
			}
		});

		server.on("getDeviceInfo", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				if (!known(a.profile.get("deviceSerialNumber"))) {
					return StubServer.fail(NOT_BOUND);
				}
				// "0" tells the app that a version is not known.
				return deviceInfo(a.profile.get("deviceSerialNumber"), a.profile.get("osVersion"),
						a.profile.get("bleVersion"));
			}
		});

		server.on("getDeviceBs02Info", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				DeviceData.ScaleSlot s = device.scaleOf(r.get("uid"), toInt(r.get("deviceType"), 0));
				if (s == null) {
					return StubServer.fail(NOT_BOUND);
				}
				return deviceInfo(s.serial, s.osVersion, s.bleVersion);
			}
		});

		server.on("getGetDeviceImageVersion", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String type = r.get("type");
				// "0" is the app's word for its band, whichever: a user whose bound band is a Q2
				// gets the Q2's image.
				Store.Account a = store.byUid(r.get("uid"));
				if ("0".equals(type) && a != null && known(a.profile.get("deviceSerialNumber"))
						&& a.profile.get("deviceSerialNumber").startsWith("Q2")) {
					type = "1";
				}
				DeviceData.Firmware f = device.firmware.get(type);
				if (f == null) {
					return StubServer.fail(NO_RECORD);
				}
				// The app downloads the images itself, so the addresses are whole ones.
				String download = server.baseUrl() + "api/download/";
				JSONObject o = StubServer.ok();
				o.put("version", f.version);
				o.put("downloadUrl", download + f.file);
				o.put("md5", f.md5);
				// Without a BLE image the app finds no BLE version to compare and no md5, so it
				// offers no BLE update.
				o.put("version2", f.bleFile == null ? "" : f.bleVersion);
				if (f.bleFile != null) {
					o.put("downloadUrl2", download + f.bleFile);
					o.put("md52", f.bleMd5);
				}
				return o;
			}
		});

		server.on("getBindChengDevice", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				int type = toInt(r.get("deviceType"), -1);
				int index = toInt(r.get("userIndex"), -1);
				String serial = r.get("deviceSerialNumber");
				String btmac = r.get("btmac");
				if ((type != 100 && type != 101) || index < 1 || index > 6
						|| (serial.length() == 0 && btmac.length() == 0)) {
					return StubServer.fail(BAD_REQUEST);
				}
				for (DeviceData.ScaleSlot s : device.scaleSlots) {
					if (s.type == type && (s.isScale(serial) || s.isScale(btmac))
							&& s.userIndex == index && !s.uid.equals(a.uid)) {
						return StubServer.fail(SLOT_TAKEN);
					}
				}
				// A user stands on one scale, in one slot.
				for (Iterator<DeviceData.ScaleSlot> it = device.scaleSlots.iterator(); it.hasNext();) {
					if (it.next().uid.equals(a.uid)) {
						it.remove();
					}
				}
				DeviceData.ScaleSlot s = new DeviceData.ScaleSlot();
				s.uid = a.uid;
				s.serial = serial;
				s.btmac = btmac;
				s.type = type;
				s.userIndex = index;
				s.bondedTime = System.currentTimeMillis();
				s.osVersion = known(r.get("osVersion")) ? r.get("osVersion") : "";
				s.bleVersion = known(r.get("bleVersion")) ? r.get("bleVersion") : "";
				device.scaleSlots.add(s);
				return StubServer.ok();
			}
		});

		server.on("getUnBindChengDevice", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String uid = r.get("uid");
				int type = toInt(r.get("deviceType"), 0);
				String index = r.get("userIndex");
				// index "0": the scale is reset, every user leaves it
				boolean wholeScale = "0".equals(index);
				for (Iterator<DeviceData.ScaleSlot> it = device.scaleSlots.iterator(); it.hasNext();) {
					DeviceData.ScaleSlot s = it.next();
					if ((wholeScale || s.uid.equals(uid)) && (type == 0 || s.type == type)
							&& (s.isScale(r.get("deviceSerialNumber")) || s.isScale(r.get("btMacAddress")))
							&& (index.length() == 0 || wholeScale
									|| index.equals(String.valueOf(s.userIndex)))) {
						it.remove();
					}
				}
				// Once the slot is free the unbinding is done, also when it was freed before.
				return StubServer.ok();
			}
		});

		server.on("getBondedUserInfo", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				// The app names a BS02 by its serial (its name without "Chili"), a BS01 by its
				// Bluetooth address.
				String key = r.get("btMacAddress");
				int type = toInt(r.get("deviceType"), 0);
				if (key.length() == 0) {
					return StubServer.fail(BAD_REQUEST);
				}
				List<DeviceData.ScaleSlot> slots = new ArrayList<DeviceData.ScaleSlot>();
				for (DeviceData.ScaleSlot s : device.scaleSlots) {
					if ((type == 0 || s.type == type) && s.isScale(key)) {
						slots.add(s);
					}
				}
				Collections.sort(slots, new Comparator<DeviceData.ScaleSlot>() {
					@Override
					public int compare(DeviceData.ScaleSlot x, DeviceData.ScaleSlot y) {
						return x.userIndex - y.userIndex;
					}
				});
				JSONArray list = new JSONArray();
				for (DeviceData.ScaleSlot s : slots) {
					Store.Account u = store.byUid(s.uid);
					JSONObject o = new JSONObject();
					o.put("uid", s.uid);
					o.put("userIndex", s.userIndex);
					if (u != null) {
						o.put("nickname", u.nickname);
						o.put("email", u.email);
						o.put("avatar", value(u, "avatar"));
						o.put("birthday", value(u, "birthday"));
						o.put("gender", (int) toDouble(u.profile.get("gender"), 0));
						o.put("height", (int) toDouble(u.profile.get("height"), 0));
						// the profile keeps kg, the app's tables kg x 10
						o.put("weight", (int) Math.round(toDouble(u.profile.get("weight"), 0) * 10));
					}
					list.put(o);
				}
				JSONObject o = StubServer.ok();
				o.put("bondedList", list);
				return o;
			}
		});

		DeviceSettingActions.register(server);
		DeviceUploadActions.register(server);
	}

	/**
	 * The scale binding of uid as the log-in reply carries it ("tiZhiChengInfo"), or null when
	 * the user is on no scale.
	 */
	static JSONObject scaleInfo(Store store, String uid) throws Exception {
		DeviceData.ScaleSlot s = store.device.scaleOf(uid, 0);
		if (s == null) {
			return null;
		}
		JSONObject o = new JSONObject();
		o.put("chengdeviceSerialNumber", s.serial);
		o.put("btMacAddress", s.btmac);
		o.put("userIndex", s.userIndex);
		o.put("bondedTime", s.bondedTime);
		o.put("chengdeviceType", s.type);
		return o;
	}

	private static JSONObject deviceInfo(String serial, String os, String ble) throws Exception {
		JSONObject o = StubServer.ok();
		o.put("serialNumber", serial);
		o.put("osVersion", known(os) ? os : "0");
		o.put("bleVersion", known(ble) ? ble : "0");
		return o;
	}

	private static void clearBand(Store.Account a) {
		a.profile.remove("deviceSerialNumber");
		a.profile.remove("osVersion");
		a.profile.remove("bleVersion");
	}

	/** A new version is kept; without one, the old one stays only for the same band. */
	private static void putVersion(Store.Account a, String key, String version, boolean sameBand) {
		if (known(version)) {
			a.profile.put(key, version);
		} else if (!sameBand) {
			a.profile.remove(key);
		}
	}

	/** The app writes "", "0" and "null" alike for an unknown serial or version. */
	static boolean known(String s) {
		return s != null && s.length() > 0 && !"0".equals(s) && !"null".equals(s);
	}

	static String value(Store.Account a, String key) {
		String v = a.profile.get(key);
		return v == null ? "" : v;
	}

	static int toInt(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	static double toDouble(String s, double otherwise) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
