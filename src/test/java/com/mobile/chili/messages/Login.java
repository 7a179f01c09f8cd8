/*
 * Makes a new server account the app's signed-in user by replacing the app's stored user row with
 * this account's uid, email and password, and by setting the static MyApplication.UserId. Tests
 * call it in setUp and use the returned account's uid to check server state.
 */
package com.mobile.chili.messages;

import android.content.ContentValues;

import chili.server.Store;

import com.mobile.chili.AppRunner;
import com.mobile.chili.MyApplication;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.utils.Utils;

/** Signs a server account in on the phone: the stored account row and the app's current user. */
class Login {

	static Store.Account as(Store store, String nickname) {
		// The server stand-in starts after the app was created: read its address as the app does.
		Utils.initBaseUrl();
		Store.Account a = store.newAccount();
		a.nickname = nickname;
		a.email = nickname + "@example.org";
		a.password = "secret1";
		a.firstLogin = false;
		// Deleting every user row first leaves this account as the only one the app can find.
		AppRunner.app().getContentResolver().delete(DataStore.UserTable.CONTENT_URI, null, null);
		ContentValues values = new ContentValues();
		values.put("uid", a.uid);
		values.put("account", a.email);
		values.put("password", a.password);
		values.put("type", MyApplication.NormalRegister);
		AppRunner.app().getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
		MyApplication.UserId = a.uid;
		return a;
	}
}
