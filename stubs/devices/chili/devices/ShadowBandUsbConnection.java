/*
 * Device stand-in: the USB connection to the UsbBand plugged in now. Robolectric's own shadow
 * sends every transfer, reads too, to one outgoing pipe; this one gives bulk OUT frames to the
 * band and answers bulk IN reads with the band's replies.
 */
package chili.devices;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class ShadowBandUsbConnection extends ShadowUsbDeviceConnection {

	@Implementation
	@Override
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		UsbBand band = UsbBand.attached;
		if (band == null) {
			return -1;
		}
		// timeout is ignored here, unlike the real bulkTransfer, which honours it.
		return band.transfer(endpoint, buffer, length);
	}
}
