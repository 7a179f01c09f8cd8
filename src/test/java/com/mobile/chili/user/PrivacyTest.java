/*
 * Tests the privacy screen and its sharing-rules subscreen with only MyApplication.UserId set, so
 * preferences are keyed to user 10001. The test flips the friends-only switch and opens the rules
 * screen with the data the privacy screen passes. It toggles switches there and returns the
 * result. It then checks both the SharedPreferences written for the user and what a freshly
 * launched privacy screen passes on.
 */
package com.mobile.chili.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chili.server.StubServer;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.model.SecurityPrivacyData;
import com.mobile.chili.more.PrivacyShowRulesActivity;
import com.mobile.chili.more.SecurityPrivacyActivity;
import com.mobile.chili.utils.SharedPreferencesSettings;

/** Security and privacy settings and the five sharing switches. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountTests.startServer();
		MyApplication.UserId = "10001";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the sharing rules from the privacy screen; returns the rules it passed. */
	private static SecurityPrivacyData rulesShown(Activity privacy) {
		privacy.findViewById(R.id.privacy_show_rules_layout).performClick();
		// Peeking leaves the recorded start in place, so a following
		// getNextStartedActivityForResult call can still take the same intent.
		return (SecurityPrivacyData) shadowOf(privacy).peekNextStartedActivityForResult().intent
				.getSerializableExtra("SecurityPrivacy");
	}

	@Test
	public void switchesAreKeptForTheUser() throws Exception {
		Activity privacy = AccountTests.launch(SecurityPrivacyActivity.class, new Intent());
		privacy.findViewById(R.id.privacy_friends_only_image).performClick();
		SecurityPrivacyData shown = rulesShown(privacy);
		// Before the rules screen has been used, data0 is "0".
		assertEquals("0", shown.getInfoValueData0());
		Intent open = shadowOf(privacy).getNextStartedActivityForResult().intent;
		Activity rules = AccountTests.launch(PrivacyShowRulesActivity.class, open);
		rules.findViewById(R.id.privacy_rules_height_image).performClick();
		rules.findViewById(R.id.privacy_rules_birthday_iamge).performClick();
		rules.findViewById(R.id.privacy_rules_realname_image).performClick();
		// Realname is tapped twice, so it ends in the state it started in.
		rules.findViewById(R.id.privacy_rules_realname_image).performClick();
		rules.findViewById(R.id.textview_left).performClick();
		shadowOf(privacy).receiveResult(open, shadowOf(rules).getResultCode(), shadowOf(rules).getResultIntent());

		// Reads the preferences stored for user 10001; the taps above must have left the privacy
		// switch at 1 and the info value at 1001.
		SharedPreferencesSettings mine = new SharedPreferencesSettings(privacy, "10001");
		assertEquals(1, mine.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY, 0));
		assertEquals(1001, mine.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_MY_INFO, 0));
		// Shown again as stored: height and birthday shared, the rest not.
		shown = rulesShown(AccountTests.launch(SecurityPrivacyActivity.class, new Intent()));
		assertEquals("0", shown.getInfoValueData4());
		assertEquals("1", shown.getInfoValueData0());
		assertEquals("0", shown.getInfoValueData1());
		assertEquals("0", shown.getInfoValueData2());
		assertEquals("1", shown.getInfoValueData3());
	}
}
