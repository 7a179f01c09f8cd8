/*
 * Reuses MsgDetalInfoActivity unchanged except for the layout, which must still contain the view
 * ids the parent looks up.
 */
package com.mobile.chili.more;

import com.mobile.chili.R;

/**
 * @ClassName: ClubSetUpInfoActivity
 * @Description: 建会通过消息详情（消息类型 30）：显示消息标题与时间。
 */
public class ClubSetUpInfoActivity extends MsgDetalInfoActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.club_setup_info_activity;
	}
}
