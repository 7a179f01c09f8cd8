/*
 * Stand-in for the a_vcard library's a_vcard.android.text.TextUtils. Not the vendor's code: only
 * the member the app uses.
 */
package a_vcard.android.text;

public class TextUtils {
	private TextUtils() {
	}

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
