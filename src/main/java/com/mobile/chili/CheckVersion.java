/*
 * Checks for newer app and device firmware versions against the server and, with the user's
 * consent, starts the download or the upgrade broadcast. checkAppVersion runs VersionUpdateThread,
 * which posts results to mHandler: a newer app version shows the download dialog, and an
 * up-to-date app leads to checkOsBleVersion. That method compares the main and Bluetooth firmware
 * versions on a worker thread, builds the updateWay bit mask and posts a code that opens one of
 * three upgrade dialogs. Worker threads store the server's versions, URLs and MD5s in fields that
 * the dialog buttons read later, so setContext must be called before any check.
 */
package com.mobile.chili;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.AppVersionReturn;
import com.mobile.chili.http.model.BasePost;
import com.mobile.chili.http.model.GetDeviceImageVersionPost;
import com.mobile.chili.model.User;
import com.mobile.chili.more.AboutUsActivity;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

/**
 * Annotation-level lint suppression only; the DownloadManager and Bluetooth LE feature calls below
 * still need a platform that provides them at run time.
 */
@SuppressLint("NewApi")
public class CheckVersion {
	private String TAG=CheckVersion.class.getSimpleName();
	/**
	 * 升级设备固件
	 */
	private final int UPDATE_OS = 1;
	/**
	 * UPDATE_OS and UPDATE_BLE are single bits OR-ed into updateWay, so UPDATE_OS_BLE (3) means
	 * both images are newer.
	 */
	private final int UPDATE_BLE = 2;
	private final int UPDATE_OS_BLE = 3;
	/**
	 * 标识固件升级状况码
	 */
	private int updateWay = 0;
	/**
	 * Read only by showUpdateDialog to choose the message text; checkOsBleVersion reads its own
	 * copy from preferences instead.
	 */
	private int syncIoWay = 0;
	/**
	 * 标识升级什么设备的固件 0为chili1代补丁用于之前流程,1为chili2代,其他为BS02,p3
	 */
	private int deviceType = 0;
	
	private String appDownloadUrl = "http://bs.baidu.com/appstore/apk_00965E46E384CFDA31A4C7B6D7746A81.apk";
	
	/**
	 * Set by setContext and used for preferences, the database, dialogs and broadcasts; every
	 * check needs it first.
	 */
	Context context;
	String  currentFirmwareVersion;
	/**
	 * Written by the worker thread in checkOsBleVersion and read later on the handler thread when
	 * the user confirms an upgrade.
	 */
	String  latestFirmwareVersion;
	String  firmwareDownloadUrl;
	String  firmwareMd5;
	
	/**
	 * Read from preferences in setContext, with 1 as the default when the key is absent.
	 */
	private int bindDeviceType;//0为chili 低功耗蓝牙 ,1为chili2代 __bluetoothClassic_
	
	/**
	 * Filled by checkBleVersion or checkOsBleVersion and forwarded in the BLE upgrade broadcasts.
	 */
	String currentBleVersion;
	String latestBleVersion;
	String bleDownloadUrl;
	String bleMd5;
	
	public static final int FROM_HOME = 1;
	public static final int FROM_MORE = 2;

	/**
	 * Created in setContext; download uses it to persist the enqueued download id.
	 */
	private SharedPreferencesSettings preferencesSettings;
	public CheckVersion(){
	}
	
