/*
 * Packages pending sport records from the local database into a timestamped JSON file under the
 * app's files directory, then indexes that file by date in a content-provider table. Each of the
 * three public sync entry points builds the same JSON object, then writes and fsyncs the file. It
 * then deletes the records it just serialized. Finally it either discards everything when the
 * clock reading is below a fixed cutoff or hands off to a matching save helper. The entry points
 * and helpers share the file and timeStamp fields, which a sync must set before a helper rebuilds
 * the path from them. Results are reported only through broadcasts and the
 * MyApplication.isRefrshData flag.
 */
package com.mobile.chili.steps;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.SportItemMin;
import com.mobile.chili.home.Util;
import com.mobile.chili.model.User;
import com.mobile.chili.sync.SyncUtils;
import com.mobile.chili.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class SyncLite {
	/**
	 * Sent by doSync after a file is indexed, and also by doSync when there are no new records but
	 * unloaded files are already on disk.
	 */
	public static final String ACTION_LITE_STORE_JSON_SUCCESS = MyApplication.PACKAGE_NAME + ".action_lite_store_success";// 轻量级，保存文件成功广播
	public static final String ACTION_LITE_STORE_JSON_FAIL = MyApplication.PACKAGE_NAME + ".action_lite_store_fail";
	/**
	 * Last file written by any sync on this instance; it is not cleared between calls, so a call
	 * that writes nothing still sees the previous file, or null.
	 */
	private File file;
	private Context mContext;
	private SportRecordToJson mSportRecordToJson;
	private final String TAG = SyncLite.class.getSimpleName();
	public static long startTime;
	/**
	 * Millisecond time of the latest sync, kept so the save helpers can rebuild the same file
	 * name; it stays 0 until a sync runs, which the helpers treat as nothing to index.
	 */
	private long timeStamp;

	public SyncLite(Context context) {
		mContext = context;
		reset();
	}

	/**
	 * Swaps in a new converter bound to the same context; otherwise the sync methods keep reusing
	 * one converter across calls.
	 */
	public void reset() {
		mSportRecordToJson = new SportRecordToJson(mContext);
	}

	/**
	 * Full sync: besides writing and indexing the file, it tags the payload with datafrom "0" and
	 * broadcasts success when there is nothing new but older unloaded files remain.
	 */
	public void doSync() {

		try {
			fillUserIdIfEmpty();

			JSONArray mSportArray = new JSONArray();
			JSONArray mSleepArray = new JSONArray();
			JSONArray mPathArray = new JSONArray();
			// An empty list skips conversion, so sportData stays an empty array and no file is
			// created further down.
			List<SportItemMin> mSportRecords = DatabaseUtils.getSportRecords(mContext);
			if (mSportRecords.size() > 0) {
				mSportRecordToJson.handleSportRecord(mSportRecords);
				mSportArray = mSportRecordToJson.getResult();
			}

			// The timestamp value is the millisecond time with a random 0 to 999 appended as
			// decimal text, without padding: t = 1500000000000 and number = 42 give
			// "150000000000042", while number = 7 gives "15000000000007".
			int number = new Random().nextInt(1000);
			long t = Calendar.getInstance().getTimeInMillis();
			timeStamp = t;
			JSONStringer mSportSleepStringer = new JSONStringer();
			mSportSleepStringer.object();
			mSportSleepStringer.key("sportData").value(mSportArray);
			mSportSleepStringer.key("datafrom").value("0");
			mSportSleepStringer.key("liteSleepData").value(mSleepArray);
			mSportSleepStringer.key("pathdata").value(mPathArray);
			mSportSleepStringer.key("timestamp").value(String.valueOf(t) + number);
			mSportSleepStringer.endObject();
			// Records are removed from the database only after the write, flush, fsync and close
			// all succeed; an IOException before that jumps to the catch and leaves them in place
			// for the next sync.
			if (mSportRecords.size() > 0) {
				String litesportsleepstr = mSportSleepStringer.toString();
				// The file name uses t, not the randomized timestamp, which is what lets
				// saveDataFileInfoToDB find it again from the timeStamp field; UserId is a
				// directory segment, hence fillUserIdIfEmpty first.
				file = new File(mContext.getFilesDir().getAbsolutePath() + "/" + MyApplication.UserId + "/" + "lite_sport_sleep_data" + t);
				if (file.getParentFile() != null) {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(litesportsleepstr.getBytes());
				fos.flush();
				// Forces the bytes to storage before the source rows are deleted.
				fos.getFD().sync();
				fos.close();
				DatabaseUtils.deleteSportRecords(mContext, mSportRecords);
			}else{
				//没有数据了
				File[] dataFiles = Util.lookLiteForUnLoadData(mContext, MyApplication.UserId, 0L);
				if (dataFiles != null && dataFiles.length > 0) {
					Intent intent2 = new Intent(ACTION_LITE_STORE_JSON_SUCCESS);
					mContext.sendBroadcast(intent2);
				} 
			}
			// A clock reading below this fixed number of seconds is treated as invalid: the file
			// just written is removed, every sport record is dropped and a failure is broadcast.
			// The check also runs when no records were written, in which case file may still be an
			// earlier call's file.
			if((t/1000)<1388505600L){
				if (file!=null&&file.exists()) {
					file.delete();
					LogUtils.logDebug("time error,delete");
				}
				DatabaseUtils.deleteSportRecords(mContext);
				mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
			}else{
				// With no records written, no file exists for t, so the helper broadcasts failure
				// instead of indexing.
				saveDataFileInfoToDB(true);
				// t is passed as the cutoff; it was taken before the file was written.
				DatabaseUtils.deleteSportBeforTime(mContext,t);
				LogUtils.logDebug("time ok");
			}
		} catch (Exception e) {
			e.printStackTrace();
			mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
		}
		MyApplication.isRefrshData = true;
	}

	/**
	 * Same steps as doSync, but the JSON has no datafrom key and nothing is broadcast when there
	 * are no records. The helper is told not to send the success broadcast, though it still
	 * refreshes the home UI.
	 */
	public void doLocalSync() {
		try {
			fillUserIdIfEmpty();
			JSONArray mSportArray = new JSONArray();
			JSONArray mSleepArray = new JSONArray();
			JSONArray mPathArray = new JSONArray();
			List<SportItemMin> mSportRecords = DatabaseUtils.getSportRecords(mContext);
			if (mSportRecords.size() > 0) {
				mSportRecordToJson.handleSportRecord(mSportRecords);
				mSportArray = mSportRecordToJson.getResult();
			}
			int number = new Random().nextInt(1000);
			long t = Calendar.getInstance().getTimeInMillis();
			timeStamp = t;
			JSONStringer mSportSleepStringer = new JSONStringer();
			mSportSleepStringer.object();
			mSportSleepStringer.key("sportData").value(mSportArray);
			mSportSleepStringer.key("liteSleepData").value(mSleepArray);
			mSportSleepStringer.key("pathdata").value(mPathArray);
			mSportSleepStringer.key("timestamp").value(String.valueOf(t) + number);
			mSportSleepStringer.endObject();
			if (mSportRecords.size() > 0) {
				String litesportsleepstr = mSportSleepStringer.toString();
				file = new File(mContext.getFilesDir().getAbsolutePath() + "/" + MyApplication.UserId + "/" + "lite_sport_sleep_data" + t);
				if (file.getParentFile() != null) {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(litesportsleepstr.getBytes());
				fos.flush();
				fos.getFD().sync();
				fos.close();
				DatabaseUtils.deleteSportRecords(mContext, mSportRecords);
			}

			if((t/1000)<1388505600L){
				if (file!=null&&file.exists()) {
					file.delete();
					LogUtils.logDebug("time error,delete");
				}
				DatabaseUtils.deleteSportRecords(mContext);
				mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
			}else{
				saveDataFileInfoToDB(false);
				DatabaseUtils.deleteSportBeforTime(mContext,t);
				LogUtils.logDebug("time ok");
			}
		} catch (Exception e) {
			e.printStackTrace();
			mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
		}
		MyApplication.isRefrshData = true;
		
	}
	/**
	 * Reads the file named by timeStamp back, extracts its dates with
	 * SyncUtils.getTimesFromJsonToServer and inserts one LocalSportSleepStateTable row per date.
	 * isUpload only controls the success broadcast; refreshHomeUI runs whenever the file exists,
	 * even if reading or parsing threw.
	 */
	private void saveDataFileInfoToDB(boolean isUpload) {
		Log.e(TAG, "------saveDataFileInfoToDB----------");
		ContentResolver resolver = mContext.getContentResolver();
		if (TextUtils.isEmpty(MyApplication.UserId)) {
			User user = DatabaseUtils.getUser(mContext);
			MyApplication.UserId = user.getUid();
			MyApplication.Avatar = user.getAvatar();
			MyApplication.NickName = user.getNickname();
		}
		
		 File path = null;
		 // timeStamp is 0 only before any sync on this instance, in which case nothing is inserted
		 // and nothing is broadcast.
		 if(timeStamp > 0){
			 File datafile = new File(mContext.getFilesDir().getAbsolutePath() + "/" + MyApplication.UserId + "/" + "lite_sport_sleep_data"
					 +timeStamp);
			 // The stored path is relative to the files directory, e.g.
			 // "u1/lite_sport_sleep_data1500000000000" for UserId u1 and timeStamp 1500000000000.
			 String filepath = MyApplication.UserId+"/"+"lite_sport_sleep_data"+timeStamp;
			 if(datafile.exists()){
				 path = datafile;
			 }else{
				// A missing file broadcasts failure here and again in the else branch below, since
				// path stays null.
				path = null;
				mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
			 }
			 
			 if(path != null){
				 StringBuffer content = new StringBuffer();
					FileInputStream inputStream = null;
					InputStreamReader in = null;
					BufferedReader reader = null;
					try {
						inputStream = new FileInputStream(datafile);
						in = new InputStreamReader(inputStream);
						reader = new BufferedReader(in, 512);
						String line = null;
						// Each line gets a trailing newline; the sync methods write the JSON as a
						// single line, so the text passed on is that line plus one newline.
						// Writing uses getBytes() and reading uses InputStreamReader, both with
						// the platform default charset, so the two sides match.
						while (null != (line = reader.readLine())) {
							content.append(line);
							content.append("\n");
						}
						if (null != reader) {
							reader.close();
						}
						if (null != inputStream) {
							inputStream.close();
						}
						String content2 = content.toString();
						if (TextUtils.isEmpty(MyApplication.UserId)) {
							User user = DatabaseUtils.getUser(mContext);
							MyApplication.UserId = user.getUid();
							MyApplication.Avatar = user.getAvatar();
							MyApplication.NickName = user.getNickname();
						}
						List<String> dates = null;
						// One row is inserted for each returned date; an empty list inserts
						// nothing but still leads to the broadcast and refresh below.
						dates = SyncUtils.getTimesFromJsonToServer(content2);
						Log.e("dailyDates:", "dailyDates:" + dates.size());
						for (int i = 0; i < dates.size(); i++) {

							String dateTime = dates.get(i);
							ContentValues cv = new ContentValues();
							cv.put("user_id", MyApplication.UserId);

							// All rows from one file share the same file_path, so one file can be
							// linked to several dates.
							cv.put("file_path", filepath);
							cv.put("date", dateTime);
							// date_create is taken per row, so rows from one call can differ by a
							// few milliseconds.
							long createTime = Calendar.getInstance().getTimeInMillis();
							cv.put("date_create", String.valueOf(createTime));
							// is_vistior is stored as the text "1" for a visitor and "0"
							// otherwise.
							if (com.mobile.chili.utils.Utils.isVisitor(mContext))
								cv.put("is_vistior", "1");
							else
								cv.put("is_vistior", "0");
							Uri resultUri = resolver.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI, cv);
							Log.e(TAG, "save data file info to DB: " + resultUri.toString() + " dateTime= " + dateTime);
						
						}

					} catch (FileNotFoundException e1) {
						// Failures in reading, parsing or inserting are only logged; rows inserted
						// before the failure stay in the table.
						e1.printStackTrace();

					} catch (IOException e1) {
						e1.printStackTrace();

					} catch (JSONException e1) {
						e1.printStackTrace();

					} catch (Exception e1) {
						e1.printStackTrace();

					}

				if(isUpload){
					Intent intentRefreshNewData = new Intent(ACTION_LITE_STORE_JSON_SUCCESS);
					mContext.sendBroadcast(intentRefreshNewData);
				}
					
					// Runs after the insert loop even when it threw, so the home screen is
					// refreshed on partial results.
					refreshHomeUI();
			 }else{
				 Log.e("strong", "没文件呐");
				 mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
			 }
		 }
	}
	/**
	 * Variant for callers that must not trigger a UI refresh: its save helper sends neither a
	 * success broadcast nor a refresh, but broadcasts failure on any error.
	 */
	public void doLocalSyncNoRefrsh() {
		try {
			fillUserIdIfEmpty();
			JSONArray mSportArray = new JSONArray();
			JSONArray mSleepArray = new JSONArray();
			JSONArray mPathArray = new JSONArray();
			List<SportItemMin> mSportRecords = DatabaseUtils.getSportRecords(mContext);
			if (mSportRecords.size() > 0) {
				mSportRecordToJson.handleSportRecord(mSportRecords);
				mSportArray = mSportRecordToJson.getResult();
			}
			int number = new Random().nextInt(1000);
			long t = Calendar.getInstance().getTimeInMillis();
			timeStamp = t;
			JSONStringer mSportSleepStringer = new JSONStringer();
			mSportSleepStringer.object();
			mSportSleepStringer.key("sportData").value(mSportArray);
			mSportSleepStringer.key("liteSleepData").value(mSleepArray);
			mSportSleepStringer.key("pathdata").value(mPathArray);
			mSportSleepStringer.key("timestamp").value(String.valueOf(t) + number);
			mSportSleepStringer.endObject();
			if (mSportRecords.size() > 0) {
				String litesportsleepstr = mSportSleepStringer.toString();
				file = new File(mContext.getFilesDir().getAbsolutePath() + "/" + MyApplication.UserId + "/" + "lite_sport_sleep_data" + t);
				if (file.getParentFile() != null) {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(litesportsleepstr.getBytes());
				fos.flush();
				fos.getFD().sync();
				fos.close();
				//保存文件成功后，再删除data表中的数据
				DatabaseUtils.deleteSportRecords(mContext, mSportRecords);
			}

			if((t/1000)<1388505600L){
				if (file!=null&&file.exists()) {
					file.delete();
					LogUtils.logDebug("time error,delete");
				}
				DatabaseUtils.deleteSportRecords(mContext);
				mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
			}else{
				// Unlike the other paths, a reading or parsing failure inside this helper is
				// reported by broadcast.
				saveDataFileInfoToDBNoRefrsh();
				DatabaseUtils.deleteSportBeforTime(mContext,t);
				LogUtils.logDebug("time ok");
			}
		} catch (Exception e) {
			e.printStackTrace();
			mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
		}
		MyApplication.isRefrshData = true;
	}
	/**
	 * Same lookup and insert loop as saveDataFileInfoToDB, but it never calls refreshHomeUI or
	 * sends the success broadcast; each catch broadcasts failure instead.
	 */
	private void saveDataFileInfoToDBNoRefrsh() {
		Log.e(TAG, "------saveDataFileInfoToDB----------");
		ContentResolver resolver = mContext.getContentResolver();
		if (TextUtils.isEmpty(MyApplication.UserId)) {
			User user = DatabaseUtils.getUser(mContext);
			MyApplication.UserId = user.getUid();
			MyApplication.Avatar = user.getAvatar();
			MyApplication.NickName = user.getNickname();
		}
		
		 File path = null;
		 if(timeStamp > 0){
			 File datafile = new File(mContext.getFilesDir().getAbsolutePath() + "/" + MyApplication.UserId + "/" + "lite_sport_sleep_data"
					 +timeStamp);
			 String filepath = MyApplication.UserId+"/"+"lite_sport_sleep_data"+timeStamp;
			 if(datafile.exists()){
				 path = datafile;
			 }else{
				path = null;
				mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
			 }
			 
			 if(path != null){
				 StringBuffer content = new StringBuffer();
					FileInputStream inputStream = null;
					InputStreamReader in = null;
					BufferedReader reader = null;
					try {
						inputStream = new FileInputStream(datafile);
						in = new InputStreamReader(inputStream);
						reader = new BufferedReader(in, 512);
						String line = null;
						while (null != (line = reader.readLine())) {
							content.append(line);
							content.append("\n");
						}
						if (null != reader) {
							reader.close();
						}
						if (null != inputStream) {
							inputStream.close();
						}
						String content2 = content.toString();
						if (TextUtils.isEmpty(MyApplication.UserId)) {
							User user = DatabaseUtils.getUser(mContext);
							MyApplication.UserId = user.getUid();
							MyApplication.Avatar = user.getAvatar();
							MyApplication.NickName = user.getNickname();
						}
						List<String> dates = null;
						dates = SyncUtils.getTimesFromJsonToServer(content2);
						for (int i = 0; i < dates.size(); i++) {

							String dateTime = dates.get(i);
							ContentValues cv = new ContentValues();
							cv.put("user_id", MyApplication.UserId);

							cv.put("file_path", filepath);
							cv.put("date", dateTime);
							long createTime = Calendar.getInstance().getTimeInMillis();
							cv.put("date_create", String.valueOf(createTime));
							if (com.mobile.chili.utils.Utils.isVisitor(mContext))
								cv.put("is_vistior", "1");
							else
								cv.put("is_vistior", "0");
							Uri resultUri = resolver.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI, cv);
							Log.e(TAG, "save data file info to DB: " + resultUri.toString() + " dateTime= " + dateTime);
						
						}

					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
					} catch (IOException e1) {
						e1.printStackTrace();
						mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));

					} catch (JSONException e1) {
						e1.printStackTrace();
						mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
					} catch (Exception e1) {
						e1.printStackTrace();
						mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
					}
					
			 }else{
				 Log.e("strong", "没文件呐");
				 mContext.sendBroadcast(new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL));
			 }
		 }
	}

	/**
	 * UserId becomes a directory name in every path built here, so it is loaded from the stored
	 * user before any path is built; Avatar and NickName are filled from the same record.
	 */
	private void fillUserIdIfEmpty() {
		if (TextUtils.isEmpty(MyApplication.UserId)) {
			User user = DatabaseUtils.getUser(mContext);
			MyApplication.UserId = user.getUid();
			MyApplication.Avatar = user.getAvatar();
			MyApplication.NickName = user.getNickname();
		}
	}

	// 同步完刷新UI
	private void refreshHomeUI() {
		// Broadcasts the refresh_ui action with result false and an empty file_name list, so
		// receivers get no file names from this path.
		LogUtils.logDebug("刷新中");
		Intent intent3 = new Intent("refresh_ui");
		 intent3.putExtra("result", false);
		 intent3.putExtra("file_name", new ArrayList<String>());
		mContext.sendBroadcast(intent3);
	}

}
