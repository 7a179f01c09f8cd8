/*
 * Covers editing one's own profile through PersonalInfoActivity and the screens it starts for
 * results. setUp logs in lou with gender "0". Each test launches the info screen, idles two
 * seconds and taps a field. It then launches the recorded child activity itself and, where the
 * parent must update, hands the child's result back with receiveResult. Checks are made both on
 * the stub server's account record and on what the screens show.
 */
package com.mobile.chili.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.more.BindMailActivity;
import com.mobile.chili.more.BindMobileActivity;
import com.mobile.chili.more.PersonalInfoActivity;
import com.mobile.chili.more.q2.EmergencyContactSettingActivity;

/** Edit one's own profile, bind an e-mail or a phone, the emergency contact (PersonalInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

	private StubServer server;
	private Store.Account account;

	@Before
	public void setUp() throws Exception {
		server = AccountTests.startServer();
		account = server.store.newAccount();
		account.email = "lou@example.org";
		account.nickname = "lou";
		account.password = "secret1";
		account.profile.put("gender", "0");
		AccountTests.logIn(account);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void changedProfileIsSavedOnBack() throws Exception {
		Activity screen = AccountTests.launch(PersonalInfoActivity.class, new Intent());
		AccountTests.idle(2000);
		screen.findViewById(R.id.psn_info_female).performClick();
		// Going back after a change brings a dialog; confirming it must store gender "1" on the
		// server, finish the screen and return RESULT_OK.
		screen.findViewById(R.id.textview_back).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AccountTests.until(() -> screen.isFinishing());
		assertEquals("1", account.profile.get("gender"));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void bindMailRefusesATakenAddressThenBindsAFreeOne() throws Exception {
		Store.Account other = server.store.newAccount();
		other.email = "taken@example.org";
		Activity screen = AccountTests.launch(PersonalInfoActivity.class, new Intent());
		AccountTests.idle(2000);
		screen.findViewById(R.id.psn_info_email).performClick();
		// Robolectric only records the started activity, so the test launches BindMailActivity
		// itself with that same intent.
		Intent bind = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity mail = AccountTests.launch(BindMailActivity.class, bind);
		EditText field = (EditText) mail.findViewById(R.id.new_mail_certificate);
		field.setText("taken@example.org");
		mail.findViewById(R.id.tvChangeMail).performClick();
		// An address already held by another account is refused with the error toast, and the same
		// field is then reused for a free address.
		AccountTests.toast(mail.getString(R.string.error_code_message_0103));
		field.setText("lou2@example.org");
		mail.findViewById(R.id.tvChangeMail).performClick();
		AccountTests.until(() -> mail.isFinishing());
		assertEquals("lou2@example.org", account.email);
		assertTrue(mail.isFinishing());
		// Delivering the child's result to the info screen is what must make it show the new
		// address.
		shadowOf(screen).receiveResult(bind, shadowOf(mail).getResultCode(), shadowOf(mail).getResultIntent());
		assertTrue(AccountTests.text(screen).contains("lou2@example.org"));
	}

	@Test
	public void bindPhoneNeedsTheSmsCodeSentToIt() throws Exception {
		Activity screen = AccountTests.launch(PersonalInfoActivity.class, new Intent());
		AccountTests.idle(2000);
		screen.findViewById(R.id.psn_info_phone).performClick();
		Intent bind = shadowOf(screen).getNextStartedActivityForResult().intent;
		final Activity mobile = AccountTests.launch(BindMobileActivity.class, bind);
		((EditText) mobile.findViewById(R.id.new_phone_certificate)).setText("13700001111");
		mobile.findViewById(R.id.tvGetCode).performClick();
		// Waits until the stub has recorded a code for the number, which the test then reads back
		// as the correct code.
		AccountTests.until(() -> server.store.social.smsCodes.containsKey("13700001111"));
		String code = server.store.social.smsCodes.get("13700001111");
		EditText typed = (EditText) mobile.findViewById(R.id.input_certificate_state);
		// Chooses a wrong code that surely differs from the real one: 111111 if the real code is
		// 000000, otherwise 000000.
		typed.setText("000000".equals(code) ? "111111" : "000000");
		mobile.findViewById(R.id.tvChangeMobile).performClick();
		AccountTests.toast(mobile.getString(R.string.verification_fail));
		typed.setText(code);
		mobile.findViewById(R.id.tvChangeMobile).performClick();
		AccountTests.until(() -> mobile.isFinishing());
		assertEquals("13700001111", account.phone);
		shadowOf(screen).receiveResult(bind, shadowOf(mobile).getResultCode(), shadowOf(mobile).getResultIntent());
		assertTrue(AccountTests.text(screen).contains("13700001111"));
	}

	@Test
	public void emergencyContactOfAQ2BandIsCheckedThenSaved() throws Exception {
		// Sets the static device serial before the info screen launches, so the emergency-contact
		// row runs with it.
		MyApplication.deviceSn = "Q20000000007";
		Activity screen = AccountTests.launch(PersonalInfoActivity.class, new Intent());
		AccountTests.idle(2000);
		screen.findViewById(R.id.emergency_contact_phone).performClick();
		Intent set = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity contact = AccountTests.launch(EmergencyContactSettingActivity.class, set);
		((EditText) contact.findViewById(R.id.etName)).setText("Mum");
		((EditText) contact.findViewById(R.id.etPhone)).setText("555-0100");
		contact.findViewById(R.id.tvSure).performClick();
		// A number containing a hyphen is refused with the length toast; the digits-only form is
		// then accepted and saved.
		AccountTests.toast(contact.getString(R.string.setting_emergency_phone_max_length));
		((EditText) contact.findViewById(R.id.etPhone)).setText("5550100");
		contact.findViewById(R.id.tvSure).performClick();
		AccountTests.until(() -> contact.isFinishing());
		// The name and phone must reach the server profile under emergencyName and emergencyPhone.
		assertEquals("Mum", account.profile.get("emergencyName"));
		assertEquals("5550100", account.profile.get("emergencyPhone"));
		assertEquals(Activity.RESULT_OK, shadowOf(contact).getResultCode());
	}
}
