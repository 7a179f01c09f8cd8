/*
 * Carries out the device-opening step of a sync job over USB. openDevice looks for the band among
 * the attached devices, broadcasts found or not found, and then opens the band directly or first
 * asks the user for USB permission. Opening arms a ten-second timeout and binds UsbSyncService
 * when no instance is held yet. It then reads the stored band address from Device and hands
 * listener, address and UsbDevice to the service. onDeviceConnected clears the timeout; the
 * timeout, a refused permission or a missing band end the job as failed. The static helpers are
 * shared with UsbDevicePairActivity.
 */
package com.mobile.chili.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.sync.DataHandleService;
import com.mobile.chili.sync.SyncJobService;
import com.mobile.chili.sync.SyncManager;

import java.util.Iterator;

/**
 * Runs one band job over USB (OTG): finds the band among the attached USB devices, opens it
 * through usb/UsbSyncService (handing it over under "key_device") and has it run the command
 * given with setCurrentIntent. Sends the same broadcasts as ble/SyncBackground. Started by
 * sync/SyncManager (the request's extras) or bound by the screens (the job's plumbing:
 * sync/SyncJobService).
 */
public class UsbBackgroundSyncService extends SyncJobService {
	private static final String TAG = UsbBackgroundSyncService.class.getSimpleName();

	private static final String ACTION_USB_PERMISSION = MyApplication.PACKAGE_NAME
			+ ".USB_PERMISSION";
	private static final long CONNECT_TIMEOUT = 10 * 1000;

	private UsbSyncService mUsbSyncService;
	/**
	 * Set only by onDeviceConnected; the timeout runnable reads it to tell whether the band opened
	 * in time.
	 */
	private boolean mConnected = false;
	private UsbDevice mUsbDevice;
	private final IBinder mBinder = new LocalBinder();

	public UsbBackgroundSyncService() {
		super(0);
	}

	public class LocalBinder extends Binder {
		public UsbBackgroundSyncService getService() {
			return UsbBackgroundSyncService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		try {
			// The receiver is still registered if the permission answer never arrived.
			// Unregistering one that is not registered throws, which is ignored here.
			unregisterReceiver(mPermissionReceiver);
		} catch (Exception e) {
			// not registered
		}
		super.onDestroy();
	}

	@Override
	protected DataHandleService getSyncService() {
		return mUsbSyncService;
	}

	@Override
	protected void openDevice() {
		// Reset for each job so a connection from an earlier job cannot stop this job's timeout.
		mConnected = false;
		UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
		mUsbDevice = findBand(manager);
		if (mUsbDevice == null) {
			broadcastUpdate(SyncManager.ACTION_DEVICE_NOT_FOUND);
			endSync(false, DataHandleService.FAIL_REASON_NONE);
			return;
		}
		MyApplication.deviceFound = true;
		broadcastUpdate(SyncManager.ACTION_DEVICE_FOUND);
		// With permission already held, no dialog is shown and opening starts at once.
		if (manager.hasPermission(mUsbDevice)) {
			openBand();
		} else {
			requestPermission(this, manager, mUsbDevice, ACTION_USB_PERMISSION,
					mPermissionReceiver);
		}
	}

	/**
	 * The band shows two interfaces (interrupt; bulk out + bulk in), see UsbSyncService.
	 */
	static UsbDevice findBand(UsbManager manager) {
		// The first device with at least two interfaces is taken. With several such devices
		// attached, which one is returned depends on the device map's iteration order.
		if (manager == null || manager.getDeviceList() == null) {
			return null;
		}
		Iterator<UsbDevice> iterator = manager.getDeviceList().values().iterator();
		while (iterator.hasNext()) {
			UsbDevice device = iterator.next();
			if (device.getInterfaceCount() >= 2) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Asks the user to let the app use the band; receiver hears the answer (under action).
	 */
	static void requestPermission(Context context, UsbManager manager, UsbDevice device,
			String action, BroadcastReceiver receiver) {
		// The receiver is registered before the request so that the answer cannot arrive unheard.
		context.registerReceiver(receiver, new IntentFilter(action));
		Intent permission = new Intent(action);
		// setPackage keeps the broadcast inside this app. The system adds EXTRA_PERMISSION_GRANTED
		// to the intent, which needs a mutable PendingIntent.
		permission.setPackage(context.getPackageName());
		manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, permission,
				PendingIntent.FLAG_MUTABLE));
	}

	/**
	 * Opens the band device through service, whose events go to listener; address is the
	 * band's stored one.
	 */
	static void openBand(UsbSyncService service, DataHandleService.SyncListener listener,
			String address, UsbDevice device) {
		// The listener is set before connect so that the connection events already reach it.
		service.setSyncListener(listener);
		service.setDeviceAddress(address);
		Bundle bundle = new Bundle();
		bundle.putParcelable("key_device", device);
		service.connect(bundle);
	}

	private final BroadcastReceiver mPermissionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The receiver handles one answer only, and unregisters itself first.
				unregisterReceiver(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The job may have ended while the permission dialog was open; a late answer is then
			// ignored.
			if (!mRunning) {
				return;
			}
			if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
				openBand();
			} else {
				// A refused permission is reported with the same broadcast as a connect timeout.
				broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
				endSync(false, DataHandleService.FAIL_REASON_NONE);
			}
		}
	};

	private void openBand() {
		// The timeout is armed before binding, so ten seconds also covers a slow service bind.
		mHandler.postDelayed(mConnectTimeout, CONNECT_TIMEOUT);
		if (mUsbSyncService != null) {
			connectBand();
		} else {
			// Opening continues in onServiceConnected once the binding completes.
			bindSyncService(UsbSyncService.class, mConnection);
		}
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mUsbSyncService = ((UsbSyncService.LocalBinder) service).getService();
			// The job may have ended while binding was in progress, in which case the band is not
			// opened.
			if (mRunning) {
				connectBand();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so the next openBand binds again instead of using a stale instance.
			mUsbSyncService = null;
		}
	};

	private void connectBand() {
		// The stored address is read from the Device record, which is closed before the connect
		// call.
		Device device = new Device(this);
		device.getDevice();
		String address = device.mBT_Address;
		device.close();
		openBand(mUsbSyncService, mListener, address, mUsbDevice);
	}

	private final Runnable mConnectTimeout = new Runnable() {
		@Override
		public void run() {
			// Acts only while the job runs and the band has not opened, so a late run after
			// success or end does nothing.
			if (mRunning && !mConnected) {
				Log.e(TAG, "the band did not open");
				broadcastUpdate(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
				endSync(false, DataHandleService.FAIL_REASON_NONE);
			}
		}
	};

	@Override
	protected void onDeviceConnected() {
		mConnected = true;
		mHandler.removeCallbacks(mConnectTimeout);
	}

	@Override
	protected void onDeviceConnectTimeout() {
		// The service's own timeout reuses the same checks, broadcast and failed end.
		mConnectTimeout.run();
	}

	@Override
	protected void onSyncEnd() {
		// Removes a pending timeout so it cannot fire after the job has ended.
		mHandler.removeCallbacks(mConnectTimeout);
	}
}
