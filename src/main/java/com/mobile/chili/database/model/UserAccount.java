/*
 * Reads and writes the account held in the "user" table. Only the lowest-_id row is used.
 * getAccount copies it into the public fields, a caller edits them, and setAccount writes all five
 * back, updating that row or inserting one when the table is empty. Failures are printed and
 * reported as false.
 */
package com.mobile.chili.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chili.database.DatabaseHelper;

/**
 * The logged-in account, the first row of the "user" table. Every method opens its own
 * database handle and closes it after use.
 */
public class UserAccount {
	private DatabaseHelper dbHelper = null;
	/**
	 * The row id of the loaded or saved account. It is refreshed by both getAccount and
	 * setAccount.
	 */
	private int _id = 0;

	public String mUid = "";
	public String mAccount = "";
	public String mPassword = "";
	/** MyApplication.NormalRegister or MyApplication.FacebookRegisterUser */
	public String mType = "";
	public String mState = "";

	public UserAccount(Context context) {
		this.dbHelper = new DatabaseHelper(context);
	}

	public void close() {
		this.dbHelper.close();
	}

	/**
	 * Loads the stored account. Returns true when there is one.
	 */
	public boolean getAccount() {
		boolean found = false;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("user", null, null, null, null, null, "_id asc");
			// With more than one row, the lowest _id wins, the same row setAccount updates.
			if (cursor.moveToFirst()) {
				_id = cursor.getInt(cursor.getColumnIndex("_id"));
				// NULL columns become empty strings, so callers can compare the fields without a
				// null check.
				mUid = notNull(cursor.getString(cursor.getColumnIndex("uid")));
				mAccount = notNull(cursor.getString(cursor.getColumnIndex("account")));
				mPassword = notNull(cursor.getString(cursor.getColumnIndex("password")));
				mType = notNull(cursor.getString(cursor.getColumnIndex("type")));
				mState = notNull(cursor.getString(cursor.getColumnIndex("state")));
				found = true;
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// found is set only after every field is read. An exception part way can leave some fields
		// from the row while still returning false.
		return found;
	}

	/**
	 * Writes the fields back to the stored account, inserting a row when none is stored.
	 */
	public boolean setAccount() {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("uid", mUid);
			values.put("account", mAccount);
			values.put("password", mPassword);
			values.put("type", mType);
			values.put("state", mState);
			// Only _id is fetched here, to decide between update and insert.
			Cursor cursor = db.query("user", new String[] { "_id" }, null, null, null, null,
					"_id asc");
			if (cursor.moveToFirst()) {
				_id = cursor.getInt(0);
				cursor.close();
				db.update("user", values, "_id = ?", new String[] { String.valueOf(_id) });
			} else {
				cursor.close();
				// db.insert gives -1 on failure, and the method still returns true.
				_id = (int) db.insert("user", null, values);
			}
			db.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
