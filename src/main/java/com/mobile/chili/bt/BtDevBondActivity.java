/*
 * Pairs a classic Bluetooth scale from a screen. Binding BtService starts discovery, ACTION_FOUND
 * broadcasts fill the list (one entry per address), and a tap cancels discovery and asks BtService
 * to bond. On BOND_BONDED the scale is written to the Device record, and a background thread binds
 * it on the server, reporting back through mHandler. A successful server bind starts a sync with
 * dev_type 1 through SyncBackgroundCheng, and its ACTION_SYNC_END opens the scale screen.
 * mBondingAddress marks a bond in progress: it is set on a tap and cleared on every failure, so
 * another device can then be tapped.
 */
package com.mobile.chili.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncBackgroundCheng;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BindDevicePost;
import com.mobile.chili.model.User;
import com.mobile.chili.more.MyChengActivity;
import com.mobile.chili.sync.SyncManager;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a BS01 scale over classic Bluetooth: lists the devices the discovery of bt/BtService
 * finds, bonds the one the user taps, stores it as the scale (type 100, user slot 1), binds it on
 * the server and copies its measurements through ble/SyncBackgroundCheng; the scale screen
 * (MyChengActivity) follows.
 */
public class BtDevBondActivity extends BaseActivity {

	/** Device type of the BS01 in the scale's Device record and on the server. */
	public static final int DEVICE_TYPE_BS01 = 100;

	private static final int MESSAGE_BIND_SUCCESS = 1;
	private static final int MESSAGE_BIND_FAIL = 2;

