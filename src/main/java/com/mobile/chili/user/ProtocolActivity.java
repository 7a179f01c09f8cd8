/*
 * Shows the user agreement by reusing the club agreement screen, supplying only its own layout and
 * raw text resource.
 */
package com.mobile.chili.user;

import com.mobile.chili.R;
import com.mobile.chili.club.ClubProtocolActivity;

/**
 * 用户协议：与俱乐部协议页相同，只是布局和 raw 资源中的协议全文不同。
 */
public class ProtocolActivity extends ClubProtocolActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.protocol_activity;
	}

	@Override
	protected int getProtocolId() {
		return R.raw.protocol;
	}
}
