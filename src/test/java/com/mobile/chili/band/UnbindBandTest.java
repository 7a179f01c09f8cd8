/*
 * Checks unbinding a band from the More screen against a server started for each test and stopped
 * afterwards. When the server has the band bound, the serial leaves the account profile and the
 * locally stored device's id and address become empty. When the profile has no serial, the stored
 * band is kept and an error toast is shown.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.more.MoreActivity;

/** Unbind the band from the More screen. */
@RunWith(RobolectricTestRunner.class)
public class UnbindBandTest {

	private StubServer server;
	private BandFixture fx;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		fx = new BandFixture(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads the stored device afresh on every call and closes it before returning, so each
	 * assertion sees the state after the unbind.
	 */
	private static Device storedBand() {
		Device d = new Device(AppRunner.app());
		d.getDevice();
		d.close();
		return d;
	}

	@Test
	public void unbindClearsTheBandHereAndOnTheServer() throws Exception {
		fx.paired("XE0000000042");
		Activity more = AppRunner.launch(new Intent(AppRunner.app(), MoreActivity.class));
		more.findViewById(R.id.textview_unbind_devices).performClick();
		AppRunner.idle(3000);

		assertFalse(fx.account.profile.containsKey("deviceSerialNumber"));
		// A cleared device holds empty strings, not null, for its id and address.
		assertEquals("", storedBand().mDid);
		assertEquals("", storedBand().mBT_Address);
	}

	@Test
	public void bandNotBoundOnTheServerStaysStored() throws Exception {
		fx.paired("XE0000000042");
		// With the serial removed from the profile, the server no longer has the band bound, while
		// the app still has it stored.
		fx.account.profile.remove("deviceSerialNumber");
		// the More screen is a page of an activity group, whose context its messages use
		ActivityGroup group = Robolectric.buildActivity(ActivityGroup.class).setup().get();
		// The page is started under the id "more" in the group's local activity manager and then
		// fetched back by that same id.
		group.getLocalActivityManager().startActivity("more", new Intent(group, MoreActivity.class));
		Activity more = group.getLocalActivityManager().getActivity("more");
		more.findViewById(R.id.textview_unbind_devices).performClick();
		AppRunner.idle(3000);

		assertEquals("XE0000000042", storedBand().mDid);
		assertEquals(more.getString(R.string.error_code_message_0711), ShadowToast.getTextOfLatestToast());
	}
}
