/*
 * Edits a paired sleep-start and sleep-end alarm (type 3, ids 6 and 7) read from DeviceAlarm, and
 * writes both to a Bluetooth device; the two alarms share one on/off switch and one set of repeat
 * days. The save button binds the SyncBackground service and hands it command 7 with both alarms.
 * When syncProgressReceiver then gets a successful ACTION_SYNC_END, both alarms are stored in the
 * database and the mTmpAlarmItem snapshots are refreshed. Leaving with edits instead stores the
 * alarms marked as not on the device and broadcasts ACTION_WRITE_ALARM; if no sync is running,
 * onCreate re-sends any stored alarm still so marked. mDynamicReceiver, live between onResume and
 * onPause, shows the state of that background write, and while MyApplication.syncing is set,
 * touches on the editing controls are swallowed with a toast.
 */
package com.mobile.chili.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.database.model.DeviceAlarm;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ArrayWheelAdapter;
import com.mobile.chili.view.SyncDialog;
import com.mobile.chili.view.WheelView;

import java.text.DecimalFormat;

public class SleepTimeSetActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	protected static final String TAG = SleepTimeSetActivity.class
			.getSimpleName();
	private final static int ALARM_OPTION_INSERT = 0;
	private final static int ALARM_OPTION_UPDATE = 1;
	private final static int ALARM_OPTION_DELETE = 2;
	private ImageView backButton;
	private TextView alarmLabel;
	private TextView alarmStartLabel;
	private TextView alarmEndLabel;
	private TextView alarmTime1;
	private TextView alarmTime2;
	private CheckBox alarmOnOff;
	private TextView alarmSettingTextView;
	private ToggleButton repeat1;
	private ToggleButton repeat2;
	private ToggleButton repeat3;
	private ToggleButton repeat4;
	private ToggleButton repeat5;
	private ToggleButton repeat6;
	private ToggleButton repeat7;
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	private Button saveButton;
	/**
	 * Set by the first back press or back-button tap, so a repeated back does not queue a second
	 * background save.
	 */
	private boolean backKeyTouched = false;
	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_SET_TO_DEVICE = 2;
	/**
	 * Highest progress value reported in the current sync; lower or repeated ACTION_SYNC_PROGRESS
	 * values are ignored, and it returns to 0 at ACTION_SYNC_END.
	 */
	private int progress;
	/**
	 * Filled in onCreate with two-digit labels, "00" to "23" and "00" to "59", so a wheel index
	 * equals the hour or minute it shows.
	 */
	private String[] hourStrings = new String[24];
	private String[] minuteStrings = new String[60];
	/**
	 * An item counts as one of this screen's alarms only if its mType is 3 and its mAid is 6
	 * (start) or 7 (end).
	 */
	private final static int SLEEP_ALARM_MODE = 3;
	private final static int SLEEP_START_ALARM_AID = 6;
	private final static int SLEEP_END_ALARM_AID = 7;
	/**
	 * Working copies edited by the screen: item 1 is the sleep start, item 2 the sleep end. They
	 * are replaced by the stored rows when those are found, otherwise they stay fresh AlarmItems.
	 */
	private AlarmItem mAlarmItem1;
	private AlarmItem mAlarmItem2;

	/**
	 * Snapshots of the last loaded or saved state; checkIfChanged compares the working copies
	 * against them to decide whether leaving must save.
	 */
	private AlarmItem mTmpAlarmItem1;
	private AlarmItem mTmpAlarmItem2;
	/**
	 * Copied into mOption of both alarms by getCurrentState; onCreate sets it to
	 * ALARM_OPTION_UPDATE again when a stored alarm is found.
	 */
	private int mOption = ALARM_OPTION_UPDATE;
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");
	private TimePicker mTimePicker;
	private Dialog mTimePicker1Dialog;
	private Dialog mTimePicker2Dialog;
	private WheelView mHourWheelView1;
	private WheelView mHourWheelView2;
	private WheelView mMinuteWheelView1;
	private WheelView mMinuteWheelView2;
	private TextView mTextViewIntervelDialogOk1;
	private TextView mTextViewIntervelDialogCancel1;
	private TextView mTextViewIntervelDialogOk2;
	private TextView mTextViewIntervelDialogCancel2;
	private LinearLayout mTimeLayout1, mTimeLayout2;
	/**
	 * Set by showConnectProgress and cleared by hideSyncProgress; it is separate from
	 * MyApplication.syncing, which the touch guard and the save button read.
	 */
	private boolean syncing = false;
	/**
	 * Keeps registerSyncReceiver from registering a second time, and lets onDestroy unregister
	 * only a receiver that was registered.
	 */
	private boolean receiverRegisted = false;

	/**
	 * Non-null only between onServiceConnected and the ACTION_SYNC_END that unbinds it.
	 */
	private SyncBackground mSyncBackgroundService;
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			// setSyncCommand must hand the command and alarms to the service before startSync, so
			// that the sync writes this screen's alarms.
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service)
					.getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}
	};
	/**
	 * Registered on the first save and kept until onDestroy; it drives the progress views that
	 * replace the save button during a sync started through SyncBackground.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("com.mobile.chili.ACTION_SYNC_END")) {
				try {
					hideSyncProgress();
					// Reset so that the next sync's first progress report passes the newProgress >
					// progress check.
					progress = 0;
					syncProgressText.setText(progress + "");
					// Unbinding here ends this sync's binding; clearing the field keeps onDestroy
					// from unbinding a second time.
					if (mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}
					// Only a successful result stores both alarms and refreshes the snapshots; a
					// failed sync leaves the database and snapshots as they were, so leaving
					// afterwards still counts as a change.
					boolean setResult = intent.getExtras().getBoolean("result");
					if (setResult) {
						if (saveToDataBase()) {
							Toast.makeText(SleepTimeSetActivity.this,
									R.string.sync_to_device_success,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SleepTimeSetActivity.this,
									R.string.sync_to_device_fail,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						setAlarmFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(
					"com.mobile.chili.ACTION_SYNC_PROGRESS")) {
				int newProgress = intent.getExtras().getInt("VALUE");
				// Reports that arrive out of order cannot move the bar backwards; for example, 40
				// arriving after 55 is dropped.
				if (newProgress > progress) {
					progress = newProgress;
					syncProgress.getDrawable().setLevel(progress);
					syncProgressText.setText(progress + "");
					Log.e(TAG, "progress = " + newProgress);
				}
			} else if (intent.getAction().equals(
					"com.mobile.chili.ACTION_DEVICE_CONNECTED")) {
				// Once connected, the connect spinner gives way to the level-driven sync image and
				// its number.
				showSyncProgress();
			}
		}
	};

	/**
	 * Returning true consumes the touch, so while MyApplication.syncing is set the switch, times
	 * and days cannot be changed or opened. Otherwise the view handles the touch normally.
	 */
	private android.view.View.OnTouchListener mOnTouchListener = new android.view.View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handle = false;
			if (MyApplication.syncing) {
				showToastIsSyncing();
				handle = true;
			}
			return handle;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_time_set_activity);
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		saveButton = (Button) findViewById(R.id.alarm_save_button);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		alarmStartLabel = (TextView) findViewById(R.id.alarm_sleep_start_time_label);
		alarmEndLabel = (TextView) findViewById(R.id.alarm_sleep_end_time_label);
		alarmTime1 = (TextView) findViewById(R.id.alarm_sleep_start_time);
		alarmTime2 = (TextView) findViewById(R.id.alarm_sleep_end_time);
		alarmSettingTextView = (TextView) findViewById(R.id.alarm_setting_warning);
		repeat1 = (ToggleButton) findViewById(R.id.toggleButton11);
		repeat2 = (ToggleButton) findViewById(R.id.toggleButton12);
		repeat3 = (ToggleButton) findViewById(R.id.toggleButton13);
		repeat4 = (ToggleButton) findViewById(R.id.toggleButton14);
		repeat5 = (ToggleButton) findViewById(R.id.toggleButton15);
		repeat6 = (ToggleButton) findViewById(R.id.toggleButton16);
		repeat7 = (ToggleButton) findViewById(R.id.toggleButton17);

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		alarmTime1.setOnClickListener(this);
		alarmTime2.setOnClickListener(this);
		mTimePicker = new TimePicker(this);
		mTimePicker.setIs24HourView(true);

		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		syncProgressText.setText(progress + "");

		for (int i = 0; i < 24; i++) {
			hourStrings[i] = mDecimalFormat.format(i);
		}

		for (int i = 0; i < 60; i++) {
			minuteStrings[i] = mDecimalFormat.format(i);
		}

		mAlarmItem1 = new AlarmItem();
		mAlarmItem2 = new AlarmItem();
		mTmpAlarmItem1 = new AlarmItem();
		mTmpAlarmItem2 = new AlarmItem();
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		// Each search stops at the first row with the matching id and type; any later duplicate is
		// ignored.
		for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
			AlarmItem alarmItem = mDeviceAlarm.list.get(i);
			if (alarmItem.mAid == SLEEP_START_ALARM_AID
					&& alarmItem.mType == SLEEP_ALARM_MODE) {
				mAlarmItem1 = alarmItem;
				mOption = ALARM_OPTION_UPDATE;
				break;
			}
		}

		for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
			AlarmItem alarmItem = mDeviceAlarm.list.get(i);
			if (alarmItem.mAid == SLEEP_END_ALARM_AID
					&& alarmItem.mType == SLEEP_ALARM_MODE) {
				mAlarmItem2 = alarmItem;
				mOption = ALARM_OPTION_UPDATE;
				break;
			}
		}

		if (mDeviceAlarm != null) {
			mDeviceAlarm.close();
		}

		// Times show as HH:mm with two-digit fields; for example, hour 7 and minute 5 give
		// "07:05".
		alarmTime1.setText(mDecimalFormat.format(mAlarmItem1.mStartH) + ":"
				+ mDecimalFormat.format(mAlarmItem1.mStartM));
		alarmTime2.setText(mDecimalFormat.format(mAlarmItem2.mStartH) + ":"
				+ mDecimalFormat.format(mAlarmItem2.mStartM));

		// The switch and the enabled look follow only the start alarm's mState; the end alarm
		// takes the same state at the next getCurrentState. changeTextColor is called directly
		// because the change listener is attached only later.
		if (mAlarmItem1.mState == 1) {
			alarmOnOff.setChecked(true);
			changeTextColor(true);
		} else {
			alarmOnOff.setChecked(false);
			changeTextColor(false);
		}

		// The days are restored before an unsent alarm below is read back from the screen.
		// Bit 7 is never read back here. It only follows from the day bits when getCurrentState
		// rebuilds the mask.
		repeat1.setChecked((mAlarmItem1.mRepeat & 0x1) != 0);
		repeat2.setChecked((mAlarmItem1.mRepeat & 0x40) != 0);
		repeat3.setChecked((mAlarmItem1.mRepeat & 0x20) != 0);
		repeat4.setChecked((mAlarmItem1.mRepeat & 0x10) != 0);
		repeat5.setChecked((mAlarmItem1.mRepeat & 0x8) != 0);
		repeat6.setChecked((mAlarmItem1.mRepeat & 0x4) != 0);
		repeat7.setChecked((mAlarmItem1.mRepeat & 0x2) != 0);

		// Nothing is pending when each alarm is either marked as written to the device or has _id
		// 0, so the warning is hidden.
		if ((mAlarmItem1.mSetToDevice == 1 || mAlarmItem1._id == 0)
				&& (mAlarmItem2.mSetToDevice == 1 || mAlarmItem2._id == 0)) {
			alarmSettingTextView.setVisibility(View.GONE);
		} else if (!MyApplication.syncing) {
			saveTheChangeInbackground();
			scanProgress.setVisibility(View.VISIBLE);
			connectProgress.setVisibility(View.GONE);
			alarmSettingTextView.setVisibility(View.VISIBLE);
		} else if (MyApplication.syncing
				&& MyApplication.runningCommand == 7) {
			if (MyApplication.deviceFound) {
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.VISIBLE);
			} else {
				scanProgress.setVisibility(View.VISIBLE);
				connectProgress.setVisibility(View.GONE);
			}
			alarmSettingTextView.setVisibility(View.VISIBLE);
		}

		alarmOnOff.setOnTouchListener(mOnTouchListener);
		alarmTime1.setOnTouchListener(mOnTouchListener);
		alarmTime2.setOnTouchListener(mOnTouchListener);
		repeat1.setOnTouchListener(mOnTouchListener);
		repeat2.setOnTouchListener(mOnTouchListener);
		repeat3.setOnTouchListener(mOnTouchListener);
		repeat4.setOnTouchListener(mOnTouchListener);
		repeat5.setOnTouchListener(mOnTouchListener);
		repeat6.setOnTouchListener(mOnTouchListener);
		repeat7.setOnTouchListener(mOnTouchListener);

		alarmOnOff.setOnCheckedChangeListener(this);
		// Snapshots are taken last, so they include any mRepeat and mState that the background
		// re-send above rebuilt from the screen.
		storeToTmp(mTmpAlarmItem1, mAlarmItem1);
		storeToTmp(mTmpAlarmItem2, mAlarmItem2);
		initTimeSelect();

		mTimePicker1Dialog = new Dialog(this, R.style.DialogThrans);
		mTimePicker1Dialog.setContentView(mTimeLayout1);
		WindowManager.LayoutParams dialog1Params = mTimePicker1Dialog
				.getWindow().getAttributes();
		// Each time dialog spans the screen width less 60 pixels.
		dialog1Params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePicker1Dialog.getWindow().setAttributes(dialog1Params);

		mTimePicker2Dialog = new Dialog(this, R.style.DialogThrans);
		mTimePicker2Dialog.setContentView(mTimeLayout2);
		WindowManager.LayoutParams dialog2Params = mTimePicker2Dialog
				.getWindow().getAttributes();
		dialog2Params.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePicker2Dialog.getWindow().setAttributes(dialog2Params);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so mDynamicReceiver is live only while the
		// screen is in front.
		unregisterReceiver(mDynamicReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerDynamicReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// A binding is released only if a sync is still bound; syncProgressReceiver is
			// unregistered only if a save registered it.
			if (mSyncBackgroundService != null) {
				unbindService(bgSyncServiceConnection);
			}
			if (receiverRegisted) {
				unregisterReceiver(syncProgressReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only on broadcasts whose command extra is 7, the command this screen passes for alarm
	 * writes, and updates the spinners and the warning text.
	 */
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			Bundle mBundle = intent.getExtras();
			if (mBundle.getInt("command") == 7) {
				if (intent.getAction()
						.equals("com.mobile.chili.ACTION_DEVICE_FOUND")) {
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.VISIBLE);
				} else if (intent.getAction().equals(
						"com.mobile.chili.ACTION_DEVICE_NOT_FOUND")) {
					// When the device is not found, the warning switches to the save-failed text
					// and a dialog opens with REQUEST_SET_TO_DEVICE as its request code.
					alarmSettingTextView.setText(getResources().getString(
							R.string.alarm_chang_save_fail));
					Utils.showDeviceNotFoundDialog(SleepTimeSetActivity.this,
							REQUEST_SET_TO_DEVICE);
				} else if (intent.getAction().equals(
						"com.mobile.chili.ACTION_SET_ALARM_SUCCESS")) {

				} else if (intent.getAction()
						.equals("com.mobile.chili.ACTION_SYNC_END")) {
					// Both spinners stop either way; only a successful end hides the pending
					// warning.
					boolean setResult = mBundle.getBoolean("result");
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					if (setResult) {
						alarmSettingTextView.setVisibility(View.GONE);
					}

				} else if (intent.getAction().equals(
						"com.mobile.chili.ACTION_DEVICE_CONNECT_TIMEOUT")) {
					alarmSettingTextView.setText(getResources().getString(
							R.string.alarm_chang_save_fail));
					Utils.showConnectTimeoutDialog(SleepTimeSetActivity.this);
				}
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.alarm_back_button:
			// Leaving saves in the background only when the screen differs from the snapshots;
			// finish runs either way.
			if (!backKeyTouched) {
				backKeyTouched = true;
				if (checkIfChanged()) {
					saveTheChangeInbackground();
				}
			}
			finish();
			break;
		case R.id.alarm_save_button:
			if (!MyApplication.syncing) {
				if (!receiverRegisted) {
					registerSyncReceiver();
				}
				// getCurrentState copies the switch and the days into both items before they are
				// sent; the times are already in them from the time dialogs.
				getCurrentState();
				// Without Bluetooth LE the alarm write is not tried; only a warning dialog is
				// shown.
				if (!getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					new AlertDialog.Builder(this)
							.setMessage(R.string.alarm_ble_not_supported_warning)
							.setPositiveButton(R.string.dialog_confirm_text,
									null).show();
				} else {
					tryToSetAlarm();
				}
			} else {
				// The toast text is formatted with MyApplication.mProgress, the progress of the
				// sync already running.
				String msgString = getString(R.string.toast_message_syncing);
				msgString = String.format(msgString, MyApplication.mProgress);
				Utils.showToast(this, msgString);
			}
			break;
		// Both dialog layouts reuse the same ok and cancel ids, so the dialog that is showing
		// decides which alarm is affected; the start dialog is checked first.
		case R.id.textview_dialog_cancel2:
			try {
				if (mTimePicker1Dialog.isShowing()) {
					this.mTimePicker1Dialog.dismiss();
				} else if (mTimePicker2Dialog.isShowing()) {
					mTimePicker2Dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textview_dialog_ok2:
			try {
				if (mTimePicker1Dialog.isShowing()) {
					int hourIndex = mHourWheelView1.getCurrentItem();
					int minuteIndex = mMinuteWheelView1.getCurrentItem();

					// The wheel index maps to its label and back to a number; for example, index 7
					// gives "07", which parses to 7. The item changes at once, but nothing is
					// stored until a save.
					mAlarmItem1.mStartH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem1.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem1.mStartH) + ":"
							+ mDecimalFormat.format(mAlarmItem1.mStartM);
					alarmTime1.setText(timeString);

					this.mTimePicker1Dialog.dismiss();

				} else if (mTimePicker2Dialog.isShowing()) {

					int hourIndex = mHourWheelView2.getCurrentItem();
					int minuteIndex = mMinuteWheelView2.getCurrentItem();

					mAlarmItem2.mStartH = Integer.parseInt(hourStrings[hourIndex]);
					mAlarmItem2.mStartM = Integer.parseInt(minuteStrings[minuteIndex]);
					String timeString = mDecimalFormat.format(mAlarmItem2.mStartH) + ":"
							+ mDecimalFormat.format(mAlarmItem2.mStartM);
					alarmTime2.setText(timeString);

					mTimePicker2Dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.alarm_sleep_start_time:
			// The wheels start at the item's current hour and minute; an out-of-range value is
			// caught and logged.
			setCurrentIndexs1();
			mTimePicker1Dialog.show();
			break;
		case R.id.alarm_sleep_end_time:
			setCurrentIndexs2();
			mTimePicker2Dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		switch (cb.getId()) {
		case R.id.alarm_on_off_checkBox1:
			// The switch only changes how the controls look here; the alarm state is read from it
			// later by getCurrentState.
			changeTextColor(isChecked);
			break;
		}
	}

	/**
	 * The switch itself is not in this list, so it stays usable while every other control follows
	 * it.
	 */
	private void changeTextColor(boolean on) {
		alarmLabel.setEnabled(on);
		alarmStartLabel.setEnabled(on);
		alarmEndLabel.setEnabled(on);
		alarmTime1.setEnabled(on);
		alarmTime2.setEnabled(on);
		repeat1.setEnabled(on);
		repeat2.setEnabled(on);
		repeat3.setEnabled(on);
		repeat4.setEnabled(on);
		repeat5.setEnabled(on);
		repeat6.setEnabled(on);
		repeat7.setEnabled(on);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "resultCode = " + resultCode);
		// After the user turns Bluetooth on, the save continues as if it had been on; a refusal
		// ends it with no message.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
			syncInBackground();
		}
		if (requestCode == REQUEST_SET_TO_DEVICE && resultCode == RESULT_OK) {
			// Result 0 stores both alarms and toasts whether that store worked; 1 toasts a
			// failure; a missing extra reads as -1 and does nothing.
			int result = data.getIntExtra("result", -1);
			if (result == 0) {
				if (saveToDataBase()) {
					Utils.showToast(this, getResources().getString(
							R.string.sync_to_device_success));
				} else {
					Utils.showToast(this, getResources().getString(
							R.string.sync_to_device_fail));
				}
			} else if (result == 1) {
				setAlarmFail();
			}
		}
	}

	private void setAlarmFail() {
		Utils.showToast(this, getString(R.string.sync_to_device_fail));
	}

	/**
	 * Either starts the sync at once or asks the system to enable Bluetooth, carrying on in
	 * onActivityResult under REQUEST_ENABLE_BT; the return value is always true.
	 */
	private boolean tryToSetAlarm() {
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			syncInBackground();
		} else {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		return true;
	}

	/**
	 * Hands command 7 and both alarms to the SyncDialog activity, whose outcome comes back under
	 * REQUEST_SET_TO_DEVICE.
	 */
	private void startSync() {
		Intent syncServiceIntent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 7);
		bundle.putSerializable("alarm1", mAlarmItem1);
		bundle.putSerializable("alarm2", mAlarmItem2);
		syncServiceIntent.putExtras(bundle);
		startActivityForResult(syncServiceIntent, REQUEST_SET_TO_DEVICE);
	}

	/**
	 * Loads the stored alarms, then writes the start alarm and then the end alarm; the end write
	 * is skipped if the start write fails, and true means both succeeded. The snapshots are
	 * refreshed whatever the outcome.
	 */
	private boolean saveToDataBase() {
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		boolean success = mDeviceAlarm.setAlarm(mAlarmItem1);
		if (success && mDeviceAlarm.setAlarm(mAlarmItem2)) {
			success = true;
		} else {
			success = false;
		}
		if (mDeviceAlarm != null) {
			mDeviceAlarm.close();
		}
		storeToTmp(mTmpAlarmItem1, mAlarmItem1);
		storeToTmp(mTmpAlarmItem2, mAlarmItem2);
		return success;
	}

	/**
	 * Rebuilds both items from the screen, giving them the same type, the ids 6 and 7, the same
	 * mOption, the same on/off state and the same repeat mask; the times are left as the dialogs
	 * set them.
	 */
	private boolean getCurrentState() {
		mAlarmItem1.mType = SLEEP_ALARM_MODE;
		mAlarmItem1.mAid = SLEEP_START_ALARM_AID;
		mAlarmItem1.mOption = mOption;
		mAlarmItem1.mState = alarmOnOff.isChecked() ? 1 : 0;

		mAlarmItem2.mType = SLEEP_ALARM_MODE;
		mAlarmItem2.mAid = SLEEP_END_ALARM_AID;
		mAlarmItem2.mOption = mOption;
		mAlarmItem2.mState = alarmOnOff.isChecked() ? 1 : 0;

		// Bits 6..0 hold the selected days; bit 7 is set when any day repeats.
		int repeat = 0;
		boolean isRepeat = false;
		// Index 0 starts false and becomes the any-day flag; indexes 1 to 7 hold repeat2 to
		// repeat7 and then repeat1, so entry i lands on bit 7 - i, matching the masks read in
		// onCreate.
		boolean[] repeats = { isRepeat, repeat2.isChecked(),
				repeat3.isChecked(), repeat4.isChecked(), repeat5.isChecked(),
				repeat6.isChecked(), repeat7.isChecked(), repeat1.isChecked() };
		for (int i = 1; i < repeats.length; i++) {
			if (repeats[i]) {
				repeats[0] = true;
				// For example, repeat2 (i = 1) adds 1 << 6 = 0x40 and repeat1 (i = 7) adds 1 << 0
				// = 0x1; with bit 7 added below, the mask is 0xC1 = 193. With no day checked the
				// mask stays 0.
				repeat += 1 << (8 - 1 - i);
			}
		}
		if (repeats[0]) {
			repeat += (1 << (8 - 1));
		}
		mAlarmItem1.mRepeat = repeat;
		mAlarmItem2.mRepeat = repeat;
		return true;
	}

	/**
	 * Builds two separate copies of the same wheel layout, one per dialog, each with its own
	 * adapters over the shared label arrays; the ok and cancel views of both route to onClick.
	 */
	private void initTimeSelect() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		mTimeLayout1 = (LinearLayout) mInflater.inflate(
				R.layout.alarm_time_select, null);
		mHourWheelView1 = (WheelView) mTimeLayout1.findViewById(R.id.hour_wheel);
		mMinuteWheelView1 = (WheelView) mTimeLayout1
				.findViewById(R.id.minute_wheel);
		mHourWheelView1.setAdapter(new ArrayWheelAdapter(hourStrings));
		mMinuteWheelView1.setAdapter(new ArrayWheelAdapter(minuteStrings));

		mTimeLayout2 = (LinearLayout) mInflater.inflate(
				R.layout.alarm_time_select, null);
		mHourWheelView2 = (WheelView) mTimeLayout2.findViewById(R.id.hour_wheel);
		mMinuteWheelView2 = (WheelView) mTimeLayout2
				.findViewById(R.id.minute_wheel);
		mHourWheelView2.setAdapter(new ArrayWheelAdapter(hourStrings));
		mMinuteWheelView2.setAdapter(new ArrayWheelAdapter(minuteStrings));

		mTextViewIntervelDialogOk1 = (TextView) mTimeLayout1
				.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel1 = (TextView) mTimeLayout1
				.findViewById(R.id.textview_dialog_cancel2);
		mTextViewIntervelDialogOk1.setOnClickListener(this);
		mTextViewIntervelDialogCancel1.setOnClickListener(this);

		mTextViewIntervelDialogOk2 = (TextView) mTimeLayout2
				.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel2 = (TextView) mTimeLayout2
				.findViewById(R.id.textview_dialog_cancel2);
		mTextViewIntervelDialogOk2.setOnClickListener(this);
		mTextViewIntervelDialogCancel2.setOnClickListener(this);
	}

	private void setCurrentIndexs1() {
		try {
			mHourWheelView1.setCurrentItem(mAlarmItem1.mStartH);
			mMinuteWheelView1.setCurrentItem(mAlarmItem1.mStartM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCurrentIndexs2() {
		try {
			mHourWheelView2.setCurrentItem(mAlarmItem2.mStartH);
			mMinuteWheelView2.setCurrentItem(mAlarmItem2.mStartM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies field by field into the first argument, so a snapshot never shares the working item;
	 * _id and mSetToDevice are not copied.
	 */
	private void storeToTmp(AlarmItem alarm1, AlarmItem alarm2) {
		alarm1.mAid = alarm2.mAid;
		alarm1.mStartH = alarm2.mStartH;
		alarm1.mStartM = alarm2.mStartM;
		alarm1.mEndH = alarm2.mEndH;
		alarm1.mEndM = alarm2.mEndM;
		alarm1.mInterval = alarm2.mInterval;
		alarm1.mRepeat = alarm2.mRepeat;
		alarm1.mOption = alarm2.mOption;
		alarm1.mState = alarm2.mState;
		alarm1.mType = alarm2.mType;
	}

	/**
	 * The same test as checkIfChanged without the negation: true when both items match their
	 * snapshots.
	 */
	private boolean checkIfSaved() {
		getCurrentState();
		boolean result = true;
		if (result && compare(mTmpAlarmItem1, mAlarmItem1)) {
			result = true;
		} else {
			result = false;
		}
		if (result && compare(mTmpAlarmItem2, mAlarmItem2)) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Equality covers start and end times, interval, repeat mask and state only; differences in
	 * id, type or option are ignored.
	 */
	private boolean compare(AlarmItem alarm1, AlarmItem alarm2) {
		if (alarm1.mStartH == alarm2.mStartH
				&& alarm1.mStartM == alarm2.mStartM
				&& alarm1.mEndH == alarm2.mEndH && alarm1.mEndM == alarm2.mEndM
				&& alarm1.mInterval == alarm2.mInterval
				&& alarm1.mRepeat == alarm2.mRepeat
				&& alarm1.mState == alarm2.mState) {
			return true;
		} else {
			Log.e(TAG, "compare false");
			return false;
		}
	}

	/**
	 * Follows the same path as the save button, but its syncing toast carries no progress value.
	 */
	private void saveTheChange() {
		if (!MyApplication.syncing) {
			if (!receiverRegisted) {
				registerSyncReceiver();
			}
			getCurrentState();
			if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				new AlertDialog.Builder(this)
						.setMessage(R.string.alarm_ble_not_supported_warning)
						.setPositiveButton(R.string.dialog_confirm_text, null)
						.show();
			} else {
				tryToSetAlarm();
			}
		} else {
			Utils.showToast(getApplicationContext(),
					getString(R.string.toast_message_syncing));
		}
	}

	private void registerSyncReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.mobile.chili.ACTION_SYNC_END");
		mFilter.addAction("com.mobile.chili.ACTION_SYNC_PROGRESS");
		mFilter.addAction("com.mobile.chili.ACTION_DEVICE_CONNECTED");
		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}

	/**
	 * Without a stored device serial, this opens SyncDialog with command 0 instead of writing the
	 * alarms, and not for a result, so nothing returns to onActivityResult. With a serial, binding
	 * continues in bgSyncServiceConnection.
	 */
	private void syncInBackground() {
		if (MyApplication.deviceSn == null
				|| MyApplication.deviceSn.equals("")) {
			Intent intentpair = new Intent(this, SyncDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
		} else {
			try {
				Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
				bindService(bgSyncServiceIntent, bgSyncServiceConnection,
						Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same command 7 and alarm1/alarm2 keys as the other alarm-write paths; a failure
	 * here is only logged, and the caller still calls startSync.
	 */
	private void setSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 7);
			bundle.putSerializable("alarm1", mAlarmItem1);
			bundle.putSerializable("alarm2", mAlarmItem2);
			extrasIntent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connect stage: the save button and the sync bar are hidden and the spinner is shown until
	 * ACTION_DEVICE_CONNECTED arrives.
	 */
	private void showConnectProgress() {
		saveButton.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}

	private void showSyncProgress() {
		saveButton.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}

	/**
	 * Shows the save button again, so that another save can be started.
	 */
	private void hideSyncProgress() {
		saveButton.setVisibility(View.VISIBLE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}

	@Override
	public void onBackPressed() {
		// The same guard and background save as the on-screen back button.
		if (!backKeyTouched) {
			backKeyTouched = true;
			if (checkIfChanged()) {
				saveTheChangeInbackground();
			}

		}
		super.onBackPressed();
	}

	/**
	 * Offers a choice between saving through saveTheChange and dropping the edits by finishing.
	 */
	private void showAlarmNotSaveDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.alarm_change_not_save_message))
				.setPositiveButton(getString(R.string.alarm_change_save),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								saveTheChange();
							}
						})
				.setNegativeButton(getString(R.string.alarm_change_giveup),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();
							}
						}).show();
	}

	/**
	 * True when either item differs from its snapshot; getCurrentState runs first, so the switch
	 * and days on screen are part of the test.
	 */
	private boolean checkIfChanged() {
		getCurrentState();
		boolean result = true;
		if (result && compare(mTmpAlarmItem1, mAlarmItem1)) {
			result = true;
		} else {
			result = false;
		}
		if (result && compare(mTmpAlarmItem2, mAlarmItem2)) {
			result = true;
		} else {
			result = false;
		}
		return result == false ? true : false;
	}

	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(this, msg);
	}

	/**
	 * Writes both items to the database with mSetToDevice 0, so the next onCreate sees them as
	 * pending, then broadcasts ACTION_WRITE_ALARM with command 7 once the database is closed.
	 */
	private void saveTheChangeInbackground() {
		getCurrentState();
		Intent setAlarmIntent = new Intent("com.mobile.chili.ACTION_WRITE_ALARM");
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 7);
		mBundle.putSerializable("alarm1", mAlarmItem1);
		mBundle.putSerializable("alarm2", mAlarmItem2);
		setAlarmIntent.putExtras(mBundle);
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		mAlarmItem1.mSetToDevice = 0;
		mAlarmItem2.mSetToDevice = 0;
		mDeviceAlarm.setAlarm(mAlarmItem1);
		mDeviceAlarm.setAlarm(mAlarmItem2);
		mDeviceAlarm.close();
		sendBroadcast(setAlarmIntent);
	}

	/**
	 * mDynamicReceiver also filters these actions by command 7. ACTION_SYNC_END is in
	 * syncProgressReceiver's filter too, so both receive it once a save has registered that
	 * receiver.
	 */
	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.mobile.chili.ACTION_DEVICE_FOUND");
		mFilter.addAction("com.mobile.chili.ACTION_DEVICE_NOT_FOUND");
		mFilter.addAction("com.mobile.chili.ACTION_DEVICE_CONNECT_TIMEOUT");
		mFilter.addAction("com.mobile.chili.ACTION_SYNC_END");
		mFilter.addAction("com.mobile.chili.ACTION_SET_ALARM_SUCCESS");
		registerReceiver(mDynamicReceiver, mFilter);
	}
}
