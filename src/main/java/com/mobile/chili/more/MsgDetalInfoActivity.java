/*
 * Shows one message's title and time from intent extras. The layout comes from getLayoutId, so
 * subclasses reuse the same logic with another screen. Missing extras show as empty text.
 */
package com.mobile.chili.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.utils.Utils;

/**
 * @ClassName: MsgDetalInfoActivity
 * @Description: 消息详情（消息中心点击系统消息）：显示消息标题与时间。
 * extras: "id" 消息 id, "mTitle" 标题, "mTime" 时间。
 */
public class MsgDetalInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Protected so subclasses can read the extras once super.onCreate has filled them.
	 */
	protected String mId;
	protected String mTitle;
	protected String mTime;

	/** 布局 */
	protected int getLayoutId() {
		return R.layout.more_msg_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		mId = getIntent().getStringExtra("id");
		mTitle = getIntent().getStringExtra("mTitle");
		mTime = getIntent().getStringExtra("mTime");
		TextView title = (TextView) findViewById(R.id.more_msg_info_title);
		TextView time = (TextView) findViewById(R.id.more_msg_info_data);
		title.setText(mTitle == null ? "" : mTitle);
		String date = mTime == null ? "" : mTime;
		// Text that parses as a long is formatted by Utils.getDateFormat12; anything else,
		// including a missing extra, throws NumberFormatException and is shown as it was received.
		try {
			// 毫秒数：与消息列表一样显示日期
			date = Utils.getDateFormat12(Long.parseLong(date));
		} catch (NumberFormatException e) {
			// shown as sent
		}
		time.setText(date);
		findViewById(R.id.ivBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}
}
