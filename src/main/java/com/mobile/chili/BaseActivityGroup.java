/*
 * Applies the logout pattern of BaseActivity to activity groups: a receiver bound to
 * BaseActivity.ACTION_LOGOUT finishes the group, and it lives from onCreate to onDestroy.
 */
package com.mobile.chili;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 容纳子界面的界面组的基类，和 BaseActivity 一样在退出登录时关闭。
 */
public class BaseActivityGroup extends ActivityGroup {

	private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(mLogoutReceiver, new IntentFilter(BaseActivity.ACTION_LOGOUT));
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if onCreate stopped before registering; the catch keeps
		// super.onDestroy running.
		try {
			unregisterReceiver(mLogoutReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
