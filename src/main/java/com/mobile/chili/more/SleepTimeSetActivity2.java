/*
 * Shows and edits seven sleep-time windows kept as alarm records, one per slot with a fixed aid
 * and repeat bit, and pushes them to the wristband over Bluetooth LE. onCreate loads the records
 * from DeviceAlarm, fills in defaults and keeps a snapshot copy of each. Edits come back from
 * SleepTimePickerActivity and go into the live items. Leaving the screen compares live items with
 * the snapshots and, on any difference, saves to the database and broadcasts a write-alarm command
 * (7). Two broadcast receivers then update the scan, connect and warning views as the sync runs.
 */
package com.mobile.chili.more;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.database.model.DeviceAlarm;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.Utils;

import java.text.DecimalFormat;

/**
 * Holds two parallel sets of seven AlarmItem objects: the live values being edited and the
 * snapshot values taken at load time. The activity also listens for sync-progress broadcasts.
 */
public class SleepTimeSetActivity2 extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {

	protected static final String TAG = SleepTimeSetActivity2.class
			.getSimpleName();

	/**
	 * Request codes 1 to 7 also serve as slot numbers. startTimePicker sends the code as the
	 * request code, and onActivityResult uses it to pick which live item receives the picker's
	 * result.
	 */
	private final int EDIT_REQUEST_1 = 1;
	private final int EDIT_REQUEST_2 = 2;
	private final int EDIT_REQUEST_3 = 3;
	private final int EDIT_REQUEST_4 = 4;
	private final int EDIT_REQUEST_5 = 5;
	private final int EDIT_REQUEST_6 = 6;
	private final int EDIT_REQUEST_7 = 7;
	private final int REQUEST_ENABLE_BT = 8;
	private final int REQUEST_SET_TO_DEVICE = 9;

	/**
	 * Request code for the system enable-Bluetooth prompt, started from mDynamicReceiver;
	 * onActivityResult turns its result into an agree or refuse broadcast.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 10;

	private TextView mTextViewTitle;
	private ImageView backButton;

	private CheckBox alarmOnOff;
	private TextView alarmLabel;

	private TextView sleepDayLabel1;
	private TextView sleepDayLabel2;
	private TextView sleepDayLabel3;
	private TextView sleepDayLabel4;
	private TextView sleepDayLabel5;
	private TextView sleepDayLabel6;
	private TextView sleepDayLabel7;

	private TextView sleepDayContent1;
	private TextView sleepDayContent2;
	private TextView sleepDayContent3;
	private TextView sleepDayContent4;
	private TextView sleepDayContent5;
	private TextView sleepDayContent6;
	private TextView sleepDayContent7;

	private Button sleepDayEditButton1;
	private Button sleepDayEditButton2;
	private Button sleepDayEditButton3;
	private Button sleepDayEditButton4;
	private Button sleepDayEditButton5;
	private Button sleepDayEditButton6;
	private Button sleepDayEditButton7;

	/** 指示用户是否已经回退到前一个界面，避免重复保存 */
	private boolean backKeyTouched = false;

	/** 当前手机是否支持低功耗蓝牙 */
	private boolean bleSupport = false;

	/**
	 * Warning line saying the alarm change is not yet on the device. It is hidden when every slot
	 * is synced or the sync ends successfully, and its text becomes the save-fail string on
	 * not-found or timeout.
	 */
	private TextView alarmSettingTextView;

	/** 搜索中进度图标 */
	private ProgressBar scanProgress;
	/** 正在连接中进度图标 */
	private ProgressBar connectProgress;
	/** 同步中进度图标 */
	private ImageView syncProgress;
	/** 同步中进度百分比 */
	private TextView syncProgressText;

	/**
	 * Never assigned in the code here, so initViews shows its default 0 in syncProgressText.
	 */
	private int progress;

	/**
	 * Live slot values that the picker results overwrite and that get saved. Slot 1 matches aid
	 * 0x11, and slots 2 to 7 match aids 0x0b to 0x10, all with type 0x05.
	 */
	private AlarmItem mAlarmItem1;
	private AlarmItem mAlarmItem2;
	private AlarmItem mAlarmItem3;
	private AlarmItem mAlarmItem4;
	private AlarmItem mAlarmItem5;
	private AlarmItem mAlarmItem6;
	private AlarmItem mAlarmItem7;

	private static final int IDLE_ALARM_MODE = 0x5;

