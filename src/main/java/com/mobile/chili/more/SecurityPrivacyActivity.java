/*
 * Edits per-user privacy settings through a SharedPreferencesSettings opened with the uid. The two
 * switches are ints toggled between 0 and 1, and refreshSwitches draws both from the stored
 * values. The five sharing flags live in one int, one flag per decimal digit. getMyInfoRules
 * unpacks that int into a SecurityPrivacyData for PrivacyShowRulesActivity, and onActivityResult
 * packs the reply back into it.
 */
package com.mobile.chili.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.model.SecurityPrivacyData;
import com.mobile.chili.utils.SharedPreferencesSettings;

/**
 * 安全与隐私：个人主页对谁公开（0 所有人，1 仅好友）、自动参加活动，以及个人信息的分享规则
 * （PrivacyShowRulesActivity，五个开关存成五位数字：实名、身高、体重、性别、生日）。
 * Settings are kept per user in SharedPreferences named by the uid.
 */
public class SecurityPrivacyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code checked in onActivityResult so that only the rules screen's reply is accepted.
	 */
	private static final int REQUEST_SHOW_RULES = 1;

	private ImageView mPageVisibleImage;
	private ImageView mAutoRunImage;
	private SharedPreferencesSettings mShared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_privacy_activity);
		// The uid is read once here, so a later change of MyApplication.UserId does not affect
		// this open screen.
		mShared = new SharedPreferencesSettings(this, MyApplication.UserId);

		mPageVisibleImage = (ImageView) findViewById(R.id.privacy_friends_only_image);
		mAutoRunImage = (ImageView) findViewById(R.id.privacy_auto_run_image);
		findViewById(R.id.textview_left).setOnClickListener(this);
		findViewById(R.id.privacy_show_rules_layout).setOnClickListener(this);
		mPageVisibleImage.setOnClickListener(this);
		mAutoRunImage.setOnClickListener(this);
		refreshSwitches();
	}

	private void refreshSwitches() {
		// Only a stored 1 shows as on; 0, the default or any other value shows as off.
		mPageVisibleImage.setBackgroundResource(mShared.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY, 0) == 1 ? R.drawable.switchon
				: R.drawable.switchoff);
		mAutoRunImage.setBackgroundResource(mShared.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_RUN_SETTING, 0) == 1 ? R.drawable.switchon
				: R.drawable.switchoff);
	}

	private void toggle(String key) {
		// Any value other than 1, including a missing key, becomes 1, so after a tap the stored
		// value is always 0 or 1.
		int value = mShared.getPreferenceValue(key, 0);
		mShared.setPreferenceValue(key, value == 1 ? 0 : 1);
		refreshSwitches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_left:
			finish();
			break;
		case R.id.privacy_friends_only_image:
			toggle(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY);
			break;
		case R.id.privacy_auto_run_image:
			toggle(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_RUN_SETTING);
			break;
		case R.id.privacy_show_rules_layout:
			Intent intent = new Intent(this, PrivacyShowRulesActivity.class);
			intent.putExtra("SecurityPrivacy", getMyInfoRules());
			startActivityForResult(intent, REQUEST_SHOW_RULES);
			break;
		default:
			break;
		}
	}

	/** 五位数字 -> 分享规则（Data4 实名，Data0 身高，Data1 体重，Data2 性别，Data3 生日） */
	private SecurityPrivacyData getMyInfoRules() {
		// Unpacks by place value: a stored 10110 gives Data4 1, Data0 0, Data1 1, Data2 1, Data3
		// 0. Shorter values such as the default 0 yield leading zeros.
		int digits = mShared.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_MY_INFO, 0);
		SecurityPrivacyData data = new SecurityPrivacyData();
		data.setInfoValueData4(String.valueOf(digits / 10000));
		data.setInfoValueData0(String.valueOf((digits % 10000) / 1000));
		data.setInfoValueData1(String.valueOf((digits % 1000) / 100));
		data.setInfoValueData2(String.valueOf((digits % 100) / 10));
		data.setInfoValueData3(String.valueOf(digits % 10));
		return data;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, a different request or a reply without data leaves the stored flags untouched.
		if (requestCode != REQUEST_SHOW_RULES || resultCode != RESULT_OK || data == null) {
			return;
		}
		SecurityPrivacyData rules = (SecurityPrivacyData) data
				.getSerializableExtra("mSecurityPrivacyData");
		if (rules == null) {
			return;
		}
		// Repacks in the same digit order getMyInfoRules reads, so a round trip keeps every flag
		// in its place.
		int digits = digit(rules.getInfoValueData4()) * 10000
				+ digit(rules.getInfoValueData0()) * 1000 + digit(rules.getInfoValueData1()) * 100
				+ digit(rules.getInfoValueData2()) * 10 + digit(rules.getInfoValueData3());
		mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_MY_INFO, digits);
	}

	private static int digit(String value) {
		// Anything but the exact string "1", including null, counts as 0, so each digit is 0 or 1.
		return "1".equals(value) ? 1 : 0;
	}
}
