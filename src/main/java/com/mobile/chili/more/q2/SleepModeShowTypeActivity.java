/*
 * Lets the user choose which extra readings (distance, calorie, sport time) a wristband shows in
 * sleep mode and whether tapping lights its screen, keeping the choice in a preference file named
 * per user. On open it either re-sends a locally saved choice to the band, when "setting_device"
 * is 0, or fetches the stored choice from the server on a worker thread and redraws from
 * preferences. Taps edit selectTypes and the checkbox. Leaving the screen compares them with
 * lastSelectTypes and previousLightupOption and, if anything differs, writes preferences,
 * broadcasts a command-33 write carrying a byte list, and uploads a digit string to the server.
 * Device progress arrives as broadcasts filtered on command 33, and worker threads report back to
 * the main thread through myHandler.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetSportModeShowTypePost;
import com.mobile.chili.http.model.UploadSleepModeShowTypePost;
import com.mobile.chili.model.SleepModeShowTypesReturn;
import com.mobile.chili.model.User;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.io.IOException;
import java.util.HashMap;

/**
 * The activity itself handles row clicks (onClick) and checkbox toggles (onCheckedChanged).
 */
public class SleepModeShowTypeActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static String TAG = SleepModeShowTypeActivity.class.getSimpleName();
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private TextView mDistanc;
	private TextView mCalorie;
	private TextView mSporttime;
	private TextView mTextViewWarning;
	
	/**
	 * Keys for the selectTypes and lastSelectTypes maps only; the preference file uses the
	 * separate keys "distance", "calorie", "time" and "lightup_onoff".
	 */
	private static String KEY_DISTANCE = "key_distance";
	private static String KEY_CALORIE = "key_calorie";
	private static String KEY_SPORTTIME = "key_sporttime";
	
	/**
	 * These are octal literals, so 00 to 07 equal decimal 0 to 7; they are the byte values written
	 * to the band, and a literal such as 08 would not compile.
	 */
	public static int VALUE_TIME = 00;
	public static int VALUE_SETP = 01;
	public static int VALUE_DISTANCE = 02;
	public static int VALUE_CALORIE = 03;
	public static int VALUE_SLEEPTIME = 04;
	public static int VALUE_SPORTTIME = 05;
	public static int VALUE_STOPWATCH = 06;
	public static int VALUE_BATTERY = 07;
	
	/**
	 * selectTypes is the selection being edited on screen, and lastSelectTypes is the baseline
	 * loaded from preferences; only whether a key is present matters, never its value, when
	 * deciding what changed.
	 */
	private HashMap<String, Integer> selectTypes = new HashMap<String,Integer>();
	private HashMap<String, Integer> lastSelectTypes = new HashMap<String,Integer>();
	
	private Resources resources;
	private Button btnSave;
	/**
	 * Message codes dispatched by myHandler; worker threads use them to reach the main thread.
	 */
	private static final int GET_SPORTMODE_SHOWTYPE_SUCCESS = 6;
	private static final int UPDATE_SPORTMODE_SHOWTYPE_SUCCESS = 2;
	private static final int UPDATE_SPORTMODE_SHOWTYPE_FAIL = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int CONNECTION_ERROR = 7;
	private static final int ENABLE_OPTION = 9;
	private static final int SAVE_NO_CONNECT = 8;
	
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	
	private int progress;
	
	private CheckBox lightupOnOff;				//轻拍屏幕亮开关
	/**
	 * Baseline loaded by readDataFromLocal; checkLightupOnOff compares currentLightupOption
	 * against it.
	 */
	private int previousLightupOption = 0;    //上一次的设置，0-关；1-开
	private int currentLightupOption = 0;    //当前的设置，0-关；1-开
	private SharedPreferencesSettings sharePreferenct;
	
	/**
	 * Request code for the system enable-Bluetooth dialog; onActivityResult matches on it.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 3;
	/**
	 * Passed to the band write as the "new_screen_light_style" extra.
	 */
	private boolean needChangeScreenStyle = false;					//固件新版本手环轻拍屏幕亮屏的显示样式变了	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sleep_mode_show_info_activity);
		resources = this.getResources();
		if(TextUtils.isEmpty(MyApplication.UserId)){
			User user = DatabaseUtils.getUser(this);
			MyApplication.UserId = user.getUid();
		}
		
		//保存到本地的样式文件需要区分是哪个用户
		Device mDevice = new Device(this);
		mDevice.getDevice();
		// compareTo is a plain string comparison, so "1.0800" passes and "1.0650" does not; the
		// null check comes first because compareTo on a null version would throw.
		if(mDevice.getmDeviceType() == 1 && mDevice.mVersion != null && mDevice.mVersion.compareTo("1.0700") >=0 ){
			needChangeScreenStyle = true;
		}else{
			needChangeScreenStyle = false;			
		}
		
		String sleepModePreferenceName = "sleepmode" + MyApplication.UserId;
		sharePreferenct = new SharedPreferencesSettings(this, sleepModePreferenceName);
		
		// initViews must run first, because readDataFromLocal sets drawables and the checkbox on
		// the views it finds.
		initViews();
		readDataFromLocal();

		boolean otgSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);  
		int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		boolean bleSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);  //判断蓝牙是否支持
		// "setting_device" is written as 0 only by saveTheChangeInbackground and defaults to -1,
		// so a locally saved choice is re-sent to the band here, while a never-saved one is loaded
		// from the server in the else branch.
		if(sharePreferenct.getPreferenceValue("setting_device",-1) == 0){
			if((syncIoWay == 0 && bleSupport) 
					|| (syncIoWay == 1 && otgSupport)){
				if(!MyApplication.syncing){
					// On the Bluetooth path with the adapter off, the user is asked first, and
					// sending continues in onActivityResult when they accept.
					if(syncIoWay == 0 && !BluetoothAdapter.getDefaultAdapter().isEnabled()){
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN); 
					}else{
						saveTheChangeInbackground();
					}
					scanProgress.setVisibility(View.VISIBLE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.VISIBLE);
				}else{
					// While another sync is running, the progress bars reflect it only when that
					// sync is this same command-33 write: connect if the band was found, scan
					// otherwise.
					if(MyApplication.runningCommand == 33){
						if(MyApplication.deviceFound){
							scanProgress.setVisibility(View.GONE);
							connectProgress.setVisibility(View.VISIBLE);
						}else{
							scanProgress.setVisibility(View.VISIBLE);
							connectProgress.setVisibility(View.GONE);
						}
						mTextViewWarning.setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
			// The server fetch updates preferences and then redraws through
			// GET_SPORTMODE_SHOWTYPE_SUCCESS.
			mTextViewWarning.setVisibility(View.GONE);
			new GetSleepModeShowTypeThread().start();
		}
		
	}
	
	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewWarning = (TextView) findViewById(R.id.setting_warning);
		mTextViewLeft.setVisibility(View.VISIBLE);
		mTextViewLeft.setOnClickListener(this);
		
		mTextViewTitle.setText(R.string.setting_sleep_show_data_type);
		
		mDistanc = (TextView) findViewById(R.id.setting_distance);
		mDistanc.setOnClickListener(this);
		
		mCalorie = (TextView) findViewById(R.id.setting_calorie);
		mCalorie.setOnClickListener(this);
		
		mSporttime = (TextView) findViewById(R.id.setting_sportime);
		mSporttime.setOnClickListener(this);
		
		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView) findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		// progress holds its default 0 here.
		syncProgressText.setText(new StringBuilder(String.valueOf(progress)).toString());
		
		lightupOnOff = (CheckBox)findViewById(R.id.lightup_onoff_checkBox);
		lightupOnOff.setOnCheckedChangeListener(this);
		// The touch listener is added beside the checked listener so that a touch can be swallowed
		// while a sync runs.
		lightupOnOff.setOnTouchListener(mOnTouchListener);
	}
	
	private void readDataFromLocal(){
		// Returns early only when deviceSn is non-null and empty; a null deviceSn still goes on to
		// read preferences.
		if(MyApplication.deviceSn != null && TextUtils.isEmpty(MyApplication.deviceSn))
			return;
			
		//显示的类型
		if(sharePreferenct.getPreferenceValue("calorie",0) != 0){
			selectTypes.put(KEY_CALORIE, VALUE_CALORIE);
			lastSelectTypes.put(KEY_CALORIE, VALUE_CALORIE);
			mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.checkbox_selected), null);
		}else{
			selectTypes.remove(KEY_CALORIE);
			lastSelectTypes.remove(KEY_CALORIE);
			mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
		}
		if(sharePreferenct.getPreferenceValue("distance",0) != 0){
			selectTypes.put(KEY_DISTANCE, VALUE_DISTANCE);
			lastSelectTypes.put(KEY_DISTANCE, VALUE_DISTANCE);
			mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.checkbox_selected), null);
		}else{
			selectTypes.remove(KEY_DISTANCE);
			lastSelectTypes.remove(KEY_DISTANCE);
			mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
		}
		if(sharePreferenct.getPreferenceValue("time",0) != 0){
			selectTypes.put(KEY_SPORTTIME, VALUE_SPORTTIME);
			lastSelectTypes.put(KEY_SPORTTIME, VALUE_SPORTTIME);
			mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.checkbox_selected), null);
		}else{
			selectTypes.remove(KEY_SPORTTIME);
			lastSelectTypes.remove(KEY_SPORTTIME);
			mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
		}
		
		// setChecked can fire onCheckedChanged, which returns early during a sync; the explicit
		// assignments after it set both options either way.
		if(sharePreferenct.getPreferenceValue("lightup_onoff",0) != 0){
			lightupOnOff.setChecked(true);
			previousLightupOption = 1;
			currentLightupOption = 1;
		}else{
			lightupOnOff.setChecked(false);
			previousLightupOption = 0;
			currentLightupOption = 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause; keep the pair, because
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		registerDynamicReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mDynamicReceiver);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_left:
				onSelected();
				break;
			case R.id.setting_distance:
				// While a sync runs, the row only shows a toast and the selection stays as it was.
				if(MyApplication.syncing){
					showToastIsSyncing();
					return;
				}
				
				// Membership in selectTypes is the selection, and the right-hand drawable mirrors
				// it.
				if(!selectTypes.containsKey(KEY_DISTANCE)){
					mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.checkbox_selected), null);
					selectTypes.put(KEY_DISTANCE, VALUE_DISTANCE);
				}else{
					mDistanc.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.distance), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
					selectTypes.remove(KEY_DISTANCE);
				}
				break;
			case R.id.setting_calorie:
				if(MyApplication.syncing){
					showToastIsSyncing();
					return;
				}
				
				if(!selectTypes.containsKey(KEY_CALORIE)){
					mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.checkbox_selected), null);
					selectTypes.put(KEY_CALORIE, VALUE_CALORIE);
				}else{
					selectTypes.remove(KEY_CALORIE);
					mCalorie.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.calorie), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
				}
				break;
			case R.id.setting_sportime:
				if(MyApplication.syncing){
					showToastIsSyncing();
					return;
				}
				
				if(!selectTypes.containsKey(KEY_SPORTTIME)){
					mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.checkbox_selected), null);
					selectTypes.put(KEY_SPORTTIME, VALUE_SPORTTIME);
				}else{
					mSporttime.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.sport_time), null, resources.getDrawable(R.drawable.checkbox_unselected), null);
					selectTypes.remove(KEY_SPORTTIME);
				}
			default:
				break;
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showToastIsSyncing(){
		String msg = Utils.getSyncWarning(SleepModeShowTypeActivity.this);
		Utils.showToast(SleepModeShowTypeActivity.this, msg);
	}
	
	private void onSelected(){
		// Because || short-circuits, checkLightupOnOff runs only when no row changed; otherwise
		// currentLightupOption keeps the value onCheckedChanged gave it.
		if(checkIfChanged() || checkLightupOnOff()){
			saveTheChangeInbackground();
			new uploadSleepModeShowTypeThread().start();
		}
		// finish runs whether or not anything was sent; the upload thread keeps working and
		// reports through myHandler.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		onSelected();
	};

	/**
	 * Returns true when any of the three keys is present in one map and absent from the other.
	 * Example: lastSelectTypes holds distance and selectTypes does not, so the first test is false
	 * and the method returns true.
	 */
	private boolean checkIfChanged(){
		boolean changed = true;
		boolean result = false;
		
		result = (selectTypes.containsKey(KEY_DISTANCE) && lastSelectTypes.containsKey(KEY_DISTANCE)) ||
				(!selectTypes.containsKey(KEY_DISTANCE) && !lastSelectTypes.containsKey(KEY_DISTANCE));
		if(result)
			result = (selectTypes.containsKey(KEY_CALORIE) && lastSelectTypes.containsKey(KEY_CALORIE)) ||
				(!selectTypes.containsKey(KEY_CALORIE) && !lastSelectTypes.containsKey(KEY_CALORIE));
		if(result)
			result = (selectTypes.containsKey(KEY_SPORTTIME) && lastSelectTypes.containsKey(KEY_SPORTTIME)) ||
				(!selectTypes.containsKey(KEY_SPORTTIME) && !lastSelectTypes.containsKey(KEY_SPORTTIME));
		
		// result stays true only if all three keys matched, and changed is its negation.
		if(!result)
			changed = true;
		else
			changed = false;
		return changed;
	}
	
	/**
	 * Copies the checkbox state into currentLightupOption, 1 for checked, and reports whether it
	 * differs from previousLightupOption.
	 */
	private boolean checkLightupOnOff(){
		boolean changed = false;
		if(lightupOnOff.isChecked()){
			currentLightupOption = 1;
		}else{
			currentLightupOption = 0;
		}
		if(previousLightupOption != currentLightupOption){
			changed = true;
		}
		return changed;
	}
	
	/**
	 * Builds the byte list for the band and a digit string. It writes preferences only when the
	 * chosen transport is supported, then always broadcasts the write request.
	 */
	private void saveTheChangeInbackground(){
		int deviceType = 0;
		boolean  save = false;
		
		int syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		
		// save becomes true only for a supported transport (0 with Bluetooth LE, 1 with USB host);
		// writing setting_device 0 is what makes onCreate re-send the choice on a later visit.
		if(syncIoWay == 0 && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){  //判断蓝牙是否支持
			save = true;	
			deviceType = 0;
			sharePreferenct.setPreferenceValue("setting_device", deviceType);
		}else if((syncIoWay == 1) && getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)){
			save = true;
			deviceType = 0;
			sharePreferenct.setPreferenceValue("setting_device", deviceType);
		}
		
		//保存的类型
		byte[] types = new byte[selectTypes.size() + 2];
		types[0] = (byte)(SleepModeShowTypeActivity.VALUE_SLEEPTIME & 0xff);		//睡眠分析必须要显示，这里要要加上
		types[1] = (byte)(SleepModeShowTypeActivity.VALUE_SETP & 0xff);					//步数除了运动数据显示，睡眠的时候也要显示，所以这制位也要自动加上
		int index = 2;
		
		// Appending an int to a String adds its digit, giving one digit each for distance, calorie
		// and time, then the lightup option. Example: distance and time selected with lightup on
		// gives "1011". It stays empty when save is false.
		String target = "";
		if(selectTypes.containsKey(KEY_DISTANCE)){
			types[index] = (byte)(selectTypes.get(KEY_DISTANCE) & 0xff);
			index++;
			if(save){
				sharePreferenct.setPreferenceValue("distance", VALUE_DISTANCE);
				target += 1;
			}
		}else{
			if(save){
				sharePreferenct.setPreferenceValue("distance", 0);
				target += 0;
			}
		}
		if(selectTypes.containsKey(KEY_CALORIE)){
			types[index] = (byte)(selectTypes.get(KEY_CALORIE) & 0xff);
			index++;
			if(save){
				sharePreferenct.setPreferenceValue("calorie", VALUE_CALORIE);
				target += 1;
			}
		}else{
			if(save){
				sharePreferenct.setPreferenceValue("calorie", 0);
				target += 0;
			}
		}
		
		if(selectTypes.containsKey(KEY_SPORTTIME)){
			types[index] = (byte)(selectTypes.get(KEY_SPORTTIME) & 0xff);
			index++;
			if(save){
				sharePreferenct.setPreferenceValue("time", VALUE_SPORTTIME);
				target += 1;
			}
		}else{
			if(save){
				sharePreferenct.setPreferenceValue("time", 0);
				target += 0;
			}
		}
		
		if(save){
			sharePreferenct.setPreferenceValue("lightup_onoff", currentLightupOption);
			target += currentLightupOption;
		}			
		Log.e(TAG, "upload target:" + target);
		
		for(int i=0; i< types.length; i++){
			Log.e(TAG, i + " == " + (Integer.toHexString(types[i] & 0xff)));
		}
		
		// Command 33 is the same number that onCreate and mDynamicReceiver check to follow this
		// write.
		Intent setScreenIntent = new Intent(SyncManager.ACTION_WRITE_SLEEP_MODE_SHOW_TYPE);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 33);
		mBundle.putByteArray("sleep_mode_type", types);
		mBundle.putBoolean("new_screen_light_style", needChangeScreenStyle);
		mBundle.putString("arg1", target);
		setScreenIntent.putExtras(mBundle);
		sendBroadcast(setScreenIntent);	
		
	}

	/**
	 * The receiver ignores any of these actions unless its "command" extra is 33.
	 */
	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
		mFilter.addAction(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT);
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncManager.ACTION_SET_ALARM_SUCCESS);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
		registerReceiver(mDynamicReceiver, mFilter);
    }
	
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {			
			Bundle mBundle = intent.getExtras();
			// Only broadcasts about this screen's command-33 write change the UI.
			if(mBundle.getInt("command") == 33){
				if(intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)){
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.VISIBLE);
				}else if(intent.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)){
					mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
					Utils.showDeviceNotFoundDialog(SleepModeShowTypeActivity.this,2);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				}else if(intent.getAction().equals(SyncManager.ACTION_SET_ALARM_SUCCESS)){
					
				}else if(intent.getAction().equals(SyncBackground.ACTION_SYNC_END)){
					// On failure the warning stays visible with the save-failed text; on success
					// it is hidden.
					boolean result = mBundle.getBoolean("result");
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					if(result){
						mTextViewWarning.setVisibility(View.GONE);
					}else{
						mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
					}
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_CONNECT_TIMEOUT)){
					mTextViewWarning.setText(getString(R.string.alarm_chang_save_fail));
					Utils.showConnectTimeoutDialog(SleepModeShowTypeActivity.this);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				}else if(intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)){
					mTextViewWarning.setVisibility(View.GONE);
					Utils.showDeviceBondedByOthersDialog(SleepModeShowTypeActivity.this);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				}else if(intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)){
					Utils.showDeviceNotBondedDialog(SleepModeShowTypeActivity.this);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				}else if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
					// Same enable request as in onCreate; onActivityResult continues or cancels
					// the write.
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN); 
				}else if(intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)){
					String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
					Utils.showOTGNotSupportDialog(SleepModeShowTypeActivity.this,noOTGMsgString);
					scanProgress.setVisibility(View.GONE);
					connectProgress.setVisibility(View.GONE);
					mTextViewWarning.setVisibility(View.GONE);
					myHandler.sendEmptyMessage(ENABLE_OPTION);
				}
			}
		}
	};
	
	/**
	 * Reads the server copy of the settings. It does nothing without a network, and the screen
	 * then keeps its local values.
	 */
	private class GetSleepModeShowTypeThread extends Thread{
		public void run() {
			if(Utils.getNetWorkStatus(SleepModeShowTypeActivity.this)){
				SleepModeShowTypesReturn mSportModeShowTypesReturn;
				try {
					mSportModeShowTypesReturn = new SleepModeShowTypesReturn();
					GetSportModeShowTypePost mPost = new GetSportModeShowTypePost();
					mPost.setUid(MyApplication.UserId);
					mSportModeShowTypesReturn = PYHHttpServerUtils.getSleepModeShowType(mPost);
					// Preferences are written on this worker thread; the UI refresh happens on the
					// main thread through the handler message.
					if(mSportModeShowTypesReturn!= null && "true".equals(mSportModeShowTypesReturn.getStatus())){
						saveDataToLocal(mSportModeShowTypesReturn);
						myHandler.sendEmptyMessage(GET_SPORTMODE_SHOWTYPE_SUCCESS);
					}
				} catch (ResponseException e1) {
					e1.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}catch (ConnectionException e1) {
					e1.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}catch (Exception e) {
					e.printStackTrace();
					String message = resources.getString(R.string.network_busy_tips);
					Message msg = new Message();
	            	msg.what = SHOW_TOAST_MESSAGE;
	            	msg.obj = message;
					myHandler.sendMessage(msg);
				}
			}
		};
	};

	/**
	 * Uploads the selection as a three-digit string (distance, calorie, time) with no lightup
	 * digit, unlike the broadcast's four digits. Example: only calorie selected gives "010".
	 */
	private class uploadSleepModeShowTypeThread extends Thread {

		public void run() {
			super.run();
			LogUtils.logDebug("GoalSettingThread start");
			try {
				UploadSleepModeShowTypePost uploadsleepModeShowTypePost = new UploadSleepModeShowTypePost();
				uploadsleepModeShowTypePost.setUid(MyApplication.UserId);

				String target = "";
				if(selectTypes.containsKey(KEY_DISTANCE)){
					target += 1;
				}else{
					target += 0;
				}
				if(selectTypes.containsKey(KEY_CALORIE)){
					target += 1;
				}else{
					target += 0;
				}
				if(selectTypes.containsKey(KEY_SPORTTIME)){
					target += 1;
				}else{
					target += 0;
				}
				Log.e(TAG, "upload target-->" + target);
				uploadsleepModeShowTypePost.setType(target);
				BaseReturn baseReturn = PYHHttpServerUtils.getUploadSleepModeShowType(uploadsleepModeShowTypePost);

				// A null reply or any status other than "true" shows the failure toast.
				if (baseReturn != null
						&& "true".equals(baseReturn.getStatus())) {
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_SUCCESS);
				} else {
					myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
				}

			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(SleepModeShowTypeActivity.this, "-1");
				Message msg = new Message();
            	msg.what = SHOW_TOAST_MESSAGE;
            	msg.obj = message;
				myHandler.sendMessage(msg);
				myHandler.sendEmptyMessage(UPDATE_SPORTMODE_SHOWTYPE_FAIL);
			}
		}
	}
	
	/**
	 * Only a server value of 1 counts as shown; it is stored as the matching VALUE_ constant,
	 * which is nonzero, so readDataFromLocal's nonzero test selects it.
	 */
	private void saveDataToLocal(SleepModeShowTypesReturn result){
		//取值
		if(result.getDistance() == 1){
			sharePreferenct.setPreferenceValue("distance", VALUE_DISTANCE);
		}else{
			sharePreferenct.setPreferenceValue("distance", 0);
		}
		if(result.getCalorie() == 1){
			sharePreferenct.setPreferenceValue("calorie", VALUE_CALORIE);
		}else{
			sharePreferenct.setPreferenceValue("calorie", 0);
		}
		if(result.getSporttime() == 1){
			sharePreferenct.setPreferenceValue("time", VALUE_SPORTTIME);
		}else{
			sharePreferenct.setPreferenceValue("time", 0);
		}
		if(result.getSporttime() == 1){
			sharePreferenct.setPreferenceValue("time", VALUE_SPORTTIME);
		}else{
			sharePreferenct.setPreferenceValue("time", 0);
		}
		
		// The lightup flag is stored as 1 or 0, matching what saveTheChangeInbackground writes.
		if(result.getLightup() == 1){
			sharePreferenct.setPreferenceValue("lightup_onoff", 1);
		}else{
			sharePreferenct.setPreferenceValue("lightup_onoff", 0);
		}
	}

	/**
	 * Created on the main thread, so work posted here from worker threads may touch views.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SPORTMODE_SHOWTYPE_SUCCESS:			//获取成功
				// Re-reading preferences also resets both maps and the lightup baseline to the
				// server's values.
				readDataFromLocal();
				break;
			case UPDATE_SPORTMODE_SHOWTYPE_SUCCESS:
				Utils.showToast(SleepModeShowTypeActivity.this, resources.getString(R.string.set_seccess));
				break;
			case UPDATE_SPORTMODE_SHOWTYPE_FAIL:
				Utils.showToast(SleepModeShowTypeActivity.this, resources.getString(R.string.sync_to_device_fail));
				break;
			case CONNECTION_ERROR:			//网络断开
				Utils.showToast(SleepModeShowTypeActivity.this, resources.getString(R.string.connection_error));
				break;
			case ENABLE_OPTION:
				
				break;
			case SAVE_NO_CONNECT:
				Utils.showToast(SleepModeShowTypeActivity.this, resources.getString(R.string.info_cant_save));
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj is expected to carry a String; a failure here is caught and printed.
					Utils.showToast(SleepModeShowTypeActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "requestCode = " + requestCode + " resultCode = " + resultCode);
		if (requestCode == REQUEST_ENABLE_BT_MAIN) {
			if (resultCode == RESULT_OK) {
				saveTheChangeInbackground();
			} else {
				// On refusal the sync side is told through ACTION_USER_REFUSE_ENABLE_BT, and the
				// progress bars and warning are hidden.
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				mTextViewWarning.setVisibility(View.GONE);
				myHandler.sendEmptyMessage(ENABLE_OPTION);
			}
		}
	}
	
	/**
	 * Returning true consumes the touch, so the checkbox does not toggle during a sync; returning
	 * false lets the normal toggle happen.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			if(MyApplication.syncing){
				showToastIsSyncing();
				result = true;	
			}
			return result;
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(MyApplication.syncing){
			showToastIsSyncing();
			return;
		}
		
		if(isChecked){
			currentLightupOption = 1;
		}else{
			currentLightupOption = 0;
		}
	}

	
}
