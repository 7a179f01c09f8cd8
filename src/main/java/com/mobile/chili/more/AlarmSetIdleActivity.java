/*
 * Specializes AlarmSetNormalActivity for the idle reminder. It passes its own alarm id and type to
 * the base constructor and overrides the layout, the time rows, the defaults and the click
 * handling. The base loads or creates the alarm before these hooks read it, so they all work on
 * mAlarmItem in place. The base's back handling then saves whatever they changed, including the
 * interval and end time, which the base screen never edits.
 */
package com.mobile.chili.more;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mobile.chili.R;
import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.utils.Utils;

/**
 * @ClassName: AlarmSetIdleActivity
 * @Description: 久坐提醒（活动提醒）：开关、开始与结束时间、提醒间隔、重复日。
 * 离开时存入 alarm 表并写入手环（command 7）。
 */
public class AlarmSetIdleActivity extends AlarmSetNormalActivity {
	/** 久坐提醒：type 2，id 5 */
	private static final int IDLE_REMIND_AID = 5;
	private static final int IDLE_REMIND_MODE = 2;
	/** 可选的提醒间隔（分钟） */
	private static final int[] INTERVELS = { 30, 60, 90, 120 };

	private TextView startTime, endTime, intervel;

	public AlarmSetIdleActivity() {
		super(IDLE_REMIND_AID, IDLE_REMIND_MODE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alarm_set_idle;
	}

	@Override
	protected void initTimeViews() {
		startTime = (TextView) findViewById(R.id.warning_start_time);
		endTime = (TextView) findViewById(R.id.warning_end_time);
		intervel = (TextView) findViewById(R.id.alarm_smart_intervel);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		intervel.setOnClickListener(this);
	}

	/**
	 * Gives a new idle reminder its first values, and the base then sets it off. The repeat mask
	 * works out to 0xF9, which setRepeatButtons shows as the first five day buttons checked.
	 */
	@Override
	protected void setDefaults(AlarmItem item) {
		// 默认 09:00-18:00，每 60 分钟，周一至周五，关闭
		item.mStartH = 9;
		item.mStartM = 0;
		item.mEndH = 18;
		item.mEndM = 0;
		item.mInterval = 60;
		// repeat1(周一)..repeat5(周五)：bit0 + bit6..bit3 + bit7
		item.mRepeat = 0x80 | 0x01 | 0x40 | 0x20 | 0x10 | 0x08;
	}

	@Override
	protected void refreshTimes() {
		startTime.setText(mDecimalFormat.format(mAlarmItem.mStartH) + ":"
				+ mDecimalFormat.format(mAlarmItem.mStartM));
		endTime.setText(mDecimalFormat.format(mAlarmItem.mEndH) + ":"
				+ mDecimalFormat.format(mAlarmItem.mEndM));
		intervel.setText(mAlarmItem.mInterval + "");
	}

	@Override
	protected void onTimeClick(int id) {
		if (id == R.id.warning_start_time || id == R.id.warning_end_time) {
			final boolean isStart = id == R.id.warning_start_time;
			int h = isStart ? mAlarmItem.mStartH : mAlarmItem.mEndH;
			int m = isStart ? mAlarmItem.mStartM : mAlarmItem.mEndM;
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// Both bounds are compared in minutes of the day, with the picked value
					// swapped in. For example, a start of 09:00 (540) with a new end of 08:30
					// (510) is refused.
					int start = isStart ? hourOfDay * 60 + minute : mAlarmItem.mStartH * 60 + mAlarmItem.mStartM;
					int end = isStart ? mAlarmItem.mEndH * 60 + mAlarmItem.mEndM : hourOfDay * 60 + minute;
					// 结束时间必须晚于开始时间
					if (end <= start) {
						Utils.showToast(AlarmSetIdleActivity.this,
								getString(R.string.message_remind_time_error));
						// A refused pick leaves mAlarmItem and the shown times unchanged.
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
					// which indexes the same INTERVELS array the labels were built from, so the
					// picked interval is one of 30, 60, 90 or 120.
					mAlarmItem.mInterval = INTERVELS[which];
					refreshTimes();
				}
			}).show();
		}
	}
}
