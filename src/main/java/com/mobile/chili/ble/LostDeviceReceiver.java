/*
 * Posts a high-importance notification titled with the app name, warning that the band is not
 * nearby, each time the broadcast arrives. Because the id is fixed, each new alert replaces the
 * previous one instead of stacking.
 */
package com.mobile.chili.ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mobile.chili.R;

/**
 * 手环防丢提醒：LostDeviceSevice 扫描不到手环时发出 LOST_DEVICE_ACTION，这里在通知栏告诉用户手环不在身边。
 * 由 MyApplication 注册，应用进程在就能收到。
 */
public class LostDeviceReceiver extends BroadcastReceiver {

	private static final int NOTIFY_ID = 1000;
	private static final String CHANNEL_ID = "lost_device";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);
		String message = context.getString(R.string.device_lost_warning_tip);
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating the same channel id on every alert
		// reuses it rather than adding another.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Auto-cancel removes the alert when the user taps it.
		builder.setSmallIcon(R.drawable.icon_notify).setContentTitle(title).setContentText(message)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);
		// 同一条提醒，再次扫描不到时替换上一条
		manager.notify(NOTIFY_ID, builder.build());
	}
}
