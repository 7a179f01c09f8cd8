/*
 * Shows the bound scale from the local database and lets the user unbind it on the server, or
 * factory-reset a bs02 scale over BLE. onResume calls initDeviceView, which reads the stored
 * Device, shows or hides the rows and sets the mBindDevice1/mBindDevice2 flags; onClick then
 * branches on those flags. A plain unbind runs DisBindThread, which reports through myHandler. A
 * factory reset goes through a warning dialog, then a GATT connect through SyncServicebs02 tagged
 * with command 1028. On connect, the receiver starts unbindUserWithServerThread, and mHandler then
 * sends factoryReset or RemoveUser to the scale and clears local data when the result broadcast
 * arrives.
 */
package com.mobile.chili.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.ProductIntroductionActivity;
import com.mobile.chili.ble.bs02.SyncServicebs02;
import com.mobile.chili.bt.BtDevBondActivity;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.UnBindDevicePost;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

/**
 * One listener serves every clickable view; onClick dispatches on the view id.
 */
public class MyChengActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = MyChengActivity.class.getSimpleName();
	
	/**
	 * Message codes for the two handlers. A code only has to be unique within the handler that
	 * receives it.
	 */
	private static final int DISMISS_PROGRESS_DIALOG = 72;
	private static final int SHOW_PROGRESS_DIALOG = 71;
	private static final int GET_BONDED_USER_SUCESS = 70;
	private static final int SHOW_TOAST_MESSAGE = 73;
	private static final int CONNECTION_ERROR = 74;
	/**
	 * Shares the values 4 and 5 with the *_FROM_SERVER codes. That works because these go only to
	 * myHandler and those only to mHandler.
	 */
	private static final int UNBIND_SUCCESS = 4;
	private static final int UNBIND_UNSUCCESS = 5;
	private static final int UNBIND_SUCCESS_FROM_SERVER = 4;
	private static final int UNBIND_UNSUCCESS_FROM_SERVER = 5;
	private static final int FACTORY_RESET_SUCCESS = 6;//恢复出厂设置成功
	private static final int FACTORY_RESET_FAIL = 7;//恢复出厂设置失败
	private static final int REMOVE_USER_SUCCESS = 8;//删除用户成功
	private static final int REMOVE_USER_FAIL = 9;//删除用户失败
	/**
	 * Used only with myHandler, which shows or hides the inline progress bar and toggles the
	 * buttons.
	 */
	private static final int DISMISS_PROGRESS_BAR = 3;
	private static final int SHOW_PROGRESS_BAR = 2;	
	private static final int TEST_CHANGE_VIEW=75;
	
	private TextView tvChengUser,tvBindCheng,tvReset;	
	private Resources mResources;
	private Device mDevice;
	private ProgressBar progressBar;
	private ContentResolver mResolver;
	private TextView tvBindBsOne;
	private ImageView ivBack;
	private LinearLayout llBack;
	private View chengView,viewReSet;
	
	/** set to true when the factory reset fails, so that the
	 * sync-fail toast is not shown
	 */
	private boolean isShowToast = false;	
	/** index value is "0",when factory reset device, otherwise
	 * it is the number which you choose to delete user from device
	 */
	private String removeUserIndex = "0";
	/** unique user id
	 */
	private String removeUserUid = "";
	
	/**
	 * Null until onServiceConnected, and null again after onServiceDisconnected. The reset flow
	 * calls it directly, so the service must already be bound by onCreate or onActivityResult.
	 */
	private SyncServicebs02 mService;
	/**
	 * Request code for the enable-Bluetooth prompt started in onCreate. onActivityResult binds the
	 * service on RESULT_OK or finishes the activity otherwise.
	 */
	private final int REQUEST_ENABLE_BT_MAIN = 1;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches this content view.
        setContentView(R.layout.mycheng_activity);
		
		// Initialize ui variable and register click event.
        initView();
        
        // Cached for the dialog builders in onClick and showBlueToothErrorDialog.
        mResources = getResources();

		//guarantee current device whether support ble features
		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			//init ble and bond service
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// When Bluetooth is off, binding the service and registering the receiver wait for the
			// user's answer in onActivityResult. Without BLE support, neither step happens.
			if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_MAIN);
			} else {
				Intent gattServiceIntent = new Intent(this, SyncServicebs02.class);
				bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
				doRegisterReceivers();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Show the device status by query the data from database
		initDeviceView();
	}
	
	/**
	 * Initialize ui variable and register click event.
	 */
	private void initView() {
		ivBack = (ImageView)findViewById(R.id.ivBack);
		chengView = findViewById(R.id.chengView);
		viewReSet = findViewById(R.id.viewReSet);
		tvChengUser = (TextView)findViewById(R.id.tvChengUser);
		tvBindCheng = (TextView)findViewById(R.id.tvBindCheng);
		tvReset = (TextView)findViewById(R.id.tvReset);
		llBack = (LinearLayout)findViewById(R.id.llBack);
		ivBack.setOnClickListener(this);
		tvChengUser.setOnClickListener(this);
		tvBindCheng.setOnClickListener(this);
		tvReset.setOnClickListener(this);
		mResolver = getContentResolver();
		tvBindBsOne=(TextView)findViewById(R.id.bind_bs01);
		tvBindBsOne.setOnClickListener(this);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar3);
	}
	
	/** Show the cheng device status stored in the database.
	 */
	private void initDeviceView() {
		// Called from the main thread, as in onResume and myHandler, so the runnable executes
		// immediately.
		runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				// Loads the stored device record. getDevice reports whether a record was found.
				mDevice = new Device(MyChengActivity.this, 1);
				mDevice.getDevice();
				if (mDevice.getDevice()) {
					// A device counts as bound when either its id or its Bluetooth MAC is
					// non-empty. For example, an id of "" with a non-empty MAC still shows the
					// user row.
					if (((mDevice.getDevId() != null) && 
							(!mDevice.getDevId().equals(""))) || 
							((mDevice.getBTMacAddress() != null) && 
							(!mDevice.getBTMacAddress().equals("")))) {
						chengView.setVisibility(View.VISIBLE);
						tvChengUser.setVisibility(View.VISIBLE);
						
						//if is bs02 model ,the deviceId is start with XQ
						if(mDevice.getDevId()!=null&&mDevice.getDevId().startsWith("XQ")){
							tvReset.setVisibility(View.VISIBLE);
							viewReSet.setVisibility(View.VISIBLE);
							tvBindCheng.setText(R.string.unbind_cheng);
							mBindDevice1=false;
							mBindDevice2=true;
						}else{
							tvBindCheng.setText(R.string.guide_btn_next_text_1);
							mBindDevice1=true;
							mBindDevice2=false;
						}
					} else {
						// Nothing usable is stored: all device rows are hidden, both flags
						// cleared, and the button reverts to the bind label.
						chengView.setVisibility(View.GONE);
						tvChengUser.setVisibility(View.GONE);
						tvReset.setVisibility(View.GONE);
						viewReSet.setVisibility(View.GONE);
						mBindDevice1=false;
						mBindDevice2=false;
						tvBindCheng.setText(R.string.guide_btn_next_text_1);
					}
				} else {
					chengView.setVisibility(View.GONE);
					tvChengUser.setVisibility(View.GONE);
					tvReset.setVisibility(View.GONE);
					viewReSet.setVisibility(View.GONE);
					mBindDevice1=false;
					mBindDevice2=false;
					tvBindCheng.setText(R.string.guide_btn_next_text_1);
				}
			}
		});		
	}
	
	/**
	 * At most one of these is true. mBindDevice1 means a non-bs02 device is bound (the bind_bs01
	 * row owns it); mBindDevice2 means a bs02 is bound. They are recomputed in initDeviceView and
	 * cleared in myHandler on UNBIND_SUCCESS.
	 */
	private boolean mBindDevice1=false;
	private boolean mBindDevice2=false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		// Checks run in order: network, BLE feature, then sync state. The network is needed
		// because the server unbind happens before the scale is reset.
		case R.id.tvReset:
			
			// Cleared so that a sync failure during this new attempt shows its toast again, unless
			// FACTORY_RESET_FAIL sets it.
			isShowToast = false;
			
			if(!Utils.getNetWorkStatus(this)){
				Utils.showToast(MyChengActivity.this, getResources()
						.getString(R.string.connection_error));
				return;
			}
			
			if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				String noBleMsgString = getString(R.string.ble_not_supported);
				Utils.showBleNotSupportDialog(MyChengActivity.this, noBleMsgString);
				return;
			}
			
			//index value is "0",so remove all user data from device
			removeUserIndex = "0";
			
			// MyApplication.syncing is global. A reset is refused while any sync runs, because
			// both use the same BLE service.
			if(!MyApplication.syncing){
				tryToFactoryResetDevice();
			} else {
				
				String msg = Utils.getSyncWarning(MyChengActivity.this);
				Utils.showToast(MyChengActivity.this, msg);
			}
			break;
		case R.id.tvChengUser:
			
			// Ignores a second tap that arrives too quickly, so the screen is not opened twice.
			if (ClickUtils.isFastDoubleClick()) {
				return;
			}
			Intent intent = new Intent(MyChengActivity.this, ViewBondedUserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.tvBindCheng:
			LogUtils.logDebug("BI", "***061設備綁定***");
			// The usage record is written before the double-click check, so every tap is logged,
			// including rejected ones.
			new BiRecord(this).addContact("02", "061", null);
			if (ClickUtils.isFastDoubleClick()) {
				return;
			}
			// Three cases. A bound bs02 gets a confirm dialog and then a server unbind with type
			// "101". Another bound device gets a toast telling the user to unbind it first. No
			// device starts the bind flow.
			if(mBindDevice2){
				Log.e(TAG, "MyApplication.syncing=="+MyApplication.syncing+" runningCommand=="+MyApplication.runningCommand);
				if(!MyApplication.syncing){
					new AlertDialog.Builder(MyChengActivity.this)
					.setMessage(mResources.getString(R.string.please_dispair_cheng_dialog_message))
					.setNegativeButton(mResources.getString(R.string.dialog_cancle), null)
					.setPositiveButton(mResources.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// The user index is sent as a string. Any exception while starting
								// the thread is only printed.
								new DisBindThread("101", 
										mDevice.getDevId(), 
										String.valueOf(mDevice.getmUserIndex()),
										mDevice.getBTMacAddress()).start();								
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
					})
					.show();
				}else{
					String msg = Utils.getSyncWarning(MyChengActivity.this);
					Utils.showToast(MyChengActivity.this, msg);
				}
			}else{
				if(mBindDevice1){
					Utils.showToast(MyChengActivity.this, getString(R.string.please_dispair_cheng1));
				}else{
					if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
						String noBleMsgString = getString(R.string.ble_not_supported);
						Utils.showBleNotSupportDialog(MyChengActivity.this, noBleMsgString);
						return;
					}
					Log.e(TAG, "MyApplication.syncing=="+MyApplication.syncing+" runningCommand=="+MyApplication.runningCommand);
					if(!MyApplication.syncing){
						// Opens the product screen with select type 3 and closes this one.
						// goNextnew has already registered this activity with MyApplication.
						goNextnew(3);
						this.finish();
					}else{
						String msg = Utils.getSyncWarning(MyChengActivity.this);
						Utils.showToast(MyChengActivity.this, msg);
					}
				}
			}
			break;
		case R.id.bind_bs01:
			// Mirror of the tvBindCheng case for the other device kind: it unbinds with type "100"
			// when mBindDevice1 is set, and refuses while a bs02 is bound.
			if(mBindDevice1){
				if(!MyApplication.syncing){
					new AlertDialog.Builder(MyChengActivity.this)
					.setMessage(mResources.getString(R.string.please_dispair_cheng_dialog_message))
					.setNegativeButton(mResources.getString(R.string.dialog_cancle), null)
					.setPositiveButton(mResources.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								new DisBindThread("100", 
										mDevice.getDevId(), 
										String.valueOf(mDevice.getmUserIndex()),
										mDevice.getBTMacAddress()).start();								
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
					})
					.show();
				}else{
					Utils.showToast(MyChengActivity.this, mResources.getString(R.string.bs01_unbind_when_syncing));
				}
			} else {
				if(mBindDevice2){
					Utils.showToast(MyChengActivity.this, getString(R.string.please_dispair_cheng2));
				}else{
					Intent next = new Intent(MyChengActivity.this, BtDevBondActivity.class);
					// call_from 3 tells BtDevBondActivity which screen started it.
					next.putExtra("call_from", 3);
					startActivity(next);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private boolean checkBle() {
		// Use this check to determine whether BLE is supported on the device.  Then you can
    	// selectively disable BLE-related features.
    	if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {        		
 			return false;
 		}
    	
    	// Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {        	
        	Utils.showToast(getApplicationContext(), 
        			getString(R.string.error_bluetooth_not_supported));
        	return false;
        }
	    
	    return true;
	}
	
	/**
	 * The dialog cannot be cancelled by tapping outside it, and Cancel does nothing. Continue
	 * checks syncing again, because a sync may have started while the dialog was open.
	 */
	private void showFactoryWarningDialog() {		
		new AlertDialog.Builder(MyChengActivity.this).setCancelable(false).setMessage(
				getString(R.string.dialog_message_factory_message_bs02))			
			.setNegativeButton(R.string.dialog_cancle, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			})
			.setPositiveButton(R.string.go_on, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Go on to do factory reset
					if(!MyApplication.syncing){
						// Goes through mHandler, which replaces any progress dialog already
						// showing.
						Message msg=Message.obtain();
						msg.obj=getString(R.string.dialog_message_factory_reseting);
						msg.what=SHOW_PROGRESS_DIALOG;
						mHandler.sendMessage(msg);
						
						// Index "0" later makes mHandler call factoryReset instead of RemoveUser.
						// The uid comes from the logged-in user.
						removeUserIndex = "0";
						removeUserUid = MyApplication.UserId;
						
						if(mDevice.getBTMacAddress() != null){
							Log.e(TAG, "try to connect :"+mDevice.getBTMacAddress());
							// Set before connect so that mBroadcastReceiver accepts the GATT
							// broadcasts that follow. Any other command value makes the receiver
							// ignore them.
							MyApplication.runningCommand = 1028;
							mService.connect(mDevice.getBTMacAddress());
						}
					}else{
						String msg = Utils.getSyncWarning(MyChengActivity.this);
						Utils.showToast(MyChengActivity.this, msg);
					}
				}
			}).show();
	}
	
	/**
	 * Always returns true, whichever branch runs. When Bluetooth is off, the enable prompt is
	 * started without a result callback, so the user must tap reset again.
	 */
	private boolean tryToFactoryResetDevice() {
		if (checkBle()) {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter.isEnabled()) {
				showFactoryWarningDialog();
			} else {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivity(enableBtIntent);
			}
		} else {
			// Create dialog to remind the user that device does not support BLE
			new AlertDialog.Builder(MyChengActivity.this)
			.setMessage(R.string.ble_not_supported_warning_1)
			.setPositiveButton(R.string.dialog_confirm_text, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {}
			})
			.show(); 
		}
		
		return true;
	}
	
	/**
	 * register Broadcast.
	 */
	private void doRegisterReceivers() {
		// Listens for service connection, timeout, sync failure and reset result broadcasts, plus
		// adapter state changes.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECTED);
		mFilter.addAction(SyncServicebs02.ACTION_GATT_DISCONNECTED);
		mFilter.addAction(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT);
		mFilter.addAction(SyncServicebs02.ACTION_SYNC_FAIL);
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		mFilter.addAction(SyncServicebs02.ACTION_BLUETOOTH_DISABLE);
		mFilter.addAction(SyncServicebs02.ACTION_BS02_FACTORY_RESET_SUCCESS);
		mFilter.addAction(SyncServicebs02.ACTION_BS02_FACTORY_RESET_FAIL);
		
		// Registered once, on whichever path bound the service. onDestroy unregisters it.
		registerReceiver(mBroadcastReceiver, mFilter);
	}
	
	/**
	 * Unbinds the device on the server only; the scale is never contacted. It posts
	 * SHOW_PROGRESS_BAR first, and every exit path posts DISMISS_PROGRESS_BAR, so the buttons are
	 * always re-enabled.
	 */
	public class DisBindThread extends Thread {
		
		private String deviceType;
		private String deviceSerialNumber;
		private String userIndex;
		private String BTMacAddress;
		
		public DisBindThread(String deviceType, 
				String deviceSerialNumber, 
				String userIndex,
				String BTMacAddress) {
            this.deviceType = deviceType;
            this.deviceSerialNumber = deviceSerialNumber;
            this.userIndex = userIndex;
            this.BTMacAddress=BTMacAddress;
        }
		
		@Override
		public void run() {
			super.run();
			String message = "";
			myHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
			try {
				UserAccount account = new UserAccount(MyChengActivity.this);
				// The uid is read into the account object before close, and mUid is used after it.
				account.getAccount();
				account.close();
				BaseReturn mBaseReturn;	
				UnBindDevicePost mUnBindDevicePost = new UnBindDevicePost();
				mUnBindDevicePost.setUid(account.mUid);
				mUnBindDevicePost.setDeviceSerialNumber(deviceSerialNumber);
				mUnBindDevicePost.setDeviceType(deviceType);
				mUnBindDevicePost.setBTMacAddress(BTMacAddress);
				mUnBindDevicePost.setUserIndex(userIndex);
				mBaseReturn = PYHHttpServerUtils.getUnBindChengDevice(mUnBindDevicePost);
				// Only the literal status "true" counts as success. Any other status falls through
				// to UNBIND_UNSUCCESS. A thrown exception posts a toast first and then also
				// reaches UNBIND_UNSUCCESS.
				if (mBaseReturn.getStatus().equals("true")) {
					// The device type travels in obj, so myHandler knows which bind flag to clear.
					message = deviceType;
					Message Msg2 = new Message();
					Msg2.what = UNBIND_SUCCESS;
					Msg2.obj = message;
					myHandler.sendMessage(Msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(MyChengActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}
			message = deviceType;
			Message Msg2 = new Message();
			Msg2.what = UNBIND_UNSUCCESS;
			Msg2.obj = message;
			myHandler.sendMessage(Msg2);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
		}
	}
	
	private void showBlueToothErrorDialog() {
		Log.e(TAG, "--showBlueToothErrorDialog--");
    	// isShow keeps repeated disable broadcasts from stacking dialogs. Confirming clears the
    	// global command and sync state, then finishes.
    	if (!isShow) {
			isShow = true;
			try {
				new AlertDialog.Builder(MyChengActivity.this).setCancelable(false).setMessage(
						mResources.getString(R.string.dialog_message_device_disable))
						.setPositiveButton(R.string.dialog_confirm_text, new Dialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								MyApplication.runningCommand = -1;
								MyApplication.syncing = false;
								isShow = false;
								dialog.dismiss();
								finish();
							}
						}).show();				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}				
    }
	
	/**
	 * Drops every broadcast unless runningCommand is 1028, so sync traffic started by other
	 * screens cannot drive this reset flow.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "current command=="+MyApplication.runningCommand+" Action== "+intent.getAction());
			if(MyApplication.runningCommand != 1028){
				return;
			}
			if (intent.getAction().equals(SyncServicebs02.ACTION_GATT_CONNECTED)) {
				// The link is up, so the server unbind starts with the index and uid stored when
				// the reset was confirmed.
				new unbindUserWithServerThread(removeUserIndex, removeUserUid).start();
			} else if (intent.getAction().equals(SyncServicebs02.ACTION_GATT_DISCONNECTED)){
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else if (intent.getAction().equals(SyncServicebs02.ACTION_GATT_CONNECT_TIMEOUT)){
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				Utils.showToast(getApplicationContext(), getString(R.string.sync_message_connect_timeout_BS02));
			} else if (intent.getAction().equals(SyncServicebs02.ACTION_SYNC_FAIL)) {
				// Disconnects the service, then shows the failure toast unless FACTORY_RESET_FAIL
				// already set isShowToast.
				mService.disconnectByOther();
				Log.e(TAG, "ACTION_SYNC_FAIL");
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				if(!isShowToast){
					Utils.showToast(MyChengActivity.this, getResources().getString(R.string.remove_user_fail_tip));
				}
			} else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// A missing extra defaults to STATE_OFF. When Bluetooth turns off, pending
				// DISMISS_PROGRESS_DIALOG messages are discarded.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				if (state == BluetoothAdapter.STATE_OFF) {
					mHandler.removeMessages(DISMISS_PROGRESS_DIALOG);
				}
			}  else if (intent.getAction().equals(SyncServicebs02.ACTION_BLUETOOTH_DISABLE)) {
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				showBlueToothErrorDialog();
			} else if (intent.getAction().equals(SyncServicebs02.ACTION_BLUETOOTH_DISABLE)) {
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
			else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_FACTORY_RESET_FAIL)){
				mHandler.sendEmptyMessage(FACTORY_RESET_FAIL);
			}else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_FACTORY_RESET_SUCCESS)){
				mHandler.sendEmptyMessage(FACTORY_RESET_SUCCESS);
			}else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_REMOVE_USER_SUCCESS)){
				mHandler.sendEmptyMessage(REMOVE_USER_SUCCESS);
			}else if(intent.getAction().equals(SyncServicebs02.ACTION_BS02_REMOVE_USER_FAIL)){
				mHandler.sendEmptyMessage(REMOVE_USER_FAIL);
			}
		}
	};
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the
	 * main looper. It owns the progress dialog and the device-side steps of the reset flow.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOW_PROGRESS_DIALOG:
		        try {
		        	// Any dialog already showing is dismissed and dropped, so only one progress
		        	// dialog is referenced.
		        	if(mProgressDialog != null) {
		        		if(mProgressDialog.isShowing()){
		        			mProgressDialog.dismiss();
		        		}	        		
		        		mProgressDialog = null;
		        	}	        
		        	mProgressDialog = Utils.getProgressDialog(MyChengActivity.this, (String)msg.obj);
		        	mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}	        
		        break;
		        
			case DISMISS_PROGRESS_DIALOG:
				try {
		        	if(mProgressDialog != null && mProgressDialog.isShowing()){
		        		mProgressDialog.dismiss();		        		
		        	}				    
		        } catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case CONNECTION_ERROR:
				Utils.showToast(MyChengActivity.this, 
						getString(R.string.connection_error));
				break;
				
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(MyChengActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
				
			// The server accepted the unbind. Index "0" resets the whole scale; any other index is
			// parsed and only that user is removed. A parse failure is caught.
			case UNBIND_SUCCESS_FROM_SERVER:
				try {
					// "0" resets the whole device, any other index removes that user only
					if(removeUserIndex.equalsIgnoreCase("0")){
						mService.factoryReset();
					}else{
						mService.RemoveUser(Integer.parseInt(removeUserIndex));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			case UNBIND_UNSUCCESS_FROM_SERVER:
				try {
					// The server refused or the request threw. The dialog is closed and the BLE
					// link dropped, leaving the scale untouched.
					if(mProgressDialog != null && mProgressDialog.isShowing()){
		        		mProgressDialog.dismiss();		        		
		        	}
					
					mService.disconnectByOther();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case FACTORY_RESET_SUCCESS:
				try {
					if(mProgressDialog != null && mProgressDialog.isShowing()){
		        		mProgressDialog.dismiss();		        		
		        	}
					//clear user account info
					mResolver.delete(DataStore.BondedUserTable.CONTENT_URI, null, null);
					//clear cheng device info 
					DatabaseUtils.ClearDeviceInfoCheng(MyChengActivity.this);
					
					mService.disconnectByOther();
					finish();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case FACTORY_RESET_FAIL:
				// Set before disconnecting, so the ACTION_SYNC_FAIL handler skips its toast while
				// this flag stays set.
				isShowToast = true;
				mService.disconnectByOther();
				
				break;
			}
		}
	};

	/**
	 * Handles DisBindThread's messages on the main thread: the progress bar, button state and
	 * toasts.
	 */
	private Handler myHandler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOW_PROGRESS_BAR:
				// Disables the buttons so no second action starts while the request runs.
				setButtonClickable(false);
				try {
					progressBar.setVisibility(View.VISIBLE );
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_BAR:
				try {
					setButtonClickable(true);
					progressBar.setVisibility(View.INVISIBLE );
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case UNBIND_SUCCESS:
				// "100" clears mBindDevice1, and any other type clears mBindDevice2.
				// initDeviceView then recomputes both flags from the cleared record.
				if(msg.obj.toString().equals("100")){
					mBindDevice1=false;
				}else{
					mBindDevice2=false;
				}
				Utils.showToast(MyChengActivity.this, getString(R.string.dispair_success));
				DatabaseUtils.ClearDeviceInfoCheng(MyChengActivity.this);
				initDeviceView();
				break;
			case UNBIND_UNSUCCESS:
				msg.obj.toString().equals("100");
				Utils.showToast(MyChengActivity.this, getString(R.string.dispair_fail));
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(MyChengActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	
	/**
	 * Runs after the GATT connect in the reset flow. It sends type "101" with the stored device id
	 * and MAC to the server. Success leads mHandler to command the scale; failure or an exception
	 * leads it to disconnect.
	 */
	public class unbindUserWithServerThread extends Thread {
		private String userIndex;
		private String uid; 
		
		public unbindUserWithServerThread(String userIndex, String uid) {
            this.userIndex = userIndex;
            this.uid = uid;
        }

		@Override
		public void run() {
			super.run();
			try {				
				BaseReturn mBaseReturn;	
				UnBindDevicePost mUnBindDevicePost = new UnBindDevicePost();
				mUnBindDevicePost.setUid(uid);
				mUnBindDevicePost.setDeviceSerialNumber(mDevice.mDid);
				mUnBindDevicePost.setDeviceType("101");
				mUnBindDevicePost.setBTMacAddress(mDevice.mBT_Address);
				mUnBindDevicePost.setUserIndex(userIndex);
				mBaseReturn = PYHHttpServerUtils.getUnBindChengDevice(mUnBindDevicePost);				
				if (mBaseReturn.getStatus().equals("true")) {					
					mHandler.sendEmptyMessage(UNBIND_SUCCESS_FROM_SERVER);					
				} else {
					mHandler.sendEmptyMessage(UNBIND_UNSUCCESS_FROM_SERVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(MyChengActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				// The toast message is queued before UNBIND_UNSUCCESS_FROM_SERVER, so it shows
				// before the link is dropped.
				mHandler.sendMessage(Msg2);
				mHandler.sendEmptyMessage(UNBIND_UNSUCCESS_FROM_SERVER);
			}
		}
	}
	
	/**
	 * Only read and written inside mHandler, on the main thread.
	 */
	private Dialog mProgressDialog;
	private boolean isShow = false;
	/** Code to manage Service lifecycle.
     */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.e(TAG, "onServiceConnected");
			// The cast works because the service hands out its LocalBinder in this process. If
			// initialize fails, the screen closes.
			mService = ((SyncServicebs02.LocalBinder) service).getService();			
			if (!mService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "onServiceDisconnected");
			mService = null;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A refusal to enable Bluetooth closes the screen, because the reset flow needs the
		// service. Request code 100 only reloads the device view.
		if(requestCode == REQUEST_ENABLE_BT_MAIN)
		{
			if(resultCode == RESULT_OK)
			{
				Intent gattServiceIntent = new Intent(this, SyncServicebs02.class);	                
				bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
				doRegisterReceivers();
			}
			else
			{
				finish();
			}
		}else if(requestCode == 100){
			initDeviceView();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the global command and sync flags so other screens are not blocked. All the steps
		// share one try, so a throw skips the remaining ones.
		super.onDestroy();
		try {
			MyApplication.runningCommand = -1;
	        MyApplication.syncing = false;
	        mHandler.removeMessages(SHOW_PROGRESS_DIALOG);
	        if(mService != null){
	        	// Unbinds only when the connection was established, which is when mService is set.
	        	unbindService(mServiceConnection);
	        }
	        unregisterReceiver(mBroadcastReceiver);
	        if(mDevice!=null){
	        	mDevice.close();
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Passes the chosen type as select_type with type 0. The activity is registered with
	 * MyApplication before the product screen starts.
	 */
	public void goNextnew( int device){
        Intent intent = new Intent(this, ProductIntroductionActivity.class);
        intent.putExtra("select_type", device );
        intent.putExtra("type", 0);
        MyApplication.addActivity(this);
        startActivity(intent);
    }
	
	/**
	 * Toggles back, user, reset and the bs01 row together. It is used by myHandler around
	 * DisBindThread.
	 */
	private void setButtonClickable(boolean flag){
		ivBack.setClickable(flag);
		tvChengUser.setClickable(flag);
		tvReset.setClickable(flag);
		tvBindBsOne.setClickable(flag);
	}
}
