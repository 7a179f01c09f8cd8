/*
 * Edits the incoming-call reminder: an on/off switch, whether to remind during sleep, and a
 * start–end window kept as HH:mm text. onCreate loads the four values through overridable key
 * getters, so a subclass can reuse the screen with its own keys and layout. The two text views
 * hold the working copy of the window: the time pickers write into them. saveTheSettings copies
 * all four values back only when the user leaves through the back icon or the system back key.
 */
package com.mobile.chili.more;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.text.DecimalFormat;

/**
 * @ClassName: IncomingCallWarning
 * @Description: 来电提醒：开关、睡眠模式下是否提醒、提醒时段（HH:mm）。
 * 设置存于默认偏好文件，ble.BackgroundReceiver 来电时读取。
 */
public class IncomingCallWarning extends BaseActivity implements View.OnClickListener {
	/**
	 * Fallback window when nothing is saved yet; these strings also set the pickers' opening time
	 * through toMinutes.
	 */
	private static final String DEFAULT_START_TIME = "07:00";
	private static final String DEFAULT_END_TIME = "23:00";

	private ImageView backButton;
	private CheckBox warningOnOff;
	private TextView warningLabel;
	private CheckBox warningSleep;
	private TextView warningStartTime;
	private TextView warningEndTime;
	private SharedPreferencesSettings sharePreferenct;
	/**
	 * Pads hours and minutes to two digits, so 7 and 5 become "07:05", the form toMinutes parses.
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");

	/** 布局 */
	protected int getLayoutId() {
		return R.layout.incoming_call_warning;
	}

	/**
	 * The key getters are called on both load and save, so an override changes both sides
	 * together.
	 */
	protected String getEnableKey() {
		return SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE;
	}

	protected String getWhenSleepKey() {
		return SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_WHEN_SLEEP_ENABLE;
	}

	protected String getStartTimeKey() {
		return SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_START_TIME;
	}

	protected String getEndTimeKey() {
		return SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_END_TIME;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		sharePreferenct = new SharedPreferencesSettings(this);
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		warningLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		warningOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		warningSleep = (CheckBox) findViewById(R.id.alarm_on_off_checkBox2);
		warningStartTime = (TextView) findViewById(R.id.warning_start_time);
		warningEndTime = (TextView) findViewById(R.id.warning_end_time);

		boolean enable = sharePreferenct.getPreferenceValue(getEnableKey(), false);
		warningOnOff.setChecked(enable);
		// The label's enabled look follows the switch, both here and in the listener below.
		warningLabel.setEnabled(enable);
		warningSleep.setChecked(sharePreferenct.getPreferenceValue(getWhenSleepKey(), false));
		warningStartTime.setText(sharePreferenct.getPreferenceValue(getStartTimeKey(), DEFAULT_START_TIME));
		warningEndTime.setText(sharePreferenct.getPreferenceValue(getEndTimeKey(), DEFAULT_END_TIME));

		backButton.setOnClickListener(this);
		warningStartTime.setOnClickListener(this);
		warningEndTime.setOnClickListener(this);
		warningOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				warningLabel.setEnabled(isChecked);
			}
		});
	}

	/**
	 * Writes whatever the widgets show without further checks; the window was already validated in
	 * onTimeSet, which rejects an end that is not after the start.
	 */
	private void saveTheSettings() {
		sharePreferenct.setPreferenceValue(getEnableKey(), warningOnOff.isChecked());
		sharePreferenct.setPreferenceValue(getWhenSleepKey(), warningSleep.isChecked());
		sharePreferenct.setPreferenceValue(getStartTimeKey(), warningStartTime.getText().toString());
		sharePreferenct.setPreferenceValue(getEndTimeKey(), warningEndTime.getText().toString());
	}

	/** "HH:mm" 转为分钟数 */
	private int toMinutes(String time) {
		// Malformed text, such as a missing colon or non-digits, falls back to 0 (midnight)
		// instead of throwing; "23:00" gives 23*60+0 = 1380.
		try {
			String[] parts = time.split(":");
			return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.alarm_back_button) {
			saveTheSettings();
			finish();
		} else if (id == R.id.warning_start_time || id == R.id.warning_end_time) {
			// Time edits are blocked while a sync is running; the two check boxes are not.
			if (MyApplication.syncing) {
				Utils.showToast(this, Utils.getSyncWarning(this));
				return;
			}
			final boolean isStart = id == R.id.warning_start_time;
			final TextView target = isStart ? warningStartTime : warningEndTime;
			// Opens the picker at the current value in 24-hour mode, so 1380 minutes opens at
			// 23:00.
			int minutes = toMinutes(target.getText().toString());
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					int value = hourOfDay * 60 + minute;
					// The new value is compared with the other end as currently shown. For
					// example, picking start 23:30 with end 23:00 gives end 1380 <= start 1410, so
					// the toast shows and the text is left as it was.
					int start = isStart ? value : toMinutes(warningStartTime.getText().toString());
					int end = isStart ? toMinutes(warningEndTime.getText().toString()) : value;
					// 结束时间必须晚于开始时间
					if (end <= start) {
						Utils.showToast(IncomingCallWarning.this,
								getString(R.string.message_remind_time_error));
						return;
					}
					target.setText(mDecimalFormat.format(hourOfDay) + ":" + mDecimalFormat.format(minute));
				}
			}, minutes / 60, minutes % 60, true).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Saves before the normal back handling finishes the activity, the same as the back icon
		// does.
		saveTheSettings();
		super.onBackPressed();
	}
}
