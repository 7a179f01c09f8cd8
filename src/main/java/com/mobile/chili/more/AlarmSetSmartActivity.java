/*
 * Edits the single smart alarm record (aid 4, type 4) and sends it to a wearable device. onCreate
 * loads the stored record, shows it on the screen, and keeps a snapshot copy that later edits are
 * compared against. The save button reads the widgets back into mAlarmItem and binds
 * SyncBackground, whose broadcasts drive the progress views and, on success, write the record to
 * the database. Leaving with unsaved edits instead stores the record and broadcasts
 * ACTION_WRITE_ALARM, and mDynamicReceiver then shows how that write goes. While
 * MyApplication.syncing is set, touches on the alarm widgets are swallowed and a toast is shown
 * instead.
 */
package com.mobile.chili.more;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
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
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ArrayWheelAdapter;
import com.mobile.chili.view.SyncDialog;
import com.mobile.chili.view.WheelView;

import java.text.DecimalFormat;

/**
 * Acts as its own click listener for the page buttons and both dialogs, and as its own
 * checked-change listener for the two checkboxes.
 */
@SuppressLint("NewApi")
public class AlarmSetSmartActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	protected static final String TAG = AlarmSetSmartActivity.class
			.getSimpleName();
	/**
	 * This value and SMART_ALARM_MODE together pick out the smart alarm among the stored alarms,
	 * and getCurrentState stamps both onto the record before every send.
	 */
	private static final int SMART_ALARM_AID = 4;
	private static final int SMART_ALARM_MODE = 4;
	private static final int ALARM_OPTION_INSERT = 0;
	private static final int ALARM_OPTION_UPDATE = 1;
	@SuppressWarnings("unused")
	private static final int ALARM_OPTION_DELETE = 2;
	/**
	 * Set by the first back press or back-button click, so that a second one cannot start a second
	 * background save.
	 */
	private boolean backKeyTouched = false;
	private CheckBox alarmOnOff;
	private TextView alarmLabel;
	private TextView alarmTime;
	private TextView intervelLabel;
	private TextView intervel;
	private TextView punctuallyLabel;
	private CheckBox punctuallyOnOff;
	private ImageView backButton;
	private Button saveButton;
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
	private TextView alarmSettingTextView;
	// alarm time selection
	private Dialog mTimePickerDialog;
	private LinearLayout mTimeLayout;
	private TimePicker mTimePicker;
	/**
	 * Working record that the widgets and dialogs edit, and that is serialized into every sync
	 * command as "alarm1".
	 */
	private AlarmItem mAlarmItem;
	/**
	 * Snapshot of the last loaded or saved state. compare checks it against mAlarmItem to decide
	 * whether anything has changed.
	 */
	private AlarmItem mTmpAlarmItem;
	/**
	 * Highest sync progress shown so far. It only rises during a sync and is reset to 0 when the
	 * sync ends.
	 */
	private int progress;

	// wheel view selection
	private Dialog intervelSelectDialog;
	private LinearLayout mIntervelLayout;
	private WheelView mIntervelrWheelView;
	private TextView mTextViewIntervelDialogOk;
	private TextView mTextViewIntervelDialogCancel;
	private TextView mTextViewIntervelDialogOk2;
	private TextView mTextViewIntervelDialogCancel2;
	/**
	 * Parallel arrays: intervelValue[i] is the interval stored in the record and
	 * intervelStrings[i] is its label. onCreate replaces both with resource arrays, so their
	 * length follows the resources.
	 */
	private int intervelValue[] = new int[4];
	private String intervelStrings[] = new String[4];
	/**
	 * Two-digit labels for the hour and minute wheels. A wheel index is also the numeric value, so
	 * index 7 shows "07" and parses back to 7.
	 */
	private String hourStrings[] = new String[24];
	private String minuteStrings[] = new String[60];

	private static final int REQUEST_ENABLE_BT = 1;
	private static final int REQUEST_SET_TO_DEVICE = 2;
	private static final int REQUEST_ENABLE_BT_MAIN = 3;
	/**
	 * Copied into mAlarmItem.mOption by getCurrentState each time the widgets are read back.
	 */
	private int mOption = ALARM_OPTION_UPDATE;
	private WheelView mHourWheelView;
	private WheelView mMinuteWheelView;
	/**
	 * Non-null only between onServiceConnected and the sync-end broadcast. onDestroy relies on
	 * this to decide whether to unbind.
	 */
	private SyncBackground mSyncBackgroundService;
	private boolean bleSupport = false;
	/**
	 * Zero-pads to at least two digits, e.g. 5 becomes "05", so times show as "07:05".
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");

	/**
	 * The order matters here. The record is loaded, the widgets are filled, and the receiver is
	 * registered before any background resend starts. The interval default is applied before the
	 * snapshot is taken, and the dialogs are built last because they need the wheel label arrays.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_set_smart);

		// find view
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		saveButton = (Button) findViewById(R.id.alarm_save_button);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		alarmTime = (TextView) findViewById(R.id.alarm_time1);

		intervelLabel = (TextView) findViewById(R.id.alarm_smart_intervel_label);
		intervel = (TextView) findViewById(R.id.alarm_smart_intervel);
		punctuallyLabel = (TextView) findViewById(R.id.alarm_on_punctually_label);
		punctuallyOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox2);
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
		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		syncProgressText.setText(progress + "");
		alarmTime.setOnClickListener(this);
		intervel.setOnClickListener(this);
		// Checked once here and reused by the resend test below and in saveTheChangeInbackground.
		bleSupport = this.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
		// time picker
		mTimePicker = new TimePicker(this);
		mTimePicker.setIs24HourView(true);

		// set item
		mAlarmItem = new AlarmItem();
		mTmpAlarmItem = new AlarmItem();
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		// Takes the first stored alarm whose aid and type are both 4 and stops there.
		for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
			AlarmItem alarmItem = mDeviceAlarm.list.get(i);
			if ((alarmItem.mAid == SMART_ALARM_AID)
					&& (alarmItem.mType == SMART_ALARM_MODE)) {
				mAlarmItem = alarmItem;
				mOption = ALARM_OPTION_UPDATE;

				break;
			}
		}
		mDeviceAlarm.close();

		// alarm time init
		alarmTime.setText(mDecimalFormat.format(mAlarmItem.mStartH) + ":"
				+ mDecimalFormat.format(mAlarmItem.mStartM));
		// Keeps the unused TimePicker in step with the loaded start time; the wheels are
		// positioned separately in setCurrentIndexs.
		mTimePicker.setCurrentHour(mAlarmItem.mStartH);
		mTimePicker.setCurrentMinute(mAlarmItem.mStartM);
		// A state of 1 means the alarm is on; any other value shows it as off and disables the
		// other controls through changeTextColor.
		if (mAlarmItem.mState == 1) {
			alarmOnOff.setChecked(true);
			changeTextColor(true);
		} else {
			alarmOnOff.setChecked(false);
			changeTextColor(false);
		}
		// The punctual box is checked only when mEndM is 1 and the alarm is on. This overrides
		// what changeTextColor just set.
		if (mAlarmItem.mEndM == 1) {
			if (alarmOnOff.isChecked()) {
				punctuallyOnOff.setChecked(true);
			} else {
				punctuallyOnOff.setChecked(false);
			}

		} else {
			punctuallyOnOff.setChecked(false);
		}

		// The days are restored before the unsent alarm below is read back from the screen.
		repeat1.setChecked((mAlarmItem.mRepeat & 0x01) != 0);
		repeat2.setChecked((mAlarmItem.mRepeat & 0x40) != 0);
		repeat3.setChecked((mAlarmItem.mRepeat & 0x20) != 0);
		repeat4.setChecked((mAlarmItem.mRepeat & 0x10) != 0);
		repeat5.setChecked((mAlarmItem.mRepeat & 0x08) != 0);
		repeat6.setChecked((mAlarmItem.mRepeat & 0x04) != 0);
		repeat7.setChecked((mAlarmItem.mRepeat & 0x02) != 0);

		// Registered here and only removed in onDestroy, so a not-paired broadcast is handled even
		// while the screen is paused.
		registerStaticReceiver();
		// first setting init or not yet saved alarm sync
		if (mAlarmItem.mSetToDevice == 1 || mAlarmItem._id == 0) {// is setting to
																// device or
																// setting the
																// alarm first
																// time.
			alarmSettingTextView.setVisibility(View.GONE);
		} else {// alarm not yet written to the device.
			// Reached when the record has an _id but mSetToDevice is not 1. The record is re-sent
			// only if the chosen sync channel exists: preference value 0 needs BLE support, and 1
			// needs USB host support.
			boolean isOTGSupported = getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_USB_HOST);
			int mSyncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);

			if (((mSyncIoWay == 0) && bleSupport)
					|| ((mSyncIoWay == 1) && isOTGSupported)) {
				// With no sync running, a resend starts now and the scan spinner shows. If a sync
				// is already running, the views are only updated when its command is 7, the same
				// command this screen sends. They show connecting once a device has been found, or
				// scanning until then.
				if (!MyApplication.syncing) {
					saveTheChangeInbackground();
					scanProgress.setVisibility(View.VISIBLE);
					connectProgress.setVisibility(View.GONE);
					alarmSettingTextView.setVisibility(View.VISIBLE);
				} else {
					if (MyApplication.runningCommand == 7) {
						if (MyApplication.deviceFound) {
							scanProgress.setVisibility(View.GONE);
							connectProgress.setVisibility(View.VISIBLE);
						} else {
							scanProgress.setVisibility(View.VISIBLE);
							connectProgress.setVisibility(View.GONE);
						}
						alarmSettingTextView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Shared touch listener: while a sync runs it consumes the touch, so these widgets cannot
		// be toggled or opened.
		alarmOnOff.setOnTouchListener(mOnTouchListener);
		punctuallyOnOff.setOnTouchListener(mOnTouchListener);
		alarmTime.setOnTouchListener(mOnTouchListener);
		intervel.setOnTouchListener(mOnTouchListener);
		repeat1.setOnTouchListener(mOnTouchListener);
		repeat2.setOnTouchListener(mOnTouchListener);
		repeat3.setOnTouchListener(mOnTouchListener);
		repeat4.setOnTouchListener(mOnTouchListener);
		repeat5.setOnTouchListener(mOnTouchListener);
		repeat6.setOnTouchListener(mOnTouchListener);
		repeat7.setOnTouchListener(mOnTouchListener);

		// Added after the initial setChecked calls above, so loading the record does not run
		// onCheckedChanged.
		alarmOnOff.setOnCheckedChangeListener(this);
		punctuallyOnOff.setOnCheckedChangeListener(this);

		// wheel view values
		for (int i = 0; i < 24; i++) {
			hourStrings[i] = mDecimalFormat.format(i);
		}

		for (int i = 0; i < 60; i++) {
			minuteStrings[i] = mDecimalFormat.format(i);
		}

		// The hour and minute label arrays above must be filled before initTimeSelect builds the
		// wheel adapters.
		intervelValue = getResources().getIntArray(
				R.array.smart_alarm_intervel_values);
		intervelStrings = getResources().getStringArray(
				R.array.smart_alarm_intervel_strings);

		// default interval for a new alarm
		if (mAlarmItem.mInterval == 0 && mAlarmItem._id == 0) {
			// A brand-new record with no interval starts at 10. The label is shown only when the
			// interval equals one of the resource values, so an unknown value leaves the text
			// unchanged.
			mAlarmItem.mInterval = 10;
		}
		for (int i = 0; i < intervelValue.length; i++) {
			if (mAlarmItem.mInterval == intervelValue[i]) {
				intervel.setText(intervelStrings[i]);
				break;
			}
		}

		// Taken after the interval default is applied, so an untouched new alarm with interval 10
		// does not count as changed.
		storeToTmp(mTmpAlarmItem, mAlarmItem);
		initIntervelSelect();

		/**
		 * @ createDialog
		 */
		intervelSelectDialog = new Dialog(this, R.style.DialogThrans);
		// initIntervelSelect must already have inflated mIntervelLayout and bound the wheel
		// adapter.
		intervelSelectDialog.setContentView(mIntervelLayout);
		// set layout size
		ViewGroup.LayoutParams params = intervelSelectDialog.getWindow()
				.getAttributes();
		// Both dialogs are set to the screen width minus 60 pixels. On a 1080-pixel screen that
		// gives 1020.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		params.width = screenWidth - 60;
		intervelSelectDialog.getWindow().setAttributes(
				(android.view.WindowManager.LayoutParams) params);
		initTimeSelect();
		mTimePickerDialog = new Dialog(this, R.style.DialogThrans);
		mTimePickerDialog.setContentView(mTimeLayout);

		// set layout size
		ViewGroup.LayoutParams params2 = mTimePickerDialog.getWindow()
				.getAttributes();
		int screenWidth2 = getWindowManager().getDefaultDisplay().getWidth();
		params2.width = screenWidth2 - 60;
		mTimePickerDialog.getWindow().setAttributes(
				(android.view.WindowManager.LayoutParams) params2);
	}

	/**
	 * mDynamicReceiver is registered in onResume and removed here, so sync status only updates the
	 * views while the screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mDynamicReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerDynamicReceiver();
	}

	/**
	 * Any exception from unbinding or unregistering is caught and printed, so the rest of the
	 * cleanup still runs.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Sync end already unbinds and clears the field, which keeps this from unbinding a
			// second time.
			if (mSyncBackgroundService != null) {
				unbindService(bgSyncServiceConnection);
			}
			if (receiverRegisted) {
				unregisterReceiver(syncProgressReceiver);
			}
			unregisterReceiver(mStaticReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the page buttons and the OK and Cancel buttons of both selection dialogs, since they
	 * all register this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_dialog_cancel:
			/**
			 * @ cancel dialog
			 */
			try {
				intervelSelectDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textview_dialog_ok:
			try {
				/**
				 * @ update values
				 */
				int current = mIntervelrWheelView.getCurrentItem();
				// The wheel position indexes both parallel arrays. For example, position 1 stores
				// intervelValue[1] and shows intervelStrings[1].
				mAlarmItem.mInterval = intervelValue[current];
				intervel.setText(intervelStrings[current]);

				/**
				 * @ cancel dialog
				 */
				intervelSelectDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.alarm_back_button:
			// With edits pending, the background write starts before finish. If back was already
			// pressed, the screen just closes.
			if (!backKeyTouched) {
				backKeyTouched = true;
				if (checkIfChanged()) {
					saveTheChangeInbackground();
				}
			}
			finish();
			break;
		case R.id.alarm_save_button:
			// Refused with a progress toast while a sync runs. Otherwise the progress receiver is
			// registered once, the widgets are read into mAlarmItem, and the BLE feature is
			// checked before any send.
			if (!MyApplication.syncing) {
				if (!receiverRegisted) {
					registerSyncReceiver();
				}
				getCurrentState();
				if (!this.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					new AlertDialog.Builder(this)
							.setMessage(R.string.alarm_ble_not_supported_warning)
							.setPositiveButton(R.string.dialog_confirm_text,
									null).show();
					break;
				}
				tryToSetAlarm();
			} else {
				String msgString = getString(R.string.toast_message_syncing);
				msgString = String
						.format(msgString, MyApplication.mProgress);
				Utils.showToast(this, msgString);
			}

			break;
		case R.id.alarm_time1:
			if (!MyApplication.syncing) {
				// Positions the wheels at the current start time before the dialog opens, so
				// Cancel leaves the previous choice shown.
				setCurrentIndexs();
				mTimePickerDialog.show();
			} else {
				showToastIsSyncing();
			}
			break;
		case R.id.alarm_smart_intervel:
			if (!MyApplication.syncing) {
				intervelSelectDialog.show();
			} else {
				showToastIsSyncing();
			}
			break;
		case R.id.textview_dialog_cancel2:
			/**
			 * @ cancel dialog
			 */
			try {
				mTimePickerDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textview_dialog_ok2:
			try {
				/**
				 * @ update values
				 */
				int mCurrentHour = mHourWheelView.getCurrentItem();
				int mCurrentMinute = mMinuteWheelView.getCurrentItem();
				// Changes only mAlarmItem and the label. Nothing is saved until Save or back.
				mAlarmItem.mStartH = Integer.parseInt(hourStrings[mCurrentHour]);
				mAlarmItem.mStartM = Integer
						.parseInt(minuteStrings[mCurrentMinute]);
				String timeString = mDecimalFormat.format(mAlarmItem.mStartH)
						+ ":"
						+ mDecimalFormat.format(mAlarmItem.mStartM);

				// update view
				alarmTime.setText(timeString);

				/**
				 * @ cancel dialog
				 */
				mTimePickerDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The alarm box enables or disables every control and also sets the punctual box. The punctual
	 * box only changes whether its own label is enabled.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.alarm_on_off_checkBox1) {
			changeTextColor(isChecked);
		}

		if (buttonView.getId() == R.id.alarm_on_off_checkBox2) {
			if (buttonView.isChecked()) {
				punctuallyLabel.setEnabled(true);
			} else {
				punctuallyLabel.setEnabled(false);
			}
		}
	}

	/**
	 * Turning the alarm on checks the punctual box in both branches, and turning it off unchecks
	 * it. The label, time, interval, punctual and weekday controls then all take the same enabled
	 * state.
	 */
	private void changeTextColor(boolean on) {
		if (on) {
			if (mAlarmItem.mEndM == 1) {
				punctuallyOnOff.setChecked(true);
			} else {
				punctuallyOnOff.setChecked(true);
			}
		} else {
			punctuallyOnOff.setChecked(false);
		}
		alarmLabel.setEnabled(on);
		intervelLabel.setEnabled(on);
		alarmTime.setEnabled(on);
		intervel.setEnabled(on);
		punctuallyLabel.setEnabled(on);
		punctuallyOnOff.setEnabled(on);
		repeat1.setEnabled(on);
		repeat2.setEnabled(on);
		repeat3.setEnabled(on);
		repeat4.setEnabled(on);
		repeat5.setEnabled(on);
		repeat6.setEnabled(on);
		repeat7.setEnabled(on);
	}

	/**
	 * Handles three request codes: Bluetooth enabled for a save, Bluetooth enabled at
	 * SyncManager's request, and the result of the SyncDialog write.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "resultCode = " + resultCode);
		// After the user turns Bluetooth on from the save path, the pending send continues. If
		// they refuse, nothing more happens.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
			syncInBackground();
		}

		// The user's answer is passed back to SyncManager by broadcast. On refusal, the status
		// views are hidden because no write can go ahead.
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == Activity.RESULT_OK) {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			} else {
				sendBroadcast(new Intent(
						SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			}
		}

		if (requestCode == REQUEST_SET_TO_DEVICE
				&& resultCode == Activity.RESULT_OK) {
			// A "result" of 0 means the device accepted the alarm, so it is then saved locally. A
			// result of 1 shows the failure toast, and a missing or other value is ignored.
			int result = data.getIntExtra("result", -1);
			if (result == 0) {
				if (saveToDataBase()) {
					Toast.makeText(this, R.string.sync_to_device_success,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.sync_to_device_fail,
							Toast.LENGTH_SHORT).show();
				}
			} else if (result == 1) {
				setAlarmFail();
			}
		}
	}

	private void setAlarmFail() {
		Toast.makeText(this, R.string.sync_to_device_fail, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * With Bluetooth on, the service-based sync starts unless a sync is running. With it off, the
	 * system enable request opens, and onActivityResult resumes the send.
	 */
	private boolean tryToSetAlarm() {
		if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			if (!MyApplication.syncing) {
				syncInBackground();
			} else {
				Utils.showToast(getApplicationContext(), getResources()
						.getString(R.string.alarm_wait_update));
			}
		} else {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		return true;
	}

	/**
	 * Sends the alarm through the SyncDialog activity instead of the service. Its outcome comes
	 * back through REQUEST_SET_TO_DEVICE in onActivityResult.
	 */
	private void startSync() {
		Intent syncServiceIntent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 7);
		bundle.putSerializable("alarm1", mAlarmItem);
		syncServiceIntent.putExtras(bundle);
		startActivityForResult(syncServiceIntent, REQUEST_SET_TO_DEVICE);
	}

	/**
	 * Writes the record through DeviceAlarm and then refreshes the snapshot. The snapshot is
	 * refreshed even when the write fails, so that state then counts as unchanged.
	 */
	private boolean saveToDataBase() {
		/**
		 * save alarm to database
		 * */
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		boolean success = mDeviceAlarm.setAlarm(mAlarmItem);
		mDeviceAlarm.close();
		storeToTmp(mTmpAlarmItem, mAlarmItem);
		return success;
	}

	/**
	 * Copies the checkbox and weekday states into mAlarmItem and stamps the aid, type and option.
	 * The time and interval are already kept in mAlarmItem by the dialogs. It always returns true.
	 */
	private boolean getCurrentState() {
		mAlarmItem.mType = SMART_ALARM_MODE;
		mAlarmItem.mAid = SMART_ALARM_AID;
		mAlarmItem.mOption = mOption;
		mAlarmItem.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem.mEndM = punctuallyOnOff.isChecked() ? 1 : 0;
		int repeat = 0;
		// Slot 0 becomes the "any day" flag. Slots 1 to 7 hold buttons 2 to 7 and then button 1,
		// so slot n maps to bit 7-n, matching the masks read back in onCreate.
		boolean[] repeats = { false, repeat2.isChecked(),
				repeat3.isChecked(), repeat4.isChecked(),
				repeat5.isChecked(), repeat6.isChecked(),
				repeat7.isChecked(), repeat1.isChecked() };
		for (int loop = 1; loop < repeats.length; loop++) {
			if (repeats[loop]) {
				repeats[0] = true;
				repeat += (1 << (7 - loop));
			}
		}
		// Bit 7 is set whenever at least one day is chosen. For example, buttons 1 and 2 give 0x01
		// + 0x40 + 0x80 = 193, and no days give 0.
		if (repeats[0]) {
			repeat += (1 << 7);
		}
		mAlarmItem.mRepeat = repeat;
		return true;
	}

	/**
	 * @ add for wheel view
	 */
	private void initIntervelSelect() {
		// Inflated with the page root as parent, and the returned view is cast to LinearLayout
		// before it becomes the interval dialog's content.
		LayoutInflater mInflater = LayoutInflater.from(this);
		mIntervelLayout = (LinearLayout) mInflater.inflate(
				R.layout.alarm_intervel_select,
				(ViewGroup) findViewById(R.id.layout_root));
		mIntervelrWheelView = (WheelView) mIntervelLayout
				.findViewById(R.id.intervel_wheel);
		mTextViewIntervelDialogOk = (TextView) mIntervelLayout
				.findViewById(R.id.textview_dialog_ok);
		mTextViewIntervelDialogCancel = (TextView) mIntervelLayout
				.findViewById(R.id.textview_dialog_cancel);
		mIntervelrWheelView
				.setAdapter(new ArrayWheelAdapter<String>(intervelStrings));
		mTextViewIntervelDialogOk.setOnClickListener(this);
		mTextViewIntervelDialogCancel.setOnClickListener(this);
	}

	/**
	 * Builds the time dialog layout with no parent. Its OK and Cancel buttons are routed to
	 * onClick as textview_dialog_ok2 and textview_dialog_cancel2.
	 */
	private void initTimeSelect() {
		mTimeLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.alarm_time_select, null);
		mHourWheelView = (WheelView) mTimeLayout.findViewById(R.id.hour_wheel);
		mMinuteWheelView = (WheelView) mTimeLayout
				.findViewById(R.id.minute_wheel);
		mTextViewIntervelDialogOk2 = (TextView) mTimeLayout
				.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel2 = (TextView) mTimeLayout
				.findViewById(R.id.textview_dialog_cancel2);
		mHourWheelView.setAdapter(new ArrayWheelAdapter<String>(hourStrings));
		mMinuteWheelView.setAdapter(new ArrayWheelAdapter<String>(
				minuteStrings));
		mTextViewIntervelDialogOk2.setOnClickListener(this);
		mTextViewIntervelDialogCancel2.setOnClickListener(this);
	}

	/**
	 * Valid start times 0–23 and 0–59 map directly to wheel indexes. Exceptions from setting the
	 * wheels are caught and printed.
	 */
	private void setCurrentIndexs() {
		try {
			mHourWheelView.setCurrentItem(mAlarmItem.mStartH);
			mMinuteWheelView.setCurrentItem(mAlarmItem.mStartM);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @ for wheel view
	 * @param to
	 * @param from
	 */
	private void storeToTmp(AlarmItem to, AlarmItem from) {
		// Copies every field that compare reads, plus aid, option and type. The _id and
		// mSetToDevice fields are not copied.
		to.mAid = from.mAid;
		to.mStartH = from.mStartH;
		to.mStartM = from.mStartM;
		to.mEndH = from.mEndH;
		to.mEndM = from.mEndM;
		to.mInterval = from.mInterval;
		to.mRepeat = from.mRepeat;
		to.mOption = from.mOption;
		to.mState = from.mState;
		to.mType = from.mType;
	}

	/**
	 * Returns true when the widgets match the snapshot. It rereads the widgets into mAlarmItem
	 * first.
	 */
	private boolean checkIfSaved() {
		getCurrentState();
		boolean result = true;
		result = result && compare(mTmpAlarmItem, mAlarmItem);
		return result;
	}

	/**
	 * Compares start time, end fields, interval, repeat mask and state. Aid, type and option are
	 * ignored, so changing only those is not reported as a change.
	 */
	private boolean compare(AlarmItem a, AlarmItem b) {
		boolean result = true;
		if ((a.mStartH != b.mStartH) || (a.mStartM != b.mStartM)
				|| (a.mEndH != b.mEndH) || (a.mEndM != b.mEndM)
				|| (a.mInterval != b.mInterval) || (a.mRepeat != b.mRepeat)
				|| (a.mState != b.mState)) {
			result = false;
			Log.e(TAG, "compare false");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Same checks as the save button, but used from the unsaved-changes dialog. Its busy toast
	 * uses the message without formatting in the progress value.
	 */
	private void saveTheChange() {
		if (!MyApplication.syncing) {
			if (!receiverRegisted) {
				registerSyncReceiver();
			}
			getCurrentState();
			if (!this.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				new AlertDialog.Builder(this).setMessage(
						R.string.alarm_ble_not_supported_warning)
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

	/**
	 * Registered only after the first save attempt. It tracks the service sync started by
	 * syncInBackground.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
				try {
					hideSyncProgress();
					progress = 0;
					syncProgressText.setText(progress + "");

					if (mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}
					// The service is unbound before the result is read. Only a true result stores
					// the alarm locally; otherwise the failure toast is shown.
					boolean setResult = intent.getExtras().getBoolean("result");
					if (setResult) {
						if (saveToDataBase()) {
							Toast.makeText(AlarmSetSmartActivity.this,
									R.string.sync_to_device_success,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AlarmSetSmartActivity.this,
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
					SyncBackground.ACTION_SYNC_PROGRESS)) {
				int newProgress = intent.getExtras().getInt("VALUE");
				// Smaller or repeated values are ignored, so the bar never moves backwards. The
				// value also becomes the image drawable's level.
				if (newProgress > progress) {
					progress = newProgress;
					syncProgress.getDrawable().setLevel(progress);
					syncProgressText.setText(progress + "");
					Log.e(TAG, "progress = " + newProgress);
				}
			} else if (intent.getAction().equals(
					SyncBackground.ACTION_DEVICE_CONNECTED)) {
				showSyncProgress();
			}
		}
	};

	/**
	 * Keeps syncProgressReceiver from being registered twice and tells onDestroy whether to
	 * unregister it.
	 */
	private boolean receiverRegisted = false;

	private boolean syncing = false;

	/**
	 * The actions handled by syncProgressReceiver are device connected, progress and sync end.
	 */
	private void registerSyncReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}

	/**
	 * With no device serial number stored, SyncDialog is started with command 0 and the alarm is
	 * not sent. Otherwise the background service is bound, and sending starts once it connects.
	 */
	private void syncInBackground() {
		if ((MyApplication.deviceSn == null)
				|| (MyApplication.deviceSn.equals(""))) {
			Intent intentpair = new Intent(this, SyncDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
		} else {
			try {
				Intent bgSyncServiceIntent = new Intent(this,
						SyncBackground.class);
				bindService(bgSyncServiceIntent, bgSyncServiceConnection,
						Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On connect, the connecting spinner is shown, the command 7 intent carrying the alarm is
	 * handed to the service, and startSync runs. setSyncCommand must come first so the service
	 * knows what to send.
	 */
	private ServiceConnection bgSyncServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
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
	 * Builds the same command 7 bundle as the background write and SyncDialog paths. Any
	 * exception, such as the service being null, is caught and printed.
	 */
	private void setSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 7);
			bundle.putSerializable("alarm1", mAlarmItem);
			extrasIntent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides the save button so no second send can start while connecting, and shows only the
	 * connect spinner.
	 */
	private void showConnectProgress() {
		saveButton.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}

	/**
	 * Shown on the device-connected broadcast. The progress drawable and its number replace the
	 * connect spinner.
	 */
	private void showSyncProgress() {
		saveButton.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}

	/**
	 * Restores the save button once the service sync ends, whether it succeeded or failed.
	 */
	private void hideSyncProgress() {
		saveButton.setVisibility(View.VISIBLE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}

	/**
	 * Same once-only guard as the on-screen back button. The background write is only started when
	 * checkIfChanged finds a difference.
	 */
	@Override
	public void onBackPressed() {
		if (!backKeyTouched) {
			backKeyTouched = true;
			if (checkIfChanged()) {
				saveTheChangeInbackground();
			}
		}
		super.onBackPressed();
	}

	/**
	 * Save sends the alarm through saveTheChange, and give up closes the screen without saving.
	 */
	private void showAlarmNotSaveDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.alarm_change_not_save_message))
				.setPositiveButton(getString(R.string.alarm_change_save),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								saveTheChange();
							}

						})
				.setNegativeButton(getString(R.string.alarm_change_giveup),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}

						}).show();
	}

	/**
	 * Returns the opposite of compare, so true means at least one compared field differs from the
	 * snapshot.
	 */
	private boolean checkIfChanged() {
		boolean result = false;
		getCurrentState();
		result = true;
		result = result && compare(mTmpAlarmItem, mAlarmItem);
		result = !result;
		return result;
	}

	/**
	 * Returning true consumes the event, so the widget never sees the touch while
	 * MyApplication.syncing is set.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean doIntercept = false;
			if (MyApplication.syncing) {
				showToastIsSyncing();
				doIntercept = true;
			}
			return doIntercept;
		}
	};

	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(this, msg);
	}

	/**
	 * The widgets are read first so the broadcast carries the current edits. The broadcast is sent
	 * even when no channel is available, but the record is only stored when one is.
	 */
	private void saveTheChangeInbackground() {
		getCurrentState();
		Intent setAlarmIntent = new Intent(SyncManager.ACTION_WRITE_ALARM);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 7);
		mBundle.putSerializable("alarm1", mAlarmItem);
		setAlarmIntent.putExtras(mBundle);
		int mSyncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		boolean isOTGSupported = this.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_USB_HOST);
		if (((mSyncIoWay == 0) && bleSupport)
				|| ((mSyncIoWay == 1) && isOTGSupported)) {
			DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
			mDeviceAlarm.getAlarm();
			// The record is stored marked as not yet on the device. The next onCreate treats it as
			// pending and sends it again.
			mAlarmItem.mSetToDevice = 0;
			mDeviceAlarm.setAlarm(mAlarmItem);
			mDeviceAlarm.close();
		}
		sendBroadcast(setAlarmIntent);
	}

	/**
	 * Covers the broadcasts from the ACTION_WRITE_ALARM path: found, not found, timeout, end,
	 * success, bonding problems and a request to enable Bluetooth.
	 */
	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncManager.ACTION_SET_ALARM_SUCCESS);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
		registerReceiver(mDynamicReceiver, mFilter);
	}

	/**
	 * Ignores any broadcast whose "command" extra is not 7, so status from other sync commands
	 * does not change this screen.
	 */
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			if (mBundle.getInt("command") == 7) {
				if (intent.getAction()
						.equals(SyncManager.ACTION_DEVICE_FOUND)) {
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.VISIBLE);
				} else if (intent.getAction().equals(
						SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
					alarmSettingTextView
							.setText(getResources().getString(
									R.string.alarm_chang_save_fail));
					Utils.showDeviceNotFoundDialog(AlarmSetSmartActivity.this,
							2);
				} else if (intent.getAction().equals(
						SyncManager.ACTION_SET_ALARM_SUCCESS)) {
					// nothing to do here
				} else if (intent.getAction().equals(
						SyncBackground.ACTION_SYNC_END)) {
					// Sync end hides both spinners. Success hides the warning text; failure
					// replaces it with the save-failed message but leaves it visible.
					boolean setResult = mBundle.getBoolean("result");
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					if (setResult) {
						alarmSettingTextView.setVisibility(View.GONE);
					} else {
						alarmSettingTextView
								.setText(getResources().getString(
										R.string.alarm_chang_save_fail));
					}
				} else if (intent.getAction().equals(
						SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)) {
					alarmSettingTextView
							.setText(getResources().getString(
									R.string.alarm_chang_save_fail));
					Utils.showConnectTimeoutDialog(AlarmSetSmartActivity.this);
				} else if (intent.getAction().equals(
						SyncManager.ACTION_BONDED_BY_OTHERS)) {
					alarmSettingTextView.setVisibility(View.GONE);
					Utils.showDeviceBondedByOthersDialog(AlarmSetSmartActivity.this);
				} else if (intent.getAction().equals(
						SyncManager.ACTION_DEVICE_NOT_BOND)) {
					Utils.showDeviceNotBondedDialog(AlarmSetSmartActivity.this);
				} else if (intent.getAction().equals(
						SyncManager.ACTION_REQUEST_ENABLE_BT)) {
					// Its answer comes back in onActivityResult under REQUEST_ENABLE_BT_MAIN and
					// is relayed to SyncManager there.
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent,
							REQUEST_ENABLE_BT_MAIN);
				}
			}
		}
	};

	/**
	 * Listens for one action only, device not paired, for the whole life of the activity.
	 */
	private void registerStaticReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		registerReceiver(mStaticReceiver, mFilter);
	}

	/**
	 * A not-paired device means no write can go ahead, so the scan and connect spinners and the
	 * status text are all hidden.
	 */
	private BroadcastReceiver mStaticReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_PAIRED)) {
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			}
		}
	};

}
