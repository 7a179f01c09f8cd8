package com.mobile.chili.nfc;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mobile.chili.MyApplication;
import com.mobile.chili.camera.MainActivity;
import com.mobile.chili.database.model.Device;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

/**
 * NFC helpers: reading the text of a tag, the vCard on it, building text records, and the remote
 * camera started from a tag or the band screen.
 */
public class NFCUtils {

	/**
	 * Asks the band to act as the camera shutter (sent to the sync layer, package only).
	 */
	public static final String ACTION_TAKE_PICTURE = MyApplication.PACKAGE_NAME + ".ACTION_TAKE_PICTURE";

	public static boolean isNfcEnable(Context context) {
		try {
			NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
			return adapter != null && adapter.isEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The text of every NDEF record of the tag in intent, one record per line block: text
	 * records decoded, other records as UTF-8. Empty when the intent holds no NDEF message.
	 */
	public static String handlerNFCIntent(Intent intent) {
		StringBuilder sb = new StringBuilder();
		Parcelable[] raw = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (raw == null) {
			return "";
		}
		for (Parcelable p : raw) {
			if (!(p instanceof NdefMessage)) {
				continue;
			}
			NdefRecord[] records = ((NdefMessage) p).getRecords();
			for (NdefRecord record : records) {
				String text = readRecord(record);
				if (text.length() > 0) {
					if (sb.length() > 0) {
						sb.append("\n");
					}
					sb.append(text);
				}
			}
		}
		return sb.toString();
	}

	private static String readRecord(NdefRecord record) {
		byte[] payload = record.getPayload();
		if (payload == null || payload.length == 0) {
			return "";
		}
		if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
				&& Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
			// status byte: bit 7 UTF-16, bits 0-5 length of the language code
			int status = payload[0] & 0xFF;
			Charset charset = (status & 0x80) == 0 ? Charset.forName("UTF-8") : Charset
					.forName("UTF-16");
			int langLength = status & 0x3F;
			if (1 + langLength > payload.length) {
				return "";
			}
			return new String(payload, 1 + langLength, payload.length - 1 - langLength, charset);
		}
		return new String(payload, Charset.forName("UTF-8"));
	}

	/**
	 * Reads the serial ("SN" line before "UID:"), the user id and the vCard contact (FN or N,
	 * TEL, EMAIL) out of the tag text. Never null; missing parts stay empty.
	 */
	public static VCard getVCard(String content) {
		VCard card = new VCard();
		if (TextUtils.isEmpty(content)) {
			return card;
		}
		String[] lines = content.split("\r?\n");
		String lastPlainLine = "";
		for (String raw : lines) {
			String line = raw.trim();
			if (line.length() == 0) {
				continue;
			}
			String upper = line.toUpperCase(Locale.US);
			if (upper.startsWith("UID:")) {
				card.setUid(line.substring(4).trim());
				if (card.getSn().length() == 0) {
					card.setSn(lastPlainLine);
				}
			} else if (upper.startsWith("FN:")) {
				card.setName(line.substring(3).trim());
			} else if (upper.startsWith("N:") || upper.startsWith("N;")) {
				if (card.getName().length() == 0) {
					String value = line.substring(line.indexOf(':') + 1);
					StringBuilder name = new StringBuilder();
					for (String part : value.split(";")) {
						if (part.trim().length() > 0) {
							if (name.length() > 0) {
								name.append(" ");
							}
							name.append(part.trim());
						}
					}
					card.setName(name.toString());
				}
			} else if (upper.startsWith("TEL")) {
				card.setMobile(line.substring(line.indexOf(':') + 1).trim());
			} else if (upper.startsWith("EMAIL")) {
				card.setEmail(line.substring(line.indexOf(':') + 1).trim());
			} else if (line.indexOf(':') < 0) {
				lastPlainLine = line;
			}
		}
		return card;
	}

	/**
	 * true when the tag belongs to the band bound on this phone (same serial) and, when the tag
	 * names a user, to the logged-in user.
	 */
	public static boolean isMyChiliQT2(Context context, String sn, String uid) {
		if (TextUtils.isEmpty(sn)) {
			return false;
		}
		Device device = new Device(context);
		device.getDevice();
		String did = device.mDid;
		device.close();
		if (TextUtils.isEmpty(did) || !did.trim().equalsIgnoreCase(sn.trim())) {
			return false;
		}
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(MyApplication.UserId)) {
			return uid.trim().equals(MyApplication.UserId);
		}
		return true;
	}

	/**
	 * A well-known text record. encodeInUtf8 selects UTF-8 (else UTF-16); useLocaleLanguage
	 * tags the text with the phone language instead of "en".
	 */
	public static NdefRecord getNdefMsg_from_RTD_TEXT(String text, boolean encodeInUtf8,
			boolean useLocaleLanguage) {
		String language = useLocaleLanguage ? Locale.getDefault().getLanguage() : "en";
		byte[] langBytes = language.getBytes(Charset.forName("US-ASCII"));
		Charset charset = encodeInUtf8 ? Charset.forName("UTF-8") : Charset.forName("UTF-16");
		byte[] textBytes = text.getBytes(charset);
		int status = (encodeInUtf8 ? 0 : 0x80) | (langBytes.length & 0x3F);
		byte[] payload = new byte[1 + langBytes.length + textBytes.length];
		payload[0] = (byte) status;
		System.arraycopy(langBytes, 0, payload, 1, langBytes.length);
		System.arraycopy(textBytes, 0, payload, 1 + langBytes.length, textBytes.length);
		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
	}

	/**
	 * Tells the sync layer to put the band into camera (shutter) mode.
	 */
	public static void sendCommandTakePicture(Context context) {
		Intent intent = new Intent(ACTION_TAKE_PICTURE);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Opens the app's camera screen.
	 */
	public static void startCamera(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
