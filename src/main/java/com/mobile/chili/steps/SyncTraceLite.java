/*
 * Takes the walking-path points queued on MainActivity and writes them to a per-user JSON file
 * under the app's files directory. It then records that file in a local content-provider table and
 * reports the outcome through broadcasts. doSync also totals the minute sport records read from
 * the database. doTraceSync sends only the queued points and writes nothing when the queue is
 * empty. Both set timeStamp before writing, and saveDataFileInfoToDB rebuilds the file path from
 * that field, so it only finds the file when it runs after a write on the same instance.
 */
package com.mobile.chili.steps;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.SportItemMin;
import com.mobile.chili.model.PointToServer;
import com.mobile.chili.model.User;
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
import org.json.JSONObject;
import org.json.JSONStringer;

public class SyncTraceLite {

	public static final String ACTION_LITE_STORE_JSON_FAIL = "com.mobile.chili.action_lite_store_fail";
	public static final String ACTION_LITE_STORE_JSON_SUCCESS = "com.mobile.chili.action_lite_store_success";

	private final String TAG = SyncLite.class.getSimpleName();
	private Context mContext;
	/**
	 * Wall-clock millis of the most recent write. It is 0 until a sync runs, and
	 * saveDataFileInfoToDB treats 0 as failure.
	 */
	private long timeStamp;
	/**
	 * Static and shared across instances. getTraceData and getTraceNoStepData write it as the path
	 * "index", and getTraceNoStepData also uses it as the path start time.
	 */
	public static long startTime;

	private File file;
	private SportRecordToJson mSportRecordToJson;

	/**
	 * Set by getTraceNoStepData, read by doTraceSync to decide whether to write a file, then
	 * cleared after the write.
	 */
	private boolean isHasLocation = false;

	public SyncTraceLite(Context context) {
		mContext = context;
		reset();
	}

	/**
	 * Replaces the record converter with a fresh one bound to the same context.
	 */
	public void reset() {
		mSportRecordToJson = new SportRecordToJson(mContext);
	}

