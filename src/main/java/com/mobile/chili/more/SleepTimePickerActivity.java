/*
 * Lets the user edit the start and end times of one alarm item received in the intent extra
 * "alarm1", then returns the edited item as the activity result. onCreate sets up the views and
 * two identical hour/minute wheel dialogs, fills the shared hour and minute label arrays, and
 * shows the item's times as HH:mm. Tapping a time opens its dialog already turned to the stored
 * value. That dialog's OK button writes the wheel choice back into the item and its label. Both
 * the toolbar back arrow and the system back key put the item into the result before leaving.
 */
package com.mobile.chili.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.view.ArrayWheelAdapter;
import com.mobile.chili.view.WheelView;

import java.text.DecimalFormat;

public class SleepTimePickerActivity extends BaseActivity implements View.OnClickListener {
	public static final String KEY_REQUEST_DAY = "KEY_REQUEST_DAY";
	protected static final String TAG = SleepTimePickerActivity.class.getSimpleName();
	private WheelView mHourWheelView1;
	private WheelView mMinuteWheelView1;
	private Dialog mTimePicker1Dialog;
	private LinearLayout mTimeLayout1;

	private WheelView mHourWheelView2;
	private WheelView mMinuteWheelView2;
	private Dialog mTimePicker2Dialog;
	private LinearLayout mTimeLayout2;

	private TextView mTextViewTitle;

	private TextView mTextViewIntervelDialogOk1;
	private TextView mTextViewIntervelDialogCancel1;

	private TextView mTextViewIntervelDialogOk2;
	private TextView mTextViewIntervelDialogCancel2;

	private ImageView backButton;

	private TextView alarmTime1;
	private TextView alarmTime2;
	
	private TextView mSleepDayView;

	private AlarmItem mAlarmItem;

	/**
	 * Labels "00".."23" and "00".."59", shared by both wheel pairs; label i is i padded, so a
	 * wheel index is also the hour or minute it shows. initViews hands these arrays to the wheel
	 * adapters before onCreate fills them.
	 */
	private String[] hourStrings = new String[24];
	private String[] minuteStrings = new String[60];

