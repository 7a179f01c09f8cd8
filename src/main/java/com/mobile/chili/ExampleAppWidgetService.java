/*
 * Each time the service is started, it turns MyApplication.unReadMessage into a number and
 * broadcasts it with the widget update action; MainActivity starts it after changing the count.
 */
package com.mobile.chili;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 桌面小部件的服务：把未读消息数发给 ExampleAppWidgetProvider 显示。
 */
public class ExampleAppWidgetService extends Service {

	public static final String INTENT_KEY_NEWS_COUNT = "news_count";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int count = 0;
		// A null or non-numeric count throws here and leaves 0, so 0 is sent.
		try {
			count = Integer.parseInt(MyApplication.unReadMessage);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Intent update = new Intent("com.mobile.chili.widget.UPDATE_ALL");
		update.putExtra(INTENT_KEY_NEWS_COUNT, count);
		sendBroadcast(update);
		// Not restarted if killed, since each start has already delivered the count.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
