package com.mobile.chili;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.mobile.chili.database.model.MessageItem;
import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.RegisterPushMessagePost;
import com.mobile.chili.more.MessageListNewActivity;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	public static final String EXTRA_MESSAGE = "message";
	public static final String RECEIVED_MESSAGE_ACIONT = "com.mobile.chili.RECEIVED_MESSAGE";

	public GCMIntentService() {
		// The sender id given to the GCM base service for registration.
		super("YOUR_GCM_SENDER_ID");
		LogUtils.logDebug("GCMIntentService");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		LogUtils.logDebug("onRegistered");
		LogUtils.logDebug("regId =" + registrationId);
		// The server call runs on its own thread, so this callback returns at once.
		registerToServer(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		
		LogUtils.logDebug("GCM Received message");
		// Requires a "message" extra; without one this line throws before anything is broadcast or
		// shown.
		String message = intent.getExtras().getString("message").toString();
		String mid = intent.getExtras().getString("mid");
		LogUtils.logDebug("mid=" + mid);
		LogUtils.logDebug("message=" + message);
		
		// A missing mid is stored as an empty string.
		if (null == mid) {
			mid = "";
		}

		MessageItem msgitem = new MessageItem();
		msgitem.mTitle = message;
		msgitem.mMid = mid;
		msgitem.mContent = message;
		// The in-app broadcast is sent whether or not an account is stored; only the notification
		// depends on getAccount().
		Intent intentrefresh = new Intent(RECEIVED_MESSAGE_ACIONT);
		intentrefresh.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intentrefresh);
		// 主界面没有运行时没有人接收上面的广播：未读数在这里加一，并送到桌面小部件
		if (!MainActivity.isLaunch) {
			MainActivity.countUnread(context);
		}

		UserAccount userAccount = new UserAccount(this);
		if (userAccount.getAccount()) {
			generateNotification(context, message);
		}

		userAccount.close();
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message) {
		
		int icon = R.drawable.icon_notify;
		long when = System.currentTimeMillis();
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification = new Notification(icon, message, when);
		
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, MessageListNewActivity.class);

		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with no flags means an existing matching PendingIntent is reused as it
		// is.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Play default notification sound
		notification.defaults = Notification.DEFAULT_SOUND;
		// Uses the fixed id 0, so each new message replaces the previous notification instead of
		// stacking.
		notificationManager.notify(0, notification);

	}
	
	private void registerToServer(String regId){
		new registerIdThread(regId).start();
	}

	private class registerIdThread extends Thread {
		String regId = "";

		public registerIdThread(String reg) {
			this.regId = reg;
		}

		@Override
		public void run() {
			super.run();
			try {
				// getAccount() fills mUid, which is still read after close().
				UserAccount userAccount = new UserAccount(GCMIntentService.this);
				userAccount.getAccount();
				userAccount.close();

				LogUtils.logDebug("regId :" + regId);
				
				RegisterPushMessagePost msgPost = new RegisterPushMessagePost();
				msgPost.setRegId(regId);
				msgPost.setUid(userAccount.mUid);
				msgPost.setPhoneType("0");
				BaseReturn msgReturn = PYHHttpServerUtils
						.getRegisterPushMessage(msgPost);

				LogUtils.logDebug("regId msgReturn.getStatus():"
						+ msgReturn.getStatus());

				"true".equals(msgReturn.getStatus());
			} catch (Exception e) {

			}
		}

	}
}
