package com.mobile.chili.more.q2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.utils.ClickUtils;

/**
 * @ClassName: SettingDeviceScreenInfoActivity
 * @Description: 定制屏幕显示功能：运动模式、睡眠模式、亮屏时手环显示的内容。
 */
public class SettingDeviceScreenInfoActivity extends BaseActivity implements View.OnClickListener {

	/** 布局 */
	protected int getLayoutId() {
		return R.layout.setting_device_screen_show_info_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.textview_sport_mode_show).setOnClickListener(this);
		findViewById(R.id.textview_sleep_mode_show).setOnClickListener(this);
		findViewById(R.id.textview_screen_lightup_show).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivBack) {
			finish();
			return;
		}
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		Intent intent = null;
		if (id == R.id.textview_sport_mode_show) {
			intent = new Intent(this, SportModeShowTypeActivity.class);
		} else if (id == R.id.textview_sleep_mode_show) {
			intent = new Intent(this, SleepModeShowTypeActivity.class);
		} else if (id == R.id.textview_screen_lightup_show) {
			intent = new Intent(this, ScreenLightupShowTypeActivity.class);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
