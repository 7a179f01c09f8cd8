/*
 * Manages the lost-band alert switch. Turning it on is deferred: the box is reset to off and
 * DeviceLostDetails is opened. Only a RESULT_OK reply checks the box, saves true and starts
 * LostDeviceSevice, while turning it off saves false at once. Every save also starts
 * UploadSettingThread, which reports a failed upload as a toast through myHandler but keeps the
 * local setting. setChecked wraps changes made in code with isSettingCheck so the listener ignores
 * them.
 */
package com.mobile.chili.more.q2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.DeviceLostDetails;
import com.mobile.chili.ble.LostDeviceSevice;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.UploadLostDeviceSettingPost;
import com.mobile.chili.model.User;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

/**
 * @ClassName: LostDeviceWarning
 * @Description: 手环防丢提醒：开关存于偏好文件 "lostDevice"+uid，由 ble.LostDeviceSevice 定时扫描手环；
 * 打开前先显示说明（DeviceLostDetails），并把设置上传到服务器。
 */
public class LostDeviceWarning extends BaseActivity implements View.OnClickListener {
	/**
	 * The request code and UPLOAD_FAIL share the value 1 but travel through different channels, so
	 * they do not clash.
	 */
	private static final int REQUEST_LOST_DEVICE_DETAILS = 1;
	private static final int UPLOAD_FAIL = 1;

	private ImageView backButton;
	private CheckBox warningOnOff;
	private TextView warningLabel;
	private SharedPreferencesSettings sharePreferenct;
	/** 代码设置勾选状态时不触发监听 */
	private boolean isSettingCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_device_warning);
		// Fills a missing UserId from the stored user before it is used to name the preference
		// file below.
		if (TextUtils.isEmpty(MyApplication.UserId)) {
			User user = DatabaseUtils.getUser(this);
			MyApplication.UserId = user.getUid();
		}
		sharePreferenct = new SharedPreferencesSettings(this, "lostDevice" + MyApplication.UserId);
		backButton = (ImageView) findViewById(R.id.alarm_back_button);
		warningLabel = (TextView) findViewById(R.id.alarm_on_off_label1);
		warningOnOff = (CheckBox) findViewById(R.id.alarm_on_off_checkBox1);
		backButton.setOnClickListener(this);

		boolean enable = sharePreferenct.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE, false);
		// Goes through setChecked before the listener is attached, so the label matches the stored
		// state without saving or uploading anything.
		setChecked(enable);
		warningOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isSettingCheck) {
					return;
				}
				// During a sync the tap is undone by flipping the box back, so neither direction
				// takes effect.
				if (MyApplication.syncing) {
					Utils.showToast(LostDeviceWarning.this, Utils.getSyncWarning(LostDeviceWarning.this));
					setChecked(!isChecked);
					return;
				}
				if (isChecked) {
					// 先说明，确认后才打开
					setChecked(false);
					// The answer arrives in onActivityResult; a cancel leaves the box off and
					// nothing saved.
					startActivityForResult(new Intent(LostDeviceWarning.this, DeviceLostDetails.class),
							REQUEST_LOST_DEVICE_DETAILS);
				} else {
					saveTheSetting(false);
				}
			}
		});
	}

	private void setChecked(boolean checked) {
		// CheckBox.setChecked calls the listener synchronously, so the flag must be raised around
		// it or every change made in code would re-enter the handler.
		isSettingCheck = true;
		warningOnOff.setChecked(checked);
		warningLabel.setEnabled(checked);
		isSettingCheck = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of the details screen, changes nothing.
		if (requestCode == REQUEST_LOST_DEVICE_DETAILS && resultCode == RESULT_OK) {
			setChecked(true);
			saveTheSetting(true);
		}
	}

	private void saveTheSetting(final boolean enable) {
		sharePreferenct.setPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE, enable);
		// Disabling stores only the switch; the start-day key and the service are touched only
		// when enabling.
		if (enable) {
			// 今天开始检查
			sharePreferenct.setPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_LOST_DEVICE_WARNING_ENABLE_DAY, true);
			startService(new Intent(this, LostDeviceSevice.class));
		}
		new UploadSettingThread(enable).start();
	}

	private class UploadSettingThread extends Thread {
		private boolean enable;

		UploadSettingThread(boolean enable) {
			this.enable = enable;
		}

		@Override
		public void run() {
			// Without a network the upload is skipped with no toast, and the local value stays
			// saved.
			if (!Utils.getNetWorkStatus(LostDeviceWarning.this)) {
				return;
			}
			try {
				String serial = "";
				Device device = new Device(LostDeviceWarning.this);
				device.getDevice();
				if (device.mDid != null) {
					serial = device.mDid;
				}
				device.close();
				UploadLostDeviceSettingPost post = new UploadLostDeviceSettingPost();
				post.setUid(MyApplication.UserId);
				post.setDeviceSetting(enable ? "1" : "0");
				// XE 为 "0"，其余为 "1"（与绑定时相同）
				post.setType(serial.startsWith("XE") ? "0" : "1");
				BaseReturn baseReturn = PYHHttpServerUtils.uploadLostdeviceSetting(post);
				// A null reply or any status other than "true" counts as a failure, the same as an
				// exception.
				if (baseReturn == null || !"true".equals(baseReturn.getStatus())) {
					myHandler.sendEmptyMessage(UPLOAD_FAIL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(UPLOAD_FAIL);
			}
		}
	}

	/**
	 * Built on the UI thread together with the activity, so its toast runs there even though the
	 * worker thread posts the message.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_FAIL:
				Utils.showToast(LostDeviceWarning.this, getString(R.string.connection_error));
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_back_button:
			finish();
			break;
		}
	}
}
