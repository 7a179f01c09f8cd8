package com.mobile.chili.more.q2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.model.UserInformation;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.UploadEmergencyContactPost;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

/**
 * @ClassName: EmergencyContactSettingActivity
 * @Description: 紧急联系人（Q2 手环）：姓名与电话，上传服务器并存入本地个人信息。
 * PersonalInfoActivity 返回后重新读取服务器的个人信息。
 */
public class EmergencyContactSettingActivity extends BaseActivity implements View.OnClickListener {
	private static final int NAME_MAX_LENGTH = 20;
	private static final int SAVE_SUCCESS = 1;
	private static final int SAVE_FAIL = 2;

	private EditText mEditTextName, mEditTextPhone;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_contact_activity);
		mEditTextName = (EditText) findViewById(R.id.etName);
		mEditTextPhone = (EditText) findViewById(R.id.etPhone);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.tvSure).setOnClickListener(this);

		UserInformation info = new UserInformation(this);
		info.getInfo();
		mEditTextName.setText(info.item.mEmergencyName);
		mEditTextPhone.setText(info.item.mEmergencyPhone);
		info.close();
	}

	private void save() {
		final String name = mEditTextName.getText().toString().trim();
		final String phone = mEditTextPhone.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Utils.showToast(this, getString(R.string.setting_emergency_contatc_name_empty));
			return;
		}
		if (name.length() > NAME_MAX_LENGTH) {
			Utils.showToast(this, getString(R.string.setting_emergency_name_max_length));
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			Utils.showToast(this, getString(R.string.setting_emergency_contatc_phone_empty));
			return;
		}
		if (!phone.matches(MyApplication.emergenctPhoneFormat)) {
			Utils.showToast(this, getString(R.string.setting_emergency_phone_max_length));
			return;
		}
		if (!Utils.getNetWorkStatus(this)) {
			Utils.showToast(this, getString(R.string.toast_message_network_unable));
			return;
		}
		mProgressDialog = Utils.getProgressDialog(this, getString(R.string.progress_message_set_data));
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					UploadEmergencyContactPost post = new UploadEmergencyContactPost();
					post.setUid(MyApplication.UserId);
					post.setEmergencyName(name);
					post.setEmergencyPhone(phone);
					BaseReturn result = PYHHttpServerUtils.getUploadEmergencyContact(post);
					if (result != null && "true".equals(result.getStatus())) {
						UserInformation info = new UserInformation(EmergencyContactSettingActivity.this);
						info.getInfo();
						info.item.mEmergencyName = name;
						info.item.mEmergencyPhone = phone;
						info.setInfo();
						info.close();
						msg.what = SAVE_SUCCESS;
					} else {
						msg.what = SAVE_FAIL;
						msg.obj = ErrorMessageUtils.getErrorMessage(EmergencyContactSettingActivity.this,
								result == null ? "-1" : result.getCode());
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = SAVE_FAIL;
					msg.obj = getString(R.string.connection_error);
				}
				myHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			switch (msg.what) {
			case SAVE_SUCCESS:
				setResult(RESULT_OK);
				finish();
				break;
			case SAVE_FAIL:
				Utils.showToast(EmergencyContactSettingActivity.this, String.valueOf(msg.obj));
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvSure:
			save();
			break;
		}
	}
}
