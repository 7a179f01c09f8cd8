/*
 * Reuses the incoming-call reminder screen for text messages by overriding the layout and all four
 * key getters. The parent's load, pick and save steps therefore read and write a separate set of
 * settings.
 */
package com.mobile.chili.more.q2;

import com.mobile.chili.R;
import com.mobile.chili.more.IncomingCallWarning;
import com.mobile.chili.utils.SharedPreferencesSettings;

/**
 * @ClassName: IncomingMsgWarning
 * @Description: 短信提醒：与来电提醒相同的开关、睡眠模式、提醒时段，存于 incoming_msg_* 键。
 */
public class IncomingMsgWarning extends IncomingCallWarning {

	/**
	 * This layout must provide the same view ids the parent looks up in onCreate.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.incoming_msg_warning;
	}

	@Override
	protected String getEnableKey() {
		return SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_ENABLE;
	}

	@Override
	protected String getWhenSleepKey() {
		return SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_WARNING_WHEN_SLEEP_ENABLE;
	}

	@Override
	protected String getStartTimeKey() {
		return SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_START_TIME;
	}

	@Override
	protected String getEndTimeKey() {
		return SharedPreferencesSettings.PREFERENCE_KEY_INCOMING_MSG_END_TIME;
	}
}
