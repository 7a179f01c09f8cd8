/*
 * Registers a new account for a third-party login whose nickname is already taken. The screen
 * pre-fills the nickname from the bundle, validates the edited name when register is tapped, and
 * runs ThirdRegisterThread. The thread sends the account, a fresh password, the nickname and the
 * third-party uid. On success it replaces the local user rows, stores the login and picks the next
 * screen, which myHandler opens before finishing and clearing the other activities. clickable
 * blocks a second request until onDone.
 */
package com.mobile.chili.user;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.http.model.LoginReturn;
import com.mobile.chili.http.model.ThirdLoginPost;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 第三方账号（Facebook/微信）注册：昵称已被使用时，用户另取昵称后注册新账号并登录。
 * Extras (bundle): email, gendar, nickname, password (= third-party uid). Registration is
 * getThirdLogin with for "1" and a random 6-digit password, as in BindAccountActivity.
 */
public class FacebookRegisterActivity extends BaseActivity implements View.OnClickListener {
	public static int Gendar_Male = 0;
	public static int Gendar_Female = 1;

	/**
	 * Handled by myHandler below; any other message goes to ProgressHandler's own handling.
	 */
	private static final int LOGIN_SUCCESS = 4;
	private static final int FIRST_LOGIN_SUCESS = 5;
	private static final int GO_TO_BIND_ACTIVITY = 6;

	private static final int NickNameMinLength = 2;
	private static final int NickNameMaxLength = 12;

	private ImageView mBackView;
	private EditText mNickNameText;
	private TextView mRegisterButton;
	private ContentResolver contentResolver;

	private String mEmail;
	private String mThirdUid;
	private String mNickName;
	private String mThirdLoginPassword;
	private boolean clickable = true;

	/**
	 * Each of the three codes picks a target screen; a toast, the start, finish and
	 * MyApplication.removeAllActivity follow only when a target was chosen.
	 */
	private ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = null;
			switch (msg.what) {
			case LOGIN_SUCCESS:
				intent = new Intent(FacebookRegisterActivity.this, MainActivity.class);
				break;
			case FIRST_LOGIN_SUCESS:
				intent = new Intent(FacebookRegisterActivity.this, InputUserInfoActivity.class);
				intent.putExtra("call_from", 5);
				break;
			case GO_TO_BIND_ACTIVITY:
				intent = new Intent(FacebookRegisterActivity.this,
						BindDeviceTypePickerActivity.class);
				intent.putExtra("type", 4);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
			if (intent != null) {
				Utils.showToast(FacebookRegisterActivity.this, getString(R.string.login_success));
				startActivity(intent);
				finish();
				MyApplication.removeAllActivity();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_register);
		contentResolver = getContentResolver();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The password key carries the third-party uid, not a password.
			mEmail = bundle.getString(RegisterByMailActivity.EmailString);
			mThirdUid = bundle.getString(RegisterByMailActivity.PASSWORD_STRING);
			mNickName = bundle.getString(RegisterByMailActivity.NickNameString);
		}

