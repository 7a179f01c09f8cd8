/*
 * Runs the e-mail sign-up screen: it reads and checks the account, nickname and password the user
 * types, then sends them to the server on a background thread and, on success, opens
 * RegisterTipsCertificateActivity. onCreate pre-fills the form from the parent activity's intent,
 * which may carry a third-party account, uid and nickname. onClick validates the fields one at a
 * time and starts RegisterThread only when every check passes. The worker never touches views
 * itself; it posts message codes to myHandler, which shows dialogs and toasts and starts the next
 * screen on the UI thread. The volatile clickable flag, shared by both threads, keeps a second
 * submission from starting while one is running.
 */
package com.mobile.chili.user;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.Device;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.RegisterPost;
import com.mobile.chili.http.model.RegisterReturn;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

public class RegisterByMailActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = RegisterByMailActivity.class.getSimpleName();

	/**
	 * Message codes for myHandler; REFRESH_VIEW and LOGIN_FAIL arrive at empty cases, and
	 * LOGIN_SUCCESS repeats the REGISTER_SUCCESS handling but also resets clickable.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REGISTER_SUCCESS = 5;
	private static final int LOGIN_FAIL = 6;
	private static final int LOGIN_SUCCESS = 7;
	private static final int CONNECTION_ERROR = 8;

	private View mAccountLayout;
	private EditText mEmailEditText;
	private View mPasswordLayout;
	private EditText mPasswordEditText;
	private View mNicknameLayout;
	private EditText mNickNameEditText;

	private TextWatcher mWatcher;
	private CheckBox mAgreeProtocolBox;
	private TextView mProtocolView;
	private TextView mRegisterButton;
	private Dialog mProgressDialog;
	private Resources resources;

	/**
	 * Public intent-extra keys; this screen reads EmailString, NickNameString, INTENT_KEY_FROM and
	 * INTENT_KEY_THIRD_UID, and passes these and the password on to the next screen.
	 */
	public static String BirthdayString = "birthday"; 		// 生日
	public static String GendarString = "gendar"; 			// 性别
	public static String NickNameString = "nickname"; 		// 昵称
	public static String FromRegister = "from_register";
	public static String EmailString = "email";				// 邮箱地址
	public static String PASSWORD_STRING = "password";		// 密码
	public static String INTENT_KEY_FROM = "from";
	public static String INTENT_KEY_THIRD_UID = "third_uid";
	public static String INTENT_KEY_THIRD_ACCOUNT = "third_account";

	private String mEmailValue;
	private String mPasswordValue;
	private String mNickNameValue;
	private String mRealNameValue;		// 姓名，在邮箱注册里是空的

	/**
	 * Inclusive bounds on nickname length, used both by the input watcher and by onClick.
	 */
	private int NickNameMinLength = 2;
	private int NickNameMaxLength = 12;
	private String mDeviceId = "";

	private Device mDevice;

	/**
	 * False from the moment a valid-looking submit starts until a failure path or LOGIN_SUCCESS
	 * resets it, so repeated taps on the register button are ignored.
	 */
	public volatile boolean clickable = true;// set the click enable

	/**
	 * Stays 0 unless the parent's intent carries INTENT_KEY_FROM; it is sent to the server as a
	 * string and forwarded to the next screen.
	 */
	private int from = 0;
	private String thirdUid = "";
	private String thirdAccount = "";

	/**
	 * Built while the activity is being constructed, so messages from RegisterThread are handled
	 * on the UI thread, where views may be changed.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				break;
			// Any dialog already on screen is dismissed and dropped before a new one is built, so
			// only one progress dialog exists at a time; msg.obj supplies its text.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							RegisterByMailActivity.this, (String) msg.obj);
					mProgressDialog.show();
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
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(RegisterByMailActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Forwards the entered email, password and nickname plus the third-party values to the
			// next screen, then clears the app's activity stack and finishes this one, so Back
			// will not return to the form.
			case REGISTER_SUCCESS:
				try {
					Intent mIntent = new Intent(RegisterByMailActivity.this,
							RegisterTipsCertificateActivity.class);
					mIntent.putExtra("call_from", 1);
					mIntent.putExtra(NickNameString, mNickNameValue);
					mIntent.putExtra(PASSWORD_STRING, mPasswordValue);
					mIntent.putExtra(EmailString, mEmailValue);
					mIntent.putExtra(INTENT_KEY_FROM, from);
					mIntent.putExtra(INTENT_KEY_THIRD_ACCOUNT, thirdAccount);
					mIntent.putExtra(INTENT_KEY_THIRD_UID, thirdUid);
					startActivity(mIntent);
					MyApplication.removeAllActivity();
					RegisterByMailActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOGIN_SUCCESS:// 注册成功后，跳转到邮箱验证去获取certificate
				try {
					Intent mIntent = new Intent(RegisterByMailActivity.this,
							RegisterTipsCertificateActivity.class);
					mIntent.putExtra("call_from", 1);
					mIntent.putExtra(NickNameString, mNickNameValue);
					mIntent.putExtra(PASSWORD_STRING, mPasswordValue);
					mIntent.putExtra(EmailString, mEmailValue);
					mIntent.putExtra(INTENT_KEY_FROM, from);
					mIntent.putExtra(INTENT_KEY_THIRD_ACCOUNT, thirdAccount);
					mIntent.putExtra(INTENT_KEY_THIRD_UID, thirdUid);
					startActivity(mIntent);
					clickable = true;
					MyApplication.removeAllActivity();
					RegisterByMailActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
					clickable = true;
				}
				break;
			case LOGIN_FAIL:
				break;
			// Raised by RegisterThread when the request throws ConnectionException; the toast text
			// comes from resources on the UI thread.
			case CONNECTION_ERROR:
				Utils.showToast(RegisterByMailActivity.this, resources.getString(R.string.connection_error));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * on create function life
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_by_mail);
		resources = getResources();
		
		try {
			// The screen reads its extras from the parent activity's intent, not its own; if
			// getParent() returns null, the exception is caught and the fields keep their
			// defaults.
			Intent intent = getParent().getIntent();
			if (intent != null) {
				from = intent.getIntExtra(INTENT_KEY_FROM, 0);
				// The incoming email fills both the value to submit and thirdAccount, and
				// thirdAccount alone decides whether the email box is pre-filled below.
				mEmailValue = thirdAccount = intent.getStringExtra(EmailString);
				thirdUid = intent.getStringExtra(INTENT_KEY_THIRD_UID);
				mNickNameValue = intent.getStringExtra(NickNameString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mProtocolView = (TextView) findViewById(R.id.protocol_tv);
		mProtocolView.setOnClickListener(this);
		mProtocolView.setText("《" + getResources().getString(R.string.chili_protocol) + "》");

		mRegisterButton = (TextView) findViewById(R.id.btn_register);
		mRegisterButton.setOnClickListener(this);

		mEmailEditText = (EditText) findViewById(R.id.account_values);
		mAccountLayout = (LinearLayout) findViewById(R.id.account_layout);
		mEmailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mAccountLayout.setBackgroundResource(R.drawable.input_gray_press);
				} else {
					mAccountLayout.setBackgroundResource(R.drawable.input_gray_bg);
				}
			}
		});

		mNickNameEditText = (EditText) findViewById(R.id.nicknames_values);
		mNicknameLayout = findViewById(R.id.nickname_layout);
		mNickNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mNicknameLayout.setBackgroundResource(R.drawable.input_gray_press);
				} else {
					mNicknameLayout.setBackgroundResource(R.drawable.input_gray_bg);
				}
			}
		});

		mPasswordEditText = (EditText) findViewById(R.id.password_values);
		// Sets the default typeface before switching to password masking, so the field uses the
		// same font as the other inputs.
		mPasswordEditText.setTypeface(Typeface.DEFAULT);
		mPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());
		mPasswordLayout = findViewById(R.id.password_layout);
		mPasswordEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mPasswordLayout
									.setBackgroundResource(R.drawable.input_gray_press);
						} else {
							mPasswordLayout
									.setBackgroundResource(R.drawable.input_gray_bg);
						}
					}
				});

		mAgreeProtocolBox = (CheckBox) findViewById(R.id.agree_protocol_image);

		mWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Keeps the nickname within NickNameMaxLength by deleting characters just before the
			// cursor. If a paste turns 12 characters into 15 with the cursor at 15, the loop
			// deletes positions 14, 13 and 12 in turn and leaves 12 characters with the cursor at
			// 12.
			@Override
			public void afterTextChanged(Editable s) {
				int editStart = mNickNameEditText.getSelectionStart();
				int editEnd = mNickNameEditText.getSelectionEnd();
				// The watcher is detached during its own edits so that each delete does not call
				// afterTextChanged again; it is added back once the text is short enough.
				mNickNameEditText.removeTextChangedListener(mWatcher);
				while (mNickNameEditText.getEditableText().toString().length() > NickNameMaxLength) {
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				mNickNameEditText.setSelection(editStart);
				mNickNameEditText.addTextChangedListener(mWatcher);
			}
		};
		mNickNameEditText.addTextChangedListener(mWatcher);

		// mDeviceId stays empty unless getDevice() reports a stored device.
		mDevice = new Device(this);
		if (mDevice.getDevice())
			mDeviceId = mDevice.mDid;

		// 如果是第三方登录，需要回填账号和昵称
		if (!TextUtils.isEmpty(thirdAccount)) {
			mEmailEditText.setText(thirdAccount);
		}
		if (!TextUtils.isEmpty(mNickNameValue)) {
			// A prefilled nickname loses its spaces and is cut to the maximum length, so "ab cd
			// efgh ijklmn op" becomes "abcdefghijklmnop" (16) and then "abcdefghijkl".
			mNickNameValue = mNickNameValue.replace(" ", "");
			if (mNickNameValue.length() > NickNameMaxLength) {
				mNickNameValue = mNickNameValue.substring(0, NickNameMaxLength);
			}
			mNickNameEditText.setText(mNickNameValue);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.protocol_tv: {
				Intent mIntent = new Intent(this, ProtocolActivity.class);
				startActivity(mIntent);
				break;
			}
			case R.id.btn_register: {
				// Each failed check shows one toast, sets clickable back to true and breaks out,
				// so only the first failing rule is reported, in this order: email, nickname,
				// password, protocol box, network.
				if (clickable) {
					clickable = false;
					mEmailValue = mEmailEditText.getEditableText().toString().trim();
					mPasswordValue = mPasswordEditText.getEditableText().toString().trim();
					mNickNameValue = mNickNameEditText.getEditableText().toString().trim();
					mRealNameValue = "";
					// An empty entry fails the pattern too; the equals check only picks which
					// message is shown.
					if (!Pattern.matches(MyApplication.emailFormat, mEmailValue)) {
						if (mEmailValue.equals("")) {
							Utils.showToast(this, resources.getString(R.string.email_empty_error));
						} else {
							Utils.showToast(this, resources.getString(R.string.register_email_format_error));
						}
						clickable = true;
						break;
					} else if (!Pattern.matches(MyApplication.nicknameFormat, mNickNameValue) || Pattern.matches(MyApplication.isNumberFormat, mNickNameValue)) {
						if (mNickNameValue.equals("")) {
							Utils.showToast(this, resources.getString(R.string.nickname_empty_error));
						} else {
							Utils.showToast(this, resources.getString(R.string.nickname_format_error));
						}
						System.out.println("nickName format error");
						clickable = true;
						break;
					} else if (mNickNameValue.length() < NickNameMinLength || mNickNameValue.length() > NickNameMaxLength) {
						Utils.showToast(this, resources.getString(R.string.nickname_not_enough_error));
						clickable = true;
						break;
					} else if (!mRealNameValue.equals("") && (mRealNameValue.length() > 30 || !Pattern.matches(MyApplication.realnameFormat, mRealNameValue))) {
						Utils.showToast(this, getString(R.string.realname_format_error));
						clickable = true;
						break;
					} else if (!Pattern.matches("[a-zA-Z0-9]{6,15}", mPasswordValue)) {
						System.out.println("mPasswordValue format error");
						if (mPasswordValue.equals("")) {
							Utils.showToast(this, resources.getString(R.string.password_empty_error));
						} else {
							if (mPasswordValue.length() >= 6 && mPasswordValue.length() <= 15) {
								Utils.showToast(this, resources.getString(R.string.register_password_format_error));
							} else {
								Utils.showToast(this, resources.getString(R.string.register_password_not_enough));
							}
						}
						clickable = true;
						break;
					} else if (!mAgreeProtocolBox.isChecked()) {
						Utils.showToast(this, resources.getString(R.string.please_agree_protocol));
						clickable = true;
						break;
					} else if (!Utils.getNetWorkStatus(this)) {
						Utils.showToast(this, resources.getString(R.string.connection_error));
						clickable = true;
						break;
					} else {
						RegisterThread registerThread = new RegisterThread();
						registerThread.start();
					}
				}
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		// Clearing this application-wide flag on Back is the only thing this screen adds before
		// the normal back handling.
		MyApplication.NeedSetUidToDevice = false;
		super.onBackPressed();
	}

	/**
	 * 
	 * 注册类
	 * 
	 */
	private class RegisterThread extends Thread {
		/**
		 * Every path sends DISMISS_PROGRESS_DIALOG at least once, and the final send after the try
		 * covers all of them; dismissing twice is harmless because the handler first checks
		 * isShowing.
		 */
		@Override
		public void run() {
			super.run();
			Message mMessage = new Message();
			mMessage.what = SHOW_PROGRESS_DIALOG;
			mMessage.obj = resources.getString(R.string.progress_message_register);
			myHandler.sendMessage(mMessage);
			try {
				RegisterPost registerPost = new RegisterPost();
				registerPost.setAccount(mEmailValue);
				registerPost.setPassword(mPasswordValue);
				registerPost.setNickname(mNickNameValue);
				registerPost.setRealname(mRealNameValue);
				// The third-party source and uid go with every request; a null uid is sent as an
				// empty string.
				registerPost.setFromType(from+"");// 添加第三方登录参数
				registerPost.setThirdUid(thirdUid == null ? "" : thirdUid);
				RegisterReturn registerReturn = PYHHttpServerUtils
						.getRegister(registerPost);
				// Success requires a non-null reply whose status is the string "true"; anything
				// else, including a null reply, goes to the else branch.
				if (null != registerReturn
						&& "true".equals(registerReturn.getStatus())) {
					// On success, the single row of the user table is replaced with the new uid,
					// account, password and the NormalRegister type, after the uid and nickname
					// are stored in the application-wide fields.
					MyApplication.UserId = registerReturn.getUid();
					MyApplication.NickName = mNickNameValue;
					// save to database
					getContentResolver().delete(DataStore.UserTable.CONTENT_URI, null,
							null);
					ContentValues values = new ContentValues();
					values.put("uid", registerReturn.getUid());
					values.put("account", mEmailValue);
					values.put("password", mPasswordValue);
					values.put("type", MyApplication.NormalRegister);
					getContentResolver().insert(DataStore.UserTable.CONTENT_URI, values);
					// Any existing file at LoginActivity.mFileDiretory is deleted and created
					// again, and its parent directories are made, so the write below always starts
					// from an empty file.
					File mDirectoryFile = new File(LoginActivity.mFileDiretory);
					if (mDirectoryFile.exists()) {
						mDirectoryFile.delete();
					}
					mDirectoryFile.getParentFile().mkdirs();
					mDirectoryFile.createNewFile();
					// The account and password are joined as "email,password", passed through
					// SecretUtils.secretEncrypt, and the returned bytes are written to the file.
					String encode = mEmailValue + "," + mPasswordValue;
					byte[] encodeData = SecretUtils.secretEncrypt("chiline",
							encode.getBytes());
					FileOutputStream fop = new FileOutputStream(mDirectoryFile);
					fop.write(encodeData);
					fop.flush();
					fop.close();
					// The dialog is dismissed before REGISTER_SUCCESS is queued; clickable stays
					// false, because the success handler finishes this activity.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(REGISTER_SUCCESS);

				}
				// regist fail
				else {
					// The server's error code is turned into a message here on the worker thread,
					// and only the finished string is handed to the handler as a toast.
					String message = ErrorMessageUtils.getErrorMessage(
							RegisterByMailActivity.this, registerReturn.getCode());
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendMessage(msg);
					clickable = true;
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				clickable = true;
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				clickable = true;
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(RegisterByMailActivity.this, "-1");
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendMessage(msg);
				clickable = true;
			}

			// Runs on every path, success included, so the dialog is closed even if an earlier
			// send was skipped by an exception.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
