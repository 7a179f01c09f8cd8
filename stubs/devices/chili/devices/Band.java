/*
 * Device stand-in: the fitness band ("XE…" or "Q2…"), whatever carries its frames. It keeps its own
 * state (owner uid, clock, battery, mode, versions, personal info, alarms, goals, stored steps and
 * sleep, display settings) and answers each command frame of the app (layout: the top comment of
 * com.mobile.chili.ble.BleCommandFactory) from that state. BleBand and UsbBand carry the frames.
 */
package chili.devices;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Band {

	private static final int REQUEST = 0x01;
	private static final int REPLY = 0x5A;

	/** 12 characters, "XE…" or "Q2…"; advertised as "Chili" + serial. */
	public final String serial;
	public long uid;
	public int battery = 80;
	/** 0 sport, 1 sleep */
	public int mode;
	public int batteryState;
	/** "a.bcde", one digit each */
	public String version = "1.0100";
	/** four characters */
	public String bleVersion = "0100";
	/** the clock the app set: yy MM dd HH mm ss */
	public byte[] clock;
	/** the value the band shows while pairing (lights or number); -1 when none */
	public int shownPairValue = -1;
	/** height cm*10, weight kg*10, age, sex, timezone+12 */
	public int[] personalInfo = { 1700, 650, 30, 1, 20 };
	/** alarms by id: type id state sH sM eH eM interval repeat */
	public final Map<Integer, int[]> alarms = new LinkedHashMap<Integer, int[]>();
	/** steps, sleep minutes, weight kg*10; null until set */
	public long[] goals;
	/** minute records: epoch seconds, steps, distance m, calorie kcal*10 */
	public final List<int[]> sportRecords = new ArrayList<int[]>();
	/** sleep segments: start, end (epoch seconds), state (0 awake, 1 light, 2 deep) */
	public final List<long[]> sleepRecords = new ArrayList<long[]>();
	public int vibrations;
	public int factoryResets;
	public byte[] sportShowTypes;
	public byte[] sleepShowTypes;
	public byte[] lightupShowTypes;
	public boolean checkingPhone;
	/** the caller shown by the last incoming-call alert, its bytes in the announced charset */
	public byte[] callerName;
	public boolean ringing;
	/** images taken in, by target (0 OS, 1 BLE) */
	public final Map<Integer, byte[]> images = new LinkedHashMap<Integer, byte[]>();
	/** every frame the app wrote, in order */
	public final List<byte[]> received = new ArrayList<byte[]>();
	/** a band that stopped answering stays silent */
	public boolean answering = true;

	private int imageTarget;
	private long imageSize;
	private ByteArrayOutputStream image;
	private ByteArrayOutputStream name;
	private int nameLength;

	public Band(String serial) {
		if (serial.length() != 12) {
			throw new IllegalArgumentException("a serial has 12 characters: " + serial);
		}
		this.serial = serial;
	}

	/** The band's name as it advertises it. */
	public String name() {
		return "Chili" + serial;
	}

	/** Adds a minute of walking at epoch time t (ms). */
	public void walk(long t, int steps, int distance, int calorieTenths) {
		sportRecords.add(new int[] { (int) (t / 1000), steps, distance, calorieTenths });
	}

	/** Adds a sleep segment from start to end (ms). */
	public void sleep(long start, long end, int state) {
		sleepRecords.add(new long[] { start / 1000, end / 1000, state });
	}

	/** Which commands the app wrote, as opcodes. */
	public List<Integer> opcodes() {
		List<Integer> ops = new ArrayList<Integer>();
		for (byte[] f : received) {
			ops.add(f[1] & 0xFF);
		}
		return ops;
	}

	/** Answers one frame of the app: the reply frames, in order. */
	public synchronized List<byte[]> handle(byte[] frame) {
		received.add(frame.clone());
		List<byte[]> out = new ArrayList<byte[]>();
		if (!answering || frame.length < 2 || (frame[0] & 0xFF) != REQUEST) {
			return out;
		}
		int op = frame[1] & 0xFF;
		switch (op) {
		case 0x01: {
			byte[] r = new byte[20];
			r[0] = (byte) REPLY;
			r[1] = 0x01;
			System.arraycopy(serial.getBytes(), 0, r, 2, 12);
			r[14] = (byte) battery;
			String digits = version.replace(".", "");
			for (int i = 0; i < 5; i++) {
				r[15 + i] = (byte) (i < digits.length() ? digits.charAt(i) - '0' : 0);
			}
			out.add(r);
			break;
		}
		case 0x02:
			clock = payload(frame);
			out.add(ack(op));
			break;
		case 0x03:
			shownPairValue = (int) le(frame, 2, 2);
			out.add(ack(op));
			break;
		case 0x04: {
			byte[] r = new byte[6];
			r[0] = (byte) REPLY;
			r[1] = 0x04;
			System.arraycopy(bleVersion.getBytes(), 0, r, 2, 4);
			out.add(r);
			break;
		}
		case 0x05:
			out.add(new byte[] { (byte) REPLY, 0x05, (byte) mode, (byte) batteryState });
			break;
		case 0x06:
			mode = frame[2];
			out.add(ack(op));
			break;
		case 0x07:
			personalInfo = new int[] { (int) le(frame, 2, 2), (int) le(frame, 4, 2),
					(int) le(frame, 6, 2), frame[8] & 0xFF, frame[9] & 0xFF };
			out.add(ack(op));
			break;
		case 0x08: {
			int[] p = personalInfo;
			out.add(new byte[] { (byte) REPLY, 0x08, (byte) p[0], (byte) (p[0] >> 8), (byte) p[1],
					(byte) (p[1] >> 8), (byte) p[2], (byte) (p[2] >> 8), (byte) p[3], (byte) p[4] });
			break;
		}
		case 0x09: {
			int[] a = new int[9];
			for (int i = 0; i < 9; i++) {
				a[i] = frame[2 + i] & 0xFF;
			}
			alarms.put(a[1], a);
			out.add(ack(op));
			break;
		}
		case 0x0A:
			out.add(new byte[] { (byte) REPLY, 0x0A, (byte) alarms.size() });
			for (int[] a : alarms.values()) {
				byte[] r = new byte[10];
				r[0] = (byte) REPLY;
				for (int i = 0; i < 9; i++) {
					r[1 + i] = (byte) a[i];
				}
				out.add(r);
			}
			break;
		case 0x0B:
			goals = new long[] { le(frame, 2, 4), le(frame, 6, 2), le(frame, 8, 2) };
			out.add(ack(op));
			break;
		case 0x0C:
			out.add(image(frame));
			break;
		case 0x0D:
			imageTarget = frame[2];
			out.add(ack(op));
			break;
		case 0x0E: {
			byte[] r = new byte[10];
			r[0] = (byte) REPLY;
			r[1] = 0x0E;
			for (int i = 0; i < 8; i++) {
				r[2 + i] = (byte) (uid >> (8 * i));
			}
			out.add(r);
			break;
		}
		case 0x0F:
			uid = le(frame, 2, 8);
			out.add(ack(op));
			break;
		case 0x10:
			out.add(new byte[] { (byte) REPLY, 0x10, (byte) sportRecords.size(),
					(byte) (sportRecords.size() >> 8) });
			for (int[] s : sportRecords) {
				out.add(new byte[] { (byte) REPLY, 0x11, (byte) s[0], (byte) (s[0] >> 8),
						(byte) (s[0] >> 16), (byte) (s[0] >> 24), (byte) s[1], (byte) (s[1] >> 8),
						(byte) s[2], (byte) (s[2] >> 8), (byte) s[3], (byte) (s[3] >> 8) });
			}
			break;
		case 0x12:
			if (frame[2] == 0) {
				sportRecords.clear();
			} else {
				sleepRecords.clear();
			}
			out.add(ack(op));
			break;
		case 0x13:
			out.add(new byte[] { (byte) REPLY, 0x13, (byte) sleepRecords.size(),
					(byte) (sleepRecords.size() >> 8) });
			for (long[] s : sleepRecords) {
				out.add(new byte[] { (byte) REPLY, 0x14, (byte) s[0], (byte) (s[0] >> 8),
						(byte) (s[0] >> 16), (byte) (s[0] >> 24), (byte) s[1], (byte) (s[1] >> 8),
						(byte) (s[1] >> 16), (byte) (s[1] >> 24), (byte) s[2] });
			}
			break;
		case 0x15:
			vibrations++;
			out.add(ack(op));
			break;
		case 0x16:
			factoryResets++;
			uid = 0;
			alarms.clear();
			goals = null;
			sportRecords.clear();
			sleepRecords.clear();
			out.add(ack(op));
			break;
		case 0x17:
			sportShowTypes = payload(frame);
			out.add(ack(op));
			break;
		case 0x18:
			sleepShowTypes = payload(frame);
			out.add(ack(op));
			break;
		case 0x19:
			lightupShowTypes = payload(frame);
			out.add(ack(op));
			break;
		case 0x1A:
			ringing = true;
			nameLength = frame[4] & 0xFF;
			name = new ByteArrayOutputStream();
			callerName = new byte[0];
			out.add(ack(op));
			break;
		case 0x1B:
			if (name != null) {
				name.write(frame, 3, frame.length - 3);
				if (name.size() >= nameLength) {
					callerName = name.toByteArray();
				}
			}
			out.add(ack(op));
			break;
		case 0x1C:
			ringing = false;
			out.add(ack(op));
			break;
		case 0x1D:
			checkingPhone = frame[2] == 1;
			out.add(ack(op));
			break;
		default:
			// a command the band does not know is refused
			out.add(new byte[] { (byte) REPLY, (byte) op, 0x00 });
			break;
		}
		return out;
	}

	private byte[] image(byte[] frame) {
		int sub = frame[2] & 0xFF;
		switch (sub) {
		case 0x25:
			imageSize = le(frame, 3, 4);
			image = new ByteArrayOutputStream();
			return ack(0x0C);
		case 0x26:
		case 0x27: {
			int sum = 0;
			for (byte b : frame) {
				sum += b & 0xFF;
			}
			if (image != null && sub == 0x26) {
				image.write(frame, 3, frame.length - 3);
			}
			return new byte[] { (byte) REPLY, 0x0C, (byte) sub, (byte) sum, (byte) (sum >> 8) };
		}
		case 0x28:
			if (image == null) {
				return new byte[] { (byte) REPLY, 0x0C, 0x00 };
			}
			byte[] all = image.toByteArray();
			byte[] got = new byte[(int) Math.min(imageSize, all.length)];
			System.arraycopy(all, 0, got, 0, got.length);
			images.put(imageTarget, got);
			image = null;
			return ack(0x0C);
		default:
			image = null;
			return ack(0x0C);
		}
	}

	private static byte[] ack(int op) {
		return new byte[] { (byte) REPLY, (byte) op, 0x01 };
	}

	private static byte[] payload(byte[] frame) {
		byte[] p = new byte[frame.length - 2];
		System.arraycopy(frame, 2, p, 0, p.length);
		return p;
	}

	private static long le(byte[] data, int offset, int length) {
		long v = 0;
		for (int i = length - 1; i >= 0; i--) {
			v = (v << 8) | (data[offset + i] & 0xFF);
		}
		return v;
	}
}
