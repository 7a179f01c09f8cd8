/*
 * Lets a user who arrives with third-party account details either link them to an existing account
 * or create a new one. onCreate reads the nickname, email, password, gender and nickname-state
 * flag from the launching Intent. onClick forwards these to ThirdAccountBindActivity, or starts
 * ThirdLoginThread, or opens FacebookRegisterActivity when the nickname is flagged as repeated.
 * ThirdLoginThread sends the request off the UI thread, rewrites the local user tables on success,
 * and posts message codes to myHandler. myHandler does all dialog, toast and navigation work on
 * the main thread.
 */
package com.mobile.chili.user;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.LoginReturn;
import com.mobile.chili.http.model.ThirdLoginPost;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.io.File;

public class BindAccountActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These are the what codes understood by myHandler; ThirdLoginThread posts all of them except
	 * FIRST_LOGIN_SUCESS's siblings set directly by the UI, and each is handled in handleMessage.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int LOGIN_SUCCESS = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int SHOW_ALERT_DIALOG = 7;

	private static final int GO_TO_FACEBOOK_REGISTER = 8;// 跳轉到 注册 页面
	private static final int REGISTER_SUCCESS = 11;// 用户注册成功

	private static final int FIRST_LOGIN_SUCESS = 12;// 第一次登錄成功

	private static final int FACEBOOK_NICKNAME_UNIQUE = 13;// facebook nickname
															// is unique ;
	private static final int FACEBOOK_NICKNAME_REPEAT = 14;// facebook nickname
															// has repeated;
	private int mNicknameState = nickname_unique;

	private static final int GO_TO_BIND_ACTIVITY = 15;
	/**
	 * Callers pass nickname_repeat or nickname_unique under this key; it decides what the "no
	 * account" button does.
	 */
	public static String IS_NICKNAME_REPEAT_STRING = "is_nickanme_repeat";

	/**
	 * These are the two values of mNicknameState that onClick acts on; any other value makes the
	 * "no account" button do nothing.
	 */
	public static int nickname_repeat = 1;// facebook login , nickname has
											// repeated;
	public static int nickname_unique = 0;// facebook login , nickname is
											// unique;

	private ContentResolver contentResolver;
	private Dialog mProgressDialog;
	private Resources mResources;

	private TextView tvNoAccout, tvHadAccount;

	private String mFacebookNickName, mFacebookEmail, mFacebookPassword;
	private int mFacebookGender;
	/**
	 * Filled with a new six-character value from Utils.genRandomNum on every thread run. It is
	 * sent when registering and later stored locally as that account's password.
	 */
	private String mThirdLoginPassword;

	public static final String KEY_INPUT_EMAIL = "email";
	public static final String RegisterEmailString = "register_email";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mResources = getResources();
		contentResolver = getContentResolver();

		setContentView(R.layout.bind_account_activity);
		tvNoAccout = (TextView) findViewById(R.id.btn_no_account);
		tvHadAccount = (TextView) findViewById(R.id.btn_had_account);

		tvNoAccout.setOnClickListener(this);
		tvHadAccount.setOnClickListener(this);

		try {
			Intent mIntent = getIntent();
			if (mIntent != null) {
				Bundle mBundle = mIntent.getExtras();

				if (mBundle != null) {
					mFacebookNickName = mBundle
							.getString(RegisterByMailActivity.NickNameString);
					mFacebookEmail = mBundle
							.getString(RegisterByMailActivity.EmailString);
					mFacebookPassword = mBundle
							.getString(RegisterByMailActivity.PASSWORD_STRING);
					// A missing key falls back to nickname_unique, so the "no account" button then
					// tries registration straight away.
					mNicknameState = mBundle.getInt(IS_NICKNAME_REPEAT_STRING,
							nickname_unique);
					mFacebookGender = mBundle.getInt(
							RegisterByMailActivity.GendarString, 0);

					LogUtils.logDebug("facebook info bind:" + mFacebookEmail
							+ " mNicknameState:" + mNicknameState);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * The Handler is built while the activity is constructed on the main thread, so its cases run
	 * on the UI thread even when ThirdLoginThread posts to it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and dropped first, so only one progress
					// dialog is on screen; msg.obj carries its text.
					if (mProgressDialog != null) {

						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}

						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							BindAccountActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {

							mProgressDialog.dismiss();

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(BindAccountActivity.this,
							msg.obj.toString());
				} catch (Exception e) {// 防止msg.obj 为null时程序不会挂
					e.printStackTrace();
				}
				break;
			case LOGIN_SUCCESS:
				try {
					Utils.showToast(BindAccountActivity.this,
							mResources.getString(R.string.login_success));

					// Each success case follows the same order: toast, start the next screen,
					// finish this one, then call MyApplication.removeAllActivity.
					Intent intent = new Intent(BindAccountActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(BindAccountActivity.this,
						mResources.getString(R.string.connection_error));
				break;
			case SHOW_ALERT_DIALOG:

				break;

			case FIRST_LOGIN_SUCESS:
				try {
					Utils.showToast(BindAccountActivity.this,
							mResources.getString(R.string.login_success));

					Intent intent = new Intent(BindAccountActivity.this,
							InputUserInfoActivity.class);

					intent.putExtra("call_from", 5);
					startActivity(intent);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GO_TO_BIND_ACTIVITY:
				try {
					Utils.showToast(BindAccountActivity.this,
							mResources.getString(R.string.login_success));

					Intent intent = new Intent(BindAccountActivity.this,
							BindDeviceTypePickerActivity.class);
					intent.putExtra("type", 4);
					startActivity(intent);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case FACEBOOK_NICKNAME_UNIQUE:
				// Resets the state so the next press of "no account" retries through
				// ThirdLoginThread instead of the register form.
				mNicknameState = nickname_unique;
				Utils.showToast(BindAccountActivity.this, ErrorMessageUtils
						.getErrorMessage(BindAccountActivity.this, "0135"));
				break;
			case FACEBOOK_NICKNAME_REPEAT:
				try {
					// After this code, later presses of "no account" open FacebookRegisterActivity
					// directly. addActivity registers this screen with MyApplication, which the
					// success cases later clear with removeAllActivity.
					mNicknameState = nickname_repeat;
					startActivity(getFacebookInputIntent());
					MyApplication.addActivity(BindAccountActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View arg0) {
		try {
			switch (arg0.getId()) {
			case R.id.btn_had_account:
				Intent mIntent = new Intent(BindAccountActivity.this,
						ThirdAccountBindActivity.class);

				Bundle mBundle = new Bundle();

				// Only non-empty strings go into the bundle, so the next screen sees a missing key
				// rather than an empty value; gender is always copied.
				if (mFacebookEmail == null || mFacebookEmail.equals("")) {
					// do nothing
				} else {
					mBundle.putString(RegisterByMailActivity.EmailString,
							mFacebookEmail);
				}

				mBundle.putInt(RegisterByMailActivity.GendarString, mFacebookGender);

				if (mFacebookNickName == null || mFacebookNickName.equals("")) {

				} else {
					mBundle.putString(RegisterByMailActivity.NickNameString,
							mFacebookNickName);

				}
				if (mFacebookPassword == null || mFacebookPassword.equals("")) {

				} else {
					mBundle.putString(RegisterByMailActivity.PASSWORD_STRING,
							mFacebookPassword);
				}
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				MyApplication.addActivity(BindAccountActivity.this);
				break;

			case R.id.btn_no_account:
				LogUtils.logDebug("onclick mNicknameState:" + mNicknameState);
				// Passing "1" as mFor selects the registration branch: a password is sent, the
				// register progress text is shown, and NormalRegister is stored as the type.
				if (mNicknameState == nickname_unique) {// go to login
					new ThirdLoginThread("1")
							.start();
				} else if (mNicknameState == nickname_repeat) {
					Intent intent = getFacebookInputIntent();
					startActivity(intent);
					MyApplication.addActivity(BindAccountActivity.this);
				}
				break;

			default:
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same bundle as the "had account" branch but targets FacebookRegisterActivity;
	 * onClick and the FACEBOOK_NICKNAME_REPEAT case both use it.
	 */
	private Intent getFacebookInputIntent() {
		Intent mIntent = new Intent(BindAccountActivity.this,
				FacebookRegisterActivity.class);

		Bundle mBundle = new Bundle();

		if (mFacebookEmail == null || mFacebookEmail.equals("")) {
			// do nothing
		} else {
			mBundle.putString(RegisterByMailActivity.EmailString, mFacebookEmail);
		}

		mBundle.putInt(RegisterByMailActivity.GendarString, mFacebookGender);

		if (mFacebookNickName == null || mFacebookNickName.equals("")) {
		} else {
			mBundle.putString(RegisterByMailActivity.NickNameString, mFacebookNickName);
		}

		if (mFacebookPassword == null || mFacebookPassword.equals("")) {

		} else {
			mBundle.putString(RegisterByMailActivity.PASSWORD_STRING,
					mFacebookPassword);
		}

		mIntent.putExtras(mBundle);
		return mIntent;
	}

	/**
	 * 第三方登录线程
	 * 
	 */
	private class ThirdLoginThread extends Thread {

		/**
		 * "1" selects registration; any other value takes the login wording, and "0" stores the
		 * FacebookRegisterUser type.
		 */
		String mFor;

		public ThirdLoginThread(String _mFor) {
			mFor = _mFor;
		}

		@Override
		public void run() {
			super.run();
			// Shown first; the DISMISS_PROGRESS_DIALOG at the end of run is posted on every path,
			// because every exception is caught before it.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			if (mFor.equals("1")) {

				msg.obj = mResources
						.getString(R.string.progress_message_register);
			} else {
				msg.obj = mResources
						.getString(R.string.progress_message_login_new);
			}
			myHandler.sendMessage(msg);
			try {
				// The value is kept in a field so the local insert below stores exactly the value
				// that was sent.
				mThirdLoginPassword = Utils.genRandomNum(6);
				ThirdLoginPost registerPost = new ThirdLoginPost();
				registerPost.setAccount(mFacebookEmail);
				if (mFor.equals("1")) {
					registerPost.setPassword(mThirdLoginPassword);
				}

				// Cuts the nickname to its first 12 characters, so a 15-character name keeps
				// characters 0 to 11. The field itself is overwritten, so later bundles carry the
				// short form.
				if (mFacebookNickName.length() > 12) {
					mFacebookNickName = mFacebookNickName.substring(0, 12);
				}
				registerPost.setNickname(mFacebookNickName);
				// The password extra is sent as the third-party uid, or an empty string when it is
				// absent.
				registerPost
						.setThirdUid(mFacebookPassword == null ? ""
								: mFacebookPassword);
				registerPost.setFor(mFor);
				LoginReturn loginReturn = PYHHttpServerUtils
						.getThirdLogin(registerPost);
				LogUtils.logDebug("bindaccountactivity thirdlogin");

				// Only a status of exactly "true" counts as success.
				if (loginReturn != null
						&& "true".equals(loginReturn
								.getStatus())) {
					LogUtils.logDebug("bindaccountactivity thirdlogin return true");

					try {
						// 在此判断这个登录的账号是否已经登录过 ，如果登录过，无需删除，但如果没登录过，
						// 需要删除表里数据
						Cursor c = contentResolver
								.query(DataStore.UserTable.CONTENT_URI,
										null,
										"uid =? ",
										new String[] { loginReturn.getUid() },
										null);
						// If no local user row has the returned uid, or the query gave no cursor,
						// LoginActivity.deleteAllTab clears the tables so another account's data
						// is not kept. A user seen before keeps their data.
						if (c == null || !c.moveToFirst()) {
							LoginActivity.deleteAllTab(contentResolver);
						}
						if (c != null) {
							c.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 用户已注册成功，
					// 把用户信息保存数据库
					contentResolver.delete(DataStore.UserTable.CONTENT_URI, null, null);
					// Both tables are emptied on every success, so after the insert below the
					// returned uid is the only user row.
					contentResolver.delete(DataStore.UserInfoTable.CONTENT_URI,
							null, null);

					ContentValues values = new ContentValues();
					values.put("uid", loginReturn.getUid());

					// With mFor "0", the third-party password is stored with type
					// FacebookRegisterUser; registration stores the generated temporary password
					// with type NormalRegister.
					if (mFor.equals("0")) {
						values.put("account", mFacebookEmail);
						values.put("type",
								MyApplication.FacebookRegisterUser);
						values.put("password",
								mFacebookPassword);
					} else {// 注册
						values.put("account", mFacebookEmail);
						values.put("type",
								MyApplication.NormalRegister);

						// 本地保存临时密码
						values.put("password",
								mThirdLoginPassword);
					}
					// Must be set before the preference name below is built, since that name
					// appends this uid.
					MyApplication.UserId = loginReturn.getUid();

					contentResolver.insert(DataStore.UserTable.CONTENT_URI, values);

					// save user info into database;
					LoginActivity.dealLoginReturn(BindAccountActivity.this,
							contentResolver, loginReturn);
					// Any file at LoginActivity.mFileDiretory is removed after the login data is
					// saved.
					File f = new File(LoginActivity.mFileDiretory);
					if (f.exists()) {
						f.delete();
					}

					// A first login goes to InputUserInfoActivity; otherwise the paired-device
					// check below decides the next screen.
					if (loginReturn.isFirstLogin()) {
						myHandler
								.sendEmptyMessage(FIRST_LOGIN_SUCESS);
					} else {// 不是第一次登錄

						// The uid is appended to the preference name, so each account keeps its
						// own warning flag.
						String preferneName = SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING
								+ MyApplication.UserId;
						SharedPreferencesSettings mShared = new SharedPreferencesSettings(
								BindAccountActivity.this, preferneName);
						int needToast = mShared
								.getPreferenceValue(
										SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING,
										0);

						SparseBooleanArray isPaired = Device
								.isPaired(getApplicationContext());
						// If either index 0 or 1 of Device.isPaired is true, the user goes
						// straight to the main screen. Otherwise a stored value of 0, which is
						// also the default when never set, leads to device binding, and any other
						// value leads to the main screen.
						if (isPaired.get(0)
								|| isPaired.get(1)) {
							// 如果已经绑定 过设备不管 boolean value 值是多少都直接进入主界面。
							myHandler.sendEmptyMessage(LOGIN_SUCCESS);

						} else {

							if (needToast == 0) {// 跳轉到繫結設備頁面
								myHandler.sendEmptyMessage(GO_TO_BIND_ACTIVITY);
							} else {
								myHandler.sendEmptyMessage(LOGIN_SUCCESS);
							}
						}
					}

				} else {
					// Four server codes get their own handling: a certificate toast, the alert
					// code, and the two nickname states. Every other code is turned into text by
					// ErrorMessageUtils.
					if (loginReturn.getCode().equals("0108")) {
						String str = mResources
								.getString(R.string.login_no_certificate_string);

						Message mess = new Message();
						mess.what = SHOW_TOAST_MESSAGE;
						mess.obj = str;
						myHandler.sendMessage(mess);
					} else if (loginReturn.getCode().equals("0109")){
						myHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);
					} else if (loginReturn.getCode().equals("0135")) {
						myHandler.sendEmptyMessage(FACEBOOK_NICKNAME_UNIQUE);
					} else if (loginReturn.getCode().equals("0132")) {
						myHandler.sendEmptyMessage(FACEBOOK_NICKNAME_REPEAT);
					} else {
						String mess = ErrorMessageUtils.getErrorMessage(
								BindAccountActivity.this, loginReturn.getCode());
						Message message = new Message();
						message.what = SHOW_TOAST_MESSAGE;
						message.obj = mess;
						myHandler.sendMessage(message);
					}

				}

			} catch (ResponseException e1) {
				// A ResponseException shows the generic server message, a ConnectionException
				// posts CONNECTION_ERROR, and any other exception shows the ErrorMessageUtils text
				// for "-1".
				e1.printStackTrace();

				String str = getString(R.string.error_code_message_server);

				Message mess = new Message();
				mess.what = SHOW_TOAST_MESSAGE;
				mess.obj = str;
				myHandler.sendMessage(mess);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();

				String str = ErrorMessageUtils.getErrorMessage(
						BindAccountActivity.this, "-1");

				Message mess = new Message();
				mess.what = SHOW_TOAST_MESSAGE;
				mess.obj = str;
				myHandler.sendMessage(mess);
			}

			// The handler takes messages in posting order, so this dismissal runs after the toast
			// or navigation message posted above.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
