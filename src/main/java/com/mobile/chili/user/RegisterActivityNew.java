/*
 * Hosts the two registration screens as tabs in one container. showTab starts the chosen child
 * activity through LocalActivityManager and puts its window's decor view into register_container.
 * It also marks which header is selected. The mail tab is shown first. Leaving through the back
 * button or the back key clears MyApplication.NeedSetUidToDevice and closes the whole group.
 */
package com.mobile.chili.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivityGroup;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;

/**
 * 注册页面：邮箱注册和手机注册两个标签。
 * The two tabs are RegisterByMailActivity and RegisterByMobileActivity; they read the extras of
 * this screen's intent through getParent().getIntent() (from, email, third_uid, nickname).
 */
public class RegisterActivityNew extends BaseActivityGroup implements View.OnClickListener {
	private static final String TAB_MAIL = "register_by_mail";
	private static final String TAB_MOBILE = "register_by_mobile";

	private ImageView mBackView;
	private TextView mMailTab;
	private TextView mMobileTab;
	private FrameLayout mContainer;
	/**
	 * This starts empty, so the first showTab(TAB_MAIL) passes the same-tab check below.
	 */
	private String mCurrentTab = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_new_activity);

		mBackView = (ImageView) findViewById(R.id.btn_back);
		mMailTab = (TextView) findViewById(R.id.tv_register_mail);
		mMobileTab = (TextView) findViewById(R.id.tv_register_mobile);
		mContainer = (FrameLayout) findViewById(R.id.register_container);

		mBackView.setOnClickListener(this);
		mMailTab.setOnClickListener(this);
		mMobileTab.setOnClickListener(this);

		showTab(TAB_MAIL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The back button is routed through onBackPressed, so both ways out share the flag
			// reset.
			onBackPressed();
			break;
		case R.id.tv_register_mail:
			showTab(TAB_MAIL);
			break;
		case R.id.tv_register_mobile:
			showTab(TAB_MOBILE);
			break;
		default:
			break;
		}
	}

	/** 切换标签：子页面由 LocalActivityManager 启动，其 DecorView 放入容器 */
	private void showTab(String tab) {
		// Tapping the tab that is already shown does nothing.
		if (tab.equals(mCurrentTab)) {
			return;
		}
		mCurrentTab = tab;
		Intent intent;
		if (TAB_MAIL.equals(tab)) {
			intent = new Intent(this, RegisterByMailActivity.class);
		} else {
			intent = new Intent(this, RegisterByMobileActivity.class);
		}
		// The tab name serves as the LocalActivityManager id. With SINGLE_TOP, a tab that was
		// already started is handed the intent again instead of being created anew, so switching
		// back keeps its state.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(tab, intent);
		// The previous tab's view is removed first, so the container only ever holds one tab.
		mContainer.removeAllViews();
		mContainer.addView(window.getDecorView(), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mMailTab.setSelected(TAB_MAIL.equals(tab));
		mMobileTab.setSelected(TAB_MOBILE.equals(tab));
	}

	@Override
	public void onBackPressed() {
		MyApplication.NeedSetUidToDevice = false;
		finish();
	}
}
