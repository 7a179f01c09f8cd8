/*
 * Shared set-up and inspection for the friends tests. Accounts and friendships are created
 * directly in the stub server's store. signIn also writes the user into the app's static fields
 * and local content provider, so MainActivity opens as it would after a login. openFriendTab then
 * builds MainActivity on the friends tab and keeps its controller in main. rows and rowsShowing
 * turn a list's rows into text the tests can search.
 */
package com.mobile.chili.friend;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.utils.Utils;

import chili.server.StubServer;
import chili.server.Store;

/** Set-up and look-ups shared by the friends tests: a signed-in user and his friends. */
class Friends {

	/** An account on the server, signed in on the phone as the app leaves it after login. */
	static Store.Account signIn(StubServer server, String nickname) {
		// The app read its server address when it started, before the test's server did.
		Utils.initBaseUrl();
		Store.Account me = account(server, nickname);
		// App code reads the signed-in user from these static fields as well as from the database
		// rows below.
		MyApplication.UserId = me.uid;
		MyApplication.NickName = nickname;
		ContentValues values = new ContentValues();
		values.put("uid", me.uid);
		values.put("account", me.email);
		values.put("password", me.password);
		values.put("type", MyApplication.NormalRegister);
		// The user row carries the login credentials and register type, and the user-info row
		// carries the nickname.
		AppRunner.app().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
		ContentValues info = new ContentValues();
		info.put(DataStore.UserInfoTable.USER_ID, me.uid);
		info.put(DataStore.UserInfoTable.NICK_NAME, nickname);
		AppRunner.app().getContentResolver().insert(DataStore.UserInfoTable.CONTENT_URI, info);
		return me;
	}

	static Store.Account account(StubServer server, String nickname) {
		Store.Account a = server.store.newAccount();
		a.nickname = nickname;
		// The email is built from the lowercased nickname, and every account gets the same fixed
		// password.
		a.email = nickname.toLowerCase() + "@example.org";
		a.password = "secret1";
		a.firstLogin = false;
		return a;
	}

	static void befriend(StubServer server, Store.Account a, Store.Account b) {
		// Friendship is stored on both sides, so each account lists the other.
		server.store.friendsOf(a.uid).add(b.uid);
		server.store.friendsOf(b.uid).add(a.uid);
	}

	/** The main screen of the last openFriendTab, to pause and resume it as Android does. */
	static ActivityController<MainActivity> main;

	/** MainActivity opened on the friends tab (0): its FriendActivityGroup. */
	static ActivityGroup openFriendTab() throws Exception {
		Intent intent = new Intent(AppRunner.app(), MainActivity.class).putExtra(MainActivity.INTENT_KEY_TAB, 0);
		// setup runs the activity through create, start and resume; the idle lets its start-up
		// work finish.
		main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		AppRunner.idle(1500);
		// The group is found in the local activity manager under its class name.
		return (ActivityGroup) main.get().getLocalActivityManager().getActivity(FriendActivityGroup.class.getName());
	}

	/** The page the group shows: started in onCreate it is not yet its "current" one. */
	static Activity current(ActivityGroup group) {
		Activity a = group.getLocalActivityManager().getCurrentActivity();
		// Falls back to the page the group registered under the id "one".
		return a != null ? a : group.getLocalActivityManager().getActivity("one");
	}

	/** The list's rows once one of them shows text (or what it shows after maxMillis). */
	static String rowsShowing(ListView list, String text, long maxMillis) throws InterruptedException {
		String rows = rows(list);
		// Polls every 200 ms, rereading the rows, until the text appears or maxMillis passes.
		// Either way the last read is returned, so callers assert on it.
		for (long end = System.currentTimeMillis() + maxMillis; !rows.contains(text) && System.currentTimeMillis() < end;) {
			AppRunner.idle(200);
			rows = rows(list);
		}
		return rows;
	}

	/** The text of the rows a list shows, one row a line, fields separated by '|'. */
	static String rows(ListView list) {
		// Measuring and laying out at a fixed 1080 by 4000 px gives the list a size before its
		// adapter's rows are read.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		StringBuilder sb = new StringBuilder();
		// A list with no adapter yields an empty string; otherwise each adapter position, headers
		// included, becomes one line.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			text(list.getAdapter().getView(i, null, list), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	private static void text(View v, StringBuilder sb) {
		// A hidden view adds nothing, and neither does anything under it.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only non-empty texts are appended, each followed by '|', in depth-first view order, so a
		// row showing 1, Bob and 8,000 becomes "1|Bob|8,000|".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				text(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
