package com.mobile.chili.more.q2;

import com.mobile.chili.R;

/**
 * @ClassName: SettingDevicePersonalizationFeaturesActivity
 * @Description: 手环个性化功能设定（旧版“更多”中的入口）：与定制屏幕显示相同的三项。
 */
public class SettingDevicePersonalizationFeaturesActivity extends SettingDeviceScreenInfoActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.setting_device_personalization_features_activity;
	}
}
