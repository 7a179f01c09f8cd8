/*
 * Tests third-party log-in against a stub server, using test hooks on Facebook's Session and
 * Request classes and on WXAPIFactory. setUp and tearDown clear those hooks so no test sees
 * another test's session or installed flag. facebookLogin plays the whole Facebook sign-in from
 * the log-in screen and returns the next screen. The tests follow that screen into registering a
 * new account, registering under another nickname or binding an existing one. The WeChat test
 * checks the button under a Chinese locale, the refusal when WeChat is absent, and registration
 * from an auth code delivered through WXEntryActivity.
 */
package com.mobile.chili.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import chili.server.SocialData;
import chili.server.StubServer;
import chili.server.Store;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Log in with Facebook, then register or bind; log in with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AccountTests.startServer();
		Session.setTestSession(null);
		WXAPIFactory.setTestInstalled(false);
	}

	@After
	public void tearDown() {
		server.stop();
		Session.setTestSession(null);
		WXAPIFactory.setTestInstalled(false);
	}

	/**
	 * Builds a fixed GraphUser whose name is also its first name. Its last name and link are
	 * empty, its birthday is fixed, and asMap holds the e-mail and a female gender.
	 */
	private static GraphUser facebookUser(final String id, final String name, final String email) {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("email", email);
		map.put("gender", "female");
		return new GraphUser() {
			public String getId() { return id; }
			public String getName() { return name; }
			public String getFirstName() { return name; }
			public String getLastName() { return ""; }
			public String getLink() { return ""; }
			public String getBirthday() { return "04/05/1990"; }
			public Map<String, Object> asMap() { return map; }
		};
	}

	/** Signs in to Facebook from the log-in screen; returns the screen the app opens next. */
	private Intent facebookLogin(String id, String name, String email) throws Exception {
		Activity login = AccountTests.launch(LoginActivity.class, new Intent());
		Session.setTestSession(new Session(facebookUser(id, name, email)));
		// Stubs the ids_for_business request to answer with the same id the user has.
		Request.setTestResponse("/me/ids_for_business", "{\"data\":[{\"id\":\"" + id + "\"}]}");
		login.findViewById(R.id.login_fb).performClick();
		ShadowActivity shadow = shadowOf(login);
		// The click records a start for result, taken as the sign-in, then a plain start that is
		// consumed and dropped. Returning RESULT_OK for the sign-in lets the log-in go on to the
		// server.
		ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
		shadow.getNextStartedActivity();
		shadow.receiveResult(signIn.intent, Activity.RESULT_OK, null);
		return AccountTests.next(8000);
	}

	@Test
	public void facebookUserRegistersNewAccount() throws Exception {
		Intent bind = facebookLogin("fb1001", "Eve Doe", "eve@example.org");
		// An unknown Facebook id must lead to the screen that asks whether the user already has an
		// account.
		assertEquals(BindAccountActivity.class.getName(), bind.getComponent().getClassName());
		Activity choice = AccountTests.launch(BindAccountActivity.class, bind);
		choice.findViewById(R.id.btn_no_account).performClick();
		Intent next = AccountTests.next(8000);
		assertEquals(InputUserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("call_from", 0));
		Store.Account a = server.store.byLogin("eve@example.org");
		// Registration stores the Facebook id under thirdUid and uses the Facebook name as the
		// nickname.
		assertEquals("fb1001", a.profile.get("thirdUid"));
		assertEquals("Eve Doe", a.nickname);
		assertEquals(a.uid, MyApplication.UserId);
	}

	@Test
	public void facebookUserWhoseNameIsTakenRegistersUnderAnother() throws Exception {
		// An existing account already uses the nickname Gus, so the no-account choice must open
		// the form for a different nickname.
		Store.Account taken = server.store.newAccount();
		taken.nickname = "Gus";
		Intent bind = facebookLogin("fb3003", "Gus", "gus.fb@example.org");
		Activity choice = AccountTests.launch(BindAccountActivity.class, bind);
		choice.findViewById(R.id.btn_no_account).performClick();
		Intent input = AccountTests.next(1000);
		assertEquals(FacebookRegisterActivity.class.getName(), input.getComponent().getClassName());
		Activity form = AccountTests.launch(FacebookRegisterActivity.class, input);
		((EditText) form.findViewById(R.id.nicknames_values)).setText("GusRuns");
		form.findViewById(R.id.btn_register).performClick();
		Intent next = AccountTests.next(8000);
		assertEquals(InputUserInfoActivity.class.getName(), next.getComponent().getClassName());
		Store.Account a = server.store.byLogin("gus.fb@example.org");
		assertEquals("GusRuns", a.nickname);
		assertEquals("fb3003", a.profile.get("thirdUid"));
		assertEquals(a.uid, MyApplication.UserId);
	}

	@Test
	public void facebookNameTakenAfterSignInLeadsToRegisterUnderAnother() throws Exception {
		Intent bind = facebookLogin("fb4004", "Hal", "hal@example.org");
		// The clashing nickname is created only after sign-in, so the clash is found when
		// registering; the form must open prefilled with Hal.
		server.store.newAccount().nickname = "Hal";
		Activity choice = AccountTests.launch(BindAccountActivity.class, bind);
		choice.findViewById(R.id.btn_no_account).performClick();
		Intent input = AccountTests.next(8000);
		assertNotNull("no screen opened", input);
		assertEquals(FacebookRegisterActivity.class.getName(), input.getComponent().getClassName());
		assertEquals("Hal", input.getStringExtra(RegisterByMailActivity.NickNameString));
	}

	@Test
	public void facebookUserBindsExistingAccountThenLogsInDirectly() throws Exception {
		Store.Account a = server.store.newAccount();
		a.email = "fay@example.org";
		a.password = "secret1";
		// With firstLogin false, the screen expected after binding is the device type picker, not
		// InputUserInfoActivity.
		a.firstLogin = false;
		Intent bind = facebookLogin("fb2002", "Fay", "fay.fb@example.org");
		Activity choice = AccountTests.launch(BindAccountActivity.class, bind);
		choice.findViewById(R.id.btn_had_account).performClick();
		Intent third = AccountTests.next(1000);
		Activity form = AccountTests.launch(ThirdAccountBindActivity.class, third);
		((EditText) form.findViewById(R.id.user_values)).setText("fay@example.org");
		EditText password = (EditText) form.findViewById(R.id.password_values);
		password.setText("wrong11");
		form.findViewById(R.id.btn_login).performClick();
		// A wrong password is refused with the error toast, and the bind is retried with the right
		// one.
		AccountTests.toast(form.getString(R.string.error_code_message_0105));
		password.setText("secret1");
		form.findViewById(R.id.btn_login).performClick();
		Intent next = AccountTests.next(8000);
		assertEquals(BindDeviceTypePickerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("fb2002", a.profile.get("thirdUid"));
		assertEquals(a.uid, MyApplication.UserId);
		// The bound Facebook identity now logs straight in.
		MyApplication.UserId = null;
		next = facebookLogin("fb2002", "Fay", "fay.fb@example.org");
		assertEquals(BindDeviceTypePickerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(a.uid, MyApplication.UserId);
	}

	@Test
	@Config(qualifiers = "zh-rCN") // the WeChat button shows in Chinese
	public void weChatLoginNeedsWeChatThenRegistersFromItsCode() throws Exception {
		Activity login = AccountTests.launch(LoginActivity.class, new Intent());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_wx).getVisibility());
		// Under zh-rCN the WeChat button shows and the Facebook button is hidden.
		assertEquals(View.GONE, login.findViewById(R.id.login_fb).getVisibility());
		login.findViewById(R.id.login_wx).performClick();
		// With WeChat reported as not installed, the tap only shows the toast.
		AccountTests.toast(login.getString(R.string.wechat_uninstall_login));

		// The stub's WeChat user for code-77 supplies the openid and nickname of the account to be
		// created.
		SocialData.WeixinUser w = new SocialData.WeixinUser();
		w.code = "code-77";
		w.openid = "openid0123456789abc";
		w.nickname = "Gus";
		server.store.social.weixinUsers.add(w);
		WXAPIFactory.setTestInstalled(true);
		login.findViewById(R.id.login_wx).performClick();
		// The tap must send a SendAuth request, recorded by the test hook.
		assertTrue(WXAPIFactory.getTestSentRequests().get(0) instanceof SendAuth.Req);
		// WeChat answers through the app's entry screen.
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "code-77";
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		// Launching WXEntryActivity with the response bundle plays WeChat's answer carrying the
		// code.
		AccountTests.launch(WXEntryActivity.class, new Intent().putExtras(bundle));
		Intent next = AccountTests.next(8000);
		assertEquals(InputUserInfoActivity.class.getName(), next.getComponent().getClassName());
		Store.Account a = server.store.byLogin("Gus");
		assertEquals("openid012345678@thirdparty.example", a.email);
		assertEquals(a.uid, MyApplication.UserId);
	}
}
