/*
 * Lets the user read the band's battery level or current mode, or switch it to sport or sleep
 * mode, by sending a command through the SyncBackground service. A button press, allowed only
 * while MyApplication.syncing is false, registers syncProgressReceiver once, records the choice in
 * currentOption, puts a command code into mIntent and checks for Bluetooth LE. With a known device
 * serial the service is bound, handed mIntent and told to startSync; otherwise a pairing
 * SyncDialog opens. Broadcasts then switch the views from the connect spinner to the progress bar,
 * and the end broadcast unbinds the service and shows a dialog chosen by currentOption from the
 * stored Device record.
 */
package com.mobile.chili.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.SyncDialog;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {

	protected String TAG = DeviceInfoActivity.class.getSimpleName();
	
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;

	private Button batteryButton;
	private Button modeButton;
	private Button sportButton;
	private Button sleepButton;
	
	/**
	 * Values for currentOption, which outlives the button press and is read when the sync-end
	 * broadcast arrives to pick the result dialog; 0 means nothing has been chosen yet.
	 */
	private final int OPTION_READ_BATTERY = 1;
	private final int OPTION_READ_MODE = 2;
	private final int OPTION_SET_SPORT = 3;
	private final int OPTION_SET_SLEEP = 4;
	private int currentOption = 0;
	
	// ---- Sync progress
	private SyncBackground mSyncBackgroundService;
	/**
	 * One Intent is reused for every press, and putExtras merges into it, so a key set earlier,
	 * such as mode, stays until it is overwritten.
	 */
	private Intent mIntent = new Intent();

	/**
	 * Local flag, true from showConnectProgress until hideSyncProgress, that blocks leaving the
	 * screen; the buttons check the global MyApplication.syncing instead.
	 */
	private boolean syncing = false;

	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	/**
	 * Highest progress value received in the current sync; it is reset to 0 at sync end.
	 */
	private int progress;

	/**
	 * Guards against registering syncProgressReceiver twice and tells onDestroy whether to
	 * unregister it.
	 */
	private boolean receiverRegisted = false;

	// [bind/unbind] bind to bg sync service (for pairing, syncing, settings)
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			showConnectProgress(); // show progress while sync in background
			SyncBackground.LocalBinder binder = (SyncBackground.LocalBinder) service;
			mSyncBackgroundService = binder.getService();
			// mIntent must reach the service before startSync, since it carries the command code
			// chosen by the button.
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_info_activity);
		
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		
		mTextViewTitle.setText(R.string.device_info_title);

		mTextViewLeft.setOnClickListener(this);
		
		batteryButton = (Button) findViewById(R.id.device_info_button_1);
		modeButton = (Button) findViewById(R.id.device_info_button_2);
		sportButton = (Button) findViewById(R.id.device_info_button_3);
		sleepButton = (Button) findViewById(R.id.device_info_button_4);

		batteryButton.setOnClickListener(this);
		modeButton.setOnClickListener(this);
		sportButton.setOnClickListener(this);
		sleepButton.setOnClickListener(this);

		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		// progress is still 0 here, so the text starts at 0.
		syncProgressText.setText("" + progress);
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding only while mSyncBackgroundService is set avoids a second unbind after the
		// sync-end handler has already unbound and cleared it; exceptions are caught so the
		// remaining cleanup still runs.
		try {
			if (mSyncBackgroundService != null) {
				unbindService(bgSyncServiceConnection);
			}
			if (receiverRegisted)
				unregisterReceiver(syncProgressReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.device_info_button_1:
			// The four device buttons share one pattern that differs only in command code, mode
			// extra and currentOption. While a sync is already running, they show a toast with
			// MyApplication.mProgress formatted into the syncing message instead.
			if (!MyApplication.syncing) {
				if (!receiverRegisted) {
					registerSyncReceiver();
				}
				Bundle mBundle = new Bundle();
				mBundle.putInt("command", 1);
				
				currentOption = OPTION_READ_BATTERY;
				
				mIntent.putExtras(mBundle);
				tryToConnect();
			} else {
				String msgString = getString(R.string.toast_message_syncing);
				msgString = String.format(msgString, MyApplication.mProgress);
				Utils.showToast(DeviceInfoActivity.this, msgString);
			}
			
			break;

		case R.id.device_info_button_2:
			if (!MyApplication.syncing) {
				if (!receiverRegisted) {
					registerSyncReceiver();
				}
				Bundle mBundle = new Bundle();
				mBundle.putInt("command", 19);
				
				currentOption = OPTION_READ_MODE;
				
				mIntent.putExtras(mBundle);
				tryToConnect();
			} else {
				String msgString = getString(R.string.toast_message_syncing);
				msgString = String.format(msgString, MyApplication.mProgress);
				Utils.showToast(DeviceInfoActivity.this, msgString);
			}
			
			break;

		case R.id.device_info_button_3:
			if (!MyApplication.syncing) {
				if (!receiverRegisted) {
					registerSyncReceiver();
				}
				Bundle mBundle = new Bundle();
				mBundle.putInt("command", 20);
				// mode 0: sport
				mBundle.putInt("mode", 0);
				
				currentOption = OPTION_SET_SPORT;
				
				mIntent.putExtras(mBundle);
				tryToConnect();
			} else {
				String msgString = getString(R.string.toast_message_syncing);
				msgString = String.format(msgString, MyApplication.mProgress);
				Utils.showToast(DeviceInfoActivity.this, msgString);
			}
			
			break;

		case R.id.device_info_button_4:
			if (!MyApplication.syncing) {
				if (!receiverRegisted) {
					registerSyncReceiver();
				}
				Bundle mBundle = new Bundle();
				mBundle.putInt("command", 20);
				// mode 1: sleep
				mBundle.putInt("mode", 1);
				
				currentOption = OPTION_SET_SLEEP;
				
				mIntent.putExtras(mBundle);
				tryToConnect();
			} else {
				String msgString = getString(R.string.toast_message_syncing);
				msgString = String.format(msgString, MyApplication.mProgress);
				Utils.showToast(DeviceInfoActivity.this, msgString);
			}
			
			break;

		case R.id.textview_left:
			// The back arrow behaves like onBackPressed and is refused while this screen's own
			// sync is running.
			if (syncing) {
				Utils.showToast(DeviceInfoActivity.this, getString(R.string.toast_message_setting));
			} else {
				finish();
			}
			break;
			
		default:
			break;
		}
	}

	private void tryToConnect() {

		// Without Bluetooth LE hardware, only a non-cancelable warning is shown and no sync
		// starts, although the receiver is already registered by then.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.ble_not_supported_warning)
					.setPositiveButton(R.string.dialog_confirm_text, null)
					.setCancelable(false).show();
		} else {

			tryToSync();

		} // end of checking ble hardware
	}

	
	private void tryToSync() {
		syncInBackground();
	}
	
	
	private void showDialogBattery() {
		// Reads mBattery from the Device record loaded by getDevice() and closes the record before
		// building the dialog.
		Device mDevice = new Device(this);
		mDevice.getDevice();
		int mPowerLevel = mDevice.mBattery;
		mDevice.close();
		
		String batteryString = getString(R.string.battery_message);
		batteryString = String.format(batteryString, mPowerLevel);
		String title = getString(R.string.dialog_confirm_text);
		new AlertDialog.Builder(this)
			.setMessage(batteryString)
			.setPositiveButton(title, null)
			.setCancelable(false)
			.show();
	}
	
	private void showDialogMode() {
		
		Device mDevice = new Device(this);
		mDevice.getDevice();
		int mMode = mDevice.mMode;
		mDevice.close();
		
		String modeString;
		// Any mode other than 0 is shown as sleep mode; for example, 1 and 2 both give the sleep
		// message.
		if (mMode == 0) {
			modeString = getString(R.string.dialog_message_device_info_current_mode_sport);
		} else {
			modeString = getString(R.string.dialog_message_device_info_current_mode_sleep);
		}
		
		String title = getString(R.string.dialog_confirm_text);
		new AlertDialog.Builder(this)
			.setMessage(modeString)
			.setPositiveButton(title, null)
			.setCancelable(false)
			.show();
		
	}
	
	private void showDialogSetSuccess() {
		Log.e(TAG, "showDialogSetSuccess");
		
		Device mDevice = new Device(this);
		mDevice.getDevice();
		int mMode = mDevice.mMode;
		mDevice.close();
		
		String modeString = "";
		// The message depends on both the mode read back from Device and the requested option. For
		// example, mode 0 with OPTION_SET_SLEEP picks set_to_sleep_mode, and mode 1 with
		// OPTION_SET_SPORT picks set_to_sport_mode; any other option leaves the message empty.
		if (mMode == 0) {
			if (currentOption == OPTION_SET_SPORT) {
				modeString = getString(R.string.dialog_message_device_info_already_sport_mode);
			} else if (currentOption == OPTION_SET_SLEEP) {
				modeString = getString(R.string.dialog_message_device_info_set_to_sleep_mode);
			}
		} else {
			if (currentOption == OPTION_SET_SPORT) {
				modeString = getString(R.string.dialog_message_device_info_set_to_sport_mode);
			} else if (currentOption == OPTION_SET_SLEEP) {
				modeString = getString(R.string.dialog_message_device_info_already_sleep_mode);
			}
		}
		
		String title = getString(R.string.dialog_confirm_text);
		new AlertDialog.Builder(this)
			.setMessage(modeString)
			.setCancelable(false)
			.setPositiveButton(title, null)
			.setCancelable(false)
			.show();
	}

	
	private void showDialogSetFail() {
	}
	
	private void registerSyncReceiver() {
		// Listens for the three actions handled in syncProgressReceiver; registration happens on
		// the first button press, not in onCreate.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.mobile.chili.ACTION_SYNC_END");
		mFilter.addAction("com.mobile.chili.ACTION_SYNC_PROGRESS");
		mFilter.addAction("com.mobile.chili.ACTION_DEVICE_CONNECTED");
		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}

	
	// [ui] sync in background with progress
	private void syncInBackground() {
		// With no device serial stored, the pairing SyncDialog opens with command 0 instead of
		// binding the service, so the chosen command is not sent and the connect progress is not
		// shown.
		if (MyApplication.deviceSn == null || MyApplication.deviceSn.equals("")) {
			Intent intentpair = new Intent(DeviceInfoActivity.this,
					SyncDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
		} else {
			try {
				Intent bgSyncServiceIntent = new Intent(
						DeviceInfoActivity.this, SyncBackground.class);
				// BIND_AUTO_CREATE creates the service if needed, and the flow continues in
				// onServiceConnected.
				bindService(bgSyncServiceIntent, bgSyncServiceConnection,
						BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	private void setSyncCommand() {
		try {
			mSyncBackgroundService.setCurrentIntent(mIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Shows only the connect spinner until the device-connected broadcast switches the view to
	 * showSyncProgress.
	 */
	private void showConnectProgress() {
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}
	
	private void showSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}

	private void hideSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}
	
	
	// [receiver] sync result
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mobile.chili.ACTION_SYNC_END")) {
				try {
					hideSyncProgress();
					progress = 0;
					syncProgressText.setText("" + progress);
					
					// Clearing the reference after unbinding keeps onDestroy from unbinding again.
					if (mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}
					
					// A broadcast without extras would throw here, and the catch below then skips
					// the result dialog.
					boolean setResult = intent.getExtras().getBoolean("result");
					
					if (setResult) {
						switch (currentOption) {
						case OPTION_READ_BATTERY:
							showDialogBattery();
							break;
						case OPTION_READ_MODE:
							showDialogMode();
							break;
						case OPTION_SET_SPORT:
						case OPTION_SET_SLEEP:
							showDialogSetSuccess();
							break;
						default:
							break;
						}
					} else {
						showDialogSetFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals("com.mobile.chili.ACTION_SYNC_PROGRESS")) {
				int newProgress = intent.getExtras().getInt("VALUE");
				// Progress only moves forward: received values 10, 5 and 30 show 10 and then 30,
				// and the drawable level follows the same number.
				if (newProgress > progress) {
					progress = newProgress;
					syncProgress.getDrawable().setLevel(progress);
					syncProgressText.setText("" + progress);
					Log.e(TAG, "progress = " + newProgress);
				}

			} else if (intent.getAction().equals(
					"com.mobile.chili.ACTION_DEVICE_CONNECTED")) {
				
				showSyncProgress();
			}
		}
	};

	
	@Override
	public void onBackPressed() {
		// System back is refused with a toast while syncing is true, so the user has to wait for
		// the sync-end broadcast.
		if (syncing) {
			Utils.showToast(DeviceInfoActivity.this, getString(R.string.toast_message_setting));
		} else {
			super.onBackPressed();
		}
	}
	
}
