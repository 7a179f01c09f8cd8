/* Part of the server stand-in (see StubServer): device bindings, settings, goals and uploaded device data. */
package chili.server;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The band bound to an account lives in its profile ("deviceSerialNumber", "osVersion",
 * "bleVersion"), and its goals too ("targetSleep", "targetSteps", "targetWeight"), as the log-in
 * reply reads them there. Everything else of the device area is kept here.
 */
public class DeviceData {

	/** One user slot (1..6) of a body scale: BS01 (type 100) or BS02 (type 101). */
	public static class ScaleSlot {
		public String uid;
		public String serial = "";
		public String btmac = "";
		public int type;
		public int userIndex;
		public long bondedTime;
		public String osVersion = "";
		public String bleVersion = "";

		/** The app names a scale by its serial (BS02) or by its Bluetooth address (BS01). */
		public boolean isScale(String key) {
			return key.length() > 0 && (key.equals(serial) || key.equals(btmac));
		}
	}

	/** The latest firmware of one device type: OS image and BLE image, files in store.files. */
	public static class Firmware {
		public String version;
		public String file;
		public String md5;
		public String bleVersion;
		public String bleFile;
		public String bleMd5;
	}

	/** What one day of uploaded sport and sleep data adds up to. */
	public static class Day {
		public long steps;
		public double distance;
		public double calorie;
		/** ms spent moving */
		public long sportTime;
		/** minutes */
		public int sleep;
		public int lightSleep;
		public int deepSleep;
	}

	/** One body-scale measurement, values in the app's integer scales (weight in grams, BMI x10 …). */
	public static class Measurement {
		public long time;
		/** 0 measured by a scale, 1 entered by hand */
		public int collect;
		/** value, level and user-input flag by the names of the reply (weight, BMI, BMI_Lv, mIsBMIUserInput …) */
		public Map<String, Integer> values = new HashMap<String, Integer>();
	}

	public static class VCard {
		public String name = "";
		public String phone = "";
		public String email = "";
	}

	public final List<ScaleSlot> scaleSlots = new ArrayList<ScaleSlot>();
	/** Firmware by the type the app asks with: "0" XE band, "1" Q2 band, "101" BS02 scale. */
	public final Map<String, Firmware> firmware = new HashMap<String, Firmware>();
	/** Lost-device warning switch ("0"/"1") by uid + "/" + type ("0" XE, "1" others). */
	public final Map<String, String> lostDevice = new HashMap<String, String>();
	/** Lost-phone warning switch by uid + "/" + type ("0" XE, "1" Q2); the app only reads it. */
	public final Map<String, Boolean> lostPhone = new HashMap<String, Boolean>();
	/** Q2 display flags by uid, as uploaded: sport "distance calorie sporttime stopwatch battery",
	 * sleep "distance calorie sporttime", screen light-up one-hot "steps distance calorie sporttime battery". */
	public final Map<String, String> sportShowType = new HashMap<String, String>();
	public final Map<String, String> sleepShowType = new HashMap<String, String>();
	public final Map<String, String> screenLightup = new HashMap<String, String>();
	public final Map<String, VCard> vcards = new HashMap<String, VCard>();
	/** NFC start mode by uid: 0 ask, 1 camera, 2 sync. */
	public final Map<String, Integer> nfcStart = new HashMap<String, Integer>();
	/** The sport/sleep data texts taken in, by uid, under their timestamp. */
	public final Map<String, Map<String, String>> uploads = new HashMap<String, Map<String, String>>();
	/** Day totals by uid and day ("yyyy-MM-dd"); steps and sleep also go to store.stepsOf/sleepOf. */
	public final Map<String, TreeMap<String, Day>> days = new HashMap<String, TreeMap<String, Day>>();
	/** Scale measurements by uid, oldest first. */
	public final Map<String, List<Measurement>> measurements = new HashMap<String, List<Measurement>>();

	public Map<String, String> uploadsOf(String uid) {
		Map<String, String> m = uploads.get(uid);
		if (m == null) {
			m = new HashMap<String, String>();
			uploads.put(uid, m);
		}
		return m;
	}

	public TreeMap<String, Day> daysOf(String uid) {
		TreeMap<String, Day> m = days.get(uid);
		if (m == null) {
			m = new TreeMap<String, Day>();
			days.put(uid, m);
		}
		return m;
	}

	public Day dayOf(String uid, String day) {
		Day d = daysOf(uid).get(day);
		if (d == null) {
			d = new Day();
			daysOf(uid).put(day, d);
		}
		return d;
	}

	public List<Measurement> measurementsOf(String uid) {
		List<Measurement> l = measurements.get(uid);
		if (l == null) {
			l = new ArrayList<Measurement>();
			measurements.put(uid, l);
		}
		return l;
	}

	/** The slot the uid holds on a scale of the given type (any type for 0), or null. */
	public ScaleSlot scaleOf(String uid, int type) {
		for (ScaleSlot s : scaleSlots) {
			if (s.uid.equals(uid) && (type == 0 || s.type == type)) {
				return s;
			}
		}
		return null;
	}

	/** Days are those of this machine's time zone, as the app (run here) keys them. */
	public static String dayKey(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return f.format(millis);
	}

	/**
	 * Publishes the latest firmware of a device type (a test's own call): versions look like
	 * "1.0123" (one dot, at most four digits after it) or the app never offers the update; the
	 * images are served from store.files. bleVersion/bleImage may be null for no BLE image.
	 */
	public void publishFirmware(Store store, String type, String version, byte[] image,
			String bleVersion, byte[] bleImage) {
		Firmware f = new Firmware();
		f.version = checkVersion(version);
		f.file = "firmware-" + type + "-os-" + version + ".img";
		f.md5 = md5(image);
		store.files.put(f.file, image);
		if (bleImage != null) {
			f.bleVersion = checkVersion(bleVersion);
			f.bleFile = "firmware-" + type + "-ble-" + bleVersion + ".img";
			f.bleMd5 = md5(bleImage);
			store.files.put(f.bleFile, bleImage);
		}
		firmware.put(type, f);
	}

	private static String checkVersion(String v) {
		if (v == null || !v.matches("[0-9]+\\.[0-9]{1,4}")) {
			throw new IllegalArgumentException("firmware version must look like 1.0123: " + v);
		}
		return v;
	}

	static String md5(byte[] data) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format(Locale.US, "%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
