/*
 * Drives the invite rows of the add-friend and invite screens under Robolectric and checks the
 * intents that their clicks start. Each test starts its own StubServer and signs Ann in, so the
 * mail subject can carry her nickname. The contacts test also registers AddressBook before any
 * screen reads the phone's contacts. Each screen opened by a click is read from
 * AppRunner.nextStarted, and when the test needs that screen it launches it from the captured
 * intent.
 */
package com.mobile.chili.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import chili.server.StubServer;

import com.mobile.chili.AppRunner;
import com.mobile.chili.R;

/** Inviting people by mail or SMS, and from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The server has to exist before Friends.signIn, which takes it as an argument.
		server = StubServer.start();
		Friends.signIn(server, "Ann");
	}

	@After
	public void tearDown() {
		// Each test starts a new server, and stopping it here keeps one test's server from
		// outliving that test.
		server.stop();
	}

	/** The phone's address book for the test: two numbers of Bob, none of Cat. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns come from whatever projection the app asks for, so each row's two values
			// fill the first two requested columns in order. MatrixCursor rejects a row whose
			// length differs from the column count.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "Bob", "5550101" });
			c.addRow(new Object[] { "Bob", "5550102" });
			// Cat has an empty number, and inviteAContactBySms expects Cat to be left out of the
			// list.
			c.addRow(new Object[] { "Cat", "" });
			return c;
		}

		/**
		 * Only query is used by the tests, so the write operations do nothing and report no rows.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void inviteByMailFromAddFriend() throws Exception {
		Activity add = AppRunner.launch(new Intent(AppRunner.app(), AddFriendActivity.class));
		add.findViewById(R.id.textview_invite_from_mail).performClick();
		Intent mail = AppRunner.nextStarted(1000);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		// The subject joins the signed-in nickname with the app name, for example "Ann invites you
		// to " followed by R.string.app_name.
		assertEquals("Ann invites you to " + add.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void inviteBySmsOrMail() throws Exception {
		Activity invite = AppRunner.launch(new Intent(AppRunner.app(), InvitePeopleToActivity.class));
		// The same InvitePeopleToActivity serves both rows: first the mobile row for SMS text,
		// then the mail row.
		invite.findViewById(R.id.textview_invite_from_mobile).performClick();
		Intent sms = AppRunner.nextStarted(1000);
		assertEquals("text/plain", sms.getType());
		assertEquals(invite.getString(R.string.invite_content), sms.getStringExtra(Intent.EXTRA_TEXT));
		invite.findViewById(R.id.textview_invite_from_mail).performClick();
		assertTrue(AppRunner.nextStarted(1000).getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Ann invites you"));
	}

	@Test
	public void inviteAContactBySms() throws Exception {
		// Registering under ContactsContract.AUTHORITY routes every contacts query the app makes
		// to AddressBook. This has to happen before the screen launches.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		Activity add = AppRunner.launch(new Intent(AppRunner.app(), AddFriendActivity.class));
		add.findViewById(R.id.textview_add_mycontact).performClick();
		Activity contacts = AppRunner.launch(AppRunner.nextStarted(1000));
		ListView list = contacts.findViewById(R.id.my_contact_list);
		// The rows come back as text, one list row per line with fields joined by "|". The wait
		// ends once the second number is showing.
		String rows = Friends.rowsShowing(list, "5550102", 2000);
		// Each number gets its own row in cursor order, so Bob appears twice, and Cat with no
		// number never appears.
		assertTrue(rows, rows.startsWith("Bob|5550101|") && rows.contains("\nBob|5550102|") && !rows.contains("Cat"));
		// Adapter position 1 is Bob's second number, 5550102, which is the one the SMS must go to.
		list.getAdapter().getView(1, null, list).findViewById(R.id.tvInvite).performClick();
		Intent sms = AppRunner.nextStarted(1000);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The number goes into an smsto: URI, and the text travels in the "sms_body" extra.
		assertEquals("smsto:5550102", sms.getDataString());
		assertEquals(contacts.getString(R.string.invite_content), sms.getStringExtra("sms_body"));
	}
}
