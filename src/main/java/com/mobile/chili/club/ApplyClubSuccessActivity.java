/*
 * The confirm button and the back key both go through closeApply, so there is one way out of this
 * screen. closeApply calls MyApplication.removeAllActivity to close the listed application
 * screens, then finishes this one, which never adds itself to the list here.
 */
package com.mobile.chili.club;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;

/**
 * Shown after ApplyInfoActivity has sent the club application. Confirming (or back) closes the
 * whole application flow: every screen in MyApplication.activityList (ApplyClubActivity,
 * ApplyInfoActivity) and then this one.
 */
public class ApplyClubSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvSuccess;
	private TextView tvSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_success);
		tvSuccess = (TextView) findViewById(R.id.tvSuccess);
		tvSure = (TextView) findViewById(R.id.tvSure);
		tvSuccess.setText(getString(R.string.club_apply_success));
		tvSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSure:
			closeApply();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		closeApply();
	}

	private void closeApply() {
		// When the shared list was never created, removeAllActivity is skipped, but this screen
		// still finishes.
		if (MyApplication.activityList != null) {
			MyApplication.removeAllActivity();
		}
		finish();
	}
}
