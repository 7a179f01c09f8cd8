/*
 * Shows a short sequence of product introduction images and then starts the device binding flow.
 * onCreate picks one of three image arrays from the select_type extra, and currentIndex tracks the
 * page shown. The back button and the system back key step backwards and close the screen at the
 * first page; the next button steps forwards, relabels itself on reaching the last page, and from
 * the last page hands off. Types 1 and 2 go to a bind-method picker, and any other type goes to
 * BLE pairing if the device supports Bluetooth LE.
 */
package com.mobile.chili.ble;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.ble.bs02.DevicePairActivitybs02;
import com.mobile.chili.utils.Utils;

public class ProductIntroductionActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView ivIntroduction;
	private ImageView ivBack;
	private TextView tvNext;
	private Resources mResource;

	/**
	 * Points at one of the three arrays below and is never modified, so currentIndex stays within
	 * 0 to length minus one.
	 */
	private int[] introduction;
	private int[] stylishImages = { R.drawable.stylish_i1, R.drawable.stylish_i2,
			R.drawable.stylish_i3, R.drawable.stylish_i4
			 };
	private int[] wakingImages = { R.drawable.waking_i1, R.drawable.waking_i2,
			R.drawable.waking_i3 };
	private int[] beautyImages = { R.drawable.beauty_i1, R.drawable.beauty_i2,
			R.drawable.beauty_i3 };

	private int currentIndex = 0;
	private int type;
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_introduction_activity);
		mResource = getResources();
		// select_type defaults to 1, the waking images; the incoming type extra is kept in from
		// and passed on to the next screen.
		type = getIntent().getIntExtra("select_type", 1);
		from = getIntent().getIntExtra("type", 0);

		// Any value other than 1 or 2, such as 3, falls through to the beauty images.
		if (type == 2) {
			introduction = stylishImages;
			currentIndex = 0;
		} else if (type == 1) {
			introduction = wakingImages;
			currentIndex = 0;
		} else {
			introduction = beautyImages;
			currentIndex = 0;
		}
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.back);
		ivBack.setOnClickListener(this);
		ivIntroduction = (ImageView) findViewById(R.id.introduction);
		ivIntroduction.setBackground(mResource
				.getDrawable(introduction[currentIndex]));
		tvNext = (TextView) findViewById(R.id.next);
		tvNext.setOnClickListener(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.back:
			if (currentIndex == 0) {
				finish();
				return;
			} else {
				currentIndex--;
				ivIntroduction.setBackground(mResource
						.getDrawable(introduction[currentIndex]));
				tvNext.setText(R.string.next_step);
			}
			break;
		case R.id.next:
			// On the last page the next button leaves instead of advancing; for example with three
			// waking images, index 2 is the last page.
			if (currentIndex == introduction.length - 1) {
				if (type == 2 || type == 1) {
					Intent intent = new Intent(this,
							BindWayPickerActivity.class);
					intent.putExtra("select_type", type);
					intent.putExtra("type", from);
					startActivity(intent);
					finish();
					return;
				}
				// The beauty type goes straight to BLE pairing, passing only from; without BLE
				// support a dialog is shown and the activity stays open on the last page.
				if (getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					Intent intent = new Intent(this,
							DevicePairActivitybs02.class);	
					intent.putExtra("type", from);
					startActivity(intent);
					finish();
				} else {
					String noBleMsg = getString(R.string.ble_not_supported);
					Utils.showBleNotSupportDialog(this, noBleMsg);
				}
				return;
			}
			currentIndex++;
			ivIntroduction.setBackground(mResource
					.getDrawable(introduction[currentIndex]));
			// The label changes only on arriving at the last page; for the beauty type, from
			// values 3 or 4 get the experience label instead of the bind label, and stepping back
			// resets it to next_step.
			if (currentIndex == introduction.length - 1) {
				if (type == 2 || type == 1) {
					tvNext.setText(R.string.prepare_bind);
				} else {
					if (from == 3 || from == 4) {
						tvNext.setText(R.string.prepare_experience);
					} else {
						tvNext.setText(R.string.prepare_bind);
					}
				}
			}
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// Mirrors the back button: at the first page the activity closes, otherwise it shows the
		// previous image.
		if (currentIndex == 0) {
			super.onBackPressed();
			finish();
		} else {
			currentIndex--;
			ivIntroduction.setBackground(mResource
					.getDrawable(introduction[currentIndex]));
			tvNext.setText(R.string.next_step);
		}
	}
}
