/*
 * Builds the "more" menu screen, where each row opens another screen, records a BI event or starts
 * a network task. onResume reads the stored Device, keeps its serial in MyApplication.deviceSn and
 * switches between the Q2 settings row and the two alarm rows. Clicks from a visitor account only
 * show a login prompt. Unbinding and version checking run on worker threads that send myHandler
 * messages: a progress dialog first, then toasts or result dialogs, then a dismissal. A confirmed
 * update is queued with DownloadManager under downloadId, and receiverDownloadEnd starts the
 * install only when the downloaded APK's package name and signatures match this app.
 */
package com.mobile.chili.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.ble.DeviceScanActivity;
import com.mobile.chili.camera.MainActivity;
import com.mobile.chili.carefamily.FamilyCaringActivity;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.AppVersionReturn;
import com.mobile.chili.http.model.BasePost;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.UnBindDevicePost;
import com.mobile.chili.model.User;
import com.mobile.chili.more.q2.SettingDevicePersonalizationFeaturesActivity;
import com.mobile.chili.steps.FullScreenActivity;
import com.mobile.chili.trend.TrendActivity;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.wxapi.WXEntryActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * @ClassName: MoreActivity
 * @Description: 更多
 * 
 */
@SuppressLint("NewApi")
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for myHandler; worker threads post them so dialog and toast work runs on the
	 * handler's thread instead of the worker.
	 */
	private final static int REFRESH_VIEW = 1;
	private final static int SHOW_PROGRESS_DIALOG = 2;
	private final static int DISMISS_PROGRESS_DIALOG = 3;
	private final static int SHOW_TOAST_MESSAGE = 4;
	private final static int HAD_NEWWEST_VERSION = 5;
	private final static int IS_NEWWEST_VERSION = 6;
	private static final int DISMISS_BUILDER_DIALOG = 7;
	/**
	 * Request code matched in onActivityResult; the camera row uses 0, so its result never reaches
	 * bindNewDevice.
	 */
	private static int REQUEST_ENABLE_BT = 1;
	/**
	 * Menu rows looked up in initViews, all sharing this activity as their click listener.
	 */
	private TextView mTextViewPersonalInfo, mTextViewAddSportRecord, mTextViewAlarmSet,
			mTextViewTargetSet, mTextViewSecurityAndPrivacy, mTextViewMoreFittings,
			mTextViewHelpInfo, mTextViewFeedbac, mTextViewVersionUpdate, mTextViewSmartAlarmSet,
			mTextViewActivityRemind, mTextViewBindNewDevice, mTextViewUnbindDevice,
			mTextViewSleepTimeSet,mTextViewAddSleepRecord,
			mTextViewQ2DeviceSet, mTextViewBatterySyncTime, mTextViewPreferenceSettings,
			mTextViewOpenCamera, mTextViewCaringMode;
	private TextView mTextviewSetMap;
	private TextView mTextviewInvite;
	private LinearLayout llMapSet;
	private TextView mTextViewGame;
	/**
	 * Divider views that onResume shows or hides together with the alarm and Q2 rows, so no
	 * separator is left without its row.
	 */
	private View lineAlarm, lineSmartAlarm, lineQ2,lineInvite;

	/**
	 * Only touched inside myHandler; a SHOW_PROGRESS_DIALOG message replaces it and a
	 * DISMISS_PROGRESS_DIALOG message closes it.
	 */
	private ProgressDialog mProgressDialog = null;
	private Resources resources = null;
	private SharedPreferencesSettings preferencesSettings;
	/**
	 * Starts with a fixed value; VersionUpdateThread overwrites it from the server reply before it
	 * posts HAD_NEWWEST_VERSION, and the dialog's confirm button reads it.
	 */
	private String appDownloadUrl = "http://bs.baidu.com/appstore/apk_00965E46E384CFDA31A4C7B6D7746A81.apk";
	/**
	 * Hold the "already newest" dialog from IS_NEWWEST_VERSION until DISMISS_BUILDER_DIALOG clears
	 * them 3000 ms later.
	 */
	private Dialog dialog;
	private AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		resources = getResources();
		// Persists the download id that download() enqueues.
		preferencesSettings = new SharedPreferencesSettings(this);
		// Must follow setContentView, because initViews finds every row in the more_activity
		// layout.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Reloaded on every resume, so returning from the bind or unbind flows updates
			// deviceSn and the rows shown.
			Device device = new Device(this);
			device.getDevice();
			MyApplication.deviceSn = device.mDid;

			if (device.mBattery != 0) {
				mTextViewBatterySyncTime.setVisibility(View.GONE);
				// The battery value becomes the first format argument with a percent sign
				// appended, e.g. 80 gives "80%", followed by the last sync time formatted by
				// Utils.getDateFormat8.
				mTextViewBatterySyncTime.setText(String.format(getString(R.string.battery_and_sync_time), String.valueOf(device.mBattery) + "%", Utils.getDateFormat8(device.lastSyncTime)));
			} else {
				mTextViewBatterySyncTime.setVisibility(View.GONE);
			}
			// Closed before the visibility switch; after this only the copied deviceSn is read.
			device.close();
			// A serial starting with "Q2" shows the Q2 settings row and hides both alarm rows; a
			// null serial, an empty one (as left by a successful unbind) or any other prefix shows
			// the alarm rows instead.
			if (MyApplication.deviceSn != null && MyApplication.deviceSn.startsWith("Q2")) {
				mTextViewQ2DeviceSet.setVisibility(View.VISIBLE);
				mTextViewAlarmSet.setVisibility(View.GONE);
				mTextViewSmartAlarmSet.setVisibility(View.GONE);
				lineAlarm.setVisibility(View.GONE);
				lineSmartAlarm.setVisibility(View.GONE);
				lineQ2.setVisibility(View.VISIBLE);
			} else {
				mTextViewQ2DeviceSet.setVisibility(View.GONE);
				mTextViewAlarmSet.setVisibility(View.VISIBLE);
				mTextViewSmartAlarmSet.setVisibility(View.VISIBLE);
				lineAlarm.setVisibility(View.VISIBLE);
				lineSmartAlarm.setVisibility(View.VISIBLE);
				lineQ2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each id must exist in more_activity; a missing one gives null, and the setOnClickListener
	 * calls below would throw during onCreate.
	 */
	private void initViews() {
		mTextViewPersonalInfo = (TextView) findViewById(R.id.textview_personal_info);
		mTextViewAddSportRecord = (TextView) findViewById(R.id.textview_add_sport_record);
		mTextViewAddSleepRecord = (TextView) findViewById(R.id.textview_add_sleep_record);
		mTextViewAlarmSet = (TextView) findViewById(R.id.textview_alarm_set);
		mTextViewTargetSet = (TextView) findViewById(R.id.textview_target_set);
		mTextViewSecurityAndPrivacy = (TextView) findViewById(R.id.textview_security_and_privacy);
		mTextViewMoreFittings = (TextView) findViewById(R.id.textview_more_fittings);
		mTextViewHelpInfo = (TextView) findViewById(R.id.textview_help_info);
		mTextViewFeedbac = (TextView) findViewById(R.id.textview_feedback);
		mTextViewVersionUpdate = (TextView) findViewById(R.id.textview_version_update);
		mTextViewSmartAlarmSet = (TextView) findViewById(R.id.textview_smart_alarm_set);
		mTextViewActivityRemind = (TextView) findViewById(R.id.textview_activity_remind);
		mTextViewBindNewDevice = (TextView) findViewById(R.id.textview_bind_new_devices);
		mTextViewUnbindDevice = (TextView) findViewById(R.id.textview_unbind_devices);
		mTextViewSleepTimeSet = (TextView) findViewById(R.id.textview_sleep_time_set);
		mTextViewBatterySyncTime = (TextView) findViewById(R.id.textview_battery_sync_time);
		mTextViewPreferenceSettings = (TextView) findViewById(R.id.textview_preference_settings);
		mTextViewQ2DeviceSet = (TextView) findViewById(R.id.textview_q2_device_set);
		mTextViewGame = (TextView) findViewById(R.id.textview_help_game);
		mTextViewCaringMode = (TextView) findViewById(R.id.textview_caring_mode);
		mTextViewOpenCamera = (TextView) findViewById(R.id.open_camera);
		mTextviewSetMap = (TextView) findViewById(R.id.textview_setting_map);
		mTextviewInvite = (TextView) findViewById(R.id.invite_friend);
		llMapSet = (LinearLayout) findViewById(R.id.llMapSet);
		lineAlarm = findViewById(R.id.line_alarm_set);
		lineSmartAlarm = findViewById(R.id.line_smart_alarm_set);
		lineQ2 = findViewById(R.id.line_q2_device_set);
		lineInvite = findViewById(R.id.viewInvite);

		// Every row reaches the single onClick switch, which tells them apart by view id.
		mTextViewPersonalInfo.setOnClickListener(this);
		mTextViewAddSportRecord.setOnClickListener(this);
		mTextViewAddSleepRecord.setOnClickListener(this);
		mTextViewAlarmSet.setOnClickListener(this);
		mTextViewTargetSet.setOnClickListener(this);
		mTextViewSecurityAndPrivacy.setOnClickListener(this);
		mTextViewMoreFittings.setOnClickListener(this);
		mTextViewHelpInfo.setOnClickListener(this);
		mTextViewFeedbac.setOnClickListener(this);
		mTextViewVersionUpdate.setOnClickListener(this);
		mTextViewSmartAlarmSet.setOnClickListener(this);
		mTextViewActivityRemind.setOnClickListener(this);
		mTextViewBindNewDevice.setOnClickListener(this);
		mTextViewUnbindDevice.setOnClickListener(this);
		mTextViewSleepTimeSet.setOnClickListener(this);
		mTextViewPreferenceSettings.setOnClickListener(this);
		mTextViewQ2DeviceSet.setOnClickListener(this);
		mTextViewGame.setOnClickListener(this);
		mTextViewCaringMode.setOnClickListener(this);
		mTextViewOpenCamera.setOnClickListener(this);
		mTextviewSetMap.setOnClickListener(this);
		mTextviewInvite.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		try {
			// The visitor check comes before the switch, so a visitor gets the login dialog and no
			// row acts, unbind included.
			if (Utils.isVisitor(this)) {
                Utils.showLoginDialogToVisitor(this);
                
            } else {

			Intent intent;
			switch (v.getId()) {

			case R.id.textview_security_and_privacy:
				// Most BI rows log and add their BiRecord entry before the double-click guard, so
				// two quick taps record twice but open the screen once.
				LogUtils.logDebug("BI", "***055安全隱私***");
				BiRecord bdBi55 = new BiRecord(this);
				bdBi55.addContact("02", "055", null);
				// ClickUtils.isFastDoubleClick stops a quick second tap from starting the same
				// screen again.
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, SecurityPrivacyActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_feedback:
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, FeedbackActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_help_game:
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, FullScreenActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_caring_mode:
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, FamilyCaringActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_sleep_time_set:
				LogUtils.logDebug("BI", "***041睡眠追蹤***");
				BiRecord bdBi41 = new BiRecord(this);
				bdBi41.addContact("02", "041", null);
				
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, SleepTimeSetActivityNew.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_alarm_set:
				LogUtils.logDebug("BI", "***004 鬧鈴設定***");
				BiRecord bdBi04 = new BiRecord(this);
				bdBi04.addContact("02", "004", null);
				if (!ClickUtils.isFastDoubleClick()) {
					    intent = new Intent(this, AlarmSetNormalActivity.class);
					    startActivity(intent);
				}
				break;
			case R.id.textview_add_sport_record:
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, AddSportRecordActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_add_sleep_record:
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, TrendActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_smart_alarm_set:
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, AlarmSetSmartActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_activity_remind:
			    LogUtils.logDebug("BI", "***042提醒功能***");
			    BiRecord bdBi42 = new BiRecord(this);
			    bdBi42.addContact("02", "042", null);
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, WarningInfoActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_q2_device_set:
			    LogUtils.logDebug("BI", "***045手環個性化功能設定***");
			    BiRecord bdBi45 = new BiRecord(this);
			    bdBi45.addContact("02", "045", null);
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, SettingDevicePersonalizationFeaturesActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_target_set:
                LogUtils.logDebug("BI", "***054目標設定***");
                BiRecord bdBi54 = new BiRecord(this);
                bdBi54.addContact("02", "054", null);
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, GoalSettingsActivity.class);
					startActivity(intent);
				}
				break;
			// Here the BI entry is written only after the screen has started, inside the guard, so
			// a suppressed second tap records nothing.
			case R.id.textview_personal_info:
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, PersonalInfoActivity.class);
					startActivity(intent);
					LogUtils.logDebug("BI", "***002PersonalInfoPage***");
					BiRecord bdBi02 = new BiRecord(this);
					bdBi02.addContact("02", "002", null);
				}
				break;
			case R.id.textview_preference_settings:
                LogUtils.logDebug("BI", "***059同步設定***");
                BiRecord bdBi59 = new BiRecord(this);
                bdBi59.addContact("02", "059", null);
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, PreferenceSettingsActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_version_update:
                LogUtils.logDebug("BI", "***060版本更新***");
                BiRecord bdBi60 = new BiRecord(this);
                bdBi60.addContact("02", "060", null);
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, AboutUsActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_bind_new_devices:
                LogUtils.logDebug("BI", "***061設備綁定***");
                BiRecord bdBi61 = new BiRecord(this);
                bdBi61.addContact("02", "061", null);
				if (!ClickUtils.isFastDoubleClick()) {

					intent = new Intent(this, BindDeviceTypePickerActivity.class);
					startActivity(intent);
				}
				break;

			// Launched for a result with request code 0, which differs from REQUEST_ENABLE_BT (1),
			// so onActivityResult only passes it on to super.
			case R.id.open_camera:
				LogUtils.logDebug("camera", "***開啟相機***");
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, MainActivity.class);
					startActivityForResult(intent, 0);
				}
				break;

			// This row has no double-click guard, so each tap starts StepSettingActivity.
			case R.id.textview_setting_map:	
				intent = new Intent(this, StepSettingActivity.class);
				startActivity(intent);					
				break;

			case R.id.invite_friend :
					// Sharing needs a connection; WXEntryActivity gets an empty "value" and a
					// "type" of 2, and when offline a network warning toast is shown instead.
					if (Utils.isNetWorkConnect(this)) {
					// 微信分享
					Intent intent1 = new Intent();
					intent1.setClass(this, WXEntryActivity.class);
					intent1.putExtra("value", "");
					intent1.putExtra("type", 2);
					startActivity(intent1);
					} else {
						String owerToast = getString(R.string.network_warning);
						Utils.showOwerToast(this, owerToast);
					}
				break;

			case R.id.textview_more_fittings:
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, MoreFittingsActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.textview_unbind_devices:
				// 发送解除设备绑定请求.
				if (!ClickUtils.isFastDoubleClick()) {
					new UnBindDeviceThread().start();
				}
				break;
			case R.id.textview_help_info:
				LogUtils.logDebug("BI", "***062幫助與反饋***");
				BiRecord bdBi62 = new BiRecord(this);
				bdBi62.addContact("02", "062", null);
				if (!ClickUtils.isFastDoubleClick()) {
					intent = new Intent(this, HelpInfoActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void download(String url) {
		try {
			DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request dRequest = new DownloadManager.Request(Uri.parse(url.replaceAll(" ", "%20")));
			String name = url.substring(url.lastIndexOf("/") + 1);
			dRequest.setTitle(name);
			dRequest.setDestinationInExternalPublicDir("PYH", name);
			LogUtils.logDebug("****name=" + name);
			if (url.toLowerCase().endsWith(".apk")) {
				dRequest.setMimeType("application/vnd.android.package-archive");
			} else if (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".bmp")) {
				dRequest.setMimeType("image/*");
			} else if (url.toLowerCase().endsWith(".3gp") || url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".avi") || url.toLowerCase().endsWith(".asf")) {
				dRequest.setMimeType("video/*");
			} else if (url.toLowerCase().endsWith(".aif") || url.toLowerCase().endsWith(".mp3") || url.toLowerCase().endsWith(".wmv") || url.toLowerCase().endsWith(".wma")) {
				dRequest.setMimeType("audio/*");
			} else {
				dRequest.setMimeType("application/vnd.android.package-archive");
			}

			// The system notification stays visible after the download completes.
			dRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// The id is kept in the static downloadId for receiverDownloadEnd to match and is also
			// stored in preferences.
			downloadId = dManager.enqueue(dRequest);
			preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_APK_DOWNLOAD_ID, downloadId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK opens the device scan; other results are only passed
		// on to super.
		if(requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK){
			
			bindNewDevice();
		
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * APK下载成功接收广播
	 */
	BroadcastReceiver receiverDownloadEnd = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (downloadId == id) {
					DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
					Intent install = new Intent(Intent.ACTION_VIEW);
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(id);
					// Looks up the finished download by id to get its local path; the install
					// intent starts only if hasSameSigner accepts that file.
					Cursor c = dManager.query(query);
					if (c.moveToFirst()) {
						int column = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
						int uriId = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						String apkPath = c.getString(column);
						String uriName = c.getString(uriId);
						LogUtils.logDebug("****download end=" + apkPath + " : " + uriName);
						if (hasSameSigner(apkPath)) {
							install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
							startActivity(install);
						} else {
							LogUtils.logDebug("****download signature mismatch=" + apkPath);
						}
					}
					// Closed whether or not a row was found, though an exception thrown earlier
					// skips it.
					c.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 校验下载的APK与当前应用包名及签名一致
	 */
	private boolean hasSameSigner(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Shows a progress dialog, checks the network, asks the server for its version and posts
	 * either an update prompt, a "newest" notice or an error toast, then dismisses the progress
	 * dialog.
	 */
	private class VersionUpdateThread extends Thread {
		@Override
		public void run() {
			super.run();
			String message = null;
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {
				boolean isHaveNetWork = Utils.getNetWorkStatus(MoreActivity.this);
				if (!isHaveNetWork) {
					message = resources.getString(R.string.connection_error);
					Message msg0 = new Message();
					msg0.what = SHOW_TOAST_MESSAGE;
					msg0.obj = message;
					myHandler.sendMessage(msg0);

					// The offline path sends its own dismissal before returning, because it skips
					// the dismissal at the end of run.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				BasePost post = new BasePost();
				AppVersionReturn appReturn = PYHHttpServerUtils.getAppServerVersion(post);
				if ("true".equals(appReturn.getStatus())) {
					// The version name and the error texts are resolved with getParent(), the
					// embedding activity, as context instead of this one.
					String localVersion = Utils.getAPKVersionName(getParent());
					String serverVersion = appReturn.getVersion();
					// The server returns a relative path, which is joined to HttpConfig.BASE_URL
					// and "api/".
					appDownloadUrl = HttpConfig.BASE_URL + "api/" + appReturn.getDownloadUrl();
					LogUtils.logDebug("******app download url=" + appDownloadUrl);
					// Versions are compared part by part between the dots, numerically where
					// possible, so "1.10" sorts after "1.9".
					if (Utils.compareVersionNames(serverVersion, localVersion) > 0) {
						// message is still null on this path; the handler's update cases do not
						// read obj.
						Message msg1 = new Message();
						msg1.what = HAD_NEWWEST_VERSION;
						msg1.obj = message;
						myHandler.sendMessage(msg1);
					} else {
						Message msg1 = new Message();
						msg1.what = IS_NEWWEST_VERSION;
						msg1.obj = message;
						myHandler.sendMessage(msg1);
					}
				} else {
					// When the status is anything but "true", the server's code is mapped to a
					// user message.
					message = ErrorMessageUtils.getErrorMessage(getParent(), appReturn.getCode());

					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);

				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.connection_error);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(getParent(), "-1");

				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			}

			// Queued after any toast or dialog message, and the handler runs messages in order, so
			// the result appears before the progress dialog closes.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Asks the server to unbind the stored device and clears the local device record when it
	 * succeeds, using the same progress and toast messages as the version check.
	 */
	private class UnBindDeviceThread extends Thread {
		@Override
		public void run() {
			super.run();
			String message = null;
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {
				boolean isHaveNetWork = Utils.getNetWorkStatus(MoreActivity.this);
				if (!isHaveNetWork) {
					message = resources.getString(R.string.connection_error);
					Message msg0 = new Message();
					msg0.what = SHOW_TOAST_MESSAGE;
					msg0.obj = message;
					myHandler.sendMessage(msg0);

					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				UnBindDevicePost post = new UnBindDevicePost();
				try {
					// If any cached user field is empty, all three are reloaded from the database;
					// a failure is only logged, and the uid sent may then be empty.
					if (TextUtils.isEmpty(MyApplication.UserId) || TextUtils.isEmpty(MyApplication.Avatar) || TextUtils.isEmpty(MyApplication.NickName)) {
						User user = DatabaseUtils.getUser(MoreActivity.this);
						MyApplication.UserId = user.getUid();
						MyApplication.Avatar = user.getAvatar();
						MyApplication.NickName = user.getNickname();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				post.setUid(MyApplication.UserId);
				// Sends device type "0" with the serial read by Device.query().
				post.setDeviceType("0");
				Device mDevice = new Device(MoreActivity.this);
				mDevice.query();

				post.setDeviceSerialNumber(mDevice.mDid);
				BaseReturn baseReturn = PYHHttpServerUtils.getUnBindDevice(post);
				// On success the serial, BLE version, Bluetooth address and version are emptied
				// and the battery is set to 0, then saved; the next onResume reads the empty
				// serial and shows the alarm rows.
				if ("true".equals(baseReturn.getStatus())) {
					mDevice.mDid = "";
					mDevice.mBleVersion = "";
					mDevice.mBT_Address = "";
					mDevice.mVersion = "";
					mDevice.mBattery = 0;
					mDevice.setDevice();
				} else {
					message = ErrorMessageUtils.getErrorMessage(getParent(), baseReturn.getCode());

					Message msg1 = new Message();
					msg1.what = SHOW_TOAST_MESSAGE;
					msg1.obj = message;
					myHandler.sendMessage(msg1);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);

				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.connection_error);
				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(getParent(), "-1");

				Message msg1 = new Message();
				msg1.what = SHOW_TOAST_MESSAGE;
				msg1.obj = message;
				myHandler.sendMessage(msg1);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper, the UI
	 * thread; every dialog and toast change in this class goes through it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REFRESH_VIEW:
					break;

				case SHOW_TOAST_MESSAGE:
					try {
						Utils.showToast(MoreActivity.this, msg.obj.toString());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;

				case SHOW_PROGRESS_DIALOG:
					try {
						// Any dialog still showing is closed before a new one is built, so
						// mProgressDialog only ever refers to the latest dialog.
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						mProgressDialog = Utils.getProgressDialog(getParent(), (String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case DISMISS_PROGRESS_DIALOG:
					// 进度条
					try {
						// The reference is kept after dismissal; the next SHOW_PROGRESS_DIALOG
						// replaces it.
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case HAD_NEWWEST_VERSION:
					try {
						// Confirming downloads from the current appDownloadUrl; the negative
						// button only closes the dialog.
						new AlertDialog.Builder(MoreActivity.this).setIcon(R.drawable.dialog_icon).setTitle(R.string.version_check).setMessage(R.string.version_have_newwest).setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								try {
									download(appDownloadUrl);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								// 点击"确定"按钮之后的事件
							}
						}).setNegativeButton(R.string.dialog_no, null).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// The dialog cannot be cancelled by the user and closes itself through a
				// DISMISS_BUILDER_DIALOG message posted 3000 ms later.
				case IS_NEWWEST_VERSION:
					builder = new AlertDialog.Builder(MoreActivity.this);
					builder.setTitle(R.string.version_check);
					builder.setMessage(R.string.version_is_newwest);
					builder.setIcon(R.drawable.dialog_icon);
					builder.setCancelable(false);
					dialog = builder.create();
					dialog.show();
					MoreActivity.this.myHandler.sendEmptyMessageDelayed(DISMISS_BUILDER_DIALOG, 3000);
					break;
				case DISMISS_BUILDER_DIALOG:
					// Relies on dialog set by IS_NEWWEST_VERSION; if it is null, the exception is
					// caught by the outer try and logged.
					dialog.dismiss();// 关闭提示窗口
					dialog = null;
					builder = null;
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Static, so it is shared by every instance: download() sets it and receiverDownloadEnd
	 * compares broadcast ids against it.
	 */
	public static long downloadId;

	/**
	 * 绑定新设备.
	 */
	private void bindNewDevice() {
		// Opens the device scan with "call_from" set to 2; it is reached only through
		// onActivityResult.
		try {
			Intent intent = new Intent(this, DeviceScanActivity.class);
			intent.putExtra("call_from", 2);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

}
