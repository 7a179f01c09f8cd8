/*
 * Step-tracking settings screen whose switch persists the boolean preference "step_on" and whose
 * map row opens SettingMapActivity. isResultOn holds the value read in onCreate, and isOn holds
 * the current one. onDestroy compares them and broadcasts ACTION_STEP_ON or ACTION_STEP_OFF only
 * when the setting ends different from where it started. onResume re-reads both preferences so the
 * switch and the map label reflect changes made elsewhere.
 */
package com.mobile.chili.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

public class StepSettingActivity extends BaseActivity implements View.OnClickListener {

	private boolean isOn = true;
	/**
	 * Holds isOn's initial true only until onCreate overwrites it with the stored value.
	 */
	private boolean isResultOn = isOn;
	private ImageView ivBack;
	private ImageView ivStep;
	public static String ACTION_STEP_ON = MyApplication.PACKAGE_NAME
			+ "stepsetting_action_step_on";
	public static String ACTION_STEP_OFF = MyApplication.PACKAGE_NAME
			+ "stepsetting_action_step_off";
	private TextView tvMap;
	private RelativeLayout rlSettingMap;
	private View viewMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step_setting);

		initView();
		// Read after initView and before onResume sets isOn; this fixes the baseline that
		// onDestroy compares against.
		isResultOn = new SharedPreferencesSettings(this).getPreferenceValue("step_on", true);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOn = new SharedPreferencesSettings(this).getPreferenceValue("step_on", true);
		if(isOn){
			ivStep.setBackgroundResource(R.drawable.switchon);
		}else{
			ivStep.setBackgroundResource(R.drawable.switchoff);
		}

		// Refreshing here picks up a choice just made in SettingMapActivity; any map_mode other
		// than 0 shows the gaode label.
		int mapType =new SharedPreferencesSettings(StepSettingActivity.this).getPreferenceValue("map_mode", 0);
		if(mapType == 0){
			tvMap.setText(getString(R.string.google_map_help));
		}else{
			tvMap.setText(getString(R.string.gaode_map_help));
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Example: opened with step_on true and toggled off then on again, isOn ends true, so
		// neither branch fires and nothing is sent; toggled off only once, ACTION_STEP_OFF is
		// sent.
		if(isResultOn&&!isOn){
			sendBroadcast(new Intent(ACTION_STEP_OFF));
		}else{
			if(!isResultOn&&isOn){
				sendBroadcast(new Intent(ACTION_STEP_ON));
			}
		}
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivStep = (ImageView) findViewById(R.id.ivStep);
		tvMap = (TextView) findViewById(R.id.tvMap);
		rlSettingMap = (RelativeLayout) findViewById(R.id.rlSettingMap);
		viewMap = findViewById(R.id.viewMap);
		ivBack.setOnClickListener(StepSettingActivity.this);
		tvMap.setOnClickListener(StepSettingActivity.this);
		ivStep.setOnClickListener(StepSettingActivity.this);
		// The map row and its divider are hidden when Utils.isZh() is true and shown otherwise.
		if(Utils.isZh()){
			rlSettingMap.setVisibility(View.GONE);
			viewMap.setVisibility(View.GONE);
		}else{

			rlSettingMap.setVisibility(View.VISIBLE);
			viewMap.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivStep:
			 // While step tracking is flagged as running, the switch cannot change and only a
			 // toast is shown.
			 if(MyApplication.STEP_ISALIVE){
				 Utils.showToast(this, getString(R.string.cannot_close_step));
			 }else{
				 isOn = !isOn;
				 if(isOn){
					 ivStep.setBackgroundResource(R.drawable.switchon);
				 }else{
					 ivStep.setBackgroundResource(R.drawable.switchoff);
				 }
				 // The preference is written on every toggle, while the matching broadcast waits
				 // for onDestroy.
				 new SharedPreferencesSettings(this).setPreferenceValue("step_on", isOn);
			 }
			break;
		case R.id.tvMap:
			Intent mapIntent = new Intent(this,SettingMapActivity.class);
			startActivity(mapIntent);
			break;
		default:
			break;
		}
	}
}
