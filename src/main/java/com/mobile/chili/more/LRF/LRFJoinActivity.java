/*
 * Shows a sign-up message through MsgDetalInfoActivity; only the layout resource differs from the
 * parent.
 */
package com.mobile.chili.more.LRF;

import com.mobile.chili.R;
import com.mobile.chili.more.MsgDetalInfoActivity;

/**
 * @ClassName: LRFJoinActivity
 * @Description: LRF 报名消息（消息类型 25）：显示消息标题与时间。extras 另有 "type"。
 */
public class LRFJoinActivity extends MsgDetalInfoActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.lrf_join_activity;
	}
}
