/*
 * Loads and saves one band row and one scale row in the shared "device" table. The two kinds are
 * told apart only by the range of the dev_type column. A caller builds a Device for a kind, calls
 * getDevice or query to fill the public fields, changes them, and calls setDevice. setDevice
 * updates the first row of that kind or inserts one, always writing a dev_type inside the kind's
 * range. isPaired uses this to report which kinds are stored. close releases the helper when the
 * caller is done.
 */
package com.mobile.chili.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseBooleanArray;

import com.mobile.chili.database.DatabaseHelper;

/**
 * One row of the "device" table. Two kinds are kept: kind 0 is the band (XE or Q2), kind 1 the
 * scale (BS01 or BS02). The table has one type column, dev_type, holding the model code: below
 * 100 for a band (0 XE, 1 Q2), 100 or more for a scale (100 BS01 or none, 101 BS02). So a kind-0
 * object reads and writes the row with dev_type &lt; 100 (or none), a kind-1 object the row with
 * dev_type &gt;= 100. Like Sleep, every call opens its own handle; close() releases the helper.
 */
public class Device {

	public static final int KIND_BAND = 0;
	public static final int KIND_SCALE = 1;

	/** 手环 / 秤 model codes stored in dev_type */
	private static final int SCALE_TYPE_MIN = 100;

	private DatabaseHelper dbHelper = null;
	private int mKind = KIND_BAND;
	private int _id = 0;

	/** device id, the serial number without the "Chili" prefix */
	public String mDid = "";
	/** Bluetooth address (column "ble") */
	public String mBT_Address = "";
	public String mVersion = null;
	public String mBleVersion = null;
	public int mBattery = 0;
	public int mBatteryState = 0;
	public int mMode = 0;
	public long lastSyncTime = 0;

	/** column "bt_mac_address", a separate column from "ble" */
	private String BTMacAddress = "";
	private int mUserIndex = 0;
	private long mBondedTime = 0;
	private int mDeviceType = 0;

	public Device(Context context) {
		this(context, KIND_BAND);
	}

	public Device(Context context, int kind) {
		this.dbHelper = new DatabaseHelper(context);
		// Any value other than KIND_SCALE falls back to the band. For example, kind 5 is treated
		// as a band.
		this.mKind = (kind == KIND_SCALE) ? KIND_SCALE : KIND_BAND;
		// The starting model code already lies in the kind's range, so a device saved without
		// setmDeviceType is still found again.
		this.mDeviceType = (mKind == KIND_SCALE) ? SCALE_TYPE_MIN : 0;
	}

	/**
	 * true when a band (index 0) or a scale (index 1) is stored: a band needs a device id, a
	 * scale a device id or a Bluetooth MAC address.
	 */
	public static SparseBooleanArray isPaired(Context context) {
		SparseBooleanArray result = new SparseBooleanArray();
		Device band = new Device(context, KIND_BAND);
		// The band counts as paired only when its row exists and has a non-empty device id. A row
		// with only an address does not count.
		result.put(0, band.getDevice() && band.mDid != null && band.mDid.length() > 0);
		band.close();
		Device scale = new Device(context, KIND_SCALE);
		boolean scalePaired = false;
		if (scale.getDevice()) {
			scalePaired = (scale.mDid != null && scale.mDid.length() > 0)
					|| (scale.BTMacAddress != null && scale.BTMacAddress.length() > 0);
		}
		result.put(1, scalePaired);
		scale.close();
		return result;
	}

	private String kindSelection() {
		if (mKind == KIND_SCALE) {
			return "dev_type >= ?";
		}
		// Rows with a NULL dev_type belong to the band. In SQL, "NULL < x" is never true, so the
		// IS NULL test is needed for them.
		return "(dev_type IS NULL OR dev_type < ?)";
	}

	/**
	 * Loads the stored row of this kind. Returns true when one was found; otherwise the fields
	 * keep their values.
	 */
	public boolean getDevice() {
		return query() > 0;
	}

