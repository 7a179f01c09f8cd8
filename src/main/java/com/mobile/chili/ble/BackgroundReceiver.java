/*
 * Turns phone-state and SMS-received broadcasts into broadcasts for the bracelet sync code. A
 * ringing call or an arriving SMS sends command 29, but only when a device serial is set, the sync
 * way is not 1, BLE exists and is on, the matching warning switch is on, sleep mode is allowed and
 * the time is inside that warning's daily window. Idle or off-hook sends the stop action. For
 * serials starting with "Q2", arg2 carries the caller's contact name, cut to fit under 37 encoded
 * bytes, or the number when no contact matches.
 */
package com.mobile.chili.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

/**
 * Turns phone-state broadcasts into incoming-call commands for a bound bracelet. Ringing sends
 * ACTION_WRITE_INCOMING_CALL, and idle or off-hook sends ACTION_WRITE_INCOMING_CALL_STOP. An
 * arriving SMS sends ACTION_WRITE_INCOMING_CALL too, under the incoming-message settings.
 */
public class BackgroundReceiver extends BroadcastReceiver {

	private static String TAG = BackgroundReceiver.class.getSimpleName();
	String incoming_number = "";
	String incoming_name = "";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e(TAG, "the phone state change!!!");		
		
		// MyApplication.deviceSn is filled by BackgroundService.onCreate from the stored Device;
		// an empty serial means nothing is bound, so no broadcast goes out.
		if ((MyApplication.deviceSn == null) || (MyApplication.deviceSn.isEmpty())) {
			Log.e(TAG, "the account is not bond to device");
			return;
		}
		
