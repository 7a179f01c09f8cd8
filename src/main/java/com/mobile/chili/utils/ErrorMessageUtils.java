/*
 * Turns a numeric error code, given as a string or an int, into a localized message read from the
 * app's string resources. The string overload parses the code and passes it to the int overload,
 * so both use one table. Codes the table does not list, and text that fails to parse, give the
 * error_code_message_unknown text. Resources come from the Context passed on each call, and
 * nothing is kept between calls.
 */
package com.mobile.chili.utils;

import android.content.Context;

import com.mobile.chili.R;

/**
 * Holds no state; both lookups are static, so callers need no instance.
 */
public class ErrorMessageUtils {

	/**
	 * An instance can be created, but it offers nothing beyond the static methods.
	 */
	public ErrorMessageUtils() {
	}

	/**
	 * Accepts the code as text. For example, "0101" parses to 101 and resolves to
	 * error_code_message_0101. Null, an empty string, surrounding spaces or letters make
	 * Integer.parseInt throw, and the unknown message is returned instead.
	 */
	public static String getErrorMessage(Context context, String errorCode) {
		// The -1 seed is never read when parsing fails, because the catch block picks the unknown
		// text directly rather than looking up code -1.
		int errorcode = -1;
		String errormsg;
		try {
			errorcode = Integer.parseInt(errorCode);
			// This call sits inside the try, so an exception escaping the int overload, such as
			// its first getString call failing, is also turned into the unknown message here.
			errormsg = getErrorMessage(context, errorcode);
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback for input that does not parse. This lookup is not inside any handler, so if
			// it throws, the exception reaches the caller.
			errormsg = context.getResources().getString(R.string.error_code_message_unknown);
		}
		return errormsg;
	}

	/**
	 * Looks the code up in a fixed switch. Each listed code reads its own string resource, and
	 * every other value, including negatives other than -1, gets the unknown text. Most resource
	 * names pad the code to four digits, so 101 reads error_code_message_0101.
	 */
	public static String getErrorMessage(Context context, int errorcode) {
		// Seeded before the try so that, if a getString inside the switch throws, the method still
		// returns the unknown message rather than null.
		String errormsg = context.getResources().getString(
				R.string.error_code_message_unknown);
		try {
			// Codes are sparse within each band. For example, 126 through 131 are absent and go to
			// default.
			switch (errorcode) {
			// Listed explicitly, but gives the same text as the default branch and as a failed
			// parse in the string overload.
			case -1:
				errormsg = context.getResources().getString(
						R.string.error_code_message_unknown);
				break;
				
			// Codes 0 and 1 use unpadded resource names, unlike most of the table.
			case 0:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0);
				break;

			case 1:
				errormsg = context.getResources().getString(
						R.string.error_code_message_1);
				break;

			// 101 to 125 form an unbroken run; each maps to the resource whose suffix is the code
			// padded to four digits.
			case 101:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0101);
				break;

			case 102:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0102);
				break;

			case 103:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0103);
				break;

			case 104:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0104);
				break;

			case 105:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0105);
				break;

			case 106:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0106);
				break;

			case 107:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0107);
				break;

			case 108:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0108);
				break;

			case 109:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0109);
				break;

			case 110:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0110);
				break;

			case 111:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0111);
				break;

			case 112:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0112);
				break;

			case 113:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0113);
				break;

			case 114:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0114);
				break;

			case 115:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0115);
				break;

			case 116:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0116);
				break;

			case 117:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0117);
				break;

			case 118:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0118);
				break;

			case 119:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0119);
				break;

			case 120:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0120);
				break;

			case 121:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0121);
				break;

			case 122:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0122);
				break;

			case 123:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0123);
				break;

			case 124:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0124);
				break;

			case 125:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0125);
				break;
				
			// From here the 100-band is sparse: only 132, 133, 137, 141, 142, 143, 145, 152, 161,
			// 162, 165 and 171 are recognized.
			case 132:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0132);
				break;

			case 133:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0133);
				break;

			case 137:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0137);
				break;

			case 141:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0141);
				break;

			case 142:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0142);
				break;

			case 143:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0143);
				break;

			case 145:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0145);
				break;

			case 152:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0165);
				break;

			case 161:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0161);
				break;

			case 162:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0162);
				break;

			case 165:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0165);
				break;
				
			case 171:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0171);
				break;

			// 301 to 315 again form an unbroken run, one resource per code.
			case 301:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0301);
				break;

			case 302:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0302);
				break;

			case 303:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0303);
				break;

			case 304:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0304);
				break;

			case 305:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0305);
				break;

			case 306:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0306);
				break;

			case 307:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0307);
				break;

			case 308:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0308);
				break;

			case 309:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0309);
				break;

			case 310:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0310);
				break;

			case 311:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0311);
				break;

			case 312:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0312);
				break;

			case 313:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0313);
				break;

			case 314:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0314);
				break;
				
			case 315:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0315);
				break;
				
			// The remaining codes below 1000 are isolated values: 651, 652, 663, 711, 720, 721,
			// 730, 731, 751, 781 and 801.
			case 651:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0651);
				break;
				
			case 652:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0652);
				break;
				
			case 663:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0663);
				break;
				
			case 711:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0711);
				break;

			case 720:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0720);
				break;

			case 721:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0721);
				break;

			case 730:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0730);
				break;

			case 731:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0731);
				break;
				
			case 751:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0751);
				break;

			case 781:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0781);
				break;

			case 801:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0801);
				break;

			// Four-digit codes need no padding, so 1213 reads error_code_message_1213. The band
			// holds 1213, 1221, 1222 and 1992.
			case 1213:
				errormsg = context.getResources().getString(
						R.string.error_code_message_1213);
				break;

			case 1221:
				errormsg = context.getResources().getString(
						R.string.error_code_message_1221);
				break;

			case 1222:
				errormsg = context.getResources().getString(
						R.string.error_code_message_1222);
				break;

			case 1992:
				errormsg = context.getResources().getString(
						R.string.error_code_message_1992);
				break;

			// The 9000-band lists 9001 to 9006, then scattered values up to 9063. A code such as
			// 9007 or 9010 is not listed and gives the unknown message.
			case 9001:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9001);
				break;

			case 9002:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9002);
				break;

			case 9003:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9003);
				break;

			case 9004:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9004);
				break;

			case 9005:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9005);
				break;

			case 9006:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9006);
				break;

			case 9008:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9008);
				break;

			case 9009:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9009);
				break;

			case 9014:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9014);
				break;

			case 9017:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9017);
				break;

			case 9022:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9022);
				break;

			case 9032:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9032);
				break;

			case 9042:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9042);
				break;

			case 9045:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9045);
				break;

			case 9046:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9046);
				break;

			case 9047:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9047);
				break;

			case 9054:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9054);
				break;

			case 9056:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9056);
				break;

			case 9057:
				errormsg = context.getResources().getString(
						R.string.error_code_message_9057);
				break;
			case 9063:
				errormsg = context.getResources().getString(
						R.string.error_code_message_0963);
				break;
				
			// Reassigns the same text as the seed, so the result for unlisted codes does not rely
			// on the earlier assignment.
			default:
				errormsg = context.getResources().getString(
                        R.string.error_code_message_unknown);
				break;
			}

		} catch (Exception e) {
			// Logs the stack trace and keeps going. errormsg still holds the unknown text, because
			// each case assigns only after its getString call returns.
			e.printStackTrace();
		}
		return errormsg;

	}

}
