/*
 * Maps three rows to the SELECT_TYPE values and forwards the pick, with the caller's type, to the
 * product introduction screen. The picker stays open, so Back from there returns to it.
 */
package com.mobile.chili.ble;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;

/**
 * First step of binding a device: the user picks the XE band, the Q2 band or the BS02 scale, and
 * ProductIntroductionActivity follows with "select_type" 1, 2 or 3. The caller's "type" is
 * passed on. The scale needs BLE, so its row shows only on phones that have it.
 */
public class BindDeviceTypePickerActivity extends BaseActivity implements View.OnClickListener {

	public static final int SELECT_TYPE_XE = 1;
	public static final int SELECT_TYPE_Q2 = 2;
	public static final int SELECT_TYPE_BS02 = 3;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_device_type_picker_activity);
		// 0 when the caller gives no type; it is only passed on, never used here.
		type = getIntent().getIntExtra("type", 0);

		ImageView back = (ImageView) findViewById(R.id.ivBack);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText(R.string.device_picker_title);

		// The three rows get fixed labels, and their ids are the ones the switch in onClick maps
		// to SELECT_TYPE values.
		TextView xe = (TextView) findViewById(R.id.linearlayout_device_1);
		xe.setText(R.string.device_name_qt1_new);
		xe.setOnClickListener(this);
		TextView q2 = (TextView) findViewById(R.id.linearlayout_device_2);
		q2.setText(R.string.device_name_qt2_new);
		q2.setOnClickListener(this);
		TextView scale = (TextView) findViewById(R.id.linearlayout_device_3);
		scale.setText(R.string.device_name_cheng2_new);
		scale.setOnClickListener(this);
		// Without BLE, both the scale row and its divider view_device_3 are hidden, so the scale
		// cannot be picked.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			scale.setVisibility(View.GONE);
			findViewById(R.id.view_device_3).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.linearlayout_device_1:
			next(SELECT_TYPE_XE);
			break;
		case R.id.linearlayout_device_2:
			next(SELECT_TYPE_Q2);
			break;
		case R.id.linearlayout_device_3:
			next(SELECT_TYPE_BS02);
			break;
		default:
			break;
		}
	}

	/**
	 * Does not finish, so returning from the introduction screen shows this picker again.
	 */
	private void next(int selectType) {
		Intent intent = new Intent(this, ProductIntroductionActivity.class);
		intent.putExtra("select_type", selectType);
		intent.putExtra("type", type);
		startActivity(intent);
	}
}
