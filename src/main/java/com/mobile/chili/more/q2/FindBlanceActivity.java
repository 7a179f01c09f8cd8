/*
 * Lets the user find a paired scale or band by ticking a checkbox. Ticking it scans over Bluetooth
 * LE for a device named "Chili" plus the stored device id. On a match it connects through a bound
 * SyncService, then asks that service to send the find command once the service broadcasts that
 * GATT is connected. The flow runs from the touch listener to onCheckedChanged (or
 * onActivityResult after the enable-Bluetooth prompt), then to MESSAGE_SCAN_START, scanLeDevice,
 * onLeScan and the broadcast receiver. The flags MyApplication.runningCommand and
 * MyApplication.syncing are shared with the rest of the app and mark a run as busy. All dialog,
 * toast and checkbox changes go through mHandler.
 */
package com.mobile.chili.more.q2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncService;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.sync.DeviceUnpairDialog;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.Utils;

public class FindBlanceActivity extends  BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private final String TAG = FindBlanceActivity.class.getSimpleName();

	private ImageView backButton;
	private TextView mTextViewTitle;

	private static final int REQUEST_ENABLE_BT_MAIN = 71;

	/**
	 * Set true when a find run starts and cleared only by RESET_CHECK_BOX; while it is true, the
	 * back button and onBackPressed show a "still scanning" toast instead of closing the screen.
	 */
	private boolean isFindingDevice = false;

	/**
	 * True only while an LE scan is running; it is cleared on a name match or after the last
	 * failed attempt, so Bluetooth turning off reports an error only if it happens mid-scan.
	 */
	private boolean isScaningDevice = false;
	private CheckBox alarmOnOff;

	/**
	 * Handler message codes; the background scan thread and the broadcast receiver post these so
	 * that all view work happens in handleMessage.
	 */
	private static final int MESSAGE_SCAN_START = 72;
	private static final int MESSAGE_SCAN_END = 73;
	private static final int SHOW_TOAST = 74;
	private static final int RESET_CHECK_BOX = 75;
	private static final int SHOW_PROGRESS_DIALOG = 76;
	private static final int DISMISS_PROGRESS_DIALOG = 77;

	private Dialog mProgressDialog;
	private Resources resources;

	/**
	 * Guards onDestroy: Android throws IllegalArgumentException when unregistering a receiver that
	 * was never registered, so this is set only by doRegisterReceivers.
	 */
	private boolean isReceiverRegister = false;

	/**
	 * Length of one scan attempt in milliseconds; with three attempts, a device that is never seen
	 * fails after about 30 seconds.
	 */
	private static final long SCAN_PERIOD = 10000L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_blance_activity);

		resources = this.getResources();

		initViews();

		// Use this check to determine whether BLE is supported on the device.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
					.show();
			// finish() only schedules the close, so onCreate still goes on to look up the
			// Bluetooth adapter below.
			finish();
		}

		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		}else{
			// Loads the stored paired device; the screen stays open only if its id starts with
			// "Q2" or its version is at least "1.09".
			mDevice = new Device(this);
			mDevice.getDevice();
			LogUtils.logDebug("mDevice==null:"+(mDevice==null));
			// The version test is a String comparison, so "1.10" passes because '1' > '0' at the
			// third character, and "1.9" also passes because '9' > '0'.
			if(mDevice.getDevId().startsWith("Q2")||(mDevice.mVersion != null && mDevice.mVersion.compareTo("1.09")>=0)){

			}else{
				finish();
			}
		}
	}

	private Device mDevice;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Resets the shared flags so other screens are not left thinking a find command is still
		// running after this one closes.
		MyApplication.runningCommand = -1;
		MyApplication.syncing = false;
		// mService is set only in onServiceConnected, so it stays null until the bind has actually
		// connected.
		if(mService != null)
			unbindService(mServiceConnection);
		if(isReceiverRegister)
			unregisterReceiver(mBroadcastReceiver);
	}

	SyncService mService;

	BluetoothManager bluetoothManager;

	BluetoothAdapter mBluetoothAdapter;

	/**
	 * Supplies mService, which both onLeScan (connect) and the receiver (findBlance) use; if the
	 * service cannot initialize Bluetooth, the screen closes.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			Log.e(TAG, "onServiceConnected");
			mService = ((SyncService.LocalBinder) service).getService();
			if (!mService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "onServiceDisconnected");
			mService = null;
		}

	};

	/**
	 * Each failure action runs the same three steps in order: dismiss the progress dialog, toast
	 * the reason, then reset the checkbox and the shared flags.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "current command==" + MyApplication.runningCommand+" Action== "+intent.getAction());
			// 49 is the "pair all" command
			if (MyApplication.runningCommand != 49) {
				Log.e(TAG, "the current command is not pair all,so return!");
				return;
			}
			if (intent.getAction().equals(SyncService.ACTION_GATT_CONNECTED)) {
				// Re-sets the command to 49 before asking the service to write the find command;
				// the result comes back as one of the WRITE_FIND_BLANCE actions below.
				MyApplication.runningCommand = 49;
				mService.findBlance();
			} else if (intent
					.getAction()
					.equals(SyncService.ACTION_GATT_DISCONNECTED)) {
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				Message msg = Message.obtain();
				msg.what = SHOW_TOAST;
				msg.obj = resources
						.getString(R.string.find_my_blance_send_command_fail);
				mHandler.sendMessage(msg);
				mHandler.sendEmptyMessage(RESET_CHECK_BOX);
			} else if (intent
					.getAction()
					.equals(SyncService.ACTION_GATT_CONNECT_TIMEOUT)) {
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				Message msg = Message.obtain();
				msg.what = SHOW_TOAST;
				msg.obj = resources
						.getString(R.string.find_my_blance_send_command_fail);
				mHandler.sendMessage(msg);
				mHandler.sendEmptyMessage(RESET_CHECK_BOX);
			} else if (intent
					.getAction()
					.equals(SyncService.ACTION_WRITE_FIND_BLANCE_FAIL)) {
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				Message msg = Message.obtain();
				msg.what = SHOW_TOAST;
				msg.obj = resources
						.getString(R.string.find_my_blance_send_command_fail);
				mHandler.sendMessage(msg);
				mHandler.sendEmptyMessage(RESET_CHECK_BOX);
			} else if (intent
					.getAction()
					.equals(SyncService.ACTION_WRITE_FIND_BLANCE_TIMEOUT)) {
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				Message msg = Message.obtain();
				msg.what = SHOW_TOAST;
				msg.obj = resources
						.getString(R.string.find_my_blance_send_command_fail);
				mHandler.sendMessage(msg);
				mHandler.sendEmptyMessage(RESET_CHECK_BOX);
			} else if (intent
					.getAction()
					.equals(SyncService.ACTION_WRITE_FIND_BLANCE_SUCCESS)) {
				// On success the scanning dialog is replaced by a success message that stays for
				// 60 * 1000 / 4 = 15000 ms, after which it is dismissed and the checkbox is reset.
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				Message msg = Message.obtain();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = resources
						.getString(R.string.find_my_blance_send_command_success);
				mHandler.sendMessage(msg);
				mHandler.sendEmptyMessageDelayed(DISMISS_PROGRESS_DIALOG,
						60 * 1000 / 4);
				mHandler.sendEmptyMessageDelayed(RESET_CHECK_BOX,
						60 * 1000 / 4);
			} else if (intent.getAction().equals(
					BluetoothAdapter.ACTION_STATE_CHANGED)){
				// A missing extra counts as STATE_OFF; only a switch-off during an active scan is
				// reported.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				if (state == BluetoothAdapter.STATE_OFF) {
					if(isScaningDevice) {
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						Message msg = Message.obtain();
						msg.what = SHOW_TOAST;
						msg.obj = resources
								.getString(R.string.find_my_blance_bluetooth_disable);
						mHandler.sendMessage(msg);
						mHandler.sendEmptyMessage(RESET_CHECK_BOX);
					}
				}
			} else if (intent
					.getAction()
					.equals(SyncService.ACTION_BLUETOOTH_DISABLE)){
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				Message msg = Message.obtain();
				msg.what = SHOW_TOAST;
				msg.obj = resources
						.getString(R.string.find_my_blance_bluetooth_disable);
				mHandler.sendMessage(msg);
				mHandler.sendEmptyMessage(RESET_CHECK_BOX);
			} else if (intent
					.getAction()
					.equals(SyncService.ACTION_DEVICE_NOT_BOND)
					||intent
					.getAction()
					.equals(SyncService.ACTION_BONDED_BY_OTHERS)){
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				Message msg = Message.obtain();
				msg.what = SHOW_TOAST;
				msg.obj = resources
						.getString(R.string.find_my_blance_bluetooth_uid_wrong);
				mHandler.sendMessage(msg);
				mHandler.sendEmptyMessage(RESET_CHECK_BOX);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the system enable-Bluetooth prompt; accepting starts the same bind, register
		// and scan sequence as onCheckedChanged, and refusing closes the screen. scanLeDevice sets
		// MyApplication.syncing itself.
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == Activity.RESULT_OK) {
				isFindingDevice = true;
				Intent gattServiceIntent = new Intent(FindBlanceActivity.this,
						SyncService.class);
				bindService(gattServiceIntent, mServiceConnection,
						BIND_AUTO_CREATE);
				doRegisterReceivers();
				mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
			} else {
				finish();
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mTextViewTitle = (TextView) findViewById(R.id.textView1);
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		// The touch listener sees ACTION_UP before the checkbox toggles; returning true there
		// swallows the tap, so onCheckedChanged never fires for a blocked tap.
		alarmOnOff.setOnTouchListener(mOnTouchListener);

		backButton.setOnClickListener(this);
		alarmOnOff.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a check starts a run; RESET_CHECK_BOX calls setChecked(false), which comes back
		// here with isChecked false and is ignored.
		if (buttonView.getId() == R.id.alarm_on_off_checkBox1) {
			if (isChecked) {
				if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
				} else {
					MyApplication.syncing = true;
					isFindingDevice = true;
					Intent gattServiceIntent = new Intent(
							FindBlanceActivity.this, SyncService.class);
					bindService(gattServiceIntent, mServiceConnection,
							BIND_AUTO_CREATE);
					doRegisterReceivers();
					mHandler.sendEmptyMessage(MESSAGE_SCAN_START);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.alarm_back_button:
			// While a run is active, leaving is blocked so the bound service and receiver stay
			// attached until the run finishes.
			if (!isFindingDevice)
				finish();
			else {
				Message msg = Message.obtain();
				msg.what = SHOW_TOAST;
				msg.obj = resources.getString(R.string.find_my_blance_scanning);
				mHandler.sendMessage(msg);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (!isFindingDevice)
			this.finish();
		else {
			Message msg = Message.obtain();
			msg.what = SHOW_TOAST;
			msg.obj = resources.getString(R.string.find_my_blance_scanning);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on a Bluetooth callback thread for each advertisement seen. It matches when the name is
	 * "Chili" followed by exactly mDevice.mDid: with mDid "1234", "Chili1234" matches, while a
	 * bare "Chili" fails the length check.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			Log.e(TAG, "device name==" + device.getName());
			LogUtils.logDebug("mDevice==null:"+(mDevice==null));
			if(mDevice!=null){
					LogUtils.logDebug("mDevice.mDid:"+mDevice.mDid);
			}
			Log.e(TAG, " mdid:" + mDevice.mDid);
			if (device.getName() != null
					&& device.getName().length() > "Chili"
							.length()
					&& device.getName().startsWith("Chili")
					&& device.getName()
							.substring("Chili".length())
							.equals(mDevice.mDid)) {
				isScaningDevice = false;
				// Removing the pending MESSAGE_SCAN_END stops the retry and failure path from
				// firing after a match; then the scan stops and the service connects to the
				// matched address.
				mHandler.removeMessages(MESSAGE_SCAN_END);
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				mService.connect(device.getAddress());
			}
		}
	};

	/**
	 * Created with no Looper argument while the activity is constructed, so it handles messages on
	 * the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SCAN_START:
				Log.e(TAG, "start scan");
				// Resets the counter so that each start gets three fresh scan attempts.
				mScanCount = 0;
				Message msg1 = Message.obtain();
				msg1.what = SHOW_PROGRESS_DIALOG;
				msg1.obj = resources.getString(R.string.sync_waiting_msg_ring_scanning);
				mHandler.sendMessage(msg1);
				if (mBluetoothAdapter.isEnabled()) {
					isScaningDevice = true;
					scanLeDevice(true);
				}
				break;
			case MESSAGE_SCAN_END:
				scanLeDevice(false);
				break;
			case SHOW_TOAST:
				Utils.showToast(FindBlanceActivity.this, (String) msg.obj);
				break;
			case RESET_CHECK_BOX:
				LogUtils.logDebug("reset check box");
				isFindingDevice = false;
				alarmOnOff.setChecked(false);
				MyApplication.syncing = false;
				MyApplication.runningCommand = -1;
				break;
			// Any previous dialog is dismissed and dropped first, so only one progress dialog is
			// ever shown.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							FindBlanceActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private int mScanCount = 0;

	/**
	 * Each call runs on a new thread. With enable true it marks the run as command 49, counts the
	 * attempt, schedules MESSAGE_SCAN_END after SCAN_PERIOD and restarts the scan. With enable
	 * false it retries or gives up. Trace: the start gives count 1; the end at 10 s retries with
	 * count 2; the end at 20 s retries with count 3; the end at 30 s fails because 3 is not less
	 * than 3.
	 */
	private void scanLeDevice(final boolean enable) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (enable) {
					MyApplication.runningCommand = 49;
					MyApplication.syncing = true;
					mScanCount++;
					mHandler.sendEmptyMessageDelayed(MESSAGE_SCAN_END,
							SCAN_PERIOD);
					// Stops any scan left from the previous attempt before starting again, so
					// callbacks are not registered twice.
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					mBluetoothAdapter.startLeScan(mLeScanCallback);
				} else {
					if(mScanCount < 3){
						scanLeDevice(true);
					}else{
						isScaningDevice = false;
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						// show failed message
						Message msg = Message.obtain();
						msg.what = SHOW_TOAST;
						msg.obj = resources
								.getString(R.string.find_my_blance_send_command_fail);
						mHandler.sendMessage(msg);

						// The reset is posted after the toast, so the failure message appears
						// before the checkbox is cleared.
						mHandler.sendEmptyMessage(RESET_CHECK_BOX);
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
					}
				}
			}

		}).start();
	}
	
	/**
	 * Listens for the service's connect and write results and for the adapter's on/off state; all
	 * of these are handled in mBroadcastReceiver.
	 */
	private void doRegisterReceivers(){
		isReceiverRegister = true;
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncService.ACTION_GATT_CONNECTED);
		mFilter.addAction(SyncService.ACTION_GATT_DISCONNECTED);
		mFilter.addAction(SyncService.ACTION_GATT_CONNECT_TIMEOUT);
		mFilter.addAction(SyncService.ACTION_WRITE_FIND_BLANCE_SUCCESS);
		mFilter.addAction(SyncService.ACTION_WRITE_FIND_BLANCE_FAIL);
		mFilter.addAction(SyncService.ACTION_WRITE_FIND_BLANCE_TIMEOUT);
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction(SyncService.ACTION_BLUETOOTH_DISABLE);
		mFilter.addAction(SyncService.ACTION_DEVICE_NOT_BOND);
		mFilter.addAction(SyncService.ACTION_BONDED_BY_OTHERS);
		registerReceiver(mBroadcastReceiver, mFilter);
	}


	/**
	 * General warning shown when another sync, not this find run, holds MyApplication.syncing.
	 */
	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(FindBlanceActivity.this, msg);
	}

	/**
	 * Decides on each ACTION_UP whether the tap may toggle the checkbox. It swallows the tap while
	 * any sync runs (with a find-specific or a general toast), when the device lacks BLE (with a
	 * dialog), or when no serial is paired (it then opens DeviceUnpairDialog with command 0).
	 * Otherwise it returns false and the toggle goes on to onCheckedChanged.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handle = false;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (MyApplication.syncing) {
					if (isFindingDevice) {
						Message msg = Message.obtain();
						msg.what = SHOW_TOAST;
						msg.obj = resources
								.getString(R.string.find_my_blance_scanning);
						mHandler.sendMessage(msg);
					} else
						showToastIsSyncing();
					handle = true;
				} else if (!getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					try {
						new AlertDialog.Builder(FindBlanceActivity.this)
								.setCancelable(false)
								.setMessage(
										R.string.ble_not_supported_warning_1)
								.setPositiveButton(
										getString(R.string.dialog_confirm_text),
										null).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					handle = true;
				} else {
					if (MyApplication.deviceSn == null
							|| MyApplication.deviceSn.equals("")) {
						Intent intentpair = new Intent(FindBlanceActivity.this,DeviceUnpairDialog.class);
						Bundle bundle = new Bundle();
						bundle.putInt("command", 0);
						intentpair.putExtras(bundle);
						startActivity(intentpair);
						handle = true;
					}
				}
			}
			return handle;
		}
	};
}
