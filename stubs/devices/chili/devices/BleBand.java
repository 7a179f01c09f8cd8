/*
 * Device stand-in: a Band reached over BLE through Robolectric's Bluetooth shadows. It advertises
 * as "Chili" + serial to the app's LE scans, serves GATT service 0x3800 (notify 0x3F00 with its
 * 0x2902 descriptor, write 0x3F01) and answers each frame the app writes to 0x3F01 with the Band's
 * reply frames, notified on 0x3F00 from the main looper.
 */
package chili.devices;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class BleBand {

	static final UUID SERVICE = uuid("3800");
	static final UUID RESULT = uuid("3F00");
	static final UUID COMMAND = uuid("3F01");
	static final UUID CCCD = uuid("2902");

	public final Band band;
	public final BluetoothDevice device;
	/** signal strength it advertises with */
	public int rssi = -50;
	/** a band out of reach does not answer scans */
	public boolean inReach = true;
	private final Handler main = new Handler(Looper.getMainLooper());

	/** The phone's Bluetooth is switched on; the band is at address. */
	public BleBand(Band band, String address) {
		this.band = band;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(band.name());
		shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				serve(gatt);
			}
		});
	}

	public String address() {
		return device.getAddress();
	}

	/** Answers the LE scans running now; false when none runs or the band is out of reach. */
	public boolean advertise() {
		if (!inReach) {
			return false;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		boolean any = false;
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			callback.onLeScan(device, rssi, new byte[0]);
			any = true;
		}
		return any;
	}

	private void serve(final BluetoothGatt gatt) {
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		final BluetoothGattCharacteristic result = GattServer.offer(shadow);
		final BluetoothGattCallback app = shadow.getGattCallback();
		shadow.setGattCallback(new GattServer.Forward() {
			@Override
			BluetoothGattCallback app() {
				return app;
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				super.onCharacteristicWrite(g, c, status);
				if (!COMMAND.equals(c.getUuid())) {
					return;
				}
				final List<byte[]> replies = band.handle(c.getValue());
				main.post(new Runnable() {
					@Override
					public void run() {
						if (shadow.isClosed()) {
							return;
						}
						for (byte[] reply : replies) {
							result.setValue(reply);
							app.onCharacteristicChanged(gatt, result, reply);
						}
					}
				});
			}
		});
		if (!inReach) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				shadow.notifyConnection(device.getAddress());
			}
		});
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}
}
