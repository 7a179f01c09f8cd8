/*
 * Keeps a static reference to the connected listener, set on connect and cleared on disconnect, so
 * static helpers can read the status bar from other classes. In real-time mode, each posted
 * notification of a chosen package is counted on a new thread and sent to the band as text through
 * SyncManager's incoming-call action. The browse-mode service uses getCurrentNotifications and
 * sendBrowseNotificationToQTX. In return, this class uses that service's checks for whether
 * sending is allowed, sleep time and sleep mode.
 */
package com.mobile.chili;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

/**
 * 通知监听服务：用户在系统设置里允许通知使用权后运行，保存当前通知栏的通知，
 * 供 NotificationBrowseModeService 统计并发送到 Q2 手环显示；实时模式下新通知马上发送。
 */
public class NotificationMonitorService extends NotificationListenerService {

	/**
	 * Only these six packages can be chosen; notifications of any other app are ignored.
	 */
	public static final String PACKAGE_CALL = "com.android.phone";
	public static final String PACKAGE_SMS = "com.android.mms";
	public static final String PACKAGE_WECHAT = "com.tencent.mm";
	public static final String PACKAGE_QQ = "com.tencent.mobileqq";
	public static final String PACKAGE_LINE = "jp.naver.line.android";
	public static final String PACKAGE_FACEBOOK = "com.facebook.katana";

	/**
	 * Null while the system has not bound the listener; getCurrentNotifications then returns an
	 * empty array.
	 */
	private static NotificationMonitorService sInstance;

	@Override
	public void onListenerConnected() {
		sInstance = this;
	}

	@Override
	public void onListenerDisconnected() {
		sInstance = null;
	}

	/**
	 * 实时模式（MessagePushNotifyWarningActivity 的模式 1）：所选应用来了新通知，马上把该应用当前的
	 * 通知数量发到手环；能否发送、睡眠时间、睡眠模式与浏览模式相同。
	 */
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		final SharedPreferencesSettings settings = new SharedPreferencesSettings(this);
		final String pck = sbn.getPackageName();
		// Cheap preference checks run on the calling thread, so unrelated notifications never
		// start a thread. The feature must be enabled, the mode must be 1 and the package must be
		// chosen.
		if (!settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_ENABLE, false)
				|| settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_MODE, 0) != 1
				|| !isChosenApp(settings, pck)) {
			return;
		}
		// 与浏览模式一样，数据库读取不在主线程
		new Thread() {
			@Override
			public void run() {
				Context context = NotificationMonitorService.this;
				if (!NotificationBrowseModeService.canSendNotificationMessage(context)
						|| NotificationBrowseModeService.isSleepTime(context)
						|| NotificationBrowseModeService.isSleepMode(context)) {
					return;
				}
				int count = 0;
				// Counts every notification of this package now in the bar, not only the new one,
				// so three of them send 3.
				for (StatusBarNotification notification : getCurrentNotifications()) {
					if (pck.equals(notification.getPackageName())) {
						count++;
					}
				}
				HashMap<String, Integer> counts = new HashMap<String, Integer>();
				counts.put(pck, count);
				sendBrowseNotificationToQTX(context, counts);
			}
		}.start();
	}

	/** 用户选了的应用，与浏览模式相同：QQ 只在中文环境下 */
	private static boolean isChosenApp(SharedPreferencesSettings settings, String pck) {
		// Each package maps to its own setting, defaulting to false. A package outside the six, or
		// PACKAGE_QQ outside a Chinese locale, gives false.
		if (PACKAGE_CALL.equals(pck)) {
			return settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_INCOMING_CALL_UNRECEIVE, false);
		} else if (PACKAGE_SMS.equals(pck)) {
			return settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_SMS, false);
		} else if (PACKAGE_WECHAT.equals(pck)) {
			return settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_WECHAT, false);
		} else if (PACKAGE_QQ.equals(pck) && Utils.isChinese()) {
			return settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_QQ, false);
		} else if (PACKAGE_LINE.equals(pck)) {
			return settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_LINE, false);
		} else if (PACKAGE_FACEBOOK.equals(pck)) {
			return settings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_MESSAGE_PUSH_NOTIFY_RECEIVE_FACEBOOK, false);
		}
		return false;
	}

	/** 当前通知栏中的通知，服务没有运行时为空数组 */
	public static StatusBarNotification[] getCurrentNotifications() {
		StatusBarNotification[] notifications = null;
		try {
			// Any exception from the system call also ends in the empty array.
			if (sInstance != null) {
				notifications = sInstance.getActiveNotifications();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notifications == null ? new StatusBarNotification[0] : notifications;
	}

	/**
	 * 把各应用的通知数量作为一条文字（如 "com.tencent.mm 2"）通过来电提醒命令 29 发到手环。
	 */
	public static void sendBrowseNotificationToQTX(Context context, HashMap<String, Integer> counts) {
		StringBuilder text = new StringBuilder();
		// Entries are joined with ", " in the HashMap's iteration order, which is unspecified:
		// counts a=2 and b=1 give "a 2, b 1" or "b 1, a 2".
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(entry.getKey()).append(' ').append(entry.getValue());
		}
		Intent intent = new Intent(SyncManager.ACTION_WRITE_INCOMING_CALL);
		Bundle bundle = new Bundle();
		// The command, arg1 0 and the text go to SyncManager unchanged; an empty map sends an
		// empty text.
		bundle.putInt("command", 29);
		bundle.putInt("arg1", 0);
		bundle.putString("arg2", text.toString());
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
}