	/**
	 * Pads to two digits, so 7 formats as "07" and 23 stays "23".
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_time_picker_activity);
		initViews();
		int i = 0;
		for (; i < 24; i++) {
			hourStrings[i] = mDecimalFormat.format(i);
		}
		for (i = 0; i < 60; i++) {
			minuteStrings[i] = mDecimalFormat.format(i);
		}
		// This placeholder is replaced by the serialized item from the extras, so the caller must
		// supply both the extras and "alarm1"; mBundle and mAlarmItem are dereferenced without a
		// null check.
		mAlarmItem = new AlarmItem();
		
		Intent mIntent = getIntent();
		Bundle mBundle = mIntent.getExtras();
		mAlarmItem = (AlarmItem) mBundle.getSerializable("alarm1");
		int request = mBundle.getInt(KEY_REQUEST_DAY);
		// Request 1 picks text_7 and each request n from 2 to 7 picks text_(n-1); any other value
		// leaves the label as the layout set it.
		switch (request) {
		case 1:
			mSleepDayView.setText(R.string.sleep_day_label_text_7);
			break;
		case 2:
			mSleepDayView.setText(R.string.sleep_day_label_text_1);
			break;
		case 3:
			mSleepDayView.setText(R.string.sleep_day_label_text_2);
			break;
		case 4:
			mSleepDayView.setText(R.string.sleep_day_label_text_3);
			break;
		case 5:
			mSleepDayView.setText(R.string.sleep_day_label_text_4);
			break;
		case 6:
			mSleepDayView.setText(R.string.sleep_day_label_text_5);
			break;
		case 7:
			mSleepDayView.setText(R.string.sleep_day_label_text_6);
			break;
		}

		// Shows the stored times as HH:mm, so a start of 7 h 5 min reads "07:05".
		alarmTime1.setText(new StringBuilder(mDecimalFormat.format(mAlarmItem.mStartH)).append(":").append(mDecimalFormat.format(mAlarmItem.mStartM)).toString());
		alarmTime2.setText(new StringBuilder(mDecimalFormat.format(mAlarmItem.mEndH)).append(":").append(mDecimalFormat.format(mAlarmItem.mEndM)).toString());
		mTextViewTitle.setText(R.string.sleep_time_set);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mSleepDayView = (TextView) findViewById(R.id.sleep_day_label);
		backButton = (ImageView) findViewById(R.id.textview_left);
		alarmTime1 = (TextView) findViewById(R.id.alarm_sleep_start_time);
		alarmTime2 = (TextView) findViewById(R.id.alarm_sleep_end_time);
		
		backButton.setOnClickListener(this);
		alarmTime1.setOnClickListener(this);
		alarmTime2.setOnClickListener(this);

		initTimeSelect();
		// Each dialog gets its own inflated layout, but both layouts use the same button ids, so
		// onClick tells them apart by which dialog is showing. The width is the display width less
		// 60 pixels, so a 1080-pixel display gives 1020.
		mTimePicker1Dialog = new Dialog(this, R.style.DialogThrans);
		mTimePicker1Dialog.setContentView(mTimeLayout1);
		WindowManager.LayoutParams p = mTimePicker1Dialog.getWindow().getAttributes();
		p.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePicker1Dialog.getWindow().setAttributes(p);

		mTimePicker2Dialog = new Dialog(this, R.style.DialogThrans);
		mTimePicker2Dialog.setContentView(mTimeLayout2);
		p = mTimePicker2Dialog.getWindow().getAttributes();
		p.width = getWindowManager().getDefaultDisplay().getWidth() - 60;
		mTimePicker2Dialog.getWindow().setAttributes(p);
		
		mTextViewTitle.setText(R.string.sleep_time_set);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both dialogs share this id, and the start dialog is checked first; only the open dialog
		// is dismissed, and exceptions are printed and swallowed.
		case R.id.textview_dialog_cancel2:
			try {
				if (mTimePicker1Dialog.isShowing()) {
					mTimePicker1Dialog.dismiss();
					return;
				} else if (mTimePicker2Dialog.isShowing()) {
					mTimePicker2Dialog.dismiss();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textview_dialog_ok2:
			try {
				if (mTimePicker1Dialog.isShowing()) {
					// Reading the label back gives the index itself: index 9 shows "09", which
					// parses to 9. So mStartH and mStartM stay within 0..23 and 0..59.
					int hour = mHourWheelView1.getCurrentItem();
					int minute = mMinuteWheelView1.getCurrentItem();
					mAlarmItem.mStartH = Integer.parseInt(hourStrings[hour]);
					mAlarmItem.mStartM = Integer.parseInt(minuteStrings[minute]);
					String t = new StringBuilder(mDecimalFormat.format(mAlarmItem.mStartH)).append(":").append(mDecimalFormat.format(mAlarmItem.mStartM)).toString();
					alarmTime1.setText(t);
					mTimePicker1Dialog.dismiss();
					return;
				} else if (mTimePicker2Dialog.isShowing()) {
					int hour = mHourWheelView2.getCurrentItem();
					int minute = mMinuteWheelView2.getCurrentItem();
					mAlarmItem.mEndH = Integer.parseInt(hourStrings[hour]);
					mAlarmItem.mEndM = Integer.parseInt(minuteStrings[minute]);
					String t = new StringBuilder(mDecimalFormat.format(mAlarmItem.mEndH)).append(":").append(mDecimalFormat.format(mAlarmItem.mEndM)).toString();
					alarmTime2.setText(t);
					mTimePicker2Dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The toolbar back arrow sets the result the same way the system back key does, then
		// finishes.
		case R.id.textview_left:
			setResultBack();
			finish();
			break;
		// The wheels are positioned on the stored value before showing, so the dialog opens on the
		// item's current time rather than on where the wheel was last left.
		case R.id.alarm_sleep_start_time:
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

	/**
	 * Inflates the same picker layout twice, one copy per dialog, and points every wheel at the
	 * shared label arrays. It registers this activity as the click listener for both copies of the
	 * OK and cancel buttons.
	 */
	private void initTimeSelect() {
		LayoutInflater mInflater = LayoutInflater.from(this);

		mTimeLayout1 = (LinearLayout) mInflater.inflate(R.layout.alarm_time_select, null);
		mHourWheelView1 = (WheelView) mTimeLayout1.findViewById(R.id.hour_wheel);
		mMinuteWheelView1 = (WheelView) mTimeLayout1.findViewById(R.id.minute_wheel);

		mHourWheelView1.setAdapter(new ArrayWheelAdapter<String>(hourStrings));
		mMinuteWheelView1.setAdapter(new ArrayWheelAdapter<String>(minuteStrings));

		mTimeLayout2 = (LinearLayout) mInflater.inflate(R.layout.alarm_time_select, null);
		mHourWheelView2 = (WheelView) mTimeLayout2.findViewById(R.id.hour_wheel);
		mMinuteWheelView2 = (WheelView) mTimeLayout2.findViewById(R.id.minute_wheel);

		mHourWheelView2.setAdapter(new ArrayWheelAdapter<String>(hourStrings));
		mMinuteWheelView2.setAdapter(new ArrayWheelAdapter<String>(minuteStrings));

		mTextViewIntervelDialogOk1 = (TextView) mTimeLayout1.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel1 = (TextView) mTimeLayout1.findViewById(R.id.textview_dialog_cancel2);
		mTextViewIntervelDialogOk1.setOnClickListener(this);
		mTextViewIntervelDialogCancel1.setOnClickListener(this);

		mTextViewIntervelDialogOk2 = (TextView) mTimeLayout2.findViewById(R.id.textview_dialog_ok2);
		mTextViewIntervelDialogCancel2 = (TextView) mTimeLayout2.findViewById(R.id.textview_dialog_cancel2);
		mTextViewIntervelDialogOk2.setOnClickListener(this);
		mTextViewIntervelDialogCancel2.setOnClickListener(this);

	}

	/**
	 * The stored hour and minute are used directly as wheel indexes, which matches the label
	 * arrays where index i shows i. Any exception from the wheel is printed and ignored.
	 */
	private void setCurrentIndexs1() {
		try {
			mHourWheelView1.setCurrentItem(mAlarmItem.mStartH);
			mMinuteWheelView1.setCurrentItem(mAlarmItem.mStartM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCurrentIndexs2() {
		try {
			mHourWheelView2.setCurrentItem(mAlarmItem.mEndH);
			mMinuteWheelView2.setCurrentItem(mAlarmItem.mEndM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the item under the same "alarm1" key the caller used, with RESULT_OK, whether or not
	 * anything was changed.
	 */
	private void setResultBack() {
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("alarm1", mAlarmItem);
		mIntent.putExtras(mBundle);
		setResult(RESULT_OK, mIntent);
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super, because the default back handling finishes the
		// activity.
		setResultBack();
		super.onBackPressed();
	}
}
