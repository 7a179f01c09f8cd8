/*
 * Device stand-in: a Band plugged in over USB (OTG). It shows itself to Robolectric's UsbManager
 * shadow as a device with two interfaces (0: interrupt endpoint; 1: bulk OUT, bulk IN), the shape
 * com.mobile.chili.usb.UsbSyncService opens. Frames the app writes to the bulk OUT endpoint go to
 * the Band; each bulk IN read returns its next reply frame (ShadowBandUsbConnection carries them;
 * tests name it in @Config(shadows = ...)).
 */
package chili.devices;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;

public class UsbBand {

	/** The band plugged in now, which ShadowBandUsbConnection talks to. */
	static UsbBand attached;

	/** The longest a read waits for a reply, in real time. */
	private static final long READ_WAIT = 3000;

	public final Band band;
	public final UsbDevice device;
	private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<byte[]>();

	/** Plugs the band in, its use permitted by the user. */
	public UsbBand(Band band) throws Exception {
		this.band = band;
		UsbEndpoint interrupt = new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 8, 10);
		UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
		UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
		UsbInterface control = new UsbInterface(0, 0, "control", 2, 0, 0);
		control.setEndpoints(new Parcelable[] { interrupt });
		UsbInterface data = new UsbInterface(1, 0, "data", 10, 0, 0);
		data.setEndpoints(new Parcelable[] { out, in });
		UsbConfiguration configuration = new UsbConfiguration(1, "band", 0, 50);
		configuration.setInterfaces(new Parcelable[] { control, data });
		Class<?> readerType = Class.forName("android.hardware.usb.IUsbSerialReader");
		// the serial number is read through this hidden interface
		Object serialReader = Proxy.newProxyInstance(readerType.getClassLoader(),
				new Class<?>[] { readerType }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getSerial".equals(method.getName()) ? UsbBand.this.band.serial : null;
					}
				});
		Constructor<UsbDevice> c = UsbDevice.class.getDeclaredConstructor(String.class, int.class,
				int.class, int.class, int.class, int.class, String.class, String.class, String.class,
				UsbConfiguration[].class, readerType, boolean.class, boolean.class, boolean.class,
				boolean.class, boolean.class);
		c.setAccessible(true);
		device = c.newInstance("/dev/bus/usb/001/002", 0x1234, 0x5678, 2, 0, 0, "Chili",
				band.name(), "1.0", new UsbConfiguration[] { configuration }, serialReader, false, false,
				false, false, false);
		UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.USB_SERVICE);
		// Permission is granted here with no prompt; on a phone the app needs
		// UsbManager.requestPermission and the user's consent, or a device filter for the attach
		// intent.
		shadowOf(manager).addOrUpdateUsbDevice(device, true);
		attached = this;
	}

	/** Pulls the cable. */
	public void unplug() {
		UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.USB_SERVICE);
		shadowOf(manager).removeUsbDevice(device);
		if (attached == this) {
			attached = null;
		}
	}

	int transfer(UsbEndpoint endpoint, byte[] buffer, int length) {
		if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
			byte[] frame = new byte[length];
			System.arraycopy(buffer, 0, frame, 0, length);
			replies.addAll(band.handle(frame));
			return length;
		}
		try {
			byte[] reply = replies.poll(READ_WAIT, TimeUnit.MILLISECONDS);
			if (reply == null) {
				return -1;
			}
			int n = Math.min(length, reply.length);
			System.arraycopy(reply, 0, buffer, 0, n);
			return n;
		} catch (InterruptedException e) {
			return -1;
		}
	}
}
