/*
 * Shows the help menu, opens the help, device guide, about and feedback screens, and runs a
 * factory reset of the paired device. On a reset tap the code registers a broadcast receiver once.
 * It checks the transport stored in preferences (BLE or USB OTG) and may ask the system to turn
 * Bluetooth on. After the user confirms, it binds the matching background service and hands it an
 * intent carrying command 28 before starting it. The receiver reacts only to broadcasts tagged
 * with command 28, switching between scan, connect and progress indicators. When the end broadcast
 * arrives it unbinds, reports the result and, on success, resets the daily goals on the server and
 * locally.
 */
package com.mobile.chili.more;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.DailyTargetPost;
import com.mobile.chili.sync.DeviceUnpairDialog;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.usb.UsbBackgroundSyncService;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

/**
 * The annotation marks the class for API 18, the level that added BluetoothManager, which checkBle
 * uses.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HelpInfoActivity extends BaseActivity implements View.OnClickListener{
	private final String TAG = HelpInfoActivity.class.getSimpleName();
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private TextView mTextViewKnowYourFittings;
	private TextView mTextViewIntroductionHelp;
	private TextView mTextViewAboutUs;
	private TextView mTextViewFactoryReset;
	private TextView mTextViewFeedback;
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	/**
	 * Last value reported by the service, used both as the drawable level and as the label text;
	 * reset to 0 when the reset ends.
	 */
	private int progress;
	/**
	 * Read from preferences in onCreate; a value other than 0 or 1 makes tryToFactoryResetDevice
	 * and syncInBackground do nothing.
	 */
	private int syncIoWay=0;//0：BLE，1：otg
	/**
	 * Request code matched in onActivityResult to recognise the system's Bluetooth enable prompt.
	 */
	private final int REQUEST_ENABLE_BT = 1;
	/**
	 * Set only in the connection callbacks; non-null means the service is bound and must be
	 * unbound when the reset ends.
	 */
	private SyncBackground mSyncBackgroundService;
	private UsbBackgroundSyncService mUsbBackgroundService;
	/**
	 * Screen-local flag, set by showConnectProgress and cleared by hideSyncProgress; while true
	 * the back arrow and back key are refused. It is separate from MyApplication.syncing, which
	 * only gates starting a reset.
	 */
	private boolean syncing = false;
	/**
	 * The receiver is registered lazily on the first reset tap and kept until onDestroy; the flag
	 * stops double registration and guards unregisterReceiver, which throws for a receiver that
	 * was never registered.
	 */
	private boolean receiverRegisted = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_info_activity);
		SharedPreferencesSettings mPreferencesSettings=new SharedPreferencesSettings(this);//sync_io_way
		// Default 0 selects BLE when no transport has been stored.
		syncIoWay=mPreferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		initViews();
	}

	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewKnowYourFittings = (TextView) findViewById(R.id.textview_know_your_fitting);
		mTextViewIntroductionHelp = (TextView) findViewById(R.id.textview_intruduction_help);
		mTextViewAboutUs = (TextView) findViewById(R.id.textview_about_us);
		mTextViewFactoryReset = (TextView) findViewById(R.id.textview_factory_reset);
		mTextViewFeedback=(TextView) findViewById(R.id.textview_feedback);
		mTextViewLeft.setOnClickListener(this);
		mTextViewKnowYourFittings.setOnClickListener(this);
		mTextViewIntroductionHelp.setOnClickListener(this);
		mTextViewAboutUs.setOnClickListener(this);
		mTextViewFactoryReset.setOnClickListener(this);
		mTextViewFeedback.setOnClickListener(this);
		mTextViewTitle.setText(R.string.help_and_feedback);
		scanProgress=(ProgressBar)findViewById(R.id.pb_scan);
		connectProgress=(ProgressBar)findViewById(R.id.pb_connect);
		syncProgress=(ImageView)findViewById(R.id.pb_sync);
		syncProgressText=(TextView)findViewById(R.id.progress_text);
		syncProgressText.setText(""+progress);
	}

	@Override
	public void onClick(View v) {
		// Any exception raised while handling a tap is only printed, so a failing target screen
		// leaves this screen open.
		try {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.textview_left:
				// Same rule as onBackPressed: leaving is refused with a toast while a reset is in
				// progress.
				if(syncing){
					String msgString = this.getString(R.string.toast_message_setting);
					Utils.showToast(HelpInfoActivity.this,
							msgString);
				}else{
					finish();
				}
				break;
			case R.id.textview_know_your_fitting:
				//BI,063了解您的手環
				LogUtils.logDebug("BI" , "***063了解您的手環***");
				new BiRecord(this).addContact("02","063", null);
				intent = new Intent(this, HelpDeviceChooseActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_intruduction_help:
				//BI,064入門幫助
				LogUtils.logDebug("BI" , "***064入門幫助***");
				new BiRecord(this).addContact("02","064", null);
				intent = new Intent(this, HelpActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_factory_reset:
				// App-wide flag; while another sync runs, a warning toast is shown instead of
				// starting the reset.
				if(!MyApplication.syncing){
					// Registered before the reset starts so the service's first broadcasts are not
					// missed.
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					tryToFactoryResetDevice();
				}else{
					String msg = Utils.getSyncWarning(this);
					Utils.showToast(this, msg);
				}
				break;
			case R.id.textview_about_us:
				intent = new Intent(this, AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_feedback:
				//BI,065回饋我們
				LogUtils.logDebug("BI" , "***065回饋我們***");
				new BiRecord(this).addContact("02","065", null);
				intent = new Intent(this, FeedbackActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws, hence the flag check.
		if(receiverRegisted){
			unregisterReceiver(syncProgressReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		if(syncing){
			String msgString = this.getString(R.string.toast_message_setting);
			Utils.showToast(HelpInfoActivity.this,
					msgString);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the enable prompt started by tryToFactoryResetDevice; on success the flow
		// continues to the confirmation dialog, otherwise the menu items disabled before the
		// prompt are enabled again.
		if(requestCode == REQUEST_ENABLE_BT){
			if (resultCode == Activity.RESULT_OK) {
				showFactoryWarningDialog();
			}else{
				setViewsClickable(true);
			}
		}
	}
	/**
	 * Factory flow
	 */
	private void setViewsClickable(boolean clickable){
		mTextViewKnowYourFittings.setClickable(clickable);
		mTextViewIntroductionHelp.setClickable(clickable);
		mTextViewFactoryReset.setClickable(clickable);
		mTextViewFeedback.setClickable(clickable);

	}

	/**
	 * The dialog cannot be dismissed by tapping outside; Cancel re-enables the menu and OK starts
	 * the reset. On the OTG path the items were never disabled, so Cancel leaves them as they
	 * were.
	 */
	private void showFactoryWarningDialog(){
		Log.e(TAG, "showFactoryWarningDialog");
		new AlertDialog.Builder(HelpInfoActivity.this).setCancelable(false).setMessage(
				this.getString(R.string.dialog_message_factory_message)).setNegativeButton(
				R.string.dialog_cancle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						setViewsClickable(true);
					}
				}).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				syncInBackground();
			}}).show();
	}

	private void registerSyncReceiver(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncBackground.ACTION_SYNC_END);
		mFilter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		mFilter.addAction(SyncBackground.ACTION_SYNC_START);
		mFilter.addAction(SyncManager.ACTION_DEVICE_FOUND);
		mFilter.addAction(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW);
		registerReceiver(syncProgressReceiver, mFilter);
		receiverRegisted = true;
	}

	/**
	 * Bundle.getInt returns 0 when "command" is absent, so broadcasts from other commands or
	 * senders fall through without effect.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			// 28: factory reset command
			if(mBundle.getInt("command") == 28){
				// End of the reset: hide every indicator, reset the counter, unbind whichever
				// service is bound, then report the boolean "result" extra.
				if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
					try {
						hideSyncProgress();
						progress = 0;
						syncProgressText.setText(""+progress);
						if(mSyncBackgroundService != null){
							unbindService(bgSyncServiceConnection);
							mSyncBackgroundService = null;
						}
						if(mUsbBackgroundService!=null){
							unbindService(usbSyncServiceConnection);
							mUsbBackgroundService=null;
						}
						boolean setResult = mBundle.getBoolean("result");
						// On success the default goals are restored in a background thread,
						// because that step performs a network call.
						if(setResult){
							new GoalSettingThread().start();
							Utils.showToast2(HelpInfoActivity.this, HelpInfoActivity.this.getString(R.string.toast_message_factory_reset_success));
						}else{
							Utils.showToast2(HelpInfoActivity.this, HelpInfoActivity.this.getString(R.string.toast_message_factory_reset_fail));
						}
						setViewsClickable(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)) {
					// The local variable shadows the field, hence the explicit
					// HelpInfoActivity.this qualifier. The raw value becomes the drawable level,
					// whose valid range is 0 to 10000.
					int progress = intent.getExtras().getInt("VALUE");
					HelpInfoActivity.this.progress = progress;
					syncProgress.getDrawable().setLevel(HelpInfoActivity.this.progress);
					syncProgressText.setText(""+HelpInfoActivity.this.progress);
					Log.e(TAG, "progress = "+progress);
				}else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_START)) {
					// START shows the scan spinner, DEVICE_FOUND the connect spinner, and
					// DEVICE_CONNECTED the progress image with its number.
					showScanProgress();
				}else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
					showConnectProgress();
				}else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
					showSyncProgress();
				}
			}
		}
	};

	// Sync in background
	private void syncInBackground(){
		// A stored serial number is required. Without it the unpaired-device dialog opens with
		// command 0, DEVICE_NOT_PAIRED is broadcast, and the menu is enabled again.
		if((MyApplication.deviceSn != null) && !MyApplication.deviceSn.equals("")){
			try {
				// BIND_AUTO_CREATE creates the service if needed; the reset itself starts later in
				// the connection callback, not here.
				if(syncIoWay == 0){
					Intent bgSyncServiceIntent = new Intent(this, SyncBackground.class);
					bindService(bgSyncServiceIntent, bgSyncServiceConnection, Context.BIND_AUTO_CREATE);
				}else if(syncIoWay==1){
					Intent usbService = new Intent(this, UsbBackgroundSyncService.class);
					bindService(usbService, usbSyncServiceConnection, Context.BIND_AUTO_CREATE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Intent intentpair = new Intent(this, DeviceUnpairDialog.class);
    		Bundle bundle = new Bundle();
    		bundle.putInt("command", 0);
    		intentpair.putExtras(bundle);
    		startActivity(intentpair);
    		startActivity(intentpair);
    		Intent intent = new Intent(SyncManager.ACTION_DEVICE_NOT_PAIRED);
    		sendBroadcast(intent);
    		setViewsClickable(true);
		}
	}
	/**
	 * Returns false when the platform lacks the BLE feature or has no adapter. Only the no-adapter
	 * case shows a toast here; the caller adds a dialog for both.
	 */
	private boolean checkBle(){
		boolean status = true;
		if(!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)){
			status = false;
		}else{
			final BluetoothManager bluetoothManager =
					(BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = null;
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				status = false;
				Utils.showToast(
						getApplicationContext(),
						getString(R.string.error_bluetooth_not_supported));
			}
		}
		return status;
	}

	/**
	 * check if support OTG function
	 */
	private boolean checkOTG(){
		boolean support = true;
		if(!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_USB_HOST)){
			support = false;
			String noOTGMsgString = this.getString(R.string.otg_not_supported_warning_1);
			Utils.showOTGNotSupportDialog(this, noOTGMsgString);
		}
		return support;
	}

	/**
	 * Always returns true, and onClick ignores the result. On the BLE path the menu is disabled
	 * before either branch, so every exit (cancel, refused prompt, missing pairing, reset end)
	 * must enable it again.
	 */
	private boolean tryToFactoryResetDevice(){
		if(syncIoWay == 0){//ble
			if(checkBle()){
				setViewsClickable(false);
				if(BluetoothAdapter.getDefaultAdapter().isEnabled()){
					showFactoryWarningDialog();
				}else{
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent,
							REQUEST_ENABLE_BT);
				}
			}else{
				// The OK listener is empty and only dismisses the dialog; the menu was never
				// disabled on this branch.
				new AlertDialog.Builder(this)
				.setMessage(R.string.ble_not_supported_warning_1)
				.setPositiveButton(
						R.string.dialog_confirm_text,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface arg0, int arg1) {
							}
						}).show();
			}
		}else if(syncIoWay == 1){//otg
			if(checkOTG()){
				showFactoryWarningDialog();
			}
		}
		return true;
	}

	/**
	 * BLE path: showing the connect spinner sets syncing, and the command intent is set before
	 * startSync is called.
	 */
	private ServiceConnection bgSyncServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				android.os.IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder) service)
					.getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}
		public void onServiceDisconnected(ComponentName className) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}
	};

	/**
	 * Unlike the BLE callback, this one does not show the connect spinner, so syncing becomes true
	 * only when a DEVICE_FOUND broadcast arrives.
	 */
	private ServiceConnection usbSyncServiceConnection=new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				android.os.IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			mUsbBackgroundService=((UsbBackgroundSyncService.LocalBinder)service).getService();
			setUsbCommand();
			mUsbBackgroundService.startSync();
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}
	};

	/**
	 * Command 28 matches the value the receiver checks before acting on a broadcast.
	 */
	private void setSyncCommand(){
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 28);
			extrasIntent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setUsbCommand(){
		try {
			Intent extrasIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("command", 28);
			extrasIntent.putExtras(bundle);
			mUsbBackgroundService.setCurrentIntent(extrasIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each show/hide method makes at most one indicator group visible and hides the rest.
	 */
	private void showScanProgress(){
		scanProgress.setVisibility(View.VISIBLE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		Log.e(TAG, "showScanProgress call");
	}

	private void showConnectProgress(){
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}

	private void showSyncProgress(){
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}

	private void hideSyncProgress(){
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
		Log.e(TAG, "hideSyncProgress call");
	}
	/**
	 * Resets the daily goals to defaults after a successful reset: it posts them to the server,
	 * then writes them locally only when the server status is the string "true". Any failure is
	 * only printed.
	 */
	private class GoalSettingThread extends Thread{
		@Override
		public void run() {
			super.run();
			// 8 hours in milliseconds
			long defaultTargetSleepTime=28800000L;
			try{
				long defaultTargetStepValue=GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
				DailyTargetPost mDailyTargetPost = new DailyTargetPost();
				mDailyTargetPost.setUid(MyApplication.UserId);
				mDailyTargetPost.setSleepTime(String.valueOf(defaultTargetSleepTime));
				mDailyTargetPost.setSteps(String.valueOf(defaultTargetStepValue));
				BaseReturn  baseReturn = PYHHttpServerUtils.getSetDailyTarget(mDailyTargetPost);
				if(baseReturn!=null){
					if("true".equals(baseReturn.getStatus())){

						//sqlite
						ContentResolver mResolver = getContentResolver();
						ContentValues mValues = new ContentValues();
						mValues.put("sleep", String.valueOf(defaultTargetSleepTime));
						mValues.put("sport", String.valueOf(defaultTargetStepValue));
						// With a null selection, the update applies to every row of the user info
						// table.
						mResolver.update(DataStore.UserInfoTable.CONTENT_URI,  mValues, null, null);
					}
				}
			}catch(ConnectionException e){
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