	/**
	 * Snapshots filled by storeToTmp right after loading. checkIfChanged compares the live items
	 * against them to decide whether a save is needed.
	 */
	private AlarmItem mTmpAlarmItem1;
	private AlarmItem mTmpAlarmItem2;
	private AlarmItem mTmpAlarmItem3;
	private AlarmItem mTmpAlarmItem4;
	private AlarmItem mTmpAlarmItem5;
	private AlarmItem mTmpAlarmItem6;
	private AlarmItem mTmpAlarmItem7;

	/** 闹钟操作 */
	/* 0x00：插入闹钟，0x01：更新闹钟，0x02：删除闹钟 */
	private static final int ALARM_OPTION_INSERT = 0x00;
	private static final int ALARM_OPTION_UPDATE = 0x01;
	private static final int ALARM_OPTION_DELETE = 0x02;

	/**
	 * Pads each hour and minute to two digits, so 7 becomes "07" and 23 stays "23".
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound before initAlarms and refreshAlarms, because refreshAlarms writes
		// into the content TextViews.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_time_set_activity_2);
		initViews();

		initAlarms();
		refreshAlarms();

		bleSupport = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);

		// Sets the checkbox from slot 1 only. For a never-saved slot (_id 0), ifDefaultTime has
		// already set mState to 1, so the second branch also shows the switch as on.
		if (mAlarmItem1.mState == 1) {
			alarmOnOff.setChecked(true);
			changeTextColor(true);

		} else if (mAlarmItem1._id == 0) { // 如果从未设置过，默认设置为开启
			mAlarmItem1.mState = 1;
			alarmOnOff.setChecked(true);
			changeTextColor(true);
		} else { // 当前为关闭状态
			alarmOnOff.setChecked(false);
			changeTextColor(false);

		}

		// The static receiver stays registered until onDestroy, so not-paired and read-success
		// broadcasts are handled even while the activity is paused.
		registerStaticReceiver();

		// Each slot counts as settled if it is flagged as written to the device or has never been
		// saved. Only when all seven qualify is the warning hidden and the rest of setup skipped.
		// A single saved slot with mSetToDevice 0 falls through to the resend logic below.
		if (mAlarmItem1.mSetToDevice == 1 || mAlarmItem1._id == 0) {
			if (mAlarmItem2.mSetToDevice == 1 || mAlarmItem2._id == 0) {
				if (mAlarmItem3.mSetToDevice == 1 || mAlarmItem3._id == 0) {
					if (mAlarmItem4.mSetToDevice == 1 || mAlarmItem4._id == 0) {
						if (mAlarmItem5.mSetToDevice == 1
								|| mAlarmItem5._id == 0) {
							if (mAlarmItem6.mSetToDevice == 1
									|| mAlarmItem6._id == 0) {
								if (mAlarmItem7.mSetToDevice == 1
										|| mAlarmItem7._id == 0) {
									alarmSettingTextView.setVisibility(View.GONE);
									return;
								}
							}
						}
					}
				}
			}
		}

		if (!bleSupport) { // 不支持低功耗蓝牙时不做处理
			return;
		}

		// With no sync running, the pending values are saved and broadcast again right away and
		// the scan spinner is shown. If a sync is running and its command is 7, the views instead
		// mirror its current stage. Any other running command leaves the views as they are.
		if (!MyApplication.syncing) {

			saveTheChangeInbackground();

			scanProgress.setVisibility(View.VISIBLE);
			connectProgress.setVisibility(View.GONE);
			alarmSettingTextView.setVisibility(View.VISIBLE);

		} else if (MyApplication.runningCommand == 7) {
			// 如果当前正在进行指令为WRITE_ALARM，则显示正确的状态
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



	/**
	 * Paired with registerStaticReceiver in onCreate. The unregister sits in a try block, so a
	 * failure there is only printed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			unregisterReceiver(mStaticReceiver);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Balances registerDynamicReceiver in onResume, so sync-progress broadcasts reach this screen
	 * only while it is in the foreground.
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

	private void initViews() {
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		backButton = (ImageView) findViewById(R.id.textview_left);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		sleepDayLabel1 = (TextView) findViewById(R.id.sleep_day_label_1);

		sleepDayLabel2 = (TextView) findViewById(R.id.sleep_day_label_2);
		sleepDayLabel3 = (TextView) findViewById(R.id.sleep_day_label_3);
		sleepDayLabel4 = (TextView) findViewById(R.id.sleep_day_label_4);
		sleepDayLabel5 = (TextView) findViewById(R.id.sleep_day_label_5);
		sleepDayLabel6 = (TextView) findViewById(R.id.sleep_day_label_6);
		sleepDayLabel7 = (TextView) findViewById(R.id.sleep_day_label_7);

		sleepDayContent1 = (TextView) findViewById(R.id.sleep_day_content_1);
		sleepDayContent2 = (TextView) findViewById(R.id.sleep_day_content_2);
		sleepDayContent3 = (TextView) findViewById(R.id.sleep_day_content_3);
		sleepDayContent4 = (TextView) findViewById(R.id.sleep_day_content_4);
		sleepDayContent5 = (TextView) findViewById(R.id.sleep_day_content_5);
		sleepDayContent6 = (TextView) findViewById(R.id.sleep_day_content_6);
		sleepDayContent7 = (TextView) findViewById(R.id.sleep_day_content_7);

		sleepDayEditButton1 = (Button) findViewById(R.id.sleep_day_edit_1);
		sleepDayEditButton2 = (Button) findViewById(R.id.sleep_day_edit_2);
		sleepDayEditButton3 = (Button) findViewById(R.id.sleep_day_edit_3);
		sleepDayEditButton4 = (Button) findViewById(R.id.sleep_day_edit_4);
		sleepDayEditButton5 = (Button) findViewById(R.id.sleep_day_edit_5);
		sleepDayEditButton6 = (Button) findViewById(R.id.sleep_day_edit_6);
		sleepDayEditButton7 = (Button) findViewById(R.id.sleep_day_edit_7);

		alarmSettingTextView = (TextView) findViewById(R.id.alarm_setting_warning);

		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);

		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);

		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);

		// One shared listener handles the back button and all seven edit buttons, telling them
		// apart by view id in onClick.
		backButton.setOnClickListener(this);
		sleepDayEditButton1.setOnClickListener(this);
		sleepDayEditButton2.setOnClickListener(this);
		sleepDayEditButton3.setOnClickListener(this);
		sleepDayEditButton4.setOnClickListener(this);

		sleepDayEditButton5.setOnClickListener(this);
		sleepDayEditButton6.setOnClickListener(this);
		sleepDayEditButton7.setOnClickListener(this);

		alarmOnOff.setOnCheckedChangeListener(this);
		// The touch listener runs before click and check handling; while a sync is running it
		// consumes the touch, so the switch and buttons cannot change mid-sync.
		alarmOnOff.setOnTouchListener(mOnTouchListener);

		sleepDayEditButton1.setOnTouchListener(mOnTouchListener);
		sleepDayEditButton2.setOnTouchListener(mOnTouchListener);
		sleepDayEditButton3.setOnTouchListener(mOnTouchListener);
		sleepDayEditButton4.setOnTouchListener(mOnTouchListener);

		sleepDayEditButton5.setOnTouchListener(mOnTouchListener);
		sleepDayEditButton6.setOnTouchListener(mOnTouchListener);
		sleepDayEditButton7.setOnTouchListener(mOnTouchListener);

		syncProgressText.setText(progress + "");

		mTextViewTitle.setText(R.string.sleep_time_set);

	}

	/**
	 * Rebuilds all fourteen items from scratch, then takes each stored record whose aid and type
	 * match a slot. If several records match one slot, the last one in the list wins. A slot with
	 * no match keeps a fresh AlarmItem with _id 0, which ifDefaultTime then fills.
	 */
	private void initAlarms() {

		mAlarmItem1 = new AlarmItem();
		mAlarmItem2 = new AlarmItem();
		mAlarmItem3 = new AlarmItem();
		mAlarmItem4 = new AlarmItem();
		mAlarmItem5 = new AlarmItem();
		mAlarmItem6 = new AlarmItem();
		mAlarmItem7 = new AlarmItem();

		mTmpAlarmItem1 = new AlarmItem();
		mTmpAlarmItem2 = new AlarmItem();
		mTmpAlarmItem3 = new AlarmItem();
		mTmpAlarmItem4 = new AlarmItem();
		mTmpAlarmItem5 = new AlarmItem();
		mTmpAlarmItem6 = new AlarmItem();
		mTmpAlarmItem7 = new AlarmItem();

		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();

		// Records with any other aid or type are ignored.
		for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
			AlarmItem alarmItem = mDeviceAlarm.list.get(i);
			if (alarmItem.mAid == 0x11 && alarmItem.mType == 0x05) {
				mAlarmItem1 = alarmItem;
			} else if (alarmItem.mAid == 0x0b && alarmItem.mType == 0x05) {
				mAlarmItem2 = alarmItem;
			} else if (alarmItem.mAid == 0x0c && alarmItem.mType == 0x05) {
				mAlarmItem3 = alarmItem;
			} else if (alarmItem.mAid == 0x0d && alarmItem.mType == 0x05) {
				mAlarmItem4 = alarmItem;
			} else if (alarmItem.mAid == 0x0e && alarmItem.mType == 0x05) {
				mAlarmItem5 = alarmItem;
			} else if (alarmItem.mAid == 0x0f && alarmItem.mType == 0x05) {
				mAlarmItem6 = alarmItem;
			} else if (alarmItem.mAid == 0x10 && alarmItem.mType == 0x05) {
				mAlarmItem7 = alarmItem;
			}
		}