	/**
	 * Builds the payload from the sport records and queued points, writes it to disk, deletes the
	 * stored records, then either registers the file or discards everything when the clock reading
	 * is judged invalid.
	 */
	public void doSync() {
		try {

			// The sport and sleep arrays are never filled here, so the payload always carries
			// those keys as empty arrays.
			JSONArray mSportArray = new JSONArray();
			JSONArray mSleepArray = new JSONArray();
			JSONArray mPathArray = new JSONArray();

			List<SportItemMin> mSportRecords = DatabaseUtils
					.getSportRecordsForDraw(mContext);

			LogUtils.logDebug("mSportRecords:" + mSportRecords.size());

			// With no records, pathdata stays an empty array and the point queue is not drained at
			// all.
			if (mSportRecords.size() > 0) {

				mPathArray = getTraceData(mSportRecords);

			}
			Random random = new Random();
			// The random value (0 to 999) is appended as unpadded decimal text. For example,
			// millis 1500000000123 with 7 gives "15000000001237", but with 123 it gives
			// "1500000000123123", so the string length varies.
			int randomNumber = random.nextInt(1000);

			long timestampSys = Calendar.getInstance().getTimeInMillis();
			timeStamp = timestampSys;

			JSONStringer mSportSleepStringer = new JSONStringer();
			mSportSleepStringer.object();

			mSportSleepStringer.key("sportData");
			mSportSleepStringer.value(mSportArray);

			mSportSleepStringer.key("liteSleepData");
			mSportSleepStringer.value(mSleepArray);

			mSportSleepStringer.key("datafrom");
			mSportSleepStringer.value("1");
			
			mSportSleepStringer.key("pathdata");
			mSportSleepStringer.value(mPathArray);

			mSportSleepStringer.key("timestamp");
			mSportSleepStringer.value("" + timestampSys + randomNumber);

			mSportSleepStringer.endObject();
			final String contents = mSportSleepStringer.toString();

			final long time = timestampSys;

			// 先将JSONObject存储到本地
			if (TextUtils.isEmpty(MyApplication.UserId)) {
				User user = DatabaseUtils.getUser(mContext);
				MyApplication.UserId = user.getUid();

				MyApplication.Avatar = user.getAvatar();
				MyApplication.NickName = user.getNickname();
			}
			// Path format is filesDir/UserId/lite_sport_sleep_data followed by the millis.
			// saveDataFileInfoToDB rebuilds exactly this format from timeStamp.
			File file = new File(mContext.getFilesDir().getAbsolutePath()
					+ "/" + MyApplication.UserId + "/"
					+ "lite_sport_sleep_data" + time);
			this.file = file;
			if (file.getParentFile() != null) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
			}
			// The bytes are flushed and synced to disk before the database rows are deleted below.
			// If writing throws, the catch sends the failure broadcast and no rows are deleted.
			FileOutputStream fos = new FileOutputStream(file);
			// getBytes uses the platform default charset.
			byte[] buff = contents.getBytes();
			fos.write(buff);
			fos.flush();
			fos.getFD().sync();
			fos.close();

			// 删除已经存储到文件中的数据
			DatabaseUtils.deleteSportRecordsDraw(mContext, mSportRecords);

			// A clock reading below this fixed seconds threshold counts as invalid. In that case
			// the just-written file is removed, all draw records are deleted, and failure is
			// broadcast instead of registering the file.
			if (time / 1000 < 1388505600) {
				// time is error,delete files and db data,not do prepare
				if (this.file != null && this.file.exists()) {
					this.file.delete();
					LogUtils.logDebug("time error,delete");
				}

				// delete all db records
				DatabaseUtils.deleteSportRecordsForDraw(mContext);

				mContext.sendBroadcast(new Intent(
						FullScreenActivity.ACITON_UPLOAD_FAIL));

			} else {

				// Registration must come before the cleanup, and it relies on timeStamp still
				// holding this write's millis.
				saveDataFileInfoToDB();

				// delete all db records before time
				DatabaseUtils.deleteSportBeforTimeForDraw(mContext, time);

				LogUtils.logDebug("time ok");
			}

		} catch (Exception e) {
			// Any exception, including JSON, IO or user-lookup errors, ends here with the failure
			// broadcast. Records are deleted only if the write had already completed.
			e.printStackTrace();
			// 轨迹存储失败
			mContext.sendBroadcast(new Intent(
					FullScreenActivity.ACITON_UPLOAD_FAIL));
		}

	}
/**
 * Same file-and-register flow as doSync, but the payload holds only queued points with zero
 * totals, and nothing is written when no points are queued.
 */
