/*
 * Checks the push paths end to end: registering a push id with the server when the main screen
 * starts, notifications and unread marks for incoming messages, a sync command that replaces the
 * notification, and the home-screen widget's unread count. Static flags and counts are reset in
 * setUp because the app keeps this state in static fields. The Baidu receiver is driven by
 * package-limited broadcasts, and the GCM service by calling its onHandleIntent through
 * reflection. Each time, the widget service that the app started is then run by hand, before its
 * count is read.
 */
package com.mobile.chili.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import chili.server.StubServer;
import chili.server.Store;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.mobile.chili.AppRunner;
import com.mobile.chili.ExampleAppWidgetProvider;
import com.mobile.chili.ExampleAppWidgetService;
import com.mobile.chili.GCMIntentService;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.SplashActivity;
import com.mobile.chili.more.MessageListNewActivity;
import com.mobile.chili.more.MoreActivityNew;
import com.mobile.chili.sync.SyncManager;

/** Push (Baidu and GCM stand-ins) and the home-screen widget with the unread count. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private StubServer server;
	private Store.Account me;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		me = Login.as(server.store, "ann");
		// These statics hold the unread count, the registration flag, the More tab's mark, the
		// widget count and whether the main screen is running. All of them start each test empty.
		MyApplication.unReadMessage = "0";
		MyApplication.isPushRegistered = false;
		MoreActivityNew.hasUnreadMessage = false;
		ExampleAppWidgetProvider.newsCount = 0;
		MainActivity.isLaunch = false;
	}

	@After
	public void tearDown() {
		// The test-install switches are turned off, so only tests that turn them on see the push
		// libraries as present.
		PushManager.setTestInstalled(false);
		GCMRegistrar.setTestInstalled(false);
		server.stop();
	}

	private static void baidu(Intent intent) throws InterruptedException {
		// Limiting the broadcast to the app's package delivers it only to the app's own receivers.
		// The idle gives the receiver time to run.
		AppRunner.app().sendBroadcast(intent.setPackage(AppRunner.app().getPackageName()));
		AppRunner.idle(300);
	}

	private static Intent message(String text) {
		return new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, text);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Runs the widget service the app started, as Android would. */
	private static void runStartedWidgetService() {
		// The service is only recorded as started. This builds and starts it, with flags 0 and
		// start id 1, so the widget gets updated.
		Intent started = shadowOf(AppRunner.app()).getNextStartedService();
		assertEquals(ExampleAppWidgetService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(ExampleAppWidgetService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void mainScreenStartBindsAndRegistersThePushIdWithTheServer() throws Exception {
		PushManager.setTestInstalled(true);
		AppRunner.launch(new Intent(AppRunner.app(), MainActivity.class));
		AppRunner.idle(3000);
		// A push id stored under the user's uid shows that the registration reached the server.
		assertNotNull(server.store.social.pushIds.get(me.uid));
		assertTrue(MyApplication.isPushRegistered);
	}

	@Test
	public void messageNotifiesMarksMoreTabAndCountsOnTheWidget() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AppRunner.app()));
		// At zero unread messages, the new widget hides its count.
		int id = widgets.createWidget(ExampleAppWidgetProvider.class, R.layout.example_appwidget);
		assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.textview_news_count).getVisibility());
		// Services recorded so far are cleared, so the next started service is the one this push
		// causes.
		shadowOf(AppRunner.app()).clearStartedServices();
		// The main screen is not running: the push itself counts for the widget.
		baidu(message("cat shared a run"));
		runStartedWidgetService();
		TextView count = (TextView) widgets.getViewFor(id).findViewById(R.id.textview_news_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("1", count.getText().toString());
		Activity main = AppRunner.launch(new Intent(AppRunner.app(), MainActivity.class));
		// The services started by launching the main screen are dropped, so the next widget run is
		// the one from the second push.
		shadowOf(AppRunner.app()).clearStartedServices();

		baidu(message("bob asks to be your friend"));
		// Index 1 is the notification from the second push, and index 0 belongs to the first.
		Notification n = shadowOf(notifications()).getAllNotifications().get(1);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MessageListNewActivity.class.getName(), open.getComponent().getClassName());
		runStartedWidgetService();
		count = (TextView) widgets.getViewFor(id).findViewById(R.id.textview_news_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		// The count goes from 1 to 2: one message before the main screen started and one after.
		assertEquals("2", count.getText().toString());

		main.findViewById(R.id.main_tab_more).performClick();
		// The More tab shows the mark when it opens, and opening the message centre clears it.
		Activity more = ((MainActivity) main).getLocalActivityManager().getActivity(MoreActivityNew.class.getName());
		assertEquals(View.VISIBLE, more.findViewById(R.id.unreadmessage).getVisibility());
		more.findViewById(R.id.tvMessage).performClick();
		// Opening the message centre from the More tab clears the mark at once.
		assertEquals(View.GONE, more.findViewById(R.id.unreadmessage).getVisibility());
		runStartedWidgetService();
		// With the unread messages cleared, the widget hides its count again.
		assertEquals(View.INVISIBLE, widgets.getViewFor(id).findViewById(R.id.textview_news_count).getVisibility());
		assertEquals(MessageListNewActivity.class.getName(), AppRunner.nextStarted(500).getComponent().getClassName());

		// Tapping the widget icon opens the app through SplashActivity.
		widgets.getViewFor(id).findViewById(R.id.imageview_icon).performClick();
		AppRunner.idle(200);
		assertEquals(SplashActivity.class.getName(), AppRunner.nextStarted(500).getComponent().getClassName());
	}

	@Test
	public void syncCommandStartsBandSyncInsteadOfNotifying() throws Exception {
		// A message of the form "[CMD=…]" makes no notification. It sends
		// SyncManager.ACTION_SYNC_ALL instead.
		baidu(message("[CMD=20150114]"));
		assertEquals(0, shadowOf(notifications()).size());
		Intent sync = null;
		// The loop keeps the last sync broadcast, if there is more than one.
		for (Intent i : shadowOf(AppRunner.app()).getBroadcastIntents()) {
			if (SyncManager.ACTION_SYNC_ALL.equals(i.getAction())) {
				sync = i;
			}
		}
		assertNotNull(sync);
		// The default of -1 makes a missing "command" extra fail, rather than pass as 0.
		assertEquals(0, sync.getExtras().getInt("command", -1));
	}

	@Test
	public void notificationClickOpensTheMessageCentre() throws Exception {
		baidu(new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, "Chili").putExtra(FrontiaPushMessageReceiver.EXTRA_DESCRIPTION, "hi"));
		assertEquals(MessageListNewActivity.class.getName(), AppRunner.nextStarted(500).getComponent().getClassName());
	}

	@Test
	public void gcmRegistersAtTheMainScreenStartAndNotifies() throws Exception {
		GCMRegistrar.setTestInstalled(true);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(AppRunner.app()));
		int id = widgets.createWidget(ExampleAppWidgetProvider.class, R.layout.example_appwidget);
		// The service is created but never started, so each intent below goes straight into
		// onHandleIntent.
		GCMIntentService gcm = Robolectric.buildService(GCMIntentService.class).create().get();
		// An IntentService hands each intent to onHandleIntent on its worker thread.
		Method handle = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		// onHandleIntent is protected in GCMBaseIntentService, so it can only be called through
		// reflection.
		handle.setAccessible(true);
		// The main screen is not running: the message itself counts for the widget, as a Baidu one.
		shadowOf(AppRunner.app()).clearStartedServices();
		handle.invoke(gcm, new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("message", "new run"));
		runStartedWidgetService();
		assertEquals("1", ((TextView) widgets.getViewFor(id).findViewById(R.id.textview_news_count)).getText().toString());

		Activity main = AppRunner.launch(new Intent(AppRunner.app(), MainActivity.class));
		Intent registration;
		// Starting the main screen also starts other services. This loop skips them until it
		// reaches the one addressed to GCMIntentService.
		do {
			registration = shadowOf(AppRunner.app()).getNextStartedService();
		} while (!GCMIntentService.class.getName().equals(registration.getComponent().getClassName()));
		// The started intent is handed to the service as the registration. The id it carries has
		// to reach the server for Ann.
		handle.invoke(gcm, registration);
		AppRunner.idle(3000);
		assertEquals(registration.getStringExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID), server.store.social.pushIds.get(me.uid));
		// With broadcasts and services cleared, the next message's broadcast is at index 0 and its
		// widget service is the next one started.
		shadowOf(AppRunner.app()).clearBroadcastIntents();
		shadowOf(AppRunner.app()).clearStartedServices();
		handle.invoke(gcm, new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("message", "new feed"));
		AppRunner.idle(3000);
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(MessageListNewActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// While the main screen runs, the message text is broadcast in
		// GCMIntentService.EXTRA_MESSAGE.
		assertEquals("new feed", shadowOf(AppRunner.app()).getBroadcastIntents().get(0).getStringExtra(GCMIntentService.EXTRA_MESSAGE));
		// The main screen counts it: the widget and the More tab's mark.
		runStartedWidgetService();
		// The count reaches 2: one message before the main screen started and this one.
		assertEquals("2", ((TextView) widgets.getViewFor(id).findViewById(R.id.textview_news_count)).getText().toString());
		main.findViewById(R.id.main_tab_more).performClick();
		Activity more = ((MainActivity) main).getLocalActivityManager().getActivity(MoreActivityNew.class.getName());
		assertEquals(View.VISIBLE, more.findViewById(R.id.unreadmessage).getVisibility());
	}
}
