/*
 * Receives events from the Frontia push SDK. A successful bind sets region tags from the device
 * locale and starts a thread that registers the push user id and the account uid with the app
 * server, which sets MyApplication.isPushRegistered on success. Incoming messages are ignored for
 * visitors. Otherwise each message broadcasts an unread flag, updates the unread count when the
 * main screen is not running, and then either triggers a full sync or posts a notification that
 * opens the message list. Tag callbacks re-send any failed tags, and the list and unbind callbacks
 * only log through updateContent.
 */
package com.mobile.chili;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.RegisterPushMessagePost;
import com.mobile.chili.more.MoreActivityNew;
import com.mobile.chili.more.MessageListNewActivity;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {
	/**
	 * TAG
	 */
	public static final String TAG = "PushMsgReceiver";
	

	/**
	 * 调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
	 * 如果您需要用单播推送，需要把这里获取的channel id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId;
		Log.d(TAG, responseString);
		// Tagging and server registration happen only on a successful bind. Any other error code
		// is just logged.
		if (errorCode == 0) {
			ArrayList<String> add = new ArrayList<String>();
			ArrayList<String> del = new ArrayList<String>();
			String country = Locale.getDefault().getCountry();
			// 按地区设置推送标签
			if (country.equals(Locale.CHINA.getCountry())) {
				add.add("cn");
				del.add("tw");
			} else {
				add.add("tw");
				del.add("cn");
			}

			// Both calls are asynchronous, and their results come back through onSetTags and
			// onDelTags below.
			PushManager.setTags(context.getApplicationContext(), add);
			PushManager.delTags(context.getApplicationContext(), del);
			// 把新的userId注册到服务器
			new registerIdThread(userId, context).start();

		}
	}

	// 向服务器注册新的regId
	private class registerIdThread extends Thread {
		// 新的channelId
		String regId = "";

		/**
		 * The context comes from the broadcast and is only used to open the local account store.
		 */
		Context context;

		/**
		 * 初始化一个线程
		 * 
		 * @param regId
		 *            channelId
		 */
		public registerIdThread(String regId, Context context) {
			this.regId = regId;
			this.context = context;
		}

		/**
		 * Runs off the main thread because it does database and network work. Any exception is
		 * caught, which leaves isPushRegistered false.
		 */
		@Override
		public void run() {
			super.run();
			try {
				UserAccount userAccount = new UserAccount(context);
				userAccount.getAccount();
				// The account store is closed before the network call. After getAccount, only the
				// loaded mUid field is read.
				userAccount.close();

				LogUtils.logDebug("regId :" + regId);

				RegisterPushMessagePost registerPushMessagePost = new RegisterPushMessagePost();

				// The value stored here is the userId that onBind received from the push server.
				registerPushMessagePost.setRegId(regId);
				registerPushMessagePost.setUid(userAccount.mUid);
				registerPushMessagePost.setPhoneType("0");
				BaseReturn msgReturn = PYHHttpServerUtils.getRegisterPushMessage(registerPushMessagePost);

				LogUtils.logDebug("regId msgReturn.getStatus():" + msgReturn.getStatus());

				// Only a status of exactly "true" marks the device as registered. Any other status
				// leaves the flag unchanged.
				if ("true".equals(msgReturn.getStatus())) {
					MyApplication.isPushRegistered = true;
				}

			} catch (Exception e) {
			}

		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
		// 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中
		// 设置的键和值
		Log.d(TAG, messageString);
		// For a visitor, nothing else in this method runs: no broadcast, no unread count, no sync
		// and no notification.
		if (Utils.isVisitor(context)) {
			return;
		}
		// The custom content is parsed only when it is non-empty. Malformed JSON is just printed
		// and does not stop the steps below.
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			// Tells a running main screen that unread messages exist. If no receiver is
			// registered, the broadcast is simply dropped.
			Intent intent2 = new Intent(MoreActivityNew.UNREAD_MESSAGE_TO_MAINACTIVITY);
			intent2.putExtra("flag", "true");
			context.sendBroadcast(intent2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 主界面没有运行时没有人接收上面的广播：未读数在这里加一，并送到桌面小部件
		if (!MainActivity.isLaunch) {
			MainActivity.countUnread(context);
		}
		// 执行同步操作
		if ("[cmd=20150114]".equalsIgnoreCase(message)) {

			// A message equal to this command string, ignoring case, starts a full sync with
			// command 0 instead of showing a notification.
			Intent mIntent = new Intent(SyncManager.ACTION_SYNC_ALL);
			Bundle mBundle = new Bundle();
			mBundle.putInt("command", 0);
			mIntent.putExtras(mBundle);
			context.sendBroadcast(mIntent);
		} else {

			int icon = R.drawable.icon_notify;
			long when = System.currentTimeMillis();
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(icon, message, when);
			String title = context.getString(R.string.app_name);

			Intent notificationIntent = new Intent(context, MessageListNewActivity.class);
			// Reuses an existing MessageListNewActivity at the top of the task instead of stacking a new
			// one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The request code and flags are both 0 and the target is always the same intent, so
			// every notification shares one PendingIntent that opens the message list.
			PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			notification.setLatestEventInfo(context, title, message, intent);
			// The notification disappears when tapped. The defaults are set to sound only,
			// replacing any other default behavior.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			// Each notification gets its own id, so earlier ones are not replaced. The counter
			// wraps: a post with id 100 leaves the counter at 101, which resets it to 0. Ids
			// therefore cycle through 0 to 100, and the 102nd notification replaces the first.
			mNotificationManager.notify(MyApplication.notifyId++, notification);
			if (MyApplication.notifyId > 100) {
				MyApplication.notifyId = 0;
			}
		}

	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// A visitor sees the login prompt instead of the message list.
		if (Utils.isVisitor(context)) {// To prevent the visitor login
			Utils.showLoginDialogToVisitor(context);
		} else {
			Intent i = new Intent();

			i.setClass(context.getApplicationContext(), MessageListNewActivity.class);

			// This flag is needed because the activity is started from the application context,
			// which has no task of its own.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(i);

			// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
			if (!TextUtils.isEmpty(customContentString)) {
				JSONObject customJson = null;
				try {
					customJson = new JSONObject(customContentString);
					if (customJson.isNull("mykey")) {
						customJson.getString("mykey");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);

		// A nonzero code means every tag failed, so the failed list is sent again. The outcome
		// returns through this same callback.
		if (errorCode != 0) {
			PushManager.setTags(context.getApplicationContext(), failTags);
		}
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);

		// Same retry as onSetTags: a nonzero code re-sends the tags that failed to delete.
		if (errorCode != 0) {
			PushManager.delTags(context.getApplicationContext(), failTags);
		}
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		Log.d(TAG, responseString);

		// Only the formatted result string is passed on. The tag list itself is not stored.
		updateContent(context, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Log.d(TAG, responseString);

		updateContent(context, responseString);
	}

	/**
	 * 提示当前状态使用
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            添加显示内容
	 */
	private void updateContent(Context context, String content) {
		Log.d(TAG, "updateContent");

		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");

		// 这里可以启动一个app对应Activity
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// If no activity can be started, the exception is caught and the content is logged
			// instead.
			context.getApplicationContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.d(TAG, "updateContent no activity: " + content);
		}

	}

}
