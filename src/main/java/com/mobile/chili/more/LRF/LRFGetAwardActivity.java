/*
 * Shows an award message with the inherited title and time logic, changing only the layout it
 * inflates.
 */
package com.mobile.chili.more.LRF;

import com.mobile.chili.R;
import com.mobile.chili.more.MsgDetalInfoActivity;

/**
 * @ClassName: LRFGetAwardActivity
 * @Description: LRF 领奖消息（消息类型 26）：显示消息标题与时间。extras 另有 "type"。
 */
public class LRFGetAwardActivity extends MsgDetalInfoActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.lrf_get_award_activity;
	}
}
