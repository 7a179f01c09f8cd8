/*
 * Lets the user pick one of five items (steps, distance, calorie, sport time or battery) for the
 * device to show when its screen lights up, and keeps that pick per user in shared preferences. On
 * start it marks the stored pick. If the stored "setting_device" flag is 0 and the chosen
 * transport is supported, it sends the pick to the device again through a broadcast to the sync
 * layer; otherwise it fetches the pick from the server on a worker thread. A receiver, live
 * between onResume and onPause, turns sync broadcasts tagged with command 41 into progress and
 * warning changes. Leaving the screen writes and uploads the pick only if it differs from the one
 * loaded.
 */
package com.mobile.chili.more.q2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetSportModeShowTypePost;
import com.mobile.chili.http.model.UploadScreenLightupShowTypePost;
import com.mobile.chili.model.ScreenLightupShowTypesReturn;
import com.mobile.chili.model.User;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.io.IOException;

public class ScreenLightupShowTypeActivity extends Activity implements View.OnClickListener{
	
	private static String TAG = ScreenLightupShowTypeActivity.class.getSimpleName();
	private Resources resources;
	/**
	 * Currently chosen type constant; -1 means nothing is chosen yet. onClick changes it, and
	 * readDataFromLocal sets it from preferences.
	 */
	private int selectType=-1;
	/**
	 * Snapshot of selectType taken when preferences were last read; checkIfChanged compares
	 * against it to decide whether leaving should save and upload.
	 */
	private int lastSelectType=-1;
	private Button btnSave;
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	private TextView mTextViewWarning;
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private SharedPreferencesSettings sharePreferenct;
	/**
	 * Written into syncProgressText by initViews; no code here assigns it, so the text shows the
	 * int default of 0.
	 */
	private int progress;
	private TextView mDistanc;
	private TextView mCalorie;
	private TextView mSporttime;
	private TextView mStep;
	private TextView mBattery;
	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_SET_TO_DEVICE = 2;
	private final int REQUEST_ENABLE_BT_MAIN = 3;
	/**
	 * Message codes for myHandler; worker threads post them so that toasts and view updates run on
	 * the thread that owns the handler.
	 */
	private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 2;
	private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS = 6;
	private static final int CONNECTION_ERROR = 7;
	private static final int SAVE_NO_CONNECT = 8;
	private static final int ENABLE_OPTION = 9;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_screen_lightup_show_info_activity);
		resources = getResources();
		initViews();
		// The preference file name below includes the user id, so the id must be loaded from the
		// database first when the global one is empty.
		if(TextUtils.isEmpty(MyApplication.UserId)){
			User user = DatabaseUtils.getUser(ScreenLightupShowTypeActivity.this);
			MyApplication.UserId = user.getUid();
		}
		// Each user gets a separate preference file, so one user's pick never shows for another
		// user on the same phone.
		String screenLightupPreferenceName = "screenLightup"+MyApplication.UserId;
		sharePreferenct = new SharedPreferencesSettings(ScreenLightupShowTypeActivity.this,screenLightupPreferenceName);
		readDataFromLocal();
		boolean isOTGSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
		// ioway 0 pairs with Bluetooth LE support and 1 pairs with USB host support in the checks
		// below, so the write is only tried over a transport the phone has.
		int ioway = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		boolean isBLESupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		// saveTheChangeInbackground sets this to 0 whenever a transport was usable. The default -1
		// sends the screen to the server fetch in the else branch instead.
		int setting_device = sharePreferenct.getPreferenceValue("setting_device", -1);
		if(setting_device==0){
			if(ioway==0&&isBLESupport || ioway==1&&isOTGSupport){
				// MyApplication.syncing is shared with the sync layer, so a second write is not
				// started while one is in progress.
				if(!MyApplication.syncing){// not syncing, launch a new one
					// With Bluetooth off, the write waits for the system enable dialog;
					// onActivityResult calls saveTheChangeInbackground on RESULT_OK.
					if(ioway==0&& !BluetoothAdapter.getDefaultAdapter().isEnabled()){
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
					} else {
						saveTheChangeInbackground();
					}
					// Scan progress and the warning are shown whether the write started now or
					// waits on the Bluetooth dialog.
					scanProgress.setVisibility(View.VISIBLE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.VISIBLE);
				} else {// syncing, check if the same command running, if yes, we should continue to show
					// A sync with command 41 is already running, for example after the screen was
					// reopened. The bars are restored from deviceFound: connect progress if the
					// device was found, scan progress if not.
					if(MyApplication.runningCommand==41){
						if(MyApplication.deviceFound){
							scanProgress.setVisibility(View.GONE);
							connectProgress.setVisibility(View.VISIBLE);
						} else {
							scanProgress.setVisibility(View.VISIBLE);
							connectProgress.setVisibility(View.GONE);
						}
						mTextViewWarning.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// No stored device setting, so the server copy is fetched. Its result reaches the
			// views through saveDataToLocal and the GET_SPORTMODE_SHOWTYPE_SUCCESS message.
			mTextViewWarning.setVisibility(View.GONE);
			new GetScreenLightupShowTypeThread().start();
		}
		
	}
	/**
	 * Draws all five rows unselected, then marks each row whose preference value is nonzero. The
	 * body is skipped only when deviceSn is an empty string.
	 */
	private void readDataFromLocal(){
		if(MyApplication.deviceSn==null||!TextUtils.isEmpty(MyApplication.deviceSn)){
			mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.led_unselect), null);
			mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.led_unselect), null);
			mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.led_unselect), null);
			mStep.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.steps), null, resources.getDrawable(R.drawable.led_unselect), null);
			mBattery.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_batter), null, resources.getDrawable(R.drawable.led_unselect), null);
			
			// Each nonzero key overwrites selectType, so if several are set the last checked wins.
			// For example, with calorie and battery both nonzero, both rows are drawn selected and
			// selectType ends as VALUE_BATTERY.
			if(sharePreferenct.getPreferenceValue("calorie",0)!=0){
				selectType=SleepModeShowTypeActivity.VALUE_CALORIE;
				mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.led_select), null);
			}
			if(sharePreferenct.getPreferenceValue("distance",0)!=0){
				selectType = SleepModeShowTypeActivity.VALUE_DISTANCE;
				mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.led_select), null);
			}
			if(sharePreferenct.getPreferenceValue("time",0)!=0){
				selectType = SleepModeShowTypeActivity.VALUE_SPORTTIME;
				mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.led_select), null);
			}
			if(sharePreferenct.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_STEPS,0)!=0){
				selectType = SleepModeShowTypeActivity.VALUE_SETP;
				mStep.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.steps), null, resources.getDrawable(R.drawable.led_select), null);
			}
			if(sharePreferenct.getPreferenceValue("battery",0)!=0){
				selectType = SleepModeShowTypeActivity.VALUE_BATTERY;
				mBattery.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_batter), null, resources.getDrawable(R.drawable.led_select), null);
			}
			// The loaded value becomes the baseline, so leaving without a click saves nothing.
			lastSelectType = selectType;
		}
	}
	
	/**
	 * Looks up the title bar, the five option rows and the progress views, and registers this
	 * activity as the click listener for the left button and each row.
	 */
	private void initViews() {
		mTextViewLeft = (ImageView) this.findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) this.findViewById(R.id.textview_title);
		mTextViewLeft.setVisibility(View.VISIBLE);
		mTextViewWarning = (TextView)this.findViewById(R.id.setting_warning);
		mTextViewLeft.setOnClickListener(this);
		mTextViewTitle.setText(R.string.setting_screen_lightup_show_data_type);
		
		mDistanc = (TextView)this.findViewById(R.id.setting_distance);
		mDistanc.setOnClickListener(this);
		
		mCalorie = (TextView)this.findViewById(R.id.setting_calorie);
		mCalorie.setOnClickListener(this);
		
		mSporttime = (TextView)this.findViewById(R.id.setting_sport_time);
		mSporttime.setOnClickListener(this);
		
		mStep = (TextView)this.findViewById(R.id.setting_steps);
		mStep.setOnClickListener(this);
		
		mBattery = (TextView)this.findViewById(R.id.setting_battery);
		mBattery.setOnClickListener(this);

		
		scanProgress = (ProgressBar)findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar)findViewById(R.id.pb_connect);
		syncProgress = (ImageView)findViewById(R.id.pb_sync);
	    syncProgressText = (TextView)findViewById(R.id.progress_text);
	    syncProgressText.setText(progress+"");
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerDynamicReceiver();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mDynamicReceiver);
	}
	
	
	/**
	 * Each row case acts only when its type is not already chosen. It sets selectType and redraws
	 * all five rows so exactly one is marked. Any exception, such as a drawable failing to load,
	 * is printed and swallowed, so the selection may stay unchanged.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()){
				// The left title button behaves like back: it saves if needed and closes.
				case R.id.textview_left:
					onSelected();
					break;
				case R.id.setting_steps:
					if(selectType!=SleepModeShowTypeActivity.VALUE_SETP){
					selectType = SleepModeShowTypeActivity.VALUE_SETP;
					mStep.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.steps), null, resources.getDrawable(R.drawable.led_select), null);
					mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.led_unselect), null);
					mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.led_unselect), null);
					mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.led_unselect), null);
					mBattery.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_batter), null, resources.getDrawable(R.drawable.led_unselect), null);
					}
					break;
				case R.id.setting_distance:
					if(selectType!=SleepModeShowTypeActivity.VALUE_DISTANCE){
					mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.led_select), null);
					selectType = SleepModeShowTypeActivity.VALUE_DISTANCE;
					mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.led_unselect), null);
					mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.led_unselect), null);
					mStep.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.steps), null, resources.getDrawable(R.drawable.led_unselect), null);
					mBattery.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_batter), null, resources.getDrawable(R.drawable.led_unselect), null);
					}
					break;
				case R.id.setting_calorie:
					if(selectType!=SleepModeShowTypeActivity.VALUE_CALORIE){
					mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.led_select), null);
					selectType = SleepModeShowTypeActivity.VALUE_CALORIE;
					mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.led_unselect), null);
					mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.led_unselect), null);
					mStep.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.steps), null, resources.getDrawable(R.drawable.led_unselect), null);
					mBattery.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_batter), null, resources.getDrawable(R.drawable.led_unselect), null);
					}
					break;
				case R.id.setting_sport_time:
					if(selectType!=SleepModeShowTypeActivity.VALUE_SPORTTIME){
					mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.led_select), null);
					selectType = SleepModeShowTypeActivity.VALUE_SPORTTIME;
					mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.led_unselect), null);
					mBattery.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_batter), null, resources.getDrawable(R.drawable.led_unselect), null);
					mStep.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.steps), null, resources.getDrawable(R.drawable.led_unselect), null);
					mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.led_unselect), null);
					}
					break;
				case R.id.setting_battery:
					if(selectType!=SleepModeShowTypeActivity.VALUE_BATTERY){
					selectType = SleepModeShowTypeActivity.VALUE_BATTERY;
					mBattery.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_batter), null, resources.getDrawable(R.drawable.led_select), null);
					mStep.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.steps), null, resources.getDrawable(R.drawable.led_unselect), null);
					mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.led_unselect), null);
					mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.led_unselect), null);
					mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.led_unselect), null);
					}
					break;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The device write and the server upload run only when the pick changed. finish() runs in
	 * every case. The upload thread keeps running after the activity finishes and still posts its
	 * toasts through myHandler.
	 */
	private void onSelected(){
		if(checkIfChanged()){
			saveTheChangeInbackground();
			new uploadScreenLightupShowTypeThread().start();
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		onSelected();
	}

	/**
	 * Compares the two int fields directly; choosing a type and then choosing the loaded one again
	 * counts as unchanged.
	 */
	private boolean checkIfChanged(){
		boolean isChanged = !(lastSelectType==selectType);
		return isChanged?true:false;
	}
	
	/**
	 * Builds the two-byte payload for the device. Byte 0 is always VALUE_TIME and byte 1 is the
	 * chosen type. selectType holds a single value, so at most one branch writes and index never
	 * passes 2. When selectType is -1, byte 1 stays 0.
	 */
	private void saveTheChangeInbackground(){
		byte[]showType = new byte[2];
		showType[0]=(byte)(SleepModeShowTypeActivity.VALUE_TIME&0xff);
		int index=1;
		String calorie = "";
		// save is true only when the stored transport is supported. Only then are preferences
		// written and the "calorie" flag string filled; otherwise the broadcast still goes out
		// with an empty arg1.
		boolean save = false;
		int ioway = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		boolean isBLESupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		if(ioway==0&&isBLESupport){
			save = true;
			sharePreferenct.setPreferenceValue("setting_device", 0);
		} else if(ioway==1&&getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)){
			save = true;
			sharePreferenct.setPreferenceValue("setting_device", 0);
		}
		// Each branch stores the type constant for the chosen item and 0 for the others, which is
		// the nonzero test readDataFromLocal relies on. It appends '1' or '0' in the fixed order
		// steps, distance, calorie, sport time, battery. For example, choosing distance gives
		// "01000".
		if(selectType == SleepModeShowTypeActivity.VALUE_SETP){
			showType[index] = (byte)(SleepModeShowTypeActivity.VALUE_SETP&0xff);
			index++;
			if(save){
				sharePreferenct.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_STEPS, SleepModeShowTypeActivity.VALUE_SETP);
				calorie += "1";
			}
		} else {
			if(save){
				sharePreferenct.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_STEPS, 0);
				calorie += "0";
			}
		}
		if(selectType == SleepModeShowTypeActivity.VALUE_DISTANCE){
			showType[index] = (byte)(SleepModeShowTypeActivity.VALUE_DISTANCE&0xff);
			index++;
			if(save){
				sharePreferenct.setPreferenceValue("distance",SleepModeShowTypeActivity.VALUE_DISTANCE);
				calorie+="1";
			}
		} else {
			if(save){
				sharePreferenct.setPreferenceValue("distance", 0);
				calorie+="0";
			}
		}
		if(selectType == SleepModeShowTypeActivity.VALUE_CALORIE){
			showType[index] = (byte)(SleepModeShowTypeActivity.VALUE_CALORIE&0xff);
			index++;
			if(save){
				sharePreferenct.setPreferenceValue("calorie",SleepModeShowTypeActivity.VALUE_CALORIE);
				calorie+="1";
			}
		} else {
			if(save){
				sharePreferenct.setPreferenceValue("calorie", 0);
				calorie+="0";
			}
		}
		if(selectType == SleepModeShowTypeActivity.VALUE_SPORTTIME){
			showType[index] = (byte)(SleepModeShowTypeActivity.VALUE_SPORTTIME&0xff);
			index++;
			if(save){
				sharePreferenct.setPreferenceValue("time",SleepModeShowTypeActivity.VALUE_SPORTTIME);
				calorie+="1";
			}
		} else {
			if(save){
				sharePreferenct.setPreferenceValue("time", 0);
				calorie+="0";
			}
		}
		if(selectType == SleepModeShowTypeActivity.VALUE_BATTERY){
			showType[index] = (byte)(SleepModeShowTypeActivity.VALUE_BATTERY&0xff);
			index++;
			if(save){
				sharePreferenct.setPreferenceValue("battery",SleepModeShowTypeActivity.VALUE_BATTERY);
				calorie+="1";
			}
		} else {
			if(save){
				sharePreferenct.setPreferenceValue("battery", 0);
				calorie+="0";
			}
		}
		for(int i=0;i<showType.length;i++){
			Log.e(TAG,i+" == "+Integer.toHexString(showType[i]&0xff));
		}
		
		// SyncManager receives this broadcast. Command 41 is the tag that the receiver below and
		// MyApplication.runningCommand match to recognise this write.
		Intent i = new Intent(SyncManager.ACTION_WRITE_SCREEN_LIGHTUP_SHOW_TYPE);
		Bundle b = new Bundle();
		b.putInt("command", 41);
		b.putByteArray("screen_lightup_type", showType);
		b.putString("arg1", calorie);
		i.putExtras(b);
		// call the sync manager to do the write operation
		sendBroadcast(i);
	}
	
	/**
	 * Registers for the device-search, connection, bonding, transport and sync-end actions. It
	 * runs in onResume and is undone in onPause, so broadcasts sent while the screen is paused are
	 * not seen.
	 */
	private void registerDynamicReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mobile.chili.ACTION_DEVICE_FOUND");
		intentFilter.addAction("com.mobile.chili.ACTION_DEVICE_NOT_FOUND");
		
		intentFilter.addAction("com.mobile.chili.ACTION_DEVICE_CONNECT_TIMEOUT");
		intentFilter.addAction("com.mobile.chili.ACTION_SYNC_END");
		intentFilter.addAction("com.mobile.chili.ACTION_SET_ALARM_SUCCESS");

		intentFilter.addAction("com.mobile.chili.ACTION_BONDED_BY_OTHERS");
		intentFilter.addAction("com.mobile.chili.ACTION_DEVICE_NOT_BOND");
		intentFilter.addAction("com.mobile.chili.ACTION_DEVICE_NOT_PAIRED");

		intentFilter.addAction("com.mobile.chili.ACTION_REQUEST_ENABLE_BT");
		intentFilter.addAction("com.mobile.chili.ACTION_OTG_NOT_SUPPORT");
		registerReceiver(mDynamicReceiver, intentFilter);
	}
	
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			int command = mBundle.getInt("command");
			// Broadcasts for other commands share these actions, so only those tagged 41 update
			// this screen.
			if(command==41){
				if(intent.getAction().equals("com.mobile.chili.ACTION_DEVICE_FOUND")){
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.VISIBLE);
				} else if(intent.getAction().equals("com.mobile.chili.ACTION_DEVICE_NOT_FOUND")){
					// On not found, connect timeout or failed sync end, the warning switches to
					// the save-failed text and stays visible; a successful sync end hides it.
					mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
					Utils.showDeviceNotFoundDialog(ScreenLightupShowTypeActivity.this,2);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				} else if(intent.getAction().equals("com.mobile.chili.ACTION_SET_ALARM_SUCCESS")){
					// nothing to do for this action
				} else if(intent.getAction().equals("com.mobile.chili.ACTION_SYNC_END")){
					boolean success = mBundle.getBoolean("result");
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					if(success){
						mTextViewWarning.setVisibility(View.GONE);
					} else {
						mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
					}
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				} else if(intent.getAction().equals("com.mobile.chili.ACTION_DEVICE_CONNECT_TIMEOUT")){
					mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
					Utils.showConnectTimeoutDialog(ScreenLightupShowTypeActivity.this);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				} else if(intent.getAction().equals("com.mobile.chili.ACTION_BONDED_BY_OTHERS")){
					mTextViewWarning.setVisibility(View.GONE);
					Utils.showDeviceBondedByOthersDialog(ScreenLightupShowTypeActivity.this);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				} else if(intent.getAction().equals("com.mobile.chili.ACTION_DEVICE_NOT_BOND")){
					Utils.showDeviceNotBondedDialog(ScreenLightupShowTypeActivity.this);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				} else if(intent.getAction().equals("com.mobile.chili.ACTION_REQUEST_ENABLE_BT")){
					// The sync layer asks for Bluetooth to be enabled. The dialog result goes to
					// onActivityResult, which retries the write on RESULT_OK.
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
				} else if(intent.getAction().equals("com.mobile.chili.ACTION_OTG_NOT_SUPPORT")){
					// The OTG path cannot run, so every progress indicator and the warning are
					// hidden and a dialog explains why.
					String otg_not_support = getString(R.string.otg_not_supported_warning_1);
					Utils.showOTGNotSupportDialog(ScreenLightupShowTypeActivity.this,otg_not_support);
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.GONE);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				}
			}
		}
	};
	/**
	 * Created by a field initializer while the activity is built on the main thread, so its
	 * messages run there. The worker threads rely on this to show toasts and redraw rows.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try{
					// SHOW_TOAST_MESSAGE carries its text in msg.obj; a null obj throws here and
					// is caught, so no toast appears.
					Utils.showToast(ScreenLightupShowTypeActivity.this, msg.obj.toString());
				} catch (Exception e){
					e.printStackTrace();
				}
				break;
			case UPDATE_SPORTMODE_SHOWTYPE_SUCCESS:
				Utils.showToast(ScreenLightupShowTypeActivity.this,resources.getString(R.string.set_seccess));
				break;
			case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
				Utils.showToast(ScreenLightupShowTypeActivity.this, resources.getString(R.string.sync_to_device_fail));
				break;
			case GET_SPORTMODE_SHOWTYPE_SUCCESS:
				// Runs after saveDataToLocal has written the server values, so the rows and
				// lastSelectType now reflect the server copy.
				readDataFromLocal();
				break;
			case CONNECTION_ERROR:
				Utils.showToast(ScreenLightupShowTypeActivity.this, resources.getString(R.string.connection_error));
				break;
			case SAVE_NO_CONNECT:
				Utils.showToast(ScreenLightupShowTypeActivity.this, resources.getString(R.string.info_cant_save));
				break;
			default:
				break;
			}
		}		
	};
	
	/**
	 * Without a network it returns silently. A response whose status is not "true" is also
	 * ignored, so the rows keep the local values drawn in onCreate.
	 */
	private class GetScreenLightupShowTypeThread extends Thread{
		@Override
		public void run() {
			 if(!Utils.getNetWorkStatus(ScreenLightupShowTypeActivity.this)){
					return;
			 }
			try {
				ScreenLightupShowTypesReturn screenLightupShowTypesReturn = new ScreenLightupShowTypesReturn();
				GetSportModeShowTypePost mPost = new GetSportModeShowTypePost();
				mPost.setUid(MyApplication.UserId);
				screenLightupShowTypesReturn = PYHHttpServerUtils.getScreenLightup(mPost);
				if(screenLightupShowTypesReturn!=null&&"true".equals(screenLightupShowTypesReturn.getStatus())){
					
					saveDataToLocal(screenLightupShowTypesReturn);
					myHandler.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				// Response and connection failures both map to the generic connection-error toast;
				// any other exception shows the network-busy text instead.
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				String networkBusyTips = resources.getString(R.string.network_busy_tips);
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = networkBusyTips;
				myHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Maps each server flag to the same preference keys saveTheChangeInbackground uses. A flag
	 * equal to 1 stores the type constant; any other value stores 0. For example, battery 1 and
	 * the rest 0 leave only "battery" nonzero. It runs on the worker thread, before the handler
	 * redraws.
	 */
	private void saveDataToLocal(ScreenLightupShowTypesReturn screenLightupShowTypesReturn){
		if(screenLightupShowTypesReturn.getSteps()==1){
			sharePreferenct.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_STEPS, SleepModeShowTypeActivity.VALUE_SETP);
		}else{
			sharePreferenct.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_STEPS, 0);
		}
		if(screenLightupShowTypesReturn.getDistance()==1){
			sharePreferenct.setPreferenceValue("distance", SleepModeShowTypeActivity.VALUE_DISTANCE);
		}else{
			sharePreferenct.setPreferenceValue("distance", 0);
		}
		if(screenLightupShowTypesReturn.getCalorie()==1){
			sharePreferenct.setPreferenceValue("calorie", SleepModeShowTypeActivity.VALUE_CALORIE);
		}else{
			sharePreferenct.setPreferenceValue("calorie", 0);
		}
		if(screenLightupShowTypesReturn.getSporttime()==1){
			sharePreferenct.setPreferenceValue("time", SleepModeShowTypeActivity.VALUE_SPORTTIME);
		}else{
			sharePreferenct.setPreferenceValue("time", 0);
		}
		if(screenLightupShowTypesReturn.getBattery()==1){
			sharePreferenct.setPreferenceValue("battery", SleepModeShowTypeActivity.VALUE_BATTERY);
		}else{
			sharePreferenct.setPreferenceValue("battery", 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode = "+requestCode+" resultCode = "+resultCode);
		// This request code comes from onCreate or from the ACTION_REQUEST_ENABLE_BT broadcast;
		// both wait on the user's answer before writing.
		if(requestCode == REQUEST_ENABLE_BT_MAIN){
			if(resultCode == Activity.RESULT_OK){
				saveTheChangeInbackground();
			} else {
				// The refusal is broadcast so that the sync layer can learn of it, and the local
				// progress views are cleared because no write will follow.
				sendBroadcast(new Intent("com.mobile.chili.ACTION_USER_REFUSE_ENABLE_BT"));
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				mTextViewWarning.setVisibility(View.GONE);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			}
		}
	}
	/**
	 * Uploads the selected show type to the server.
	 */
	private class uploadScreenLightupShowTypeThread extends Thread{
		@Override
		public void run() {
			super.run();
			LogUtils.logDebug("uploadSportModeShowTypeThread start");
			try {
				UploadScreenLightupShowTypePost uploadScreenLightupShowTypePost = new UploadScreenLightupShowTypePost();
				uploadScreenLightupShowTypePost.setUid(MyApplication.UserId);
				String type = "";
				if(selectType==SleepModeShowTypeActivity.VALUE_SETP){
					type+="1";
				}else{
					type+="0";
				}
				
				if(selectType == SleepModeShowTypeActivity.VALUE_DISTANCE){
					type+="1";
				}else{
					type+="0";
				}
				
				if(selectType == SleepModeShowTypeActivity.VALUE_CALORIE){
					type+="1";
				}else{
					type+="0";
				}
				
				if(selectType == SleepModeShowTypeActivity.VALUE_SPORTTIME){
					type+="1";
				}else{
					type+="0";
				}
				
				if(selectType == SleepModeShowTypeActivity.VALUE_BATTERY){
					type+="1";
				}else{
					type+="0";
				}
				Log.e(TAG, "upload target-->"+type);
				uploadScreenLightupShowTypePost.setType(type);
				BaseReturn baseReturn = PYHHttpServerUtils.getUploadScreenLightupShowType(uploadScreenLightupShowTypePost);
				// A status other than "true", or a null reply, shows the sync-failed toast.
				if(baseReturn!=null&&"true".equals(baseReturn.getStatus())){
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_SUCCESS);
				}else{
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();
				
				// Any other failure shows the message that ErrorMessageUtils gives for code "-1"
				// and then the sync-failed toast, so two toasts appear.
				String mErrorMessage = ErrorMessageUtils.getErrorMessage(ScreenLightupShowTypeActivity.this, "-1");
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = mErrorMessage;
				myHandler.sendMessage(msg);
				myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
			}
		}
	}
}
