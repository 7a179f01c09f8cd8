/*
 * Lets the user choose how often to sync and whether to sync over BLE or USB, and stores each
 * choice in SharedPreferencesSettings as soon as it is made. onCreate reads both stored values and
 * marks the current choices with led_select and led_unselect drawables. onClick writes a new
 * choice and redraws its markers, and onCheckedChanged writes the connection choice from the radio
 * group. The sync rate is stored as 0, 1 or 2 under Preference_Key_Sync_Rate, and the connection
 * as 0 or 1 under the shared IO-way key.
 */
package com.mobile.chili.more;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.utils.SharedPreferencesSettings;

public class PreferenceSettingsActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	public static String Preference_Key_EveryDay_Sync = "sync_everyday";
	public static String Preference_Key_Everytime_Sync = "sync_everytime";
	
	/**
	 * Key for the sync rate, which holds one of the three Sync_ values below.
	 */
	public static String Preference_Key_Sync_Rate = "sync_rate";
	/**
	 * Stored values for the sync rate: 0 every day, 1 every time, 2 never; each adds one to the
	 * one before, so they stay consecutive.
	 */
	public static final int Sync_EveryDay = 0;
	public static final int Sync_EveryTime = Sync_EveryDay+1;
	public static final int Never_sync = Sync_EveryTime+1;
	/**
	 * Holds the value read in onCreate; later choices go straight to the preference without
	 * updating this field.
	 */
	private int syncIoWay=0;
	
	public static final boolean Checked = true;
	public static final boolean UnChecked = !Checked;
	
	private TextView mSyncEveryDayView;
	private TextView mSyncEverytimeView;
	private TextView mNeverSyncView;
	
	private Resources resources;
	
	private TextView mSyncByBle;
	private TextView mSyncByUsb;
	
	private RadioGroup mRadioGroup;
	
	private ImageView mBackButton;
	
	private SharedPreferencesSettings mShared;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_settings_activity);
		resources = getResources();
		mSyncEverytimeView = (TextView)findViewById(R.id.sync_everytime);
		mSyncEverytimeView.setOnClickListener(this);
		mSyncEveryDayView = (TextView)findViewById(R.id.sync_everyday);
		mSyncEveryDayView.setOnClickListener(this);
		mNeverSyncView = (TextView)findViewById(R.id.never_sync);
		mNeverSyncView.setOnClickListener(this);
		mRadioGroup=(RadioGroup) findViewById(R.id.sync_io_radioGroup1);
		// With the listener attached here, the check() calls below can call onCheckedChanged,
		// which writes through mShared; that is why mShared is created before that switch.
		mRadioGroup.setOnCheckedChangeListener(this);
		mSyncByBle = (TextView) findViewById(R.id.sync_by_ble);
		mSyncByBle.setOnClickListener(this);
		mSyncByUsb = (TextView) findViewById(R.id.sync_by_usb);
		mSyncByUsb.setOnClickListener(this);
		
		mShared = new SharedPreferencesSettings(this);
		// 0 = BLE, 1 = USB
		syncIoWay = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		// Any stored value other than 0 or 1 leaves the radio group and both markers as the layout
		// set them.
		switch(syncIoWay){
		case 0:
			mRadioGroup.check(R.id.sync_io_radio1);
			mSyncByBle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_select), null, null, null);
			mSyncByUsb.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			break;
		case 1:
			mRadioGroup.check(R.id.sync_io_radio2);
			mSyncByBle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mSyncByUsb.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_select), null, null, null);
			break;
		default:
				break;
		}
		// Defaults to every day when nothing is stored.
		int syncRate = mShared.getPreferenceValue(Preference_Key_Sync_Rate, Sync_EveryDay);
		
		
		
		if (syncRate == Sync_EveryDay) {
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_select), null, null, null);
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
		} else if(syncRate == Sync_EveryTime){
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_select), null, null, null);
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
		}else{
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_select), null, null, null);
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
		}
		// The back image only closes the screen; every choice has already been saved, so nothing
		// more is written.
		mBackButton = (ImageView)findViewById(R.id.alarm_back_button);
		mBackButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each rate choice marks itself, unmarks the other two and saves its constant at once;
		// there is no confirm step.
		case R.id.sync_everyday:
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_select), null, null, null);
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mShared.setPreferenceValue(Preference_Key_Sync_Rate, Sync_EveryDay);
			break;
		case R.id.sync_everytime:
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_select), null, null, null);
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mShared.setPreferenceValue(Preference_Key_Sync_Rate, Sync_EveryTime);
			break;
		case R.id.never_sync:
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_select), null, null, null);
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mShared.setPreferenceValue(Preference_Key_Sync_Rate, Never_sync);
			break;
		// The connection choices redraw only the two text markers and save the value; the radio
		// group is not re-checked, so both controls write the same key on their own.
		case R.id.sync_by_ble:
			mSyncByBle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_select), null, null, null);
			mSyncByUsb.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
			break;
		case R.id.sync_by_usb:
			mSyncByBle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_unselect), null, null, null);
			mSyncByUsb.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.led_select), null, null, null);
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 1);
			break;
		default:
			break;
		
		}
		
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.sync_io_radio1:
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
			break;
		case R.id.sync_io_radio2:
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 1);
			break;
		default:
			break;	
		
	}
	}
}
