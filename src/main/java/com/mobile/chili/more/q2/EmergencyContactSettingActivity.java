/*
 * Edits the emergency contact's name and phone, prefilled from the local UserInformation record.
 * save checks the trimmed fields and the network on the UI thread, then uploads on a ResultThread.
 * The local record is written in onSuccess, not in send. SAVE_SUCCESS then reaches myHandler,
 * which sets RESULT_OK and finishes.
 */
package com.mobile.chili.more.q2;

import android.os.Bundle;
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
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

/**
 * @ClassName: EmergencyContactSettingActivity
 * @Description: 紧急联系人（Q2 手环）：姓名与电话，上传服务器并存入本地个人信息。
 * PersonalInfoActivity 返回后重新读取服务器的个人信息。
 */
public class EmergencyContactSettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Upper limit on the trimmed name length in chars; a 21-character name is rejected with a
	 * toast.
	 */
	private static final int NAME_MAX_LENGTH = 20;
	private static final int SAVE_SUCCESS = 1;

	private EditText mEditTextName, mEditTextPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency_contact_activity);
		mEditTextName = (EditText) findViewById(R.id.etName);
		mEditTextPhone = (EditText) findViewById(R.id.etPhone);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.tvSure).setOnClickListener(this);

		// A fresh UserInformation is opened and closed here, and onSuccess opens its own, so no
		// record stays open between the two.
		UserInformation info = new UserInformation(this);
		info.getInfo();
		mEditTextName.setText(info.item.mEmergencyName);
		mEditTextPhone.setText(info.item.mEmergencyPhone);
		info.close();
	}

	private void save() {
		final String name = mEditTextName.getText().toString().trim();
		final String phone = mEditTextPhone.getText().toString().trim();
		// The checks run in order and stop at the first failure, so only one toast shows: empty
		// name, name too long, empty phone, phone not matching MyApplication.emergenctPhoneFormat,
		// then no network.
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
		// String.matches must match the whole trimmed phone, not just part of it.
		if (!phone.matches(MyApplication.emergenctPhoneFormat)) {
			Utils.showToast(this, getString(R.string.setting_emergency_phone_max_length));
			return;
		}
		if (!Utils.getNetWorkStatus(this)) {
			Utils.showToast(this, getString(R.string.toast_message_network_unable));
			return;
		}
		myHandler.showProgressDialog(getString(R.string.progress_message_set_data));
		new ResultThread<BaseReturn>(this, myHandler, null) {
			@Override
			protected BaseReturn send() throws Exception {
				UploadEmergencyContactPost post = new UploadEmergencyContactPost();
				post.setUid(MyApplication.UserId);
				post.setEmergencyName(name);
				post.setEmergencyPhone(phone);
				return PYHHttpServerUtils.getUploadEmergencyContact(post);
			}

			@Override
			protected Message onSuccess(BaseReturn result) {
				// Reads the stored record first and changes only the two contact fields before
				// setInfo, so the other profile values are written back as they were read.
				UserInformation info = new UserInformation(EmergencyContactSettingActivity.this);
				info.getInfo();
				info.item.mEmergencyName = name;
				info.item.mEmergencyPhone = phone;
				info.setInfo();
				info.close();
				return myHandler.obtainMessage(SAVE_SUCCESS);
			}

			@Override
			protected String getErrorText(Exception e) {
				// Every exception maps to the same connection-error text.
				return getString(R.string.connection_error);
			}
		}.start();
	}

	private ProgressHandler myHandler = new ProgressHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_SUCCESS:
				// RESULT_OK tells the caller the contact was saved; the back icon finishes without
				// setting a result.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				super.handleMessage(msg);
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
