/*
 * Extends MoreActivity with five extra entries and an unread-message dot. It replaces the parent's
 * layout with the new one by overriding setContentView and wires the new rows to the shared
 * onClick. It also registers a receiver that sets or clears the static hasUnreadMessage flag.
 * onResume redraws the dot from that flag, so a change made while the page was hidden still shows
 * on return.
 */
package com.mobile.chili.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.chili.ExampleAppWidgetService;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.Utils;

/**
 * @ClassName: MoreActivityNew
 * @Description: 我（MainActivity 的“我”标签），新版的更多页面：
 * 保留 MoreActivity 的各项，另加 设置、我的手环、我的体脂秤、消息中心、我的收藏。
 * 布局为 more_activity_new（含 MoreActivity 的各行）。
 */
public class MoreActivityNew extends MoreActivity {
	/** 新消息到达（推送），extra "flag"="true"；主界面与本页显示未读标记 */
	public static final String UNREAD_MESSAGE_TO_MAINACTIVITY = "com.mobile.chili.UNREAD_MESSAGE_TO_MAINACTIVITY";
	/** 退出登录前发出（SettingActivity），保存并清除本用户的页面状态 */
	public static final String ACTION_LOGOUT_SAVE = "com.mobile.chili.ACTION_LOGOUT_SAVE";

	/** 是否有未读消息（MainActivity 收到推送时设置），打开消息中心后清除 */
	public static boolean hasUnreadMessage = false;

	private TextView mTextViewSetting, mTextViewMyBlance, mTextViewMyCheng, mTextViewMessage,
			mTextViewCollect;
	private View mViewUnread;

	@Override
	public void setContentView(int layoutResID) {
		// MoreActivity 设置 more_activity，新版用 more_activity_new
		if (layoutResID == R.layout.more_activity) {
			layoutResID = R.layout.more_activity_new;
		}
		// Any other layout id passes through unchanged, so only the parent's main page is
		// redirected.
		super.setContentView(layoutResID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTextViewSetting = (TextView) findViewById(R.id.tvSetting);
		mTextViewMyBlance = (TextView) findViewById(R.id.tvShouhuan);
		mTextViewMyCheng = (TextView) findViewById(R.id.tvCheng);
		mTextViewMessage = (TextView) findViewById(R.id.tvMessage);
		mTextViewCollect = (TextView) findViewById(R.id.tvCollect);
		mViewUnread = findViewById(R.id.unreadmessage);

		mTextViewSetting.setOnClickListener(this);
		mTextViewMyBlance.setOnClickListener(this);
		mTextViewMyCheng.setOnClickListener(this);
		mTextViewMessage.setOnClickListener(this);
		mTextViewCollect.setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(UNREAD_MESSAGE_TO_MAINACTIVITY);
		filter.addAction(ACTION_LOGOUT_SAVE);
		// Registered in onCreate and removed in onDestroy, so the dot updates even while the page
		// is paused, for as long as the activity lives.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mViewUnread.setVisibility(hasUnreadMessage ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		try {
			// Unregistering a receiver that is not registered throws, so the call is wrapped and
			// any failure is only logged.
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids other than the five new rows go to MoreActivity's onClick and return early, so the
		// checks below apply only to these rows.
		if (id != R.id.tvSetting && id != R.id.tvShouhuan && id != R.id.tvCheng
				&& id != R.id.tvMessage && id != R.id.tvCollect) {
			super.onClick(v);
			return;
		}
		// 与 MoreActivity 相同：游客只看到登录提示
		if (Utils.isVisitor(this)) {
			Utils.showLoginDialogToVisitor(this);
			return;
		}
		// Drops a tap that ClickUtils reports as a fast repeat, so a double tap opens one screen.
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		Intent intent = null;
		if (id == R.id.tvSetting) {
			intent = new Intent(this, SettingActivity.class);
		} else if (id == R.id.tvShouhuan) {
			intent = new Intent(this, MyBlanceActivity.class);
		} else if (id == R.id.tvCheng) {
			intent = new Intent(this, MyChengActivity.class);
		} else if (id == R.id.tvMessage) {
			// Opening the message center clears the flag, the dot and the app-wide count, then
			// starts ExampleAppWidgetService.
			hasUnreadMessage = false;
			mViewUnread.setVisibility(View.GONE);
			MyApplication.unReadMessage = "0";
			startService(new Intent(this, ExampleAppWidgetService.class));
			intent = new Intent(this, MessageListNewActivity.class);
		} else if (id == R.id.tvCollect) {
			intent = new Intent(this, MyCollectActivity.class);
		}
		// intent is never null here, because the guard above lets through only the five ids
		// handled by the branches.
		startActivity(intent);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (UNREAD_MESSAGE_TO_MAINACTIVITY.equals(action)) {
				// Only the exact string "true" sets the flag; any other value or a missing flag
				// leaves the current state as it is.
				if ("true".equals(intent.getStringExtra("flag"))) {
					hasUnreadMessage = true;
					mViewUnread.setVisibility(View.VISIBLE);
				}
			} else if (ACTION_LOGOUT_SAVE.equals(action)) {
				// 未读标记属于当前用户，退出时清除
				hasUnreadMessage = false;
				mViewUnread.setVisibility(View.GONE);
			}
		}
	};
}
