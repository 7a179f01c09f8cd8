/*
 * Uploads locally stored BI usage records to the server in one JSON batch and deletes them locally
 * once the server confirms. biUploadWork checks the network and then calls uploadBiDataToServer.
 * That method first purges records older than definedLifeTime, reads all remaining rows, saves the
 * last row's ID in lastestID and builds the payload on the calling thread. The HTTP call runs on a
 * new thread, and a "true" status posts a message to mHanlder on the main looper, which deletes
 * the uploaded rows through context_passed. The payload fields are static, so every instance
 * shares them.
 */
package com.mobile.chili.user;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.BiContact;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.UploadBIPost;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadBI {
	
	/**
	 * ID of the last row read for the batch now being uploaded. It is set before the upload thread
	 * starts, and the main-thread handler reads it when it deletes rows.
	 */
	private static int lastestID = 0;	
	public String uid;
	private static String deviceId;	
	private static String osVersion = "";
	private static String bleVersion = "";
	private static String executeTime = "";
	private static String appType = "0";
	private static String appVersion = "";
	/**
	 * deleteOvertimeData compares a record's age against this limit. A record exactly 864000
	 * seconds old is kept; only older ones are removed.
	 */
	private static Long definedLifeTime = 864000L; // lifetime of BI data in seconds, namely, 10 days  
	/**
	 * The whole batch serialized as one object, for example {"bidata":[{...},{...}]}. It is built
	 * on the caller's thread and read later by the upload thread.
	 */
	private static String biData = "";
	private static String pageId = "";
	
	/**
	 * Page codes are three-digit zero-padded strings, so the leading zeros are part of each value.
	 */
	public static final String NoPage = "000";
	public static final String MainPage = "001";
	public static final String PersonalInfoPage = "002";
	public static final String SpeedPage = "003";
	public static final String FriendPage = "004";
	public static final String SportInfoPage = "005";
	public static final String SleepInfoPage = "006";
	public static final String TrendPage = "007";
	public static final String MsgListPage = "008";
	public static final String AddFriendPage = "009";
	public static final String FriendDynamicPage = "010";
	public static final String SplashPage = "011";
	public static final String Page12 = "012";
	public static final String Page13 = "013";
	public static final String Page14 = "014";
	public static final String Page15 = "015";
	public static final String Page16 = "016";
	public static final String Page17 = "017";
	public static final String Page18 = "018";
	public static final String Page19 = "019";
	public static final String Page20 = "020";
	public static final String Page21 = "021";
	public static final String Page22 = "022";
	public static final String Page23 = "023";
	public static final String Page24 = "024";
	public static final String Page25 = "025";
	public static final String Page26 = "026";
	public static final String Page27 = "027";
	public static final String Page28 = "028";
	public static final String Page29 = "029";
	public static final String Page30 = "030";
	public static final String Page31 = "031";
	public static final String Page32 = "032";
	public static final String Page33 = "033";
	public static final String Page34 = "034";
	public static final String Page35 = "035";
	public static final String Page36 = "036";
	public static final String Page37 = "037";
	public static final String Page38 = "038";
	public static final String Page39 = "039";
	public static final String Page40 = "040";
	public static final String Page41 = "041";
	public static final String Page42 = "042";
	public static final String Page43 = "043";
	public static final String Page44 = "044";
	public static final String Page45 = "045";
	public static final String Page46 = "046";
	public static final String Page47 = "047";
	public static final String Page48 = "048";
	public static final String Page49 = "049";
	public static final String Page50 = "050";
	public static final String Page51 = "051";
	public static final String Page52 = "052";
	public static final String Page53 = "053";
	public static final String Page54 = "054";
	public static final String Page55 = "055";
	public static final String Page56 = "056";
	public static final String Page57 = "057";
	public static final String Page58 = "058";
	public static final String Page59 = "059";
	public static final String Page60 = "060";
	public static final String Page61 = "061";
	public static final String Page62 = "062";
	public static final String Page63 = "063";
	public static final String Page64 = "064";
	public static final String Page65 = "065";
	public static final String Page66 = "066";
	public static final String Page67 = "067";
	public static final String Page68 = "068";
	public static final String Page69 = "069";
	public static final String Page70 = "070";
	public static final String Page71 = "071";
	public static final String Page72 = "072";
	public static final String Page73 = "073";
	public static final String Page74 = "074";
	public static final String Page75 = "075";
	public static final String Page76 = "076";
	public static final String Page77 = "077";
	public static final String Page78 = "078";
	public static final String Page79 = "079";
	public static final String Page80 = "080";
	public static final String Page81 = "081";
	public static final String Page82 = "082";
	public static final String Page83 = "083";
	public static final String Page84 = "084";
	public static final String Page85 = "085";
	public static final String Page86 = "086";
	public static final String Page87 = "087";
	public static final String Page88 = "088";
	public static final String Page89 = "089";
	public static final String Page90 = "090";
	public static final String Page91 = "091";
	public static final String Page92 = "092";
	
	public static final String ActiveCount = "00";	//活跃度统计
	public static final String StartCount = "01";	//启动量统计
	public static final String VisitCount = "02";	//访问量统计
	
	/**
	 * Saved here because the main-thread handler receives only a message and needs a Context to
	 * open the BI table. Each upload call overwrites it.
	 */
	private Context context_passed;
	
	/**
	 * Here we prepare to upload   
	 */
	public void uploadBiDataToServer(Context context) {
		
		// Exceptions anywhere while building the batch are caught and printed, and in that case no
		// upload thread is started.
		try {
			context_passed = context;
			//先清除超时未上传的数据
			deleteOvertimeData(context);
			// Old records are purged before reading, so the batch never contains records older
			// than definedLifeTime.
			BiRecord dbBi = new BiRecord(context);		
			ArrayList<BiContact> bicontact = dbBi.getAllContacts();
			if (bicontact.isEmpty() || (bicontact == null)){
				return;
			} else {
				// The ID of the last row read is what the handler later passes to deleteRowsB4Id
				// after a successful upload.
				lastestID = bicontact.get(bicontact.size()-1).getID(); //获取最后一条BI记录的ID值
				JSONArray biJsArray = new JSONArray();
				for (int i = 0; i<bicontact.size();i++) {
					biJsArray.put(bicontact.get(i).getJSONObject());
				}
				// Each record's JSONObject goes into one array under the key "bidata", and that
				// array becomes the upload string.
				Map map = new HashMap();
				map.put("bidata", biJsArray);
				JSONObject jsonObjectJacky = new JSONObject(map);
				biData = jsonObjectJacky.toString();
				try {
					// If no user ID is cached, the app-wide user fields are filled from the
					// database. A failure here is only printed, and the uid then falls back to "0"
					// below.
					if(TextUtils.isEmpty(MyApplication.UserId)){
						User user = DatabaseUtils.getUser(context);
						MyApplication.UserId = user.getUid();
						MyApplication.Avatar = user.getAvatar();
						MyApplication.NickName = user.getNickname();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The OS and BLE version strings come from the stored Device row, and the handle
				// is closed right after reading.
				Device device = new Device(context);
				device.getDevice();
				osVersion = device.mVersion;
				bleVersion = device.mBleVersion; 
				device.close();
				uid = MyApplication.UserId;
				deviceId = getDeviceId(context);
				appVersion = Utils.getAPKVersionName(context);
		
				// An empty uid is sent as "0", so the request always carries a uid value.
				if (TextUtils.isEmpty(uid)) 
					uid = "0";
	
				// upload to server
				Thread uploadBIjson = new Thread(new Runnable() {
					@Override
					public void run() {
						try{
							UploadBIPost uploadBIPost = new UploadBIPost();
							uploadBIPost.setUid(uid);
							uploadBIPost.setDeviceID(deviceId);
							uploadBIPost.setOsVersion(osVersion);
							uploadBIPost.setBleVersion(bleVersion);
							uploadBIPost.setAppType(appType);
							uploadBIPost.setAppVersion(appVersion);
							// The batch JSON is carried in the request through setPageId.
							uploadBIPost.setPageId(biData);
							BaseReturn baseReturn = PYHHttpServerUtils.getUploadBI(uploadBIPost);
							
							// Only a non-null reply whose status is exactly "true" triggers
							// deletion. Otherwise the records stay for the next upload, until
							// deleteOvertimeData ages them out.
							if ((baseReturn != null) && ("true".equals(baseReturn.getStatus()))) {
								// upload success, and then delete the records in local BI database 
								mHanlder.obtainMessage(DELETE_UPLOADED_BI_DATA,lastestID).sendToTarget();  
								LogUtils.logDebug("***BI stack upload success***");
							} else {
								// Error code "0145" gets its own log line before the general error
								// log.
								if (baseReturn.getCode().equals("0145")) {
									LogUtils.logDebug("***BI upload error:0145!!");
								}
								LogUtils.logDebug("***BI upload  error!!");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				uploadBIjson.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

}
	private static final int DELETE_UPLOADED_BI_DATA = 0x0000;
	
	/**
	 * The handler is bound to the main looper, so the deletion runs on the main thread whichever
	 * thread posts the message.
	 */
	private Handler mHanlder = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_UPLOADED_BI_DATA: {
				BiRecord dbBi = new BiRecord(context_passed); 
				dbBi.deleteRowsB4Id(lastestID);
				
			}
			break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Returns the Wi-Fi MAC address without colons and in upper case, for example
	 * "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". If the address is null or any step throws, it
	 * falls back to Build.SERIAL.
	 */
	private String getDeviceId(Context context) {
		String macAddress = "";
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
			if (macAddress != null) {
				macAddress = macAddress.replace(":", "");
				macAddress = macAddress.toUpperCase();
				return macAddress;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
 		// This fallback also writes the static deviceId before returning it.
 		deviceId = Build.SERIAL;
		macAddress = deviceId;
		return macAddress;
	}
/**
 * 用于清除超时的，未上传的BI数据
 */	
	public void deleteOvertimeData(Context context){
		// Walks the table from its first row and deletes rows while they are older than
		// definedLifeTime, stopping at the first row that is not. Rows after that row are not
		// checked. Timestamps are in milliseconds: a record stored 11 days ago has age 950400 s >
		// 864000 and is deleted. A non-numeric timestamp throws and is caught, which ends the
		// purge.
		try {
			BiRecord dbBi = new BiRecord(context); 
		while (dbBi.biTableNotEmpty()){
			BiContact bicontact = dbBi.getFirstRow();
			String timeStamp = bicontact.getTimeStamp();
			Long lifeTime = (System.currentTimeMillis() - Long.valueOf(timeStamp))/1000;
				if (lifeTime <= definedLifeTime){
					return;
				} else {
					dbBi.deleteFirstRow();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
/**
 * 用于上传BI数据
 */
	public void biUploadWork(Context context) {
		// This entry point checks the network first; when offline it only logs, and the stored
		// records stay in place.
		try {
			if (Utils.getNetWorkStatus(context)){
				uploadBiDataToServer(context);
			}else{
				com.mobile.chili.utils.LogUtils.logDebug("BI","###BI data upload blocked due to the network status.###");
			}			
		} catch (Exception e){
			e.printStackTrace();
		}

	}

}
