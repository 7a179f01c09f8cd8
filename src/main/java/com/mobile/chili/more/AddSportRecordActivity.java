/*
 * Lets the user enter one manual sport session for today and stores it in the sport table through
 * the content resolver. Start and end are kept as minutes of the day, changed with a 24-hour
 * TimePickerDialog and shown by refreshTimes. saveRecord checks the times and the three number
 * fields, then turns the minutes into epoch milliseconds counted from today's midnight. It inserts
 * a row and broadcasts "refresh_ui" before closing with RESULT_OK.
 */
package com.mobile.chili.more;

import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * @ClassName: AddSportRecordActivity
 * @Description: 手动添加今天的一段运动：开始、结束时间，步数、距离（米）、卡路里。
 * 存入 sport 表（type "manual"），首页与趋势按日期统计。
 */
public class AddSportRecordActivity extends BaseActivity implements View.OnClickListener {
	private static final String SPORT_TYPE_MANUAL = "manual";

	private TextView mTextViewStart, mTextViewEnd;
	private EditText mEditTextStep, mEditTextDistance, mEditTextCalorie;
	/** 当天的分钟数 */
	private int mStartMinutes = 8 * 60;
	/**
	 * The two times default to 480 and 540 minutes (08:00 and 09:00), so the screen opens with a
	 * valid one-hour span.
	 */
	private int mEndMinutes = 9 * 60;
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sportrecord_activity);
		mTextViewStart = (TextView) findViewById(R.id.tvStartTime);
		mTextViewEnd = (TextView) findViewById(R.id.tvEndTime);
		mEditTextStep = (EditText) findViewById(R.id.etStep);
		mEditTextDistance = (EditText) findViewById(R.id.etDistance);
		mEditTextCalorie = (EditText) findViewById(R.id.etCalorie);
		mTextViewStart.setOnClickListener(this);
		mTextViewEnd.setOnClickListener(this);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.tvSure).setOnClickListener(this);
		refreshTimes();
	}

	private void refreshTimes() {
		mTextViewStart.setText(formatMinutes(mStartMinutes));
		mTextViewEnd.setText(formatMinutes(mEndMinutes));
	}

	private String formatMinutes(int minutes) {
		// Splits minutes into two-digit hours and minutes; for example, 545 gives "09:05".
		return mDecimalFormat.format(minutes / 60) + ":" + mDecimalFormat.format(minutes % 60);
	}

	private void pickTime(final boolean isStart) {
		int minutes = isStart ? mStartMinutes : mEndMinutes;
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (isStart) {
					mStartMinutes = hourOfDay * 60 + minute;
				} else {
					mEndMinutes = hourOfDay * 60 + minute;
				}
				refreshTimes();
			}
		}, minutes / 60, minutes % 60, true).show();
	}

	private long parseLong(EditText editText) {
		String text = editText.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			// An empty field reads as 0 and text that is not a whole number reads as -1, so
			// saveRecord can tell a blank field from a bad one.
			return 0;
		}
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void saveRecord() {
		// The span must lie inside one day, with end strictly after start. An end earlier than the
		// start, such as 23:00 to 01:00, is refused.
		if (mEndMinutes <= mStartMinutes) {
			Utils.showToast(this, getString(R.string.message_remind_time_error));
			return;
		}
		long steps = parseLong(mEditTextStep);
		long distance = parseLong(mEditTextDistance);
		long calories = parseLong(mEditTextCalorie);
		// Steps are required and must be positive, while distance and calories may be left blank
		// as 0. A -1 from a bad field, or a typed negative number, fails here.
		if (steps <= 0 || distance < 0 || calories < 0) {
			Utils.showToast(this, getString(R.string.add_sport_record_input_error));
			return;
		}
		Calendar calendar = Calendar.getInstance();
		// The date string is taken from the current time before the same calendar is moved back to
		// midnight to anchor start and end.
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long dayStart = calendar.getTimeInMillis();
		// For 08:00 to 09:00 this gives dayStart + 28,800,000 ms and dayStart + 32,400,000 ms, so
		// the stored length is 3,600,000 ms.
		long start = dayStart + mStartMinutes * 60000L;
		long end = dayStart + mEndMinutes * 60000L;

		ContentValues values = new ContentValues();
		values.put(DataStore.SportTable.SPT_DATE, date);
		values.put(DataStore.SportTable.SPT_TYPE, SPORT_TYPE_MANUAL);
		// Start, end and length go in as strings, steps and distance as longs, and calories as a
		// double.
		values.put(DataStore.SportTable.SPT_START, start + "");
		values.put(DataStore.SportTable.SPT_END, end + "");
		values.put(DataStore.SportTable.SPT_LENGTH, (end - start) + "");
		values.put(DataStore.SportTable.SPT_STEPS, steps);
		values.put(DataStore.SportTable.SPT_DISTANCE, distance);
		values.put(DataStore.SportTable.SPT_CALORIES, (double) calories);
		try {
			getContentResolver().insert(DataStore.SportTable.CONTENT_URI, values);
			sendBroadcast(new Intent("refresh_ui"));
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast(this, getString(R.string.toast_message_save_to_data_fail));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvStartTime:
			pickTime(true);
			break;
		case R.id.tvEndTime:
			pickTime(false);
			break;
		case R.id.tvSure:
			saveRecord();
			break;
		}
	}
}
