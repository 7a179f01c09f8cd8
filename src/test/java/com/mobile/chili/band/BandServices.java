/*
 * Acts as Android for the band services: one live instance per class name, created through
 * Robolectric's service controller when first needed. setUp connects the four bindable services to
 * bindService before any test code runs. run drives app time forward in 100 ms steps, handing each
 * recorded startService intent to its instance and idling the main looper. It then waits for the
 * app's HTTP calls. tearDown destroys all instances, so the next test starts with none.
 */
package com.mobile.chili.band;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import com.mobile.chili.AppRunner;
import com.mobile.chili.ble.BackgroundService;
import com.mobile.chili.ble.LostDeviceSevice;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.ble.SyncService;
import com.mobile.chili.usb.UsbBackgroundSyncService;
import com.mobile.chili.usb.UsbSyncService;

/**
 * Plays Android's part for the band's services, which Robolectric only records: one instance of
 * each, created on first use, bound through bindService and given every startService intent.
 */
class BandServices {

	/**
	 * Keyed by class name; static, so tearDown must clear it or the next test would reuse
	 * destroyed services.
	 */
	private static final Map<String, Service> live = new HashMap<String, Service>();

	/** Registers the band services for bindService; call in @Before. */
	static void setUp() {
		live.clear();
		// Start requests recorded by an earlier test must not reach this test's services.
		shadowOf(AppRunner.app()).clearStartedServices();
		for (Class<? extends Service> c : new Class[] { SyncService.class, SyncBackground.class,
				UsbSyncService.class, UsbBackgroundSyncService.class }) {
			Service s = instance(c.getName());
			Intent bind = new Intent(AppRunner.app(), c);
			// Robolectric hands this binder to any bindService call with an equal intent, so the
			// app binds to the very instance that deliverStarts later feeds.
			shadowOf(AppRunner.app()).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(AppRunner.app(), c), s.onBind(bind));
		}
	}

	/** Destroys what runs; call in @After. */
	static void tearDown() {
		for (Service s : live.values()) {
			try {
				// One failing onDestroy must not keep the other services from being destroyed.
				s.onDestroy();
			} catch (Exception e) {
				// already gone
			}
		}
		live.clear();
	}

	@SuppressWarnings("unchecked")
	static <T extends Service> T instance(String name) {
		Service s = live.get(name);
		if (s == null) {
			try {
				// Runs the service's onCreate once; the instance is then reused for every later
				// start and bind.
				s = Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			live.put(name, s);
		}
		return (T) s;
	}

	/** Gives each recorded startService intent to its service. */
	static void deliverStarts() {
		Intent i;
		// Drains the recorded queue; intents without a component cannot be matched to a class and
		// are dropped.
		while ((i = shadowOf(AppRunner.app()).getNextStartedService()) != null) {
			if (i.getComponent() == null) {
				continue;
			}
			String name = i.getComponent().getClassName();
			if (name.equals(BackgroundService.class.getName()) || name.equals(UsbBackgroundSyncService.class.getName())
					|| name.equals(LostDeviceSevice.class.getName()) || live.containsKey(name)
					|| name.startsWith("com.mobile.chili.")) {
				// Each start reaches the single live instance, with start id 1 every time.
				instance(name).onStartCommand(i, 0, 1);
			}
		}
	}

	/** Lets millis of app time pass while its threads, handlers and services run (half of it in real time, as AppRunner.idle). */
	static void run(long millis) throws InterruptedException {
		// Each 100 ms step sleeps 50 ms of real time so the app's own threads can work, then idles
		// the main looper by 100 ms; run(3000) is 30 steps, about 1.5 seconds of real time.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(50);
			deliverStarts();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// After the loop, answers to HTTP calls still outstanding are awaited, and any starts
		// those answers caused are delivered.
		AppRunner.awaitHttpCalls();
		deliverStarts();
	}

	/** Lets app time pass until done holds, at most about maxMillis of real time (the app's threads wait on the server). */
	static void runUntil(java.util.function.BooleanSupplier done, long maxMillis) throws InterruptedException {
		// Checks done before each 100 ms step and stops at the real-time limit even if done never
		// holds, so the test's asserts report the failure.
		for (long end = System.currentTimeMillis() + maxMillis; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			run(100);
		}
	}

	/** Lets up to maxMillis pass until the app starts another screen. */
	static Intent nextStarted(long maxMillis) throws InterruptedException {
		for (long t = 0;; t += 100) {
			Intent next = shadowOf(AppRunner.app()).getNextStartedActivity();
			// The started screen is checked before time passes; with maxMillis 1000 there are up
			// to 11 runs of 100 ms before null comes back.
			if (next != null || t > maxMillis) {
				return next;
			}
			run(100);
		}
	}
}
