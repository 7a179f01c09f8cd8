/*
 * Reads and writes the "info" profile row of the current user, keyed by MyApplication.UserId read
 * at call time. getInfo loads the first matching row into item and records how many matched.
 * setInfo writes every field of item. The update methods write single fields taken from another
 * item. All writes go through write, which updates the first match or inserts a row tagged with
 * the user id. Failures are printed and reported as false.
 */
package com.mobile.chili.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DatabaseHelper;

/**
 * The profile of the logged-in user: the "info" row whose uid is MyApplication.UserId (any row
 * when no user id is known), loaded into item. Every method opens its own database handle and
 * closes it after use.
 */
public class UserInformation {
	private DatabaseHelper dbHelper = null;
	private int _id = 0;
	/**
	 * Set by getInfo, and set to 1 by write after an insert.
	 */
	private int mCount = 0;

	public UserInfoItem item = new UserInfoItem();

	public UserInformation(Context context) {
		this.dbHelper = new DatabaseHelper(context);
	}

	public void close() {
		this.dbHelper.close();
	}

	private String selection() {
		// With no user id, selection and args are both null, so every row matches and the lowest
		// _id is used.
		return TextUtils.isEmpty(MyApplication.UserId) ? null : "uid = ?";
	}

	private String[] selectionArgs() {
		return TextUtils.isEmpty(MyApplication.UserId) ? null
				: new String[] { MyApplication.UserId };
	}

	/**
	 * Loads the profile into item. Returns true when a row was found.
	 */
	public boolean getInfo() {
		mCount = 0;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("info", null, selection(), selectionArgs(), null, null,
					"_id asc");
			// The count is taken before moving the cursor, so getCount reports all matches even
			// though only the first is loaded.
			mCount = cursor.getCount();
			if (cursor.moveToFirst()) {
				_id = cursor.getInt(cursor.getColumnIndex("_id"));
				item.mNickname = getString(cursor, "name");
				item.mRealname = getString(cursor, "realname");
				item.mSex = getInt(cursor, "gender");
				item.mEmail = getString(cursor, "email");
				item.mPhone = getString(cursor, "phone");
				item.mPhoneState = getInt(cursor, "phone_state");
				item.mBirthday = getString(cursor, "birthday");
				item.mAge = getInt(cursor, "age");
				item.mAvatar = getString(cursor, "avatar");
				item.mWeight = getInt(cursor, "weight");
				item.mHeight = getInt(cursor, "height");
				int index = cursor.getColumnIndex("wanwei");
				// A missing or NULL wanwei column reads as 0.
				item.mWanwei = (index < 0 || cursor.isNull(index)) ? 0 : cursor.getFloat(index);
				item.mDeclaration = getString(cursor, "declaration");
				item.mTimezone = getInt(cursor, "timezone");
				item.mEmergencyName = getString(cursor, "contentname");
				item.mEmergencyPhone = getString(cursor, "contentphone");
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the query throws, mCount stays at its reset value 0 and false is returned.
		return mCount > 0;
	}

	/**
	 * Rows found by the last getInfo.
	 */
	public int getCount() {
		return mCount;
	}

	/**
	 * Writes all of item to the profile row, inserting one for the user when there is none.
	 */
	public boolean setInfo() {
		ContentValues values = new ContentValues();
		values.put("name", item.mNickname);
		values.put("realname", item.mRealname);
		values.put("gender", item.mSex);
		values.put("email", item.mEmail);
		values.put("phone", item.mPhone);
		values.put("phone_state", item.mPhoneState);
		values.put("birthday", item.mBirthday);
		values.put("age", item.mAge);
		values.put("avatar", item.mAvatar);
		values.put("weight", item.mWeight);
		values.put("height", item.mHeight);
		values.put("wanwei", item.mWanwei);
		values.put("declaration", item.mDeclaration);
		values.put("timezone", item.mTimezone);
		values.put("contentname", item.mEmergencyName);
		values.put("contentphone", item.mEmergencyPhone);
		// Every column is written, so empty fields in item overwrite stored values.
		return write(values);
	}

	/**
	 * Only the named columns change, and the values come from info, not from item. If no row
	 * exists, the insert creates a row holding just these columns plus uid.
	 */
	public boolean updatePhone(UserInfoItem info) {
		ContentValues values = new ContentValues();
		values.put("phone", info.mPhone);
		values.put("phone_state", info.mPhoneState);
		return write(values);
	}

	public boolean updateEmail(UserInfoItem info) {
		ContentValues values = new ContentValues();
		values.put("email", info.mEmail);
		return write(values);
	}

	public boolean updateRealName(UserInfoItem info) {
		ContentValues values = new ContentValues();
		values.put("realname", info.mRealname);
		return write(values);
	}

	/**
	 * Shared upsert: it updates the first row matching the current user, or inserts one. uid is
	 * added only on insert, so an update never changes it.
	 */
	private boolean write(ContentValues values) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query("info", new String[] { "_id" }, selection(),
					selectionArgs(), null, null, "_id asc");
			if (cursor.moveToFirst()) {
				_id = cursor.getInt(0);
				cursor.close();
				db.update("info", values, "_id = ?", new String[] { String.valueOf(_id) });
			} else {
				cursor.close();
				// With no user id known, the new row gets no uid and is found again only by the
				// any-row selection.
				if (!TextUtils.isEmpty(MyApplication.UserId)) {
					values.put("uid", MyApplication.UserId);
				}
				_id = (int) db.insert("info", null, values);
				mCount = 1;
			}
			db.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A column absent from the cursor (index -1) or NULL reads as "", so an older table shape
	 * still loads.
	 */
	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		if (index < 0 || cursor.isNull(index)) {
			return "";
		}
		return cursor.getString(index);
	}

	/**
	 * Same rule as getString, with 0 as the default.
	 */
	private static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		if (index < 0 || cursor.isNull(index)) {
			return 0;
		}
		return cursor.getInt(index);
	}
}
