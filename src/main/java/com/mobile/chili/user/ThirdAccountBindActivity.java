/*
 * Links third-party account details, passed in the launching Intent, to an own account that the
 * user types in, then logs that account in. onClick checks the typed account (email, phone number
 * or nickname) and password, then starts RegisterThread. A successful register stores the uid and
 * credentials and posts REGISTER_SUCCESS, whose handler starts LoginThread. LoginThread resets the
 * local user tables and chooses the next screen from the first-login flag and device pairing. The
 * worker threads never touch views: they post message codes to myHandler, which owns the progress
 * dialog, and they send whatever email and password held at the last click.
 */
package com.mobile.chili.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.ble.BindDeviceTypePickerActivity;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.LoginPost;
import com.mobile.chili.http.model.LoginReturn;
import com.mobile.chili.http.model.RegisterPost;
import com.mobile.chili.http.model.RegisterReturn;
import com.mobile.chili.http.model.RegvalidateemailPost;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener so that both the bind button and the forgot-password text go through
 * the single onClick switch.
 */
public class ThirdAccountBindActivity extends Activity implements View.OnClickListener{

	
	private Button mBindAccountButton;
	private EditText mEmailText, mPasswordText;
	
	/**
	 * Only read or written inside myHandler, so only on the main thread. SHOW_PROGRESS_DIALOG
	 * replaces any existing dialog, so at most one is referenced at a time.
	 */
	private Dialog mProgressDialog;
	private Resources resources;

	private ContentResolver mResolver;
	
	/**
	 * 自有账号的邮箱
	 */
	private String email;
	/**
	 * 自有账号的密码
	 */
	private String password;
	/**
	 * 三方账号的邮箱
	 */
	private String mFacebookEmail;
	/**
	 * 三方账号的uid
	 */
	private String mFacebookPassword;
	private TextView tv_forgetPassword;
	/**
	 * Message codes used as Message.what on myHandler. Worker threads send them, and handleMessage
	 * switches on them. A code with no case falls to default and does nothing.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;

	private static final int LOGIN_SUCCESS = 5;
	private static final int CONNECTION_ERROR = 6;

	private static final int SHOW_ALERT_DIALOG = 7;

	private static final int GO_TO_FACEBOOK_REGISTER = 8;
	
	private static final int REGISTER_SUCCESS = 11;
	private static final int FIRST_LOGIN_SUCESS = 12;
	private static final int FACEBOOK_NICKNAME_UNIQUE = 13;
	private static final int FACEBOOK_NICKNAME_REPEAT =14;

	private static final int GO_TO_BIND_ACTIVITY = 15;

	
	public static final String KEY_INPUT_EMAIL = "email";
	
	/**
	 * resources and mResolver are assigned before initView and before any click, because onClick
	 * and the worker threads read them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		mResolver = getContentResolver();
		setContentView(R.layout.third_account_bind);
		initView();
		// The third-party email and uid come from extras keyed by RegisterByMailActivity
		// constants. With no Intent extras they stay null, and RegisterThread sends those nulls in
		// RegisterPost. Any exception here is only printed, and the screen stays usable.
		try {
			Intent mIntent = this.getIntent();
			if (mIntent != null) {
				Bundle mBundle = mIntent.getExtras();
				if (mBundle != null) {
					mFacebookEmail = mBundle
							.getString(RegisterByMailActivity.EmailString);
					mFacebookPassword = mBundle
							.getString(RegisterByMailActivity.PASSWORD_STRING);
					LogUtils.logDebug("facebook info thirdbind:"
							+ mFacebookEmail);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Paint.setFlags replaces every flag with UNDERLINE_TEXT_FLAG, which clears anti-aliasing.
	 * That is why setAntiAlias(true) must come after it.
	 */
	private void initView() {
		tv_forgetPassword = (TextView) this.findViewById(R.id.tv_forget_password);
		tv_forgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tv_forgetPassword.getPaint().setAntiAlias(true);//抗锯齿
		tv_forgetPassword.setOnClickListener(this);
		mBindAccountButton = (Button)findViewById(R.id.btn_login);
		mBindAccountButton.setOnClickListener(this);
		mEmailText = (EditText)findViewById(R.id.user_values);
		mPasswordText = (EditText)findViewById(R.id.password_values);
	}


