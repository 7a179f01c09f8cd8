/*
 * A dialog-style screen, pinned to the top of the display and as wide as it, offering to pair a
 * device. Confirming opens the device type picker with fixed extras, and both buttons close the
 * dialog.
 */
package com.mobile.chili.sync;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.utils.SharedPreferencesSettings;

@SuppressLint("NewApi")
public class DeviceUnpairDialog extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLayout = null;
	private Button pairCancelButton = null;
	private Button pairButton = null;
	private int syncIoWay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.device_unpair_dialog, null);
		// Window features have to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mLayout);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity=Gravity.TOP; 
		lp.width = display.getWidth();
		window.setAttributes(lp);

		pairCancelButton = (Button) findViewById(R.id.pair_cancel);
		pairButton = (Button) findViewById(R.id.pair_button);

		pairCancelButton.setOnClickListener(this);
		pairButton.setOnClickListener(this);

		// setFinishOnTouchOutside exists from API 11 onward, so older systems skip it; on newer
		// ones a touch outside does not dismiss the dialog.
		if(Build.VERSION.SDK_INT >= 11){
			setFinishOnTouchOutside(false);
		}
		SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
		syncIoWay = sps.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes type 0 and call_from 2 to the picker, then finishes so that going back does not
		// return to this dialog.
		case R.id.pair_button:
			Intent intent = new Intent();
			intent.setClass(this, BindDeviceTypePickerActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("call_from", 2);
			startActivity(intent);
			finish();
			break;
		case R.id.pair_cancel:
			finish();
			break;
		}
	}
}
