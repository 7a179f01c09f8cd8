/*
 * A three-control screen gates the club application: the protocol link opens the protocol text,
 * and the next button moves on only when the checkbox is ticked and the tap is not a fast repeat.
 * Before moving on, the screen enters the shared activity list once, and onDestroy takes it out
 * again, so the list holds this screen only while it is alive.
 */
package com.mobile.chili.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.Utils;

/**
 * 申请俱乐部: first step of creating a club. The user reads the club protocol
 * (ClubProtocolActivity), agrees to it and goes on to ApplyInfoActivity. This screen is put in
 * MyApplication.activityList, so cancelling the application (ApplyInfoActivity) or finishing it
 * (ApplyClubSuccessActivity) closes it too.
 */
public class ApplyClubActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvProtocol;
	private CheckBox cbProtocol;
	private TextView tvNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_club);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvProtocol = (TextView) findViewById(R.id.tvPro);
		cbProtocol = (CheckBox) findViewById(R.id.cbProtocol);
		tvNext = (TextView) findViewById(R.id.tvNext);
		// The text is set from the club protocol string, replacing whatever the layout held, so
		// the link always reads as that resource.
		tvProtocol.setText(getString(R.string.club_protocal));
		ivBack.setOnClickListener(this);
		tvProtocol.setOnClickListener(this);
		tvNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvPro:
			// 俱乐部协议
			startActivity(new Intent(this, ClubProtocolActivity.class));
			break;
		case R.id.tvNext:
			// When ClickUtils.isFastDoubleClick reports true the tap is dropped, so one double tap
			// cannot open two ApplyInfoActivity screens.
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			// The protocol must be accepted before the club information can be filled in.
			if (!cbProtocol.isChecked()) {
				Utils.showToast(this, getString(R.string.please_agree_protocol));
				break;
			}
			// Added once, so the later steps can close this screen with the others.
			if (!MyApplication.activityList.contains(this)) {
				MyApplication.addActivity(this);
			}
			// Nothing is passed along; the next step starts with only the fact that the protocol
			// box was ticked.
			startActivity(new Intent(this, ApplyInfoActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// A finished screen must not stay in the shared list.
		if (MyApplication.activityList != null) {
			MyApplication.activityList.remove(this);
		}
		super.onDestroy();
	}
}
