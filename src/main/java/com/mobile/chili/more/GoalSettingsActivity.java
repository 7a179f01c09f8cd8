/*
 * Lets the user pick a daily step goal, a sleep goal and a target weight on three seek bars, then
 * saves them to the server and to the local user-info table. Each goal is held twice: the mSet*
 * copy follows the bars, and the mGet* copy holds the last loaded or saved value. Leaving the
 * screen compares the two copies to decide whether a save is needed. A save either uploads at
 * once, or first binds a Bluetooth or USB sync service that writes the goals to a paired device
 * and reports back through syncProgressReceiver, which then starts the upload. Worker threads
 * never touch views; they post what-codes to myHandler, which updates the UI on the main thread.
 */
package com.mobile.chili.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.DailyTargetPost;
import com.mobile.chili.http.model.GetDailyTargetPost;
import com.mobile.chili.http.model.GetDailyTargetReturn;
import com.mobile.chili.model.User;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.usb.UsbBackgroundSyncService;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ScopeRecommendView;
import com.mobile.chili.view.SyncDialog;

public class GoalSettingsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message what-codes handled by myHandler. GetGoalSettingThread and GoalSettingThread send
	 * these instead of touching views themselves.
	 */
	private static final int GET_GOAL_SETTING_SUCESS = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int UPDATE_GOAL_SETTING_SUCESS = 5;
	private static final int UPDATE_GOAL_SETTING_FAIL = 6;
	private static final int CONNECTION_ERROR = 7;
	private static final int SAVE_NO_CONNECT = 8;
	private static final int SOCKET_CONNECTION_ERROR = 9;
	private static final int INVALID_USER = 10;
	/**
	 * Broadcast action sent after a successful save so listeners can reload the goals; sent just
	 * before the activity finishes.
	 */
	public static String Update_goal_setting = "update_goal_settings";
	private SharedPreferencesSettings preferencesSettings;
	private boolean backKeyTouched = false;
	private ImageView mBackButton;
	/**
	 * Static flag that is true while a GoalSettingThread upload is running; it is cleared after
	 * success and after every failure path.
	 */
	public static boolean UploadingGoal = false;
	/**
	 * Static copies of the goals last handed to the device path, written by tryToSetUserGoal and
	 * saveTheChangeInbackground.
	 */
	public static int mCurrentSaveSport = 15000;
	public static int mCurrentSaveWeight = 50;
	public static int mCurrentSaveSleep = 8 * 3600 * 1000;
	/**
	 * Weight per notch of the weight bar: weight = 35 + progress * this, so 50 maps to progress
	 * 15.
	 */
	public static int DEFAULT_TARGET_WEIGHT_VALUE = 1;
	/** 默认运动目标值 */
	public static int DEFAULT_TARGET_STEP_VALUE = 15000;
	/**
	 * Steps per notch of the sport bar: steps = 2000 + progress * this, so 15000 maps to progress
	 * 13.
	 */
	public static int DEFAULT_SPORT_STEP_LENGTH = 1000;
	/** 设置的睡眠目标时间值，以毫秒为单位 */
	private int mSetTargetSleepTime = 8 * 3600 * 1000;
	/** 设置的运动目标值 */
	private int mSetTargetStepValue = DEFAULT_TARGET_STEP_VALUE;
	/**
	 * Edited target weight. It changes only on a user drag of the weight bar, in the loaders, or
	 * through the 120 cap in onCreate.
	 */
	private int mSetTargetWeightValue = 50;
	/** 从服务器获取的睡眠目标时间值，以毫秒为单位 */
	private int mGetTargetSleepTime = mSetTargetSleepTime;
	/** 从服务器获取的运动目标值 */
	private int mGetTargetStepValue = mSetTargetStepValue;
	/**
	 * Each mGet* copy equals its mSet* copy when nothing is unsaved; onBackPressed, the back
	 * button, checkIfChanged and checkIfOnlyTargetWeightChanged all compare these pairs.
	 */
	private int mGetTargetWeightValue = mSetTargetWeightValue;
	private boolean isUserValid = false;

	/** 设置睡眠目标控件 */
	SeekBar mSleepSeekbar;
	/** 设置运动目标控件 */
	SeekBar mSportSeekbar;
	SeekBar mWeightSeekbar;
	/** 显示睡眠目标值 */
	TextView mSleepTextValue;
	/** 显示运动目标值 */
	TextView mSportTextValue;
	TextView mWeightTextValue;

	ScopeRecommendView mWeightRecommend;
	/**
	 * Height read from the user-info table or the server; when it is 0, the recommended weight
	 * range is not recomputed.
	 */
	int mUserInfoHeight = 165;
	// 推荐的标准体重
	double mStandardWeightValue = 0;
	// 推荐的最小体重
	double mStandardWeightMinValue = 0;
	// 推荐的最大体重
	double mStandardWeightMaxValue = 0;
	double mStandardFatValue = 0;
	/**
	 * Gender codes compared against mGendarValue; any value other than 0 takes the female formula
	 * in getRecommendValue.
	 */
	private int Gendar_Male = 0;
	private int Gendar_Female = 1;
	private int mGendarValue = Gendar_Male;
	double mStandardWeightValues = 0;
	/**
	 * Runs on the main thread and applies every result posted by the worker threads, so all view
	 * and dialog changes happen here.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_GOAL_SETTING_SUCESS:
				try {
					LogUtils.logDebug(" getGoal mSetTargetStepValue:"+mSetTargetStepValue+"  mSetTargetSleepTime:"+mSetTargetSleepTime);
					// Maps goals back to bar positions with integer division. Sleep 8h gives
					// (28800000 - 18000000) / 1800000 = 6, so a value that is not on the 30-minute
					// grid snaps down. When a bar moves, the sleep and sport listeners rewrite
					// mSet* from the new position.
					mSportSeekbar
							.setProgress((mGetTargetStepValue - 2000)
									/ DEFAULT_SPORT_STEP_LENGTH);
					mSleepSeekbar
							.setProgress((mGetTargetSleepTime - 5 * 3600 * 1000)
									/ (30 * 60 * 1000));
					// Weight bar position is the goal minus 35 kg, one notch per kg, so 62 gives
					// progress 27.
					mWeightSeekbar.setProgress((mGetTargetWeightValue - 35)
							/ DEFAULT_TARGET_WEIGHT_VALUE);
                    // Recomputes the recommended band from height and gender. A 165 male gives
                    // 59.5, so min 53.55 and max 65.45, which the int casts show as 53kg~65kg.
                    getRecommendValue();
                    mWeightRecommend.setmWeightString((int) mStandardWeightMinValue+"kg"+"~"+(int)mStandardWeightMaxValue+"kg");
                    mWeightRecommend.postInvalidate();
                    mWeightRecommend.setRecommendMin((int)mStandardWeightMinValue);
                    mWeightRecommend.setRecommendMax((int)mStandardWeightMaxValue);
					
					
					// Splits milliseconds into hours and minutes; 27000000 gives 7 h and 30 min.
					int hour = (mGetTargetSleepTime / 3600000);
					int minute = (mGetTargetSleepTime % 3600000) / 60000;
					mSleepTextValue.setText(String.format(
							resources
									.getString(R.string.sleep_time_h_m_format),
							hour + "", minute + ""));
					// Sport and weight texts use the mSet* copies, while the sleep text above uses
					// mGetTargetSleepTime.
					mSportTextValue
							.setText(String.format(resources
									.getString(R.string.sport_step_format), mSetTargetStepValue+""));
					mWeightTextValue
							.setText(String.format(resources
									.getString(R.string.target_weight_format), mSetTargetWeightValue+""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Dismisses and drops any earlier dialog first, so only one progress dialog is
					// on screen at a time.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							GoalSettingsActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(GoalSettingsActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_GOAL_SETTING_SUCESS:
				try {
					// The worker already posted DISMISS_PROGRESS_DIALOG; this check also covers a
					// dialog that is still showing.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Utils.showToast(
							GoalSettingsActivity.this,
							resources
									.getString(R.string.goalsetting_success_tips));
					Intent intent = new Intent();
					intent.setAction(Update_goal_setting);
					// The broadcast goes out before finish so receivers learn of the new goals
					// even though this screen is closing.
					GoalSettingsActivity.this.sendBroadcast(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UPDATE_GOAL_SETTING_FAIL:
				Utils.showToast(GoalSettingsActivity.this,
						resources.getString(R.string.sync_to_device_fail));
				try {
					// 设置失败，从本地数据库恢复目标值

					ContentResolver mResolver = getContentResolver();
					// After a failed save, reloads both copies of every goal from the local table,
					// so the edits are dropped and the screen counts as unchanged again.
					Cursor mCursor = mResolver.query(
							DataStore.UserInfoTable.CONTENT_URI, new String[] {
									"_id", "sleep",
									"sport",
									"target_weight" }, null, null,
							null);
					if (mCursor.moveToFirst()) {
						mSetTargetSleepTime = mGetTargetSleepTime = Integer
								.valueOf(mCursor.getString(1));
						mSetTargetStepValue = mGetTargetStepValue = Integer
								.valueOf(mCursor.getString(2));
						mSetTargetWeightValue = mGetTargetWeightValue = Integer
								.valueOf(mCursor.getString(3));
					}
					if (mCursor != null) {
						mCursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Redraws bars and texts from the restored values through the same path as a fresh
				// load.
				myHandler.sendEmptyMessage(GET_GOAL_SETTING_SUCESS);
				break;
			case CONNECTION_ERROR:
				Utils.showToast(GoalSettingsActivity.this,
						resources.getString(R.string.connection_error));
				break;
			case SAVE_NO_CONNECT:
				// Shown when saving needs the network but there is none; the activity finishes and
				// the edits are not kept.
				Utils.showToast(GoalSettingsActivity.this,
						resources.getString(R.string.info_cant_save));
				finish();
				break;
			case SOCKET_CONNECTION_ERROR:
				Utils.showToast(GoalSettingsActivity.this,
						resources.getString(R.string.socket_connection_error));
				break;
			case INVALID_USER:
				Utils.showToast(GoalSettingsActivity.this,
						"该用户尚未设定任何信息");
			default:
				break;
			}
		}
	};
	private TextView mSettingWarningView;
	private Dialog mProgressDialog;
	private Resources resources;
	/**
	 * Chosen sync channel, read from preferences in onCreate: tryToSync uses Bluetooth for 0 and
	 * USB for 1, and any other value starts nothing.
	 */
	private int syncIoWay = 0;
	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_SET_TO_DEVICE = 2;
	/**
	 * Set when the sync service reports the device is bonded to another user; cleared when a
	 * failed sync ends.
	 */
	private boolean show_bond_by_other = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goalsettings_activity);
		show_bond_by_other = false;
		resources = getResources();
		syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,
				0);
		mBackButton = (ImageView) findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(GoalSettingsActivity.this);
		mSettingWarningView = (TextView) findViewById(R.id.alarm_setting_warning);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		// The progress counter starts at 0 and is raised by ACTION_SYNC_PROGRESS broadcasts.
		syncProgressText.setText(progress + "");

		mSleepTextValue = (TextView) findViewById(R.id.sleep_step_value);
		mSportTextValue = (TextView) findViewById(R.id.sport_step_value);
		mWeightTextValue = (TextView) findViewById(R.id.target_weight_value);
		mSleepTextValue.setText(String.format(
				resources.getString(R.string.sleep_time_h_m_format), "8", "0"));
		mSportTextValue.setText(String.format(
				resources.getString(R.string.sport_step_format),
				mSetTargetStepValue + ""));
		mWeightTextValue.setText(String.format(
				resources.getString(R.string.target_weight_format),
				mSetTargetWeightValue + ""));

		mWeightRecommend = (ScopeRecommendView) findViewById(R.id.weight_recommend);
		mSportSeekbar = (SeekBar) findViewById(R.id.sport_seekbar);
		mSleepSeekbar = (SeekBar) findViewById(R.id.sleep_seekbar);
		mWeightSeekbar = (SeekBar) findViewById(R.id.weight_seekbar);
		mSleepSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Half-hour notches from 5 h: progress 7 gives 5 + 3 = 8 h and (7 % 2) *
						// 30 = 30 min, stored as 7 * 1800000 + 18000000 = 30600000 ms.
						int mHours = 5 + progress / 2;
						int mMins = (progress % 2) * 30;
						mSetTargetSleepTime = progress * 30 * 60 * 1000
								+ 5 * 3600 * 1000;
						mSleepTextValue
								.setText(String
										.format(resources
												.getString(R.string.sleep_time_h_m_format),
												mHours + "", mMins + ""));
					}
				});
		mSportSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress 13 gives 2000 + 13 * 1000 = 15000 steps. Because this also runs
						// for setProgress calls from the handler, loaded values are rounded to
						// whole thousands.
						int mSteps = 2000 + progress * DEFAULT_SPORT_STEP_LENGTH;
						mSetTargetStepValue = mSteps;
						mSportTextValue
								.setText(String
										.format(resources
												.getString(R.string.sport_step_format),
												mSteps + ""));
					}
				});
		mWeightSeekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Only user drags change the weight goal. Programmatic setProgress calls
						// leave mSetTargetWeightValue as loaded, even when a value below 35 or
						// above the bar range can't be shown.
						if (fromUser) {
							int mSteps = 35 + progress
									* DEFAULT_TARGET_WEIGHT_VALUE;
							mSetTargetWeightValue = mSteps;
							mWeightTextValue
									.setText(String
											.format(resources
													.getString(R.string.target_weight_format),
													mSteps + ""));
						}
					}
				});
		// All three bars share one touch listener so that no bar can be dragged while a device
		// sync is running.
		mSportSeekbar.setOnTouchListener(mOnTouchListener);
		mSleepSeekbar.setOnTouchListener(mOnTouchListener);
		mWeightSeekbar.setOnTouchListener(mOnTouchListener);
	
		preferencesSettings = new SharedPreferencesSettings(
				getApplicationContext());
		// Fills the user id from the newest user-info row, then falls back to DatabaseUtils if it
		// is still empty; the server calls below need it.
		checkUid();
		if(TextUtils.isEmpty(MyApplication.UserId)) {
			User user = DatabaseUtils.getUser(this);
			MyApplication.UserId = user.getUid();
			MyApplication.Avatar = user.getAvatar();
			MyApplication.NickName = user.getNickname();
		}
		
		ContentResolver mResolver = getContentResolver();
		// Columns are read by position, so the order here (sleep 1, sport 2, target_weight 3,
		// height 4, gender 5) must match the getString indexes.
		Cursor mCursor = mResolver.query(
				DataStore.UserInfoTable.CONTENT_URI,
				new String[] { "_id", "sleep",
						"sport", "target_weight" ,"height","gender"}, 
						null,
						null, null);
		if (mCursor.moveToFirst()) {
			String temp = mCursor.getString(1);
			// Null or empty columns keep the field defaults (8 h, 15000 steps, 50).
			if (temp != null && !temp.equals("")) {
				mSetTargetSleepTime = mGetTargetSleepTime = Integer
						.valueOf(temp);
			}
			temp = mCursor.getString(2);
			if (temp != null && !temp.equals("")) {
				mSetTargetStepValue = mGetTargetStepValue = Integer
						.valueOf(temp);
			}
			temp = mCursor.getString(3);
			if (temp != null && !temp.equals("")) {
				mSetTargetWeightValue = mGetTargetWeightValue = Integer
						.valueOf(temp);
			}
			// A stored weight of 0 is replaced by the standard weight held in
			// mStandardWeightValues at this point.
			if(mSetTargetWeightValue == 0){
				mSetTargetWeightValue = mGetTargetWeightValue = (int) mStandardWeightValues;
			}
			// Only the edited copy is capped, so a stored weight above 120 leaves the pair
			// unequal, and leaving the screen will try to save 120.
			if(mSetTargetWeightValue > 120){
				mSetTargetWeightValue = 120;
			}
			temp = mCursor.getString(4);
			if (temp != null && !temp.equals("")) {
				mUserInfoHeight = Integer
						.valueOf(temp);
				LogUtils.logDebug("mUserInfoHeight:"+mUserInfoHeight);
			}
			temp = mCursor.getString(5);
			if (temp != null && !temp.equals("")) {
				mGendarValue = Integer
						.valueOf(temp);
				LogUtils.logDebug("mGendarValue:"+mGendarValue);
			}
		}
		LogUtils.logDebug("******sleep time=" + mSetTargetSleepTime
				+ ",target step=" + mSetTargetStepValue + ",target weight="
				+ mSetTargetWeightValue);
		// Shows the local values at once, then asks the server for newer ones; the thread posts
		// the same message again if the server answers.
		myHandler.sendEmptyMessage(GET_GOAL_SETTING_SUCESS);
		new GetGoalSettingThread().start();
	
	}

	/**
	 * Fills the global user fields from the row sorted first by the "last" column descending; it
	 * does nothing when a user id is already set.
	 */
	private void checkUid() {
		if (TextUtils.isEmpty(MyApplication.UserId)) {
			ContentResolver mResolver = getContentResolver();
			Cursor mCursor = mResolver.query(
					DataStore.UserInfoTable.CONTENT_URI, null, null, null,
					"last desc");
			if (mCursor != null && mCursor.moveToFirst()) {
				MyApplication.UserId = mCursor.getString(mCursor
						.getColumnIndex("uid"));
				MyApplication.Avatar = mCursor.getString(mCursor
						.getColumnIndex("avatar"));
				MyApplication.NickName = mCursor.getString(mCursor
						.getColumnIndex("name"));
			}
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(TextUtils.isEmpty(MyApplication.UserId)) {
			User user = DatabaseUtils.getUser(this);
			MyApplication.UserId = user.getUid();
			MyApplication.Avatar = user.getAvatar();
			MyApplication.NickName = user.getNickname();
		}
		// Registers the sync receiver once; saveForeGround also registers it if it is still
		// missing.
		if (!receiverRegisted)
			registerSyncReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver only here, so it stays active while the activity is paused.
		if (receiverRegisted)
			unregisterReceiver(syncProgressReceiver);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the answer to the Bluetooth-enable request and to the SyncDialog started by
		// startSync. Every path that does not go on to a save re-enables the bars and clears
		// backKeyTouched so another save can start.
		switch (requestCode) {
		case REQUEST_ENABLE_BT:

			if (resultCode == Activity.RESULT_OK) {
				syncInBackground();
			} else {
				mSportSeekbar.setEnabled(true);
				mSleepSeekbar.setEnabled(true);
				mWeightSeekbar.setEnabled(true);
				backKeyTouched = false;
			}
			break;
		case REQUEST_SET_TO_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				// A "result" extra of 0 means the device write worked and the upload follows. 1
				// shows a device error toast, and -1 (missing) or any other value just restores
				// the UI.
				int result = data.getIntExtra("result", -1);
				LogUtils.logDebug("result code:" + result);
				if (result == 0) {
					new GoalSettingThread().start();
				} else  if(result == 1){
					backKeyTouched = false;
					mSportSeekbar.setEnabled(true);
					mSleepSeekbar.setEnabled(true);
					mWeightSeekbar.setEnabled(true);
					mSettingWarningView.setVisibility(View.GONE);
					Utils.showToast(GoalSettingsActivity.this,
							resources.getString(R.string.error_to_devices));
				}else {
					backKeyTouched = false;
					mSportSeekbar.setEnabled(true);
					mSleepSeekbar.setEnabled(true);
					mWeightSeekbar.setEnabled(true);
					mSettingWarningView.setVisibility(View.GONE);
				}
			} else {
				backKeyTouched = false;
				mSportSeekbar.setEnabled(true);
				mSleepSeekbar.setEnabled(true);
				mWeightSeekbar.setEnabled(true);
				mSettingWarningView.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Finishes at once when nothing changed; otherwise starts a save, unless one is
			// already running as marked by backKeyTouched.
			if (mGetTargetSleepTime == mSetTargetSleepTime
					&& mGetTargetStepValue == mSetTargetStepValue && mGetTargetWeightValue == mSetTargetWeightValue) {
				finish();
			} else {
				if (!backKeyTouched)
					saveForeGround();
			}
			break;
		case R.id.btn_save:
			// 如果手机不支持低功耗蓝牙，不能设置目标
			if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				new AlertDialog.Builder(this)
						.setMessage(R.string.info_ble_not_supported_warning)
						.setPositiveButton(R.string.dialog_confirm_text, null)
						.show();
			} else {
				Log.e("GoalDebug","tryToSetUserGoal");
				// The save button needs BLE support and a network connection before
				// tryToSetUserGoal runs.
				if (!Utils.getNetWorkStatus(this)) {
						Utils.showToast(this, resources.getString(R.string.connection_error));
						return;
					}
					tryToSetUserGoal();
			}
			break;
		case R.id.goal_user_set_login:
		         LogUtils.logDebug("GoalDebug","tryToSetUserGoal");
		         if (!Utils.getNetWorkStatus(this)) {
		             Utils.showToast(this, resources.getString(R.string.connection_error));
		             return;
		         }
		         // Uploads the goals straight to the server without involving any device.
		         new GoalSettingThread().start();
		         break;
		default:
			break;
		}
	}

	/**
	 * Standard weight is (height - 80) * 0.7 for code 0 and (height - 70) * 0.6 otherwise, with a
	 * band of ±10%. A 160 female gives 54, so 48.6 to 59.4.
	 */
	private void getRecommendValue() {

		if (mUserInfoHeight != 0) {
			// Flush the values;
			if (mGendarValue == Gendar_Male) {
				mStandardWeightValues = (mUserInfoHeight - 80) * .7;
			} else {
				mStandardWeightValues = (mUserInfoHeight - 70) * .6;
			}
			
			mStandardWeightMinValue = mStandardWeightValues * .9;
			mStandardWeightMaxValue = mStandardWeightValues * 1.1;
			LogUtils.logDebug("min:"+mStandardWeightMinValue+" max:"+mStandardWeightMaxValue);
		}
		
	
	}

	/**
	 * Runs from the save button. It always returns true, and with height 0 it does nothing.
	 * Otherwise it computes the weight band, then either binds the Bluetooth sync service, warns
	 * that a sync is already running, or asks the user to turn Bluetooth on; the answer arrives in
	 * onActivityResult.
	 */
	private boolean tryToSetUserGoal() {
		// 计算体重推荐范围
		if (mUserInfoHeight != 0) {
			// Flush the values;
			if (mGendarValue == Gendar_Male) {
				mStandardWeightValues = (mUserInfoHeight - 80) * .7;
			} else {
				mStandardWeightValues = (mUserInfoHeight - 70) * .6;
			}
			
			// This band is 30 below the one from getRecommendValue; a 165 male gives 23.55 to
			// 35.45. The next GET_GOAL_SETTING_SUCESS overwrites both fields.
			mStandardWeightMinValue = mStandardWeightValues * .9-30;
			mStandardWeightMaxValue = mStandardWeightValues * 1.1-30;
			
			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				if (!MyApplication.syncing) {
					mSportSeekbar.setEnabled(false);
					mSleepSeekbar.setEnabled(false);
					// Records what is being sent to the device before the service is bound.
					mCurrentSaveSleep = mSetTargetSleepTime;
					mCurrentSaveSport = mSetTargetStepValue;
	
					syncInBackground();
				} else {
					String msgString = this
							.getString(R.string.toast_message_syncing);
					msgString = String.format(msgString,
							MyApplication.mProgress);
					Utils.showToast(this, msgString);
	
				}
			} else {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		}
		return true;
	}

	/**
	 * Opens SyncDialog with command 9 and the step and weight goals; its answer returns through
	 * onActivityResult as REQUEST_SET_TO_DEVICE.
	 */
	private boolean startSync() {

		Intent syncServiceIntent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 9);
		bundle.putInt("goal", mSetTargetStepValue);
		bundle.putInt("weight", mSetTargetWeightValue);
		syncServiceIntent.putExtras(bundle);

		startActivityForResult(syncServiceIntent, REQUEST_SET_TO_DEVICE);
		return true;
	}

	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	private int progress;

	/**
	 * Listens for end, progress, device-connected and bonded-to-others broadcasts;
	 * syncProgressReceiver filters them further by command.
	 */
	private void registerSyncReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);

		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}

	/**
	 * With no paired device serial, opens the pairing dialog (command 0) and re-enables the bars
	 * without saving. Otherwise binds SyncBackground; bgSyncServiceConnection then sets the
	 * command and starts the sync.
	 */
	private void syncInBackground() {
		if (MyApplication.deviceSn == null || MyApplication.deviceSn.equals("")) {
			// 未绑定设备时打开配对界面
			Intent intentpair = new Intent(GoalSettingsActivity.this, SyncDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
			backKeyTouched = false;
			mSportSeekbar.setEnabled(true);
			mSleepSeekbar.setEnabled(true);
			mWeightSeekbar.setEnabled(true);
		} else {
		
		try {
			Intent bgSyncServiceIntent = new Intent(GoalSettingsActivity.this,
					SyncBackground.class);
			bindService(bgSyncServiceIntent, bgSyncServiceConnection,
					Context.BIND_AUTO_CREATE);

		} catch (Exception e) {
			e.printStackTrace();
			backKeyTouched = false;
			mSportSeekbar.setEnabled(true);
			mSleepSeekbar.setEnabled(true);
			mWeightSeekbar.setEnabled(true);
		}
		}

	}

	/**
	 * Same as syncInBackground but binds the USB sync service through usbSyncServiceConnection.
	 */
	private void syncInBackgroundUsb() {
		if (MyApplication.deviceSn == null || MyApplication.deviceSn.equals("")) {
			// 未绑定设备时打开配对界面
			Intent intentpair = new Intent(GoalSettingsActivity.this, SyncDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);
			backKeyTouched = false;
			mSportSeekbar.setEnabled(true);
			mSleepSeekbar.setEnabled(true);
			mWeightSeekbar.setEnabled(true);
		} else {
		
		try {
			Intent bgSyncServiceIntent = new Intent(GoalSettingsActivity.this,
					UsbBackgroundSyncService.class);
			bindService(bgSyncServiceIntent, usbSyncServiceConnection,
					Context.BIND_AUTO_CREATE);

		} catch (Exception e) {
			e.printStackTrace();
			backKeyTouched = false;
			mSportSeekbar.setEnabled(true);
			mSleepSeekbar.setEnabled(true);
			mWeightSeekbar.setEnabled(true);
		}
		}

	}

	/**
	 * Hands the service an intent with command 9 and the current step, sleep and weight goals.
	 * Failures are only logged, so the sync then runs with whatever intent the service already
	 * had.
	 */
	private void setSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 9);
			bundle.putInt("step_goal", mSetTargetStepValue);
			bundle.putInt("sleep_goal", mSetTargetSleepTime);
			bundle.putInt("weight_goal", mSetTargetWeightValue);
			extrasIntent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setUsbSyncCommand() {
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 9);
			bundle.putInt("step_goal", mSetTargetStepValue);
			bundle.putInt("sleep_goal", mSetTargetSleepTime);
			bundle.putInt("weight_goal", mSetTargetWeightValue);
			extrasIntent.putExtras(bundle);
			mUsbBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Three progress states: an indeterminate spinner while connecting, a level drawable with a
	 * number once the device connects, and all hidden at the end.
	 */
	private void showConnectProgress() {
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = true;
	}

	private void showSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		syncing = true;
	}

	private void hideSyncProgress() {
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
	}

	/**
	 * Local mirror of the progress state, set by the three show/hide methods; the touch guard uses
	 * MyApplication.syncing instead.
	 */
	private boolean syncing = false;

	/**
	 * Same decision as the back button: finish when unchanged, otherwise save once.
	 */
	@Override
	public void onBackPressed() {
		if (mGetTargetSleepTime == mSetTargetSleepTime
				&& mGetTargetStepValue == mSetTargetStepValue && mGetTargetWeightValue == mSetTargetWeightValue) {
			finish();
		} else {
			if (!backKeyTouched)
				saveForeGround();
		}
	}

	/**
	 * True when any of the three goals differs from its loaded or saved copy.
	 */
	private boolean checkIfChanged() {
		return mGetTargetSleepTime != mSetTargetSleepTime
				|| mGetTargetStepValue != mSetTargetStepValue||mGetTargetWeightValue!=mSetTargetWeightValue;

	}

	/**
	 * True only when weight alone changed; saveForeGround then uploads without a device sync.
	 */
	private boolean checkIfOnlyTargetWeightChanged() {
		return mGetTargetSleepTime == mSetTargetSleepTime
				&& mGetTargetStepValue == mSetTargetStepValue&&mGetTargetWeightValue!=mSetTargetWeightValue;

	}

	/**
	 * Returning true consumes the touch, so the bar doesn't move while MyApplication.syncing is
	 * set.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handleFlag = false;
			if (MyApplication.syncing) {
				handleFlag = true;
				showToastIsSyncing();
			}

			return handleFlag;
		}
	};

	private void showToastIsSyncing() {
		String msg = Utils.getSyncWarning(this);
		Utils.showToast(this, msg);
	}

	/**
	 * Save path used when leaving the screen. Without network it finishes and drops the edits.
	 * Otherwise it locks the bars and sets backKeyTouched, then uploads directly or syncs the
	 * device first; every branch that doesn't start an upload or sync unlocks them again.
	 */
	private void saveForeGround() {
		if (!Utils.getNetWorkStatus(this)) {
			myHandler.sendEmptyMessage(SAVE_NO_CONNECT);
		} else {
			backKeyTouched = true;
			mSportSeekbar.setEnabled(false);
			mSleepSeekbar.setEnabled(false);
			mWeightSeekbar.setEnabled(false);

			if (checkIfOnlyTargetWeightChanged()) {
				new GoalSettingThread().start();
			} else if (checkIfChanged()) {

				// Phones without BLE on the Bluetooth channel (syncIoWay 0) skip the device and
				// save only to the server, after a warning.
				if (!getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)
						&& syncIoWay == 0) {

					Utils.showToast(GoalSettingsActivity.this.getApplicationContext(),
							getString(R.string.ble_not_supported_warning_2));

					new GoalSettingThread().start();

				} else {
					if (!MyApplication.syncing) {
						// 判断是否有同步服务
						if (!receiverRegisted)
							registerSyncReceiver();

							// Reads the bound device id from the local table; an empty value or
							// the text "null" means there is nothing to sync with, so the upload
							// runs alone.
							Device device = new Device(this);
							device.getDevice();
							String deviceSn = device.mDid;
							device.close();
								
								if (deviceSn != null && !deviceSn.equals("")
										&& !deviceSn.equals("null")) {

									tryToSync();
								} else { // 无同步服务时，直接发送修改的数据
		
								    new GoalSettingThread().start();
								}
	
					} else {
						// Another sync is already running, so the save is abandoned and the user
						// can try again.
						mSportSeekbar.setEnabled(true);
						mSleepSeekbar.setEnabled(true);
						mWeightSeekbar.setEnabled(true);
						backKeyTouched = false;
						String msg = Utils.getSyncWarning(this);
						Utils.showToast(this, msg);
					}
				}
			}
		}
	}

	/**
	 * Sends the goals to the device over the chosen channel. With Bluetooth off it asks to enable
	 * it, and the answer resumes in onActivityResult. It always returns true.
	 */
	private boolean tryToSync() {
		if (syncIoWay == 0) {
			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				syncInBackground();
			} else {
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		} else if (syncIoWay == 1) {

			syncInBackgroundUsb();

		}
		return true;
	}

	/**
	 * Sends the goals as an ACTION_WRITE_GOAL broadcast instead of binding a service, and records
	 * them in the static mCurrentSave* fields; without network it takes the SAVE_NO_CONNECT path.
	 */
	private void saveTheChangeInbackground() {

		if (Utils.getNetWorkStatus(this)) {
			Intent setAlarmIntent = new Intent(SyncManager.ACTION_WRITE_GOAL);
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 9);
			mBundle.putSerializable("step_goal", mSetTargetStepValue);
			mBundle.putSerializable("sleep_goal", mSetTargetSleepTime);
			mBundle.putSerializable("weight_goal", mSetTargetWeightValue);

			mCurrentSaveSleep = mSetTargetSleepTime;
			mCurrentSaveSport = mSetTargetStepValue;
			mCurrentSaveWeight = mSetTargetWeightValue;
			setAlarmIntent.putExtras(mBundle);
			sendBroadcast(setAlarmIntent);
		} else {
			myHandler.sendEmptyMessage(SAVE_NO_CONNECT);
		}
	}

	private ServiceConnection bgSyncServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The command must be set before startSync so that the service runs the goal write,
			// command 9, with the current step, sleep and weight targets.
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service)
					.getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};

	private SyncBackground mSyncBackgroundService;
	private UsbBackgroundSyncService mUsbBackgroundService;

	/**
	 * USB counterpart of bgSyncServiceConnection. It shows no connect spinner; progress appears
	 * only once ACTION_DEVICE_CONNECTED arrives.
	 */
	private ServiceConnection usbSyncServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder) service)
					.getService();
			setUsbSyncCommand();
			mUsbBackgroundService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
		}
	};

	/**
	 * Drives the device-sync UI and starts the server upload when the device write ends.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			// A missing "command" extra reads as 0, so only broadcasts for the goal write (command
			// 9) are handled.
			int command = mBundle.getInt("command");
			
			if (command == 9) {
				if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					try {
						hideSyncProgress();
						progress = 0;
						syncProgressText.setText(progress + "");
						// Unbinds only the Bluetooth service; the null check keeps a second end
						// broadcast from unbinding twice.
						if (mSyncBackgroundService != null){
								unbindService(bgSyncServiceConnection);
								mSyncBackgroundService = null;
							}
						
							
						
						// Both outcomes start the upload, so the server is updated even when the
						// device write failed; the failure branch also hides the warning and
						// clears show_bond_by_other.
						boolean setResult = mBundle.getBoolean("result");
						if (setResult) {
							// 开始设置目标值
							LogUtils.logDebug("goalsetting activity:goalsetting start");
							new GoalSettingThread().start();

						} else {
							mSettingWarningView.setVisibility(View.GONE);
						
							if (show_bond_by_other) {
								show_bond_by_other = false;
							}

							new GoalSettingThread().start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (intent.getAction().equals(
						SyncBackground.ACTION_SYNC_PROGRESS)) {

					int newProgress = intent.getExtras().getInt("VALUE");
					// Progress only moves forward; a late or repeated lower value is ignored.
					if (newProgress > progress) {
						progress = newProgress;
						syncProgress.getDrawable().setLevel(progress);
						syncProgressText.setText(progress + "");
					}
				} else if (intent.getAction().equals(
						SyncBackground.ACTION_DEVICE_CONNECTED)) {
					showSyncProgress();
				} else if (intent.getAction().equals(
						SyncManager.ACTION_BONDED_BY_OTHERS)) {
					// 该设备已经绑定到其他用户
					show_bond_by_other = true;
				}
			}
		}
	};
	/**
	 * Set by registerSyncReceiver and checked in onResume, saveForeGround and onDestroy so the
	 * receiver is registered once and unregistered only if it was registered.
	 */
	private boolean receiverRegisted = false;

	// 获取目标值
	private class GetGoalSettingThread extends Thread {
		/**
		 * Loads the goals from the server and, when the status is "true", overwrites both copies,
		 * height and gender, writes the goals to the local table, and redraws the screen. Network,
		 * server and parse errors only show a toast, and the local values stay on screen.
		 */
		@Override
		public void run() {
			if (!Utils.getNetWorkStatus(GoalSettingsActivity.this)) {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				return;
			}
			try {
				// 从服务器获取目标数据，然后更新本地数据
				LogUtils.logDebug("Loading target data from server.");

				GetDailyTargetReturn mDailyTargetReturn = new GetDailyTargetReturn();
				GetDailyTargetPost mPost = new GetDailyTargetPost();
				mPost.setUid(MyApplication.UserId);
				mDailyTargetReturn = PYHHttpServerUtils
						.getGetDailyTargetNew(mPost);
				if (mDailyTargetReturn != null) {
					if ("true".equals(mDailyTargetReturn.getStatus())) {
						// 更新本地数据，全部本地数据
						mSetTargetSleepTime = mGetTargetSleepTime = Integer
								.valueOf(mDailyTargetReturn.getDailyTargect()
										.getSleepTime());
						mSetTargetStepValue = mGetTargetStepValue = Integer
								.valueOf(mDailyTargetReturn.getDailyTargect()
										.getSteps());
						String w = mDailyTargetReturn.getDailyTargect()
								.getTargetWeight();
						// Drops any fractional part before parsing, so "62.5" becomes 62; a value
						// that can't be parsed falls into the generic catch.
						int index = w.indexOf(".");
						if (-1 != index) {
							w = w.substring(0, index);
						}
						mSetTargetWeightValue = mGetTargetWeightValue = Integer
								.valueOf(w);
						// Unlike onCreate, both copies are capped here, so the cap alone does not
						// mark the screen as changed.
						if(mSetTargetWeightValue > 120){
							mSetTargetWeightValue = mGetTargetWeightValue = 120;
						}
						mGendarValue = Integer.valueOf(mDailyTargetReturn.getDailyTargect().getGender());
						mUserInfoHeight = Integer.valueOf(mDailyTargetReturn.getDailyTargect().getHeight());
						
						LogUtils.logDebug("******sleep time=" + mSetTargetSleepTime
								+ ",target step=" + mSetTargetStepValue +",target weight="+mSetTargetWeightValue);
						// The update has no selection, so every row of the user-info table gets
						// these goals.
						ContentResolver mResolver = getContentResolver();
						ContentValues mValues = new ContentValues();
						mValues.put("sleep",
								mGetTargetSleepTime + "");
						mValues.put("sport",
								mGetTargetStepValue + "");
						mValues.put("target_weight",
								mGetTargetWeightValue + "");
						mResolver.update(DataStore.UserInfoTable.CONTENT_URI,
								mValues, null, null);
						myHandler.sendEmptyMessage(GET_GOAL_SETTING_SUCESS);
					}
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);

			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				String message = resources
						.getString(R.string.network_busy_tips);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}

	// 将目标值保存到服务器和本地数据库
	private class GoalSettingThread extends Thread {
		/**
		 * Uploads mSet* to the server under a progress dialog and, on success, writes them to the
		 * local table and marks them as saved. Every failure posts UPDATE_GOAL_SETTING_FAIL, which
		 * restores the goals from the local table. The bars are unlocked at the end.
		 */
		@Override
		public void run() {
			super.run();
			UploadingGoal = true;
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			BaseReturn baseReturn = null;
			try {
				// 先保存到服务器，成功后再保存到本地
				LogUtils.logDebug("Saving target data to server");

				DailyTargetPost mDailyTargetPost = new DailyTargetPost();
				mDailyTargetPost.setUid(MyApplication.UserId);
				mDailyTargetPost.setSleepTime(mSetTargetSleepTime + "");
				mDailyTargetPost.setSteps(mSetTargetStepValue + "");
				mDailyTargetPost.setGoalWeight(mSetTargetWeightValue+"");
				
				LogUtils.logDebug("******sleep time=" + mSetTargetSleepTime
						+ ",target step=" + mSetTargetStepValue +",target weight="+mSetTargetWeightValue);
				// The server is written first; the local table changes only when the reply status
				// is "true".
				baseReturn = PYHHttpServerUtils
						.getSetDailyTargetNew(mDailyTargetPost);
				if (baseReturn != null
						&& "true".equals(baseReturn.getStatus())) {
					LogUtils.logDebug("Saving target data to local database.");
					ContentResolver mResolver = getContentResolver();
					ContentValues mValues = new ContentValues();
					mValues.put("sleep", mSetTargetSleepTime + "");
					mValues.put("sport", mSetTargetStepValue + "");
					mValues.put("target_weight", mSetTargetWeightValue + "");
					mResolver.update(DataStore.UserInfoTable.CONTENT_URI,
							mValues, null, null);
					// Syncing the copies makes a later back press finish at once instead of saving
					// again.
					mGetTargetSleepTime = mSetTargetSleepTime;
					mGetTargetStepValue = mSetTargetStepValue;
					mGetTargetWeightValue = mSetTargetWeightValue;
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_SUCESS);
				} else {
					// The reply code is mapped to a message for the user before the fail handler
					// restores the old goals.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					String message = ErrorMessageUtils.getErrorMessage(
							GoalSettingsActivity.this, baseReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_FAIL);
				}

			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_FAIL);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);

				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				String message = ErrorMessageUtils.getErrorMessage(
						GoalSettingsActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(UPDATE_GOAL_SETTING_FAIL);
			}
			UploadingGoal = false;
			// Posted through the same handler after the result messages, so the bars are unlocked
			// only after those messages have been handled on the main thread.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					mSportSeekbar.setEnabled(true);
					mSleepSeekbar.setEnabled(true);
					mWeightSeekbar.setEnabled(true);
					backKeyTouched = false;
					mSettingWarningView.setVisibility(View.GONE);
				}
			});

		}
	}

}
