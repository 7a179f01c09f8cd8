/*
 * Edits one row of the alarm table, chosen by an alarm id and type fixed at construction, and
 * sends it to the band. onCreate finds the shared views and lets a subclass set up its time rows.
 * loadAlarm then fetches the matching stored item, or builds a default one, and records its
 * starting values. Pickers change mAlarmItem in place. On leaving by the back button or the back
 * key, saveTheSettings copies the on/off and repeat buttons into it and compares the result with
 * the recorded values. When needed, it stores the item and broadcasts the write request.
 */
package com.mobile.chili.more;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.Utils;

import java.text.DecimalFormat;

/**
 * @ClassName: AlarmSetNormalActivity
 * @Description: 手环普通闹钟：开关、时间、重复日。离开时存入 alarm 表并写入手环（command 7）。
 */
public class AlarmSetNormalActivity extends BaseActivity implements View.OnClickListener {
	/** 普通闹钟：type 1，id 1（智能闹钟 4，睡眠 3/5） */
	private static final int NORMAL_ALARM_AID = 1;
	private static final int NORMAL_ALARM_MODE = 1;
	private static final int ALARM_OPTION_INSERT = 0;
	private static final int ALARM_OPTION_UPDATE = 1;

	/** Which alarm of the alarm table the screen sets. */
	private final int mAid;
	/**
	 * The alarm type this screen sets; loadAlarm matches on it together with mAid.
	 */
	private final int mMode;

	private ImageView backButton;
	private CheckBox alarmOnOff;
	private TextView alarmLabel;
	private TextView alarmTime;
	/**
	 * Seven day buttons. getRepeat and setRepeatButtons map index 0 to bit0 and indexes 1 to 6 to
	 * bits 6 down to 1.
	 */
	private ToggleButton[] repeats = new ToggleButton[7];

	protected AlarmItem mAlarmItem;
	/** 进入时的设置，用于判断是否有修改 */
	private int mOldState, mOldStartH, mOldStartM, mOldEndH, mOldEndM, mOldIntervel, mOldRepeat;
	protected DecimalFormat mDecimalFormat = new DecimalFormat("00");

	public AlarmSetNormalActivity() {
		this(NORMAL_ALARM_AID, NORMAL_ALARM_MODE);
	}

