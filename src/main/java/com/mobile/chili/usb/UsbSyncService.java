/*
 * Connects to a USB device through Android's host API for the sync framework inherited from
 * DataHandleService, using the device's first two interfaces and three of their endpoints. connect
 * takes the device from a Bundle and checks its layout in setDevice. If the layout matches, it
 * opens the device, claims both interfaces and calls onPreConnect. read and write then run
 * blocking bulk transfers on that connection and report through onReadResult and onWriteResult.
 * disconnect releases both interfaces and closes the connection, and clients in the same process
 * reach the instance through LocalBinder.
 */
package com.mobile.chili.usb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.mobile.chili.sync.DataHandleService;

@SuppressLint("NewApi")
public class UsbSyncService extends DataHandleService {
	private final String TAG1 = UsbSyncService.class.getSimpleName();

	private UsbManager mUsbManager;
	private UsbDevice mDevice;
	/**
	 * Set to true only by setDevice, once the interface and endpoint layout matches; connect opens
	 * the device only while it is true.
	 */
	private boolean deviceInit = false;
	private UsbDeviceConnection mConnection;

	private UsbInterface interface1;// 定義和聲明UsbInterface
	private UsbInterface interface2;// 定義和聲明UsbInterface

	private UsbEndpoint endpointInt;// 定義和聲明UsbEndpoint(中断)
	private UsbEndpoint endpointWrite;// 定義和聲明UsbEndpoint(寫)
	private UsbEndpoint endpointRead;// 定義和聲明UsbEndpoint(讀)

	/**
	 * Every onBind returns this one binder, so all bound clients share the same service object.
	 */
	private final IBinder mBinder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		// USB transfer mode
		syncIoWay = 1;

		mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public void connect(Bundle mbundle) {

		try {

			// The caller must put the UsbDevice under "key_device"; a missing entry gives null,
			// and setDevice then leaves deviceInit and mDevice unchanged.
			UsbDevice device = (UsbDevice) mbundle
					.getParcelable("key_device");
			setDevice(device);

			if (deviceInit) {

				UsbDeviceConnection connection = mUsbManager
						.openDevice(mDevice);

				// Short-circuit order means interface2 is claimed only after interface1 succeeds;
				// the true flag asks Android to detach any kernel driver holding the interface.
				if ((connection != null)
						&& connection.claimInterface(interface1, true)
						&& connection.claimInterface(interface2, true)) {
					Log.d(TAG1, "open SUCCESS");
					mConnection = connection;
					// The base class is told only after both interfaces are held, so its reads and
					// writes find mConnection set.
					onPreConnect();
				} else {
					Log.d(TAG1, "open FAIL");
					// With mConnection null, read and write skip the transfer and make no result
					// callback.
					mConnection = null;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void disconnect() {
		try {
			// The null guard makes repeated disconnect calls harmless, and onDisconnect fires only
			// when a connection existed.
			if (mConnection != null) {
				mConnection.releaseInterface(interface1);
				mConnection.releaseInterface(interface2);
				mConnection.close();
				mConnection = null;
				// With the interfaces cleared, connect must run setDevice again before it can
				// claim them.
				interface1 = null;
				interface2 = null;
				onDisconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void read(int synccommand) {
		try {

			// Each call reads at most 20 bytes.
			byte[] buffer = new byte[20];
			// Without a connection or a read endpoint, no result callback is made at all.
			if (mConnection != null && endpointRead != null) {
				// Blocks the calling thread for up to 10000 ms; zero or a negative count (timeout
				// or error) is reported as onReadResult(-1, null).
				int bytesRead = mConnection.bulkTransfer(endpointRead, buffer,
						buffer.length, 10000);// 讀數據
				if (bytesRead > 0) {
					// Only the received bytes are copied, so 7 bytes read gives a 7-byte array
					// with no unused buffer tail.
					byte[] mreceive = new byte[bytesRead];
					for (int i = 0; i < bytesRead; i++) {
						mreceive[i] = buffer[i];
					}
					onReadResult(0, mreceive);
				} else {
					onReadResult(-1, null);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void write(int mcommand, byte[] mdata) {

		try {

			// Builds a hex dump for the log: bytes 0x0A, 0xFF give "a ff ". The 0xff mask stops
			// negative bytes from printing as ffffffxx.
			String mrece = "";
			for (int i = 0; i < mdata.length; i++) {
				mrece = mrece + Integer.toHexString(mdata[i] & 0xff) + " ";
			}

			Log.e(TAG1, "write : " + mrece);

			if (mConnection != null && endpointWrite != null) {
				int length = mConnection.bulkTransfer(endpointWrite, mdata,
						mdata.length, 10000);
				// Success means the whole array went out in one transfer; a partial write is
				// reported as -1.
				if (length == mdata.length) {

					Log.e(TAG1, "writeData success");

					onWriteResult(0);

				} else {

					Log.e(TAG1, "writeData fail");
					onWriteResult(-1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts a device with at least two interfaces, where interface 0 has an interrupt endpoint
	 * at index 0 and interface 1 has bulk endpoints at 0 (write) and 1 (read). The interface and
	 * endpoint fields are assigned even if the type check then fails, while mDevice and deviceInit
	 * change only on a full match.
	 */
	private void setDevice(UsbDevice device) {

		try {

			if (device != null) {
				if (device.getInterfaceCount() >= 2) {

					interface1 = device.getInterface(0);
					interface2 = device.getInterface(1);

					if (interface1.getEndpointCount() >= 1
							&& interface2.getEndpointCount() >= 2) {

						endpointInt = interface1.getEndpoint(0);
						endpointWrite = interface2.getEndpoint(0);
						endpointRead = interface2.getEndpoint(1);

						if (endpointInt.getType() == UsbConstants.USB_ENDPOINT_XFER_INT
								&& endpointWrite.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
								&& endpointRead.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
							deviceInit = true;
							mDevice = device;

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives in-process clients direct access to the running service through getService.
	 */
	public class LocalBinder extends Binder {
		public UsbSyncService getService() {
			return UsbSyncService.this;
		}

	}

}