	/**
	 * Like getDevice, returning the number of rows of this kind (the first one is loaded), or -1
	 * on an error.
	 */
	public int query() {
		int count = 0;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("device", null, kindSelection(),
					new String[] { String.valueOf(SCALE_TYPE_MIN) }, null, null, "_id asc");
			// Only the first row of the kind in _id order is loaded. When no row is found, every
			// field keeps its current value.
			if (cursor.moveToFirst()) {
				_id = cursor.getInt(cursor.getColumnIndex("_id"));
				mDid = notNull(cursor.getString(cursor.getColumnIndex("did")));
				mBT_Address = notNull(cursor.getString(cursor.getColumnIndex("ble")));
				mVersion = cursor.getString(cursor.getColumnIndex("version"));
				mBleVersion = cursor.getString(cursor.getColumnIndex("bleversion"));
				mBattery = cursor.getInt(cursor.getColumnIndex("battery"));
				mBatteryState = cursor.getInt(cursor.getColumnIndex("batterystate"));
				mMode = cursor.getInt(cursor.getColumnIndex("mode"));
				lastSyncTime = cursor.getLong(cursor.getColumnIndex("lastsynctime"));
				BTMacAddress = notNull(cursor.getString(cursor.getColumnIndex("bt_mac_address")));
				mUserIndex = cursor.getInt(cursor.getColumnIndex("user_index"));
				mBondedTime = cursor.getLong(cursor.getColumnIndex("bonded_time"));
				int typeIndex = cursor.getColumnIndex("dev_type");
				// A NULL dev_type leaves mDeviceType at its starting value: 0 for a band, 100 for
				// a scale.
				if (!cursor.isNull(typeIndex)) {
					mDeviceType = cursor.getInt(typeIndex);
				}
			}
			// The count covers every row of the kind, not just the loaded one, so a duplicate row
			// shows up as 2.
			count = cursor.getCount();
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			// An error gives -1, which getDevice also reports as "not found".
			return -1;
		}
		return count;
	}

	/**
	 * Writes the fields to the row of this kind, inserting it when there is none yet. Returns
	 * false on an error.
	 */
	public boolean setDevice() {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("did", mDid);
			values.put("ble", mBT_Address);
			values.put("version", mVersion);
			values.put("bleversion", mBleVersion);
			values.put("battery", mBattery);
			values.put("batterystate", mBatteryState);
			values.put("mode", mMode);
			values.put("lastsynctime", lastSyncTime);
			values.put("bt_mac_address", BTMacAddress);
			values.put("user_index", mUserIndex);
			values.put("bonded_time", mBondedTime);
			values.put("dev_type", storedType());
			// This looks up the same first row of the kind that query loads, so a save changes the
			// row that was read.
			Cursor cursor = db.query("device", new String[] { "_id" }, kindSelection(),
					new String[] { String.valueOf(SCALE_TYPE_MIN) }, null, null, "_id asc");
			if (cursor.moveToFirst()) {
				_id = cursor.getInt(0);
				cursor.close();
				db.update("device", values, "_id = ?", new String[] { String.valueOf(_id) });
			} else {
				cursor.close();
				// db.insert returns -1 on failure, and that -1 is kept as _id while true is still
				// returned.
				_id = (int) db.insert("device", null, values);
			}
			db.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The model code kept inside the range of this kind, so the row stays findable.
	 */
	private int storedType() {
		if (mKind == KIND_SCALE) {
			// A code that falls outside the kind's range is replaced by the kind's base code. For
			// example, a scale with mDeviceType 0 is stored as 100, and a band with 101 is stored
			// as 0.
			return mDeviceType >= SCALE_TYPE_MIN ? mDeviceType : SCALE_TYPE_MIN;
		}
		return (mDeviceType >= 0 && mDeviceType < SCALE_TYPE_MIN) ? mDeviceType : 0;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	public void close() {
		this.dbHelper.close();
	}

	public String getDevId() {
		return mDid;
	}

	public void setDevId(String devId) {
		this.mDid = devId;
	}

	public String getBTMacAddress() {
		return BTMacAddress;
	}

	/**
	 * For a scale the same address is also kept as mBT_Address, which the scale screens read.
	 */
	public void setBTMacAddress(String address) {
		this.BTMacAddress = address;
		// For a band, only BTMacAddress changes and mBT_Address keeps its own value.
		if (mKind == KIND_SCALE) {
			this.mBT_Address = address;
		}
	}

	public int getmUserIndex() {
		return mUserIndex;
	}

	public void setmUserIndex(int userIndex) {
		this.mUserIndex = userIndex;
	}

	public void setmBondedTime(long bondedTime) {
		this.mBondedTime = bondedTime;
	}

	public int getmDeviceType() {
		return mDeviceType;
	}

	public void setmDeviceType(int deviceType) {
		this.mDeviceType = deviceType;
	}
}
