/*
 * Uploads locally stored JSON sport and sleep files to the server whenever a broadcast arrives and
 * the network is up. onReceive may start two background threads: one for band files, run under the
 * MyApplication.UPLOAD_SPORT_SLEEP_DATA lock and the MyApplication.isUploadSportSleepDate flag,
 * and one for phone-recorded files. Each thread reads every pending file listed by Util, parses
 * it, posts it through PYHHttpServerUtils, and marks handled files in the local sport/sleep state
 * table through the content resolver. It then broadcasts results to the UI. The static running
 * flags let onReceive skip a path whose previous run has not finished, and MyApplication.UserId is
 * filled from the database when empty.
 */
package com.mobile.chili;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.home.Util;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.SyncSportAndSleepToServerPost;
import com.mobile.chili.model.User;
import com.mobile.chili.steps.FullScreenActivity;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadSportSleepDataBroadcastReceiver extends BroadcastReceiver {

	public static String ACTION = UploadSportSleepDataBroadcastReceiver.class.getPackage() + ".UPLOAD_SPORT_SLEEP_DATA_BROADCAST_RECEIVER";
	
	/**
	 * Assigned on each onReceive before either thread starts; both threads use it for database,
	 * content resolver and broadcast calls.
	 */
	private Context mContext;
	
	/**
	 * True while the band-file thread is uploading; cleared after the loop or in any catch, so
	 * onReceive does not start that path again meanwhile.
	 */
	public static boolean uploadDataThreadRunning = false;
	public static boolean uoloadMobileThreadRuning = false;//移动设备其他数据上传
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.mContext = context;
		try {
			// Without network the broadcast does nothing. Each path starts only if its own flag is
			// clear, so both paths can run at the same time.
			if(Utils.getNetWorkStatus(mContext)){
				if(!uploadDataThreadRunning)
					upLoadToServer();
				if(!uoloadMobileThreadRuning)
					upLiteLoadToServer();
			}
		} catch (Exception e) {
			// Any exception here is only logged, so onReceive returns normally.
			e.printStackTrace();
		}

	}

	/**
	 * upload local chiliLog file to server. the chiliLog file is format for json

	 */
	private boolean upLoadToServer(){
		
		// Set on the caller's thread and reset only at the end of the worker thread, so a second
		// call returns false while a run is in progress.
		if(MyApplication.isUploadSportSleepDate){
			LogUtils.logDebug("&&&***MyApplication isUploadSportSleepDate");
			return false;
		}else{
			
			MyApplication.isUploadSportSleepDate = true;
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				boolean upLoadSuccess = false;
				try {
					// The user is read from the database only when the cached id is empty. A
					// failure is logged, and userID may then stay empty, which stops the loop at
					// its first parsed file.
					if(TextUtils.isEmpty(MyApplication.UserId)){
						
						User user = DatabaseUtils.getUser(mContext);
						MyApplication.UserId = user.getUid();
						MyApplication.Avatar=user.getAvatar();
						MyApplication.NickName =user.getNickname();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				String userID = MyApplication.UserId;
				ArrayList<String> uploadSuccess = new ArrayList<String>();
				ArrayList<String> failureFiles = new ArrayList<String>();
				// Runs that use the same lock object run one at a time.
				synchronized(MyApplication.UPLOAD_SPORT_SLEEP_DATA){
					try {
						uploadDataThreadRunning = true;
						File[] files = Util.lookForUnLoadData(mContext,userID, 0);
						for(int i=0; i< files.length; i++){
						
	    			    	boolean uploadResult = false;
	    			    	// The whole file is read into one string, each line followed by a
	    			    	// newline. It is both the JSON parsed below and the payload sent.
	    			    	StringBuffer sb = new StringBuffer();
	    			    	File file = files[i];
	    			    	if(file.exists()){
	    			    		LogUtils.logDebug("upload " + file.getAbsolutePath());
	    			    		FileInputStream fis = new FileInputStream(file);
	    						BufferedReader reader = new BufferedReader(
	    								new InputStreamReader(fis), 512);
	    						String line = null;
	    						while (((line = reader.readLine()) != null)) {
	    							sb.append(line);
	    							sb.append("\n");
	    						}
	    						if (reader != null)
	    						{
	    							// An IOException while reading leaves the loop and ends the
	    							// run through the catch below, so later files wait for the
	    							// next broadcast.
	    							reader.close();
	    						}
	    						if (fis != null)
	    						{
	    							fis.close();
	    						}
	    					
	    			    		String data = sb.toString();
	    			    		long timestamp =0;
	    			    		// If the text is not a JSON object, that file is skipped and the
	    			    		// loop goes on with the next file.
	    			    		JSONObject obj;
	    			    		try {
	    			    			obj = new JSONObject(data);
	    			    		} catch (JSONException e) {
	    			    			e.printStackTrace();
	    			    			continue;
	    			    		}
    			    			// timestamp stays 0 when the key is absent and is sent as a
    			    			// decimal string, so 1500 becomes "1500".
    			    			if(obj.has("timestamp"))
    			    				timestamp = obj.getLong("timestamp");
    			    			// Without a user id the upload cannot be tagged, so the loop
    			    			// breaks and the remaining files stay pending.
    			    			if(!TextUtils.isEmpty(userID)){
    			    				SyncSportAndSleepToServerPost syncData = new SyncSportAndSleepToServerPost();
	    			    		  	syncData.setData(data);
	    			    		  	syncData.setUid(userID);
	    			    		  	syncData.setDeviceType("1");
	    			    		  	syncData.setTimestamp(timestamp+"");
	    			    		    // This network call runs on this worker thread. A
	    			    		    // ConnectionException ends the loop for all remaining files.
	    			    		    BaseReturn baseReturn = PYHHttpServerUtils.getSyncSportAndSleepToServer(syncData);
	    			                // Status true, or false with code 0732, puts the file in
	    			                // uploadSuccess. False with code 0721 also marks the row as
	    			                // uploaded but records the file in failureFiles. A null reply
	    			                // or any other reply leaves the file pending for a later run.
	    			                if(baseReturn!=null&&"true".equals(baseReturn.getStatus())){
	    			                	uploadSuccess.add(file.getAbsolutePath());
	    			                    uploadResult = true;
	    			                }else if(baseReturn!=null&&"false".equals(baseReturn.getStatus())&&"0732".equals(baseReturn.getCode())){
	    			                	//该数据已经上传
	    			                    uploadResult = true;
	    			                    uploadSuccess.add(file.getAbsolutePath());
	    			                }else if(baseReturn!=null&&"false".equals(baseReturn.getStatus())&&"0721".equals(baseReturn.getCode())){
			    			    	    uploadResult =true;
			    			    	    failureFiles.add(file.getAbsolutePath());
										
									}
    			                // Becomes true once any single file is handled, even if others
    			                // fail.
    			                upLoadSuccess = upLoadSuccess ||uploadResult;
		    			    	if(uploadResult){
		    			    		ContentValues uploadCV = new ContentValues();
		    	    	            uploadCV.put("upload_state", 1);
		    	    	            uploadCV.put("date_upload", System.currentTimeMillis());
		    	    				// The matching row is found by user id and a relative path
		    	    				// userID/fileName, for example u1/a.json. It gets upload_state
		    	    				// 1 and the current time in milliseconds.
		    	    				mContext.getContentResolver().update(DataStore.LocalSportSleepStateTable.CONTENT_URI, uploadCV,
		    	    						"user_id = ? AND file_path = ? "  ,
		    	    						new String[]{userID,userID+"/"+file.getName()});
		    			    	}
    			    			}else{
    			    				break;
    			    			}
	    			    	}
						}
						
						if(upLoadSuccess){
							LogUtils.logDebug("手环数据"+ " upload success!");
							// refresh_ui carries the overall flag and the absolute paths of the
							// files the server accepted.
							Intent i = new Intent("refresh_ui");
					    	i.putExtra("result", upLoadSuccess);
					    	i.putExtra("file_name",uploadSuccess);
					    	mContext.sendBroadcast(i);
						}else{
							LogUtils.logDebug("upload fail!");
						}
						
						// Cleared while still inside the lock, before the exception broadcast is
						// sent.
						uploadDataThreadRunning = false;
						
						// A single broadcast for the whole run if any file got code 0721.
						if(failureFiles!=null&&failureFiles.size()>0){
							Intent i = new Intent(MainActivity.ACTION_SPORT_SLEEP_DATA_EXCEPTION);
							mContext.sendBroadcast(i);
						}
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					} catch (IOException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					} catch (ConnectionException e) {
						e.printStackTrace();
						uploadDataThreadRunning = false;
					}catch(Exception e){
						e.printStackTrace();
						uploadDataThreadRunning = false;
					}
				}
				
				// Every Exception is caught inside the block above, so this reset is reached after
				// a normal run or a failed one, and the next onReceive can start again.
				MyApplication.isUploadSportSleepDate =false;
			}
		}).start();
		return true;
	}
	//上传手机上的数据计步  运动 睡眠数据到服务器
	private boolean upLiteLoadToServer(){
	
		// Guarded only by its own flag, which the new thread sets when it starts. No MyApplication
		// lock or upload flag is used on this path.
		if(uoloadMobileThreadRuning){
			return false;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean upLoadSuccess = false;
				try {
					uoloadMobileThreadRuning = true;
					try {
						if(TextUtils.isEmpty(MyApplication.UserId)){
							User user = DatabaseUtils.getUser(mContext);
							MyApplication.UserId = user.getUid();
							MyApplication.Avatar=user.getAvatar();
							MyApplication.NickName =user.getNickname();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
					String userID = MyApplication.UserId;
					ArrayList<String> uploadSuccess = new ArrayList<String>();
					ArrayList<String> failureFiles = new ArrayList<>();
					// Phone-side files come from a separate Util lookup but are marked in the same
					// state table as band files.
					File[] files = 
					Util.lookLiteForUnLoadData(mContext,userID, 0);
					for(int i=0; i< files.length; i++){
						StringBuffer sb = new StringBuffer();
						boolean uploadResult =false;
						File file = files[i];
						if(file.exists()){
							LogUtils.logDebug("upload " + file.getAbsolutePath());
							FileInputStream fis = new FileInputStream(file);
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(fis), 512);
							String line = null;
							while (((line = reader.readLine()) != null)) {
								sb.append(line);
								sb.append("\n");
							}
							if (reader != null)
							{
								reader.close();
							}
							if (fis != null)
							{
								fis.close();
							}
							String data = sb.toString();
							long timestamp =0;
		    			    JSONObject obj;
		    			    try {
		    			    	obj = new JSONObject(data);
		    			    } catch (JSONException e) {
		    			    	e.printStackTrace();
		    			    	continue;
		    			    }
			    			if(obj.has("timestamp"))
			    				timestamp = obj.getLong("timestamp");
							SyncSportAndSleepToServerPost syncData = new SyncSportAndSleepToServerPost();
		    			  	syncData.setData(data);
		    			  	// Unlike the band path, an empty user id does not stop the loop; the
		    			  	// cached MyApplication.UserId is sent as it is.
		    			  	syncData.setUid(MyApplication.UserId);
		    			  	syncData.setDeviceType("1");
		    			  	syncData.setTimestamp(timestamp+"");
		    			    // Uses the lite endpoint. Reply status and codes are handled the same
		    			    // way as in upLoadToServer.
		    			    BaseReturn baseReturn = PYHHttpServerUtils.getLiteSyncSportAndSleepToServer(syncData);
		    			    if(baseReturn!=null&&"true".equals(baseReturn.getStatus())){
	    			                	uploadSuccess.add(file.getAbsolutePath());
	    			                    uploadResult = true;
	    			                }else if(baseReturn!=null&&"false".equals(baseReturn.getStatus())&&"0732".equals(baseReturn.getCode())){
	    			                	//该数据已经上传
	    			                    uploadResult = true;
	    			                    uploadSuccess.add(file.getAbsolutePath());
	    			                }else if(baseReturn!=null&&"false".equals(baseReturn.getStatus())&&"0721".equals(baseReturn.getCode())){
		    			    	    uploadResult =true;
		    			    	    failureFiles.add(file.getAbsolutePath());
									
								}
    			                upLoadSuccess = upLoadSuccess ||uploadResult;
		    			    	if(uploadResult){
		    			    		ContentValues uploadCV = new ContentValues();
		    	    	            uploadCV.put("upload_state", 1);
		    	    	            uploadCV.put("date_upload", System.currentTimeMillis());
		    	    				mContext.getContentResolver().update(DataStore.LocalSportSleepStateTable.CONTENT_URI, uploadCV,
		    	    						"user_id = ? AND file_path = ? "  ,
		    	    						new String[]{userID,userID+"/"+file.getName()});
		    			    	}
						}
					}
					// On success, ACITON_UPLOAD_SUCCESS is sent plus refresh_ui with an empty file
					// list. Otherwise, including when no files were listed or none were handled,
					// ACITON_UPLOAD_FAIL is sent.
					if(upLoadSuccess){
						LogUtils.logDebug("计步数据"+ " upload success!");
						Intent i = new Intent(FullScreenActivity.ACITON_UPLOAD_SUCCESS);
				    	mContext.sendBroadcast(i);
						Intent i1 = new Intent("refresh_ui");
				    	i1.putExtra("result", upLoadSuccess);
				    	i1.putExtra("file_name",new ArrayList<String>());
				    	mContext.sendBroadcast(i1);
					}else{
						LogUtils.logDebug("计步数据" + " upload fail!");
						Intent i = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
				    	mContext.sendBroadcast(i);
					}
					
					uoloadMobileThreadRuning = false;
					if(failureFiles!=null&&failureFiles.size()>0){
						Intent i = new Intent(MainActivity.ACTION_SPORT_SLEEP_DATA_EXCEPTION);
						mContext.sendBroadcast(i);
					}
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					uoloadMobileThreadRuning = false;
					// Each catch sends ACITON_UPLOAD_FAIL, even if earlier files in this run were
					// already marked as uploaded.
					Intent i = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
			    	mContext.sendBroadcast(i);
				} catch (IOException e) {
					e.printStackTrace();
					uoloadMobileThreadRuning = false;
					Intent i = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
			    	mContext.sendBroadcast(i);
				} catch (ConnectionException e) {
					e.printStackTrace();
					uoloadMobileThreadRuning = false;
					Intent i = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
			    	mContext.sendBroadcast(i);
				}catch(Exception e){
					e.printStackTrace();
					uoloadMobileThreadRuning = false;
					Intent i = new Intent(FullScreenActivity.ACITON_UPLOAD_FAIL);
			    	mContext.sendBroadcast(i);
				}
			}
		}).start();
		
		return true;
		
	}
	
	
}
