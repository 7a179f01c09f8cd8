/*
 * Device stand-in: the BS02 body scale ("ChiliXQ…") over BLE, plugged into Robolectric's
 * BluetoothAdapter / BluetoothDevice / BluetoothGatt shadows. It advertises to the app's LE scans,
 * offers the scale's GATT service (0x3800: commands written to 0x3F01, replies notified on 0x3F00)
 * and answers each command frame from its own state: clock, user slots 1..6 (height, age, sex),
 * the measurements each slot holds (slot 7: public mode), battery and versions. Frames as the app's
 * ble/bs02/SyncServicebs02 documents them: request 01 op payload, reply 5A op payload, ack 5A op st.
 */
package chili.devices;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class Bs02Scale {

	public static final UUID SERVICE = UUID.fromString("00003800-0000-1000-8000-00805f9b34fb");
	public static final UUID RESULT = UUID.fromString("00003f00-0000-1000-8000-00805f9b34fb");
	public static final UUID COMMAND = UUID.fromString("00003f01-0000-1000-8000-00805f9b34fb");
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static final int PUBLIC_SLOT = 7;

	public final String address;
	public final String serial;
	public final BluetoothDevice device;
	public int battery = 80;
	public int[] version = { 1, 0, 2, 0, 3 };
	public String bleVersion = "0105";
	/** slot → {height cm, age, sex} */
	public final Map<Integer, int[]> users = new TreeMap<Integer, int[]>();
	/** slot → measurements not yet read and cleared */
	public final Map<Integer, List<Measurement>> records = new TreeMap<Integer, List<Measurement>>();
	public boolean publicMode = false;
	/** the clock as last set, yy MM dd HH mm ss */
	public byte[] clock;

	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic result;

	/** serial: 12 characters starting "XQ"; the scale advertises "Chili" + serial. */
	public Bs02Scale(String address, String serial) {
		this.address = address;
		this.serial = serial;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName("Chili" + serial);
		shadowOf(device).setGattConnectionInterceptor(g -> accept(g));
	}

	/** The scale is switched on: every running LE scan of the app sees it. */
	public void advertise(int rssi) {
		for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter())
				.getLeScanCallbacks()) {
			cb.onLeScan(device, rssi, new byte[0]);
		}
	}

	/** Someone stands on the scale as the user of slot (or, in public mode, anyone). */
	public void weigh(int slot, Measurement m) {
		int to = publicMode ? PUBLIC_SLOT : slot;
		List<Measurement> list = records.get(to);
		if (list == null) {
			list = new ArrayList<Measurement>();
			records.put(to, list);
		}
		list.add(m);
	}

	public int count(int slot) {
		List<Measurement> list = records.get(slot);
		return list == null ? 0 : list.size();
	}

	private void accept(BluetoothGatt g) {
		gatt = g;
		ShadowBluetoothGatt shadow = shadowOf(g);
		result = GattServer.offer(shadow);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new Link());
		main.post(() -> shadow.notifyConnection(address));
	}

	/** What the phone's stack tells the app, with the scale listening to the writes. */
	private class Link extends GattServer.Forward {
		@Override
		BluetoothGattCallback app() {
			return app;
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] frame = c.getValue().clone();
			app.onCharacteristicWrite(g, c, status);
			if (COMMAND.equals(c.getUuid())) {
				for (byte[] reply : answer(frame)) {
					main.post(() -> {
						result.setValue(reply);
						app.onCharacteristicChanged(gatt, result, reply);
					});
				}
			}
		}
	}

	/** The replies to one command frame. */
	List<byte[]> answer(byte[] f) {
		List<byte[]> out = new ArrayList<byte[]>();
		if (f.length < 2 || f[0] != 0x01) {
			return out;
		}
		int op = f[1] & 0xFF;
		int arg = f.length > 2 ? f[2] & 0xFF : 0;
		switch (op) {
		case 0x20: {
			byte[] r = new byte[20];
			r[0] = 0x5A;
			r[1] = 0x20;
			byte[] s = serial.getBytes();
			System.arraycopy(s, 0, r, 2, Math.min(12, s.length));
			r[14] = (byte) battery;
			for (int i = 0; i < 5; i++) {
				r[15 + i] = (byte) version[i];
			}
			out.add(r);
			break;
		}
		case 0x21:
			out.add(new byte[] { 0x5A, 0x21, (byte) bleVersion.charAt(0), (byte) bleVersion.charAt(1),
					(byte) bleVersion.charAt(2), (byte) bleVersion.charAt(3) });
			break;
		case 0x22:
			clock = java.util.Arrays.copyOfRange(f, 2, f.length);
			out.add(ack(op, f.length == 8));
			break;
		case 0x23:
			boolean ok = f.length >= 6 && arg >= 1 && arg <= 6;
			if (ok) {
				users.put(arg, new int[] { f[3] & 0xFF, f[4] & 0xFF, f[5] & 0xFF });
			}
			out.add(ack(op, ok));
			break;
		case 0x24: {
			int n = count(arg);
			out.add(new byte[] { 0x5A, 0x24, (byte) arg, (byte) n, (byte) (n >> 8) });
			break;
		}
		case 0x25: {
			List<Measurement> list = records.get(arg);
			for (int i = 0; list != null && i < list.size(); i++) {
				Measurement m = list.get(i);
				long t = m.time / 1000;
				int w = m.weightGrams / 10;
				out.add(new byte[] { 0x5A, 0x26, (byte) i, (byte) t, (byte) (t >> 8), (byte) (t >> 16),
						(byte) (t >> 24), (byte) w, (byte) (w >> 8), (byte) m.bmi, (byte) (m.bmi >> 8),
						(byte) m.fat, (byte) (m.fat >> 8), (byte) m.muscle, (byte) (m.muscle >> 8),
						(byte) m.bone, (byte) (m.bone >> 8), (byte) m.visceral, (byte) (m.visceral >> 8) });
				out.add(new byte[] { 0x5A, 0x27, (byte) i, (byte) m.water, (byte) m.bodyAge,
						(byte) m.bmr, (byte) (m.bmr >> 8) });
			}
			break;
		}
		case 0x28:
			records.remove(arg);
			out.add(ack(op, true));
			break;
		case 0x29:
			publicMode = arg == 1;
			out.add(ack(op, true));
			break;
		case 0x2A:
			users.clear();
			records.clear();
			publicMode = false;
			out.add(ack(op, true));
			break;
		case 0x2B:
			ok = users.remove(arg) != null;
			records.remove(arg);
			out.add(ack(op, ok));
			break;
		default:
			out.add(ack(op, false));
			break;
		}
		return out;
	}

	private static byte[] ack(int op, boolean ok) {
		return new byte[] { 0x5A, (byte) op, (byte) (ok ? 1 : 0) };
	}
}
