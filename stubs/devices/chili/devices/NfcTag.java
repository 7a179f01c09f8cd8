/*
 * Device stand-in: the NFC tag of a Chili band, an NFC Forum type 2 tag (NXP NTAG, MIFARE
 * Ultralight family) with NDEF content, as the phone sees it. Its state is the tag memory: pages
 * 0-2 the 7-byte UID, page 3 the capability container, user memory from page 4 holding the NDEF
 * message TLV. A band's tag leaves the factory with one text record holding the band serial.
 * The phone reaches it through Robolectric: tag() is a Tag from Tag.createMockTag (NfcA,
 * MifareUltralight, Ndef), and the shadows below answer Ndef and MifareUltralight calls from the
 * memory (Robolectric has none for them; register them with @Config(shadows = ...)).
 */
package chili.devices;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

public class NfcTag {

	/** user memory in bytes: NTAG213 and NTAG216 */
	public static final int NTAG213 = 144;
	public static final int NTAG216 = 888;

	private static final int PAGE = 4;
	private static final int USER_START = 4 * PAGE;

	private static final Map<String, NfcTag> TAGS = new HashMap<String, NfcTag>();

	private final byte[] id;
	private final byte[] memory;
	private boolean writable = true;

	/** A band's tag as it leaves the factory: one text record with the band serial. */
	public NfcTag(byte[] id, String serial, int userMemory) {
		this.id = id.clone();
		memory = new byte[USER_START + userMemory];
		System.arraycopy(id, 0, memory, 0, 3);
		memory[3] = (byte) (0x88 ^ id[0] ^ id[1] ^ id[2]);
		System.arraycopy(id, 3, memory, 4, 4);
		memory[8] = (byte) (id[3] ^ id[4] ^ id[5] ^ id[6]);
		// capability container: NDEF 1.0, data area size / 8, read and write access
		memory[12] = (byte) 0xE1;
		memory[13] = 0x10;
		memory[14] = (byte) (userMemory / 8);
		NdefRecord text = NdefRecord.createTextRecord("en", serial);
		try {
			store(new NdefMessage(text));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		TAGS.put(key(id), this);
	}

	/** Locks the tag: it can be read, no more written. */
	public void setReadOnly() {
		writable = false;
	}

	/** The NDEF message on the tag now, null when it holds none. */
	public NdefMessage message() {
		if (memory[USER_START] != 0x03) {
			return null;
		}
		int length = memory[USER_START + 1] & 0xFF;
		int at = USER_START + 2;
		if (length == 0xFF) {
			length = ((memory[at] & 0xFF) << 8) | (memory[at + 1] & 0xFF);
			at += 2;
		}
		try {
			return length == 0 ? null : new NdefMessage(Arrays.copyOfRange(memory, at, at + length));
		} catch (FormatException e) {
			return null;
		}
	}

	/** The tag as the phone's NFC service reports it when it comes into the field. */
	public Tag tag() {
		Bundle nfcA = new Bundle();
		nfcA.putShort(NfcA.EXTRA_SAK, (short) 0);
		nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[] { 0x44, 0x00 });
		Bundle ultralight = new Bundle();
		ultralight.putBoolean(MifareUltralight.EXTRA_IS_UL_C, false);
		Bundle ndef = new Bundle();
		ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message());
		ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, maxSize());
		ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE
				: Ndef.NDEF_MODE_READ_ONLY);
		ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
		return Tag.createMockTag(id, new int[] { TagTechnology.NFC_A,
				TagTechnology.MIFARE_ULTRALIGHT, TagTechnology.NDEF }, new Bundle[] { nfcA,
				ultralight, ndef }, 0);
	}

	/**
	 * The intent Android's tag dispatch makes of the tag: NDEF_DISCOVERED typed by the first
	 * record (text/plain for a text record), or TAG_DISCOVERED when it holds no NDEF message.
	 */
	public Intent discovered() {
		NdefMessage m = message();
		Intent intent;
		if (m != null) {
			intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
			intent.setType(m.getRecords()[0].toMimeType());
			intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { m });
		} else {
			// Android's dispatch tries TECH_DISCOVERED before falling back to TAG_DISCOVERED; this
			// stub goes straight to TAG_DISCOVERED.
			intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
		}
		intent.putExtra(NfcAdapter.EXTRA_TAG, tag());
		intent.putExtra(NfcAdapter.EXTRA_ID, id.clone());
		return intent;
	}

	/**
	 * The tag is held to the phone while the controller's activity is in front. With NFC on and
	 * foreground dispatch enabled by that resumed activity, the tag goes to its onNewIntent
	 * through the PendingIntent it gave (filled in with the tag): true then, false otherwise.
	 */
	public boolean tapOn(ActivityController<? extends Activity> controller) {
		Activity activity = controller.get();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
		if (adapter == null || !adapter.isEnabled() || !activity.isResumed()
				|| shadowOf(adapter).getEnabledActivity() != activity) {
			return false;
		}
		// The filters and tech lists passed to enableForegroundDispatch are not checked here:
		// every tag goes to the activity, while Android delivers only tags that match them when
		// they are given.
		Intent intent = new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent());
		intent.fillIn(discovered(), 0);
		controller.newIntent(intent);
		return true;
	}

	/**
	 * The tag is held to the phone with no app taking it in front: the activity Android starts
	 * for it (its intent, with the component set), or null when no activity takes it.
	 */
	public Intent tapIdle() {
		Intent intent = discovered();
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0);
		if (found.isEmpty()) {
			return null;
		}
		// The first match is taken. Android shows a chooser when several activities match, and
		// when none takes NDEF_DISCOVERED it tries TECH_DISCOVERED and TAG_DISCOVERED before
		// giving up, which this stub does not.
		intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		return intent;
	}

	private int maxSize() {
		// TLV type, 3-byte length and terminator
		return memory.length - USER_START - 5;
	}

	private void store(NdefMessage message) throws IOException {
		byte[] bytes = message.toByteArray();
		if (bytes.length > maxSize()) {
			throw new IOException("tag memory full");
		}
		Arrays.fill(memory, USER_START, memory.length, (byte) 0);
		int at = USER_START;
		memory[at++] = 0x03;
		if (bytes.length < 0xFF) {
			memory[at++] = (byte) bytes.length;
		} else {
			memory[at++] = (byte) 0xFF;
			memory[at++] = (byte) (bytes.length >> 8);
			memory[at++] = (byte) bytes.length;
		}
		System.arraycopy(bytes, 0, memory, at, bytes.length);
		memory[at + bytes.length] = (byte) 0xFE;
	}

	/** Four pages from page, rolling over past the last page (MIFARE Ultralight READ). */
	private byte[] readPages(int page) {
		int pages = memory.length / PAGE;
		byte[] out = new byte[4 * PAGE];
		for (int i = 0; i < out.length; i++) {
			out[i] = memory[((page * PAGE) + i) % (pages * PAGE)];
		}
		return out;
	}

	private static String key(byte[] id) {
		return new String(id, Charset.forName("ISO-8859-1"));
	}

	private static NfcTag of(Tag tag) throws IOException {
		NfcTag t = TAGS.get(key(tag.getId()));
		if (t == null) {
			throw new IOException("tag lost");
		}
		return t;
	}

	/** Ndef of a tag stand-in; connect and close are Robolectric's. */
	@Implements(Ndef.class)
	public static class ShadowNdef extends ShadowBasicTagTechnology {
		@RealObject
		private Ndef real;

		@Implementation
		protected void writeNdefMessage(NdefMessage message) throws IOException {
			checkConnected();
			NfcTag tag = of(real.getTag());
			if (!tag.writable) {
				throw new IOException("tag is read-only");
			}
			tag.store(message);
		}

		private void checkConnected() {
			if (!isConnected()) {
				throw new IllegalStateException("Call connect() first!");
			}
		}
	}

	/** MifareUltralight of a tag stand-in; connect and close are Robolectric's. */
	@Implements(MifareUltralight.class)
	public static class ShadowMifareUltralight extends ShadowBasicTagTechnology {
		@RealObject
		private MifareUltralight real;

		@Implementation
		protected byte[] readPages(int page) throws IOException {
			if (!isConnected()) {
				throw new IllegalStateException("Call connect() first!");
			}
			// page is not range-checked here: any non-negative page wraps over the memory, while
			// the real readPages throws IndexOutOfBoundsException outside 0 to 255.
			return of(real.getTag()).readPages(page);
		}
	}
}
