/*
 * Decodes byte frames read from a paired device and saves what they carry into the app's local
 * records: device id, battery, firmware and BLE versions, mode, the user's body profile and
 * alarms. Each handler gets the frame as a byte array, reads fixed offsets that depend on the
 * frame length, and writes through a Device, UserInformation or DeviceAlarm helper. Each helper is
 * loaded, changed, saved and then closed. When a stored version string differs from the one just
 * read, the shared MyApplication.NeedRebondToServer flag is raised. Alarms read from the device
 * also collect in mAlarmItems until reset() is called.
 */
package com.mobile.chili.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.database.model.DeviceAlarm;
import com.mobile.chili.database.model.UserInformation;
import com.mobile.chili.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DeviceInfoHandle {

	private String TAG = DeviceInfoHandle.class.getSimpleName();
	private Context mContext;

	/**
	 * Zone the device clock and alarm hours are read in; setTimeZoneId replaces it before frames
	 * are handled.
	 */
	private String deviceTimeZoneId = "Asia/Shanghai";
	private String mDeviceAddress;

	/**
	 * Gets one entry for each alarm frame handled; it is only cleared by reset(), so callers reset
	 * before a new read pass.
	 */
	public List<AlarmItem> mAlarmItems = new ArrayList<AlarmItem>();

	public DeviceInfoHandle(Context cx) {
		mContext = cx;
		reset();
	}

	public void reset() {
		mAlarmItems = new ArrayList<AlarmItem>();
	}

	public void setDeviceAddress(String address) {
		mDeviceAddress = address;
	}

	public void setTimeZoneId(String timeZoneId) {
		deviceTimeZoneId = timeZoneId;
	}

	/**
	 * The frame length picks the layout. Lengths 18 and 24 also carry a clock at the five bytes
	 * after the battery, and other lengths leave id and version empty. Whatever was decoded is
	 * still saved with the current time as lastSyncTime.
	 */
	public void handleReadDeviceInfoResult(byte[] data) {
		String did = "";
		int battery = 0;
		String version18 = "";
		if (data.length == 18) {
			// Bytes 2 to 7 become twelve lowercase hex digits, one per nibble; for example, byte
			// 0x3A adds "3a".
			did += Integer.toHexString((data[2]&0xF0)>>4);
			did += Integer.toHexString(data[2]&0x0F);
			did += Integer.toHexString((data[3]&0xF0)>>4);
			did += Integer.toHexString(data[3]&0x0F);
			did += Integer.toHexString((data[4]&0xF0)>>4);
			did += Integer.toHexString(data[4]&0x0F);
			did += Integer.toHexString((data[5]&0xF0)>>4);
			did += Integer.toHexString(data[5]&0x0F);
			did += Integer.toHexString((data[6]&0xF0)>>4);
			did += Integer.toHexString(data[6]&0x0F);
			did += Integer.toHexString((data[7]&0xF0)>>4);
			did += Integer.toHexString(data[7]&0x0F);
			battery = data[8] & 0xFF;
			SyncUtils.changeTimeToLong(data[9] & 0xFF,
					data[10] & 0xFF, data[11] & 0xFF, data[12] & 0xFF,
					data[13] & 0xFF, deviceTimeZoneId);
			// The four version bytes are used only when each is a single digit, giving for example
			// 1,0,2,3 as "1.023". Otherwise version18 stays empty and the empty value is what gets
			// stored.
			if ((data[14] & 0xFF) < 10 && (data[15] & 0xFF) < 10
					&& (data[16] & 0xFF) < 10 && (data[17] & 0xFF) < 10) {
				version18 = (data[14] & 0xFF) + "." + (data[15] & 0xFF)
						+ (data[16] & 0xFF) + (data[17] & 0xFF);
			}
		} else if (data.length == 24) {
			// Longer frames carry the id as twelve raw bytes at offsets 2 to 13, turned into a
			// String with the platform charset.
			byte[] b = new byte[12];
			for (int i = 0; i < b.length; i++) {
				b[i] = data[i + 2];
			}
			did += new String(b);
			battery = data[14] & 0xFF;
			SyncUtils.changeTimeToLong(data[15] & 0xFF,
					data[16] & 0xFF, data[17] & 0xFF, data[18] & 0xFF,
					data[19] & 0xFF, deviceTimeZoneId);
			if ((data[20] & 0xFF) < 10 && (data[21] & 0xFF) < 10
					&& (data[22] & 0xFF) < 10 && (data[23] & 0xFF) < 10) {
				version18 = (data[20] & 0xFF) + "." + (data[21] & 0xFF)
						+ (data[22] & 0xFF) + (data[23] & 0xFF);
			}
		} else if (data.length == 19) {
			byte[] b = new byte[12];
			for (int i = 0; i < b.length; i++) {
				b[i] = data[i + 2];
			}
			did += new String(b);
			battery = data[14] & 0xFF;
			if ((data[15] & 0xFF) < 10 && (data[16] & 0xFF) < 10
					&& (data[17] & 0xFF) < 10 && (data[18] & 0xFF) < 10) {
				version18 = (data[15] & 0xFF) + "." + (data[16] & 0xFF)
						+ (data[17] & 0xFF) + (data[18] & 0xFF);
			}
		} else if (data.length == 20) {
			byte[] b = new byte[12];
			for (int i = 0; i < b.length; i++) {
				b[i] = data[i + 2];
			}
			did += new String(b);
			battery = data[14] & 0xFF;
			// The 20-byte layout has five version digits, so 1,0,2,3,4 gives "1.0234".
			if ((data[15] & 0xFF) < 10 && (data[16] & 0xFF) < 10
					&& (data[17] & 0xFF) < 10 && (data[18] & 0xFF) < 10
					&& (data[19] & 0xFF) < 10) {
				version18 = (data[15] & 0xFF) + "." + (data[16] & 0xFF)
						+ (data[17] & 0xFF) + (data[18] & 0xFF)
						+ (data[19] & 0xFF);
			}
		}
		long currentSyncTime = Calendar.getInstance().getTimeInMillis();
		Device device = new Device(mContext);
		// Loads the stored device record so that fields not set below keep their saved values when
		// setDevice writes it back.
		device.getDevice();
		device.mBT_Address = mDeviceAddress;
		device.mDid = did;
		device.mBattery = battery;
		device.lastSyncTime = currentSyncTime;
		// A changed version asks for a rebind with the server. A null stored version, meaning the
		// first read, does not.
		if (device.mVersion != null && !device.mVersion.equals(version18)) {
			MyApplication.NeedRebondToServer = true;
		}
		device.mVersion = version18;
		device.setDevice();
		device.close();
		Log.e(TAG, "batteryLevel = " + battery + " version = " + version18
				+ "deviceId = " + did + " lastSyncTime:" + currentSyncTime);
	}

	/**
	 * Parses only the 20-byte layout and returns the twelve-byte id without touching storage; any
	 * other length returns "".
	 */
	public String getDeviceSNFromDeviceInfo(byte[] data) {
		String did = "";
		int battery = 0;
		String version18 = "";
		if (data.length == 20) {
			byte[] b = new byte[12];
			for (int i = 0; i < b.length; i++) {
				b[i] = data[i + 2];
			}
			did += new String(b);
			battery = data[14] & 0xFF;
			if ((data[15] & 0xFF) < 10 && (data[16] & 0xFF) < 10
					&& (data[17] & 0xFF) < 10 && (data[18] & 0xFF) < 10
					&& (data[19] & 0xFF) < 10) {
				version18 = (data[15] & 0xFF) + "." + (data[16] & 0xFF)
						+ (data[17] & 0xFF) + (data[18] & 0xFF)
						+ (data[19] & 0xFF);
			}
		}
		Log.e(TAG, "batteryLevel = " + battery + " version = " + version18
				+ "deviceId = " + did);
		return did;
	}

	/**
	 * A 24-byte frame holds the version at offsets 20 to 23 and a 6-byte frame at offsets 2 to 5;
	 * a "0" is appended in both cases.
	 */
	public void handleReadBleVersion(byte[] data) {
		String version = "";
		byte[] b = new byte[4];
		if (data.length == 24) {
			for (int i = 0; i < b.length; i++) {
				b[i] = data[i + 20];
			}
			version = new String(b);
			version += "0";
		} else if (data.length == 6) {
			for (int i = 0; i < b.length; i++) {
				b[i] = data[i + 2];
			}
			version = new String(b);
			version += "0";
		}
		Device device = new Device(mContext);
		device.getDevice();
		if (device.mBleVersion != null && !device.mBleVersion.equals(version)) {
			MyApplication.NeedRebondToServer = true;
		}
		device.mBleVersion = version;
		device.setDevice();
		device.close();
		Log.e(TAG, "ble version = " + version);
	}

	public void handleReadDeviceModeResult(byte[] data) {
		int dataMode = data[2] & 0xff;
		int battery = 0;
		// Only a 4-byte frame carries a battery state byte; shorter frames store 0.
		if (data.length == 4) {
			battery = data[3] & 0xff;
		}

		Device device = new Device(mContext);
		device.getDevice();
		device.mMode = dataMode;
		device.mBatteryState = battery;
		device.setDevice();
		device.close();

		Log.e(TAG, "current mode = " + dataMode);
	}

	public void handleReadPersionalInfoResult(byte[] data) {
		// Height and weight are little-endian 16-bit values in tenths, truncated to whole units:
		// bytes 0xD2,0x06 give 1746, so 174.
		int height = (((data[3] & 0xFF) << 8) + (data[2] & 0xFF)) / 10;
		int weight = (((data[5] & 0xFF) << 8) + (data[4] & 0xFF)) / 10;
		int age = ((data[7] & 0xFF) << 8) + (data[6] & 0xFF);
		int sex = data[8] & 0xFF;
		// The byte is stored offset by 12, so a byte value of 20 means +8.
		int timezone = (data[9] & 0xFF) - 12;

		UserInformation mInfo = new UserInformation(mContext);
		mInfo.getInfo();
		// Device values are only used to fill an empty profile; an existing profile on the phone
		// is never overwritten.
		if (mInfo.getCount() == 0) {
			mInfo.item.mHeight = height;
			mInfo.item.mWeight = weight;
			mInfo.item.mAge = age;
			mInfo.item.mSex = sex;
			mInfo.item.mTimezone = timezone;
			mInfo.setInfo();
		}
		mInfo.close();
	}

	/**
	 * One frame describes one alarm. It is matched by id against the alarms stored on the phone,
	 * and the device values are saved either when no phone copy exists or when the phone copy has
	 * mSetToDevice set to 1. A phone copy with any other flag is left as it is. The device values
	 * are always added to mAlarmItems.
	 */
	public void handleReadAlarmsResult(byte[] value) {
		boolean haveInPhone = false;
		AlarmItem phoneItem = new AlarmItem();

		int itemType = value[1] & 0xFF;
		int itemId = value[2] & 0xFF;
		int itemState = value[3] & 0xFF;
		int startH = value[4] & 0xFF;
		int startM = value[5] & 0xFF;
		int endH = value[6] & 0xFF;
		int endM = value[7] & 0xFF;
		int gap = value[8] & 0xFF;
		int repeat = value[9] & 0xFF;

		Calendar deviceStart = Calendar.getInstance();
		Calendar deviceEnd = Calendar.getInstance();
		TimeZone deviceZone = TimeZone.getTimeZone(deviceTimeZoneId);
		deviceStart.setTimeZone(deviceZone);
		deviceEnd.setTimeZone(deviceZone);
		deviceStart.set(Calendar.HOUR_OF_DAY, startH);
		deviceStart.set(Calendar.MINUTE, startM);
		deviceEnd.set(Calendar.HOUR_OF_DAY, endH);
		deviceEnd.set(Calendar.MINUTE, endM);

		long startMillis = deviceStart.getTimeInMillis();
		long endMillis = deviceEnd.getTimeInMillis();
		Calendar localStart = Calendar.getInstance();
		Calendar localEnd = Calendar.getInstance();
		TimeZone localZone = TimeZone.getDefault();
		localStart.setTimeZone(localZone);
		localEnd.setTimeZone(localZone);
		localStart.setTimeInMillis(startMillis);
		localEnd.setTimeInMillis(endMillis);
		localStart.get(Calendar.HOUR_OF_DAY);
		localStart.get(Calendar.MINUTE);
		localEnd.get(Calendar.HOUR_OF_DAY);
		localEnd.get(Calendar.MINUTE);

		DeviceAlarm alarms = new DeviceAlarm(mContext);
		alarms.getAlarm();
		// Only the first stored alarm with the same id counts.
		for (int i = 0; i < alarms.list.size(); i++) {
			AlarmItem item = alarms.list.get(i);
			if (item.mAid == itemId) {
				haveInPhone = true;
				phoneItem = item;
				break;
			}
		}

		AlarmItem bleItem = new AlarmItem();
		bleItem.mAid = itemId;
		bleItem.mType = itemType;
		bleItem.mState = itemState;
		bleItem.mStartH = startH;
		bleItem.mStartM = startM;
		bleItem.mEndH = endH;
		bleItem.mEndM = endM;
		bleItem.mInterval = gap;
		bleItem.mRepeat = repeat;

		Log.e(TAG, "haveInPhone = " + haveInPhone);

		if (!haveInPhone) {
			bleItem.mSetToDevice = 1;
			alarms.setAlarm(bleItem);
		} else {
			if (phoneItem.mSetToDevice == 1) {
				bleItem.mSetToDevice = 1;
				alarms.setAlarm(bleItem);
			}
		}
		mAlarmItems.add(bleItem);
		alarms.close();
	}

	/**
	 * Returns 0 when the device holds uid 0, 1 when it matches the logged-in user, and -1
	 * otherwise. A frame that is not 10 bytes with header 0x5A 0x0E leaves the device uid at -1,
	 * and that is then compared like any other value.
	 */
	public int handleReadUid(byte[] data) {
		long uidOnDevice = -1;
		int ret = 0;
		if (data.length == 10) {
			if ((data[0] & 0xFF) == 0x5A && (data[1] & 0xFF) == 0x0E) {
				// The uid is eight little-endian bytes at offsets 2 to 9, each widened before
				// shifting so that bytes above the fourth are not lost.
				uidOnDevice = ((long) (data[9] & 0xFF) << 56)
						+ ((long) (data[8] & 0xFF) << 48) + ((long) (data[7] & 0xFF) << 40)
						+ ((long) (data[6] & 0xFF) << 32) + ((long) (data[5] & 0xFF) << 24)
						+ ((data[4] & 0xFF) << 16) + ((data[3] & 0xFF) << 8)
						+ (data[2] & 0xFF);
			}
		}
		// Fills the shared user fields from the database when no user id is cached yet, so the
		// comparison below has a value.
		if (TextUtils.isEmpty(MyApplication.UserId)) {
			User user = DatabaseUtils.getUser(mContext);
			MyApplication.UserId = user.getUid();
			MyApplication.Avatar = user.getAvatar();
			MyApplication.NickName = user.getNickname();
		}
		long uidOnPhone = 0;
		if (MyApplication.UserId != null && !MyApplication.UserId.equals("")) {
			uidOnPhone = Long.parseLong(MyApplication.UserId);
		}
		Log.e(TAG, "uidOnDevice = " + uidOnDevice + " user id = " + uidOnPhone);
		if (uidOnDevice == 0) {
			ret = 0;
		} else if (uidOnPhone == uidOnDevice) {
			ret = 1;
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * Success is the lowest bit of byte 2; the other bits are ignored.
	 */
	public boolean handleSetResult(byte[] set) {
		boolean result = false;
		if ((set[2] & 0x01) == 0x01) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

}
