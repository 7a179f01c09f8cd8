/*
 * Robolectric tests of NFCVcardSettingsActivity. The screen loads the user's business card from
 * the stub server and checks what is typed. When a tag is tapped, it writes the card to the band's
 * tag and uploads it. setUp stores a local user row and a device with the band's serial, and makes
 * NFC hardware exist and be enabled. Tests fill the three fields, press textview_right, tap an
 * NfcTag on the activity controller, then check the written NDEF records, the toasts and the
 * server's vcards map. NfcTag's shadows replace Ndef and MifareUltralight, so the tag's memory is
 * test data.
 */
package com.mobile.chili.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Dialog;
import android.content.ContentValues;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import chili.devices.NfcTag;
import chili.server.DeviceData;
import chili.server.StubServer;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.utils.Utils;

/** The NFC business card, written to the band's tag and kept on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { NfcTag.ShadowNdef.class, NfcTag.ShadowMifareUltralight.class })
public class NFCVcardSettingsTest {

	// The serial saved as the user's band. A tag carrying another serial is refused as someone
	// else's device.
	private static final String SERIAL = "Q2A1B2C3D4E5";
	// The tag id used by every tag that should pass as the user's band.
	private static final byte[] TAG_ID = { 0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66 };

	private StubServer server;
	private Store.Account me;
	private ActivityController<NFCVcardSettingsActivity> screen;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		Utils.initBaseUrl();
		me = server.store.newAccount();
		me.email = "ann@example.org";
		// The screen reads MyApplication.UserId as the current user; one test switches it to act
		// as another account.
		MyApplication.UserId = me.uid;
		ContentValues user = new ContentValues();
		user.put(DataStore.UserTable.USER_ID, me.uid);
		user.put(DataStore.UserTable.USER_ACCOUNT, me.email);
		// The local user row ties the account email to the uid.
		AppRunner.app().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, user);
		Device band = new Device(AppRunner.app());
		band.mDid = SERIAL;
		band.setDevice();
		band.close();
		// NFC must both exist and be enabled. Otherwise save opens the NFC settings instead of
		// waiting for a tap, as the end of checksTheCardBeforeATagTapWritesIt shows.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(AppRunner.app().getPackageManager()).setSystemFeature("android.hardware.nfc", true);
		shadowOf(NfcAdapter.getDefaultAdapter(AppRunner.app())).setEnabled(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// Runs the activity through its lifecycle and waits until NFCStartTest.loaded says the card
	// load is done. The controller is kept because tags are tapped on it.
	private NFCVcardSettingsActivity open() throws Exception {
		screen = Robolectric.buildActivity(NFCVcardSettingsActivity.class).setup();
		NFCStartTest.until(NFCStartTest.loaded(screen.get()));
		return screen.get();
	}

	private void fill(String name, String phone, String email) {
		((EditText) screen.get().findViewById(R.id.edittext_name)).setText(name);
		((EditText) screen.get().findViewById(R.id.edittext_phone)).setText(phone);
		((EditText) screen.get().findViewById(R.id.edittext_email)).setText(email);
	}

	private String text(int id) {
		return ((EditText) screen.get().findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The card the server holds for me. */
	private void storeAnnsCard() {
		DeviceData.VCard stored = new DeviceData.VCard();
		stored.name = "Ann";
		stored.phone = "0912345678";
		stored.email = "ann@example.org";
		server.store.device.vcards.put(me.uid, stored);
	}

	private static String string(int id) {
		return AppRunner.app().getString(id);
	}

	@Test
	public void writesTheCardToMyBandTagAndUploadsIt() throws Exception {
		storeAnnsCard();
		open();
		assertEquals("Ann", text(R.id.edittext_name));
		assertEquals("0912345678", text(R.id.edittext_phone));

		fill("Ann Lee", "0987654321", "ann@example.org");
		screen.get().findViewById(R.id.textview_right).performClick();
		// Saving a valid card shows a dialog that stays open until a write succeeds.
		Dialog hold = ShadowDialog.getLatestDialog();
		assertTrue(hold.isShowing());

		NfcTag tag = new NfcTag(TAG_ID, SERIAL, NfcTag.NTAG216);
		assertTrue(tag.tapOn(screen));
		assertEquals(string(R.string.nfc_vcard_write_tag_success), toast());
		assertFalse(hold.isShowing());
		NdefMessage written = tag.message();
		byte[] first = written.getRecords()[0].getPayload();
		// The text starts after the first 3 bytes of the payload and reads: the serial, a newline,
		// "UID:", then the user id.
		assertEquals(SERIAL + "\nUID:" + me.uid, new String(first, 3, first.length - 3, "UTF-8"));
		assertEquals("text/x-vcard", written.getRecords()[1].toMimeType());
		// The second record is a text/x-vcard MIME record, and NFCUtils parses its UTF-8 payload
		// back into a card.
		VCard card = NFCUtils.getVCard(new String(written.getRecords()[1].getPayload(), "UTF-8"));
		assertEquals("Ann Lee", card.getName());
		assertEquals("0987654321", card.getMobile());

		// The upload follows the write, so the test waits for its toast before checking the
		// server.
		NFCStartTest.until(NFCStartTest.toastIs(R.string.nfc_vcard_upload_success));
		assertEquals(string(R.string.nfc_vcard_upload_success), toast());
		assertEquals("Ann Lee", server.store.device.vcards.get(me.uid).name);
		assertEquals("0987654321", server.store.device.vcards.get(me.uid).phone);

		// the written tag is known as mine when tapped again
		fill("Ann", "0987654321", "ann@example.org");
		screen.get().findViewById(R.id.textview_right).performClick();
		assertTrue(tag.tapOn(screen));
		assertEquals(string(R.string.nfc_vcard_write_tag_success), toast());
	}

	@Test
	public void refusesTagsOfOthersAndTagsItCannotWrite() throws Exception {
		open();
		fill("Ann", "0912345678", "ann@example.org");
		screen.get().findViewById(R.id.textview_right).performClick();

		// This tag has a different serial and id, so it is refused as not the user's device.
		NfcTag otherBand = new NfcTag(new byte[] { 4, 1, 1, 1, 1, 1, 1 }, "Q2FFFFFFFFFF", NfcTag.NTAG216);
		assertTrue(otherBand.tapOn(screen));
		assertEquals(string(R.string.nfc_vcard_set_not_your_device), toast());
		// A fresh NfcTag holds one record, so still having one means nothing was written.
		assertEquals(1, otherBand.message().getRecords().length);

		NfcTag readOnly = new NfcTag(TAG_ID, SERIAL, NfcTag.NTAG216);
		readOnly.setReadOnly();
		assertTrue(readOnly.tapOn(screen));
		// The specific reason is toasted first, then the general write failure, which becomes the
		// latest toast.
		assertTrue(ShadowToast.showedToast(string(R.string.nfc_tag_read_only)));
		assertEquals(string(R.string.nfc_vcard_write_tag_fail), toast());
		assertEquals(1, readOnly.message().getRecords().length);

		// An NTAG213 is too small for the card, as the memory toast says.
		NfcTag small = new NfcTag(TAG_ID, SERIAL, NfcTag.NTAG213);
		assertTrue(small.tapOn(screen));
		assertTrue(ShadowToast.showedToast(string(R.string.nfc_tag_memory_not_enough)));
		assertEquals(string(R.string.nfc_vcard_write_tag_fail), toast());
		assertEquals(1, small.message().getRecords().length);

		// my band's tag, written before by another account
		NfcTag mine = new NfcTag(TAG_ID, SERIAL, NfcTag.NTAG216);
		// A save and tap as user 999 stamps the tag with that account. After switching back, the
		// same tag belongs to someone else.
		MyApplication.UserId = "999";
		screen.get().findViewById(R.id.textview_right).performClick();
		assertTrue(mine.tapOn(screen));
		NFCStartTest.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !string(R.string.nfc_vcard_write_tag_success).equals(toast());
			}
		});
		MyApplication.UserId = me.uid;
		screen.get().findViewById(R.id.textview_right).performClick();
		assertTrue(mine.tapOn(screen));
		assertEquals(string(R.string.nfc_vcard_set_not_your_device), toast());

		AppRunner.idle(500);
		// None of these taps uploaded a card, so the server still has none for this user.
		assertNull(server.store.device.vcards.get(me.uid));
	}

	@Test
	public void checksTheCardBeforeATagTapWritesIt() throws Exception {
		open();
		NfcTag tag = new NfcTag(TAG_ID, SERIAL, NfcTag.NTAG216);
		// Each row holds a name, a phone, an email and the toast that save must show; every case
		// is refused before a tap can write.
		String[][] bad = { { "", "0912345678", "ann@example.org", string(R.string.nfc_write_no_name) },
				{ "Ann", "", "ann@example.org", string(R.string.nfc_write_no_phone) },
				{ "Ann", "0912345678", "", string(R.string.nfc_write_no_email) },
				{ "Ann", "0912345678", "ann@", string(R.string.nfc_write_email_erro) },
				{ "Ann", "12ab", "ann@example.org", string(R.string.nfc_write_phone_error) } };
		for (String[] c : bad) {
			fill(c[0], c[1], c[2]);
			screen.get().findViewById(R.id.textview_right).performClick();
			assertEquals(c[3], toast());
			tag.tapOn(screen);
			// The tag still has its one record after each refused case.
			assertEquals(1, tag.message().getRecords().length);
		}
		// a name is kept to 20 bytes
		fill("Annabelle Montgomery-Smith", "0912345678", "ann@example.org");
		// "Annabelle Montgomery-Smith" is 26 ASCII bytes, and the field keeps the first 20:
		// "Annabelle Montgomery".
		assertEquals("Annabelle Montgomery", text(R.id.edittext_name));

		// with NFC off the save button leads to the NFC settings
		shadowOf(NfcAdapter.getDefaultAdapter(AppRunner.app())).setEnabled(false);
		screen.get().findViewById(R.id.textview_right).performClick();
		assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(AppRunner.app()).getNextStartedActivity().getAction());
	}

	/** A card typed and saved before the server's card arrives is the one the tag gets. */
	@Test
	public void aCardSavedBeforeTheServersCardArrivesKeepsWhatWasTyped() throws Exception {
		storeAnnsCard();
		synchronized (server.store) { // the server answers nothing until the card is saved
			screen = Robolectric.buildActivity(NFCVcardSettingsActivity.class).setup();
			fill("Ann Lee", "0987654321", "lee@example.org");
			screen.get().findViewById(R.id.textview_right).performClick();
		}
		// After the lock is released the server's card arrives, yet the fields keep what was
		// typed.
		NFCStartTest.until(NFCStartTest.loaded(screen.get()));
		assertEquals("Ann Lee", text(R.id.edittext_name));

		NfcTag tag = new NfcTag(TAG_ID, SERIAL, NfcTag.NTAG216);
		assertTrue(tag.tapOn(screen));
		VCard card = NFCUtils.getVCard(new String(tag.message().getRecords()[1].getPayload(), "UTF-8"));
		assertEquals("Ann Lee", card.getName());
		assertEquals("0987654321", card.getMobile());
		assertEquals("lee@example.org", card.getEmail());
	}
}