	/**
	 * Both inputs are trimmed first. An account containing "@" must match emailFormat. An
	 * all-digit account must match one of the two phone formats and then registers at once,
	 * without the password check below. Anything else must match nicknameFormat and be 2 to 12
	 * characters long. Only the email and nickname paths reach the password rule.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			email = mEmailText.getEditableText().toString().trim();
			password = mPasswordText.getEditableText().toString().trim();
			if (email.equals("")) {
				Utils.showToast(this, resources.getString(R.string.email_empty_error));
				return;
			} else if (email.contains("@")) {
				if (!Pattern.matches(MyApplication.emailFormat, email)) {
					Utils.showToast(this, resources.getString(R.string.login_email_format_error));
					return;
				}
			} else if (email.matches(MyApplication.isNumberFormat)) {
				if (!(email.matches(MyApplication.phoneFormat) || email
						.matches(MyApplication.phoneTwFormat))) {
					Utils.showToast(this, resources.getString(R.string.phone_number_error));
					return;
				}
				if (!Utils.getNetWorkStatus(this)) {
					Utils.showToast(this, resources.getString(R.string.connection_error));
					return;
				}
				new RegisterThread().start();
				return;
			} else if (!email.matches(MyApplication.nicknameFormat)) {
				Utils.showToast(this, resources.getString(R.string.nickname_format_error));
				LogUtils.logDebug("***nickname format wrong");
				return;
			} else {
				// nickname length must be 2 to 12
				if (email.length() < 2 || email.length() > 12) {
					Utils.showToast(this, resources.getString(R.string.nickname_not_enough_error));
					return;
				}
			}
			// The password must be 6 to 15 ASCII letters or digits. For example, "abc123" passes,
			// "abc12" (5 characters) gets the format error, and "" gets the empty-password error.
			// The network is checked before a thread is started, so an offline tap shows only a
			// toast.
			if (Pattern.matches("[a-zA-Z0-9]{6,15}", password)) {
				if (!Utils.getNetWorkStatus(this)) {
					Utils.showToast(this, resources.getString(R.string.connection_error));
					return;
				}
				new RegisterThread().start();
				return;
			} else {
				if (password.equals("")) {
					Utils.showToast(this, resources.getString(R.string.password_empty_error));
					return;
				} else {
					Utils.showToast(this, resources.getString(R.string.login_password_format_error));
					return;
				}
			}
		// Passes the current trimmed account text, which may be empty, to RegainPasswordNew under
		// the extra "email".
		case R.id.tv_forget_password:
			Intent intent = new Intent(this, RegainPasswordNew.class);
			email = mEmailText.getEditableText().toString().trim();
			intent.putExtra("email", email);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 处理消息的Handler
	 */
	private Handler myHandler = new Handler() {
		// The no-argument Handler is built while the Activity is constructed on the main thread,
		// so these cases run on the main thread. That is why the threads route all dialog, toast
		// and navigation work through here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be a String because of the cast. An existing dialog is dismissed and
			// dropped before the new one is created, so the old one cannot stay on screen
			// unreferenced.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							ThirdAccountBindActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj must be non-null. A null obj throws inside the try, is only printed,
					// and no toast appears.
					Utils.showToast(ThirdAccountBindActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// getCurrentFocus() returns null when no view has focus. The resulting exception is
			// caught, so the toast and navigation below would not run. finish() comes before
			// removeAllActivity, so this screen closes even if it is not among the activities that
			// call clears.
			case LOGIN_SUCCESS:
				try {
					/*隐藏输入法*/
					InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					inputMethodManager.showSoftInput(mBindAccountButton, InputMethodManager.HIDE_NOT_ALWAYS);
					Utils.showToast(ThirdAccountBindActivity.this, resources.getString(R.string.login_success));
					Intent mIntent = new Intent(ThirdAccountBindActivity.this, MainActivity.class);
					startActivity(mIntent);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Chains the login onto a successful register. LoginThread reads the same email and
			// password fields that RegisterThread just sent.
			case REGISTER_SUCCESS:
				try {
					new LoginThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Same steps as LOGIN_SUCCESS, but it opens InputUserInfoActivity with the extra
			// call_from set to 5 instead of MainActivity.
			case FIRST_LOGIN_SUCESS:
				try {
					
					/*隐藏输入法*/
					InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					inputMethodManager.showSoftInput(mBindAccountButton, InputMethodManager.HIDE_NOT_ALWAYS);
					Utils.showToast(ThirdAccountBindActivity.this, resources.getString(R.string.login_success));

					Intent firstLoginIntent = new Intent(ThirdAccountBindActivity.this,
							InputUserInfoActivity.class);
					firstLoginIntent.putExtra("call_from", 5);
					startActivity(firstLoginIntent);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(ThirdAccountBindActivity.this, resources.getString(R.string.connection_error));
				break;
			// The dialog cannot be cancelled by Back. Cancel simply closes it. Resend checks the
			// network on the main thread and either starts ResendCertificateThread or posts
			// CONNECTION_ERROR back to this handler.
			case SHOW_ALERT_DIALOG:
				AlertDialog.Builder mDialog = new AlertDialog.Builder(
						ThirdAccountBindActivity.this).setCancelable(false);
				mDialog.setMessage(resources.getString(R.string.login_need_resend_string));
				mDialog.setNegativeButton(resources.getString(R.string.cancel), null);
				mDialog.setPositiveButton(resources.getString(R.string.login_resend_string),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (Utils.getNetWorkStatus(ThirdAccountBindActivity.this)) {
									new ResendCertificateThread().start();
								} else {
									myHandler.sendEmptyMessage(CONNECTION_ERROR);
								}
							}
						}).show();
				break;
				
			// Reached only for a returning user with no paired device whose per-user warning
			// preference is still 0. It opens BindDeviceTypePickerActivity with the extra type set
			// to 4.
			case GO_TO_BIND_ACTIVITY:
				try {
					/*隐藏输入法*/
					InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					inputMethodManager.showSoftInput(mBindAccountButton, InputMethodManager.HIDE_NOT_ALWAYS);
					Utils.showToast(ThirdAccountBindActivity.this, resources.getString(R.string.login_success));

					Intent intent = new Intent(ThirdAccountBindActivity.this, BindDeviceTypePickerActivity.class);
					intent.putExtra("type", 4);
					startActivity(intent);
					finish();
					MyApplication.removeAllActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 注册线程
	 */
	private class RegisterThread extends Thread {
		/**
		 * Runs off the main thread. It shows the bind progress text first, then sends the typed
		 * account together with mFacebookPassword as the third uid and mFacebookEmail as the third
		 * account.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_bind_account);
			myHandler.sendMessage(msg);
			try {
				RegisterPost registerPost = new RegisterPost();
				registerPost.setAccount(email);
				registerPost.setPassword(password);
				registerPost.setFromType("1");// 第三方渠道标识
				registerPost.setThirdUid(mFacebookPassword);
				registerPost.setThirdAccount(mFacebookEmail);
				
				RegisterReturn registerReturn = PYHHttpServerUtils
						.getRegister(registerPost);
				// Success requires a non-null reply whose status is exactly the string "true". Any
				// other status, including null, takes the error branch.
				if ((registerReturn != null)
						&& ("true".equals(registerReturn.getStatus()))) {
					/*
					 * 首先将内存中的uid换成新的，然后将用户信息插入到UserTable
					 */
					MyApplication.UserId = registerReturn.getUid();
					// The UserTable row keeps the password as typed, with type NormalRegister, so
					// the local account row matches the credentials just registered.
					ContentValues values = new ContentValues();
					values.put("uid",
							registerReturn.getUid());
					values.put("account", email);
					values.put("password", password);
					values.put("type",
							MyApplication.NormalRegister);
					getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
					
					
					File mDirectoryFile = new File(LoginActivity.mFileDiretory);
					if (mDirectoryFile.exists()) {
						mDirectoryFile.delete();
					}
					mDirectoryFile.getParentFile().mkdirs();
					mDirectoryFile.createNewFile();
					byte[] encodeData = SecretUtils.secretEncrypt(
							"chiline", (email + "," + password)
									.getBytes());
					FileOutputStream fop = new FileOutputStream(mDirectoryFile);
					fop.write(encodeData);
					fop.flush();
					fop.close();
					
					// DISMISS is queued before REGISTER_SUCCESS, so the bind dialog is closed
					// before the handler starts LoginThread, which shows its own dialog.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(REGISTER_SUCCESS);
				} else {
					// 错误信息的处理
					String message = ErrorMessageUtils.getErrorMessage(
							ThirdAccountBindActivity.this, registerReturn.getCode());
					Message errorMsg = new Message();
					errorMsg.what = SHOW_TOAST_MESSAGE;
					errorMsg.obj = message;
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendMessage(errorMsg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = ThirdAccountBindActivity.this.getString(
						R.string.error_code_message_server);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} catch (Exception e) {
				e.printStackTrace();
				// 错误信息的处理
				String message = ErrorMessageUtils.getErrorMessage(
						ThirdAccountBindActivity.this, "-1");
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendMessage(errorMsg);
			}
			// Posted on every path, after any branch-specific messages, so the dialog is dismissed
			// even when a branch did not post DISMISS itself.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 登录线程
	 */
	private class LoginThread extends Thread {
		/**
		 * Logs in with the same email and password fields. The SharedPreferencesSettings instance
		 * is handed to getLoginNew along with the request.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_login_new);
			myHandler.sendMessage(msg);
			try {
				LoginPost loginPost = new LoginPost();
				loginPost.setAccount(email);
				loginPost.setPassword(password);
				SharedPreferencesSettings mPreferences = new SharedPreferencesSettings(
						getApplicationContext());
				LoginReturn loginReturn = PYHHttpServerUtils.getLoginNew(
						loginPost, mPreferences);
				if (loginReturn != null && "true".equals(loginReturn.getStatus())) {
					// If no local UserTable row has the returned uid, or the query gives no
					// cursor, LoginActivity.deleteAllTab clears local tables before the new user's
					// data goes in. If a row exists, that step is skipped. A failure here is only
					// printed, and the login continues.
					try {
						Cursor mCursor = mResolver.query(DataStore.UserTable.CONTENT_URI, null,
								"uid =? ",
								new String[] { loginReturn.getUid() }, null);
						if (mCursor == null || (!mCursor.moveToFirst())) {
							LoginActivity.deleteAllTab(mResolver);
						}
						if (mCursor != null) {
							mCursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// UserTable and UserInfoTable are always emptied before the insert, so
					// afterwards UserTable holds exactly one row, for this uid.
					mResolver.delete(DataStore.UserTable.CONTENT_URI, null, null);
					mResolver.delete(DataStore.UserInfoTable.CONTENT_URI, null, null);
					//插入新的用户信息
					ContentValues values = new ContentValues();
					values.put("uid",
							loginReturn.getUid());
					values.put("account", email);
					values.put("account", email);
					values.put("type",
							MyApplication.NormalRegister);
					values.put("password", password);
					// UserId is set before dealLoginReturn runs and before the preference name at
					// 486 is built, because that name ends with UserId.
					MyApplication.UserId = loginReturn.getUid(); 
					mResolver.insert(DataStore.UserTable.CONTENT_URI, values);
					
					LoginActivity.dealLoginReturn(ThirdAccountBindActivity.this,
							mResolver, loginReturn);
					
                    /*
                     * store
                     */
					File mDirectoryFile = new File(LoginActivity.mFileDiretory);
					if (mDirectoryFile.exists()) {
						mDirectoryFile.delete();
					}
					mDirectoryFile.getParentFile().mkdirs();
					mDirectoryFile.createNewFile();
					byte[] encodeData = SecretUtils.secretEncrypt(
							"chiline", (email + "," + password)
									.getBytes());
					FileOutputStream fop = new FileOutputStream(mDirectoryFile);
					fop.write(encodeData);
					fop.flush();
					fop.close();
					
					// Routing works like this. A first login goes to FIRST_LOGIN_SUCESS.
					// Otherwise, if neither pairing slot 0 nor slot 1 is paired and the per-user
					// warning value is 0 (also its default when unset), the user goes to
					// GO_TO_BIND_ACTIVITY. Every other case goes to LOGIN_SUCCESS.
					if (loginReturn.isFirstLogin()) {
						myHandler.sendEmptyMessage(FIRST_LOGIN_SUCESS);
					} else {
						SparseBooleanArray ispaired = Device
								.isPaired(getApplicationContext());
						// The preference store is named by the warning key plus UserId. With uid
						// "42", for example, the name is the key followed by "42", so each account
						// has its own value. This thread only reads it.
						String screenLightupPreferenceName = SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING
								+ MyApplication.UserId;
						SharedPreferencesSettings mShared = new SharedPreferencesSettings(
								ThirdAccountBindActivity.this,
								screenLightupPreferenceName);
						int mNeedToast = mShared
								.getPreferenceValue(
										SharedPreferencesSettings.PREFERENCE_KEY_OLD_USER_BIND_DEVICE_WARNING,
										0);
						if (!ispaired.get(0) && !ispaired.get(1)) {
							// 如果没有配对器，为老用户第一次引导去配对
							if (mNeedToast == 0) {
								//用户未配对，引导用户配对
								myHandler.sendEmptyMessage(GO_TO_BIND_ACTIVITY);
							} else {
								//用户未配对，跳转到主界面
								myHandler.sendEmptyMessage(LOGIN_SUCCESS);
							}
						} else {
							//用户已经配对，则跳到主界面
							myHandler.sendEmptyMessage(LOGIN_SUCCESS);
						}
					}
				} else {
					// "0108" shows the no-verification toast, "0109" opens the resend dialog, and
					// "0135" posts GO_TO_FACEBOOK_REGISTER. Any other code is turned into text by
					// ErrorMessageUtils. A null loginReturn throws on getCode() and ends in the
					// generic "-1" catch.
					if (loginReturn.getCode().equals("0108")) {
						//未进行邮箱验证
						String message = resources.getString(R.string.login_no_certificate_string);
						Message errorMsg = new Message();
						errorMsg.what = SHOW_TOAST_MESSAGE;
						errorMsg.obj = message;
						myHandler.sendMessage(errorMsg);
					} else if (loginReturn.getCode().equals("0109")) {
						//发起重新验证
						myHandler.sendEmptyMessage(SHOW_ALERT_DIALOG);
					} else if (loginReturn.getCode().equals("0135")) {
						myHandler.sendEmptyMessage(GO_TO_FACEBOOK_REGISTER);
					} else {
						String message = ErrorMessageUtils.getErrorMessage(
								ThirdAccountBindActivity.this,
								loginReturn.getCode());
						Message errorMsg = new Message();
						errorMsg.what = SHOW_TOAST_MESSAGE;
						errorMsg.obj = message;
						myHandler.sendMessage(errorMsg);
					}
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = ThirdAccountBindActivity.this
						.getString(R.string.error_code_message_server);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				// 错误信息的处理
				String message = ErrorMessageUtils.getErrorMessage(
						ThirdAccountBindActivity.this, "-1");
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
			}
			// Posted after every branch and catch, so the login dialog is dismissed whatever the
			// outcome. Navigation messages queued earlier are handled first.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 重新发送邮箱验证的邮件线程
	 */
	private class ResendCertificateThread extends Thread {
		/**
		 * Shows a progress dialog with empty text, then asks the server to resend verification to
		 * the current email field. Any status other than exactly "true" is mapped to an error
		 * message by its code. A null reply throws and ends in the generic "-1" catch.
		 */
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = "";
			myHandler.sendMessage(msg);
			RegvalidateemailPost mPost = new RegvalidateemailPost();
			mPost.setRevailidateemail(email);
			try {
				BaseReturn mReturn = PYHHttpServerUtils
						.sendregvalidateemail(mPost);
				if (mReturn.getStatus() != null
						&& mReturn.getStatus().equals("true")) {
					String message = resources.getString(R.string.send_success);
					Message errorMsg = new Message();
					errorMsg.what = SHOW_TOAST_MESSAGE;
					errorMsg.obj = message;
					myHandler.sendMessage(errorMsg);
				} else {
					// 错误信息的处理
					String message = ErrorMessageUtils.getErrorMessage(
							ThirdAccountBindActivity.this, mReturn.getCode());
					Message errorMsg = new Message();
					errorMsg.what = SHOW_TOAST_MESSAGE;
					errorMsg.obj = message;
					myHandler.sendMessage(errorMsg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				// 错误信息的处理
				String message = ThirdAccountBindActivity.this
						.getString(R.string.error_code_message_server);
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
			} catch (ConnectionException e) {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				e.printStackTrace();
			} catch (Exception e) {
				// 错误信息的处理
				String message = ErrorMessageUtils.getErrorMessage(
						ThirdAccountBindActivity.this, "-1");
				Message errorMsg = new Message();
				errorMsg.what = SHOW_TOAST_MESSAGE;
				errorMsg.obj = message;
				myHandler.sendMessage(errorMsg);
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	
}
