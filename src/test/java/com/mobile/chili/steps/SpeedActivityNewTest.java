/*
 * Runs SpeedActivityNew with StepService, feeding accelerometer events to count steps, advancing
 * the run clock and checking what the server receives once the run is uploaded. setUp resets
 * static flags of MyApplication, StepDetector and UploadSportSleepDataBroadcastReceiver, which
 * would otherwise carry over between tests, stores a user row, and registers the service's binder
 * before the screen exists. Each test begins with startRun, which presses start and then creates
 * the service and delivers its start command by hand. walk and pass move sensor time and looper
 * time; until polls in real time while the app's upload work runs, and uploadedToday, uploadEnded
 * and storedFiles read the outcome from the server, the screen and the local table.
 */
package com.mobile.chili.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import chili.server.DeviceData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.UploadSportSleepDataBroadcastReceiver;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.utils.Utils;

/** Count steps and run with the phone, then upload the run. */
@RunWith(RobolectricTestRunner.class)
public class SpeedActivityNewTest {

	private StubServer server;
	private Store.Account me;
	/**
	 * Built in setUp but created only in startRun; serviceRunning records whether onDestroy is
	 * still owed.
	 */
	private ServiceController<StepService> service;
	private SensorManager sensors;
	private boolean serviceRunning;
	/**
	 * Sensor timestamps in nanoseconds; walk raises it so each event is later than the one before.
	 */
	private long sensorTime = 1000000000L;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		Utils.initBaseUrl();
		me = server.store.newAccount();
		MyApplication.UserId = me.uid;
		MyApplication.STEP_ISALIVE = false;
		StepDetector.isStart = false;
		UploadSportSleepDataBroadcastReceiver.uoloadMobileThreadRuning = false;
		ContentValues user = new ContentValues();
		user.put(DataStore.UserTable.USER_ID, me.uid);
		AppRunner.app().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, user);
		// the phone has an accelerometer
		sensors = (SensorManager) AppRunner.app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Android creates the service the screen starts and binds to it
		service = Robolectric.buildService(StepService.class);
		// Unbinding then does not call the screen's onServiceDisconnected.
		shadowOf(AppRunner.app()).setUnbindServiceCallsOnServiceDisconnected(false);
		// The binder comes from the not-yet-created instance, so it is in place before the screen
		// binds.
		shadowOf(AppRunner.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppRunner.app(), StepService.class), service.get().onBind(null));
	}

	@After
	public void tearDown() {
		if (serviceRunning) {
			// Only when the test has not destroyed the service itself, so onDestroy runs once.
			service.destroy();
		}
		server.stop();
	}

	private Activity startRun() throws Exception {
		Activity screen = Robolectric.buildActivity(SpeedActivityNew.class).setup().get();
		screen.findViewById(R.id.tvStart).performClick();
		Intent started = shadowOf(AppRunner.app()).getNextStartedService();
		assertEquals(StepService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the start, so onCreate and onStartCommand (flags 0, start id 1)
		// are run here.
		service.create().startCommand(0, 1);
		serviceRunning = true;
		AppRunner.idle(200);
		return screen;
	}

	/** Steps of a walk: the acceleration dips below gravity and rises above it, twice a second. */
	private void walk(int steps) throws Exception {
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < steps; i++) {
			// Each step is three samples 160 ms apart, one below gravity then two above, so a step
			// takes 480 ms and walk(30) moves sensorTime on by 14.4 s.
			for (float g : new float[] { 7.5f, 12.5f, 11.8f }) {
				sensorTime += 160000000L;
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(accelerometer).setValues(new float[] { 0.4f, 0.3f, g })
						.setTimestamp(sensorTime).build());
			}
		}
		AppRunner.idle(200);
	}

	/** Lets run time pass; the run clock ticks every second. */
	private void pass(int seconds) throws Exception {
		// Moves the main looper's clock by the given seconds; the real sleep and the idle give the
		// screen's updates time to land.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Thread.sleep(1300);
		AppRunner.idle(200);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Integer uploadedToday() {
		return server.store.stepsOf(me.uid).get(DeviceData.dayKey(System.currentTimeMillis()));
	}

	/** Lets the app's threads work until done says so, 20 s at most. */
	private static void until(Callable<Boolean> done) throws Exception {
		// Stops after 20 s of real time without failing; the assertions that follow then report
		// the timeout.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < end) {
			AppRunner.idle(100);
		}
	}

	private static Callable<Boolean> uploadEnded(final Activity screen) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The upload bar is hidden once the upload ends, so this is the condition that
				// work is done.
				return screen.findViewById(R.id.uploadBar).getVisibility() != View.VISIBLE;
			}
		};
	}

	private int storedFiles() {
		// Counts every row of this user, whatever its upload_state.
		Cursor c = AppRunner.app().getContentResolver().query(
				DataStore.LocalSportSleepStateTable.CONTENT_URI, new String[] { "upload_state" },
				"user_id = ?", new String[] { me.uid }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void countsTheStepsOfARunAndUploadsItWhenEnded() throws Exception {
		Activity screen = startRun();
		walk(30);
		// The shown count is the number of steps followed by a unit character.
		assertEquals("30\u6b65", text(screen, R.id.tvSport));
		pass(61);
		// 61 s of looper time shows as 00:01:01; the prefix check lets a later tick pass, and the
		// message gives the shown text.
		assertTrue(text(screen, R.id.chronometer), text(screen, R.id.chronometer).startsWith("00:01:0"));
		walk(12);
		assertEquals("42\u6b65", text(screen, R.id.tvSport));

		screen.findViewById(R.id.tvEnd).performClick();
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		end.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRunner.idle(100);
		// Ending the run stops the service; Robolectric only records the stop, so the test
		// destroys it itself.
		assertEquals(StepService.class.getName(),
				shadowOf(AppRunner.app()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		serviceRunning = false;
		until(uploadEnded(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.uploadBar).getVisibility());
		// 30 + 12 steps reach the server as today's count.
		assertEquals(Integer.valueOf(42), uploadedToday());
		assertFalse(MyApplication.STEP_ISALIVE);
	}

	@Test
	public void pausedStepsAndTimeDoNotCountAndAShortRunIsNotUploaded() throws Exception {
		Activity screen = startRun();
		walk(10);
		screen.findViewById(R.id.tvPause).performClick();
		// While paused the button shows guide_btn_next_text; the next 10 steps and 90 s are not
		// counted.
		assertEquals(AppRunner.app().getString(R.string.guide_btn_next_text), text(screen, R.id.tvPause));
		walk(10);
		pass(90);
		assertEquals("10\u6b65", text(screen, R.id.tvSport));
		screen.findViewById(R.id.tvSync).performClick();
		// The counted run time is still under a minute, so sync is refused with run_one_min.
		assertEquals(AppRunner.app().getString(R.string.run_one_min), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.tvPause).performClick();
		walk(5);
		pass(20);
		assertEquals("15\u6b65", text(screen, R.id.tvSport));
		// Only the 20 s after resuming count, so the clock reads 00:00:2x.
		assertTrue(text(screen, R.id.chronometer), text(screen, R.id.chronometer).startsWith("00:00:2"));
		AppRunner.idle(500);
		// A refused sync and an unended run send nothing for today.
		assertNull(uploadedToday());
	}

	@Test
	public void aRunStoredOfflineIsUploadedWhenTheNetworkComesBack() throws Exception {
		Activity screen = startRun();
		walk(20);
		pass(61);
		ConnectivityManager cm = (ConnectivityManager) AppRunner.app().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.findViewById(R.id.tvSync).performClick();
		assertEquals(AppRunner.app().getString(R.string.no_network_to_upload_syncdata),
				ShadowToast.getTextOfLatestToast());
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return storedFiles() > 0;
			}
		});
		AppRunner.idle(1000);
		// The extra second of idling then exactly one row shows the run is stored once, not once
		// per retry.
		assertEquals(1, storedFiles());
		assertNull(uploadedToday());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.uploadBar).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Receivers learn the network is back only from this broadcast; restoring the network info
		// alone triggers nothing.
		AppRunner.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		until(uploadEnded(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.uploadBar).getVisibility());
		assertEquals(Integer.valueOf(20), uploadedToday());
	}
}
