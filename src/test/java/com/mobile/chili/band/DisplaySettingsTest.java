/*
 * Tests the Q2 band's three display choices: what the screen shows when it lights up, in sport
 * mode and in sleep mode. Each screen reads the current choice, a row is tapped, and textview_left
 * leaves the screen, which sends the choice. The tests then check the bytes the band received and
 * the string the server keeps for the account. The stored band version set by storedVersion
 * decides which screen style, and so which bytes, the band gets.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chili.devices.BleBand;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.more.q2.ScreenLightupShowTypeActivity;
import com.mobile.chili.more.q2.SleepModeShowTypeActivity;
import com.mobile.chili.more.q2.SportModeShowTypeActivity;

/** The Q2's display choices (screen light-up, sport mode, sleep mode) go to the band and the server. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsTest extends BandTest {

	private static Activity chooseBatteryAndLeave() throws Exception {
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), ScreenLightupShowTypeActivity.class));
		// 1000 ms of app time before tapping, so the screen has finished loading the current
		// choice.
		BandServices.run(1000);
		screen.findViewById(R.id.setting_battery).performClick();
		// Leaving the screen is what sends the choice to the band and the server.
		screen.findViewById(R.id.textview_left).performClick();
		return screen;
	}

	@Test
	public void lightUpChoiceIsWrittenToTheBand() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		chooseBatteryAndLeave();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);

		// The band expects time first, then battery; the server keeps "00001".
		assertArrayEquals(new byte[] { (byte) SleepModeShowTypeActivity.VALUE_TIME,
				(byte) SleepModeShowTypeActivity.VALUE_BATTERY }, b.band.lightupShowTypes);
		assertEquals("00001", server.store.device.screenLightup.get(fx.account.uid));
	}

	@Test
	public void bandOfAnotherAccountKeepsItsSetting() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		b.band.uid = 777;
		chooseBatteryAndLeave();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);

		assertNull(b.band.lightupShowTypes);
		// The band of another uid gets no light-up setting; the only check is that the first
		// command it received was 0x0E.
		assertEquals(Integer.valueOf(0x0E), b.band.opcodes().get(0));
	}

	@Test
	public void lightUpChoiceKeptOnTheServerIsShown() throws Exception {
		fx.paired("Q20000000007");
		// The server's stored choice, which the screen is expected to show as distance selected
		// and steps not.
		server.store.device.screenLightup.put(fx.account.uid, "01000");
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), ScreenLightupShowTypeActivity.class));
		BandServices.run(1000);

		assertTrue(selected(screen, R.id.setting_distance));
		assertFalse(selected(screen, R.id.setting_steps));
	}

	private static boolean selected(Activity screen, int row) {
		// Index 2 of getCompoundDrawables() is the right-hand drawable, the mark beside a row.
		Drawable mark = ((TextView) screen.findViewById(row)).getCompoundDrawables()[2];
		return shadowOf(mark).getCreatedFromResId() == R.drawable.led_select;
	}

	/** The band row as the app stores it: version null as after About on a new phone. */
	private static void storedVersion(String version) {
		Device device = new Device(AppRunner.app());
		device.getDevice();
		// Only the version changes; the rest of the stored device row is kept.
		device.mVersion = version;
		device.setDevice();
		device.close();
	}

	@Test
	public void sportModeChoiceIsWrittenToTheBand() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		storedVersion(null);
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), SportModeShowTypeActivity.class));
		BandServices.run(1000);
		screen.findViewById(R.id.setting_distance).performClick();
		screen.findViewById(R.id.textview_left).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);

		byte[] types = b.band.sportShowTypes;
		// With no stored version, the band is expected to receive time, steps and battery at
		// indexes 1 to 3; the server keeps "10000".
		assertEquals(SleepModeShowTypeActivity.VALUE_TIME, types[1]);
		assertEquals(SleepModeShowTypeActivity.VALUE_SETP, types[2]);
		assertEquals(SleepModeShowTypeActivity.VALUE_BATTERY, types[3]);
		assertEquals("10000", server.store.device.sportShowType.get(fx.account.uid));
	}

	@Test
	public void newScreenStyleCarriesTheLightUpSwitchToTheBand() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		// A stored version of "1.0800" gives the light-up switch, which must start on.
		storedVersion("1.0800");
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), SportModeShowTypeActivity.class));
		BandServices.run(1000);
		assertTrue(((CheckBox) screen.findViewById(R.id.lightup_onoff_checkBox)).isChecked());
		screen.findViewById(R.id.setting_distance).performClick();
		screen.findViewById(R.id.textview_left).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);

		// new screen style, light-up on
		assertEquals(3, b.band.sportShowTypes[0]);
	}

	@Test
	public void sleepModeChoiceStartsFromTheServersAndGoesBackThere() throws Exception {
		BleBand b = fx.paired("Q20000000007");
		// The screen starts from the server's "100" and, after calorie is tapped, the server is
		// expected to keep "110".
		server.store.device.sleepShowType.put(fx.account.uid, "100");
		storedVersion(null);
		Activity screen = AppRunner.launch(new Intent(AppRunner.app(), SleepModeShowTypeActivity.class));
		BandServices.run(1000);
		screen.findViewById(R.id.setting_calorie).performClick();
		screen.findViewById(R.id.textview_left).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(2000);

		// after the old-screen-style flag: sleep time and steps always, then the choices
		assertArrayEquals(new byte[] { 0, (byte) SleepModeShowTypeActivity.VALUE_SLEEPTIME, (byte) SleepModeShowTypeActivity.VALUE_SETP,
				(byte) SleepModeShowTypeActivity.VALUE_DISTANCE, (byte) SleepModeShowTypeActivity.VALUE_CALORIE }, b.band.sleepShowTypes);
		assertEquals("110", server.store.device.sleepShowType.get(fx.account.uid));
	}
}
