/*
 * Shared helpers for the run tests. They make accounts and runs directly in the server's Store,
 * record an account on the phone as the signed-in user, wait on the app's asynchronous work, and
 * flatten list rows into text for assertions. The expected order is: create the accounts and runs,
 * call asUser, then launch screens. asUser must come after the server has started, because it
 * makes the app re-read its server address.
 */
package com.mobile.chili.run;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;


import chili.server.CommunityData;
import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.utils.Utils;

/** Test set-up for the run and family tests: a server account signed in on the phone. */
public class SignIn {

	/** Lets app time pass until done holds (the app's threads wait on this machine's server). */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Bounded by 8000 ms of real time, each pass moving app time on by 100 ms. On timeout it
		// simply returns, leaving the caller's assertions to report the failure.
		for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			AppRunner.idle(100);
		}
	}

	/** Lets app time pass until a new toast shows. */
	public static void idleUntilToast() throws InterruptedException {
		// The count taken before the wait means only a toast shown after this call ends it.
		final int before = ShadowToast.shownToastCount();
		idleUntil(() -> ShadowToast.shownToastCount() > before);
	}

	/** The text of every row a list's adapter gives, one row a line, fields separated by '|'. */
	public static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		// Every position the adapter counts is built fresh with a null convertView, including any
		// header rows the adapter holds.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			text(list.getAdapter().getView(i, null, list), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	private static void text(View v, StringBuilder sb) {
		// A hidden or gone view is skipped together with its children, so only what the user can
		// see is reported.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no separator. A row showing rank "1", name "Bob" and an empty note
		// becomes "1|Bob|". Buttons are TextViews too, so their labels appear.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('|');
		}
		// The walk is depth-first, so fields appear in layout order.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				text(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** A new account on the server stand-in. */
	public static Store.Account account(Store store, String nickname) {
		Store.Account a = store.newAccount();
		a.nickname = nickname;
		a.email = nickname.toLowerCase() + "@example.org";
		a.password = "secret1";
		a.firstLogin = false;
		return a;
	}

	/** A run created by creator from the day startDay days from today, lasting days days. */
	public static CommunityData.Run run(Store store, Store.Account creator, String title, int startDay, int days) {
		// Takes today at local midnight, then moves by startDay; with startDay -1 the start is
		// yesterday's midnight.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, startDay);
		CommunityData.Run run = new CommunityData.Run();
		run.id = String.valueOf(store.community.newId());
		run.uid = creator.uid;
		run.title = title;
		run.start = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Ends one millisecond before the midnight that follows the last day. Example: startDay 2
		// and days 7 run from midnight two days ahead up to just before midnight nine days ahead.
		run.end = c.getTimeInMillis() - 1;
		run.awardqualify = "10000";
		// The creator always counts as a member, so a new run already has one member row.
		run.members.add(creator.uid);
		store.community.runs.add(run);
		return run;
	}

	/** Stores a as the phone's account, as a log-in does, and makes him the current user. */
	public static void asUser(Store.Account a, String phoneState) {
		ContentValues user = new ContentValues();
		user.put(DataStore.UserTable.USER_ID, a.uid);
		user.put(DataStore.UserTable.USER_ACCOUNT, a.email);
		user.put(DataStore.UserTable.USER_PASSWORD, a.password);
		user.put(DataStore.UserTable.USER_TYPE, MyApplication.NormalRegister);
		// Both the account row and the profile row are written, followed by the static
		// current-user fields the app reads.
		AppRunner.app().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, user);
		ContentValues info = new ContentValues();
		info.put(DataStore.UserInfoTable.USER_ID, a.uid);
		info.put(DataStore.UserInfoTable.NICK_NAME, a.nickname);
		info.put(DataStore.UserInfoTable.USER_EMAIL, a.email);
		info.put(DataStore.UserInfoTable.USER_PHONE, a.phone);
		info.put(DataStore.UserInfoTable.USER_PHONE_STATE, phoneState);
		AppRunner.app().getContentResolver().insert(DataStore.UserInfoTable.CONTENT_URI, info);
		MyApplication.UserId = a.uid;
		MyApplication.NickName = a.nickname;
		// the app read its server address when it started, before the test started the server
		Utils.initBaseUrl();
	}
}
