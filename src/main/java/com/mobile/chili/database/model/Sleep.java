/*
 * Keeps an in-memory list of sleep records mirrored from two SQLite tables: one "sleep" row per
 * record and any number of "sleepdetail" rows linked to it by the sid column. queryItem rebuilds
 * the list from the database. setSleeptItem updates a cached record matched by sleep id, or
 * inserts a new one and reloads. Each write opens its own writable database from the shared helper
 * and closes it afterwards, and close releases the helper when the caller is done.
 */
package com.mobile.chili.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobile.chili.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class Sleep {
	/**
	 * Created once in the constructor; every query and write gets its database from it.
	 */
	private DatabaseHelper dbHelper = null;
	/**
	 * Filled by queryItem and read directly by callers; setSleeptItem matches against it, so
	 * without a prior load every item is inserted as new.
	 */
	public List <SleepItem> list = new ArrayList<SleepItem>();
	public Sleep(Context context){
		openDatabase(context);
	}
	/**
	 * True only when the reload found at least one row; an empty table gives 0 and a failed query
	 * gives -1, both false.
	 */
	public boolean getSleep(){
		int count = queryItem();
		if(count > 0){
			return true;
		}else {
			return false;
		}
	}
	/**
	 * Matches on mSleepId, not the row _id. On a match the incoming item takes the cached _id so
	 * update can target that row, the cached copy takes the new values, and the row and its
	 * details are rewritten. Otherwise the item is inserted and the list reloaded so it appears
	 * with its generated _id. Returns true either way.
	 */
	public boolean setSleeptItem(SleepItem item){
		boolean isFound = false;
		for (int i = 0; i < list.size(); i++){
			if(list.get(i).mSleepId == item.mSleepId){
				item._id = list.get(i)._id;					
				list.get(i).mDate = item.mDate;
				list.get(i).mTotal = item.mTotal;
				list.get(i).mLight = item.mLight;
				list.get(i).mDeep = item.mDeep;
				list.get(i).mStart = item.mStart;
				list.get(i).mEnd = item.mEnd;
				list.get(i).mGo = item.mGo;
				list.get(i).mState = item.mState;
				list.get(i).mType = item.mType;
				// The detail list is shared by reference, not copied.
				list.get(i).mList = item.mList;
				isFound = true;
				update(item);
			}
		}	
		if (isFound == false){
			insert(item);
			queryItem();	
		}	
		return true;
	
	}
	private void openDatabase(Context context){
		this.dbHelper = new DatabaseHelper(context);
	}
		
	public void close() {
		this.dbHelper.close();
	}
	/**
	 * Clears the list first, so a failure leaves only the rows read before the exception. For each
	 * sleep row a second query loads the detail rows with the same sid. Returns the number of
	 * sleep rows, or -1 if anything threw.
	 */
	public int queryItem() {
		list.clear();
		int count = 0;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			 Cursor cursor = db.query("sleep",null,
			            null,null,null,null,null);
			  while(cursor.moveToNext()){
				  SleepItem item = new SleepItem();
				  item._id = cursor.getInt(cursor.getColumnIndex("_id"));
				  item.mSleepId = cursor.getInt(cursor.getColumnIndex("sid"));
				  item.mDate = cursor.getString(cursor.getColumnIndex("date"));
				  item.mTotal = cursor.getString(cursor.getColumnIndex("total"));
				  item.mLight = cursor.getString(cursor.getColumnIndex("light"));
				  item.mDeep = cursor.getString(cursor.getColumnIndex("deep"));
				  item.mStart = cursor.getString(cursor.getColumnIndex("start"));
				  item.mEnd = cursor.getString(cursor.getColumnIndex("end"));
				  item.mGo = cursor.getString(cursor.getColumnIndex("go"));
				  item.mState = cursor.getString(cursor.getColumnIndex("state"));
				  item.mType = cursor.getString(cursor.getColumnIndex("type"));
				  String []args = {String.valueOf(item.mSleepId)};
				  Cursor cursor_sub = db.query("sleepdetail",null,
				            "sid = ?",args,null,null,null);
				  while (cursor_sub.moveToNext()){
					 // One detail row packed as six ints in the order _id, sid, start, end, state,
					 // type.
					 int tmp[] =  new int [6];
					 tmp[0] =  cursor_sub.getInt(cursor_sub.getColumnIndex("_id"));
					 tmp[1] =  cursor_sub.getInt(cursor_sub.getColumnIndex("sid"));
					 tmp[2] =  cursor_sub.getInt(cursor_sub.getColumnIndex("start"));
					 tmp[3] =  cursor_sub.getInt(cursor_sub.getColumnIndex("end"));
					 tmp[4] =  cursor_sub.getInt(cursor_sub.getColumnIndex("state"));
					 tmp[5] =  cursor_sub.getInt(cursor_sub.getColumnIndex("type"));
					 item.addItem(tmp);
				  }
				  cursor_sub.close();
				  count++;
				  list.add(item);
			  }
			  cursor.close();
			  db.close();		 
			  return count;

		    }catch(Exception e){
		       e.printStackTrace();
		    }			  
		    return -1;
		}
	/**
	 * Writes the sleep row, then each detail row through the overload below, each opening its own
	 * database; the generated _id is not read back, which is why setSleeptItem reloads afterwards.
	 */
	private boolean insert(SleepItem item){		
		boolean result = false;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			 ContentValues values = new ContentValues();
			 values.put("sid", item.mSleepId);
			 values.put("date", item.mDate);
			 values.put("total", item.mTotal);			 
			 values.put("light", item.mLight);
			 values.put("deep", item.mDeep);
			 values.put("start", item.mStart);
			 values.put("end", item.mEnd);
			 values.put("go", item.mGo);
			 values.put("state", item.mState);
			 values.put("type",  item.mType);
			 db.insert("sleep", null, values);
			 db.close();	
			 for(int i = 0; i < item.mList.size(); i++){					  
				  insert(item.mList.get(i));
			 }
		}catch(Exception e){
			 e.printStackTrace();
			 result = false;
		}
		return result;
	}
	
	/**
	 * Details link to their record through sid, the record's sleep id rather than its row _id.
	 */
	private boolean insert(SleepItem.DetailItem item){		
		boolean result = false;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			 ContentValues values = new ContentValues();
			 values.put("sid", item.mSid);
			 values.put("start", item.mStart);
			 values.put("end", item.mEnd);			 
			 values.put("state", item.mState);
			 values.put("type", item.mType);
			 db.insert("sleepdetail", null, values);			
			 db.close();				 
		}catch(Exception e){
			 e.printStackTrace();
			 result = false;
		}
		return result;
	}	
	/**
	 * Targets the sleep row by _id, so the item must carry the id copied from the cache; each
	 * detail is then updated by its own _id, and a detail whose _id matches no row changes
	 * nothing.
	 */
	private boolean update(SleepItem item){
		boolean result = false;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("sid", item.mSleepId);
			 values.put("date", item.mDate);
			 values.put("total", item.mTotal);			 
			 values.put("light", item.mLight);
			 values.put("deep", item.mDeep);
			 values.put("start", item.mStart);
			 values.put("end", item.mEnd);
			 values.put("go", item.mGo);
			 values.put("state", item.mState);
			 values.put("type",  item.mType);
			 String []args = {String.valueOf(item._id)};
			 db.update("sleep", values, "_id = ?",args);
			 db.close();
			 for(int i = 0; i < item.mList.size(); i++){					  
				  update(item.mList.get(i));
			 }
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;	
		
	}
	private boolean update(SleepItem.DetailItem item){
		boolean result = false;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			 values.put("sid", item.mSid);
			 values.put("start", item.mStart);
			 values.put("end", item.mEnd);			 
			 values.put("state", item.mState);
			 values.put("type", item.mType);
			 String []args = {String.valueOf(item._id)};
			 db.update("sleepdetail", values, "_id = ?",args);
			 db.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;	
	}	
	/**
	 * Deletes the sleep row by _id and all detail rows sharing its sleep id, then drops cached
	 * entries with that _id.
	 */
	public boolean deleteItem(SleepItem item){
		boolean result = false;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String []args = {String.valueOf(item._id)};
			db.delete("sleep", "_id = ?", args);
			db.close();
			 deleteDetail(item.mSleepId);
			 for(int i = 0 ; i < list.size(); i++){
				 if (list.get(i)._id == item._id){
					 list.remove(i);
				 }
			 }
			 result = true;
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	/**
	 * Removes every detail row whose sid equals the given sleep id; the sleep row itself stays.
	 */
	public boolean deleteDetail(int sleep_id){
		boolean result = false;
		try{
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String []args = {String.valueOf(sleep_id)};
			db.delete("sleepdetail", "sid = ?", args);
			db.close();
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}		
}
