/*
 * Prepares the app for the scale tests and runs its services by hand, since Robolectric neither
 * creates services nor delivers start commands on its own. The constructor sets the base address
 * and Bluetooth LE state and clears MyApplication's connection flags; user then records a
 * logged-in account on both the server and the phone. host, hostAtBind and hostAtStart register
 * service instances in services, keyed by class name, so that bindService returns their binder.
 * idle advances the main looper and hands each start the app issued to the registered instance;
 * weights reads back what the app stored locally.
 */
package com.mobile.chili.scale;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

/**
 * What the scale tests share: a phone with Bluetooth on, the app's services run as Android runs
 * them (bound ones get their binder, started ones their start command), and a logged-in user.
 */
class ScaleRig {

	/**
	 * Live service instances by class name; idle looks each started intent up here.
	 */
	private final Map<String, Service> services = new HashMap<String, Service>();
	/**
	 * Classes whose next start replaces the instance; an entry is removed when used, so only the
	 * first start after hostAtStart creates a new one.
	 */
	private final Map<String, Class<? extends Service>> atStart = new HashMap<String, Class<? extends Service>>();

	/** Made after the server stand-in started: the app looks its address up as at start-up. */
	ScaleRig() throws Exception {
		Utils.initBaseUrl();
		// Here the client's first connection of a run, when an app thread made it after the
		// scans, was refused although the server stand-in was listening (a plain socket reached
		// it); the cause is not known. One call up front, as the app makes at its start, avoids it.
		PYHHttpServerUtils.getServerTime();
		shadowOf(AppRunner.app().getPackageManager()).setSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		MyApplication.runningCommand = -1;
		MyApplication.syncing = false;
		MyApplication.connected = false;
		MyApplication.deviceFound = false;
	}

	/** The service class runs as one instance that binds and starts reach. */
	@SafeVarargs
	final void host(Class<? extends Service>... classes) {
		for (Class<? extends Service> cls : classes) {
			// create() runs onCreate before onBind here, unlike hostAtBind.
			Service s = Robolectric.buildService(cls).create().get();
			Intent intent = new Intent(AppRunner.app(), cls);
			IBinder binder = s.onBind(intent);
			// Registers the binder so that bindService for this intent connects to this instance.
			shadowOf(AppRunner.app()).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(AppRunner.app(), cls), binder);
			services.put(cls.getName(), s);
		}
	}

	/**
	 * As host, for a service created when the app first binds it (its onBind needs no onCreate):
	 * binds that are due while it is created reach it.
	 */
	void hostAtBind(Class<? extends Service> cls) {
		ServiceController<? extends Service> controller = Robolectric.buildService(cls);
		// get() gives the instance without onCreate; its binder is registered first, so binds
		// issued while onCreate runs already find it.
		Service s = controller.get();
		Intent intent = new Intent(AppRunner.app(), cls);
		shadowOf(AppRunner.app()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(AppRunner.app(), cls), s.onBind(intent));
		services.put(cls.getName(), s);
		controller.create();
	}

	/**
	 * As hostAtBind, for a service that the app's next start of it creates: the one before, its
	 * job and clients gone, is destroyed then, as Android does.
	 */
	void hostAtStart(Class<? extends Service> cls) {
		atStart.put(cls.getName(), cls);
	}

	/** Lets app time pass; services the app starts get their start command. */
	void idle(long millis) throws InterruptedException {
		// Each round sleeps 20 ms of real time for app threads, then advances the looper by 100
		// ms; idle(1500) gives 15 rounds, 1.5 s of looper time and about 0.3 s of real time. Any
		// positive millis gives at least one round, zero gives none.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent started;
			while ((started = shadowOf(AppRunner.app()).getNextStartedService()) != null) {
				// Removed before hosting, so a second start in the same drain reaches the new
				// instance instead of replacing it again.
				Class<? extends Service> created = atStart.remove(started.getComponent().getClassName());
				if (created != null) {
					Service old = services.get(created.getName());
					if (old != null) {
						old.onDestroy();
					}
					hostAtBind(created);
				}
				// Starts of classes never hosted are dropped.
				Service s = services.get(started.getComponent().getClassName());
				if (s != null) {
					// Every start gets flags 0 and start id 1.
					s.onStartCommand(started, 0, 1);
				}
			}
		}
	}

	/** A logged-in user, known to the server and stored on the phone. */
	static Store.Account user(Store store, String nickname) {
		// The account is created on the server; the rows inserted below make the phone treat it as
		// logged in.
		Store.Account a = store.newAccount();
		a.email = nickname + "@example.org";
		a.nickname = nickname;
		a.password = "secret1";
		a.firstLogin = false;
		a.profile.put("height", "170");
		a.profile.put("weight", "70");
		a.profile.put("gender", "1");
		a.profile.put("birthday", "1990-01-01");
		ContentValues user = new ContentValues();
		user.put("uid", a.uid);
		user.put("account", a.email);
		user.put("password", a.password);
		user.put("type", MyApplication.NormalRegister);
		AppRunner.app().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, user);
		ContentValues info = new ContentValues();
		info.put("uid", a.uid);
		info.put("name", nickname);
		info.put("gender", "1");
		info.put("height", "170");
		info.put("weight", "700");
		info.put("birthday", "1990-01-01");
		AppRunner.app().getContentResolver().insert(DataStore.UserInfoTable.CONTENT_URI, info);
		// These are static fields, so they stay set for later tests in the same process unless
		// overwritten.
		MyApplication.UserId = a.uid;
		MyApplication.NickName = nickname;
		return a;
	}

	/** The weights (g) of measure_data, oldest first. */
	static String weights() {
		Cursor c = AppRunner.app().getContentResolver().query(DataStore.MeasureDataTab.CONTENT_URI,
				new String[] { "Weight" }, null, null, "time_stamp asc");
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			// A comma goes before every value but the first, for example "71000,72000"; an empty
			// table gives an empty string.
			sb.append(sb.length() == 0 ? "" : ",").append(c.getInt(0));
		}
		c.close();
		return sb.toString();
	}
}
