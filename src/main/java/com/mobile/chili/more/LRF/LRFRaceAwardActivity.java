/*
 * Shows a race-reward message with the parent's title and time handling and its own layout
 * resource.
 */
package com.mobile.chili.more.LRF;

import com.mobile.chili.R;
import com.mobile.chili.more.MsgDetalInfoActivity;

/**
 * @ClassName: LRFRaceAwardActivity
 * @Description: LRF 参赛奖励消息（消息类型 28）：显示消息标题与时间。extras 另有 "type"。
 */
public class LRFRaceAwardActivity extends MsgDetalInfoActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.lrf_payment_award_activity;
	}
}
