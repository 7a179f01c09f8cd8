package com.mobile.chili;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.mobile.chili.sync.SyncManager;

/**
 * 通知监听服务：用户在系统设置里允许通知使用权后运行，保存当前通知栏的通知，
 * 供 NotificationBrowseModeService 统计并发送到 Q2 手环显示。
 */
public class NotificationMonitorService extends NotificationListenerService {

	public static final String PACKAGE_CALL = "com.android.phone";
	public static final String PACKAGE_SMS = "com.android.mms";
	public static final String PACKAGE_WECHAT = "com.tencent.mm";
	public static final String PACKAGE_QQ = "com.tencent.mobileqq";
	public static final String PACKAGE_LINE = "jp.naver.line.android";
	public static final String PACKAGE_FACEBOOK = "com.facebook.katana";

	private static NotificationMonitorService sInstance;

	@Override
	public void onListenerConnected() {
		sInstance = this;
	}

	@Override
	public void onListenerDisconnected() {
		sInstance = null;
	}

	/** 当前通知栏中的通知，服务没有运行时为空数组 */
	public static StatusBarNotification[] getCurrentNotifications() {
		StatusBarNotification[] notifications = null;
		try {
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
		for (Map.Entry<String, Integer> entry : counts.entrySet()) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(entry.getKey()).append(' ').append(entry.getValue());
		}
		Intent intent = new Intent(SyncManager.ACTION_WRITE_INCOMING_CALL);
		Bundle bundle = new Bundle();
		bundle.putInt("command", 29);
		bundle.putInt("arg1", 0);
		bundle.putString("arg2", text.toString());
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
}
