/*
 * Turns sync broadcasts into UI while the activity is in the foreground. A request to enable
 * Bluetooth launches the system enable prompt, and the device-not-found, bonded-by-others,
 * not-bonded and OTG-unsupported broadcasts each show a dialog through Utils. The user's answer to
 * the prompt goes back out as ACTION_USER_AGREE_ENABLE_BT or ACTION_USER_REFUSE_ENABLE_BT. The
 * receiver is registered in onResume and unregistered in onPause, so subclasses get this behavior
 * only while visible and must call through to both methods.
 */
package com.mobile.chili.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.Utils;

public class BtBaseActivity extends BaseActivity {

    /**
     * This request code ties the enable prompt launched by the receiver to the check in
     * onActivityResult.
     */
    private final int REQUEST_ENABLE_BT = 1;
    private BroadcastReceiver mDynamicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SyncManager.ACTION_REQUEST_ENABLE_BT)) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_FOUND)) {
                Utils.showDeviceNotFoundDialog(
                        BtBaseActivity.this, 2);
            } else if (intent.getAction().equals(SyncManager.ACTION_BONDED_BY_OTHERS)) {
                Utils.showDeviceBondedByOthersDialog(BtBaseActivity.this);
            } else if (intent.getAction().equals(SyncManager.ACTION_DEVICE_NOT_BOND)) {
                Utils.showDeviceNotBondedDialog(BtBaseActivity.this);
            } else if (intent.getAction().equals(SyncManager.ACTION_OTG_NOT_SUPPORT)) {
                String noOTGMsgString = getString(R.string.otg_not_supported_warning_1);
                Utils.showOTGNotSupportDialog(BtBaseActivity.this, noOTGMsgString);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(mDynamicReceiver);
    }

    @Override
    protected void onResume() {
        registerDynamicReceiver();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including the user backing out of the prompt, is
        // reported as a refusal.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                sendBroadcast(new Intent(SyncManager.ACTION_USER_AGREE_ENABLE_BT));
            } else {
                sendBroadcast(new Intent(SyncManager.ACTION_USER_REFUSE_ENABLE_BT));
            }
        }
    }

    private void registerDynamicReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SyncManager.ACTION_REQUEST_ENABLE_BT);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_FOUND);
        mFilter.addAction(SyncManager.ACTION_BONDED_BY_OTHERS);
        mFilter.addAction(SyncManager.ACTION_DEVICE_NOT_BOND);
        mFilter.addAction(SyncManager.ACTION_OTG_NOT_SUPPORT);
        // Only these five actions are delivered, so any action newly handled in onReceive must
        // also be added here.
        registerReceiver(mDynamicReceiver, mFilter);
    }
}
