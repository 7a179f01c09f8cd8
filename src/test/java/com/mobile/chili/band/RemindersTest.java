/*
 * Drives each reminder screen reached from the warning screen. It checks the effect on a fake
 * paired band, the fake server, the notification manager or the alarm manager. The helpers share
 * the common steps: pickTime answers a time picker, setReminder sets the call or message reminder,
 * ring broadcasts a ringing phone state, switchOnLostBandWarning confirms the lost band
 * explanation and collects lost-device broadcasts, and notificationListener prepares a connected
 * listener. Each test then advertises the band and runs BandServices, so queued commands reach the
 * band before its fields are checked.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.GridView;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import chili.devices.BleBand;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MainActivity;
import com.mobile.chili.NotificationMonitorService;
import com.mobile.chili.R;
import com.mobile.chili.ble.DeviceLostDetails;
import com.mobile.chili.ble.LostDeviceSevice;
import com.mobile.chili.database.model.AlarmItem;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.database.model.DeviceAlarm;
import com.mobile.chili.more.IncomingCallWarning;
import com.mobile.chili.more.PreferenceSettingsActivity;
import com.mobile.chili.more.WarningInfoActivity;
import com.mobile.chili.more.q2.IncomingMsgWarning;
import com.mobile.chili.more.q2.LostPhoneWarning;

/** Reminders set on the warning screens: incoming call rings the band, a band out of reach is reported lost,
 * a lost phone is watched for, notifications are counted on the band, the idle alarm, find my band. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends BandTest {

	/**
	 * Clicks the given view to open a picker, sets hour and minute on the latest dialog and
	 * confirms it, so the screen receives the time as if picked by hand.
	 */
	private static void pickTime(Activity screen, int view, int hour, int minute) {
		screen.findViewById(view).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Warning screen → incoming call (or message): the reminder on all day long, or off. */
	private static void setReminder(int row, Class<?> screen, boolean on) throws Exception {
		// The row's click must start the given screen. Its class name is checked, and the same
		// intent is then launched.
		Activity warnings = AppRunner.launch(new Intent(AppRunner.app(), WarningInfoActivity.class));
		warnings.findViewById(row).performClick();
		Intent next = BandServices.nextStarted(1000);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		Activity call = AppRunner.launch(next);
		((CheckBox) call.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(on);
		// 0:00 to 23:59 covers the whole day, so the window contains whatever time the test runs
		// at.
		pickTime(call, R.id.warning_start_time, 0, 0);
		pickTime(call, R.id.warning_end_time, 23, 59);
		// Leaving by Back is what saves the settings here; no save button is pressed.
		call.findViewById(R.id.alarm_back_button).performClick();
	}

	private static void ring(BleBand b) throws InterruptedException {
		// A ringing phone-state broadcast carrying the number 5550100. The band is advertised
		// afterwards so the call alert can be delivered in the 2000 that follow.
		Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		ringing.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100");
		AppRunner.app().sendBroadcast(ringing);
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);
	}

	@Test
	public void incomingCallRingsTheBandWithTheNumber() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		setReminder(R.id.incoming_call_warning, IncomingCallWarning.class, true);
		ring(b);

		assertTrue(b.band.ringing);
		// The caller's number arrives on the band as its ASCII bytes.
		assertArrayEquals("5550100".getBytes("US-ASCII"), b.band.callerName);
	}

	@Test
	public void reminderSwitchedOffLeavesTheBandQuiet() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		setReminder(R.id.incoming_call_warning, IncomingCallWarning.class, false);
		ring(b);

		assertFalse(b.band.ringing);
		// With the reminder off, the band must receive no command at all, not only stay silent.
		assertTrue(b.band.received.isEmpty());
	}

	/** Warning screen → incoming message: an SMS shows its sender on the band, as a call does. */
	@Test
	public void incomingMessageShowsTheSenderOnTheBand() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		setReminder(R.id.incoming_msg_warning, IncomingMsgWarning.class, true);
		// an SMS-DELIVER PDU: no centre, from 5550100, a time stamp, text "hi"
		String hex = "00" + "04" + "0781" + "550501F0" + "0000" + "62211551300000" + "02E834";
		// Two hex digits make one byte, so the array is half the string's length, and each pair is
		// parsed in base 16.
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// The PDU goes in the "pdus" extra as an Object array with format "3gpp", the shape an SMS
		// received broadcast carries.
		sms.putExtra("pdus", new Object[] { pdu });
		sms.putExtra("format", "3gpp");
		AppRunner.app().sendBroadcast(sms);
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);

		assertTrue(b.band.ringing);
		// The sender is shown the same way a caller is, as its ASCII digits.
		assertArrayEquals("5550100".getBytes("US-ASCII"), b.band.callerName);
	}

	/** Warning screen → lost band: switched on after the explanation is confirmed. */
	private List<String> switchOnLostBandWarning() throws Exception {
		final List<String> lost = new ArrayList<String>();
		// The receiver is registered before the warning is switched on, so no lost-device
		// broadcast is missed; each broadcast adds its action to the returned list.
		AppRunner.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				lost.add(intent.getAction());
			}
		}, new IntentFilter(LostDeviceSevice.LOST_DEVICE_ACTION));
		Activity warnings = AppRunner.launch(new Intent(AppRunner.app(), WarningInfoActivity.class));
		warnings.findViewById(R.id.device_lost_warning).performClick();
		Activity screen = AppRunner.launch(BandServices.nextStarted(1000));
		((CheckBox) screen.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(true);
		// Ticking the box must start DeviceLostDetails. Feeding RESULT_OK back to the screen as
		// that activity's result is how the explanation counts as confirmed.
		Intent details = BandServices.nextStarted(1000);
		assertEquals(DeviceLostDetails.class.getName(), details.getComponent().getClassName());
		shadowOf(screen).receiveResult(details, Activity.RESULT_OK, new Intent());
		return lost;
	}

	/** Two minutes of app time, the app's threads running between its 5-second steps (the band is looked for every two minutes). */
	private static void twoMinutesPass() throws InterruptedException {
		// 24 steps of 5 seconds on the main looper make 120 seconds. A 100 run of BandServices
		// after each step lets the app's threads act on every tick.
		for (int i = 0; i < 24; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
			BandServices.run(100);
		}
	}

	@Test
	public void bandIsReportedLostOnceOutOfReach() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		List<String> lost = switchOnLostBandWarning();
		BandFixture.advertiseWhenScanning(b);
		// The band is in reach and advertised, so it is found and no lost broadcast is sent.
		BandServices.run(11000);
		assertTrue(lost.isEmpty());

		// the main screen starts the watch again (and syncs the band): still one check every two minutes
		AppRunner.launch(new Intent(AppRunner.app(), MainActivity.class));
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(11000);
		assertTrue(lost.isEmpty());

		// the band goes out of reach: no check while it syncs by cable, the next one after BLE is chosen again warns once
		Activity prefs = AppRunner.launch(new Intent(AppRunner.app(), PreferenceSettingsActivity.class));
		// While cable sync is chosen, two minutes pass with the band out of reach and still no
		// warning is sent.
		prefs.findViewById(R.id.sync_by_usb).performClick();
		b.inReach = false;
		twoMinutesPass();
		assertTrue(lost.isEmpty());
		prefs.findViewById(R.id.sync_by_ble).performClick();
		twoMinutesPass();
		BandServices.run(11000);

		// Exactly one broadcast arrives although the band stays out of reach, and the server's
		// lostDevice entry under the account's uid plus "/0" is "1".
		assertEquals(1, lost.size());
		assertEquals("1", server.store.device.lostDevice.get(fx.account.uid + "/0"));
	}

	/** The text of the notification showing, or null. */
	private static String shownNotification() {
		NotificationManager nm = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Only the first notification's text is read, as a string; an empty list gives null.
		return shown.isEmpty() ? null : String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** Lost band warning on: the user is told the band is out of reach, and after a new start of the app it is watched again. */
	@Test
	public void lostBandIsShownAndWatchedAgainWhenTheAppStarts() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		b.inReach = false;
		switchOnLostBandWarning();
		// The band is out of reach from the start, so within 11000 the lost warning notification
		// must appear.
		BandServices.run(11000);
		String tip = AppRunner.app().getString(R.string.device_lost_warning_tip);
		assertEquals(tip, shownNotification());

		// the user clears the warning; the app's process ends with its services, the switch stays on
		((NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// tearDown ends the services, so a notification that shows again after the main screen is
		// relaunched must come from the switch that stayed on.
		BandServices.tearDown();
		AppRunner.launch(new Intent(AppRunner.app(), MainActivity.class));
		BandServices.run(11000);

		assertEquals(tip, shownNotification());
	}

	/** Warning screen → lost phone: switched on, the band starts watching for the phone. */
	@Test
	public void lostPhoneWarningMakesTheBandWatchThePhone() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		Activity warnings = AppRunner.launch(new Intent(AppRunner.app(), WarningInfoActivity.class));
		warnings.findViewById(R.id.lost_phone_warning).performClick();
		Activity screen = AppRunner.launch(BandServices.nextStarted(1000));
		// Gives the screen 1000 to load before its box is ticked.
		BandServices.run(1000);
		((CheckBox) screen.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(true);
		screen.findViewById(R.id.alarm_back_button).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);

		assertTrue(b.band.checkingPhone);
	}

	@Test
	public void lostPhoneSwitchKeptOnTheServerIsWhatTurningOffStops() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		b.band.checkingPhone = true;
		// The server holds the switch on under the account's uid plus "/1", and the band is
		// already watching. The screen must show the box ticked from the server before it is
		// turned off.
		server.store.device.lostPhone.put(fx.account.uid + "/1", true);
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), LostPhoneWarning.class));
		final CheckBox on = (CheckBox) screen.findViewById(R.id.alarm_on_off_checkBox1);
		// runUntil waits up to 5000 for the screen's load to tick the box.
		BandServices.runUntil(() -> on.isChecked(), 5000);
		assertTrue(on.isChecked());
		on.setChecked(false);
		screen.findViewById(R.id.alarm_back_button).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);

		// Turning off a switch that came only from the server must reach the band and stop its
		// watch.
		assertFalse(b.band.checkingPhone);
	}

	/** The notification listener the user allowed, with no hour marked as sleep time. */
	private static NotificationMonitorService notificationListener() {
		// An alarm item with id 17 and type 5 is written switched off; the values are used as they
		// stand.
		AlarmItem sleepWindows = new AlarmItem();
		sleepWindows.mAid = 17;
		sleepWindows.mType = 5;
		DeviceAlarm alarms = new DeviceAlarm(AppRunner.app());
		alarms.setAlarm(sleepWindows); // switched off: no hour is sleep time
		alarms.close();
		// Listing the service in enabled_notification_listeners makes it an allowed listener
		// before it is created and connected.
		Settings.Secure.putString(AppRunner.app().getContentResolver(), "enabled_notification_listeners",
				new ComponentName(AppRunner.app(), NotificationMonitorService.class).flattenToString());
		NotificationMonitorService listener = Robolectric.buildService(NotificationMonitorService.class).create().get();
		listener.onListenerConnected();
		return listener;
	}

	/** Warning screen → message push in real time: a new notification of a chosen app goes to the band at once. */
	@Test
	public void realTimeModeSendsANewNotificationToTheBand() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		NotificationMonitorService listener = notificationListener();
		Activity warnings = AppRunner.launch(new Intent(AppRunner.app(), WarningInfoActivity.class));
		warnings.findViewById(R.id.textview_message_push_notify).performClick();
		Activity push = AppRunner.launch(BandServices.nextStarted(1000));
		((CheckBox) push.findViewById(R.id.checkbox_message_push_receive_notify)).setChecked(true);
		((CheckBox) push.findViewById(R.id.checkbox_real_time_mode)).setChecked(true);
		BandServices.run(300);
		GridView apps = (GridView) push.findViewById(R.id.gridview_real_time);
		// Position 2 of the grid is taken as the Wechat entry, the package the notification below
		// is posted from.
		apps.getAdapter().getView(2, null, apps).performClick(); // Wechat
		push.findViewById(R.id.alarm_back_button).performClick();
		BandServices.run(300);
		// The notification is first added to the listener's active list, then found again by its
		// key, so onNotificationPosted gets the StatusBarNotification the listener itself holds.
		String key = shadowOf(listener).addActiveNotification(NotificationMonitorService.PACKAGE_WECHAT, 1, new Notification());
		for (StatusBarNotification posted : listener.getActiveNotifications()) {
			if (posted.getKey().equals(key)) {
				listener.onNotificationPosted(posted);
			}
		}
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);

		// The band receives the package name and the count 1, as UTF-8 bytes.
		assertArrayEquals((NotificationMonitorService.PACKAGE_WECHAT + " 1").getBytes("UTF-8"), b.band.callerName);
	}

	/** Warning screen → message push in browse mode: the band is sent the count of each chosen app's notifications. */
	@Test
	public void browseModeSendsNotificationCountsToTheBand() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		NotificationMonitorService listener = notificationListener();
		// Two Wechat notifications and one from LINE. Only Wechat is chosen below, so the LINE one
		// must not be counted.
		shadowOf(listener).addActiveNotification(NotificationMonitorService.PACKAGE_WECHAT, 1, new Notification());
		shadowOf(listener).addActiveNotification(NotificationMonitorService.PACKAGE_WECHAT, 2, new Notification());
		shadowOf(listener).addActiveNotification(NotificationMonitorService.PACKAGE_LINE, 3, new Notification());

		Activity warnings = AppRunner.launch(new Intent(AppRunner.app(), WarningInfoActivity.class));
		warnings.findViewById(R.id.textview_message_push_notify).performClick();
		Activity push = AppRunner.launch(BandServices.nextStarted(1000));
		((CheckBox) push.findViewById(R.id.checkbox_message_push_receive_notify)).setChecked(true);
		((CheckBox) push.findViewById(R.id.checkbox_browse_mode)).setChecked(true);
		BandServices.run(300);
		GridView apps = (GridView) push.findViewById(R.id.gridview_browse);
		apps.getAdapter().getView(2, null, apps).performClick(); // Wechat
		push.findViewById(R.id.alarm_back_button).performClick();
		BandServices.run(300);
		AlarmManager am = (AlarmManager) AppRunner.app().getSystemService(Context.ALARM_SERVICE);
		// Firing the next scheduled alarm's PendingIntent makes the browse-mode send happen now
		// instead of at the alarm's time.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);

		// The package name followed by the count 2, as UTF-8 bytes, matching the two Wechat
		// notifications.
		assertArrayEquals((NotificationMonitorService.PACKAGE_WECHAT + " 2").getBytes("UTF-8"), b.band.callerName);
	}

	/** Warning screen → idle alarm: switched on for the working day, written to the band. */
	@Test
	public void idleAlarmIsWrittenToTheBand() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		Activity warnings = AppRunner.launch(new Intent(AppRunner.app(), WarningInfoActivity.class));
		warnings.findViewById(R.id.active_warning).performClick();
		Activity idle = AppRunner.launch(BandServices.nextStarted(1000));
		((CheckBox) idle.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(true);
		pickTime(idle, R.id.warning_start_time, 9, 0);
		pickTime(idle, R.id.warning_end_time, 17, 30);
		idle.findViewById(R.id.alarm_back_button).performClick();
		BandFixture.advertiseWhenScanning(b);
		// Only the first seven values of alarm slot 5 are compared afterwards, so any later fields
		// the band keeps don't matter.
		BandServices.run(3000);

		// idle alarm (type 2, id 5), on, from 9:00 to 17:30
		assertArrayEquals(new int[] { 2, 5, 1, 9, 0, 17, 30 }, java.util.Arrays.copyOf(b.band.alarms.get(5), 7));
	}

	/** A Q2 band whose version is not read yet: the warning screen opens, without the find my band row. */
	@Test
	public void warningScreenOpensForAQ2BandOfUnknownVersion() throws Exception {
		fx.paired("Q20000000007");
		Device device = new Device(AppRunner.app());
		device.getDevice();
		// A null version leaves the band's version unknown when the screen opens.
		device.mVersion = null;
		device.setDevice();
		device.close();
		Activity warnings = AppRunner.launch(new Intent(AppRunner.app(), WarningInfoActivity.class));

		assertEquals(View.VISIBLE, warnings.findViewById(R.id.lost_phone_warning).getVisibility());
		// The lost phone row shows for a Q2 band, but the find my band row stays hidden while the
		// version is unknown.
		assertEquals(View.GONE, warnings.findViewById(R.id.textview_message_find_blance).getVisibility());
	}

	/** Warning screen → find my band: the band is told to ring. */
	@Test
	public void findMyBandMakesItVibrate() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		Device device = new Device(AppRunner.app());
		device.getDevice();
		// A known version is stored before the screen opens, unlike the test above, where a null
		// version hides this row.
		device.mVersion = "1.1000";
		device.setDevice();
		device.close();
		Activity warnings = AppRunner.launch(new Intent(AppRunner.app(), WarningInfoActivity.class));
		warnings.findViewById(R.id.textview_message_find_blance).performClick();
		Activity find = AppRunner.launch(BandServices.nextStarted(1000));
		((CheckBox) find.findViewById(R.id.alarm_on_off_checkBox1)).setChecked(true);
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		// Ticking the box must send exactly one vibrate command to the band and show the success
		// dialog.
		assertEquals(1, b.band.vibrations);
		assertTrue(BandFixture.showsDialog(find.getString(R.string.find_my_blance_send_command_success)));
	}
}
