package com.mobile.chili;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.mobile.chili.utils.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * Widget provider that keeps track of the widget ids, redraws the news count
 * and opens the app when the icon is clicked. A service is started when the
 * widget is enabled and stopped when it is disabled.
 * 
 *
 */
public class ExampleAppWidgetProvider extends AppWidgetProvider{	
	private static final int ICON_CLICK = 256;	
	public final Intent EXAMPLE_SERVICE_INTENT = new Intent(
			"com.mobile.chili.action.EXAMPLE_APP_WIDGET_SERVICE");
	/**
	 * Static and in memory only, so it holds just the ids seen since the process started. Elements
	 * are Integer, which updateAllAppWidgets casts back.
	 */
	private static Set idsSet = new HashSet();
	/**
	 * Static because the system creates a new provider instance for each broadcast, so an instance
	 * field would be lost.
	 */
	public static int newsCount = 0;	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// For widget UI update
		final int N = appWidgetIds.length;
		LogUtils.logDebug( "onUpdate(): appWidgetIds.length=" + N);
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			idsSet.add(Integer.valueOf(appWidgetId));
		}		
		// Redraws every tracked widget, not only the ids in this call.
		updateAllAppWidgets(context, AppWidgetManager.getInstance(context), idsSet);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// For widget UI update
		final int N = appWidgetIds.length;
		LogUtils.logDebug( "onDeleted(): appWidgetIds.length=" + N);
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			idsSet.remove(Integer.valueOf(appWidgetId));
		}
		super.onDeleted(context, appWidgetIds);
	}

	
	@Override
	public void onEnabled(Context context) {
		LogUtils.logDebug( "onEnabled");
		// Start service if not
		context.startService(EXAMPLE_SERVICE_INTENT.setPackage(context.getPackageName()));
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		LogUtils.logDebug( "onDisabled");
		// Stop service
		context.stopService(EXAMPLE_SERVICE_INTENT.setPackage(context.getPackageName()));
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtils.logDebug( "OnReceive:Action: " + action);
		if ("com.mobile.chili.widget.UPDATE_ALL"
				.equals(action)) {
			// Receive data from service, and send data to widget UI
			newsCount = intent.getIntExtra(ExampleAppWidgetService.INTENT_KEY_NEWS_COUNT, 0);
			updateAllAppWidgets(context, AppWidgetManager.getInstance(context), idsSet);
		} else if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
			Uri data = intent.getData();
			// Expects the data set by getPendingIntentClick: "custom:256" yields 256, and a
			// non-numeric part makes parseInt throw NumberFormatException.
			int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
			if (buttonId == ICON_CLICK) {
				LogUtils.logDebug( "Button clicked");
				Intent mainIntent = new Intent();
				mainIntent.setClass(context, SplashActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainIntent);
			}
		}
		// The base class dispatches the standard widget actions to onUpdate, onDeleted, onEnabled
		// and onDisabled.
		super.onReceive(context, intent);
	}

	@SuppressWarnings("unchecked")
	private void updateAllAppWidgets(Context context,
			AppWidgetManager appWidgetManager, Set set) {
		LogUtils.logDebug( "updateAllAppWidgets(): size=" + set.size());
		for (Iterator iterator = set.iterator(); iterator.hasNext();) {
			int appID = ((Integer) iterator.next()).intValue();
			// Get the layout for the App Widget and attach an on-click
			// listener to the button
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.example_appwidget);
			// Clamps the stored count itself: 150 is shown as "99" and stays 99 until the service
			// sends a new value.
			if (newsCount > 99){
				newsCount = 99;
			}
			views.setTextViewText(R.id.textview_news_count, 
					new StringBuilder(String.valueOf(newsCount)).toString());
			views.setOnClickPendingIntent(R.id.imageview_icon,
					getPendingIntentClick(context, ICON_CLICK));
			// Zero hides the badge rather than showing "0".
			if (newsCount == 0){
				views.setViewVisibility(R.id.textview_news_count, View.INVISIBLE);
			}else{
				views.setViewVisibility(R.id.textview_news_count, View.VISIBLE);
			}
			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appID, views);
		}
	}


	/**
	 * Builds the broadcast sent back to this provider when a widget button is
	 * clicked; the button id is carried in the data URI.
	 */
	private PendingIntent getPendingIntentClick(Context context, int buttonId) {
		Intent intent = new Intent();
		intent.setClass(context, ExampleAppWidgetProvider.class);
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		// Intent equality compares the data URI, so each button id gets its own PendingIntent even
		// though the request code is always 0; "custom:256" carries ICON_CLICK.
		intent.setData(Uri.parse("custom:"+ buttonId));
		// Note: PendingIntent.FLAG_UPDATE_CURRENT is not used
		PendingIntent pi = PendingIntent.getBroadcast(context, 0 /* no requestCode */, 
				intent, 0 /* no flags */);
		return pi;
	}
	
	
}
