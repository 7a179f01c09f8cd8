/*
 * Prompt screen with four choices: go back, two options that open BindWayPickerActivity with
 * select_type 1 or 2, and a Bluetooth path that opens BtDevBondActivity with call_from 3. On the
 * Bluetooth path, an adapter that is turned off first triggers the system request to enable it,
 * and binding goes on only when onActivityResult sees that request succeed. onActivityResult maps
 * request code 1 to bindNewDevice and 2 to bindNewDevice_1, each only on RESULT_OK.
 */
package com.mobile.chili.more;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.ble.BindWayPickerActivity;
import com.mobile.chili.ble.DevicePairActivity;
import com.mobile.chili.ble.MyBtManager;
import com.mobile.chili.bt.BtDevBondActivity;
import com.mobile.chili.usb.UsbDevicePairActivity;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

public class PromptActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTextViewBack,mTextViewGoon,mTextViewGoon_1,mTextViewGoon_2;
	/**
	 * The two request codes tell onActivityResult which follow-up to run once Bluetooth has been
	 * enabled.
	 */
	private static int REQUEST_ENABLE_BT = 1;
	private static int REQUEST_ENABLE_BT_1 = 2;
	/**
	 * Read once in onCreate: 0 opens DevicePairActivity, 1 opens UsbDevicePairActivity, and any
	 * other value starts nothing.
	 */
	private int syncIoWay = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt_activity);
		syncIoWay = new SharedPreferencesSettings(this).getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);
		initViews();
	}
	private void initViews(){
		mTextViewBack = (TextView) findViewById(R.id.textview_back);
		mTextViewGoon = (TextView) findViewById(R.id.textview_goon);
		mTextViewGoon_1 = (TextView) findViewById(R.id.textview_goon_1);
		mTextViewGoon_2 = (TextView) findViewById(R.id.textview_goon_2);
		mTextViewBack.setOnClickListener(this);
		mTextViewGoon.setOnClickListener(this);
		mTextViewGoon_1.setOnClickListener(this);
		mTextViewGoon_2.setOnClickListener(this);
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()){
			 case R.id.textview_back:
				 finish();
				 break;
			 case R.id.textview_goon:
				 goNext(1);
				 break;
			 case R.id.textview_goon_2:
				 goNext(2);
				 break;
			 case R.id.textview_goon_1:
				 try {
					 // A null adapter means the device has no Bluetooth, so only a toast is shown.
					 // A disabled adapter opens the system enable dialog, and binding goes on only
					 // if the user accepts.
					 MyBtManager bluetoothManager = new MyBtManager(this);
				    BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
				    // 为了确保设备上蓝牙能使用, 如果当前蓝牙设备没启用,弹出对话框向用户要求授予权限来启用
				    if(bluetoothAdapter == null)
				    { Utils.showToast(PromptActivity.this, getString(R.string.error_bluetooth_not_supported)); }else 
				    {
				    	if (!bluetoothAdapter.isEnabled()) {
				    		Intent enableBtIntent = new Intent(
				    				BluetoothAdapter.ACTION_REQUEST_ENABLE);
				    		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT_1);
				    	} else {
				    		bindNewDevice_1();
				    	}
				    }
				 } catch (Exception e) {
						e.printStackTrace();
					}
				 break;
			}
		 } catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	// 绑定新设备
	private void bindNewDevice() {
		// Binding is refused while MyApplication.syncing is true; the sync warning is shown and
		// this screen stays open.
		if (!MyApplication.syncing) {
			try {
				Intent intent = new Intent(this, BindDeviceTypePickerActivity.class);
				intent.putExtra("call_from", 2);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 当正在同步数据时, 提示信息
			String msg = Utils.getSyncWarning(this);
			Utils.showToast(this, msg);
		}
	}
	
	// 绑定接入设备
	private void bindNewDeviceIacs() {
		if (!MyApplication.syncing) {
			try {
				if (syncIoWay == 0) {
					Intent intent = new Intent(this,DevicePairActivity.class);
					intent.putExtra("call_from", 2);
					startActivity(intent);
					finish();
				} else if (syncIoWay == 1) {
					Intent usbintent = new Intent(this,UsbDevicePairActivity.class);
					usbintent.putExtra("call_from", 2);
					startActivity(usbintent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 当正在同步数据时, 提示信息
			String msg = Utils.getSyncWarning(this);
			Utils.showToast(this, msg);
		}
	}
	
	public void goNext(int type){
		Intent intent = new Intent(this,BindWayPickerActivity.class);
		intent.putExtra("select_type", type);
		// Unlike the bind methods, this one passes this activity to MyApplication.addActivity and
		// does not call finish, so the prompt stays on the back stack.
		MyApplication.addActivity(this);
		startActivity(intent);
	}
	
	// 绑定新的蓝牙设备
	private void bindNewDevice_1() {

				try {
					Intent intent = new Intent(PromptActivity.this,
							BtDevBondActivity.class);
					intent.putExtra("call_from",
							3);
					startActivity(intent);
					// Finishing after the start means going back from the bonding screen skips
					// this prompt.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
	
	
	/**
	 * onActivityResult()该方法中对启用蓝牙后绑定新设备进行处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 蓝牙连接
		if (requestCode == REQUEST_ENABLE_BT
				&& resultCode == RESULT_OK) {
			bindNewDevice();
		}

		// 绑定新设备
		if (requestCode == REQUEST_ENABLE_BT_1
				&& resultCode == RESULT_OK) {
			bindNewDevice_1();
		}
		// The super call comes after both checks, so other request codes and cancelled results
		// fall through with no action here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
