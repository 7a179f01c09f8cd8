/*
 * Tests the scale management screens for a BS02 shared by Ann in slot 1 and Bob in slot 2. Set-up
 * writes both slots to the server store and to the simulated scale, and writes Ann's scale into
 * the phone's device record 1, which MyChengActivity reads. Each test clicks a menu item, confirms
 * the dialog that opens and idles. It then checks the scale's user map, the server's slots and the
 * phone's stored record. A factory reset clears all three; removing a user drops only Bob;
 * unbinding drops only Ann.
 */
package com.mobile.chili.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import chili.devices.Bs02Scale;
import chili.server.DeviceData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.ble.bs02.SyncServicebs02;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.more.MyChengActivity;
import com.mobile.chili.more.ViewBondedUserInfoActivity;

/** Manage scales: unbind, bound users, remove a user, factory reset (BS02 1028/1033). */
@RunWith(RobolectricTestRunner.class)
public class ScaleManageTest {

	private StubServer server;
	private ScaleRig rig;
	private Store.Account ann;
	private Store.Account bob;
	private Bs02Scale scale;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		rig = new ScaleRig();
		rig.host(SyncServicebs02.class);
		ann = ScaleRig.user(server.store, "ann");
		// Bob exists only on the server and the scale; the phone is Ann's.
		bob = server.store.newAccount();
		bob.nickname = "bob";
		scale = new Bs02Scale("C0:11:22:33:44:88", "XQ0000000002");
		// a BS02 that ann (slot 1) and bob (slot 2) share; this phone is ann's
		onScale(ann, 1);
		onScale(bob, 2);
		// Record 1 is read, filled with this scale's serial, MAC address, slot 1 and type, then
		// written back and closed, so the screen finds a bound scale.
		Device d = new Device(AppRunner.app(), 1);
		d.getDevice();
		d.setDevId(scale.serial);
		d.setBTMacAddress(scale.address);
		d.setmUserIndex(1);
		d.setmDeviceType(101);
		d.setDevice();
		d.close();
	}

	private void onScale(Store.Account a, int slot) {
		DeviceData.ScaleSlot s = new DeviceData.ScaleSlot();
		s.uid = a.uid;
		s.serial = scale.serial;
		s.btmac = scale.address;
		s.type = 101;
		s.userIndex = slot;
		server.store.device.scaleSlots.add(s);
		// Each slot also needs an entry in the scale's own user map, because the tests check that
		// map after each action.
		scale.users.put(slot, new int[] { 170, 30, 1 });
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Serial and MAC are joined, so a cleared record reads as "".
	 */
	private static String storedScale() {
		Device d = new Device(AppRunner.app(), 1);
		d.getDevice();
		d.close();
		return d.getDevId() + d.getBTMacAddress();
	}

	/**
	 * Presses the positive button of the latest dialog, so it must follow the click that opened
	 * that dialog.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
	}

	@Test
	public void factoryResetEmptiesScaleAndBindings() throws Exception {
		Activity cheng = AppRunner.launch(new Intent(AppRunner.app(), MyChengActivity.class));
		rig.idle(200);
		cheng.findViewById(R.id.tvReset).performClick();
		confirm();
		// Gives the reset time to reach both the scale and the server.
		rig.idle(3000);
		assertTrue(scale.users.isEmpty());
		assertNull(server.store.device.scaleOf(ann.uid, 0));
		assertNull(server.store.device.scaleOf(bob.uid, 0));
		assertEquals("", storedScale());
		// After a reset the screen closes itself.
		assertTrue(cheng.isFinishing());
	}

	@Test
	public void boundUsersListedAndAnotherRemoved() throws Exception {
		Activity cheng = AppRunner.launch(new Intent(AppRunner.app(), MyChengActivity.class));
		rig.idle(200);
		cheng.findViewById(R.id.tvChengUser).performClick();
		Intent next = AppRunner.nextStarted(500);
		assertEquals(ViewBondedUserInfoActivity.class.getName(), next.getComponent().getClassName());
		Activity users = AppRunner.launch(next);
		rig.idle(1000);
		ListView list = (ListView) users.findViewById(R.id.bonded_user_list);
		assertEquals(2, list.getAdapter().getCount());
		// ann's own row is not hers to remove; bob's is
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Ann's own row, position 0, opens nothing: the latest dialog stays the one captured
		// before the long press.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		// Bob's row, position 1, opens the removal confirmation.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirm();
		rig.idle(3000);
		assertEquals(AppRunner.app().getString(R.string.remove_user_success_tip),
				ShadowToast.getTextOfLatestToast());
		assertFalse(scale.users.containsKey(2));
		assertTrue(scale.users.containsKey(1));
		assertNull(server.store.device.scaleOf(bob.uid, 0));
		assertEquals(1, server.store.device.scaleOf(ann.uid, 0).userIndex);
		// After the removal the list reloads with Ann's row alone.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void unbindLeavesTheScale() throws Exception {
		Activity cheng = AppRunner.launch(new Intent(AppRunner.app(), MyChengActivity.class));
		rig.idle(200);
		// Unbinding removes only Ann: Bob keeps slot 2 on the server, while the phone's record is
		// cleared.
		cheng.findViewById(R.id.tvBindCheng).performClick();
		confirm();
		rig.idle(1000);
		assertEquals(AppRunner.app().getString(R.string.dispair_success),
				ShadowToast.getTextOfLatestToast());
		assertNull(server.store.device.scaleOf(ann.uid, 0));
		assertEquals(2, server.store.device.scaleOf(bob.uid, 0).userIndex);
		assertEquals("", storedScale());
	}
}
