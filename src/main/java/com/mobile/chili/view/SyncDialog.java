/*
 * onCreate first checks for a paired band and for a sync already running. It then reads the sync
 * way preference, registers the broadcast receiver and binds to the matching service. When the
 * service connects, the dialog hands it its own start intent and calls startSync. The receiver
 * then updates the message from the service's broadcasts and finishes with the result on
 * ACTION_SYNC_END. onDestroy undoes the registration and the binding, guarded by flags so each is
 * undone only if it was done.
 */
package com.mobile.chili.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.SyncBackground;
import com.mobile.chili.sync.DeviceUnpairDialog;
import com.mobile.chili.usb.UsbBackgroundSyncService;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

/**
 * 同步对话框. A dialog-styled screen that runs one band command in the foreground. The extras it
 * was started with (the "command" and the values of that command) go to SyncBackground, or to
 * UsbBackgroundSyncService when the sync way is USB; the dialog shows the progress and finishes
 * on ACTION_SYNC_END with RESULT_OK and the extra "result": 0 success, 1 failure.
 * Without a paired band it opens DeviceUnpairDialog instead and finishes with RESULT_CANCELED.
 */
public class SyncDialog extends BaseActivity implements View.OnClickListener {

	/**
	 * Reads the command from the start extras and from broadcasts, and is echoed back in the
	 * result.
	 */
	private static final String KEY_COMMAND = "command";
	private static final String KEY_RESULT = "result";
	/**
	 * Result codes placed in the "result" extra of the returned intent.
	 */
	private static final int RESULT_SUCCESS = 0;
	private static final int RESULT_FAIL = 1;

	private TextView tvMessage;
	private int command;
	private int syncIoWay;
	/**
	 * These flags record what onCreate set up, so onDestroy undoes only those steps; syncStarted
	 * also gates the back key.
	 */
	private boolean bound = false;
	private boolean receiverRegistered = false;
	private boolean syncStarted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sync_dialog);
		setFinishOnTouchOutside(false);
		tvMessage = (TextView) findViewById(R.id.tvSyncWaitingMsg);
		findViewById(R.id.tvCancel).setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		command = extras == null ? 0 : extras.getInt(KEY_COMMAND, 0);
		// Set in advance so that every path finishing without finishWithResult, such as the
		// unpaired case or Cancel, returns RESULT_CANCELED with no data.
		setResult(Activity.RESULT_CANCELED);

		// 未绑定设备时打开配对提示
		if (MyApplication.deviceSn == null || MyApplication.deviceSn.equals("")) {
			startActivity(new Intent(this, DeviceUnpairDialog.class));
			finish();
			return;
		}
		// Another sync owns the band; this command is reported as failed.
		if (MyApplication.syncing) {
			Utils.showToast(this, getString(R.string.dialog_message_syncing));
			finishWithResult(RESULT_FAIL);
			return;
		}
		SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
		// A value of 1 selects the USB service; any other value, including the default 0, selects
		// SyncBackground.
		syncIoWay = sps.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, 0);

		// Registered before binding, so broadcasts sent as soon as the sync starts are not missed.
		registerSyncReceiver();
		tvMessage.setText(R.string.dialog_message_syncing);
		try {
			Intent serviceIntent = new Intent(this, syncIoWay == 1 ? UsbBackgroundSyncService.class
					: SyncBackground.class);
			// bindService returns false when the service cannot be bound; then, or after an
			// exception, no sync runs and the caller gets a failure.
			bound = bindService(serviceIntent, syncServiceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!bound) {
			finishWithResult(RESULT_FAIL);
		}
	}

	private final ServiceConnection syncServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The intent must reach the service before startSync runs.
			if (service instanceof SyncBackground.LocalBinder) {
				SyncBackground syncBackground = ((SyncBackground.LocalBinder) service).getService();
				syncBackground.setCurrentIntent(getIntent());
				syncBackground.startSync();
				syncStarted = true;
			} else if (service instanceof UsbBackgroundSyncService.LocalBinder) {
				UsbBackgroundSyncService usbService = ((UsbBackgroundSyncService.LocalBinder) service).getService();
				usbService.setCurrentIntent(getIntent());
				usbService.startSync();
				syncStarted = true;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private void registerSyncReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(SyncBackground.ACTION_SYNC_START);
		filter.addAction(SyncBackground.ACTION_DEVICE_CONNECTED);
		filter.addAction(SyncBackground.ACTION_SYNC_PROGRESS);
		filter.addAction(SyncBackground.ACTION_DEVICE_NOT_FOUND);
		filter.addAction(SyncBackground.ACTION_SYNC_END);
		registerReceiver(syncReceiver, filter);
		receiverRegistered = true;
	}

	private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle extras = intent.getExtras();
			// Broadcasts of another command (a sync started elsewhere) are ignored.
			if (extras != null && extras.containsKey(KEY_COMMAND) && extras.getInt(KEY_COMMAND) != command) {
				return;
			}
			if (SyncBackground.ACTION_SYNC_START.equals(action)) {
				tvMessage.setText(R.string.dialog_message_syncing);
			} else if (SyncBackground.ACTION_DEVICE_CONNECTED.equals(action)) {
				tvMessage.setText(R.string.dialog_message_syncing);
			} else if (SyncBackground.ACTION_SYNC_PROGRESS.equals(action)) {
				// Progress arrives in the "VALUE" extra and is shown after the syncing message as
				// a percent.
				int value = extras == null ? 0 : extras.getInt("VALUE", 0);
				tvMessage.setText(getString(R.string.dialog_message_syncing) + " " + value + "%");
			} else if (SyncBackground.ACTION_DEVICE_NOT_FOUND.equals(action)) {
				tvMessage.setText(R.string.dialog_message_device_not_found_when_sync);
			} else if (SyncBackground.ACTION_SYNC_END.equals(action)) {
				// A missing extra or a false value counts as failure.
				boolean success = extras != null && extras.getBoolean(KEY_RESULT, false);
				finishWithResult(success ? RESULT_SUCCESS : RESULT_FAIL);
			}
		}
	};

	private void finishWithResult(int result) {
		Intent data = new Intent();
		data.putExtra(KEY_RESULT, result);
		data.putExtra(KEY_COMMAND, command);
		// Both success and failure return RESULT_OK; the outcome is only in the "result" extra.
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			// Leaving before the sync ends reports nothing; the band job itself is not stopped.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back still closes the dialog before the service connects, or once no sync is running.
		if (keyCode == KeyEvent.KEYCODE_BACK && syncStarted && MyApplication.syncing) {
			// The dialog stays until the running command ends.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (receiverRegistered) {
			unregisterReceiver(syncReceiver);
			receiverRegistered = false;
		}
		if (bound) {
			try {
				unbindService(syncServiceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bound = false;
		}
		super.onDestroy();
	}
}