		SharedPreferencesSettings myPreferencesSettings = new SharedPreferencesSettings(context);
		// The value 1 is the one the log calls the OTG sync way; any other value, including the
		// default 0, carries on to the BLE checks.
		int syncWay = myPreferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		if (syncWay == 1) {
			Log.e(TAG, "the account select OTG sync way to return");
			return;
		}
		
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)
				|| !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			Log.e(TAG, "the device is not support BLE or BLE disable");
			return;
		}
		
		if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
			String phone_state = null;
			Bundle mBundle = intent.getExtras();
			phone_state = mBundle.getString(TelephonyManager.EXTRA_STATE);
			if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				
				SharedPreferencesSettings mSharedPreferencesSettings = new SharedPreferencesSettings(context);
				boolean incoming_call_Warning = mSharedPreferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_ENABLE, false);
				if (!incoming_call_Warning) {
					Log.e(TAG, "the incoming call warning is close");
					return;
				}
				
				boolean incoming_call_Warning_when_sleep = mSharedPreferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_WARNING_WHEN_SLEEP_ENABLE, false);
				Device mDevice = new Device(context);
				mDevice.getDevice();
				int mode = mDevice.mMode;
				// A device mode of 1 is treated as sleep mode, where the warning only goes out if
				// the when-sleep switch is also on.
				if ((mode == 1) && !incoming_call_Warning_when_sleep) {
					Log.e(TAG, "the incoming call warning is close in sleep mode");
					return;
				}
				
				// These defaults cover the whole day and are used only when a stored time has no
				// single colon; otherwise both parts must parse as integers.
				int startHour=0, startMinute=0, endHour=23, endMinute=59;
				String startString = mSharedPreferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_START_TIME, "07:00");
				String endString = mSharedPreferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_CALL_END_TIME, "23:00");
				Log.e("",  startString + "--" +endString + " " + incoming_call_Warning
						+ " " + incoming_call_Warning_when_sleep);
				String[] startTimes = startString.split(":");
				String[] endTimes = endString.split(":");

				if (startTimes.length == 2) {
					startHour = Integer.parseInt(startTimes[0]);
					startMinute = Integer.parseInt(startTimes[1]);
				}
				if (endTimes.length == 2) {
					endHour = Integer.parseInt(endTimes[0]);
					endMinute = Integer.parseInt(endTimes[1]);
				}
				
				Calendar mCalendar = Calendar.getInstance();
				
				long time = mCalendar.getTimeInMillis();				
				
				// Only hour and minute are replaced, so start and end keep the current seconds and
				// milliseconds. With a 07:00 to 23:00 window, 23:00:45 equals end and passes,
				// while 23:01:00 fails. A start later than the end matches nothing.
				mCalendar.set(Calendar.HOUR_OF_DAY, startHour);
				mCalendar.set(Calendar.MINUTE, startMinute);
				long start = mCalendar.getTimeInMillis();
				
				mCalendar.set(Calendar.HOUR_OF_DAY, endHour);
				mCalendar.set(Calendar.MINUTE, endMinute);
				long end = mCalendar.getTimeInMillis();
				
				if (incoming_call_Warning && (time >= start) && (time <= end)) {

					Intent incomeCallIntent = new Intent(
							SyncManager.ACTION_WRITE_INCOMING_CALL);
					Bundle bundle = new Bundle();
					bundle.putInt("command", 29);
					// arg1 tells the bracelet whether the when-sleep warning is on, independent of
					// the mode check above.
					if (incoming_call_Warning_when_sleep) {
						bundle.putInt("arg1", 1); //open sleep mode													
					} else {
						bundle.putInt("arg1", 0); //close sleep mode
					}
					
					// Bracelets whose serial lacks the "Q2" prefix get the broadcast without any
					// arg2.
					if (MyApplication.deviceSn == null
							|| !MyApplication.deviceSn.startsWith("Q2")) {
						// other bracelets				
					} else {

					incoming_number = intent.getStringExtra("incoming_number");
					Log.i(TAG, "RINGING :" + incoming_number);
							
					incoming_name = getContactNameByPhoneNumber(context, incoming_number);
					if(incoming_name != null) {
						try {
							Log.i(TAG, "RINGING name :" + incoming_name
									+ incoming_name.getBytes("gb2312").length);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}					

						if (!incoming_name.isEmpty()) {							
							String encode = "gb2312";
							// The name is measured in GB2312 when Utils.isChinese() is true and in
							// Big5 otherwise, because the cut below counts bytes in that charset.
							if(Utils.isChinese()) {
								encode = "gb2312";
							} else {
								encode = "big5";
							}
							
							Log.e(TAG, "default encode is: " + encode);
							try {
								// Names of 37 or more bytes are cut down to fewer than 37.
								// Characters are added until the byte count reaches 37, then the
								// last one is dropped. For example, 20 two-byte characters (40
								// bytes) stop at 19 characters (38 bytes) and end as 18 characters
								// (36 bytes).
								if (incoming_name.getBytes(encode).length >= 37) {
									String temp = "";
									char[] names = incoming_name.toCharArray();
									int i = 0;
									while (temp.getBytes(encode).length < 37		
											&& i < names.length) {
										temp = temp + names[i];
										i++;
									}
									temp = temp.substring(0, temp.length() - 1);
									incoming_name = temp;
									Log.e(TAG,
											"after incoming_name: "
													+ incoming_name
													+ " bytes= "
													+ incoming_name.getBytes(encode).length);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						
						// An empty contact name is still sent as an empty arg2 rather than the
						// number.
						bundle.putString("arg2", incoming_name);	
						
					} else {
						Log.e(TAG, "can not get the contact name!!!");
						bundle.putString("arg2", incoming_number);
					}
					}
					
					incomeCallIntent.putExtras(bundle);
					context.sendBroadcast(incomeCallIntent);
				}
			} else if (phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)
					|| phone_state
							.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				// Both answering and hanging up stop the bracelet's alert, so off-hook and idle
				// send the same stop action.
				Log.e(TAG, "phoneState EXTRA_STATE_IDLE or EXTRA_STATE_OFFHOOK");
				Intent endCallIntent = new Intent(
						SyncManager.ACTION_WRITE_INCOMING_CALL_STOP);
				context.sendBroadcast(endCallIntent);
			}
		} else if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			// 短信提醒（IncomingMsgWarning）：与来电一样发命令 29，开关、睡眠模式与时段取 incoming_msg_* 设置
			SharedPreferencesSettings msgSettings = new SharedPreferencesSettings(context);
			if (!msgSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_ENABLE, false)) {
				Log.e(TAG, "the incoming message warning is close");
				return;
			}
			boolean whenSleep = msgSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_WHEN_SLEEP_ENABLE, false);
			Device mDevice = new Device(context);
			mDevice.getDevice();
			int mode = mDevice.mMode;
			// The Device is closed here after reading its mode; the ringing branch reads its mode
			// the same way.
			mDevice.close();
			if ((mode == 1) && !whenSleep) {
				Log.e(TAG, "the incoming message warning is close in sleep mode");
				return;
			}
			// Uses the message warning's own start and end times. Unlike the call branch, no
			// defaults are applied if a time string lacks a colon.
			if (!isNowBetween(msgSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_START_TIME, "07:00"),
					msgSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_END_TIME, "23:00"))) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putInt("command", 29);
			// The SMS reuses command 29 and the incoming-call action, so the bracelet receives it
			// the same way as a ringing call.
			bundle.putInt("arg1", whenSleep ? 1 : 0);
			// 与来电相同：只有 Q2 显示发信人（联系人名字，没有时为号码）
			if (MyApplication.deviceSn.startsWith("Q2")) {
				SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
				// Only the first message part's sender is used. With no parts, an empty sender is
				// looked up, and the empty string becomes arg2 if no name comes back.
				String sender = (messages != null && messages.length > 0) ? messages[0].getOriginatingAddress() : "";
				String name = getContactNameByPhoneNumber(context, sender);
				bundle.putString("arg2", name != null ? name : sender);
			}
			Intent incomeMsgIntent = new Intent(SyncManager.ACTION_WRITE_INCOMING_CALL);
			incomeMsgIntent.putExtras(bundle);
			context.sendBroadcast(incomeMsgIntent);
		}
	}

	/** "HH:mm" 到 "HH:mm" 之间（当天，含两端，与来电时段相同：跨午夜的时段不成立） */
	private static boolean isNowBetween(String startString, String endString) {
		String[] startTimes = startString.split(":");
		String[] endTimes = endString.split(":");
		Calendar mCalendar = Calendar.getInstance();
		long time = mCalendar.getTimeInMillis();
		mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimes[0]));
		mCalendar.set(Calendar.MINUTE, Integer.parseInt(startTimes[1]));
		long start = mCalendar.getTimeInMillis();
		mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTimes[0]));
		mCalendar.set(Calendar.MINUTE, Integer.parseInt(endTimes[1]));
		return time >= start && time <= mCalendar.getTimeInMillis();
	}
	
	private String getContactNameByPhoneNumber(Context context,
			String phoneNumber) {
		
		// Appends the number to the contacts phone-filter URI and reads DISPLAY_NAME from the
		// first matching row. Null is returned when the cursor is null or empty. Either way the
		// cursor is closed.
		String queryPhoneNumberUri = "content://com.android.contacts/data/phones/filter/"
				+ phoneNumber;
		
		Uri uri = Uri.parse(queryPhoneNumberUri);
		
		String strName = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null,
				null, null);
		
		if (cursor != null && cursor.moveToFirst()) {					
			strName = cursor.getString(0);
			Log.i(TAG, strName);
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		

		return strName;
	}

}
