/*
 * Static helpers shared by the screens. Toast calls from any thread go through showToastInternal,
 * which shows the toast directly on the main thread or posts it to sMainHandler; dialogs are built
 * with AlertDialog and catch their own failures. getNetWorkStatus stores each answer in
 * NET_WORK_STATE, and isVisitor combines a preference flag with the stored user row. The date
 * helpers rest on dayStart, ONE_DAY and getDayForWeek, which make weeks run Monday to Sunday.
 * upLoadToServer4 reads unsent measurement rows in time order, posts them one by one and marks
 * each accepted row.
 */
package com.mobile.chili.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.UploadManualData;
import com.mobile.chili.user.LoginActivity;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 公共工具类: toasts and dialogs, network state, date/number formatting and small helpers used
 * across the app. All members are static.
 */
public class Utils {

	/**
	 * Last result of getNetWorkStatus / isNetWorkConnect. Screens read it to skip a request
	 * without asking the system again.
	 */
	public static boolean NET_WORK_STATE = false;

	/**
	 * Default-preference key of the visitor (try without an account) flag. The flag only counts
	 * while no account row is stored, so logging in ends visitor mode by itself.
	 */
	public static final String PREFERENCE_KEY_VISITOR = "is_visitor";

	/**
	 * Milliseconds in one day (86,400,000). The L makes every product with it a long, so 6 *
	 * ONE_DAY or (dayGap - 1) * ONE_DAY cannot overflow int.
	 */
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/**
	 * Bound to the main looper when the class loads, so a Runnable posted to it runs on the main
	 * thread whichever thread posted it.
	 */
	private static Handler sMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Sets HttpConfig.BASE_URL from the "chili.server" system property (default
	 * http://127.0.0.1:8080/). Called once at start-up.
	 */
	public static void initBaseUrl() {
		HttpConfig.setBaseUrl(System.getProperty("chili.server", HttpConfig.DEFAULT_BASE_URL));
	}

	// ------------------------------------------------------------------------------------------
	// toasts and dialogs
	// ------------------------------------------------------------------------------------------

	public static void showToast(final Context context, final String msg) {
		showToastInternal(context, msg, Toast.LENGTH_SHORT, false);
	}

	/**
	 * 长时间显示的提示
	 */
	public static void showToast2(final Context context, final String msg) {
		showToastInternal(context, msg, Toast.LENGTH_LONG, false);
	}

	/**
	 * 屏幕中间显示的提示
	 */
	public static void showOwerToast(final Context context, final String msg) {
		showToastInternal(context, msg, Toast.LENGTH_SHORT, true);
	}

	private static void showToastInternal(final Context context, final String msg,
			final int duration, final boolean center) {
		// A null context or text gives no toast and no error.
		if (context == null || msg == null) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Exceptions from making or showing the toast are printed only, so a toast request
				// never throws into the caller.
				try {
					Toast toast = Toast.makeText(context, msg, duration);
					if (center) {
						toast.setGravity(Gravity.CENTER, 0, 0);
					}
					toast.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Toasts are shown on the main thread whatever thread asks for them.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Already on the main thread, the toast is shown before the call returns.
			r.run();
		} else {
			// From any other thread the toast appears once the main thread reaches the posted
			// Runnable, and the context is held until then.
			sMainHandler.post(r);
		}
	}

	public static ProgressDialog getProgressDialog(Activity activity, String msg) {
		// setCancelable(false) means the back key does not close it, so it stays until dismissed
		// in code, such as by ProgressHandler's dismiss message.
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * The text shown when a device operation is asked for while a sync is running.
	 */
	public static String getSyncWarning(Context context) {
		return context.getString(R.string.dialog_message_syncing);
	}

	private static void showMessageDialog(Context context, String message) {
		// A failure to build or show is printed, so the caller gets neither a dialog nor an
		// exception.
		try {
			new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.dialog_title))
					.setMessage(message)
					.setPositiveButton(context.getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showBleNotSupportDialog(Context context, String message) {
		showMessageDialog(context, message);
	}

	public static void showOTGNotSupportDialog(Context context, String message) {
		showMessageDialog(context, message);
	}

	public static void showNFCNotSupportDialog(Context context, String message) {
		showMessageDialog(context, message);
	}

	/**
	 * type 1: not found while pairing; 2: not found while syncing; 3: BS02 scale not found. Only
	 * one such dialog is shown at a time (MyApplication.deviceNotFoundDialogShow).
	 */
	public static void showDeviceNotFoundDialog(Context context, int type) {
		// A second request while a dialog is up is dropped. The flag lives in MyApplication and is
		// shared by every caller.
		if (MyApplication.deviceNotFoundDialogShow) {
			return;
		}
		int msgId;
		// Type 2 and every unknown value fall to the default text; type 5, for example, gives the
		// not-found-while-syncing message.
		switch (type) {
		case 1:
			msgId = R.string.dialog_message_device_not_found_when_pair;
			break;
		case 3:
			msgId = R.string.dialog_message_device_not_found_bs02;
			break;
		default:
			msgId = R.string.dialog_message_device_not_found_when_sync;
			break;
		}
		try {
			// Set before the dialog is built, so a call that comes in while this one is still
			// running returns early.
			MyApplication.deviceNotFoundDialogShow = true;
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.dialog_title))
					.setMessage(context.getString(msgId))
					.setPositiveButton(context.getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
			// Cleared on every kind of dismissal, the OK button or the back key alike, so the next
			// not-found event can show a dialog again.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					MyApplication.deviceNotFoundDialogShow = false;
				}
			});
			dialog.show();
		} catch (Exception e) {
			// Reset when building or showing fails; otherwise the flag would stay set and no later
			// dialog could appear.
			MyApplication.deviceNotFoundDialogShow = false;
			e.printStackTrace();
		}
	}

	public static void showDeviceNotBondedDialog(Context context) {
		showMessageDialog(context, context.getString(R.string.dialog_message_device_not_bond));
	}

	public static void showDeviceBondedByOthersDialog(Context context) {
		showMessageDialog(context,
				context.getString(R.string.dialog_message_device_bonded_by_others));
	}

	public static void showDeviceBondedByOthersToast(Context context) {
		showToast(context, context.getString(R.string.dialog_message_device_bonded_by_others));
	}

	public static void showConnectTimeoutDialog(Context context) {
		showMessageDialog(context, context.getString(R.string.connect_tomeout_warning));
	}

	/**
	 * failReason 1 is a low battery on the device; every other reason gets the general text.
	 */
	public static void showImageUpdateFailDialog(Context context, int failReason) {
		if (failReason == 1) {
			showMessageDialog(context, context.getString(R.string.dialog_message_device_power_low));
		} else {
			showMessageDialog(context, context.getString(R.string.dialog_message_image_update_fail));
		}
	}

	/**
	 * 游客登录提示: asks the visitor to log in and opens LoginActivity when accepted.
	 */
	public static void showLoginDialogToVisitor(final Context context) {
		try {
			new AlertDialog.Builder(context)
					.setMessage(context.getString(R.string.visitor_dialog_message_login))
					.setPositiveButton(context.getString(R.string.login_now),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(context, LoginActivity.class);
									// On Android, starting an activity from a context that is not
									// an Activity needs FLAG_ACTIVITY_NEW_TASK. An Activity
									// context starts it in its own task.
									if (!(context instanceof Activity)) {
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									}
									context.startActivity(intent);
								}
							})
					.setNegativeButton(context.getString(R.string.dialog_cancle),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void closeSoftInput(Activity activity) {
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The window token comes from the focused view, so with no focus nothing is hidden.
			View view = activity.getCurrentFocus();
			if (imm != null && view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------------------------
	// state
	// ------------------------------------------------------------------------------------------

	/**
	 * true when a network connection is up. The result is also kept in NET_WORK_STATE.
	 */
	public static boolean getNetWorkStatus(Context context) {
		boolean connected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				// The network must be both present and connected. No active network counts as
				// offline.
				connected = info != null && info.isConnected();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Written on every call, including after an exception, when it becomes false.
		NET_WORK_STATE = connected;
		return connected;
	}

	public static boolean isNetWorkConnect(Context context) {
		return getNetWorkStatus(context);
	}

	/**
	 * A visitor uses the app without an account: the visitor flag is set and no account row is
	 * stored.
	 */
	public static boolean isVisitor(Context context) {
		try {
			SharedPreferencesSettings settings = new SharedPreferencesSettings(context);
			// With the flag off, the answer is false without querying the content provider.
			if (!settings.getPreferenceValue(PREFERENCE_KEY_VISITOR, false)) {
				return false;
			}
			Cursor cursor = context.getContentResolver().query(DataStore.UserTable.CONTENT_URI,
					new String[] { DataStore.UserTable.USER_ID }, null, null, null);
			boolean hasAccount = false;
			if (cursor != null) {
				// Only the first row is read, and it counts as an account when its user id is
				// non-empty. An empty table or a null cursor leaves hasAccount false, so a set
				// flag then means visitor.
				hasAccount = cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0));
				cursor.close();
			}
			return !hasAccount;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure reads as not a visitor.
		return false;
	}

	/**
	 * Compares dot-separated version names part by part, numerically where both parts are
	 * numbers, so "1.10" comes after "1.9"; a missing part counts as "0".
	 */
	public static int compareVersionNames(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// Runs to the longer of the two lists and pads the shorter with "0". So "2.0" against
		// "2.0.0" compares equal, and "2.0.1" against "2.0" returns 1.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				long la = Long.parseLong(sa);
				long lb = Long.parseLong(sb);
				c = la < lb ? -1 : (la > lb ? 1 : 0);
			} catch (NumberFormatException e) {
				// When either part is not a plain number, the parts are compared as text.
				// compareTo can return any negative or positive number, so callers should test
				// only the sign.
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public static String getAPKVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// A null versionName and a failed lookup both give the empty string.
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isChinese() {
		// True for any Chinese language, simplified or traditional, unlike isZh.
		return Locale.getDefault().getLanguage().startsWith("zh");
	}

	/**
	 * 简体中文 (zh-CN) only; traditional Chinese counts as not zh.
	 */
	public static boolean isZh() {
		Locale locale = Locale.getDefault();
		return "zh".equals(locale.getLanguage()) && "CN".equalsIgnoreCase(locale.getCountry());
	}

	/**
	 * Screen width and height in pixels.
	 */
	public static int[] getWidthHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * The per-user cache directory (created when missing).
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File base = context.getExternalCacheDir();
		// getExternalCacheDir gives null when external storage is not available, so the app's
		// internal cache directory is used instead.
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, uniqueName == null ? "" : uniqueName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 绑定新手环后清除上一只手环的个人化设定 (lost phone, screen light-up, sport and sleep show
	 * types) of the current user.
	 */
	public static void clearQT2Setting(Context context) {
		// A null UserId yields the unsuffixed names, such as "lostphone".
		String uid = MyApplication.UserId == null ? "" : MyApplication.UserId;
		String[] names = { "lostphone" + uid, "screenLightup" + uid, "sportmode" + uid,
				"sleepmode" + uid };
		for (String name : names) {
			// commit writes before returning, so the settings are gone when this method ends.
			context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
		}
	}

	// ------------------------------------------------------------------------------------------
	// strings and numbers
	// ------------------------------------------------------------------------------------------

	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only text and the exact text "null" both count as empty. " null " with spaces
		// does not, because trim is used only for the length test.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/**
	 * true for "http://..." and "https://..." addresses; a server-relative path gives false.
	 */
	public static boolean isAbsoluteUrlPath(String url) {
		if (url == null) {
			return false;
		}
		// Leading spaces are dropped and case is ignored, so an upper-case scheme still counts.
		// Locale.US keeps the lowercasing independent of the device language.
		String lower = url.trim().toLowerCase(Locale.US);
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/**
	 * "1234567" -> "1,234,567"; decimals are kept ("1234.5" -> "1,234.5"). Text that is no
	 * number is returned unchanged.
	 */
	public static String formatStringWithComma(String value) {
		if (value == null) {
			return "";
		}
		try {
			// BigDecimal keeps the exact digits of the text, so large values are not rounded
			// through a double first.
			BigDecimal number = new BigDecimal(value.trim());
			// At most three decimals are kept, rounded half-even by DecimalFormat: "1234.5678"
			// gives "1,234.568". The grouping and decimal marks follow the default locale's
			// symbols.
			DecimalFormat format = new DecimalFormat("#,##0.###");
			return format.format(number);
		} catch (Exception e) {
			// Covers text that is no number, such as "abc" or an empty string, which comes back
			// unchanged.
			return value;
		}
	}

	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xFF turns the signed byte into 0 to 255, so a byte of -1 gives "ff" rather
				// than a sign-extended "ffffffff".
				String hex = Integer.toHexString(b & 0xFF);
				// Single digits get a leading zero (10 gives "0a"), so the result is always 32
				// lowercase hex characters.
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after any exception, including a null str, so failure yields the empty string
		// rather than null.
		return "";
	}

	/**
	 * A random string of pwdLen letters and digits.
	 */
	public static String genRandomNum(int pwdLen) {
		// 62 characters. A pwdLen of zero or less gives the empty string.
		final char[] str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
				.toCharArray();
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pwdLen; i++) {
			sb.append(str[random.nextInt(str.length)]);
		}
		return sb.toString();
	}

	/**
	 * 大陆手机号码
	 */
	public static boolean checkMobile(String mobile) {
		if (mobile == null) {
			return false;
		}
		// Pattern.matches must match the whole text; either MyApplication.phoneFormat or
		// MyApplication.phoneTwFormat is accepted.
		return Pattern.matches(MyApplication.phoneFormat, mobile)
				|| Pattern.matches(MyApplication.phoneTwFormat, mobile);
	}

	/**
	 * 固定电话 such as "021-12345678" or "12345678".
	 */
	public static boolean checkPhone(String phone) {
		if (phone == null) {
			return false;
		}
		// An optional area code of 0 plus two or three digits, with an optional hyphen, then a
		// seven- or eight-digit number, then an optional hyphen and one to six extension digits.
		// So "021-12345678-123" passes and "12345" fails.
		return Pattern.matches("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$", phone);
	}

	/**
	 * Age in whole years from a "yyyy-M-d" birthday; 0 when it cannot be read.
	 */
	public static int getAge(String birthday) {
		try {
			String[] parts = birthday.trim().split("-");
			int year = Integer.parseInt(parts[0]);
			// A missing month or day counts as 1, so a year alone gives the age as of the first
			// day of the year.
			int month = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
			int day = parts.length > 2 ? Integer.parseInt(parts[2]) : 1;
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - year;
			int nowMonth = now.get(Calendar.MONTH) + 1;
			// One year less while this year's birthday is still to come: born on day 20 of month 5
			// and asked on day 19 of month 5, the year difference drops by one.
			if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
				age--;
			}
			// A birthday in the future clamps to 0. A null or non-numeric birthday throws inside
			// the try and also gives 0.
			return age < 0 ? 0 : age;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Rounds a distance in metres for display: below 100 m to 10 m, below 1000 m to 50 m, above
	 * that to 100 m (never 0 for a positive distance).
	 */
	public static int getAboutDistance(int distance) {
		if (distance <= 0) {
			return 0;
		}
		int step;
		if (distance < 100) {
			step = 10;
		} else if (distance < 1000) {
			step = 50;
		} else {
			step = 100;
		}
		// Integer rounding, half up, to the step. 37 gives (37 + 5) / 10 * 10 = 40, 125 gives (125
		// + 25) / 50 * 50 = 150, and 1049 gives 1099 / 100 * 100 = 1000.
		int rounded = ((distance + step / 2) / step) * step;
		// Only 1 to 4 metres round to 0, and they are shown as 10.
		return rounded == 0 ? step : rounded;
	}

	/**
	 * A percentage or other value rounded to a whole number.
	 */
	public static int getDoubleAccuracy(double value) {
		// Math.round rounds halves towards positive infinity: 2.5 gives 3 and -2.5 gives -2.
		return (int) Math.round(value);
	}

	/**
	 * value rounded half-up to scale decimals.
	 */
	public static float getFloatAccuracy(float value, int scale) {
		// Going through Float.toString keeps the decimal the float prints as. 2.675f read straight
		// into a BigDecimal is slightly below 2.675 and would round to 2.67; this way it gives
		// 2.68.
		BigDecimal b = new BigDecimal(Float.toString(value));
		return b.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * Metres as kilometres with two decimals: "1500" -> "1.50".
	 */
	public static String getKMile(Context context, String distance) {
		try {
			// Null or non-numeric text throws inside the try and gives "0.00". DecimalFormat
			// rounds to two places, so 1234 m gives "1.23".
			double km = Double.parseDouble(distance) / 1000.0;
			return new DecimalFormat("0.00").format(km);
		} catch (Exception e) {
			return "0.00";
		}
	}

	// ------------------------------------------------------------------------------------------
	// spannable text: the number part is drawn larger than the unit
	// ------------------------------------------------------------------------------------------

	private static final float BIG_SIZE = 1.5f;

	/**
	 * Every run of digits (with "," and ".") is enlarged.
	 */
	public static SpannableString getSpannable(Context context, String text) {
		SpannableString sp = new SpannableString(text == null ? "" : text);
		String s = sp.toString();
		int i = 0;
		while (i < s.length()) {
			// A run must begin with a digit; commas and dots only extend it. So ".5" enlarges just
			// "5", and "12,345 steps" enlarges "12,345". A dot right after digits, as at the end
			// of a sentence, is enlarged with them.
			if (Character.isDigit(s.charAt(i))) {
				int start = i;
				while (i < s.length()
						&& (Character.isDigit(s.charAt(i)) || s.charAt(i) == ',' || s.charAt(i) == '.')) {
					i++;
				}
				sp.setSpan(new RelativeSizeSpan(BIG_SIZE), start, i,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				i++;
			}
		}
		return sp;
	}

	public static SpannableString getSpannableTime(Context context, String text) {
		return getSpannable(context, text);
	}

	/**
	 * big: enlarge the numbers; otherwise the text is returned as it is.
	 */
	public static SpannableString getSpannableFriendStep(Context context, String text, boolean big) {
		if (big) {
			return getSpannable(context, text);
		}
		// Null text gives an empty SpannableString here and in the other spannable helpers.
		return new SpannableString(text == null ? "" : text);
	}

	/**
	 * Everything before the trailing unit is enlarged.
	 */
	public static SpannableString getSpannableCalorie(Context context, String text, String unit) {
		String s = text == null ? "" : text;
		SpannableString sp = new SpannableString(s);
		int end = s.length();
		// With unit "kcal", "250kcal" has end 3, so "250" is enlarged. If the text does not end
		// with the unit, or the unit is empty, all of the text is enlarged.
		if (unit != null && unit.length() > 0 && s.endsWith(unit)) {
			end = s.length() - unit.length();
		}
		// Empty text, or text that is only the unit, gets no span.
		if (end > 0) {
			sp.setSpan(new RelativeSizeSpan(BIG_SIZE), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}

	/**
	 * The numbers of a distance text are enlarged.
	 */
	public static SpannableString getSpannableTotalDistance(Context context, String text) {
		return getSpannable(context, text);
	}

	// ------------------------------------------------------------------------------------------
	// time
	// ------------------------------------------------------------------------------------------

	private static String format(String pattern, long millis) {
		// A new SimpleDateFormat is made for every call, since that class keeps state while
		// formatting and must not be shared between threads. It uses the default locale and time
		// zone.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * yyyy-MM-dd HH:mm
	 */
	public static String getDateFormat(long millis) {
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String getDateFormat3(long millis) {
		return format("yyyy-MM-dd", millis);
	}

	/**
	 * MM-dd HH:mm
	 */
	public static String getDateFormat4(long millis) {
		return format("MM-dd HH:mm", millis);
	}

	/**
	 * yyyy.MM.dd
	 */
	public static String getDateFormat6(long millis) {
		return format("yyyy.MM.dd", millis);
	}

	/**
	 * Date with the given year, month and day units, e.g. "2014年8月9日"; empty units give
	 * "2014.8.9". An empty month unit (a month that ends a date needs none, see
	 * getDateFormatMonth) takes the year's before the day: "/", "", "" give "2014/8/9".
	 */
	public static String getDateFormat7(long millis, String year, String month, String day) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		if (TextUtils.isEmpty(year) && TextUtils.isEmpty(month) && TextUtils.isEmpty(day)) {
			// Month and day are not zero-padded here, unlike the SimpleDateFormat patterns.
			return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "."
					+ c.get(Calendar.DAY_OF_MONTH);
		}
		return c.get(Calendar.YEAR) + year + (c.get(Calendar.MONTH) + 1) + (TextUtils.isEmpty(month) ? year : month)
				+ c.get(Calendar.DAY_OF_MONTH) + day;
	}

	/**
	 * yyyy-MM-dd HH:mm (last sync time); 0 gives an empty text.
	 */
	public static String getDateFormat8(long millis) {
		// Negative values are also treated as never synced.
		if (millis <= 0) {
			return "";
		}
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/**
	 * MM-dd HH:mm, as getDateFormat4
	 */
	public static String getDateFormat9(long millis) {
		return getDateFormat4(millis);
	}

	/**
	 * MM/dd
	 */
	public static String getDateFormat11(long millis) {
		return format("MM/dd", millis);
	}

	/**
	 * yyyy-MM-dd HH:mm, as getDateFormat
	 */
	public static String getDateFormat12(long millis) {
		return getDateFormat(millis);
	}

	/**
	 * MM/dd, as getDateFormat11
	 */
	public static String getDateFormat13(Long millis) {
		// A null Long is formatted as time 0 instead of throwing.
		return getDateFormat11(millis == null ? 0L : millis.longValue());
	}

	/**
	 * "2014年8月"
	 */
	public static String getDateFormatMonth(long millis, String year, String month) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// Calendar.MONTH counts from 0, hence the + 1; the month is not zero-padded.
		return c.get(Calendar.YEAR) + year + (c.get(Calendar.MONTH) + 1) + month;
	}

	public static String getDateFormatMonthForFriend(long millis, String year, String month) {
		return getDateFormatMonth(millis, year, month);
	}

	/**
	 * The week that holds millis, Monday to Sunday, through a format with two %s (first and last
	 * day as M/d).
	 */
	public static String getDateFormatBestWeek(long millis, String weekFormat) {
		long start = getWeekStartMills(millis);
		// Six days after Monday 00:00 is Sunday, so the range names the whole week. A format such
		// as "%s-%s" receives the two days in that order.
		long end = start + 6 * ONE_DAY;
		return String.format(weekFormat, format("M/d", start), format("M/d", end));
	}

	public static String getDateFormatBestWeekForFriend(long millis, String weekFormat) {
		return getDateFormatBestWeek(millis, weekFormat);
	}

	/**
	 * A run of dayGap days ending on the day of millis, through a format with two %s.
	 */
	public static String getDateFormatLongestMovement(long millis, String weekFormat, int dayGap) {
		long end = millis;
		// A dayGap of 7 puts the start six days back, so both ends count: seven days in all. A
		// dayGap of 0 or less gives the same day twice.
		long start = millis - (dayGap > 0 ? dayGap - 1 : 0) * ONE_DAY;
		return String.format(weekFormat, format("M/d", start), format("M/d", end));
	}

	/**
	 * HH:mm
	 */
	public static String getTimeFormat(long millis) {
		return format("HH:mm", millis);
	}

	/**
	 * HH:mm
	 */
	public static String getTimeFormat2(long millis) {
		return format("HH:mm", millis);
	}

	/**
	 * Minutes as "7h30min" ("45min" under an hour), with the unit texts of the app.
	 */
	public static String getTimeFormat(Context context, String minutes) {
		long total;
		try {
			// Fractions are cut off, so "45.9" is 45 minutes. Unreadable or null text counts as 0,
			// giving "0" and the minute unit.
			total = (long) Double.parseDouble(minutes);
		} catch (Exception e) {
			total = 0;
		}
		// 450 minutes split into 7 hours and 30 minutes, shown as 7, the hour unit, 30 and the
		// minute unit.
		long h = total / 60;
		long m = total % 60;
		String unitH = context.getString(R.string.unit_hour);
		String unitM = context.getString(R.string.unit_minute);
		if (h > 0) {
			return h + unitH + m + unitM;
		}
		return m + unitM;
	}

	/**
	 * Like getTimeFormat(Context, String), with thousands separators in the hour count.
	 */
	public static String getTimeFormatComma(Context context, String minutes) {
		long total;
		try {
			total = (long) Double.parseDouble(minutes);
		} catch (Exception e) {
			total = 0;
		}
		long h = total / 60;
		long m = total % 60;
		String unitH = context.getString(R.string.unit_hour);
		String unitM = context.getString(R.string.unit_minute);
		if (h > 0) {
			// Only the hours get separators: 90000 minutes gives "1,500" hours and 0 minutes.
			return formatStringWithComma(String.valueOf(h)) + unitH + m + unitM;
		}
		return m + unitM;
	}

	public static int getHour(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// 24-hour clock, 0 to 23, in the default time zone.
		return c.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Day of week of millis, 1 for Monday to 7 for Sunday.
	 */
	public static int getDayForWeek(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// Calendar counts Sunday as 1 through Saturday as 7. Subtracting 1 makes Monday 1, and
		// Sunday's resulting 0 becomes 7.
		int day = c.get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}

	private static long dayStart(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// Midnight in the default time zone, found through Calendar rather than a modulo of
		// ONE_DAY, so the zone offset is respected.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Days from today to the day of millis: 0 today, -1 yesterday, 1 tomorrow.
	 */
	public static int getDateGap(long millis) {
		long today = dayStart(System.currentTimeMillis());
		long day = dayStart(millis);
		// Rounding absorbs days of 23 or 25 hours around a daylight-saving change. A 23-hour gap
		// divides to about 0.96 and still counts as one day.
		return (int) Math.round((day - today) / (double) ONE_DAY);
	}

	public static boolean isSameDay(long time1, long time2) {
		return dayStart(time1) == dayStart(time2);
	}

	/**
	 * Monday 00:00 of the week of millis.
	 */
	public static long getWeekStartMills(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayStart(millis));
		int dayOfWeek = getDayForWeek(millis);
		// A Wednesday (3) moves back two days and a Sunday (7) six, so Sunday ends the week that
		// began the Monday before.
		c.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1));
		return c.getTimeInMillis();
	}

	/**
	 * Sunday 23:59:59.999 of the week of millis.
	 */
	public static long getWeekEndMills(long millis) {
		return getWeekStartMills(millis) + 7 * ONE_DAY - 1;
	}

	public static long getMonthStartMills(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayStart(millis));
		// Setting the day on a time already at 00:00 gives the first moment of the month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	public static long getMonthEndMills(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getMonthStartMills(millis));
		// Adding a month to day 1 always lands on day 1 of the next month, and subtracting 1 ms
		// then gives the last moment of this month. Starting from a later day could be clamped by
		// Calendar instead.
		c.add(Calendar.MONTH, 1);
		return c.getTimeInMillis() - 1;
	}

	/**
	 * The last of n days starting on the "yyyy-MM-dd" date, in the same form: 7 days from
	 * "2026-11-23" end on "2026-11-29" (callers ask for the end of a week).
	 */
	public static String getDateAfterNDay(String date, int n) {
		return getDateAfterNDay(date, n, 1);
	}

	/**
	 * The last of n days starting on the "yyyy-MM-dd" date. type 1 gives "yyyy-MM-dd", type 2 the
	 * short "MM-dd". An unreadable date is returned unchanged.
	 */
	public static String getDateAfterNDay(String date, int n, int type) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Date d = in.parse(date.trim());
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			// The start day counts as the first, so n of 1 gives the same day and n of 0 the day
			// before.
			c.add(Calendar.DAY_OF_MONTH, n - 1);
			SimpleDateFormat out = new SimpleDateFormat(type == 2 ? "MM-dd" : "yyyy-MM-dd",
					Locale.US);
			return out.format(c.getTime());
		} catch (Exception e) {
			// A parse failure, or a null date (its NullPointerException is caught), returns the
			// input as it was.
			return date;
		}
	}

	// ------------------------------------------------------------------------------------------
	// images
	// ------------------------------------------------------------------------------------------

	/**
	 * Decodes a file scaled down by a power of two so that it is not much larger than
	 * reqWidth x reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image size into options, not the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		int height = options.outHeight;
		int width = options.outWidth;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Doubles the factor while both halved sides still reach the request. 4000 x 3000
			// asked at 1000 x 750 stops at 4, which decodes about 1000 x 750.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		// Must be reset, or the second decode would again return only the size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Drawable zoomDrawable(BitmapDrawable drawable, int w, int h) {
		Bitmap bitmap = drawable.getBitmap();
		if (bitmap == null) {
			// A drawable without a bitmap comes back as it is.
			return drawable;
		}
		// true turns on filtering for a smoother result. The aspect ratio is kept only if w and h
		// keep it.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		return new BitmapDrawable(scaled);
	}

	// ------------------------------------------------------------------------------------------
	// scale data upload
	// ------------------------------------------------------------------------------------------

	/**
	 * Uploads the measurements of the current user that are not on the server yet (upload 0)
	 * and marks each accepted one (upload 1). Called off the main thread.
	 */
	public static void upLoadToServer4(ContentResolver contentResolver) {
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(DataStore.MeasureDataTab.CONTENT_URI, null,
					"upload = ? AND uid = ?", new String[] { "0", String.valueOf(MyApplication.UserId) },
					"time_stamp asc");
			if (cursor == null) {
				// No cursor means nothing is uploaded.
				return;
			}
			while (cursor.moveToNext()) {
				// The row id is read first so the same row can be marked after the upload.
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				// The constructor takes how the record was collected (DataStore.DATA_COLLECT_*).
				UploadManualData post = new UploadManualData(getInt(cursor, "collect", 0));
				post.setUid(MyApplication.UserId);
				post.setDate(cursor.getLong(cursor.getColumnIndex("time_stamp")));
				post.setWeight(getInt(cursor, "Weight", 0));
				post.setBMI(getInt(cursor, "BMI", 0));
				post.setFatRate(getInt(cursor, "FatRate", 0));
				post.setMuscleMass(getInt(cursor, "MuscleMass", 0));
				post.setBoneMass(getInt(cursor, "BoneMass", 0));
				post.setVisceralFat(getInt(cursor, "VisceralFat", 0));
				post.setBodyWater(getInt(cursor, "BodyWater", 0));
				post.setBodyAge(getInt(cursor, "BodyAge", 0));
				post.setBasalmetabollism(getInt(cursor, "BasalMetabolism", 0));
				post.setBMI_LV(getInt(cursor, "BMI_Lv", 0));
				post.setFatRate_LV(getInt(cursor, "FatRate_Lv", 0));
				post.setMuscleMass_LV(getInt(cursor, "MuscleMass_Lv", 0));
				post.setBoneMass_LV(getInt(cursor, "BoneMass_Lv", 0));
				post.setVisceralFat_LV(getInt(cursor, "VisceralFat_Lv", 0));
				post.setBodyWater_LV(getInt(cursor, "BodyWater_Lv", 0));
				post.setBodyAge_LV(getInt(cursor, "BodyAge_Lv", 0));
				post.setBasalmetabollism_LV(getInt(cursor, "BasalMetabolism_Lv", 0));
				// A missing flag (a measured record) is sent as "1", like an untouched value.
				post.setIsWeightUserInput(String.valueOf(getInt(cursor, "isWeightUserInput", 1)));
				post.setIsBmiUserInput(String.valueOf(getInt(cursor, "isBMIUserInput", 1)));
				post.setIsFatrateUserInput(String.valueOf(getInt(cursor, "isFatRateUserInput", 1)));
				post.setIsMuscleMassUserInput(String.valueOf(getInt(cursor, "isMuscleMassUserInput", 1)));
				post.setIsBoneMassUserInput(String.valueOf(getInt(cursor, "isBoneMassUserInput", 1)));
				post.setIsVisceralFatUserInput(String.valueOf(getInt(cursor, "isVisceralFatUserInput", 1)));
				post.setIsBodyWaterUserInput(String.valueOf(getInt(cursor, "isBodyWaterUserInput", 1)));
				post.setIsBodyAgeUserInput(String.valueOf(getInt(cursor, "isBodyAgeUserInput", 1)));
				post.setIsBasalmetaBolismUserInput(String.valueOf(getInt(cursor, "isBasalMetabolismUserInput", 1)));
				// One blocking request per row, on the calling thread.
				BaseReturn ret = PYHHttpServerUtils.getUploadMamualDataToServer(post);
				// Rows the server refuses keep upload 0 and are sent again on the next call. An
				// exception stops the loop and leaves the remaining rows for later, while rows
				// already marked stay marked.
				if (ret != null && "true".equals(ret.getStatus())) {
					ContentValues values = new ContentValues();
					values.put("upload", 1);
					contentResolver.update(DataStore.MeasureDataTab.CONTENT_URI, values, "_id = ?",
							new String[] { String.valueOf(id) });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static int getInt(Cursor cursor, String column, int def) {
		int index = cursor.getColumnIndex(column);
		// A column the table lacks (index -1) or an SQL NULL gives def, so a table without one of
		// these columns still uploads.
		if (index < 0 || cursor.isNull(index)) {
			return def;
		}
		return cursor.getInt(index);
	}
}
