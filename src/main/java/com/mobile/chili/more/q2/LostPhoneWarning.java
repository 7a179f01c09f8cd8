/*
 * Shows a screen where the user turns a phone-lost warning on or off, and keeps the choice in a
 * preferences file for each user. onCreate picks the preference key, tip text and device type from
 * the device serial. It shows the stored value, then starts a thread that fetches the server's
 * setting, stores it and has myHandler redraw the screen. A touch listener blocks toggling while a
 * sync runs or on XE devices with an old version. Leaving by the back button or the system back
 * saves the checkbox and broadcasts a start or stop command only when the value has changed.
 */
package com.mobile.chili.more.q2;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetLostPhoneSettingPost;
import com.mobile.chili.model.LostphoneSettingReturn;
import com.mobile.chili.model.User;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.WheelView;

import java.text.DecimalFormat;

/**
 * Acts as the checkbox's change listener and as the click listener for the back button, the time
 * dialogs' buttons and the time fields.
 */
public class LostPhoneWarning extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private final String TAG = LostPhoneWarning.class.getSimpleName();
	private TextView mTextViewTitle;
	private ImageView backButton;
	private CheckBox alarmOnOff;
	private TextView mTextViewWarningTip;
	private TextView alarmLabel;
	/**
	 * Message codes that myHandler switches on; the fetch thread posts
	 * GET_SPORTMODE_SHOWTYPE_SUCCESS, CONNECTION_ERROR and SHOW_TOAST_MESSAGE.
	 */
	private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 2;
	private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS = 6;
	private static final int CONNECTION_ERROR = 7;
	private static final int SAVE_NO_CONNECT = 8;
	private static final int ENABLE_OPTION = 9;
	
	private WheelView mHourWheelView1, mHourWheelView2;

	private WheelView mMinuteWheelView1, mMinuteWheelView2;
	
	/**
	 * onClick parses the entry at the chosen wheel index to get the hour or minute value it
	 * stores.
	 */
	private String[] hourStrings = new String[24];
	private String[] minuteStrings = new String[60];
	private String shareKey;
	private String warningTip;
	
	private CheckBox warningSleep;
	private TextView warningSleepLabel;
	private TextView alarmStartTimeLabel;
	
	private TextView alarmStartTime;
	private TextView alarmEndTime;
	private TextView alarmEndTimeLabel;
	private AlarmItem mAlarmItem;
	/**
	 * Pads to two digits, so hour 7 and minute 5 show as "07:05".
	 */
	private DecimalFormat mDecimalFormat = new DecimalFormat("00");
	
	private Dialog mTimePicker1Dialog;
	private Dialog mTimePicker2Dialog;
	
	/**
	 * Minutes since midnight for the chosen start, used to check the start and end order in
	 * onClick.
	 */
	private int startTime = 0;
	
	/**
	 * Minutes since midnight for the chosen end; 0 counts as "no end chosen yet" when a start is
	 * confirmed.
	 */
	private int endTime = 0;
	
	private SharedPreferencesSettings sharePreferenct;
	
	/**
	 * lastEnableSetting is the value shown by the latest initValues, and currentEnableSetting is
	 * the value read at save; checkPhone compares the two.
	 */
	private boolean lastEnableSetting = false;
	private boolean currentEnableSetting = false;
	
	private Resources resources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_phone_warning);
		// The user id must be known before the preference file name below is built from it.
		if(TextUtils.isEmpty(MyApplication.UserId)){
			User user = DatabaseUtils.getUser(this);
			MyApplication.UserId = user.getUid();
		}
		resources = this.getResources();
		// A separate file per user, so user id "123" gives the name "lostphone123".
		String lostPhonePreferenceName = "lostphone"+MyApplication.UserId;
		sharePreferenct = new SharedPreferencesSettings(this, lostPhonePreferenceName);
		// A serial starting with "Q2" selects the QT2 key, its tip and type 1. Any other serial
		// selects QT1 and type 0, which the fetch thread sends to the server.
		if (MyApplication.deviceSn.startsWith("Q2")) {
			shareKey = SharedPreferencesSettings.PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT2;
			warningTip = getResources().getString(R.string.phone_prevent_lost_warning_tip);
			deviceType = 1;
		} else {
			shareKey = SharedPreferencesSettings.PREFERENCE_KEY_LOST_PHONE_WARNING_ENABLE_QT1;
			warningTip = getResources().getString(R.string.phone_prevent_lost_warning_qt1_tip);
			deviceType = 0;
		}
		// Views are found before initValues writes to them, and the thread starts last, so the
		// initValues it triggers finds the views ready.
		initViews();
		mAlarmItem = new AlarmItem();
		initValues();
		new GetLostPhoneSettingThread().start();
	}
	
	/**
	 * Static, so it is shared by all instances; onCreate sets it before the thread reads it.
	 */
	private static int deviceType = 0;
	
	/**
	 * Does nothing without a network. Only a non-null reply with status "true" stores the setting
	 * and posts success; any other reply posts nothing.
	 */
	private class GetLostPhoneSettingThread extends Thread {
		@Override
		public void run() {
			Message msg;
			if (Utils.getNetWorkStatus(LostPhoneWarning.this)) {
				try {
					LostphoneSettingReturn lostReturn = new LostphoneSettingReturn();
					GetLostPhoneSettingPost mPost = new GetLostPhoneSettingPost();
					mPost.setUid(MyApplication.UserId);
					mPost.setType(deviceType + "");
					lostReturn = PYHHttpServerUtils.getLostphoneSetting(mPost);
					if (lostReturn != null) {
						String status = lostReturn.getStatus();
						if ("true".equals(status)) { 
							saveDataToLocal(lostReturn);
							myHandler.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
						}
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					String content = resources.getString(R.string.network_busy_tips);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = content;
					myHandler.sendMessage(msg);
				}
			}
		}

	}
	
	private void initViews() {
		mTextViewTitle = (TextView) findViewById(R.id.textView1);
		mTextViewTitle.setText(R.string.phone_prevent_lost_warning_title);
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		alarmLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		alarmOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		alarmOnOff.setOnTouchListener(mOnTouchListener);
		backButton.setOnClickListener(this);
		alarmOnOff.setOnCheckedChangeListener(this);
		mTextViewWarningTip = (TextView) findViewById(R.id.warning_tip);
	}
	
	/**
	 * Returning true consumes the touch, so the checkbox does not toggle; returning false lets it
	 * toggle normally.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener(){
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MyApplication.syncing) {
				showToastIsSyncing();
				return true;
			} else {
				Device device = new Device(LostPhoneWarning.this);
				device.getDevice();
				Log.e(TAG, "device== "+(device.mDid == null));
				if(device!=null && device.mDid !=null){
					// XE devices below firmware 1.17 do not support this feature
					if (device.mDid.startsWith("XE")) {
						String osVersion = device.mVersion;
						// The version string is read as a float, so "1.16" is blocked, while "1.2"
						// and "1.9" pass.
						float version = Float.parseFloat(osVersion);
						Log.e(TAG, "version== "+version);
						if(version <1.17){
							device.close();
							Utils.showToast(LostPhoneWarning.this,
									getResources().getString(R.string.not_support_function_tip));
							return true;
						}
					}
					device.close();
				}
			}
			return false;
		}
	};
	
	/**
	 * Runs at start and again after a server fetch. Each run resets lastEnableSetting, so the
	 * later save compares against the newest loaded value.
	 */
	private void initValues() {
		// 手机防丢失
		try {
			// The default is false when nothing is stored yet.
			boolean warningEnable = sharePreferenct.getPreferenceValue(shareKey, false);
			lastEnableSetting = warningEnable;
			if (warningEnable) {
				// setChecked also fires onCheckedChanged, which updates the label too.
				alarmOnOff.setChecked(true);
				changeTextColor(true);
			} else {
				alarmOnOff.setChecked(false);
				changeTextColor(false);
			}
			mTextViewWarningTip.setText(warningTip);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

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
	
	/**
	 * The label is enabled only while the warning is on.
	 */
	private void changeTextColor(boolean on) {
		alarmLabel.setEnabled(on);
	}
	
	private void getCurrentState() {
		// Stored as 1 for on and 0 for off; saveTheSettings turns it back into a boolean.
		mAlarmItem.mState = alarmOnOff.isChecked() ? 1 : 0;
	}
	
	/**
	 * Puts the start wheels at the stored start time; any exception is printed and ignored.
	 */
	private void setCurrentIndexs1() {
		try {
			mHourWheelView1.setCurrentItem(mAlarmItem.mStartH);
			mMinuteWheelView1.setCurrentItem(mAlarmItem.mStartM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the end wheels at the stored end time, in the same way.
	 */
	private void setCurrentIndexs2() {
		try {
			mHourWheelView2.setCurrentItem(mAlarmItem.mEndH);
			mMinuteWheelView2.setCurrentItem(mAlarmItem.mEndM);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The order matters: read the checkbox, write the preference, then set currentEnableSetting so
	 * checkPhone can compare it with lastEnableSetting.
	 */
	private void saveTheSettings() {
		getCurrentState();
		//手机防丢失数据数据保存
		sharePreferenct.setPreferenceValue(shareKey, mAlarmItem.mState == 1);
		currentEnableSetting = (mAlarmItem.mState == 1);
		
		checkPhone();
	}
	
	private void checkPhone(){
		// Off to on writes setting_device 0 and broadcasts start with command 43. On to off
		// broadcasts stop with command 44. An unchanged value sends nothing.
		if(currentEnableSetting && !lastEnableSetting){
			sharePreferenct.setPreferenceValue("setting_device", 0);
			Intent checkPhoneIntent = new Intent(SyncManager.ACTION_START_CHECK_PHONE);
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 43);
			checkPhoneIntent.putExtras(mBundle);
			LostPhoneWarning.this.sendBroadcast(checkPhoneIntent);
		}else if(!currentEnableSetting && lastEnableSetting){
			Intent checkPhoneIntent = new Intent(SyncManager.ACTION_STOP_CHECK_PHONE);
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 44);
			checkPhoneIntent.putExtras(mBundle);
			LostPhoneWarning.this.sendBroadcast(checkPhoneIntent);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the first checkbox changes the label state.
		if (buttonView.getId() == R.id.alarm_on_off_checkBox1) {
			changeTextColor(isChecked);
		}
		if (buttonView.getId() == R.id.alarm_on_off_checkBox2) {
			buttonView.isChecked();
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.alarm_back_button:
			// Saves before finish so the preference and any broadcast happen while the activity is
			// still live.
			saveTheSettings();
			finish();
			break;
		case R.id.textview_dialog_cancel2:
			try {
				// Cancel closes whichever time dialog is showing, checking the start dialog first.
				if(mTimePicker1Dialog.isShowing())
					mTimePicker1Dialog.dismiss();
				else if(mTimePicker2Dialog.isShowing())
					mTimePicker2Dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.textview_dialog_ok2:
			try {
				if (mTimePicker1Dialog.isShowing()) {
					int currentHour = mHourWheelView1.getCurrentItem();
					int currentMinute = mMinuteWheelView1.getCurrentItem();
					// For example, 8:30 gives 510. The start is accepted if no end is set or the
					// end is later, so an end of 480 makes 510 rejected with a toast.
					startTime = currentHour * 60 + currentMinute;
					if ((endTime == 0) || ((endTime != 0) && (endTime > startTime))) {
						mAlarmItem.mStartH = Integer.parseInt(hourStrings[currentHour]);
						mAlarmItem.mStartM = Integer.parseInt(minuteStrings[currentMinute]);
						String timeText = mDecimalFormat.format(mAlarmItem.mStartH) + ":"
								+ mDecimalFormat.format(mAlarmItem.mStartM);
						alarmStartTime.setText(timeText);
						mTimePicker1Dialog.dismiss();
					} else {
						Utils.showToast(LostPhoneWarning.this,
								getString(R.string.message_remind_time_error));
					}
				} else if (mTimePicker2Dialog.isShowing()) {
					int currentHour = mHourWheelView2.getCurrentItem();
					int currentMinute = mMinuteWheelView2.getCurrentItem();
					// The end must be later than the start: with start 510, an end of 600 is
					// accepted and 480 is rejected.
					endTime = currentHour * 60 + currentMinute;
					if (endTime > startTime) {
						mAlarmItem.mEndH = Integer.parseInt(hourStrings[currentHour]);
						mAlarmItem.mEndM = Integer.parseInt(minuteStrings[currentMinute]);
						String timeText = mDecimalFormat.format(mAlarmItem.mEndH) + ":"
								+ mDecimalFormat.format(mAlarmItem.mEndM);
						alarmEndTime.setText(timeText);
						mTimePicker2Dialog.dismiss();
					} else {
						Utils.showToast(LostPhoneWarning.this,
								getString(R.string.message_remind_time_error));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.warning_start_time:
			// Sets the wheels to the stored time before the dialog opens.
			setCurrentIndexs1();
			mTimePicker1Dialog.show();
			break;
		case R.id.warning_end_time:
			setCurrentIndexs2();
			mTimePicker2Dialog.show();
			break;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Saves before super so the preference and broadcast happen before the activity closes.
		saveTheSettings();
		super.onBackPressed();
	}
	
	
	
	private void showToastIsSyncing(){
		String msg = Utils.getSyncWarning(LostPhoneWarning.this);
		Utils.showToast(LostPhoneWarning.this, msg);
	}
	
	/**
	 * Writes the server's value under the same key that initValues reads, so the redraw shows it.
	 */
	private void saveDataToLocal(LostphoneSettingReturn result) {
		Log.e(TAG,"saveDataToLocal result== "+result.getSetting());
		sharePreferenct.setPreferenceValue(shareKey, result.getSetting());
	}

	/**
	 * Built as the activity is created on the main thread, so handleMessage runs there and can
	 * touch the views that initValues updates.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
				Utils.showToast(LostPhoneWarning.this,
						resources.getString(R.string.sync_to_device_fail));
				break;
			case SHOW_TOAST_MESSAGE:
				String content = null;
				try {
					// msg.obj holds the toast text; a failure here is printed and no toast is
					// shown.
					content = msg.obj.toString();
					Utils.showToast(LostPhoneWarning.this, content);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_SPORTMODE_SHOWTYPE_SUCCESS:
				// Re-reads the preference that saveDataToLocal just wrote.
				initValues();
				break;
			case CONNECTION_ERROR:
				Utils.showToast(LostPhoneWarning.this,
						resources.getString(R.string.connection_error));
				break;
			case SAVE_NO_CONNECT:
				Utils.showToast(LostPhoneWarning.this,
						resources.getString(R.string.info_cant_save));
				break;
			}
		}
	};
	
}
