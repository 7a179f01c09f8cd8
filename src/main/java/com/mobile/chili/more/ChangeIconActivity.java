/*
 * Shows a three-button chooser and reports the pick to whichever activity started it for a result.
 * onCreate wires all three buttons to the same onClick. That handler either hands the matching
 * constant to returnChoice or cancels, and in every case the activity finishes at once.
 */
package com.mobile.chili.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

/**
 * 更换头像：选择从相册选取或拍照。The caller reads extra "changeicon" of the RESULT_OK reply:
 * 1 = gallery, 2 = camera. Cancel returns RESULT_CANCELED.
 */
public class ChangeIconActivity extends BaseActivity implements View.OnClickListener {
	public static final int FROM_GALLERY = 1;
	public static final int FROM_CAMERA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_icon_activity);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gallery:
			returnChoice(FROM_GALLERY);
			break;
		case R.id.btn_camera:
			returnChoice(FROM_CAMERA);
			break;
		// Only btn_cancel reaches here, because it is the only other view wired to this listener.
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	private void returnChoice(int choice) {
		Intent data = new Intent();
		data.putExtra("changeicon", choice);
		setResult(RESULT_OK, data);
		finish();
	}
}
