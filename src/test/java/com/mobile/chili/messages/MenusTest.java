/*
 * Checks that every row of the More tab and the settings screen is visible and starts the activity
 * named beside it. rowsOpen taps the rows one after another and compares each started intent's
 * class name. Before each tap it clears ClickUtils' private lastClickTime through reflection, so
 * quick successive taps are not dropped.
 */
package com.mobile.chili.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;
import com.mobile.chili.more.MoreActivityNew;
import com.mobile.chili.more.SettingActivity;
import com.mobile.chili.utils.ClickUtils;

/**
 * Every row of the More tab and of the settings leads to the screen it names. The user has
 * no Q2 band, so the More tab shows the alarm rows in place of the Q2 settings row.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		Login.as(server.store, "ann");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps each row (as a user does, one tap at a time): each is shown and opens its screen. */
	private static void rowsOpen(Activity a, Object... rowsAndScreens) throws Exception {
		// lastClickTime is private to ClickUtils, so reflection is the only way to reach it.
		// setLong(null, …) works only because the field is static.
		Field last = ClickUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// The arguments come in pairs: a row id at i and the expected class name at i + 1. An odd
		// count would run past the end of the array.
		for (int i = 0; i < rowsAndScreens.length; i += 2) {
			View row = a.findViewById((Integer) rowsAndScreens[i]);
			// isShown is false if the row or any of its parents is hidden, so a row hidden for
			// this user fails here.
			assertTrue(rowsAndScreens[i + 1] + " row not shown", row.isShown());
			// Zeroing the stored time makes each tap look like the first one after a long pause.
			last.setLong(null, 0);
			row.performClick();
			Intent next = AppRunner.nextStarted(300);
			// A null here means no activity was started within the 300 ms given to nextStarted.
			assertNotNull(rowsAndScreens[i + 1] + " not opened", next);
			assertEquals(rowsAndScreens[i + 1], next.getComponent().getClassName());
		}
	}

	@Test
	public void moreTabRowsOpenTheirScreens() throws Exception {
		Activity more = AppRunner.launch(new Intent(AppRunner.app(), MoreActivityNew.class));
		String p = "com.mobile.chili.";
		// Some rows open screens in other packages: the sleep-record row opens TrendActivity, and
		// the invite row opens WXEntryActivity.
		rowsOpen(more, R.id.tvSetting, p + "more.SettingActivity", R.id.tvShouhuan, p + "more.MyBlanceActivity",
				R.id.tvCheng, p + "more.MyChengActivity", R.id.tvMessage, p + "more.MessageListNewActivity",
				R.id.tvCollect, p + "more.MyCollectActivity", R.id.textview_personal_info, p + "more.PersonalInfoActivity",
				R.id.textview_add_sport_record, p + "more.AddSportRecordActivity",
				R.id.textview_add_sleep_record, p + "trend.TrendActivity",
				R.id.textview_alarm_set, p + "more.AlarmSetNormalActivity",
				R.id.textview_smart_alarm_set, p + "more.AlarmSetSmartActivity",
				R.id.textview_sleep_time_set, p + "more.SleepTimeSetActivityNew",
				R.id.textview_activity_remind, p + "more.WarningInfoActivity",
				R.id.textview_target_set, p + "more.GoalSettingsActivity",
				R.id.textview_security_and_privacy, p + "more.SecurityPrivacyActivity",
				R.id.textview_preference_settings, p + "more.PreferenceSettingsActivity",
				R.id.textview_version_update, p + "more.AboutUsActivity",
				R.id.textview_bind_new_devices, p + "ble.BindDeviceTypePickerActivity",
				R.id.open_camera, p + "camera.MainActivity", R.id.textview_setting_map, p + "more.StepSettingActivity",
				R.id.invite_friend, p + "wxapi.WXEntryActivity", R.id.textview_more_fittings, p + "more.MoreFittingsActivity",
				R.id.textview_help_info, p + "more.HelpInfoActivity", R.id.textview_feedback, p + "more.FeedbackActivity",
				R.id.textview_help_game, p + "steps.FullScreenActivity", R.id.textview_caring_mode, p + "carefamily.FamilyCaringActivity");
	}

	@Test
	public void settingRowsOpenTheirScreens() throws Exception {
		Activity setting = AppRunner.launch(new Intent(AppRunner.app(), SettingActivity.class));
		// Every settings row opens a screen in the more package, so the prefix goes all the way to
		// it.
		String p = "com.mobile.chili.more.";
		rowsOpen(setting, R.id.textview_know_your_fitting, p + "HelpDeviceChooseActivity",
				R.id.textview_security_and_privacy, p + "SecurityPrivacyActivity",
				R.id.textview_version_update, p + "AboutUsActivity", R.id.tvStepSeeting, p + "StepSettingActivity",
				R.id.tvHelp, p + "HelpActivity", R.id.tvFeedBack, p + "FeedbackActivity");
	}
}
