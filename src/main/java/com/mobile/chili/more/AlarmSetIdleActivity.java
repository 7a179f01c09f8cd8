package com.mobile.chili.more;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.database.model.DeviceAlarm;
import com.mobile.chili.utils.Utils;

import java.text.DecimalFormat;

/**
 * @ClassName: AlarmSetIdleActivity
 * @Description: 久坐提醒（活动提醒）：开关、开始与结束时间、提醒间隔、重复日。
 * 离开时存入 alarm 表并写入手环（command 7）。
 */
public class AlarmSetIdleActivity extends BaseActivity implements View.OnClickListener {
	/** 久坐提醒：type 2，id 5 */
	private static final int IDLE_REMIND_AID = 5;
	private static final int IDLE_REMIND_MODE = 2;
	private static final int ALARM_OPTION_INSERT = 0;
	private static final int ALARM_OPTION_UPDATE = 1;
	/** 可选的提醒间隔（分钟） */
	private static final int[] INTERVELS = { 30, 60, 90, 120 };

	private ImageView backButton;
	private CheckBox alarmOnOff;
	private TextView alarmLabel;
	private TextView startTime, endTime, intervel;
	private ToggleButton[] repeats = new ToggleButton[7];

	private AlarmItem mAlarmItem;
	private int mOldState, mOldStartH, mOldStartM, mOldEndH, mOldEndM, mOldIntervel, mOldRepeat;
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_set_idle);
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		startTime = (TextView) findViewById(R.id.warning_start_time);
		endTime = (TextView) findViewById(R.id.warning_end_time);
		intervel = (TextView) findViewById(R.id.alarm_smart_intervel);
		repeats[0] = (ToggleButton) findViewById(R.id.toggleButton11);
		repeats[1] = (ToggleButton) findViewById(R.id.toggleButton12);
		repeats[2] = (ToggleButton) findViewById(R.id.toggleButton13);
		repeats[3] = (ToggleButton) findViewById(R.id.toggleButton14);
		repeats[4] = (ToggleButton) findViewById(R.id.toggleButton15);
		repeats[5] = (ToggleButton) findViewById(R.id.toggleButton16);
		repeats[6] = (ToggleButton) findViewById(R.id.toggleButton17);
		backButton.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		intervel.setOnClickListener(this);

		loadAlarm();
		alarmOnOff.setChecked(mAlarmItem.mState == 1);
		alarmLabel.setEnabled(mAlarmItem.mState == 1);
		refreshTimes();
		AlarmSetNormalActivity.setRepeatButtons(repeats, mAlarmItem.mRepeat);
		alarmOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alarmLabel.setEnabled(isChecked);
			}
		});
	}

	private void loadAlarm() {
		mAlarmItem = null;
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
			AlarmItem item = mDeviceAlarm.list.get(i);
			if (item.mAid == IDLE_REMIND_AID && item.mType == IDLE_REMIND_MODE) {
				mAlarmItem = item;
			}
		}
		mDeviceAlarm.close();
		if (mAlarmItem == null) {
			// 默认 09:00-18:00，每 60 分钟，周一至周五，关闭
			mAlarmItem = new AlarmItem();
			mAlarmItem.mAid = IDLE_REMIND_AID;
			mAlarmItem.mType = IDLE_REMIND_MODE;
			mAlarmItem.mStartH = 9;
			mAlarmItem.mStartM = 0;
			mAlarmItem.mEndH = 18;
			mAlarmItem.mEndM = 0;
			mAlarmItem.mInterval = 60;
			// repeat1(周一)..repeat5(周五)：bit0 + bit6..bit3 + bit7
			mAlarmItem.mRepeat = 0x80 | 0x01 | 0x40 | 0x20 | 0x10 | 0x08;
			mAlarmItem.mState = 0;
			mAlarmItem.mOption = ALARM_OPTION_INSERT;
			mAlarmItem.mSetToDevice = 1;
		} else {
			mAlarmItem.mOption = ALARM_OPTION_UPDATE;
		}
		mOldState = mAlarmItem.mState;
		mOldStartH = mAlarmItem.mStartH;
		mOldStartM = mAlarmItem.mStartM;
		mOldEndH = mAlarmItem.mEndH;
		mOldEndM = mAlarmItem.mEndM;
		mOldIntervel = mAlarmItem.mInterval;
		mOldRepeat = mAlarmItem.mRepeat;
	}

	private void refreshTimes() {
		startTime.setText(mDecimalFormat.format(mAlarmItem.mStartH) + ":"
				+ mDecimalFormat.format(mAlarmItem.mStartM));
		endTime.setText(mDecimalFormat.format(mAlarmItem.mEndH) + ":"
				+ mDecimalFormat.format(mAlarmItem.mEndM));
		intervel.setText(mAlarmItem.mInterval + "");
	}

	private void saveTheSettings() {
		mAlarmItem.mType = IDLE_REMIND_MODE;
		mAlarmItem.mAid = IDLE_REMIND_AID;
		mAlarmItem.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem.mRepeat = AlarmSetNormalActivity.getRepeat(repeats);
		boolean changed = mAlarmItem.mState != mOldState || mAlarmItem.mStartH != mOldStartH
				|| mAlarmItem.mStartM != mOldStartM || mAlarmItem.mEndH != mOldEndH
				|| mAlarmItem.mEndM != mOldEndM || mAlarmItem.mInterval != mOldIntervel
				|| mAlarmItem.mRepeat != mOldRepeat;
		if (!changed && mAlarmItem.mSetToDevice == 1) {
			return;
		}
		mAlarmItem.mSetToDevice = 0;
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		mDeviceAlarm.setAlarm(mAlarmItem);
		mDeviceAlarm.close();
		AlarmSetNormalActivity.writeAlarm(this, mAlarmItem);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alarm_back_button) {
			saveTheSettings();
			finish();
			return;
		}
		if (MyApplication.syncing) {
			Utils.showToast(this, Utils.getSyncWarning(this));
			return;
		}
		if (id == R.id.warning_start_time || id == R.id.warning_end_time) {
			final boolean isStart = id == R.id.warning_start_time;
			int h = isStart ? mAlarmItem.mStartH : mAlarmItem.mEndH;
			int m = isStart ? mAlarmItem.mStartM : mAlarmItem.mEndM;
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					int start = isStart ? hourOfDay * 60 + minute : mAlarmItem.mStartH * 60 + mAlarmItem.mStartM;
					int end = isStart ? mAlarmItem.mEndH * 60 + mAlarmItem.mEndM : hourOfDay * 60 + minute;
					// 结束时间必须晚于开始时间
					if (end <= start) {
						Utils.showToast(AlarmSetIdleActivity.this,
								getString(R.string.message_remind_time_error));
						return;
					}
					if (isStart) {
						mAlarmItem.mStartH = hourOfDay;
						mAlarmItem.mStartM = minute;
					} else {
						mAlarmItem.mEndH = hourOfDay;
						mAlarmItem.mEndM = minute;
					}
					refreshTimes();
				}
			}, h, m, true).show();
		} else if (id == R.id.alarm_smart_intervel) {
			String[] items = new String[INTERVELS.length];
			for (int i = 0; i < INTERVELS.length; i++) {
				items[i] = INTERVELS[i] + "";
			}
			new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mAlarmItem.mInterval = INTERVELS[which];
					refreshTimes();
				}
			}).show();
		}
	}

	@Override
	public void onBackPressed() {
		saveTheSettings();
		super.onBackPressed();
	}
}
