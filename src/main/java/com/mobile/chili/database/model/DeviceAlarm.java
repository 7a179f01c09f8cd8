/*
 * Keeps the "alarm" table and the in-memory list in step. getAlarm rebuilds the list from the
 * table. setAlarm upserts one item, keyed by its band alarm id, and then replaces or adds the
 * cached copy by _id. delete removes the row and the cached copy by _id. Call getAlarm first so
 * the cache holds every stored alarm before edits are mirrored into it.
 */
package com.mobile.chili.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chili.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches the rows of the "alarm" table in list. Items are matched by their band alarm id
 * (mAid). Every method opens its own database handle and closes it after use.
 */
public class DeviceAlarm {
	private DatabaseHelper dbHelper = null;
	/**
	 * Public and changed in place by every method here. setAlarm stores the caller's object itself
	 * in it, so later edits to that object show in the list.
	 */
	public List<AlarmItem> list = new ArrayList<AlarmItem>();

	public DeviceAlarm(Context context) {
		this.dbHelper = new DatabaseHelper(context);
	}

	public void close() {
		this.dbHelper.close();
	}

	/**
	 * Reloads list from the database. Returns true when at least one alarm is stored.
	 */
	public boolean getAlarm() {
		return queryItem() > 0;
	}

	private int queryItem() {
		// The list is cleared before reading. If the read fails part way, it keeps the rows read
		// so far and the method returns -1.
		list.clear();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("alarm", null, null, null, null, null, "_id asc");
			while (cursor.moveToNext()) {
				AlarmItem item = new AlarmItem();
				item._id = cursor.getInt(cursor.getColumnIndex("_id"));
				item.mAid = cursor.getInt(cursor.getColumnIndex("aid"));
				item.mType = cursor.getInt(cursor.getColumnIndex("type"));
				item.mStartH = cursor.getInt(cursor.getColumnIndex("starth"));
				item.mStartM = cursor.getInt(cursor.getColumnIndex("startm"));
				item.mEndH = cursor.getInt(cursor.getColumnIndex("endh"));
				item.mEndM = cursor.getInt(cursor.getColumnIndex("endm"));
				item.mInterval = cursor.getInt(cursor.getColumnIndex("interval"));
				item.mRepeat = cursor.getInt(cursor.getColumnIndex("repeat"));
				item.mOption = cursor.getInt(cursor.getColumnIndex("option"));
				item.mSetToDevice = cursor.getInt(cursor.getColumnIndex("settodevice"));
				item.mState = cursor.getInt(cursor.getColumnIndex("state"));
				list.add(item);
			}
			cursor.close();
			db.close();
			return list.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * _id is left out, so an insert gets a new row id and an update never changes it.
	 */
	private ContentValues toValues(AlarmItem item) {
		ContentValues values = new ContentValues();
		values.put("aid", item.mAid);
		values.put("type", item.mType);
		values.put("starth", item.mStartH);
		values.put("startm", item.mStartM);
		values.put("endh", item.mEndH);
		values.put("endm", item.mEndM);
		values.put("interval", item.mInterval);
		values.put("repeat", item.mRepeat);
		values.put("option", item.mOption);
		values.put("settodevice", item.mSetToDevice);
		values.put("state", item.mState);
		return values;
	}

	/**
	 * Stores item: the stored alarm with the same mAid is updated (item gets its _id), otherwise a
	 * row is inserted and item gets the new _id. The cached entry is replaced or added. Returns
	 * false on an error.
	 */
	public boolean setAlarm(AlarmItem item) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// An alarm is identified by its band id. With duplicates, the lowest _id is the one
			// updated.
			Cursor cursor = db.query("alarm", new String[] { "_id" }, "aid = ?",
					new String[] { String.valueOf(item.mAid) }, null, null, "_id asc");
			if (cursor.moveToFirst()) {
				item._id = cursor.getInt(0);
				cursor.close();
				db.update("alarm", toValues(item), "_id = ?",
						new String[] { String.valueOf(item._id) });
			} else {
				cursor.close();
				long rowId = db.insert("alarm", null, toValues(item));
				// When the insert fails, the method returns before touching the cache, so the list
				// never holds an item with no row.
				if (rowId < 0) {
					db.close();
					return false;
				}
				item._id = (int) rowId;
			}
			db.close();
			// The cache is updated in place so a caller looping over list keeps its indexes.
			boolean cached = false;
			// Every cached entry with that _id is replaced, and the item is appended only when
			// none matched.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i)._id == item._id) {
					list.set(i, item);
					cached = true;
				}
			}
			if (!cached) {
				list.add(item);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes the row with this _id and its cached entry.
	 */
	public boolean delete(int id) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.delete("alarm", "_id = ?", new String[] { String.valueOf(id) });
			db.close();
			// The loop runs backwards so that removing an entry does not shift the ones still to
			// be checked.
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i)._id == id) {
					list.remove(i);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