	/**
	 * Must run before any check, because the checks, dialogs and download all dereference context
	 * or preferencesSettings.
	 */
	public void setContext(Context ct){
		preferencesSettings = new SharedPreferencesSettings(ct);
		context=ct;
		bindDeviceType = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_CONNECT_DEVICE_TYPE, 1);
	}
	
	/**
	 * Stores the value only; dialog text in showUpdateDialog depends on it, and 1 selects the
	 * alternate message.
	 */
	public void setConnectWay(int way) {
		syncIoWay = way;
	}
	
	/**
	 * Drives the server query type, which Device constructor is used, and whether the broadcasts
	 * carry the larger command values with dev_type 2.
	 */
	public void setDeviceType(int mDeviceType) {
		deviceType = mDeviceType;
	}
	
	/**
	 * 检查app更新
	 */
	public void checkAppVersion() {
		// Each call starts a new thread; results come back through mHandler codes 12 to 18.
		new VersionUpdateThread().start();
	}
	
	/**
	 * 检查设备藍牙固件版本
	 */
	public void checkBleVersion() {
		// Network and database work runs off the calling thread, and any exception is only
		// printed.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					GetDeviceImageVersionPost getDeviceImageVersionPost=new GetDeviceImageVersionPost();
					// The server type depends on the stored device type, not on deviceType.
					if(bindDeviceType==1){
						getDeviceImageVersionPost.setType("0");//0為chili，1為bs02
					}else {
						getDeviceImageVersionPost.setType("1");//0為chili，1為bs02
					}
					// A null return or a status other than "true" leaves every field unchanged.
					AppVersionReturn appVersionReturn = PYHHttpServerUtils.getGetDeviceImageVersion(getDeviceImageVersionPost);
					if (null != appVersionReturn) {
						if ("true".equals(appVersionReturn.getStatus())) {
							boolean isUpdate = false;
							latestBleVersion = appVersionReturn.getVersion2();
							bleDownloadUrl = appVersionReturn.getDownloadUrl2();
							bleMd5 = appVersionReturn.getMd52();
							
							// The current BLE version comes from the locally stored device record;
							// the record is closed right after the read.
							Device device=new Device(context);
							device.getDevice();
							currentBleVersion=device.mBleVersion;
							device.close();
							Log.e(TAG, "latestBleVersion = "+latestBleVersion+" currentBleVersion = "+currentBleVersion);
							// Uses the same two-part comparison as checkOsBleVersion; a current
							// version with no dot fails the length check and leaves isUpdate
							// false.
							String[] tmpLatestVersionArray = latestBleVersion.split("\\.");
							String[] tmpcurrentVersionArray = currentBleVersion.split("\\.");
					        // Both strings must split into exactly two parts, such as "1.23"; any
					        // other shape skips the comparison.
					        if (tmpLatestVersionArray.length == 2 && tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
					        	String latestVersionArray[] = new String[5];
					        	String currentVersionArray[] = new String[5];
					        	for (int i = 0;i < 5;i ++) {
					        		latestVersionArray[i] = "0";
					        		currentVersionArray[i] = "0";
					        	}
					        	latestVersionArray[0] = tmpLatestVersionArray[0];
					        	currentVersionArray[0] = tmpcurrentVersionArray[0];
					        	// Each minor digit gets its own slot, so four digits at most;
					        	// "1.23" becomes [1,2,3,0,0].
					        	if (tmpLatestVersionArray[1].length() < 5 && tmpcurrentVersionArray[1].length() < 5) {
						        	for (int i = 0;i < tmpLatestVersionArray[1].length();i ++) {
						        		latestVersionArray[i + 1] = tmpLatestVersionArray[1].substring(i, i + 1);
						        	}
						        	for (int i = 0;i  < tmpcurrentVersionArray[1].length();i ++) {
						        		currentVersionArray[i + 1] = tmpcurrentVersionArray[1].substring(i, i + 1);
						        	}
						            // Compares slot by slot and stops at the first difference:
						            // latest "2.105" against current "2.104" gives [2,1,0,5,0] and
						            // [2,1,0,4,0], which differ first at slot 3 where 5 > 4.
						            for (int i = 0;i < currentVersionArray.length; i++) {
						                int latest =  Integer.parseInt(latestVersionArray[i]);
						                int current =  Integer.parseInt(currentVersionArray[i]);
						                if (latest > current) {
						                	isUpdate = true;
						                	break;
						                } else if(latest == current) {
						                } else {
						                    break;
						                }
						            }
					        	}
					        }
					        // A missing checksum counts as no update, whatever the versions say.
					        if (bleMd5 == null) isUpdate = false;
						}
					} 
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void checkOsBleVersion(){
		// The user id is copied into MyApplication.UserId before the check, and without a
		// logged-in id nothing is queried.
		User user= DatabaseUtils.getUser(context);
		MyApplication.UserId=user.getUid();
		boolean bleSupport=false,otgsupport=false;
		if(TextUtils.isEmpty(MyApplication.UserId)){
			return;
		}
		// Types 0 and 1 can sync over Bluetooth LE or USB host; the preference picks which
		// hardware feature must exist.
		if(deviceType == 0 || deviceType == 1){
			otgsupport = context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_USB_HOST);
			// Read straight from preferences into a local that hides the field, so setConnectWay
			// has no effect on this gate.
			int syncIoWay=new SharedPreferencesSettings(context).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY,0);
			bleSupport = context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE);
			// Sync way 0 needs Bluetooth LE and sync way 1 needs USB host; any other stored value
			// passes the gate.
			if((syncIoWay == 0 && bleSupport == false) ||
				( syncIoWay == 1 && otgsupport == false)){
				return;
			}
			
		}else{
			// Any other device type needs Bluetooth LE support on the phone.
			bleSupport = context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE);
			if(bleSupport == false){
				return;
			}
		}
		
		// The server query and database read run on a new thread; the result reaches the UI only
		// through mHandler.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					GetDeviceImageVersionPost getDeviceImageVersionPost=new GetDeviceImageVersionPost();
					// The server type is the numeric deviceType sent as text.
					getDeviceImageVersionPost.setType(deviceType+"");
					AppVersionReturn appVersionReturn = PYHHttpServerUtils.getGetDeviceImageVersion(getDeviceImageVersionPost);
					if (null != appVersionReturn) {
						if ("true".equals(appVersionReturn.getStatus())) {
							boolean isUpdate = false;
							latestFirmwareVersion = appVersionReturn.getVersion();
							firmwareDownloadUrl = appVersionReturn.getDownloadUrl();
							firmwareMd5 = appVersionReturn.getMd5();
							latestBleVersion = appVersionReturn.getVersion2();
							bleDownloadUrl = appVersionReturn.getDownloadUrl2();
							bleMd5 = appVersionReturn.getMd52();
							//获取当前设备版本号
							if(deviceType == 0 || deviceType == 1){
								// Types 0 and 1 read the record with the one-argument constructor;
								// other types pass 1 as a second argument.
								Device device=new Device(context);
								device.getDevice();
								currentFirmwareVersion=device.mVersion;
								currentBleVersion=device.mBleVersion;
								device.close();
							}else{
								Device device=new Device(context,1);
								device.getDevice();
								currentFirmwareVersion=device.mVersion;
								currentBleVersion=device.mBleVersion;
								device.close();
							}
							
							// A missing version becomes "0.000", i.e. [0,0,0,0,0], so any latest
							// version with a positive digit counts as newer.
							if(currentFirmwareVersion == null || currentFirmwareVersion.equals("")){
								currentFirmwareVersion = "0.000";
							}
							if(currentBleVersion == null || currentBleVersion.equals("")){
								currentBleVersion = "0.000";
							}
							Log.e(TAG, "latestVersion = "+latestFirmwareVersion+" currentVersion = "+currentFirmwareVersion);
							// A null latestFirmwareVersion throws here; the outer catch prints it,
							// and no handler message is sent.
							String[] tmpLatestVersionArray = latestFirmwareVersion.split("\\.");
							String[] tmpcurrentVersionArray = currentFirmwareVersion.split("\\.");
					        if (tmpLatestVersionArray.length == 2 && tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
					        	String latestVersionArray[] = new String[5];
					        	String currentVersionArray[] = new String[5];
					        	for (int i = 0;i < 5;i ++) {
					        		latestVersionArray[i] = "0";
					        		currentVersionArray[i] = "0";
					        	}
					        	latestVersionArray[0] = tmpLatestVersionArray[0];
					        	currentVersionArray[0] = tmpcurrentVersionArray[0];
					        	// "1.3" against "1.23" gives [1,3,0,0,0] and [1,2,3,0,0], so slot
					        	// 1 decides (3 > 2) and 1.3 counts as newer.
					        	if (tmpLatestVersionArray[1].length() < 5 && tmpcurrentVersionArray[1].length() < 5) {
						        	for (int i = 0;i < tmpLatestVersionArray[1].length();i ++) {
						        		latestVersionArray[i + 1] = tmpLatestVersionArray[1].substring(i, i + 1);
						        	}
						        	for (int i = 0;i  < tmpcurrentVersionArray[1].length();i ++) {
						        		currentVersionArray[i + 1] = tmpcurrentVersionArray[1].substring(i, i + 1);
						        	}
						            // Equal slots continue; a lower latest digit breaks with
						            // isUpdate still false.
						            for (int i = 0;i < currentVersionArray.length; i++) {
						                int latest =  Integer.parseInt(latestVersionArray[i]);
						                int current =  Integer.parseInt(currentVersionArray[i]);
						                if (latest > current) {
						                	isUpdate = true;
						                	break;
						                } else if(latest == current) {
						                } else {
						                    break;
						                }
						            }
					        	}
					        }
					        // Firmware without an MD5 never sets the OS bit.
					        if (firmwareMd5 == null) isUpdate = false;
					        if(isUpdate) {
					        	// OR-ed rather than assigned, so bits left from an earlier run
					        	// stay set until code 18 in the handler clears them.
					        	updateWay |= UPDATE_OS;
					        }

				        	// Reset so the BLE comparison below starts from no update.
				        	isUpdate = false;
				        	//Ble
				        	Log.e(TAG, "latestBleVersion = "+latestBleVersion+" currentBleVersion = "+currentBleVersion);
				        	// Same comparison applied to the BLE versions, this time setting the
				        	// UPDATE_BLE bit.
				        	tmpLatestVersionArray = latestBleVersion.split("\\.");
				        	tmpcurrentVersionArray = currentBleVersion.split("\\.");
					        if (tmpLatestVersionArray.length == 2 && tmpLatestVersionArray.length == tmpcurrentVersionArray.length) {
					        	String latestVersionArray[] = new String[5];
					        	String currentVersionArray[] = new String[5];
					        	for (int i = 0;i < 5;i ++) {
					        		latestVersionArray[i] = "0";
					        		currentVersionArray[i] = "0";
					        	}
					        	latestVersionArray[0] = tmpLatestVersionArray[0];
					        	currentVersionArray[0] = tmpcurrentVersionArray[0];
					        	if (tmpLatestVersionArray[1].length() < 5 && tmpcurrentVersionArray[1].length() < 5) {
						        	for (int i = 0;i < tmpLatestVersionArray[1].length();i ++) {
						        		latestVersionArray[i + 1] = tmpLatestVersionArray[1].substring(i, i + 1);
						        	}
						        	for (int i = 0;i  < tmpcurrentVersionArray[1].length();i ++) {
						        		currentVersionArray[i + 1] = tmpcurrentVersionArray[1].substring(i, i + 1);
						        	}
						            for (int i = 0;i < currentVersionArray.length; i++) {
						                int latest =  Integer.parseInt(latestVersionArray[i]);
						                int current =  Integer.parseInt(currentVersionArray[i]);
						                if (latest > current) {
						                	isUpdate = true;
						                	break;
						                } else if(latest == current) {
						                } else {
						                    break;
						                }
						            }
					        	}
					        }
					        if (bleMd5 == null) isUpdate = false;
					        if(isUpdate) {
					        	updateWay |= UPDATE_BLE;
					        }
					        
					        Log.e(TAG, "updateWay = "+updateWay);
					        // Maps the mask to handler codes: 1 for OS only, 4 for BLE only, 8 for
					        // both, and 7 when neither bit is set.
					        switch(updateWay) {
					        case UPDATE_OS:
					        	mHandler.sendEmptyMessage(UPDATE_OS);
					        	break;
					        case UPDATE_BLE:
					        	mHandler.sendEmptyMessage(4);
					        	break;
					        case UPDATE_OS_BLE:
					        	mHandler.sendEmptyMessage(8);
					        	break;
					        default :
					        	mHandler.sendEmptyMessage(7);
					        }
						}
					} 
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	
	}
	
	/**
	 * 有新版本
	 */
	private void showUpateAppDialog(){
		try{
			new AlertDialog.Builder(context).setIcon(R.drawable.dialog_icon).
			setTitle(R.string.version_check).setMessage(R.string.version_have_newwest)
			.setPositiveButton(R.string.dialog_yes, new OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try{
						download(appDownloadUrl);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			})
			.setNegativeButton(R.string.dialog_no, null)
			.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The download runs through the system DownloadManager, which shows a notification when it
	 * finishes; failures are only printed.
	 */
	private void download(String url){
		try{
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Request request = new Request(
					Uri.parse(url.replaceAll(" ", "%20")));
			// The file name is everything after the last slash, so a URL that ends in "/" gives an
			// empty name.
			String name = url.substring(url.lastIndexOf("/") + 1);
			request.setTitle(name);
			// Saves into a "PYH" folder under public external storage.
			request.setDestinationInExternalPublicDir("PYH", name);
			LogUtils.logDebug("****name="+name);
			// The MIME type is picked from the lower-cased extension; anything not listed falls
			// back to the APK type.
			if (url.toLowerCase().endsWith(".apk")) {
				request.setMimeType("application/vnd.android.package-archive");
			}else{
				if (url.toLowerCase().endsWith(".png")
						|| url.toLowerCase().endsWith(".jpg")
						|| url.toLowerCase().endsWith(".jpeg")
						|| url.toLowerCase().endsWith(".bmp")) {
					request.setMimeType("image/*");
				} else {
					if (url.toLowerCase().endsWith(".3gp")
							|| url.toLowerCase().endsWith(".mp4")
							|| url.toLowerCase().endsWith(".avi")
							|| url.toLowerCase().endsWith(".asf")) {
						request.setMimeType("video/*");
					}else{
						if (url.toLowerCase().endsWith(".aif")
								|| url.toLowerCase().endsWith(".mp3")
								|| url.toLowerCase().endsWith(".wmv")
								|| url.toLowerCase().endsWith(".wma")) {
							request.setMimeType("audio/*");
						}else{
							request.setMimeType("application/vnd.android.package-archive");
						}
					}
				}
			}
			request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// The id returned by enqueue is stored both in AboutUsActivity.downloadId and in
			// preferences under the APK download id key.
			AboutUsActivity.downloadId=downloadManager.enqueue(request);
			preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_APK_DOWNLOAD_ID,
					AboutUsActivity.downloadId);
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	
	private void showUpdateDialog() {
		LogUtils.logDebug("checkversion update os dialog devitype:"+deviceType);
		String messageString="";
		String title="";
		 // Device types other than 0 and 1 get the bs02 title and message, whatever the sync way.
		 if(!(deviceType == 0 || deviceType == 1 )){//bs02,p3或者升级别的厂商的固件
	    	title=context.getString(R.string.dialog_message_firmware_update_title_bs02);
			messageString = context.getString(R.string.dialog_message_firmware_update_message_bs02);
	    } else {// 无论是chiili1补丁还是chili2固件
	       title=context.getString(R.string.dialog_message_firmware_update_title);
	       // For types 0 and 1, sync way 0 picks the message by device type, sync way 1 uses the
	       // _1 message, and any other value leaves the message empty.
	       if (syncIoWay == 0) {
				if (deviceType == 0) {
					messageString = context.getString(R.string.dialog_message_firmware_update_message);
				} else {
					messageString = context.getString(R.string.dialog_message_firmware_update_message_q2);
				}
			} else if (syncIoWay == 1) {
				messageString = context.getString(R.string.dialog_message_firmware_update_message_1);
			}
	    }
		
		// Not cancelable, so the user must choose a button; cancel does nothing, and confirm sends
		// the OS upgrade broadcast.
		new AlertDialog.Builder(context)
		.setCancelable(false)
		.setTitle(title)
		.setMessage(messageString)
		.setNegativeButton(R.string.dialog_message_firmware_update_cancel, 
			new OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {}
			}
		)
		.setPositiveButton(R.string.dialog_message_firmware_update_comfirm, 
			new OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateOsInBackground();
				}
			}
		)
		.show();
	}
	
	private void updateOsInBackground() {
		// The upgrade itself is left to whatever receives the broadcast; this method only packs
		// the stored firmware fields.
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_IMAGE);
		Bundle bundle = new Bundle();
		// Device types other than 0 and 1 get a different command value plus dev_type 2.
		if(deviceType != 0 && deviceType != 1) {
			bundle.putInt("command", 1012);
			bundle.putInt("dev_type", 2);
		} else {
			bundle.putInt("command", 12);
		}
		// These values come from the last successful checkOsBleVersion run and are null if it
		// never got a server reply.
		bundle.putString("version", latestFirmwareVersion);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	private void showBleUpdateDialog() {
		// Same cancel and confirm pattern as showUpdateDialog, with fixed BLE texts.
		new AlertDialog.Builder(context)
		.setCancelable(false)
		.setTitle(R.string.dialog_message_ble_firmware_update_title)
		.setMessage(context.getString(R.string.dialog_message_ble_firmware_update_message))
		.setNegativeButton(R.string.dialog_message_firmware_update_cancel, 
			new OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {}
			}
		)
		.setPositiveButton(R.string.dialog_message_firmware_update_comfirm, 
			new OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateBleInBackground();
				}
			}
		)
		.show();
	}

	private void updateBleInBackground() {
		// Carries only the BLE fields, under keys that differ from the OS ones.
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_BLE_IMAGE);
		Bundle bundle = new Bundle();
		if(deviceType != 0 && deviceType != 1) {
			bundle.putInt("command", 1015);
			bundle.putInt("dev_type", 2);
		} else {
			bundle.putInt("command", 15);
		}
		// Filled by checkOsBleVersion, or by checkBleVersion, whichever finished last.
		bundle.putString("bleVersion", latestBleVersion);
		bundle.putString("bleUrl", bleDownloadUrl);
		bundle.putString("bleMd5", bleMd5);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	private void showOsBleUpdateDialog() {
		Log.e(TAG, "showOsBleUpdateDialog");
		String title = "";
		String messageString = "";
		 // Chooses the text like showUpdateDialog except that syncIoWay is ignored here.
		 if(!(deviceType == 0 || deviceType == 1 )){//bs02,p3或者升级别的厂商的固件
	    	title=context.getString(R.string.dialog_message_firmware_update_title_bs02);
			messageString = context.getString(R.string.dialog_message_firmware_update_message_bs02);
	    } else {// 无论是chiili1补丁还是chili2固件
	       title=context.getString(R.string.dialog_message_firmware_update_title);
	       if (deviceType == 0) {
				messageString = context.getString(R.string.dialog_message_firmware_update_message);
			} else {
				messageString = context.getString(R.string.dialog_message_firmware_update_message_q2);
			}
	    }
		new AlertDialog.Builder(context)
		.setCancelable(false)
		.setTitle(title)
		.setMessage(messageString)
		.setNegativeButton(R.string.dialog_message_firmware_update_cancel, 
			new OnClickListener(){

				@Override
				public void onClick(DialogInterface arg0, int arg1) {}
			}
		)
		.setPositiveButton(R.string.dialog_message_firmware_update_comfirm, 
			new OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateOsBleInBackground();
				}
			}
		)
		.show();
	}

	private void updateOsBleInBackground() {
		// Sends both the OS and the BLE fields in one broadcast, under the same keys as the two
		// single broadcasts.
		Intent intent = new Intent(SyncManager.ACTION_UPDATE_OS_BLE_IMAGE);
		Bundle bundle = new Bundle();
		if(deviceType != 0 && deviceType != 1) {
			bundle.putInt("command", 1022);
			bundle.putInt("dev_type", 2);
		} else {
			bundle.putInt("command", 22);
		}
		bundle.putString("version", latestFirmwareVersion);
		bundle.putString("url", firmwareDownloadUrl);
		bundle.putString("md5", firmwareMd5);
		bundle.putString("bleVersion", latestBleVersion);
		bundle.putString("bleUrl", bleDownloadUrl);
		bundle.putString("bleMd5", bleMd5);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Background app version check; it reports through mHandler and always ends by posting 13.
	 */
	private class VersionUpdateThread  extends Thread{
		
		@Override
		public void run() {
			// Starts the exchange with message 12, whose obj carries the progress text.
			super.run();
			Message msg=new Message();
			msg.what=12;
			msg.obj=context.getString(R.string.progress_message_get_data);
			mHandler.sendMessage(msg);
			String message=null;
			try{
				// Without a network it posts 14 with the connection error text, then 13, and
				// stops.
				boolean b= Utils.getNetWorkStatus(context);
				if(!b){
					message=context.getString(R.string.connection_error);
					Message msg2=new Message();
					msg2.what=14;
					msg2.obj=message;
					mHandler.sendMessage(msg2);
					mHandler.sendEmptyMessage(13);
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try {
				BasePost basePost=new BasePost();
				AppVersionReturn appVersionReturn=PYHHttpServerUtils.getAppServerVersion(basePost);
				// A null reply throws and lands in the generic catch, so only 13 follows.
				if("true".equals(appVersionReturn.getStatus())){
					String localVersion = Utils.getAPKVersionName(context);
					String serverVersion=appVersionReturn.getVersion();
					// The download URL is rebuilt from HttpConfig.BASE_URL, "api/" and the
					// returned path, replacing the default before any dialog can use it.
					appDownloadUrl=HttpConfig.BASE_URL+"api/"+appVersionReturn.getDownloadUrl();
					LogUtils.logDebug("******app download url="+appDownloadUrl);
					// A newer server version posts 15 (app dialog); otherwise 18 goes on to the
					// firmware check.
					if (Utils.compareVersionNames(serverVersion, localVersion) > 0) {
						Message msg2=new Message();
						msg2.what=15;
						msg2.obj=message;
						mHandler.sendMessage(msg2);
						
					}else{
						Message msg2=new Message();
						msg2.what=18;
						msg2.obj=message;
						mHandler.sendMessage(msg2);
					}
				}
				}catch(ConnectionException e){
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
			}
			// Sent on every path past the network check, including after exceptions.
			mHandler.sendEmptyMessage(13);
		}
	}
	
	/**
	 * Created when CheckVersion is constructed and bound to that thread's Looper, so the
	 * constructing thread must have one (normally the UI thread) for the dialogs below.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 shows msg.obj as a toast; a null obj throws and is caught.
			case 0:
				try{
					Utils.showToast(context, msg.obj.toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			// Offers the app download through the system DownloadManager.
			case 15: {
				Log.e(TAG, ".....HAD_NEWWEST_VERSION.....");
				showUpateAppDialog();
				break;
			}
			
			// UPDATE_OS matches the code sent for the OS bit alone.
			case UPDATE_OS : 
				showUpdateDialog();
				break;
			case 4 : 
				showBleUpdateDialog();
				break;
			case 8 : 
				showOsBleUpdateDialog();
				break;
	        // An app that is already current moves on to the firmware check, and clearing
	        // updateWay first keeps earlier bits from leaking into the new mask.
	        case 18:
	        	updateWay = 0;
	        	checkOsBleVersion();
	        	break;
			
			}
		}

	};

}