		mBackView = (ImageView) findViewById(R.id.btn_back);
		mNickNameText = (EditText) findViewById(R.id.nicknames_values);
		mRegisterButton = (TextView) findViewById(R.id.btn_register);
		mBackView.setOnClickListener(this);
		mRegisterButton.setOnClickListener(this);
		if (mNickName != null) {
			// The pre-fill strips spaces and keeps at most 12 characters, so a 15-character name
			// shows its first 12. The name is still validated when register is tapped.
			String name = mNickName.replace(" ", "");
			if (name.length() > NickNameMaxLength) {
				name = name.substring(0, NickNameMaxLength);
			}
			mNickNameText.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_register:
			if (!clickable) {
				break;
			}
			// Checks run in this order: empty, nickname pattern or all-number pattern, length 2 to
			// 12, account present, then network. Only the first failing check shows its toast.
			mNickName = mNickNameText.getEditableText().toString().trim();
			if (mNickName.equals("")) {
				Utils.showToast(this, getString(R.string.nickname_empty_error));
			} else if (!Pattern.matches(MyApplication.nicknameFormat, mNickName)
					|| Pattern.matches(MyApplication.isNumberFormat, mNickName)) {
				Utils.showToast(this, getString(R.string.nickname_format_error));
			} else if (mNickName.length() < NickNameMinLength
					|| mNickName.length() > NickNameMaxLength) {
				Utils.showToast(this, getString(R.string.nickname_not_enough_error));
			} else if (mEmail == null || mEmail.equals("")) {
				// 没有第三方账号信息，无法注册
				Utils.showToast(this, ErrorMessageUtils.getErrorMessage(this, "-1"));
			} else if (!Utils.getNetWorkStatus(this)) {
				Utils.showToast(this, getString(R.string.connection_error));
			} else {
				// Stays false until onDone, whatever the result.
				clickable = false;
				new ThirdRegisterThread().start();
			}
			break;
		default:
			break;
		}
	}

	/** 用新昵称注册第三方账号并登录 */
	private class ThirdRegisterThread extends ResultThread<LoginReturn> {
		ThirdRegisterThread() {
			super(FacebookRegisterActivity.this, myHandler, getString(R.string.progress_message_register));
		}

		@Override
		protected LoginReturn send() throws Exception {
			// A new password is made for each attempt and kept in the field, so onSuccess stores
			// the same one that was sent.
			mThirdLoginPassword = Utils.genRandomNum(6);
			ThirdLoginPost post = new ThirdLoginPost();
			post.setAccount(mEmail);
			post.setPassword(mThirdLoginPassword);
			post.setNickname(mNickName);
			// A null third-party uid is sent as an empty string.
			post.setThirdUid(mThirdUid == null ? "" : mThirdUid);
			post.setFor("1");
			return PYHHttpServerUtils.getThirdLogin(post);
		}

		@Override
		protected Message onSuccess(LoginReturn loginReturn) {
			// 新账号：清空上一个用户的数据
			Cursor c = contentResolver.query(DataStore.UserTable.CONTENT_URI, null,
					"uid =? ", new String[] { loginReturn.getUid() }, null);
			// When no local row matches the returned uid, LoginActivity.deleteAllTab wipes the
			// tables. In every case the user and user-info tables are then emptied and one row is
			// inserted for this account.
			if (c == null || !c.moveToFirst()) {
				LoginActivity.deleteAllTab(contentResolver);
			}
			if (c != null) {
				c.close();
			}
			contentResolver.delete(DataStore.UserTable.CONTENT_URI, null, null);
			contentResolver.delete(DataStore.UserInfoTable.CONTENT_URI, null, null);
			ContentValues values = new ContentValues();
			values.put("uid", loginReturn.getUid());
			values.put("account", mEmail);
			values.put("type", MyApplication.NormalRegister);
			values.put("password", mThirdLoginPassword);
			// The global id is set before dealLoginReturn and before the preference name below is
			// built from it.
			MyApplication.UserId = loginReturn.getUid();
			contentResolver.insert(DataStore.UserTable.CONTENT_URI, values);
			LoginActivity.dealLoginReturn(FacebookRegisterActivity.this,
					contentResolver, loginReturn);
			File f = new File(LoginActivity.mFileDiretory);
			if (f.exists()) {
				f.delete();
			}
			// A first login always goes to profile input, skipping the device check.
			if (loginReturn.isFirstLogin()) {
				return myHandler.obtainMessage(FIRST_LOGIN_SUCESS);
			}
			// The preference file is named by key plus uid. The main screen follows if device 0 or
			// 1 is paired or the stored value is nonzero. For example, no paired device and a
			// value of 0 lead to the device picker.
			String name = SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING
					+ MyApplication.UserId;
			int needToast = new SharedPreferencesSettings(FacebookRegisterActivity.this,
					name).getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING, 0);
			SparseBooleanArray isPaired = Device.isPaired(getApplicationContext());
			if (isPaired.get(0) || isPaired.get(1) || needToast != 0) {
				return myHandler.obtainMessage(LOGIN_SUCCESS);
			}
			return myHandler.obtainMessage(GO_TO_BIND_ACTIVITY);
		}

		@Override
		protected void onDone() {
			// Re-enables the register button after success or failure.
			clickable = true;
		}
	}
}
