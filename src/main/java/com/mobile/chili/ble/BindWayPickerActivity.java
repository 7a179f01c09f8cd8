/*
 * Shows the two sync-way labels from the sync_io_way array and hides any way the phone lacks. On a
 * pick it saves the way, passes select_type and type on to the matching pairing screen, and
 * finishes itself.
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
import com.mobile.chili.usb.UsbDevicePairActivity;
import com.mobile.chili.utils.SharedPreferencesSettings;

/**
 * Second step of binding a band ("select_type" 1 XE, 2 Q2): over Bluetooth (DevicePairActivity)
 * or over a USB cable (UsbDevicePairActivity, phones with USB host only). The choice is saved as
 * the sync way (0 Bluetooth, 1 USB), the index of the sync_io_way items.
 */
public class BindWayPickerActivity extends BaseActivity implements View.OnClickListener {

	private static final int WAY_BLE = 0;
	private static final int WAY_USB = 1;

	private int selectType;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bind_way_activity);
		// Defaults to 1, the XE value, when the caller sends none; type defaults to 0.
		selectType = getIntent().getIntExtra("select_type", 1);
		type = getIntent().getIntExtra("type", 0);

		ImageView back = (ImageView) findViewById(R.id.ivBack);
		back.setOnClickListener(this);
		// The WAY constants index this array, so its order must stay Bluetooth first, then USB.
		String[] ways = getResources().getStringArray(R.array.sync_io_way);
		TextView ble = (TextView) findViewById(R.id.linearlayout_device_1);
		ble.setText(ways[WAY_BLE]);
		ble.setOnClickListener(this);
		TextView usb = (TextView) findViewById(R.id.linearlayout_device_2);
		usb.setText(ways[WAY_USB]);
		usb.setOnClickListener(this);
		// Each row is checked on its own; on a phone with neither feature both rows are hidden and
		// only Back works.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
			usb.setVisibility(View.GONE);
		}
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			ble.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.linearlayout_device_1: {
			// The way is saved before the pairing screen starts, so it is already stored when that
			// screen runs.
			saveWay(WAY_BLE);
			Intent intent = new Intent(this, DevicePairActivity.class);
			intent.putExtra(DevicePairActivity.KEY_CALL_FROM, DevicePairActivity.CALL_FROM_MAIN);
			intent.putExtra("select_type", selectType);
			intent.putExtra("type", type);
			startActivity(intent);
			finish();
			break;
		}
		case R.id.linearlayout_device_2: {
			saveWay(WAY_USB);
			Intent intent = new Intent(this, UsbDevicePairActivity.class);
			// The USB screen receives its origin under the literal key "call_from", with the same
			// CALL_FROM_MAIN value.
			intent.putExtra("call_from", DevicePairActivity.CALL_FROM_MAIN);
			intent.putExtra("select_type", selectType);
			intent.putExtra("type", type);
			startActivity(intent);
			// Finished after starting either pairing screen, so Back from pairing skips this
			// picker.
			finish();
			break;
		}
		default:
			break;
		}
	}

	private void saveWay(int way) {
		new SharedPreferencesSettings(this).setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, way);
	}
}
