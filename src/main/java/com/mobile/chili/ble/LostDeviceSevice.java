/*
 * Runs a repeating check, driven by messages on mDeviceHandler, of whether the user's device can
 * be seen over BLE. checkLostDevice either starts a ten-second scan and queues STOP_SCAN_DEVICE,
 * or queues another check two minutes later. STOP_SCAN_DEVICE ends the scan, broadcasts
 * LOST_DEVICE_ACTION if no match arrived, and queues the next check. MyApplication.syncing is held
 * while scanning so that no second scan starts. A disabled warning setting or a phone without BLE
 * ends the cycle until onStart runs again.
 */
package com.mobile.chili.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.sync.SyncUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Periodically scans over BLE for the user's device and broadcasts
 * LOST_DEVICE_ACTION when it is not found.
 */
@SuppressLint("NewApi")
@TargetApi(18)
public class LostDeviceSevice extends Service
{
	
	public static String LOST_DEVICE_ACTION = MyApplication.PACKAGE_NAME+".LOST_DEVICE_ACTION";
	
	private static String TAG = LostDeviceSevice.class.getSimpleName();
	
	private final IBinder mBinder = new LocalBinder();
	
	private static final int STOP_SCAN_DEVICE = 1;
	private static final int CHECK_LOST_DEVICE = 2;
	
	BluetoothManager bluetoothManager;
    BluetoothAdapter mBluetoothAdapter;
    
    private static final int SCAN_TIME = 1000 * 10;
    
    
    boolean findDevice = false;
	

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
    {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                byte[] scanRecord)
        {
        	Log.e(TAG, "device name=="+device.getName());
            // Matches only a name made of the fixed prefix followed by exactly
            // MyApplication.deviceSn. With serial "123", only prefix plus "123" matches, and a
            // null name or the bare prefix is skipped.
            if (device.getName() != null && device.getName().startsWith("Chili")
                    && device.getName().length() > "Chili".length()
                    && device.getName().substring("Chili".length()).equals(MyApplication.deviceSn))
            {
            	Log.e(TAG, "find the target device to stop scan!!!");
            	// This is the only place the flag is set true. scanLeDevice resets it before each
            	// scan, and STOP_SCAN_DEVICE reads it when the scan window ends.
            	findDevice = true;
            }
        }
    };
    
    /**
     * Created without a Looper argument, so messages run on the thread that creates the service.
     * Its delayed messages are the service's only timer.
     */
    private Handler mDeviceHandler = new Handler() {

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case STOP_SCAN_DEVICE:
            	// Releases the busy flag set in scanLeDevice so that the next checkLostDevice may
            	// scan again.
            	MyApplication.syncing = false;
            	mBluetoothAdapter.stopLeScan(mLeScanCallback);
            	Log.e(TAG, "stop scan device and find the target device?? "+findDevice);
                // Lost is reported once per scan window in which no match arrived. Either way, the
                // next check is then queued 120000 ms (two minutes) later.
                if (!findDevice) {
                //send lost device msg
                	Intent intent = new Intent(LOST_DEVICE_ACTION);
                	sendBroadcast(intent);
                }
            	//restart check
                mDeviceHandler.sendEmptyMessageDelayed(CHECK_LOST_DEVICE, 120000L);	
                break;
            case CHECK_LOST_DEVICE:
            	checkLostDevice();
            	break;
            default:
                break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0)
    {
        return mBinder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
         bluetoothManager =(BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
         mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
    	Log.e(TAG, "---onStart---");
    	//start check lose device, unless a check is already pending
    	if (!mDeviceHandler.hasMessages(CHECK_LOST_DEVICE) && !mDeviceHandler.hasMessages(STOP_SCAN_DEVICE)) {
    		checkLostDevice();
    	}
    }

    public class LocalBinder extends Binder
    {
        public LostDeviceSevice getService()
        {

            return LostDeviceSevice.this;
        }
    }
    private void scanLeDevice() {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
            	// Marks the adapter busy and resets the result before scanning; only
            	// STOP_SCAN_DEVICE clears syncing again here.
            	MyApplication.syncing = true;
            	findDevice = false;
                // Stopping first clears any earlier registration of the same callback before a
                // fresh scan begins.
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
        }).start();
    }
    
    
	private void checkLostDevice() {
		Log.e(TAG, "checkLostDevice");
		// The settings file is per user, keyed by MyApplication.UserId.
		String lostPhonePreferenceName = "lostDevice"+ MyApplication.UserId;
		SharedPreferencesSettings sharePreferenct = new SharedPreferencesSettings(this, lostPhonePreferenceName);
		boolean enableCheckDevice = sharePreferenct.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE, false);
		LogUtils.logDebug("get lost device warning:" + enableCheckDevice);
		// When the warning is off, nothing is queued, so the cycle stops until onStart runs again.
		// The same happens on a device without the BLE feature.
		if (enableCheckDevice) {
			
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
				
				Log.e(TAG, "MyApplication.runningCommand ="+MyApplication.runningCommand+" syncIoWay="+syncIoWay+" MyApplication.syncing: "+MyApplication.syncing);
				// Scans only when Bluetooth is on, no command is running (-1), the sync way
				// preference is 0 and syncing is clear; otherwise a retry is queued two minutes
				// later.
				if (BluetoothAdapter.getDefaultAdapter().isEnabled()
						&& MyApplication.runningCommand == -1 && syncIoWay == 0 && !MyApplication.syncing) {
					//check lost device
					boolean enableToday = sharePreferenct.getPreferenceValue(
							SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY, false);
					if (enableToday) {
					   //check again!!!
						scanLeDevice();
						// STOP_SCAN_DEVICE after SCAN_TIME (10000 ms) both bounds the scan and
						// continues the cycle.
						mDeviceHandler.sendEmptyMessageDelayed(STOP_SCAN_DEVICE, SCAN_TIME);
					} else {
						// With the daily flag off, checking resumes only once the stored time and
						// now give different day values from SyncUtils.changeToDayTime under the
						// default time zone. The flag is then set back on, so later checks scan
						// directly.
						String lastString = sharePreferenct.getPreferenceValue(
								SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY_TIME, "0");
						long lastSyncTime = Long.parseLong(lastString);
						TimeZone mTimeZone = TimeZone.getDefault();
						long dateTime1 = SyncUtils.changeToDayTime(lastSyncTime, mTimeZone.getID());
						long dateTime2 = SyncUtils.changeToDayTime(Calendar.getInstance()
								.getTimeInMillis(), mTimeZone.getID());
						if (dateTime1 != dateTime2) {
							//start check lost device
							sharePreferenct.setPreferenceValue(
									SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY,
									true);
						    Log.e(TAG, "another day start to check!!");
							scanLeDevice();
							mDeviceHandler.sendEmptyMessageDelayed(STOP_SCAN_DEVICE, SCAN_TIME);
						} else {
							//don't check 
							mDeviceHandler.sendEmptyMessageDelayed(CHECK_LOST_DEVICE, 120000L);
							Log.e(TAG, "user has stop to check today!!");
						}
					}
				} else {
					//restart check 
					mDeviceHandler.sendEmptyMessageDelayed(CHECK_LOST_DEVICE, 120000L);
					Log.e(TAG, "ble is not enable or ble is busy or sync way is OTG, so can't check lost device");
				}
			}
		} else {
			//not check
			Log.e(TAG, "user don't enable to check the device!!");
		}

	}

};