	private TextView mTip;
	private ListView mList;
	private ArrayAdapter<String> mAdapter;
	private final List<String> mNames = new ArrayList<String>();
	private final List<String> mAddresses = new ArrayList<String>();
	private BtService mBtService;
	private SyncBackgroundCheng mSyncService;
	/**
	 * These flags record which bindings succeeded, so onDestroy unbinds only those.
	 */
	private boolean mBtBound = false;
	private boolean mSyncBound = false;
	/**
	 * Non-null from a tap until the bond or the server bind fails; while it is set, bond ignores
	 * taps.
	 */
	private String mBondingAddress;
	private String mBondingName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_dev_bond);
		mTip = (TextView) findViewById(R.id.user_tip);
		mList = (ListView) findViewById(R.id.userList);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bond(position);
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(BtService.ACTION_FOUND);
		filter.addAction(BtService.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BtService.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BtService.ACTION_FAIL);
		filter.addAction(SyncManager.ACTION_SYNC_END);
		registerReceiver(mReceiver, filter);

		// Without an enabled adapter no service is bound, so discovery never starts and the list
		// stays empty.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			mTip.setText(R.string.dialog_message_device_disable);
			return;
		}
		mTip.setText(R.string.device_pair_title_1);
		mBtBound = bindService(new Intent(this, BtService.class), mBtConnection,
				BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Pending server-bind results are dropped so they do not touch a finished screen. The
		// server thread itself keeps running.
		mHandler.removeCallbacksAndMessages(null);
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mBtService != null) {
			try {
				// Discovery is stopped so it does not go on after the screen is gone.
				mBtService.ScanCancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mBtBound) {
			unbindService(mBtConnection);
			mBtBound = false;
		}
		if (mSyncBound) {
			unbindService(mSyncConnection);
			mSyncBound = false;
		}
		super.onDestroy();
	}

	private final ServiceConnection mBtConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBtService = ((BtService.LocalBinder) service).getService();
			// If initialize fails, the disabled message is shown and no scan starts.
			if (mBtService.initialize()) {
				mBtService.ScanBegin();
			} else {
				mTip.setText(R.string.dialog_message_device_disable);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBtService = null;
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BtService.ACTION_FOUND.equals(action)) {
				String name = intent.getStringExtra("DevName");
				String address = intent.getStringExtra("Address");
				// Repeat reports of an address are dropped, and an unnamed device is listed under
				// its address. mNames and mAddresses stay index-aligned for bond.
				if (address != null && !mAddresses.contains(address)) {
					mAddresses.add(address);
					mNames.add(TextUtils.isEmpty(name) ? address : name);
					mAdapter.notifyDataSetChanged();
				}
			} else if (BtService.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// The not-found message appears only when nothing was found and no bond is under
				// way.
				if (mBondingAddress == null && mAddresses.isEmpty()) {
					mTip.setText(R.string.dialog_message_device_not_found_when_pair);
				}
			} else if (BtService.ACTION_BOND_STATE_CHANGED.equals(action)) {
				// The bond state comes in an extra keyed by the action name itself.
				int state = intent.getIntExtra(BtService.ACTION_BOND_STATE_CHANGED,
						BluetoothDevice.BOND_NONE);
				// Only a bond started by a tap here reacts; other bond changes are ignored.
				if (mBondingAddress != null && state == BluetoothDevice.BOND_BONDED) {
					bonded();
				}
			} else if (BtService.ACTION_FAIL.equals(action)) {
				int code = intent.getIntExtra(BtService.ACTION_FAIL, BtService.MSG_UNKNOWN);
				// Only a pair timeout during this screen's bond resets it. Other failure codes
				// leave the state unchanged.
				if (code == BtService.MSG_PAIR_TIMEOUT && mBondingAddress != null) {
					mBondingAddress = null;
					mTip.setText(R.string.pair_fail_message);
				}
			} else if (SyncManager.ACTION_SYNC_END.equals(action)) {
				Bundle extras = intent.getExtras();
				// Only the end of a dev_type 1 sync leaves the screen, whatever its result.
				if (extras != null && extras.getInt("dev_type", -1) == 1) {
					goToScale();
				}
			}
		}
	};

	private void bond(int position) {
		// Taps are ignored before the service is bound and while a bond is in progress.
		if (mBtService == null || mBondingAddress != null) {
			return;
		}
		// Discovery is cancelled first, because on classic Bluetooth ongoing discovery slows
		// bonding.
		mBtService.ScanCancel();
		mBondingAddress = mAddresses.get(position);
		mBondingName = mNames.get(position);
		mTip.setText(R.string.progress_message_bind_account);
		// If the bond request is refused, the marker is cleared so another device can be tapped.
		if (!mBtService.Bond(mBondingAddress)) {
			mBondingAddress = null;
			mTip.setText(R.string.pair_fail_message);
		}
	}

	/**
	 * The scale is bonded with the phone: it becomes the stored scale and is bound on the
	 * server.
	 */
	private void bonded() {
		// The address is copied to a final local for the thread; mBondingName is still read from
		// the field inside it.
		final String address = mBondingAddress;
		Device device = new Device(this, 1);
		device.getDevice();
		// The listed name, or the address when the device was unnamed, becomes the serial both
		// locally and on the server.
		device.setDevId(mBondingName);
		device.setBTMacAddress(address);
		// A scale bound here always takes user slot 1.
		device.setmUserIndex(1);
		device.setmBondedTime(System.currentTimeMillis());
		device.setmDeviceType(DEVICE_TYPE_BS01);
		device.setDevice();
		device.close();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BindDevicePost post = new BindDevicePost();
					post.setDeviceSerialNumber(mBondingName);
					post.setDeviceType(String.valueOf(DEVICE_TYPE_BS01));
					post.setBtmac(address);
					post.setUserIndex("1");
					if (TextUtils.isEmpty(MyApplication.UserId)) {
						User user = DatabaseUtils.getUser(BtDevBondActivity.this);
						MyApplication.UserId = user.getUid();
						MyApplication.Avatar = user.getAvatar();
						MyApplication.NickName = user.getNickname();
					}
					post.setUid(MyApplication.UserId);
					BaseReturn ret = PYHHttpServerUtils.getBindChengDevice(post);
					// Only a status of "true" counts as bound. A null reply, any other status or
					// an exception falls through to MESSAGE_BIND_FAIL.
					if (ret != null && "true".equals(ret.getStatus())) {
						mHandler.sendEmptyMessage(MESSAGE_BIND_SUCCESS);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(MESSAGE_BIND_FAIL);
			}
		}).start();
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_BIND_SUCCESS:
				mTip.setText(R.string.sync_message_syncing6);
				startScaleSync();
				break;
			case MESSAGE_BIND_FAIL:
				// A failed server bind clears the scale record that bonded() wrote and re-enables
				// taps.
				DatabaseUtils.ClearDeviceInfoCheng(BtDevBondActivity.this);
				mBondingAddress = null;
				mTip.setText(R.string.toast_message_network_unable);
				Utils.showToast(BtDevBondActivity.this,
						getString(R.string.toast_message_network_unable));
				break;
			default:
				break;
			}
		}
	};

	private void startScaleSync() {
		// If the bind fails outright, the scale screen opens without a sync.
		mSyncBound = bindService(new Intent(this, SyncBackgroundCheng.class), mSyncConnection,
				BIND_AUTO_CREATE);
		if (!mSyncBound) {
			goToScale();
		}
	}

	private final ServiceConnection mSyncConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mSyncService = ((SyncBackgroundCheng.LocalBinder) service).getService();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// dev_type 1 is what mReceiver matches on ACTION_SYNC_END to leave the screen.
			bundle.putInt("command", 0);
			bundle.putInt("dev_type", 1);
			intent.putExtras(bundle);
			mSyncService.setCurrentIntent(intent);
			mSyncService.startSync();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mSyncService = null;
		}
	};

	private void goToScale() {
		startActivity(new Intent(this, MyChengActivity.class));
		// Finishing keeps Back from returning to the pairing list.
		finish();
	}
}
