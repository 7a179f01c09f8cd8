package com.mobile.chili.ble;

/**
 * The older name of the BLE pairing screen. It takes the same "call_from" extra and returns the
 * same "result" extra as DevicePairActivity, which does the work.
 */
public class DeviceScanActivity extends DevicePairActivity {
}