		ifDefaultTime(mAlarmItem1);
		ifDefaultTime(mAlarmItem2);
		ifDefaultTime(mAlarmItem3);
		ifDefaultTime(mAlarmItem4);
		ifDefaultTime(mAlarmItem5);
		ifDefaultTime(mAlarmItem6);
		ifDefaultTime(mAlarmItem7);

		// Snapshots are taken after the defaults are applied. An unsaved slot therefore compares
		// equal to its default 23:00 to 07:00 window and does not count as a change by itself.
		storeToTmp(mTmpAlarmItem1, mAlarmItem1);
		storeToTmp(mTmpAlarmItem2, mAlarmItem2);
		storeToTmp(mTmpAlarmItem3, mAlarmItem3);
		storeToTmp(mTmpAlarmItem4, mAlarmItem4);
		storeToTmp(mTmpAlarmItem5, mAlarmItem5);
		storeToTmp(mTmpAlarmItem6, mAlarmItem6);
		storeToTmp(mTmpAlarmItem7, mAlarmItem7);

		mDeviceAlarm.close();
	}

	/**
	 * Gives a never-saved record (_id 0) a 23:00 to 07:00 window with the switch on. Records
	 * already in the database are left unchanged.
	 */
	private void ifDefaultTime(AlarmItem mAlarmItem) {
		if (mAlarmItem._id == 0) {
			mAlarmItem.mStartH = 23;
			mAlarmItem.mStartM = 0;
			mAlarmItem.mEndH = 7;
			mAlarmItem.mEndM = 0;
			mAlarmItem.mState = 1;
		}
	}

	/** 备份闹钟数据以便比较时间是否改变 */
	private void storeToTmp(AlarmItem target, AlarmItem source) {
		target.mAid = source.mAid;
		target.mStartH = source.mStartH;
		target.mStartM = source.mStartM;
		target.mEndH = source.mEndH;
		target.mEndM = source.mEndM;
		target.mInterval = source.mInterval;
		target.mRepeat = source.mRepeat;
		target.mOption = source.mOption;
		target.mState = source.mState;
		target.mType = source.mType;
	}

	/**
	 * Each row shows start ~ end with two-digit fields; a slot with start 23:00 and end 7:00 reads
	 * "23:00 ~ 07:00".
	 */
	private void refreshAlarms() {
		this.sleepDayContent1.setText(new StringBuilder()
				.append(mDecimalFormat.format(mAlarmItem1.mStartH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem1.mStartM))
				.append(" ~ ")
				.append(mDecimalFormat.format(mAlarmItem1.mEndH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem1.mEndM)).toString());
		this.sleepDayContent2.setText(new StringBuilder()
				.append(mDecimalFormat.format(mAlarmItem2.mStartH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem2.mStartM))
				.append(" ~ ")
				.append(mDecimalFormat.format(mAlarmItem2.mEndH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem2.mEndM)).toString());
		this.sleepDayContent3.setText(new StringBuilder()
				.append(mDecimalFormat.format(mAlarmItem3.mStartH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem3.mStartM))
				.append(" ~ ")
				.append(mDecimalFormat.format(mAlarmItem3.mEndH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem3.mEndM)).toString());
		this.sleepDayContent4.setText(new StringBuilder()
				.append(mDecimalFormat.format(mAlarmItem4.mStartH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem4.mStartM))
				.append(" ~ ")
				.append(mDecimalFormat.format(mAlarmItem4.mEndH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem4.mEndM)).toString());
		this.sleepDayContent5.setText(new StringBuilder()
				.append(mDecimalFormat.format(mAlarmItem5.mStartH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem5.mStartM))
				.append(" ~ ")
				.append(mDecimalFormat.format(mAlarmItem5.mEndH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem5.mEndM)).toString());
		this.sleepDayContent6.setText(new StringBuilder()
				.append(mDecimalFormat.format(mAlarmItem6.mStartH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem6.mStartM))
				.append(" ~ ")
				.append(mDecimalFormat.format(mAlarmItem6.mEndH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem6.mEndM)).toString());
		this.sleepDayContent7.setText(new StringBuilder()
				.append(mDecimalFormat.format(mAlarmItem7.mStartH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem7.mStartM))
				.append(" ~ ")
				.append(mDecimalFormat.format(mAlarmItem7.mEndH))
				.append(":")
				.append(mDecimalFormat.format(mAlarmItem7.mEndM)).toString());

	}

	/**
	 * Only enables or disables the labels, contents and edit buttons. The on/off value itself is
	 * read from the checkbox later, in getCurrentState.
	 */
	private void changeTextColor(boolean on) {
		this.alarmLabel.setEnabled(on);
		this.sleepDayLabel1.setEnabled(on);
		this.sleepDayLabel2.setEnabled(on);
		this.sleepDayLabel3.setEnabled(on);
		this.sleepDayLabel4.setEnabled(on);
		this.sleepDayLabel5.setEnabled(on);
		this.sleepDayLabel6.setEnabled(on);
		this.sleepDayLabel7.setEnabled(on);
		this.sleepDayContent1.setEnabled(on);
		this.sleepDayContent2.setEnabled(on);
		this.sleepDayContent3.setEnabled(on);
		this.sleepDayContent4.setEnabled(on);
		this.sleepDayContent5.setEnabled(on);
		this.sleepDayContent6.setEnabled(on);
		this.sleepDayContent7.setEnabled(on);
		this.sleepDayEditButton1.setEnabled(on);
		this.sleepDayEditButton2.setEnabled(on);
		this.sleepDayEditButton3.setEnabled(on);
		this.sleepDayEditButton4.setEnabled(on);
		this.sleepDayEditButton5.setEnabled(on);
		this.sleepDayEditButton6.setEnabled(on);
		this.sleepDayEditButton7.setEnabled(on);
	}

	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(this, msg);
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_left:
			// backKeyTouched is shared with onBackPressed, so the compare-and-save runs at most
			// once per activity even if both exits fire.
			if (!backKeyTouched) {
				backKeyTouched = true;
				if (checkIfChanged()) {
					saveTheChangeInbackground();
				}
			}
			finish();
			break;
		case R.id.sleep_day_edit_1:
			// ClickUtils.isFastDoubleClick screens out rapid repeat taps, so the picker is not
			// launched twice for one edit.
			if (!ClickUtils.isFastDoubleClick())
				startTimePicker(EDIT_REQUEST_1);
			break;
		case R.id.sleep_day_edit_2:
			if (!ClickUtils.isFastDoubleClick())
				startTimePicker(EDIT_REQUEST_2);
			break;
		case R.id.sleep_day_edit_3:
			if (!ClickUtils.isFastDoubleClick())
				startTimePicker(EDIT_REQUEST_3);
			break;
		case R.id.sleep_day_edit_4:
			if (!ClickUtils.isFastDoubleClick())
				startTimePicker(EDIT_REQUEST_4);
			break;
		case R.id.sleep_day_edit_5:
			if (!ClickUtils.isFastDoubleClick())
				startTimePicker(EDIT_REQUEST_5);
			break;
		case R.id.sleep_day_edit_6:
			if (!ClickUtils.isFastDoubleClick())
				startTimePicker(EDIT_REQUEST_6);
			break;
		case R.id.sleep_day_edit_7:
			if (!ClickUtils.isFastDoubleClick())
				startTimePicker(EDIT_REQUEST_7);
			break;
		default:
			break;
		}
	}

	/**
	 * Every slot's item travels under the same "alarm1" key, with KEY_REQUEST_DAY telling the
	 * picker which slot it is. An unknown key launches the picker with an empty bundle.
	 */
	private void startTimePicker(int key) {
		Intent intent = new Intent(this, SleepTimePickerActivity.class);
		Bundle bundle = new Bundle();
		switch (key) {
		case EDIT_REQUEST_1:
			bundle.putInt("KEY_REQUEST_DAY", 1);
			bundle.putSerializable("alarm1", mAlarmItem1);
			break;
		case EDIT_REQUEST_2:
			bundle.putInt("KEY_REQUEST_DAY", 2);
			bundle.putSerializable("alarm1", mAlarmItem2);
			break;
		case EDIT_REQUEST_3:
			bundle.putInt("KEY_REQUEST_DAY", 3);
			bundle.putSerializable("alarm1", mAlarmItem3);
			break;
		case EDIT_REQUEST_4:
			bundle.putInt("KEY_REQUEST_DAY", 4);
			bundle.putSerializable("alarm1", mAlarmItem4);
			break;
		case EDIT_REQUEST_5:
			bundle.putInt("KEY_REQUEST_DAY", 5);
			bundle.putSerializable("alarm1", mAlarmItem5);
			break;
		case EDIT_REQUEST_6:
			bundle.putInt("KEY_REQUEST_DAY", 6);
			bundle.putSerializable("alarm1", mAlarmItem6);
			break;
		case EDIT_REQUEST_7:
			bundle.putInt("KEY_REQUEST_DAY", 7);
			bundle.putSerializable("alarm1", mAlarmItem7);
			break;
		default:
			break;
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, key);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A refusal also hides the scan, connect and warning views, because no write can take
		// place without Bluetooth.
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == Activity.RESULT_OK) {
				sendBroadcast(new Intent(
						"com.mobile.chili.ACTION_USER_AGREE_ENABLE_BT"));
			} else { // Bluetooth is not enable;
				sendBroadcast(new Intent(
						"com.mobile.chili.ACTION_USER_REFUSE_ENABLE_BT"));
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			}
		} else {
			// resultCode is not checked for edit requests. If the picker returns no Intent or
			// extras, the exception is caught and printed and the slot keeps its old value.
			// refreshAlarms runs either way.
			try {
				AlarmItem mItem = (AlarmItem) data.getExtras().getSerializable(
						"alarm1");
				switch (requestCode) {
				case EDIT_REQUEST_1:
					storeToTmp(mAlarmItem1, mItem);
					break;
				case EDIT_REQUEST_2:
					storeToTmp(mAlarmItem2, mItem);
					break;
				case EDIT_REQUEST_3:
					storeToTmp(mAlarmItem3, mItem);
					break;
				case EDIT_REQUEST_4:
					storeToTmp(mAlarmItem4, mItem);
					break;
				case EDIT_REQUEST_5:
					storeToTmp(mAlarmItem5, mItem);
					break;
				case EDIT_REQUEST_6:
					storeToTmp(mAlarmItem6, mItem);
					break;
				case EDIT_REQUEST_7:
					storeToTmp(mAlarmItem7, mItem);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshAlarms();
		}
	}

	/**
	 * Only the main switch is handled; its new value reaches the items when getCurrentState runs
	 * at save time.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.alarm_on_off_checkBox1) {
			changeTextColor(isChecked);
		}
	}

	/**
	 * 保存修改
	 */
	private void saveTheChangeInbackground() {
		// Normalizes type, option, state, aid and repeat on all seven items before they are
		// serialized, so every record sent or stored is complete.
		getCurrentState();

		/* 发送广播将数据写到手环 */
		Intent setAlarmIntent = new Intent();
		setAlarmIntent.setAction("com.mobile.chili.ACTION_WRITE_ALARM");
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 7);

		mBundle.putSerializable("alarm1", mAlarmItem1);
		mBundle.putSerializable("alarm2", mAlarmItem2);
		mBundle.putSerializable("alarm3", mAlarmItem3);
		mBundle.putSerializable("alarm4", mAlarmItem4);
		mBundle.putSerializable("alarm5", mAlarmItem5);
		mBundle.putSerializable("alarm6", mAlarmItem6);
		mBundle.putSerializable("alarm7", mAlarmItem7);

		setAlarmIntent.putExtras(mBundle);

		// Before the write broadcast goes out, each slot is stored with mSetToDevice 0. Until that
		// stored flag is set to 1 again, onCreate's all-settled check fails on the next load and
		// the write is retried. Without BLE support nothing is stored, but the broadcast is still
		// sent.
		if (bleSupport) {
			DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
			mDeviceAlarm.getAlarm();

			mAlarmItem1.mSetToDevice = 0;
			mAlarmItem2.mSetToDevice = 0;
			mAlarmItem3.mSetToDevice = 0;
			mAlarmItem4.mSetToDevice = 0;
			mAlarmItem5.mSetToDevice = 0;
			mAlarmItem6.mSetToDevice = 0;
			mAlarmItem7.mSetToDevice = 0;

			mDeviceAlarm.setAlarm(mAlarmItem1);
			mDeviceAlarm.setAlarm(mAlarmItem2);
			mDeviceAlarm.setAlarm(mAlarmItem3);
			mDeviceAlarm.setAlarm(mAlarmItem4);
			mDeviceAlarm.setAlarm(mAlarmItem5);
			mDeviceAlarm.setAlarm(mAlarmItem6);
			mDeviceAlarm.setAlarm(mAlarmItem7);
			mDeviceAlarm.close();
		}

		sendBroadcast(setAlarmIntent);
	}

	/**
	 * 读取当前内容，并写入一些默认项 <br>
	 * 需要写入的<br>
	 * 1.mAlarmItem必须赋值：mAid { mType; mOption; mState; mRepeat; }
	 */
	private boolean getCurrentState() {
		/* alarm类型，一组闹钟的类型是一致的 */
		mAlarmItem1.mType = mAlarmItem2.mType = mAlarmItem3.mType = mAlarmItem4.mType = mAlarmItem5.mType = mAlarmItem6.mType = mAlarmItem7.mType = 0x05;
		/* 操作 */
		mAlarmItem1.mOption = mAlarmItem2.mOption = mAlarmItem3.mOption = mAlarmItem4.mOption = mAlarmItem5.mOption = mAlarmItem6.mOption = mAlarmItem7.mOption = ALARM_OPTION_UPDATE;
		/* 获取开关 */
		mAlarmItem1.mState = mAlarmItem2.mState = mAlarmItem3.mState = mAlarmItem4.mState = mAlarmItem5.mState = mAlarmItem6.mState = mAlarmItem7.mState = alarmOnOff
				.isChecked() ? 1 : 0;
		// 根据闹钟序号赋固定的mAid
		mAlarmItem1.mAid = 17;
		mAlarmItem2.mAid = 11;
		mAlarmItem3.mAid = 12;
		mAlarmItem4.mAid = 13;
		mAlarmItem5.mAid = 14;
		mAlarmItem6.mAid = 15;
		mAlarmItem7.mAid = 16;

		// 重复日期：bit7为repeat标志，bit0 - bit6各对应一天
		mAlarmItem1.mRepeat = 129;
		mAlarmItem2.mRepeat = 130;
		mAlarmItem3.mRepeat = 132;
		mAlarmItem4.mRepeat = 136;
		mAlarmItem5.mRepeat = 144;
		mAlarmItem6.mRepeat = 160;
		mAlarmItem7.mRepeat = 192;

		return true;
	}

	/**
	 * 时间发生了变化也算修改，不能只比较开关。<br>
	 * 
	 * @return true if alarmChanged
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
		if (result && compare(mTmpAlarmItem3, mAlarmItem3)) {
			result = true;
		} else {
			result = false;
		}
		if (result && compare(mTmpAlarmItem4, mAlarmItem4)) {
			result = true;
		} else {
			result = false;
		}
		if (result && compare(mTmpAlarmItem5, mAlarmItem5)) {
			result = true;
		} else {
			result = false;
		}
		if (result && compare(mTmpAlarmItem6, mAlarmItem6)) {
			result = true;
		} else {
			result = false;
		}
		if (result && compare(mTmpAlarmItem7, mAlarmItem7)) {
			result = true;
		} else {
			result = false;
		}

		return !result;

	}

	/** 比较两个闹钟时间和开关是否一致 */
	private boolean compare(AlarmItem first, AlarmItem second) {
		if (first.mStartH == second.mStartH && first.mStartM == second.mStartM
				&& first.mEndH == second.mEndH && first.mEndM == second.mEndM
				&& first.mState == second.mState) {
			return true;
		}

		else {
			Log.e(TAG, "compare false");
			return false;
		}

	}

	@Override
	public void onBackPressed() {

		// Same single-save guard as the back button in onClick; super.onBackPressed then closes
		// the screen.
		if (!backKeyTouched) {
			backKeyTouched = true;
			if (checkIfChanged()) {
				saveTheChangeInbackground();
			}
		}
		super.onBackPressed();
	}

	/** 注册动态广播，用于接收同步状态 */
	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.mobile.chili.ACTION_DEVICE_FOUND");
		mFilter.addAction("com.mobile.chili.ACTION_DEVICE_NOT_FOUND");
		mFilter.addAction("com.mobile.chili.ACTION_DEVICE_CONNECT_TIMEOUT");
		mFilter.addAction("com.mobile.chili.ACTION_SYNC_END");
		mFilter.addAction("com.mobile.chili.ACTION_SET_ALARM_SUCCESS");

		mFilter.addAction("com.mobile.chili.ACTION_BONDED_BY_OTHERS");
		mFilter.addAction("com.mobile.chili.ACTION_DEVICE_NOT_BOND");
		mFilter.addAction("com.mobile.chili.ACTION_REQUEST_ENABLE_BT");

		registerReceiver(mDynamicReceiver, mFilter);
	}

	/** 注册静态广播，用接收未绑定和更新界面消息 */
	private void registerStaticReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.mobile.chili.ACTION_DEVICE_NOT_PAIRED");
		mFilter.addAction("com.mobile.chili.ACTION_READ_ALARMS_SUCCESS");
		registerReceiver(mStaticReceiver, mFilter);
	}

	/**
	 * Returning true consumes the event, so while MyApplication.syncing is set, taps on the switch
	 * and edit buttons show the sync warning toast and do nothing else.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {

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

	/**
	 * Reacts only to broadcasts whose "command" extra is 7, the write-alarm command sent by
	 * saveTheChangeInbackground. Progress from any other sync command is ignored.
	 */
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			int myKey = mBundle.getInt("command");
			/* 只接收写闹钟过程中的广播 */
			if (myKey != 7) {
				return;
			}
			if (intent.getAction().equals("com.mobile.chili.ACTION_DEVICE_FOUND")) {
				// Found device means the scan stage is over, so the spinner switches from scanning
				// to connecting.
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.VISIBLE);
			} else if (intent.getAction().equals("com.mobile.chili.ACTION_DEVICE_NOT_FOUND")) {
				alarmSettingTextView.setText(getResources().getString(
						R.string.alarm_chang_save_fail));
				Utils.showDeviceNotFoundDialog(SleepTimeSetActivity2.this,
						2);
			} else if (intent.getAction().equals(
					"com.mobile.chili.ACTION_SET_ALARM_SUCCESS")) {
				// 写入成功时无需处理
			} else if (intent.getAction().equals("com.mobile.chili.ACTION_SYNC_END")) {
				// Both spinners stop whatever the result, but the warning is hidden only on
				// success. After a failed write, the screen keeps showing that the change is not
				// on the device.
				boolean setResult = mBundle.getBoolean("result");
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				if (setResult) {
					alarmSettingTextView.setVisibility(View.GONE);
				}
			} else if (intent.getAction().equals("com.mobile.chili.ACTION_DEVICE_CONNECT_TIMEOUT")) {
				alarmSettingTextView.setText(getResources().getString(
						R.string.alarm_chang_save_fail));
				Utils.showConnectTimeoutDialog(SleepTimeSetActivity2.this);
			} else if (intent.getAction().equals(
					"com.mobile.chili.ACTION_BONDED_BY_OTHERS")) {
				alarmSettingTextView.setVisibility(View.GONE);
				Utils.showDeviceBondedByOthersDialog(SleepTimeSetActivity2.this);
			} else if (intent.getAction().equals("com.mobile.chili.ACTION_DEVICE_NOT_BOND")) {
				Utils.showDeviceNotBondedDialog(SleepTimeSetActivity2.this);
			} else if (intent.getAction().equals(
					"com.mobile.chili.ACTION_REQUEST_ENABLE_BT")) {
				// Opens the system prompt to turn Bluetooth on; the user's answer comes back to
				// onActivityResult under REQUEST_ENABLE_BT_MAIN.
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
			}
		}

	};
	/**
	 * Registered from onCreate until onDestroy and handles broadcasts without checking any command
	 * extra.
	 */
	private BroadcastReceiver mStaticReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.mobile.chili.ACTION_DEVICE_NOT_PAIRED")) {
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				alarmSettingTextView.setVisibility(View.GONE);
			} else if (intent.getAction().equals("com.mobile.chili.ACTION_READ_ALARMS_SUCCESS")) {
				// Reloading replaces the live items with database values, so picker edits not yet
				// saved are discarded and the snapshots are taken again. The checkbox is not reset
				// here.
				initAlarms();
				refreshAlarms();
			}
		}
	};
}
