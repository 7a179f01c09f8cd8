/*
 * Pairs and syncs a simulated BS01 scale; its radio is installed through the @Config shadow.
 * ScaleRig hosts the Bluetooth and database sync services. The bond screen scans, the scale
 * answers, and clicking the one found device binds it. SyncBackgroundCheng, hosted when bound,
 * then copies the scale's queued weighings to the phone and the server and opens the scale's page.
 * In the second part the same service, hosted when started, is triggered by the home screen's sync
 * button and picks up a new weighing.
 */
package com.mobile.chili.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import chili.devices.Bs01Scale;
import chili.devices.Measurement;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncBackgroundCheng;
import com.mobile.chili.bt.BtDevBondActivity;
import com.mobile.chili.bt.BtService;
import com.mobile.chili.database.SyncDev2DBService;
import com.mobile.chili.home.HomeActivity;
import com.mobile.chili.more.MyChengActivity;

/** Pair and sync a BS01 scale over classic Bluetooth, and sync it again from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Bs01Scale.Radio.class)
public class Bs01BondTest {

	private StubServer server;
	private ScaleRig rig;
	private Store.Account ann;
	private Bs01Scale scale;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		rig = new ScaleRig();
		rig.host(BtService.class, SyncDev2DBService.class);
		ann = ScaleRig.user(server.store, "ann");
		// The scale joins the simulated radio here and must leave it in tearDown.
		scale = new Bs01Scale("C0:11:22:33:44:77", "Chili BS01");
	}

	@After
	public void tearDown() {
		// The scale leaves before the server stops, so no simulated device outlives the test.
		scale.leave();
		server.stop();
	}

	private static Measurement kg(double kg, long time) {
		// Only the weight is derived: kg times 1000, so 80.2 becomes 80200, the value
		// ScaleRig.weights() reports.
		return new Measurement(time, (int) (kg * 1000), 244, 215, 520, 28, 80, 55, 30, 1500);
	}

	@Test
	public void bondsBindsAndCopiesMeasurements() throws Exception {
		long now = System.currentTimeMillis();
		// Two weighings for user slot 1, two minutes and one minute old, wait on the scale until a
		// sync reads them.
		scale.weigh(1, kg(80.2, now - 120000));
		scale.weigh(1, kg(80.0, now - 60000));
		Activity bond = AppRunner.launch(new Intent(AppRunner.app(), BtDevBondActivity.class)
				.putExtra("call_from", 3));
		rig.idle(200);
		// Answered after the screen has had time to start scanning, so discovery finds exactly one
		// device.
		scale.answerDiscovery();
		rig.idle(200);
		ListView list = (ListView) bond.findViewById(R.id.userList);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		rig.idle(100);
		// the scale is now the stored one; its sync service starts from that record
		rig.hostAtBind(SyncBackgroundCheng.class);
		Intent next = AppRunner.nextStarted(8000);
		assertEquals(MyChengActivity.class.getName(), next.getComponent().getClassName());
		// Nothing further starts within 1500 ms, so the scale's page opens only once.
		assertNull(AppRunner.nextStarted(1500)); // the scale's page opens once
		assertEquals(1, server.store.device.scaleOf(ann.uid, 100).userIndex);
		assertEquals("80200,80000", ScaleRig.weights());
		// A sync empties the scale's queue for slot 1.
		assertEquals(0, scale.count(1));
		// The extra second lets the upload reach the server, which then holds both weighings.
		rig.idle(1000);
		assertEquals(2, server.store.device.measurementsOf(ann.uid).size());

		// a later weighing comes in through the home screen's sync
		scale.weigh(1, kg(79.6, System.currentTimeMillis() - 30000));
		// This time the service is hosted when started, which is how the home screen's sync
		// reaches it.
		rig.hostAtStart(SyncBackgroundCheng.class);
		Activity home = AppRunner.launch(new Intent(AppRunner.app(), HomeActivity.class));
		home.findViewById(R.id.tvSync).performClick();
		rig.idle(3000);
		// The new weighing is appended after the two earlier ones, oldest first.
		assertEquals("80200,80000,79600", ScaleRig.weights());
		assertEquals(0, scale.count(1));
	}
}
