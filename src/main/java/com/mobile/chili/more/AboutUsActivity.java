/*
 * Shows the app, device and bs02 version and serial screen and drives firmware and app update
 * checks. Button clicks set checkingType and checkDeviceType, then broadcast a request to read OS
 * and BLE info from the device. The sync components answer with broadcasts handled by
 * syncProgressReceiver, which on a successful read starts a worker thread that asks the server for
 * the newest image versions and compares them with the stored ones. Worker threads never touch
 * views: they post codes to mHandler, which shows dialogs, toasts and progress views on the main
 * thread. Confirming an update broadcasts an update command, and updateStart marks that the next
 * sync-end broadcast reports that update rather than a fresh read.
 */
package com.mobile.chili.more;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.AppVersionReturn;
import com.mobile.chili.http.model.BasePost;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BindDevicePost;
import com.mobile.chili.http.model.GetDeviceImageVersionPost;
import com.mobile.chili.http.model.GetDeviceInfoPost;
import com.mobile.chili.http.model.GetDeviceInfoReturn;
import com.mobile.chili.model.User;
import com.mobile.chili.sync.DeviceUnpairDialog;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.usb.UsbBackgroundSyncService;
import com.mobile.chili.user.ProtocolActivity;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.SyncDialog;

import java.io.File;

/**
 * Targets API 18 because BluetoothManager, used in checkBle, is only available from that level.
 */
