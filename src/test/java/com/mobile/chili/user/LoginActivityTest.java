/*
 * Drives LoginActivity against accounts created on the server and checks the next screen, the
 * toasts and MyApplication.UserId, which the tests expect set only by a successful log-in. setUp
 * starts the server, which clears UserId, and deletes the credential file LoginActivity keeps, so
 * no account from an earlier test is prefilled. Each test creates its accounts with account, types
 * into the screen through logIn and waits through AccountTests for the outcome. Log-in screens are
 * launched directly, since Robolectric only records started activities.
 */
package com.mobile.chili.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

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
import com.mobile.chili.ble.BindDeviceTypePickerActivity;

/** Log in with e-mail, phone or nickname; resend the verification mail. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountTests.startServer();
		new File(LoginActivity.mFileDiretory).delete();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Store.Account account(String email, String phone, String nickname) {
		Store.Account a = server.store.newAccount();
		a.email = email;
		a.phone = phone;
		a.nickname = nickname;
		a.password = "secret1";
		// firstLogin false makes a success lead to the pairing picker, which these tests expect.
		a.firstLogin = false;
		return a;
	}

	static Activity start(Intent intent) throws Exception {
		return AccountTests.launch(LoginActivity.class, intent);
	}

	private static void logIn(Activity login, String user, String password) {
		((EditText) login.findViewById(R.id.user_values)).setText(user);
		EditText field = (EditText) login.findViewById(R.id.password_values);
		field.setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void emailLoginStoresAccountAndLeadsToPairing() throws Exception {
		Store.Account a = account("ann@example.org", "", "ann");
		Activity login = start(new Intent());
		logIn(login, "ann@example.org", "secret1");
		Intent next = AccountTests.next(8000);
		assertEquals(BindDeviceTypePickerActivity.class.getName(), next.getComponent().getClassName());
		// After log-in the picker gets type 4.
		assertEquals(4, next.getIntExtra("type", 0));
		assertEquals(a.uid, MyApplication.UserId);
		// The credential file is read back with the same key: the next log-in screen offers the account.
		Activity again = start(new Intent());
		assertEquals("ann@example.org", ((EditText) again.findViewById(R.id.user_values)).getText().toString());
	}

	@Test
	public void phoneAndNicknameLogIn() throws Exception {
		Store.Account a = account("bob@example.org", "13912345678", "bobby");
		logIn(start(new Intent()), "13912345678", "secret1");
		assertEquals(BindDeviceTypePickerActivity.class.getName(), AccountTests.next(8000).getComponent().getClassName());
		assertEquals(a.uid, MyApplication.UserId);
		// Cleared between the two log-ins, so the next assertion shows the nickname log-in set it.
		MyApplication.UserId = null;
		logIn(start(new Intent()), "bobby", "secret1");
		assertEquals(BindDeviceTypePickerActivity.class.getName(), AccountTests.next(8000).getComponent().getClassName());
		assertEquals(a.uid, MyApplication.UserId);
	}

	@Test
	public void badInputAndWrongPasswordAreRefused() throws Exception {
		account("ann@example.org", "", "ann");
		Activity login = start(new Intent());
		// The tries run in turn on one screen, each toast awaited before the next; "ann@example"
		// fails the e-mail format check.
		logIn(login, "ann@example", "secret1");
		AccountTests.toast(login.getString(R.string.login_email_format_error));
		// "abc" is refused by the password format check.
		logIn(login, "ann@example.org", "abc");
		AccountTests.toast(login.getString(R.string.login_password_format_error));
		// An all-digit name is taken as a phone number, and "12345" is refused as one.
		logIn(login, "12345", "secret1");
		AccountTests.toast(login.getString(R.string.phone_number_error));
		logIn(login, "ann@example.org", "secret2");
		// A wrong password shows error_code_message_0105, then the text "Wrong password."; each is
		// awaited in that order.
		AccountTests.toast(login.getString(R.string.error_code_message_0105));
		AccountTests.toast("Wrong password.");
		logIn(login, "nobody", "secret1");
		// An unknown name gets error_code_message_0104.
		AccountTests.toast(login.getString(R.string.error_code_message_0104));
		assertEquals(null, MyApplication.UserId);
	}

	@Test
	public void unverifiedMailIsResentThenStillRefused() throws Exception {
		Store.Account a = account("cat@example.org", "", "cat");
		a.verified = false;
		Activity login = start(new Intent());
		logIn(login, "cat@example.org", "secret1");
		AccountTests.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.login_need_resend_string), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AccountTests.toast(login.getString(R.string.send_success));
		// The last mail the server sent went to this account's address.
		assertEquals("cat@example.org", server.store.social.sent.get(server.store.social.sent.size() - 1).to);
		logIn(login, "cat@example.org", "secret1");
		// Resending does not verify the account, so the next log-in is still refused.
		AccountTests.toast(login.getString(R.string.login_no_certificate_string));
		assertEquals(null, MyApplication.UserId);
	}
}