public void doTraceSync(){
	try {

		JSONArray mSportArray = new JSONArray();
		JSONArray mSleepArray = new JSONArray();

		JSONArray mTraceArray = new JSONArray();

		// 需要加上一段轨迹数据
		mTraceArray = getTraceNoStepData();

		// Same unpadded timestamp-plus-random suffix as in doSync.
		Random random = new Random();
		int randomNumber = random.nextInt(1000);

		long timestampSys = Calendar.getInstance().getTimeInMillis();
		timeStamp = timestampSys;

		JSONStringer mSportSleepStringer = new JSONStringer();
		mSportSleepStringer.object();

		mSportSleepStringer.key("sportData");
		mSportSleepStringer.value(mSportArray);

		mSportSleepStringer.key("liteSleepData");
		mSportSleepStringer.value(mSleepArray);

		mSportSleepStringer.key("pathdata");
		mSportSleepStringer.value(mTraceArray);

		mSportSleepStringer.key("timestamp");
		mSportSleepStringer.value("" + timestampSys + randomNumber);

		mSportSleepStringer.endObject();

		// The flag was set by getTraceNoStepData just above, so it reflects whether this call
		// drained any points.
		if(isHasLocation){
			
			final String contents = mSportSleepStringer.toString();

			final long time = timestampSys;

			// 先将JSONObject存储到本地
			if (TextUtils.isEmpty(MyApplication.UserId)) {
				User user = DatabaseUtils.getUser(mContext);
				MyApplication.UserId = user.getUid();

				MyApplication.Avatar = user.getAvatar();
				MyApplication.NickName = user.getNickname();
			}
			File file = new File(mContext.getFilesDir().getAbsolutePath()
					+ "/" + MyApplication.UserId + "/"
					+ "lite_sport_sleep_data" + time);
			this.file = file;
			if (file.getParentFile() != null) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
			}
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buff = contents.getBytes();
			fos.write(buff);
			fos.flush();
			fos.getFD().sync();
			fos.close();

			// Cleared only after a successful write. If the write throws, the flag stays true
			// until the next getTraceNoStepData call resets it.
			isHasLocation = false;

			// Same invalid-clock threshold as doSync. Note that there is no separate record
			// deletion before this check on this path.
			if (time / 1000 < 1388505600) {
				// time is error,delete files and db data,not do prepare
				if (this.file != null && this.file.exists()) {
					this.file.delete();
					LogUtils.logDebug("time error,delete");
				}

				// delete all db records
				DatabaseUtils.deleteSportRecordsForDraw(mContext);

				mContext.sendBroadcast(new Intent(
						FullScreenActivity.ACITON_UPLOAD_FAIL));

			} else {

				saveDataFileInfoToDB();

				// delete all db records before time
				DatabaseUtils.deleteSportBeforTimeForDraw(mContext, time);

				LogUtils.logDebug("time ok");
			}
		
		}else{
			
			// An empty queue is reported as success even though no file was written.
			mContext.sendBroadcast(new Intent(
					FullScreenActivity.ACITON_UPLOAD_SUCCESS));
			
			Log.e("Strong", "此处木有定位点");
			
		}

	} catch (Exception e) {
		e.printStackTrace();
		mContext.sendBroadcast(new Intent(
				FullScreenActivity.ACITON_UPLOAD_FAIL));
	}
}
	

	// 在数据库中保存所录制的轨迹数据文件信息
	private void saveDataFileInfoToDB() {


		// Registers the file named by timeStamp in the local sport/sleep state table, then asks
		// the home screen to refresh. Every failure path here sends the upload-failure broadcast
		// instead.
		Log.e(TAG, "------saveDataFileInfoToDB----------");
		ContentResolver resolver = mContext.getContentResolver();

		if (TextUtils.isEmpty(MyApplication.UserId)) {
			User user = DatabaseUtils.getUser(mContext);
			MyApplication.UserId = user.getUid();

			MyApplication.Avatar = user.getAvatar();
			MyApplication.NickName = user.getNickname();
		}
		
		// A zero timeStamp means no write has happened on this instance, so there is no file to
		// register.
		if(timeStamp>0){
		


			File file = new File(mContext.getFilesDir().getAbsolutePath() + "/"
					+ MyApplication.UserId + "/"
					+ "lite_sport_sleep_data" + timeStamp);

			// Only the path relative to the files directory is stored in the table.
			String uploadFilePath = MyApplication.UserId + "/"
					+ "lite_sport_sleep_data" + timeStamp;
			if (!file.exists()) {

				file = null;
				Log.e("strong", "木有哟");

			}
			if (file != null) {
				// The file is read back line by line. Any read error skips the insert and sends
				// the failure broadcast.
				StringBuffer stringBuffer = new StringBuffer();

				try {
					FileInputStream fis = new FileInputStream(file);
					BufferedReader bufferedReader;
					bufferedReader = new BufferedReader(new InputStreamReader(
							fis), 512);
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						stringBuffer.append(line);
						stringBuffer.append("\n");
					}
					if (bufferedReader != null) {
						bufferedReader.close();
					}
					if (fis != null) {
						fis.close();
					}

					if (TextUtils.isEmpty(MyApplication.UserId)) {
						User user = DatabaseUtils.getUser(mContext);
						MyApplication.UserId = user.getUid();

						MyApplication.Avatar = user.getAvatar();
						MyApplication.NickName = user.getNickname();
					}

					// save stored file info
					ContentValues values = new ContentValues();
					values.put("user_id",
							MyApplication.UserId);
					values.put("file_path",
							uploadFilePath);
					// Stores local midnight of the write day, so all files from one day share this
					// value.
					values.put("date",
							getTodayFirstTime(timeStamp));
					long time = Calendar.getInstance().getTimeInMillis();
					// Insert time, as opposed to the write time encoded in the file name.
					values.put("date_create",
							"" + time);
					// Stores "1" for visitor accounts and "0" otherwise.
					if (com.mobile.chili.utils.Utils.isVisitor(mContext)) {
						values.put(
								"is_vistior",
								"1");
					} else {
						values.put(
								"is_vistior",
								"0");
					}
					Uri uri = resolver
							.insert(DataStore.LocalSportSleepStateTable.CONTENT_URI,
									values);
					Log.e(TAG, "save data file info to DB: " + uri.toString()
							+ " dateTime= " + getTodayFirstTime(timeStamp));

					mContext.sendBroadcast(new Intent(
							SyncLite.ACTION_LITE_STORE_JSON_SUCCESS));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					mContext.sendBroadcast(new Intent(
							FullScreenActivity.ACITON_UPLOAD_FAIL));
				} catch (IOException e) {
					e.printStackTrace();
					mContext.sendBroadcast(new Intent(
							FullScreenActivity.ACITON_UPLOAD_FAIL));
				} catch (Exception e) {
					e.printStackTrace();
					mContext.sendBroadcast(new Intent(
							FullScreenActivity.ACITON_UPLOAD_FAIL));
				}


				// Runs whenever the file existed, whether or not the insert succeeded.
				refreshHomeUI();

			} else {
				
				mContext.sendBroadcast(new Intent(
						FullScreenActivity.ACITON_UPLOAD_FAIL));
			}


		}else{
			
			Log.e("strong", "timeStamp 是 0");
			mContext.sendBroadcast(new Intent(
					FullScreenActivity.ACITON_UPLOAD_FAIL));
			
		}

	}
	

	/**
	 * Sends the "refresh_ui" broadcast with result false and an empty file_name list.
	 */
	private void refreshHomeUI() {
		LogUtils.logDebug("刷新中");
		Intent intent = new Intent("refresh_ui");
		intent.putExtra("result", false);
		intent.putExtra("file_name", new ArrayList<String>());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Truncates to midnight in the device's default time zone. For example, 14:35:20.500 becomes
	 * 00:00:00.000 on the same day.
	 */
	private long getTodayFirstTime(long timeInMils) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMils);
		// set calendar to today's 00:00 o'clock

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long today_00 = calendar.getTimeInMillis();
		return today_00;
	}

	/**
	 * Sums steps, calories and distance over records with a positive step count, then drains the
	 * point queue into one path object. For example, steps 10, 0 and 5 give a step total of 15,
	 * and the middle record's calorie and distance are skipped too.
	 */
	private JSONArray getTraceData(List<SportItemMin> mSportRecord) {
		LogUtils.logDebug("mSportRecord:"+mSportRecord.size());
		int stepTotal = 0;
		double calorieTotal = 0;
		double disTotal = 0;
		long timeStart = 0;
		// sportTime is now minus the first record's timestamp, so it depends on the list order
		// returned by the database.
		long timeEnd = System.currentTimeMillis();
		
		JSONObject pathDataObject = new JSONObject();
		JSONArray pathDataDataArray = new JSONArray();
		JSONArray totalPathArray = new JSONArray();
		
		for (int i = 0; i < mSportRecord.size(); i++) {
			SportItemMin sportItemMin =mSportRecord.get(i);
			if (i == 0) {
				timeStart = sportItemMin.getTimeStamp();
			}
			// 总步数,总热量,总路程

			
			int step = sportItemMin.getStep();
			double calorie=sportItemMin.getCalorie();
			double dis=sportItemMin.getDistance();
			if(step>0){
				stepTotal += step;
				calorieTotal += calorie;
				disTotal+=dis;
			}
			
		}
		
		try {
			
			// The size is read once, so points added while looping stay in the queue for the next
			// sync.
			if(MainActivity.mPointQueue.size()!=0){
				
				int number = MainActivity.mPointQueue.size();
				LogUtils.logDebug("number:"+number);
				for (int j = 0; j < number; j++) {
					
					PointToServer  pointTransparant=	MainActivity.mPointQueue.poll();
					JSONObject coordinateJSObject = new JSONObject();
					coordinateJSObject.put("longitude",pointTransparant.getmLongitude());
					coordinateJSObject.put("latitude", pointTransparant.getmLatitude());
					pathDataDataArray.put(coordinateJSObject);
					
				}
			}

			// Every scalar is stored as a string, including the numeric totals.
			pathDataObject.put("index", "" + startTime);
			pathDataObject.put("time", "" + System.currentTimeMillis());
			pathDataObject.put("startTime", "" + timeStart);
			pathDataObject.put("endTime", "" + timeEnd);

			pathDataObject.put("sportTime", "" + (timeEnd - timeStart));
			pathDataObject.put("distance", "" + disTotal);
			pathDataObject.put("calorie", "" + calorieTotal);
			pathDataObject.put("step", "" + stepTotal);
			

			pathDataObject.put("coordinate", pathDataDataArray);
			
			
			totalPathArray.put(pathDataObject);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!MyApplication.STEP_ISALIVE){
				
		} else {
			
		}

		return totalPathArray;


	}
	
	/**
	 * Same path object as getTraceData but with zero totals, startTime as the path start and
	 * sportTime "0". As a side effect it sets isHasLocation for doTraceSync.
	 */
	private JSONArray getTraceNoStepData() {
		int stepTotal = 0;
		double calorieTotal = 0;
		double disTotal = 0;
		long timeStart = startTime;
		long timeEnd = System.currentTimeMillis();
		
		JSONObject pathDataObject = new JSONObject();
		JSONArray pathDataDataArray = new JSONArray();
		JSONArray totalPathArray = new JSONArray();
		
		try {
			
			if(MainActivity.mPointQueue.size()!=0){
				// Set before polling, so the flag is true even if a later JSON put throws.
				isHasLocation = true;
				int number = MainActivity.mPointQueue.size();
				LogUtils.logDebug("number:"+number);
				for (int j = 0; j < number; j++) {
					
					PointToServer  pointTransparant=	MainActivity.mPointQueue.poll();
					JSONObject coordinateJSObject = new JSONObject();
					coordinateJSObject.put("longitude",pointTransparant.getmLongitude());
					coordinateJSObject.put("latitude", pointTransparant.getmLatitude());
					pathDataDataArray.put(coordinateJSObject);
					
				}
			}else{
				isHasLocation = false;
			}

			pathDataObject.put("index", "" + startTime);
			pathDataObject.put("time", "" + System.currentTimeMillis());
			pathDataObject.put("startTime", "" + timeStart);
			pathDataObject.put("endTime", "" + timeEnd);

			pathDataObject.put("sportTime", "" + "0");
			pathDataObject.put("distance", "" + disTotal);
			pathDataObject.put("calorie", "" + calorieTotal);
			pathDataObject.put("step", "" + stepTotal);
			

			pathDataObject.put("coordinate", pathDataDataArray);
			
			
			totalPathArray.put(pathDataObject);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!MyApplication.STEP_ISALIVE){
				
		} else {
			
		}

		return totalPathArray;


	}
}