	protected AlarmSetNormalActivity(int aid, int mode) {
		mAid = aid;
		mMode = mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLayoutId and initTimeViews are overridable calls made before loadAlarm, so a
		// subclass's views exist when refreshTimes first runs.
		setContentView(getLayoutId());
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		repeats[0] = (ToggleButton) findViewById(R.id.toggleButton11);
		repeats[1] = (ToggleButton) findViewById(R.id.toggleButton12);
		repeats[2] = (ToggleButton) findViewById(R.id.toggleButton13);
		repeats[3] = (ToggleButton) findViewById(R.id.toggleButton14);
		repeats[4] = (ToggleButton) findViewById(R.id.toggleButton15);
		repeats[5] = (ToggleButton) findViewById(R.id.toggleButton16);
		repeats[6] = (ToggleButton) findViewById(R.id.toggleButton17);
		backButton.setOnClickListener(this);
		initTimeViews();

		// loadAlarm must run before the views are filled, since they all read mAlarmItem.
		loadAlarm();
		alarmOnOff.setChecked(mAlarmItem.mState == 1);
		alarmLabel.setEnabled(mAlarmItem.mState == 1);
		refreshTimes();
		setRepeatButtons(repeats, mAlarmItem.mRepeat);
		alarmOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The box only toggles the label here; its state reaches mAlarmItem in
				// getCurrentState at save time.
				alarmLabel.setEnabled(isChecked);
			}
		});
	}

	protected int getLayoutId() {
		return R.layout.alarm_set_normal;
	}

	/** Finds the rows of times and listens to them. */
	protected void initTimeViews() {
		alarmTime = (TextView) findViewById(R.id.alarm_time1);
		alarmTime.setOnClickListener(this);
	}

	protected void refreshTimes() {
		alarmTime.setText(mDecimalFormat.format(mAlarmItem.mStartH) + ":"
				+ mDecimalFormat.format(mAlarmItem.mStartM));
	}

	/** The settings of an alarm not stored yet; it starts closed. */
	protected void setDefaults(AlarmItem item) {
		// 默认 07:00，关闭，不重复
		item.mStartH = 7;
		item.mStartM = 0;
		item.mRepeat = 0;
	}

	private void loadAlarm() {
		mAlarmItem = null;
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		// The loop does not stop at a match, so when several rows match, the last one is edited.
		for (int i = 0; i < mDeviceAlarm.list.size(); i++) {
			AlarmItem item = mDeviceAlarm.list.get(i);
			if (item.mAid == mAid && item.mType == mMode) {
				mAlarmItem = item;
			}
		}
		mDeviceAlarm.close();
		if (mAlarmItem == null) {
			mAlarmItem = new AlarmItem();
			mAlarmItem.mAid = mAid;
			mAlarmItem.mType = mMode;
			setDefaults(mAlarmItem);
			// A new alarm starts off and marked as already on the device, so leaving without a
			// change stores and sends nothing.
			mAlarmItem.mState = 0;
			mAlarmItem.mOption = ALARM_OPTION_INSERT;
			mAlarmItem.mSetToDevice = 1;
		} else {
			mAlarmItem.mOption = ALARM_OPTION_UPDATE;
		}
		// saveTheSettings compares against these copies to decide whether anything changed.
		mOldState = mAlarmItem.mState;
		mOldStartH = mAlarmItem.mStartH;
		mOldStartM = mAlarmItem.mStartM;
		mOldEndH = mAlarmItem.mEndH;
		mOldEndM = mAlarmItem.mEndM;
		mOldIntervel = mAlarmItem.mInterval;
		mOldRepeat = mAlarmItem.mRepeat;
	}

	/**
	 * 重复日打包为一个字节：repeat2..repeat7 为 bit6..bit1，repeat1 为 bit0，有任一天时 bit7 置 1
	 * （与 AlarmSetSmartActivity 相同）。
	 */
	static int getRepeat(ToggleButton[] repeats) {
		int repeat = 0;
		boolean any = false;
		// For example, buttons 0 and 2 checked give 1 + (1 << 5) + (1 << 7) = 161. With no button
		// checked the result is 0, and bit7 stays clear.
		for (int i = 1; i < 7; i++) {
			if (repeats[i].isChecked()) {
				any = true;
				repeat += (1 << (7 - i));
			}
		}
		if (repeats[0].isChecked()) {
			any = true;
			repeat += 1;
		}
		if (any) {
			repeat += (1 << 7);
		}
		return repeat;
	}

	static void setRepeatButtons(ToggleButton[] repeats, int repeat) {
		// Bit7 is ignored here, so 161 checks buttons 0 and 2 only.
		repeats[0].setChecked((repeat & 0x01) != 0);
		for (int i = 1; i < 7; i++) {
			repeats[i].setChecked((repeat & (1 << (7 - i))) != 0);
		}
	}

	private void getCurrentState() {
		// Type and id are reset to the screen's own values, and on/off and repeat come from the
		// views. The times were already written by the pickers.
		mAlarmItem.mType = mMode;
		mAlarmItem.mAid = mAid;
		mAlarmItem.mState = alarmOnOff.isChecked() ? 1 : 0;
		mAlarmItem.mRepeat = getRepeat(repeats);
	}

	/**
	 * 有修改（或上次未写入手环）时：先以 mSetToDevice=0 存库，再请求写入手环。
	 */
	private void saveTheSettings() {
		getCurrentState();
		boolean changed = mAlarmItem.mState != mOldState || mAlarmItem.mStartH != mOldStartH
				|| mAlarmItem.mStartM != mOldStartM || mAlarmItem.mEndH != mOldEndH
				|| mAlarmItem.mEndM != mOldEndM || mAlarmItem.mInterval != mOldIntervel
				|| mAlarmItem.mRepeat != mOldRepeat;
		if (!changed && mAlarmItem.mSetToDevice == 1) {
			return;
		}
		// The row is stored with mSetToDevice 0 before the broadcast. setAlarm gets the item
		// carrying the insert or update option set by loadAlarm.
		mAlarmItem.mSetToDevice = 0;
		DeviceAlarm mDeviceAlarm = new DeviceAlarm(this);
		mDeviceAlarm.getAlarm();
		mDeviceAlarm.setAlarm(mAlarmItem);
		mDeviceAlarm.close();
		writeAlarm(this, mAlarmItem);
	}

	static void writeAlarm(Context context, AlarmItem item) {
		Intent setAlarmIntent = new Intent(SyncManager.ACTION_WRITE_ALARM);
		Bundle mBundle = new Bundle();
		// The write goes out as a SyncManager.ACTION_WRITE_ALARM broadcast with command 7 and the
		// item in the serializable extra "alarm1". Nothing here waits for a reply.
		mBundle.putInt("command", 7);
		mBundle.putSerializable("alarm1", item);
		setAlarmIntent.putExtras(mBundle);
		context.sendBroadcast(setAlarmIntent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.alarm_back_button) {
			// Back saves and closes even while a sync runs. Only the time rows are blocked during
			// a sync, with a warning toast.
			saveTheSettings();
			finish();
			return;
		}
		if (MyApplication.syncing) {
			Utils.showToast(this, Utils.getSyncWarning(this));
			return;
		}
		onTimeClick(v.getId());
	}

	/** A row of times was tapped while no sync runs. */
	protected void onTimeClick(int id) {
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				mAlarmItem.mStartH = hourOfDay;
				mAlarmItem.mStartM = minute;
				refreshTimes();
			}
		}, mAlarmItem.mStartH, mAlarmItem.mStartM, true).show();
	}

	@Override
	public void onBackPressed() {
		// The back key saves the same way before the activity closes.
		saveTheSettings();
		super.onBackPressed();
	}
}
