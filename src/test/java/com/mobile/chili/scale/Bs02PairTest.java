/*
 * Pairs a simulated BS02 scale and syncs it, with ScaleRig hosting both BS02 services. pairScreen
 * opens the pair screen in a given mode, lets it scan, has the scale advertise, then gives it
 * eleven seconds of app time. Mode 0 puts Ann into a free user slot, as the first test shows. Mode
 * 3 switches the scale to public mode, which takes one weighing from anyone, turns itself off and
 * leads on to the health page. A scale whose six slots are taken is refused.
 */
package com.mobile.chili.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chili.devices.Bs02Scale;
import chili.devices.Measurement;
import chili.server.DeviceData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MainActivity;
import com.mobile.chili.R;
import com.mobile.chili.ble.bs02.DevicePairActivitybs02;
import com.mobile.chili.ble.bs02.SyncBackgroundbs02;
import com.mobile.chili.ble.bs02.SyncServicebs02;
import com.mobile.chili.home.bs01_HomeActivity;

/** Pair a BS02 scale (user slot or public mode), then sync its measurements. */
@RunWith(RobolectricTestRunner.class)
public class Bs02PairTest {

	private StubServer server;
	private ScaleRig rig;
	private Store.Account ann;
	private Bs02Scale scale;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		rig = new ScaleRig();
		rig.host(SyncServicebs02.class, SyncBackgroundbs02.class);
		ann = ScaleRig.user(server.store, "ann");
		scale = new Bs02Scale("C0:11:22:33:44:66", "XQ0000000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Measurement kg(double kg, long time) {
		return new Measurement(time, (int) (kg * 1000), 244, 215, 520, 28, 80, 55, 30, 1500);
	}

	private Activity pairScreen(int type) throws Exception {
		Activity pair = AppRunner.launch(new Intent(AppRunner.app(), DevicePairActivitybs02.class)
				.putExtra("type", type));
		// The screen needs to be scanning before the scale advertises.
		rig.idle(500);
		scale.advertise(-50);
		// Long enough for scanning and pairing to finish before the caller asserts.
		rig.idle(11000);
		return pair;
	}

	@Test
	public void pairsIntoFreeSlotThenSyncs() throws Exception {
		long now = System.currentTimeMillis();
		Activity pair = pairScreen(0);
		// the scale now knows the user of slot 1; the user steps on it
		assertTrue(scale.users.containsKey(1));
		scale.weigh(1, kg(70.5, now - 60000));
		// Gives the sync time to read the weighing, store it and show the success title.
		rig.idle(9000);
		assertEquals(pair.getString(R.string.device_bind_success_title_bs02),
				((TextView) pair.findViewById(R.id.device_pair_title)).getText().toString());
		assertEquals(1, server.store.device.scaleOf(ann.uid, 101).userIndex);
		assertEquals("70500", ScaleRig.weights());
		// A count of 0 shows the scale's queue for slot 1 was emptied by the sync.
		assertEquals(0, scale.count(1));

		// a later weighing comes in with the sync that "continue" asks for
		scale.weigh(1, kg(70.1, now));
		// Continue opens MainActivity; launching it starts the sync that picks up the 70.1
		// weighing.
		pair.findViewById(R.id.btn_continue).performClick();
		Intent main = AppRunner.nextStarted(1000);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		AppRunner.launch(main);
		rig.idle(3000);
		// The new weighing is appended after the first, oldest first.
		assertEquals("70500,70100", ScaleRig.weights());
		// and they are on the server
		assertEquals(2, server.store.device.measurementsOf(ann.uid).size());
	}

	@Test
	public void publicModeTakesAnyoneThenOpensHealthInfo() throws Exception {
		pairScreen(3);
		assertTrue(scale.publicMode);
		// Slot 0 is not a user slot; in public mode the scale still sends the weighing.
		scale.weigh(0, kg(64.2, System.currentTimeMillis()));
		// Up to ten seconds for the weighing to be read and MainActivity started, after which
		// public mode is off again.
		Intent main = AppRunner.nextStarted(10000);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertFalse(scale.publicMode);
		assertEquals("64200", ScaleRig.weights());
		AppRunner.launch(main);
		// In this flow MainActivity goes on at once to the health page.
		Intent health = AppRunner.nextStarted(1000);
		assertEquals(bs01_HomeActivity.class.getName(), health.getComponent().getClassName());
		Activity shown = AppRunner.launch(health);
		rig.idle(1500);
		// The stored 64200 is shown in kilograms with one decimal.
		assertEquals("64.2", ((TextView) shown.findViewById(R.id.tvWeight)).getText().toString());
	}

	@Test
	public void fullScaleIsRefused() throws Exception {
		// Fills slots 1 to 6 with other accounts on this scale's serial, so no slot is free when
		// pairing starts.
		for (int slot = 1; slot <= 6; slot++) {
			DeviceData.ScaleSlot s = new DeviceData.ScaleSlot();
			s.uid = server.store.newAccount().uid;
			s.serial = scale.serial;
			s.type = 101;
			s.userIndex = slot;
			server.store.device.scaleSlots.add(s);
		}
		Activity pair = pairScreen(0);
		assertEquals(pair.getString(R.string.full_user_summary),
				((TextView) pair.findViewById(R.id.device_pair_subtitle)).getText().toString());
		// The refused scale learns no user, and the server keeps no record for Ann.
		assertTrue(scale.users.isEmpty());
		assertEquals(null, server.store.device.scaleOf(ann.uid, 0));
	}
}
