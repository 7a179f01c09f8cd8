/*
 * Shows a running-event message with MsgDetalInfoActivity's behaviour; only getLayoutId is
 * overridden.
 */
package com.mobile.chili.more;

import com.mobile.chili.R;

/**
 * @ClassName: RunMsgDetailInfoActivity
 * @Description: 跑步活动消息详情（消息类型 23）：显示消息标题与时间。
 */
public class RunMsgDetailInfoActivity extends MsgDetalInfoActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.more_run_msg_info;
	}
}
