/*
 * Lets the user pick between the two map providers on this screen and stores the choice as the
 * integer preference "map_mode": 0 for the google_map row and 1 for the gaode_map row. initView
 * reads the stored value to mark the selected row. Each tap updates both row drawables together
 * with the preference, which StepSettingActivity reads to label its map entry.
 */
package com.mobile.chili.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.utils.SharedPreferencesSettings;

public class SettingMapActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivBack;
	private TextView tvGoogle;
	private TextView tvGaode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_map);
		
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvGoogle = (TextView) findViewById(R.id.google_map);
		tvGaode = (TextView) findViewById(R.id.gaode_map);
		
		ivBack.setOnClickListener(SettingMapActivity.this);
		tvGoogle.setOnClickListener(SettingMapActivity.this);
		tvGaode.setOnClickListener(SettingMapActivity.this);
		// Defaults to 0 when unset; a value other than 0 or 1 leaves both rows with their layout
		// drawables, so neither is marked.
		int mapMode = new SharedPreferencesSettings(this).getPreferenceValue("map_mode", 0);
		if(mapMode == 0){
			tvGoogle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.led_select),null,null,null);
			tvGaode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.led_unselect),null,null,null);
			
		}else if(mapMode == 1){
			tvGoogle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.led_unselect),null,null,null);
			tvGaode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.led_select),null,null,null);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.google_map:
			// The Google row can be chosen only when Play Services reports SUCCESS; any other
			// result shows the dialog and leaves map_mode and the row marks unchanged.
			int result = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			final boolean hasGoole = result == ConnectionResult.SUCCESS;
			
			if (!hasGoole) {
				showDialog();
			}else{
				tvGoogle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.led_select),null,null,null);
				tvGaode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.led_unselect),null,null,null);
				new SharedPreferencesSettings(this).setPreferenceValue("map_mode", 0);
			}
			break;
		case R.id.gaode_map:
			// The gaode choice has no availability check and is always saved as 1.
			tvGoogle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.led_unselect),null,null,null);
			tvGaode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.led_select),null,null,null);
			new SharedPreferencesSettings(this).setPreferenceValue("map_mode", 1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Informational only: its one button dismisses the dialog without changing the selection.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.gps_not_enable_title))
				.setMessage(R.string.has_no_google)
				.setNegativeButton(getString(R.string.dialog_confirm_text),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}
}