@TargetApi(18)
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView logoView;
	private TextView appVersion;
	private TextView deviceVersion;
	private TextView bleVersion;
	private TextView deviceSerialNumber;
	private TextView bs02SerialNumber;
	private TextView deviceSerialLable;
	private TextView bs02SerialLable;
	private Button btnBs02Check;
	
	/**
	 * builder and dialog are only cleared, together, in the DISMISS_BUILDER_DIALOG branch of
	 * mHandler.
	 */
	private AlertDialog.Builder builder;
	private Dialog mProgressDialog;
	private TextView userProtocol;
	
	private Button appVersionCheckButton;
	private Button deviceVersionCheckButton;
	private Button bleVersionCheckButton;
	private Button osBleVersionCheckButton;
	
	private SharedPreferencesSettings preferencesSettings;
	
	protected String TAG = AboutUsActivity.class.getSimpleName();
	
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult; they must stay
	 * distinct or results would be routed to the wrong branch.
	 */
	private final int REQUEST_ENABLE_BT = 1;
	private final int REQUEST_GET_DEVICE_INFO = 2;
	private final int REQUEST_UPDATE_FIRMWARE = 3;
	
	/**
	 * Newest OS image data from the server, written by the check threads and read later on the
	 * main thread when an update broadcast is built; each stays empty until a check succeeds.
	 */
	private String latestFirmwareVersion = "";
	/**
	 * Stored OS version of the device being checked, read from the Device record just before
	 * comparison.
	 */
	private String currentFirmwareVersion = "";
	private String firmwareDownloadUrl = "";
	private String firmwareMd5 = "";
	
	/**
	 * BLE counterparts of the OS fields, filled from the second version, address and checksum
	 * fields of the same server reply.
	 */
	private String latestBleVersion = "";
	private String currentBleVersion = "";
	private String bleDownloadUrl = "";
	private String bleMd5 = "";

	/**
	 * Default app package address used by the HAD_NEWWEST_VERSION dialog; VersionUpdateThread
	 * replaces it with the server's path before it posts that message.
	 */
	private String appDownloadUrl = "http://bs.baidu.com/appstore/apk_00965E46E384CFDA31A4C7B6D7746A81.apk";
	
	/**
	 * What a device read is for: setSyncCommand maps 1, 2 and 3 to commands 1, 16 and 21, and the
	 * sync-end handler picks checkFirmwareVersion, checkBleVersion or checkOsBleVersion from it.
	 */
	private final int TYPE_OS = 1;
	private final int TYPE_BLE = 2;
	private final int TYPE_OS_BLE = 3;
	
	private int checkingType = TYPE_OS;
	
	private TextView mTextViewTitle;
	private ImageView mTextViewLeft;
	
	private Dialog dialog;
	
	private ProgressBar scanProgress;
	private ProgressBar connectProgress;
	private ImageView syncProgress;
	private TextView syncProgressText;
	
	/**
	 * Handler code sharing the space of the MESSAGE_ and other codes below; its value 18 must stay
	 * distinct from all of them.
	 */
	public static final int CHECK_BLE_OS_VERSION = 18;
	
	/**
	 * Codes posted to mHandler by background threads so that dialogs, toasts and view changes only
	 * happen on the main thread; every value in this set must be unique.
	 */
	public static final int MESSAGE_SHOW_TOAST = 0;
	public static final int MESSAGE_SHOW_UPDATE = 1;
	public static final int MESSAGE_SHOW_NO_UPDATE = 2;
	public static final int MESSAGE_SHOW_BLE_NO_UPDATE = 3;
	public static final int MESSAGE_SHOW_BLE_UPDATE = 4;
	public static final int MESSAGE_BOND_DEVICE_SUCCESS = 5;
	public static final int MESSAGE_BOND_DEVICE_FAIL = 6;
	public static final int MESSAGE_SHOW_OS_BLE_NO_UPDATE = 7;
	public static final int MESSAGE_SHOW_OS_BLE_UPDATE = 8;
	public static final int MESSAGE_GET_VERSION_FROM_SERVER = 9;
	
	public static final int SHOW_PROGRESS_DIALOG = 12;
	public static final int DISMISS_PROGRESS_DIALOG = 13;
	public static final int SHOW_TOAST_MESSAGE = 14;
	public static final int HAD_NEWWEST_VERSION = 15;
	
	public static final int IS_NEWWEST_VERSION = 16;
	public static final int DISMISS_BUILDER_DIALOG = 17;
	
	/**
	 * Last value from an ACTION_SYNC_PROGRESS broadcast, shown as text and as the sync drawable's
	 * level; set back to 0 when a sync ends.
	 */
	private int progress;
	
	/**
	 * Bit flags OR-ed into updateWay; UPDATE_OS | UPDATE_BLE equals UPDATE_OS_BLE, so 3 means both
	 * images are newer than the stored ones.
	 */
	private final int UPDATE_OS = 1;
	private final int UPDATE_BLE = 2;
	private final int UPDATE_OS_BLE = 3;
	
	/**
	 * Accumulates the flags in checkOsBleVersion; every check entry point resets it to 0 first so
	 * flags from an earlier check cannot leak into the final switch.
	 */
	private int updateWay = 0;
	/**
	 * True while an image update is expected to finish: the sync-end handler then reports the
	 * update result instead of starting a server check. Set when an update broadcast goes out or
	 * onResume finds an update command running, cleared when a sync ends.
	 */
	private boolean updateStart = false;
	
	/**
	 * 0 selects the Bluetooth SyncBackground service and the serial-dependent update text, 1 the
	 * USB service and its own text; read once in onCreate.
	 */
	private int syncIoWay = 0;
	private Resources resources;
	/**
	 * 0 targets the main Device record, 1 the record opened with new Device(this, 1); it picks the
	 * server image type, the stored versions compared, the dialog text and the 1000-range
	 * commands.
	 */
	private int checkDeviceType = 0;
	
	/**
	 * Non-null only while bound through the service connections below; onDestroy and the sync-end
	 * branch unbind when set.
	 */
	private SyncBackground mSyncBackgroundService;
	private UsbBackgroundSyncService mUsbBackgroundService;
	/**
	 * Broadcast action that makes mReceiver redraw the version line.
	 */
	public static final String ACTION_UPDATE_DEVICE_VERSION = MyApplication.PACKAGE_NAME + ".UPDATE_DEVICE_VERSION";
	
	/**
	 * Created with no Looper argument while the activity is constructed, so it runs every message
	 * on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must carry the text; a null obj throws in toString, which is caught, so
			// nothing is shown.
			case MESSAGE_SHOW_TOAST:
				try {
					Utils.showToast(getApplicationContext(), msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MESSAGE_SHOW_UPDATE:
				showUpdateDialog();
				break;
			case MESSAGE_SHOW_NO_UPDATE:
				Utils.showToast(getApplicationContext(), getString(R.string.dialog_message_firmware_no_update_message));
				break;
			case MESSAGE_SHOW_BLE_NO_UPDATE:
				Utils.showToast(getApplicationContext(), getString(R.string.dialog_message_ble_firmware_no_update_message));
				break;
			case MESSAGE_SHOW_BLE_UPDATE:
				showBleUpdateDialog();
				break;			
			case MESSAGE_SHOW_OS_BLE_UPDATE:
				showOsBleUpdateDialog();
				break;
			case MESSAGE_SHOW_OS_BLE_NO_UPDATE:
				Log.e(TAG, "MESSAGE_SHOW_OS_BLE_NO_UPDATE");
				Utils.showToast(getApplicationContext(), getString(R.string.version_is_newwest));
				break;
			case MESSAGE_GET_VERSION_FROM_SERVER:
				getInfos();
				break;
			// VersionUpdateThread's busy indicator; it reuses the connect spinner instead of a
			// dialog, and any obj text is ignored.
			case SHOW_PROGRESS_DIALOG:
				try {
					showConnectProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Pairs with SHOW_PROGRESS_DIALOG; hideSyncProgress hides every progress view and
			// clears the local syncing flag.
			case DISMISS_PROGRESS_DIALOG:
				try {
					hideSyncProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(AboutUsActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A newer app exists: confirming starts a DownloadManager download of appDownloadUrl,
			// declining does nothing.
			case HAD_NEWWEST_VERSION:
				try {
					new AlertDialog.Builder(AboutUsActivity.this)
							.setIcon(R.drawable.dialog_icon)
							.setTitle(R.string.version_check)
							.setMessage(R.string.version_have_newwest)
							.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										download(appDownloadUrl);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							})
							.setNegativeButton(R.string.dialog_no, null)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case IS_NEWWEST_VERSION:
				try {
					Utils.showToast(getApplicationContext(), getString(R.string.dialog_message_app_no_update_message));
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			// A null dialog throws on dismiss; the exception is caught and the fields stay as they
			// were.
			case DISMISS_BUILDER_DIALOG:
				try {
					dialog.dismiss();
					dialog = null;
					builder = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Same path as the combined OS and BLE button, but started by message; while
			// MyApplication.syncing is set it shows the sync warning instead.
			case CHECK_BLE_OS_VERSION:
				updateWay = 0;
				if (!MyApplication.syncing) {
					// Registers syncProgressReceiver at most once; a second registration would
					// deliver each broadcast twice while onDestroy unregisters only once.
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					
					checkingType = TYPE_OS_BLE;
					
					tryToGetDeviceInfo();
				} else {
					String content = Utils.getSyncWarning(AboutUsActivity.this);
					Utils.showToast(AboutUsActivity.this, content);
				}				
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		
		syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		
		// Cached for the worker threads, which read error strings from it off the main thread.
		resources = getResources();
		preferencesSettings = new SharedPreferencesSettings(this);
		initViews();
		// getInfos writes into the views found by initViews, so this order must be kept.
		getInfos();
		
		// mReceiver and mStaticReceiver live from here until onDestroy; mDynamicReceiver instead
		// follows onResume and onPause.
		IntentFilter mFilter = new IntentFilter(ACTION_UPDATE_DEVICE_VERSION);
		registerReceiver(mReceiver, mFilter);
		registerStaticReceiver();
		
		// If an image update (commands 12, 15, 22 or their 1000-range forms) is already running,
		// restore its progress stage: sync view when connected, connect spinner when the device
		// was found, scan spinner otherwise, and listen for its broadcasts.
		if ((MyApplication.runningCommand == 12
				|| MyApplication.runningCommand == 15
				|| MyApplication.runningCommand == 22
				|| MyApplication.runningCommand == 1012
				|| MyApplication.runningCommand == 1015
				|| MyApplication.runningCommand == 1022)
				&& MyApplication.syncing) {
			if (MyApplication.connected) {
				showSyncProgress();
			} else {
				if (MyApplication.deviceFound) {
					showConnectProgress();
				} else {
					showScanProgress();
				}
			}
			
			registerSyncReceiver();
		}
		
		// Refreshes the stored versions from the server off the main thread; the bs02 refresh
		// follows from its finally block.
		new GetDeviceInfoThread().start();
	}
	
	/**
	 * Fetches the main device's serial and versions from the server, writes them into the local
	 * Device record and asks the main thread to redraw. Empty, "0" or "null" server versions leave
	 * the stored value alone, e.g. an osVersion of "0" keeps a stored "1.23". It always hands over
	 * to GetDeviceBS02InfoThread, even after an exception.
	 */
	private class GetDeviceInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// The request needs UserId, so the user globals are reloaded from the database
				// when any of them is empty.
				if (TextUtils.isEmpty(MyApplication.UserId)
						|| TextUtils.isEmpty(MyApplication.Avatar)
						|| TextUtils.isEmpty(MyApplication.NickName)) {
					User user = DatabaseUtils.getUser(AboutUsActivity.this);
					MyApplication.UserId = user.getUid();
					MyApplication.Avatar = user.getAvatar();
					MyApplication.NickName = user.getNickname();
				}
				
				GetDeviceInfoPost mDeviceInfoPost = new GetDeviceInfoPost();
				mDeviceInfoPost.setUid(MyApplication.UserId);
			
				GetDeviceInfoReturn mReturn = PYHHttpServerUtils.getDeviceInfo(mDeviceInfoPost);
				if (mReturn != null && "true".equals(mReturn.getStatus())) {
					Device mDevice = new Device(AboutUsActivity.this);
					mDevice.getDevice();
					mDevice.mDid = mReturn.getSerialNumber();
					// The Bluetooth address is cleared on every successful refresh.
					mDevice.mBT_Address = "";
					
					if (!TextUtils.isEmpty(mReturn.getOsVersion()) 
							&& !mReturn.getOsVersion().equals("0") 
							&& !mReturn.getOsVersion().equals("null")) {
						mDevice.mVersion = mReturn.getOsVersion();
					}

					if (!TextUtils.isEmpty(mReturn.getBleVersion()) 
							&& !mReturn.getBleVersion().equals("0") 
							&& !mReturn.getBleVersion().equals("null")) {
						mDevice.mBleVersion = mReturn.getBleVersion();
					}
					
					mDevice.setDevice();
					mDevice.close();
					
					// getInfos touches views, so it runs through the handler on the main thread
					// rather than here.
					mHandler.sendEmptyMessage(MESSAGE_GET_VERSION_FROM_SERVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Starting here, after success or failure, keeps the two server requests from
				// overlapping.
				new GetDeviceBS02InfoThread().start();
			}
		}
	}
	
	/**
	 * Same refresh for the bs02 record, skipped when getDevice finds no stored record; the
	 * record's device type is sent as a string.
	 */
	private class GetDeviceBS02InfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				Device bs02 = new Device(AboutUsActivity.this, 1);
				if (bs02.getDevice()) {
					if (TextUtils.isEmpty(MyApplication.UserId)
							|| TextUtils.isEmpty(MyApplication.Avatar)
							|| TextUtils.isEmpty(MyApplication.NickName)) {
						User user = DatabaseUtils.getUser(AboutUsActivity.this);
						MyApplication.UserId = user.getUid();
						MyApplication.Avatar = user.getAvatar();
						MyApplication.NickName = user.getNickname();
					}
					
					GetDeviceInfoPost mDeviceInfoPost = new GetDeviceInfoPost();
					mDeviceInfoPost.setUid(MyApplication.UserId);
				
					GetDeviceInfoReturn mReturn = PYHHttpServerUtils.getDeviceBs02Info(mDeviceInfoPost, bs02.getmDeviceType() + "");
					if (mReturn != null && "true".equals(mReturn.getStatus())) {
						bs02.getDevice();
						bs02.mDid = mReturn.getSerialNumber();
						
						if (!TextUtils.isEmpty(mReturn.getOsVersion()) 
								&& !mReturn.getOsVersion().equals("0") 
								&& !mReturn.getOsVersion().equals("null")) {
							bs02.mVersion = mReturn.getOsVersion();
						}

						if (!TextUtils.isEmpty(mReturn.getBleVersion()) 
								&& !mReturn.getBleVersion().equals("0") 
								&& !mReturn.getBleVersion().equals("null")) {
							bs02.mBleVersion = mReturn.getBleVersion();
						}
						
						bs02.setDevice();
						bs02.close();
						
						mHandler.sendEmptyMessage(MESSAGE_GET_VERSION_FROM_SERVER);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Drops mDynamicReceiver so its dialogs are not raised while the screen is in the background;
	 * onResume registers it again, keeping the calls paired.
	 */
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mDynamicReceiver);
	};
	
	protected void onResume() {
		super.onResume();
		
		// An update still running when the screen returns will end with a sync-end broadcast that
		// belongs to it, so flag it as such.
		if (MyApplication.syncing
				&& (MyApplication.runningCommand == 22 
				|| MyApplication.runningCommand == 15 
				|| MyApplication.runningCommand == 12
				|| MyApplication.runningCommand == 1022
				|| MyApplication.runningCommand == 1015
				|| MyApplication.runningCommand == 1012)) {
			updateStart = true;
		}
		
		registerDynamicReceiver();
	};
	
	/**
	 * All releases share one try, so an exception from an earlier unregister skips the later ones.
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			unregisterReceiver(mReceiver);
			if (mSyncBackgroundService != null) {
				unbindService(bgSyncServiceConnection);
				mSyncBackgroundService = null;
			}
			if (mUsbBackgroundService != null) {
				unbindService(usbSyncServiceConnection);
				mUsbBackgroundService = null;
			}
			if (receiverRegisted) {
				unregisterReceiver(syncProgressReceiver);
			}
			unregisterReceiver(mStaticReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView)  findViewById(R.id.textview_title);
		
		logoView = (ImageView) findViewById(R.id.webset_address_logo);
		appVersion = (TextView) findViewById(R.id.apk_version_number);
		deviceVersion = (TextView) findViewById(R.id.device_version_number_2);
		bleVersion = (TextView) findViewById(R.id.ble_version_number_2);
		deviceSerialNumber = (TextView) findViewById(R.id.device_sn_number);
		deviceSerialLable = (TextView) findViewById(R.id.device_sn_label);
		
		appVersionCheckButton = (Button) findViewById(R.id.app_version_check_button);
		deviceVersionCheckButton = (Button) findViewById(R.id.device_version_check_button);
		bleVersionCheckButton = (Button) findViewById(R.id.ble_version_check_button);
		osBleVersionCheckButton = (Button) findViewById(R.id.os_ble_version_check_button);
		
		userProtocol = (TextView) findViewById(R.id.about_us_userprotocol);
		// Underlines the protocol link text.
		userProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		userProtocol.setOnClickListener(this);
		mTextViewTitle.setText(R.string.about_us);
	
		logoView.setOnClickListener(this);
		mTextViewLeft.setOnClickListener(this);
		
		appVersionCheckButton.setOnClickListener(this);
		deviceVersionCheckButton.setOnClickListener(this);
		bleVersionCheckButton.setOnClickListener(this);
		osBleVersionCheckButton.setOnClickListener(this);
		
		scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
		connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
		syncProgress = (ImageView)findViewById(R.id.pb_sync);
		syncProgressText = (TextView) findViewById(R.id.progress_text);
		// Starts the percentage label at the current progress, 0 on a fresh screen.
		syncProgressText.setText(progress + "");

		bs02SerialNumber=(TextView)findViewById(R.id.bs02_sn_number);
		btnBs02Check=(Button) findViewById(R.id.bs02_version_check_button);
		btnBs02Check.setOnClickListener(this);
		bs02SerialLable=(TextView) findViewById(R.id.bs02_sn_label);
	}
	
	/**
	 * Builds the version line "V<app>_<os>_<ble>_<bs02 os>_<bs02 ble>" and shows or hides the
	 * serial rows and check buttons. A missing record adds "_0.00_0.00", e.g. app 2.1 with only a
	 * main device at OS 1.23 and BLE 1.2 gives "V2.1_1.23_1.20_0.00_0.00". It also leaves the main
	 * device's displayed BLE value in currentBleVersion.
	 */
	private void getInfos() {
		String content = "V" + Utils.getAPKVersionName(this);
		
		Device device = new Device(this);
		if (device.getDevice()) {
			// Null versions are displayed as "0.00".
			if (device.mVersion == null) {
				device.mVersion = "0.00";
			}
			
			if (device.mBleVersion == null) {
				device.mBleVersion = "0.00";
			} else {
				Log.e(TAG, "mBleVersion.length== " + device.mBleVersion.length());
				// Pads a short BLE version with one trailing zero for display, e.g. "1.2" becomes
				// "1.20" and "1.23" becomes "1.230"; only one zero is ever added, and setDevice is
				// never called here, so the database keeps the unpadded text.
				if (device.mBleVersion.length() < 5) {
					device.mBleVersion = device.mBleVersion + "0";
				}			
			}
			
			deviceSerialNumber.setText(device.mDid);
			content = content + "_" + device.mVersion + "_" + device.mBleVersion;
		} else {
			// Without a main device record the serial row and the combined check button are
			// hidden.
			deviceSerialLable.setVisibility(View.GONE);
			deviceSerialNumber.setVisibility(View.GONE);
			osBleVersionCheckButton.setVisibility(View.GONE);
			
			content = content + "_0.00_0.00";
		}
		
		currentBleVersion = device.mBleVersion;
		device.close();
		
		Device deviceBs02 = new Device(this, 1);
		// The bs02 row needs a stored record whose id is non-empty.
		if (deviceBs02.getDevice()
				&& deviceBs02.getDevId() != null
				&& !deviceBs02.getDevId().equals("")) {
			String bs02Sn = deviceBs02.getDevId();
			
			bs02SerialLable.setVisibility(View.VISIBLE);
			bs02SerialNumber.setText(bs02Sn);
			
			if (deviceBs02.mVersion == null) {
				deviceBs02.mVersion = "0.00";
			}
			
			if (deviceBs02.mBleVersion == null) {
				deviceBs02.mBleVersion = "0.00";
			} else {
				Log.e(TAG, "mBleVersion.length== " + deviceBs02.mBleVersion.length());
				if (deviceBs02.mBleVersion.length() < 5) {
					deviceBs02.mBleVersion = deviceBs02.mBleVersion + "0";
				}			
			}
			
			content = content + "_" + deviceBs02.mVersion + "_" + deviceBs02.mBleVersion;
			
			// Only bs02 serials starting with "XQ" get the check button.
			if (bs02Sn.startsWith("XQ")) {
				btnBs02Check.setVisibility(View.VISIBLE);
			} else {
				btnBs02Check.setVisibility(View.GONE);
			}
		} else {
			btnBs02Check.setVisibility(View.GONE);
			bs02SerialLable.setVisibility(View.GONE);
			
			content = content + "_0.00_0.00";
		}
		
		deviceBs02.close();
		
		appVersion.setText(content);
	}
	
	@Override
	public void onClick(View v) {
		try {
			Intent it;
			switch (v.getId()) {
			case R.id.webset_address_logo:
				Uri uri = Uri.parse("http://" + this.getString(R.string.aboutus_website));
				it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				break;
			case R.id.app_version_check_button:
				// Every check button is guarded this way so a quick double tap does not start two
				// checks.
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				

				try {
					// The app check needs no device read; its result arrives through mHandler
					// codes.
					checkDeviceType = 0;
					
					new VersionUpdateThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.device_version_check_button:
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				
				// Reset so flags from an earlier combined check cannot mix into this one.
				updateWay = 0;
				
				// A device read is refused while another sync runs; the sync warning toast is
				// shown instead.
				if (!MyApplication.syncing) {
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					
					// Stays unclickable until a sync end, a device-info result or a not-paired
					// broadcast makes it clickable again.
					deviceVersionCheckButton.setClickable(false);
					checkingType = TYPE_OS;
					checkDeviceType = 0;
					
					// The OS, BLE and combined buttons all send the same command 21 read; only
					// checkingType decides which server check follows.
					tryToGetDeviceInfo();
				} else {
					String msg = Utils.getSyncWarning(this);
					Utils.showToast(this, msg);
				}
				
				break;
			case R.id.ble_version_check_button:
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				
				updateWay = 0;
				
				if (!MyApplication.syncing) {
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					
					checkDeviceType = 0;
					
					bleVersionCheckButton.setClickable(false);
					checkingType = TYPE_BLE;
					
					tryToGetDeviceInfo();
				} else {
					String msg = Utils.getSyncWarning(this);
					Utils.showToast(this, msg);
				}
				
				break;
			case R.id.os_ble_version_check_button:
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				
				updateWay = 0;
				
				if (!MyApplication.syncing) {
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					
					checkDeviceType = 0;
					
					checkingType = TYPE_OS_BLE;
					
					tryToGetDeviceInfo();
				} else {
					String msg = Utils.getSyncWarning(this);
					Utils.showToast(this, msg);
				}
				
				break;
				
			case R.id.bs02_version_check_button:
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				
				updateWay = 0;
				
				Device device = new Device(this, 1);
				device.close();
				
				if(null==device){
					Utils.showToast(this, getString(R.string.cheng_not_bind));
					
					return;
				}

				if (!MyApplication.syncing) {
					if (!receiverRegisted) {
						registerSyncReceiver();
					}
					
					// Routes the server check to image type "101", the bs02 record's versions and
					// the 1000-range update commands.
					checkDeviceType = 1;
					
					checkingType = TYPE_OS_BLE;
					
					// Reads the bs02 device with command 1021 instead of 21; syncProgressReceiver
					// accepts both.
					tryToGetBs02DeviceInfo();
				} else {
					String msg = Utils.getSyncWarning(this);
					Utils.showToast(this, msg);
				}
				
				break;
			case R.id.about_us_userprotocol:
				if (ClickUtils.isFastDoubleClick()) {
					Log.e(TAG, "return....");
					return;
				}
				
				Intent mIntent = new Intent(AboutUsActivity.this, ProtocolActivity.class);
				startActivity(mIntent);
				break;
			case R.id.textview_left:
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when the system reports BLE and BluetoothManager gives an adapter; a null
	 * adapter also shows a toast, while a missing feature returns false silently.
	 */
	private boolean checkBle() {
		boolean supported = false;
		if (getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			
			if (mBluetoothAdapter == null) {
				Utils.showToast(getApplicationContext(), getString(R.string.error_bluetooth_not_supported));
			} else {
				supported = true;
			}
		}
		
		return supported;
	}
	
	/**
	 * Opens SyncDialog for a device read, command 1 for TYPE_OS and 16 for any other type; its
	 * answer returns to onActivityResult under REQUEST_GET_DEVICE_INFO.
	 */
	private void startSync(int type) {
		Intent intent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		
		if (type == TYPE_OS) {
			bundle.putInt("command", 1);
		} else {
			bundle.putInt("command", 16);
		}
		
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_GET_DEVICE_INFO);
	}
	
	/**
	 * 检查OS
	 */
	private void checkFirmwareVersion() {
		// Worker thread: asks the server for image type "0", stores the newest OS version, address
		// and checksum, reads the stored OS version and posts MESSAGE_SHOW_UPDATE or
		// MESSAGE_SHOW_NO_UPDATE. Any exception, such as a null stored version or a non-digit
		// part, ends in the toast for error code "-1".
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GetDeviceImageVersionPost getDeviceImageVersionPost = new GetDeviceImageVersionPost();
					getDeviceImageVersionPost.setType("0");

					AppVersionReturn appVersionReturn = PYHHttpServerUtils.getGetDeviceImageVersion(getDeviceImageVersionPost);
					if (appVersionReturn != null && "true".equals(appVersionReturn.getStatus())) {
						latestFirmwareVersion = appVersionReturn.getVersion();
						firmwareDownloadUrl = appVersionReturn.getDownloadUrl();
						firmwareMd5 = appVersionReturn.getMd5();
						
						Device device = new Device(AboutUsActivity.this);
						device.getDevice();
						currentFirmwareVersion = device.mVersion;
						device.close();
						
						boolean canUpdate = false;
						Log.e(TAG, "latestVersion = " + latestFirmwareVersion + " currentVersion = " + currentFirmwareVersion);
						String[] tmpLatestVersionArray = latestFirmwareVersion.split("\\.");
						String[] tmpcurrentVersionArray = currentFirmwareVersion.split("\\.");
						
						// Both versions must split into exactly two parts on "." or no update is
						// offered. The whole part fills slot 0 and each fraction digit its own
						// slot, padded with "0" to five slots. Example: latest "1.23", current
						// "1.2" gives [1,2,3,0,0] against [1,2,0,0,0]; slot 2 has 3 > 0, so an
						// update is offered. "1.10" against "1.9" gives [1,1,0,…] against [1,9,…],
						// so none is.
						if (tmpLatestVersionArray.length == 2 && tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
							String[] latestVersionArray = new String[5];
							String[] currentVersionArray = new String[5];
							
							for (int i = 0; i < 5; i++) {
								latestVersionArray[i] = "0";
								currentVersionArray[i] = "0";
							}
							
							latestVersionArray[0] = tmpLatestVersionArray[0];
							currentVersionArray[0] = tmpcurrentVersionArray[0];
							
							// A fraction of five or more digits does not fit the four free slots,
							// so the comparison is skipped and no update is offered.
							if (tmpLatestVersionArray[1].length() >= 5 || tmpcurrentVersionArray[1].length() >= 5) {
								
							} else {
								for (int i = 0; i < tmpLatestVersionArray[1].length(); i++) {
									latestVersionArray[i + 1] = tmpLatestVersionArray[1].substring(i, i + 1);
								}
								
								for (int i = 0; i < tmpcurrentVersionArray[1].length(); i++) {
									currentVersionArray[i + 1] = tmpcurrentVersionArray[1].substring(i, i + 1);
								}
								
								for (int i = 0; i < currentVersionArray.length; i++) {
									int latest = Integer.parseInt(latestVersionArray[i]);
									int current = Integer.parseInt(currentVersionArray[i]);
									
									// The first differing slot decides: equal slots move on, a
									// lower latest value stops the loop with no update.
									if (latest > current) {
										canUpdate = true;
										break;
									} else if (latest == current) {
										
									} else {
										break;
									}
								}
							}
						}
						
						// The checksum is sent with any update broadcast, so without one no update
						// is offered.
						if (firmwareMd5 == null) {
							canUpdate = false;
						}
						
						if (canUpdate) {
							mHandler.sendEmptyMessage(MESSAGE_SHOW_UPDATE);
						} else {
							mHandler.sendEmptyMessage(MESSAGE_SHOW_NO_UPDATE);
						}
					} else {
						// The server refused the request: its code is turned into a toast text.
						String message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this, appVersionReturn.getCode());

						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					String message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this, "-1");
					
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * 检查BLE版本
	 */
	private void checkBleVersion() {
		// Same flow for the BLE image: it also asks for type "0" but uses the reply's second
		// version, address and checksum. Unlike the OS check it shows specific texts for server
		// and connection exceptions.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GetDeviceImageVersionPost getDeviceImageVersionPost = new GetDeviceImageVersionPost();
					getDeviceImageVersionPost.setType("0");

					AppVersionReturn appVersionReturn = PYHHttpServerUtils.getGetDeviceImageVersion(getDeviceImageVersionPost);
					if (appVersionReturn != null && "true".equals(appVersionReturn.getStatus())) {
						latestBleVersion = appVersionReturn.getVersion2();
						bleDownloadUrl = appVersionReturn.getDownloadUrl2();
						bleMd5 = appVersionReturn.getMd52();
						
						Device device = new Device(AboutUsActivity.this);
						device.getDevice();
						currentBleVersion = device.mBleVersion;
						device.close();
						
						boolean canUpdate = false;
						Log.e(TAG, "latestBleVersion = " + latestBleVersion + " currentBleVersion = " + currentBleVersion);
						// Same five-slot comparison as the OS check, e.g. stored "1.230" against
						// latest "1.24" gives [1,2,3,0,0] against [1,2,4,0,0], so slot 2 offers an
						// update.
						String[] tmpLatestVersionArray = latestBleVersion.split("\\.");
						String[] tmpcurrentVersionArray = currentBleVersion.split("\\.");
						
						if (tmpLatestVersionArray.length == 2 && tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
							String[] latestVersionArray = new String[5];
							String[] currentVersionArray = new String[5];
							
							for (int i = 0; i < 5; i++) {
								latestVersionArray[i] = "0";
								currentVersionArray[i] = "0";
							}
							
							latestVersionArray[0] = tmpLatestVersionArray[0];
							currentVersionArray[0] = tmpcurrentVersionArray[0];
							
							if (tmpLatestVersionArray[1].length() >= 5 || tmpcurrentVersionArray[1].length() >= 5) {
								
							} else {
								for (int i = 0; i < tmpLatestVersionArray[1].length(); i++) {
									latestVersionArray[i + 1] = tmpLatestVersionArray[1].substring(i, i + 1);
								}
								
								for (int i = 0; i < tmpcurrentVersionArray[1].length(); i++) {
									currentVersionArray[i + 1] = tmpcurrentVersionArray[1].substring(i, i + 1);
								}
								
								for (int i = 0; i < currentVersionArray.length; i++) {
									int latest = Integer.parseInt(latestVersionArray[i]);
									int current = Integer.parseInt(currentVersionArray[i]);
									
									if (latest > current) {
										canUpdate = true;
										break;
									} else if (latest == current) {
										
									} else {
										break;
									}
								}
							}
						}
						
						if (bleMd5 == null) {
							canUpdate = false;
						}
						
						if (canUpdate) {
							mHandler.sendEmptyMessage(MESSAGE_SHOW_BLE_UPDATE);
						} else {
							mHandler.sendEmptyMessage(MESSAGE_SHOW_BLE_NO_UPDATE);
						}
					} else {
						String message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this, appVersionReturn.getCode());
						
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
					
				} catch (ConnectionException e) {
					e.printStackTrace();
					String message = resources.getString(R.string.connection_error);
					
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					
					Message msg = new Message();
					msg.obj = getString(R.string.toast_message_network_unable);
					msg.what = MESSAGE_SHOW_TOAST;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * 检查OS和BLE版本
	 */
	private void checkOsBleVersion() {
		// Checks both images with one request and the record picked by checkDeviceType, merges the
		// verdicts into updateWay and posts exactly one of four handler codes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GetDeviceImageVersionPost getDeviceImageVersionPost = new GetDeviceImageVersionPost();
					// Image type: "1" for main serials starting with "Q2", "0" for other main
					// serials, "101" for bs02; a null MyApplication.deviceSn throws and ends in
					// the "-1" error toast.
					if (checkDeviceType == 0) {
						if (MyApplication.deviceSn.startsWith("Q2")) {
							getDeviceImageVersionPost.setType("1");
						} else {
							getDeviceImageVersionPost.setType("0");
						}
					} else {
						getDeviceImageVersionPost.setType("101");
					}


					AppVersionReturn appVersionReturn = PYHHttpServerUtils.getGetDeviceImageVersion(getDeviceImageVersionPost);
					if (appVersionReturn != null && "true".equals(appVersionReturn.getStatus())) {
						latestFirmwareVersion = appVersionReturn.getVersion();
						firmwareDownloadUrl = appVersionReturn.getDownloadUrl();
						firmwareMd5 = appVersionReturn.getMd5();
						
						latestBleVersion = appVersionReturn.getVersion2();
						bleDownloadUrl = appVersionReturn.getDownloadUrl2();
						bleMd5 = appVersionReturn.getMd52();
						
						if (checkDeviceType == 0) {
							Device device = new Device(AboutUsActivity.this);
							device.getDevice();
							currentFirmwareVersion = device.mVersion;
							
							currentBleVersion = device.mBleVersion;
							device.close();
						} else {
							Device bs02 = new Device(AboutUsActivity.this, 1);
							bs02.getDevice();
							currentFirmwareVersion = bs02.mVersion;
							
							currentBleVersion = bs02.mBleVersion;
							bs02.close();
						}
						
						// Missing stored versions count as "0.000", so any valid two-part server
						// version above zero compares as newer.
						if (currentFirmwareVersion == null || currentFirmwareVersion.equals("")) {
							currentFirmwareVersion = "0.000";
						}
						
						if (currentBleVersion == null || currentBleVersion.equals("")) {
							currentBleVersion = "0.000";
						}
						
						boolean canUpdate = false;
						Log.e(TAG, "latestVersion = " + latestFirmwareVersion + " currentVersion = " + currentFirmwareVersion);
						String[] tmpLatestVersionArray = latestFirmwareVersion.split("\\.");
						String[] tmpcurrentVersionArray = currentFirmwareVersion.split("\\.");
						
						if (tmpLatestVersionArray.length == 2 && tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
							String[] latestVersionArray = new String[5];
							String[] currentVersionArray = new String[5];
							
							for (int i = 0; i < 5; i++) {
								latestVersionArray[i] = "0";
								currentVersionArray[i] = "0";
							}
							
							latestVersionArray[0] = tmpLatestVersionArray[0];
							currentVersionArray[0] = tmpcurrentVersionArray[0];
							
							if (tmpLatestVersionArray[1].length() >= 5 || tmpcurrentVersionArray[1].length() >= 5) {
								
							} else {
								for (int i = 0; i < tmpLatestVersionArray[1].length(); i++) {
									latestVersionArray[i + 1] = tmpLatestVersionArray[1].substring(i, i + 1);
								}
								
								for (int i = 0; i < tmpcurrentVersionArray[1].length(); i++) {
									currentVersionArray[i + 1] = tmpcurrentVersionArray[1].substring(i, i + 1);
								}
								
								for (int i = 0; i < currentVersionArray.length; i++) {
									int latest = Integer.parseInt(latestVersionArray[i]);
									int current = Integer.parseInt(currentVersionArray[i]);
									
									if (latest > current) {
										canUpdate = true;
										break;
									} else if (latest == current) {
										
									} else {
										break;
									}
								}
							}
						}
						
						// The OS verdict also needs a checksum before it sets its flag.
						if (firmwareMd5 == null) {
							canUpdate = false;
						}
						
						if (canUpdate) {
							updateWay |= UPDATE_OS;
						}
						
						// Cleared so the OS verdict cannot carry into the BLE comparison.
						canUpdate = false;
						Log.e(TAG, "latestBleVersion = " + latestBleVersion + " currentBleVersion = " + currentBleVersion);
						tmpLatestVersionArray = latestBleVersion.split("\\.");
						tmpcurrentVersionArray = currentBleVersion.split("\\.");
						
						if (tmpLatestVersionArray.length == 2 && tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
							String[] latestVersionArray = new String[5];
							String[] currentVersionArray = new String[5];
							
							for (int i = 0; i < 5; i++) {
								latestVersionArray[i] = "0";
								currentVersionArray[i] = "0";
							}
							
							latestVersionArray[0] = tmpLatestVersionArray[0];
							currentVersionArray[0] = tmpcurrentVersionArray[0];
							
							if (tmpLatestVersionArray[1].length() >= 5 || tmpcurrentVersionArray[1].length() >= 5) {
								
							} else {
								for (int i = 0; i < tmpLatestVersionArray[1].length(); i++) {
									latestVersionArray[i + 1] = tmpLatestVersionArray[1].substring(i, i + 1);
								}
								
								for (int i = 0; i < tmpcurrentVersionArray[1].length(); i++) {
									currentVersionArray[i + 1] = tmpcurrentVersionArray[1].substring(i, i + 1);
								}
								
								for (int i = 0; i < currentVersionArray.length; i++) {
									int latest = Integer.parseInt(latestVersionArray[i]);
									int current = Integer.parseInt(currentVersionArray[i]);
									
									if (latest > current) {
										canUpdate = true;
										break;
									} else if (latest == current) {
										
									} else {
										break;
									}
								}
							}
						}
						
						if (bleMd5 == null) {
							canUpdate = false;
						}
						
						if (canUpdate) {
							updateWay |= UPDATE_BLE;
						}
						
						Log.e(TAG, "updateWay = " + updateWay);
						
						// Maps the flags to one dialog: 1 is the OS dialog, 2 the BLE dialog, 3
						// the combined dialog, 0 the newest-version toast. E.g. only the OS newer
						// gives 0 | 1 = 1, so MESSAGE_SHOW_UPDATE.
						switch (updateWay) {
						case UPDATE_BLE:
							mHandler.sendEmptyMessage(MESSAGE_SHOW_BLE_UPDATE);

							break;
						case UPDATE_OS:
							mHandler.sendEmptyMessage(MESSAGE_SHOW_UPDATE);

							break;
						case UPDATE_OS_BLE:
							mHandler.sendEmptyMessage(MESSAGE_SHOW_OS_BLE_UPDATE);

							break;
						default:
							mHandler.sendEmptyMessage(MESSAGE_SHOW_OS_BLE_NO_UPDATE);
							break;
						}
					} else {
						String message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this, appVersionReturn.getCode());
						
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
					
				} catch (ConnectionException e) {
					e.printStackTrace();
					String message = resources.getString(R.string.connection_error);
					
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					
					String message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this, "-1");
					
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * True only for a stored battery level from 1 to 29; a level of 0 or below returns false.
	 */
	private boolean ifBatteryToLow() {
		Device device = new Device(this);
		device.getDevice();
		
		if (device.mBattery < 30 && device.mBattery > 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Non-cancelable warning with a single confirm button that only closes it.
	 */
	private void showBatteryToLowDialog(String warning) {
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle(R.string.aboutus_battery_low_warning_title)
		.setMessage(warning)
		.setPositiveButton(R.string.dialog_confirm_text, null).show();
	}

	/**
	 * Picks the title and text from checkDeviceType, syncIoWay and the serial prefix: for the main
	 * device over syncIoWay 0, "XE" serials get the standard text and others the q2 text;
	 * syncIoWay 1 has its own text, any other value leaves the text empty.
	 */
	private void showUpdateDialog() {
		String messageString;
		String title;

		messageString = "";
		if (checkDeviceType == 0) {
			title = getString(R.string.dialog_message_firmware_update_title);
			if (syncIoWay == 0) {
				if (MyApplication.deviceSn.startsWith("XE")) {
					messageString = getString(R.string.dialog_message_firmware_update_message);
				} else {
					messageString = getString(R.string.dialog_message_firmware_update_message_q2);
				}
			} else if (syncIoWay == 1) {
				messageString = getString(R.string.dialog_message_firmware_update_message_1);
			}
		} else {
			messageString = getString(R.string.dialog_message_firmware_update_message_bs02);
			title = getString(R.string.dialog_message_firmware_update_title_bs02);
		}
		
		// Cancel only closes the dialog; confirm hands the OS update to the sync layer in the
		// background.
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle(title)
		.setMessage(messageString)
		.setNegativeButton(R.string.dialog_message_firmware_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		})
		.setPositiveButton(R.string.dialog_message_firmware_update_comfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateOsInBackground();
			}
		}).show();
	}

	/**
	 * Runs an OS update in the foreground through SyncDialog with command 13 and the address and
	 * checksum from the last check.
	 */
	private void startOsUpdate() {
		Intent intent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 13);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_UPDATE_FIRMWARE);
	}
	
	/**
	 * Broadcasts ACTION_UPDATE_OS_IMAGE with command 12, or 1012 plus dev_type 2 for bs02,
	 * carrying the version, address and checksum from the last check. Setting updateStart makes
	 * the next sync end count as this update's result.
	 */
	private void updateOsInBackground() {
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_IMAGE);
		Bundle bundle = new Bundle();
		if (checkDeviceType == 0) {
			bundle.putInt("command", 12);
		} else {
			bundle.putInt("command", 1012);
			bundle.putInt("dev_type", 2);
		}
		
		bundle.putString("version", latestFirmwareVersion);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		intent.putExtras(bundle);
		// Limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		
		updateStart = true;
	}
	
	/**
	 * Unlike the OS dialog it uses one text for every device type.
	 */
	private void showBleUpdateDialog() {
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle(R.string.dialog_message_ble_firmware_update_title)
		.setMessage(getString(R.string.dialog_message_ble_firmware_update_message))
		.setNegativeButton(R.string.dialog_message_firmware_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		})
		.setPositiveButton(R.string.dialog_message_firmware_update_comfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateBleInBackground();
			}
		}).show();
	}
	
	/**
	 * Foreground BLE update through SyncDialog with command 15.
	 */
	private void startBleUpdate() {
		Intent intent = new Intent(this, SyncDialog.class);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 15);
		bundle.putString("url", bleDownloadUrl);
		bundle.putString("md5", bleMd5);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_UPDATE_FIRMWARE);
	}
	
	/**
	 * Same as the OS update but with commands 15 or 1015 and keys prefixed "ble".
	 */
	private void updateBleInBackground() {
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_BLE_IMAGE);
		Bundle bundle = new Bundle();
		if (checkDeviceType == 0) {
			bundle.putInt("command", 15);
		} else {
			bundle.putInt("command", 1015);
			bundle.putInt("dev_type", 2);
		}
		
		bundle.putString("bleVersion", latestBleVersion);
		bundle.putString("bleUrl", bleDownloadUrl);
		bundle.putString("bleMd5", bleMd5);
		intent.putExtras(bundle);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		
		updateStart = true;
	}
	
	/**
	 * Same choice of text as showUpdateDialog except that syncIoWay is not considered.
	 */
	private void showOsBleUpdateDialog() {
		Log.e(TAG, "showOsBleUpdateDialog");
		
		String messageString;
		String title;
		
		if (checkDeviceType == 0) {
			title = getString(R.string.dialog_message_firmware_update_title);
			
			if (MyApplication.deviceSn.startsWith("XE")) {
				messageString = getString(R.string.dialog_message_firmware_update_message);
			} else {
				messageString = getString(R.string.dialog_message_firmware_update_message_q2);
			}
		} else {
			title = getString(R.string.dialog_message_firmware_update_title_bs02);
			messageString = getString(R.string.dialog_message_firmware_update_message_bs02);
		}

		new AlertDialog.Builder(this).setCancelable(false)
				.setTitle(title)
				.setMessage(messageString)
				.setNegativeButton(R.string.dialog_message_firmware_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).setPositiveButton(R.string.dialog_message_firmware_update_comfirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateOsBleInBackground();
					}
				}).show();
	}
	
	/**
	 * Combined update, command 22 or 1022, carrying both the OS and the BLE version, address and
	 * checksum.
	 */
	private void updateOsBleInBackground() {
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_BLE_IMAGE);
		Bundle bundle = new Bundle();
		
		if (checkDeviceType == 0) {
			bundle.putInt("command", 22);
		} else {
			bundle.putInt("command", 1022);
			bundle.putInt("dev_type", 2);
		}
		
		bundle.putString("version", latestFirmwareVersion);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		
		bundle.putString("bleVersion", latestBleVersion);
		bundle.putString("bleUrl", bleDownloadUrl);
		bundle.putString("bleMd5", bleMd5);
		
		intent.putExtras(bundle);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		
		updateStart = true;
	}
	
	/**
	 * Shown when the sync layer reports the command cannot run over the current connection type.
	 */
	private void showCommandNotSupportDialog() {
		try {
			new AlertDialog.Builder(this)
			.setCancelable(false)
			.setMessage(getString(R.string.sync_message_firmware_update_fail_io))
			.setPositiveButton(getString(R.string.dialog_confirm_text), null).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the latest server versions into the main record according to checkingType,
	 * TYPE_OS_BLE writing both, redraws the line and reports the record to the server.
	 */
	private void updateDeviceVersion() {
		try {
			Device device = new Device(this);
			device.getDevice();
			
			if (checkingType == TYPE_OS) {
				device.mVersion = latestFirmwareVersion;
			} else if (checkingType == TYPE_BLE) {
				device.mBleVersion = latestBleVersion;
			} else {
				device.mVersion = latestFirmwareVersion;
				device.mBleVersion = latestBleVersion;
			}
			
			device.setDevice();
			device.close();
			
			getInfos();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even if writing the record threw, reporting whatever is stored.
		bindToServer();
	}
	
	/**
	 * Worker thread that sends the stored serial and versions with device type "0" and the user
	 * id, reloading the user globals when UserId is empty.
	 */
	private void bindToServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BindDevicePost bindDevicePost = new BindDevicePost();
					Device device = new Device(AboutUsActivity.this);
					device.getDevice();
					bindDevicePost.setDeviceSerialNumber(device.mDid);
					bindDevicePost.setOsVersion(device.mVersion);
					bindDevicePost.setBleVersion(device.mBleVersion);
					device.close();
					bindDevicePost.setDeviceType("0");
					if(TextUtils.isEmpty(MyApplication.UserId)){
						User user = DatabaseUtils.getUser(AboutUsActivity.this);
						MyApplication.UserId = user.getUid();
						MyApplication.Avatar = user.getAvatar();
						MyApplication.NickName = user.getNickname();
					}
					bindDevicePost.setUid(MyApplication.UserId);
					
					BaseReturn baseReturn = PYHHttpServerUtils.getBindDevice(bindDevicePost);
					if (baseReturn != null && "true".equals(baseReturn.getStatus())) {
						// Only a successful reply clears the rebind flag; a failure leaves it as
						// it was.
						MyApplication.NeedRebondToServer = false;
						Log.e(TAG, "bond device info to server success");
					} else {
						Log.e(TAG, "bond device info to server fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Tracks whether syncProgressReceiver is registered, because it is registered lazily and
	 * onDestroy must unregister it only then.
	 */
	private boolean receiverRegisted = false;
	private void registerSyncReceiver() {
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
	 * Local flag set by showConnectProgress and cleared by hideSyncProgress; separate from
	 * MyApplication.syncing, which gates the checks.
	 */
	private boolean syncing = false;
	/**
	 * With no paired serial it opens DeviceUnpairDialog and broadcasts ACTION_DEVICE_NOT_PAIRED,
	 * which mStaticReceiver uses to reset the buttons. Otherwise it binds the service chosen by
	 * syncIoWay, and the connection callback starts the sync.
	 */
	private void syncInBackground(){
		if (MyApplication.deviceSn == null || MyApplication.deviceSn.equals("")) {
			Intent intentpair=new Intent(AboutUsActivity.this, DeviceUnpairDialog.class);
			Bundle bundle = new Bundle();
			bundle.putInt("command", 0);
			intentpair.putExtras(bundle);
			startActivity(intentpair);

			Intent intent=new Intent(SyncManager.ACTION_DEVICE_NOT_PAIRED);
			sendBroadcast(intent);
			
			return;
		}
		
		try {
			if (syncIoWay == 0) {
				Intent bgSyncServiceIntent = new Intent(AboutUsActivity.this, SyncBackground.class);
				bindService(bgSyncServiceIntent, bgSyncServiceConnection, BIND_AUTO_CREATE);
			} else if (syncIoWay == 1) {
				Intent usbService = new Intent(this, UsbBackgroundSyncService.class);
				bindService(usbService, usbSyncServiceConnection, BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On bind it shows the connect spinner and sets the command intent before startSync, so the
	 * service knows what to run when it starts.
	 */
	private final ServiceConnection bgSyncServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			showConnectProgress();
			mSyncBackgroundService = ((SyncBackground.LocalBinder)service).getService();
			setSyncCommand();
			mSyncBackgroundService.startSync();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}
	};
	
	/**
	 * USB counterpart; it sets the command before startSync as well but shows no spinner.
	 */
	private final ServiceConnection usbSyncServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.e(TAG, "onServiceConnected bg sync");
			mUsbBackgroundService = ((UsbBackgroundSyncService.LocalBinder)service).getService();
			setUsbCommand();
			mUsbBackgroundService.startSync();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e(TAG, "onServiceDisconnected bg sync");
		}
	};	
	
	/**
	 * Maps checkingType to commands 1, 16 or 21; any other value leaves the bundle with no
	 * command.
	 */
	private void setSyncCommand() {
		try {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			
			if (checkingType == TYPE_OS) {
				bundle.putInt("command", 1);
			} else if (checkingType == TYPE_BLE) {
				bundle.putInt("command", 16);
			} else if (checkingType == TYPE_OS_BLE) {
				bundle.putInt("command", 21);
			}
			
			intent.putExtras(bundle);
			mSyncBackgroundService.setCurrentIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setUsbCommand() {
		try {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			
			if (checkingType == TYPE_OS) {
				bundle.putInt("command", 1);
			} else if (checkingType == TYPE_BLE) {
				bundle.putInt("command", 16);
			} else if (checkingType == TYPE_OS_BLE) {
				bundle.putInt("command", 21);
			}
			
			intent.putExtras(bundle);
			mUsbBackgroundService.setCurrentIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the combined update for bs02 directly, command 1022 with dev_type 2, whatever
	 * checkDeviceType holds.
	 */
	private void updateBS02OSImage() {
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_BLE_IMAGE);
		Bundle bundle = new Bundle();
		
		bundle.putInt("command", 1022);
		bundle.putInt("dev_type", 2);
		
		bundle.putString("version", latestFirmwareVersion);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		
		bundle.putString("bleVersion", latestBleVersion);
		bundle.putString("bleUrl", bleDownloadUrl);
		bundle.putString("bleMd5", bleMd5);
		
		intent.putExtras(bundle);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		
		updateStart = true;
	}
	
	/**
	 * Handles progress and end broadcasts only for the read commands 21 and 1021 and the update
	 * commands 12, 15, 22 and their 1000-range forms; all others return at once.
	 */
	private BroadcastReceiver syncProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			
			int command = mBundle.getInt("command");
			Log.e(TAG, "command = " + command);
			if (command != 21 
					&& command != 12
					&& command != 15
					&& command != 22 
					&& command != 1012
					&& command != 1015
					&& command != 1022
					&& command != 1021){
				return;
			}
			
			// Sync end: buttons become clickable again, progress views are hidden and reset, and
			// any bound service is released.
			if (intent.getAction().equals(SyncBackground.ACTION_SYNC_END)) {
				try {
					deviceVersionCheckButton.setClickable(true);
					bleVersionCheckButton.setClickable(true);
					osBleVersionCheckButton.setClickable(true);
					hideSyncProgress();
					progress = 0;
					syncProgressText.setText(progress + "");
					
					if (mSyncBackgroundService != null) {
						unbindService(bgSyncServiceConnection);
						mSyncBackgroundService = null;
					}
					
					if (mUsbBackgroundService != null) {
						unbindService(usbSyncServiceConnection);
						mUsbBackgroundService = null;
					}
					
					// A successful end with no update pending was a device read, so the server
					// check chosen by checkingType runs if the network is up; with an update
					// pending it reports update success.
					boolean setResult = mBundle.getBoolean("result");
					if (setResult) {
						getInfos();
						
						if (updateStart == false) {
							if (Utils.getNetWorkStatus(getApplicationContext())) {
								if (checkingType == TYPE_OS) {
									checkFirmwareVersion();
								} else if (checkingType == TYPE_BLE) {
									checkBleVersion();
								} else {
									checkOsBleVersion();
								}
							} else {
								Utils.showToast(getApplicationContext(), getString(R.string.toast_message_network_unable));
							}
						} else {
							updateStart = false;
							Utils.showToast(getApplicationContext(), getString(R.string.sync_message_firmware_update_success));
						}
					} else {
						if (updateStart) {
							updateStart = false;
							
							// The failure dialog only appears when runningCommand is 12 or 15, or
							// 22 while this broadcast carries 12; runningCommand is then set to
							// -1.
							if ((MyApplication.runningCommand == 12)
									|| (MyApplication.runningCommand == 15)
									|| (MyApplication.runningCommand == 22 && command == 12)) {
								int failReason = mBundle.getInt("fail_reason", 0);
								Log.e(TAG, "failReason = " + failReason);
								MyApplication.runningCommand = -1;
								
								Utils.showImageUpdateFailDialog(AboutUsActivity.this, failReason);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_PROGRESS)) {
				// The same value sets the drawable level and the label.
				int newProgress = intent.getExtras().getInt("VALUE");
				progress = newProgress;
				syncProgress.getDrawable().setLevel(progress);
				syncProgressText.setText(progress + "");
				
				Log.e(TAG, "progress = " + progress);
			} else if (intent.getAction().equals(SyncBackground.ACTION_SYNC_START)) {
				osBleVersionCheckButton.setClickable(false);
				showScanProgress();
			} else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_FOUND)) {
				showConnectProgress();
			} else if (intent.getAction().equals(SyncBackground.ACTION_DEVICE_CONNECTED)) {
				showSyncProgress();
			} else if (intent.getAction().equals(SyncManager.ACTION_UPDATE_FAIL_BATTERY_LOW)) {
				// Commands above 1000 belong to bs02, so they get the bs02 battery text.
				if (command > 1000) {
					showBatteryToLowDialog(getString(R.string.aboutus_bs02_battery_low_warning_message));
				} else {
					showBatteryToLowDialog(getString(R.string.aboutus_battery_low_warning_message));
				}
			}
		}
	};
	
	/**
	 * Redraws the version line whenever ACTION_UPDATE_DEVICE_VERSION is broadcast.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_UPDATE_DEVICE_VERSION)) {
				getInfos();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "requestCode = " + requestCode);
		// Relays the user's answer to the enable-Bluetooth prompt to the sync layer by broadcast.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
			} else {
				sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
			}
		} else if (requestCode == REQUEST_GET_DEVICE_INFO) {
			deviceVersionCheckButton.setClickable(true);
			bleVersionCheckButton.setClickable(true);
			osBleVersionCheckButton.setClickable(true);
			
			if (resultCode == Activity.RESULT_OK) {
				// Result 0 means the read succeeded and a server check follows; 1 shows a
				// read-failure toast; other values do nothing. Here any checkingType other than
				// TYPE_OS takes the BLE check.
				int result = data.getIntExtra("result", -1);
				if (result == 0) {
					getInfos();
					if (Utils.getNetWorkStatus(getApplicationContext())) {
						if (checkingType == TYPE_OS) {
							checkFirmwareVersion();
						} else {
							checkBleVersion();
						}
					} else {
						Utils.showToast(getApplicationContext(), getString(R.string.toast_message_network_unable));
					}
				} else if (result == 1) {
					Utils.showToast(getApplicationContext(), getString(R.string.sync_message_read_device_info_fail));
				}
			}
		}
		
		if (requestCode == REQUEST_UPDATE_FIRMWARE && resultCode == Activity.RESULT_OK) {
			int result = data.getIntExtra("result", -1);
		}
	}
	
	/**
	 * The four progress helpers keep exactly one stage visible: scan spinner, connect spinner, or
	 * the sync image with its label.
	 */
	private void showScanProgress() {
		scanProgress.setVisibility(View.VISIBLE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		Log.e(TAG, "showScanProgress call");
	}
	
	private void showConnectProgress() {
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.VISIBLE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		
		syncing = true;
		Log.e(TAG, "showConnectProgress call");
	}
	
	private void showSyncProgress() {
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.VISIBLE);
		syncProgressText.setVisibility(View.VISIBLE);
		Log.e(TAG, "showSyncProgress call");
	}
	
	private void hideSyncProgress() {
		scanProgress.setVisibility(View.GONE);
		connectProgress.setVisibility(View.GONE);
		syncProgress.setVisibility(View.GONE);
		syncProgressText.setVisibility(View.GONE);
		syncing = false;
		Log.e(TAG,"hideSyncProgress call");
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	
    /**
     * Enqueues the url with DownloadManager into the public "PYH" folder as "<millis>_<last path
     * part>", e.g. ".../files/app.apk" at 123 ms gives file "123_app.apk" and title "app.apk".
     * Spaces become %20 first. The download id and full path are saved in preferences.
     */
    @SuppressLint("NewApi")
   	private void download(String url)
    	{
    		try
    		{
    			DownloadManager downloadManager=(DownloadManager) getSystemService(DOWNLOAD_SERVICE);  		
    			DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url.replaceAll(" ", "%20")));
    			String name=new StringBuilder().append(System.currentTimeMillis()).append("_")
    					.append(url.substring(url.lastIndexOf("/")+1)).toString();
    			request.setTitle(url.substring(url.lastIndexOf("/")+1));	
    			request.setDestinationInExternalPublicDir("PYH", name);
    			LogUtils.logDebug("****name="+name);
    			
    			
    			// Picks the MIME type from the extension, ignoring case; unknown extensions get
    			// the package archive type.
    			if(url.toLowerCase().endsWith(".apk"))
    			{
    				request.setMimeType("application/vnd.android.package-archive");
    			}
    			else if(url.toLowerCase().endsWith(".png") 
    					||url.toLowerCase().endsWith(".jpg")
    					||url.toLowerCase().endsWith(".jpeg")
    					||url.toLowerCase().endsWith(".bmp"))
    			{
    				request.setMimeType("image/*");
    			}
    			else if(url.toLowerCase().endsWith(".3gp")
    					||url.toLowerCase().endsWith(".mp4")
    					||url.toLowerCase().endsWith(".avi")   					
    					||url.toLowerCase().endsWith(".asf"))
    			{
    				request.setMimeType("video/*");
    			}
    			else if(url.toLowerCase().endsWith(".aif")
    					||url.toLowerCase().endsWith(".mp3")
    					||url.toLowerCase().endsWith(".wmv")
    					||url.toLowerCase().endsWith(".wma"))
    			{
    				request.setMimeType("audio/*");
    			}
    			else
    			{
    				request.setMimeType("application/vnd.android.package-archive");
    			}   					
    			// Completion notifications need API 11; older systems only show the download in
    			// the downloads list.
    			if (Build.VERSION.SDK_INT >= 11)  
    		    {  
    				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);  
    			}   
    			else  
    		    {  
    				request.setVisibleInDownloadsUi(true);  
    			}
    			downloadId=downloadManager.enqueue(request);
    			
    			preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_APK_DOWNLOAD_ID, downloadId);
    			preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_APK_PATH, 
    					new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
    					.append(File.separator).append("PYH").append(File.separator).append(name).toString());
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    
    /**
     * Static, so it keeps the id of the last download enqueued from any instance of this screen.
     */
    public static long downloadId = 0;
	/**
	 * Reacts only to the download this class enqueued: looks up its local file and opens it with a
	 * package-archive view intent.
	 */
	BroadcastReceiver receiverDownloadEnd=new BroadcastReceiver() {			
		@Override
		public void onReceive(Context context, Intent intent) {
			try
			{
				long id=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);		
				if(downloadId==id)
				{	
					DownloadManager downloadManager=(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
					Intent intentInstall=new Intent(Intent.ACTION_VIEW);
					   	
					DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
					myDownloadQuery.setFilterById(id);
					Cursor myDownload = downloadManager.query(myDownloadQuery);
							
					if(myDownload.moveToFirst())
					{
						int fileNameIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
						int fileUriIdx = myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						String fileName = myDownload.getString(fileNameIdx);
						String fileUri = myDownload.getString(fileUriIdx);
						LogUtils.logDebug("****download end="+fileName+" : "+fileUri);
						
						intentInstall.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
						
						startActivity(intentInstall);
					}
					// The cursor is closed whether or not a row was found.
					myDownload.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}			
		}
	};
	/**
	 * App version check: shows the spinner, stops with a toast when there is no network, then
	 * compares the server's app version with the installed one and posts the newer or newest code.
	 */
	private class VersionUpdateThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			Message msg=new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			mHandler.sendMessage(msg);
			String message = null;
			try 
			{
				boolean b = Utils.getNetWorkStatus(AboutUsActivity.this);
				if(!b)
				{
					message = resources.getString(R.string.connection_error);
					Message msg2=new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					mHandler.sendMessage(msg2);					
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}
	      	catch (Exception e) {
	      		e.printStackTrace();
	      	}
			
			try 
			{
				BasePost basePost = new BasePost();
				AppVersionReturn appVersionReturn = PYHHttpServerUtils.getAppServerVersion(basePost); 
				if("true".equals(appVersionReturn.getStatus()))
				{
					String localVersion = Utils.getAPKVersionName(AboutUsActivity.this);
					String serverVersion = appVersionReturn.getVersion();
					// The download address is BASE_URL + "api/" + the server path, e.g. a path
					// "files/app.apk" gives BASE_URL + "api/files/app.apk".
					appDownloadUrl = new StringBuilder().append(HttpConfig.BASE_URL).append("api/")
							.append(appVersionReturn.getDownloadUrl()).toString();
					
					LogUtils.logDebug("******app download url="+appDownloadUrl);
					
					// A positive result from Utils.compareVersionNames means the server version is
					// newer; only then is the download offered.
					if (Utils.compareVersionNames(serverVersion, localVersion) > 0) 
					{
						Message msg2=new Message();
						msg2.what = HAD_NEWWEST_VERSION;
						msg2.obj = message;
						mHandler.sendMessage(msg2);
					}
					else
					{
						Message msg2=new Message();
						msg2.what = IS_NEWWEST_VERSION;
						msg2.obj = message;
						mHandler.sendMessage(msg2);
					}
				}
				else
				{
					message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this,
							  appVersionReturn.getCode());					
					Message msg2=new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					mHandler.sendMessage(msg2);
				}
			}
			catch (ResponseException e) 
			{				
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				
				Message msg2=new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				mHandler.sendMessage(msg2);
			}
			catch (ConnectionException e) 
			{
				e.printStackTrace();
				message = resources.getString(R.string.connection_error);				
				Message msg2=new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				mHandler.sendMessage(msg2);
			}		
			catch (Exception e) 
			{
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(AboutUsActivity.this, "-1");
				
				
				Message msg2=new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				mHandler.sendMessage(msg2);
			}
			// Hides the spinner after every outcome; the no-network path returned earlier after
			// hiding it itself.
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	/**
	 * Actions for the error dialogs and the enable-Bluetooth request; registered in onResume.
	 */
	private void registerDynamicReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_BLE_NOT_SUPPORT);
		mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
		mFilter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);	
		mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
		mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
		mFilter.addAction(SyncManager.ACTION_COMMAND_NOT_SUPPORT_FOR_IO);
		
		registerReceiver(mDynamicReceiver, mFilter);
	}
	
	/**
	 * Error dialogs appear only for the accepted read and update commands;
	 * ACTION_REQUEST_ENABLE_BT is handled for any command and opens the system prompt whose answer
	 * returns in onActivityResult.
	 */
	private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			int command = arg1.getExtras().getInt("command");
			if (command != 21
					&& command != 12
					&& command != 15
					&& command != 22
					&& command != 1012
					&& command != 1015
					&& command != 1022
					&& command != 1021){
				
			} else {
				if (arg1.getAction().equals(SyncManager.ACTION_BLE_NOT_SUPPORT)) {
					String noBleMsgString;
					
					if (command == 0) {
						noBleMsgString = getString(R.string.ble_not_supported_warning);
					} else {
						noBleMsgString = getString(R.string.ble_not_supported_warning_1);
					}
					
					Utils.showBleNotSupportDialog(AboutUsActivity.this, noBleMsgString);
				} else if (arg1.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
					String noOTGMsgString;
					
					if (command == 0) {
						noOTGMsgString = getString(R.string.otg_not_supported_warning);
					} else {
						noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
					}
					
					Utils.showOTGNotSupportDialog(AboutUsActivity.this, noOTGMsgString);
				} else if (arg1.getAction().equals(SyncBackground.ACTION_DEVICE_NOT_FOUND)) {
					Utils.showDeviceNotFoundDialog(AboutUsActivity.this, 2);
				} else if (arg1.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)) {
					Utils.showDeviceBondedByOthersDialog(AboutUsActivity.this);
				} else if (arg1.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)) {
					Utils.showDeviceNotBondedDialog(AboutUsActivity.this);
				} else if (arg1.getAction().equals(SyncManager.ACTION_COMMAND_NOT_SUPPORT_FOR_IO)) {
					showCommandNotSupportDialog();
				}
			}
			
			if (arg1.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
		}
	};
	
	/**
	 * Listens only for ACTION_DEVICE_NOT_PAIRED, for the whole life of the screen.
	 */
	private void registerStaticReceiver() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_PAIRED);
		
		registerReceiver(mStaticReceiver, mFilter);
	}
	
	/**
	 * When the sync layer reports no paired device, the scan and connect spinners are hidden and
	 * the check buttons that a click disabled become clickable again.
	 */
	private BroadcastReceiver mStaticReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_PAIRED)) {
				scanProgress.setVisibility(View.GONE);
				connectProgress.setVisibility(View.GONE);
				
				deviceVersionCheckButton.setClickable(true);
				bleVersionCheckButton.setClickable(true);
				osBleVersionCheckButton.setClickable(true);
			}
		}
	};

	/**
	 * 尝试获取手环信息
	 */
	private boolean tryToGetDeviceInfo() {
		
		// Asks the sync layer by broadcast to read the device's OS and BLE info with command 21;
		// the result arrives as ACTION_SYNC_END in syncProgressReceiver. It always returns true,
		// since sending cannot report failure.
		Intent intent = new Intent(SyncManager.ACTION_READ_OS_BLE_INFO);
		Bundle bundle = new Bundle();
		
		bundle.putInt("command", 21);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		
		return true;
	}
	/**
	 * bs02 counterpart: command 1021 with dev_type 2, answered through the same receiver.
	 */
	private boolean tryToGetBs02DeviceInfo() {
		
		Intent intent = new Intent(SyncManager.ACTION_READ_OS_BLE_INFO);
		Bundle bundle = new Bundle();
		
		bundle.putInt("command", 1021);
		bundle.putInt("dev_type", 2);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		
		return true;
	}
}
