/*
 * Stores BI records in the "birecord" table as a first-in, first-out buffer and reads them back.
 * Rows are appended in _id order, read oldest first, and removed either one at a time from the
 * front or up to a given _id. Each call opens and closes its own database handle. Every failure is
 * printed and swallowed, so callers see an empty list, null or false instead of an exception.
 */
package com.mobile.chili.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chili.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * The BI (usage statistics) buffer, table "birecord". Screens add one record per visit with
 * addContact; user.UploadBI sends the buffer to the server and removes what was accepted.
 * Every method opens its own database handle and closes it after use.
 */
public class BiRecord {
	private DatabaseHelper dbHelper = null;

	public BiRecord(Context context) {
		this.dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Buffers one record stamped with the current time. division is the statistic kind
	 * (UploadBI.VisitCount ...), visitPage the page code, exeTime an optional duration.
	 */
	public void addContact(String division, String visitPage, String exeTime) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// The time stamp is stored as decimal text of System.currentTimeMillis(), not as a
			// number.
			values.put("time_stamp", String.valueOf(System.currentTimeMillis()));
			values.put("division", division);
			values.put("visit_page", visitPage);
			values.put("exe_time", exeTime == null ? "" : exeTime);
			db.insert("birecord", null, values);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try, so the helper is closed even when the insert threw.
		dbHelper.close();
	}

	private BiContact read(Cursor cursor) {
		return new BiContact(cursor.getInt(cursor.getColumnIndex("_id")),
				cursor.getString(cursor.getColumnIndex("time_stamp")),
				cursor.getString(cursor.getColumnIndex("division")),
				cursor.getString(cursor.getColumnIndex("visit_page")),
				cursor.getString(cursor.getColumnIndex("exe_time")));
	}

	/**
	 * All buffered records, oldest first.
	 */
	public ArrayList<BiContact> getAllContacts() {
		ArrayList<BiContact> list = new ArrayList<BiContact>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Ascending _id gives insertion order, so the list runs oldest to newest.
			Cursor cursor = db.query("birecord", null, null, null, null, null, "_id asc");
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public boolean biTableNotEmpty() {
		boolean notEmpty = false;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Only the _id column and a limit of "1" are requested, because the only question is
			// whether any row exists.
			Cursor cursor = db.query("birecord", new String[] { "_id" }, null, null, null, null,
					null, "1");
			notEmpty = cursor.moveToFirst();
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notEmpty;
	}

	/**
	 * The oldest record, or null when the buffer is empty.
	 */
	public BiContact getFirstRow() {
		BiContact contact = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("birecord", null, null, null, null, null, "_id asc", "1");
			if (cursor.moveToFirst()) {
				contact = read(cursor);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contact;
	}

	public void deleteFirstRow() {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The subquery picks the smallest _id, so exactly the oldest row goes. On an empty
			// table MIN gives NULL and nothing is deleted.
			db.execSQL("DELETE FROM birecord WHERE _id = (SELECT MIN(_id) FROM birecord)");
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every record up to and including id (the records just uploaded).
	 */
	public void deleteRowsB4Id(int id) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Ids at or below the given one are removed. For example, after uploading records 3 to
			// 7, deleteRowsB4Id(7) clears them, and a record 8 added meanwhile stays.
			db.delete("birecord", "_id <= ?", new String[] { String.valueOf(id) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
