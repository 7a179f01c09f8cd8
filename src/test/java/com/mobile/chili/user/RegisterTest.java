/*
 * Walks the registration paths against a stub server. RegisterActivityNew hosts the e-mail and
 * mobile tabs as child activities, which the tests fetch from its LocalActivityManager by id and
 * fill in directly. The e-mail path runs from registering, through the verification-tips screen,
 * to a log-in that works once the account is marked verified. A second test checks the refusals
 * for an unticked protocol box, a taken address and a taken nickname. The mobile path checks the
 * SMS code before it creates the account and logs in.
 */
package com.mobile.chili.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.SplashActivity;

/** Register by e-mail; register by mobile with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountTests.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private Activity mailTab() {
		ActivityGroup host = AccountTests.launch(RegisterActivityNew.class, new Intent());
		// The e-mail tab is fetched straight after launch without a tab click, unlike the mobile
		// tab.
		return host.getLocalActivityManager().getActivity("register_by_mail");
	}

	private void fillMail(Activity mail, String email, String nickname) {
		type(mail, R.id.account_values, email);
		type(mail, R.id.nicknames_values, nickname);
		// Every registration here uses the password secret1, which the later log-in intent must
		// carry.
		type(mail, R.id.password_values, "secret1");
	}

	@Test
	public void mailRegistrationLeadsToVerificationTipsThenLogin() throws Exception {
		Activity mail = mailTab();
		fillMail(mail, "hal@example.org", "hal");
		((CheckBox) mail.findViewById(R.id.agree_protocol_image)).setChecked(true);
		mail.findViewById(R.id.btn_register).performClick();
		Intent tips = AccountTests.next(8000);
		assertEquals(RegisterTipsCertificateActivity.class.getName(), tips.getComponent().getClassName());
		Store.Account a = server.store.byLogin("hal@example.org");
		assertEquals("hal", a.nickname);
		// The new account is stored unverified, and the stub's first sent message goes to the
		// registered address.
		assertFalse(a.verified);
		assertEquals("hal@example.org", server.store.social.sent.get(0).to);
		Activity tipsScreen = AccountTests.launch(RegisterTipsCertificateActivity.class, tips);
		assertTrue(AccountTests.text(tipsScreen).contains("hal@example.org"));
		tipsScreen.findViewById(R.id.btn_login).performClick();
		Intent login = AccountTests.next(1000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("hal@example.org", login.getStringExtra(SplashActivity.UserAccountString));
		assertEquals("secret1", login.getStringExtra(SplashActivity.UserPasswordString));
		// Once the mail's link is followed, the filled-in log-in screen needs only its button.
		a.verified = true;
		AccountTests.launch(LoginActivity.class, login).findViewById(R.id.btn_login).performClick();
		assertEquals(InputUserInfoActivity.class.getName(), AccountTests.next(8000).getComponent().getClassName());
	}

	@Test
	public void mailRegistrationNeedsProtocolAndAFreeAddressAndNickname() throws Exception {
		Store.Account a = server.store.newAccount();
		a.email = "ivy@example.org";
		a.nickname = "ivy";
		Activity mail = mailTab();
		fillMail(mail, "ivy2@example.org", "ivy2");
		// The protocol box is still unticked, so this first attempt must be refused.
		mail.findViewById(R.id.btn_register).performClick();
		AccountTests.toast(mail.getString(R.string.please_agree_protocol));
		((CheckBox) mail.findViewById(R.id.agree_protocol_image)).setChecked(true);
		fillMail(mail, "ivy@example.org", "ivy2");
		mail.findViewById(R.id.btn_register).performClick();
		AccountTests.toast(mail.getString(R.string.error_code_message_0103));
		fillMail(mail, "ivy2@example.org", "ivy");
		mail.findViewById(R.id.btn_register).performClick();
		AccountTests.toast(mail.getString(R.string.error_code_message_0132));
		// After all three refusals the store still holds only the seeded account, and next with
		// zero wait finds no started screen.
		assertEquals(1, server.store.accounts.size());
		assertNull(AccountTests.next(0));
	}

	@Test
	public void mobileRegistrationChecksTheSmsCodeThenLogsIn() throws Exception {
		ActivityGroup host = AccountTests.launch(RegisterActivityNew.class, new Intent());
		// The mobile tab is fetched only after its tab has been tapped.
		host.findViewById(R.id.tv_register_mobile).performClick();
		Activity mobile = host.getLocalActivityManager().getActivity("register_by_mobile");
		type(mobile, R.id.etPhone, "13812345678");
		((CheckBox) mobile.findViewById(R.id.agree_protocol_image)).setChecked(true);
		mobile.findViewById(R.id.btnNext).performClick();
		AccountTests.until(() -> server.store.social.smsCodes.containsKey("13812345678"));
		String code = server.store.social.smsCodes.get("13812345678");
		// The code the stub keeps for the number is also the text of its first sent message.
		assertEquals(code, server.store.social.sent.get(0).text);
		// The test types the code into the etPhone field; the wrong value is chosen to differ from
		// the real code, as in the other SMS tests.
		type(mobile, R.id.etPhone, "000000".equals(code) ? "111111" : "000000");
		mobile.findViewById(R.id.btnSure).performClick();
		AccountTests.toast(mobile.getString(R.string.verification_fail));
		type(mobile, R.id.etPhone, code);
		mobile.findViewById(R.id.btnSure).performClick();
		type(mobile, R.id.etNickName, "jo");
		type(mobile, R.id.etPassWord, "secret1");
		// The third tap on btnSure submits the nickname and password and must open
		// InputUserInfoActivity with the new user logged in.
		mobile.findViewById(R.id.btnSure).performClick();
		Intent next = AccountTests.next(8000);
		assertEquals(InputUserInfoActivity.class.getName(), next.getComponent().getClassName());
		// call_from 5 is also expected after a Facebook registration.
		assertEquals(5, next.getIntExtra("call_from", 0));
		Store.Account a = server.store.byLogin("13812345678");
		assertEquals("jo", a.nickname);
		assertEquals(a.uid, MyApplication.UserId);
	}
}
