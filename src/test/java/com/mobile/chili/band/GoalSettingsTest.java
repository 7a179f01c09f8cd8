/*
 * Checks that goals changed on the goal settings screen reach both the fake band and the account
 * profile on the fake server, whether the user leaves by Back or by Save. It also checks that the
 * server is updated when the band can't be reached. setUp seeds the profile with 8000 steps,
 * 28800000 ms of sleep, a weight and a height. changeStepGoalAndLeave moves the step seek bar and
 * presses Back.
 */
package com.mobile.chili.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chili.devices.BleBand;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.more.GoalSettingsActivity;

/** Set the daily goals on the band and on the server. */
@RunWith(RobolectricTestRunner.class)
public class GoalSettingsTest extends BandTest {

	@Before
	public void setUp() throws Exception {
		fx.account.profile.put("targetSteps", "8000");
		fx.account.profile.put("targetSleep", "28800000");
		fx.account.profile.put("targetWeight", "60");
		fx.account.profile.put("height", "170");
	}

	private Activity changeStepGoalAndLeave(int progress) throws Exception {
		Activity goals = AppRunner.launch(new Intent(AppRunner.app(), GoalSettingsActivity.class));
		// Lets the screen load the profile seeded in setUp before the seek bar is moved.
		BandServices.run(2000);
		((SeekBar) goals.findViewById(R.id.sport_seekbar)).setProgress(progress);
		goals.findViewById(R.id.btn_back).performClick();
		return goals;
	}

	@Test
	public void newStepGoalGoesToTheBandAndTheServer() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		Activity goals = changeStepGoalAndLeave(10);
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		// Seek bar progress 10 becomes a 12000-step goal; progress 4 becomes 6000 in the
		// out-of-reach test.
		assertEquals(12000, b.band.goals[0]);
		// The band keeps sleep in minutes, so the unchanged 28800000 ms arrives as 28800000 /
		// 60000 = 480.
		assertEquals(28800000 / 60000, b.band.goals[1]);
		assertEquals("12000", fx.account.profile.get("targetSteps"));
		assertTrue(goals.isFinishing());
	}

	@Test
	public void sleepGoalSavedWithTheSaveButtonGoesToTheBandAndTheServer() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		Activity goals = AppRunner.launch(new Intent(AppRunner.app(), GoalSettingsActivity.class));
		BandServices.run(2000);
		((SeekBar) goals.findViewById(R.id.sleep_seekbar)).setProgress(8); // 9 h
		goals.findViewById(R.id.btn_save).performClick();
		BandFixture.advertiseWhenScanning(b);
		BandServices.run(3000);

		assertEquals(9 * 60, b.band.goals[1]);
		// The server keeps sleep in milliseconds: 9 h is 32400000 there, while the band got 9 * 60
		// = 540 minutes.
		assertEquals(String.valueOf(9 * 3600000), fx.account.profile.get("targetSleep"));
	}

	@Test
	public void bandOutOfReachStillSavesOnTheServer() throws Exception {
		BleBand b = fx.paired("XE0000000042");
		// The band is never reachable, so even after 13000 its goals array stays null. Progress 4
		// is still saved on the server as 6000 steps.
		b.inReach = false;
		changeStepGoalAndLeave(4);
		BandServices.run(13000);

		assertNull(b.band.goals);
		assertEquals("6000", fx.account.profile.get("targetSteps"));
	}
}
