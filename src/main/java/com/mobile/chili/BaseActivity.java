/*
 * Gives every screen that extends it a receiver for ACTION_LOGOUT, registered in onCreate and
 * removed in onDestroy, so one logout broadcast finishes all such screens still alive, whether in
 * front or behind.
 */
package com.mobile.chili;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 所有界面的基类。收到退出登录的广播 ACTION_LOGOUT 后关闭自己，
 * 这样退出登录后旧的界面不会留在栈里。
 */
public class BaseActivity extends Activity {

	/**
	 * BaseActivityGroup and MainActivity listen for this same action, so one broadcast closes all
	 * three kinds of screen.
	 */
	public static final String ACTION_LOGOUT = "com.mobile.chili.action_logout";

	private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(mLogoutReceiver, new IntentFilter(ACTION_LOGOUT));
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mLogoutReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
