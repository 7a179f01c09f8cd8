/*
 * Runs a phone-number sign-up as three stages inside one layout. First the phone field asks the
 * server for a code. Then the same field takes that code and compares it with the text the server
 * returned. Last, the nickname and password are checked and sent for registration. Network calls
 * run on short-lived worker threads that report back only through mHandler, which does all dialog,
 * toast and navigation work. After registration succeeds, the handler starts LoginThread with the
 * same phone and password, and the login result leads either to the profile-input screen or to the
 * main screen.
 */
package com.mobile.chili.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetVerificationPost;
import com.mobile.chili.http.model.GetVerificationReturn;
import com.mobile.chili.http.model.LoginPost;
import com.mobile.chili.http.model.LoginReturn;
import com.mobile.chili.http.model.RegisterPost;
import com.mobile.chili.http.model.RegisterReturn;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.regex.Pattern;

public class RegisterByMobileActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes posted by the worker threads to mHandler; the values only need to be distinct
	 * for the switch in handleMessage.
	 */
	private static final int GET_VERIFCATION_SUCCESS = 1;
	private static final int GET_VERIFCATION_FAIL = 2;
	private static final int REGISTER_SUCCESS = 3;
	private static final int REGISTER_FAIL = 4;
	private static final int SHOW_PROGRESS_DIALOG = 5;
	private static final int DISMISS_PROGRESS_DIALOG = 6;
	private static final int SHOW_TOAST_MESSAGE = 7;
	private static final int CONNECTION_ERROR = 8;
	private static final int LOGIN_FAIL = 9;
	private static final int LOGIN_SUCCESS = 16;
	private static final int FIRST_LOGIN_SUCESS = 17;

	private TextView btnNext, btnRetry, btnSure, tvTips, tvProtocol,
			tvAttention, tvAccountTips;
	private EditText etNickName, etPassWord;
	private EditText etPhone;
	private LinearLayout lyPhoneLayout, mNicknameLayout;
	private LinearLayout lyProtocol;
	private LinearLayout mPasswordLayout;
	private CheckBox agree_protocol_image;
	private Dialog mProgressDialog;
	private String phone, nickname, password, realname;
	private TimeCount timeCount;

	/**
	 * Read from the parent's intent under INTENT_KEY_FROM, defaulting to 0, and sent to the server
	 * as the fromType string.
	 */
	private int from = 0;
	/**
	 * Replaced by the intent extra in onCreate, so it can become null; mobileRegister sends "" in
	 * that case.
	 */
	private String thirdUid = "";
	private String thirdAccount = "";
	public static String NickNameString = "nickname";
	private String mNickNameValue;
	public static String PASSWORD_STRING = "password";
	/**
	 * Chooses what btnSure does: 0 means the entered code is checked, 1 (set once the code
	 * matches) means nickname and password are submitted.
	 */
	private int type = 0;
	public static String INTENT_KEY_FROM = "from";
	public static String INTENT_KEY_THIRD_UID = "third_uid";
	public static String INTENT_KEY_THIRD_ACCOUNT = "third_account";
	/**
	 * Inclusive bounds on the trimmed nickname length, checked after the format regexes: "ab"
	 * passes, "a" and a 13-character name fail.
	 */
	private int NickNameMinLength = 2;
	private int NickNameMaxLength = 12;

	/**
	 * Expected code as returned by the server, written on getVerification's worker thread and read
	 * on the UI thread by registerStepThree; registerStepThree rejects an empty entry before
	 * comparing, so an empty entry can never match this starting value.
	 */
	private String verifcationString = "";

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there and may touch views; all worker threads go through it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_VERIFCATION_FAIL:
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.error_code_message_1));
				break;

			case GET_VERIFCATION_SUCCESS:
				// A code was issued, so the screen switches to code entry.
				registerStepTwo();
				break;

			case REGISTER_SUCCESS:
				// Logs in automatically with the phone and password fields already filled by
				// mobileRegister.
				new LoginThread().start();
				break;

			case SHOW_PROGRESS_DIALOG:
				// Any earlier dialog is dismissed and dropped before the new one is built, so
				// back-to-back progress messages, such as register then login, never leave two
				// dialogs open.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							RegisterByMobileActivity.this, (String) msg.obj);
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
					Utils.showToast(RegisterByMobileActivity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case CONNECTION_ERROR:
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.connection_error));
				break;

			case LOGIN_FAIL:
				try {
					// Not cancelable, so the only way out is OK, which retries LoginThread with
					// the same credentials. LoginThread sends this only on an unexpected
					// exception; a server rejection gets a toast instead.
					new AlertDialog.Builder(RegisterByMobileActivity.this)
							.setMessage(
									getString(R.string.dialog_message_login_fail_relogin))
							.setCancelable(false)
							.setPositiveButton(
									getString(R.string.dialog_ok),
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												new LoginThread().start();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case LOGIN_SUCCESS:
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.register_success));
				Intent intent = new Intent(RegisterByMobileActivity.this,
						MainActivity.class);
				startActivity(intent);
				// The main screen is started first, then the activity stack kept by MyApplication
				// is cleared.
				MyApplication.removeAllActivity();
				break;

			case FIRST_LOGIN_SUCESS:
				try {
					Intent user_info_intent = new Intent(RegisterByMobileActivity.this,
							InputUserInfoActivity.class);
					user_info_intent.putExtra("call_from", 5);
					startActivity(user_info_intent);
					RegisterByMobileActivity.this.finish();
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_by_moblie);

		this.initView();

		try {
			// Extras come from the parent activity's intent, not this one's. Without a parent the
			// call throws, and the catch keeps from at 0, thirdUid at "" and the nickname null.
			Intent intent = this.getParent().getIntent();
			if (intent != null) {
				from = intent.getIntExtra(INTENT_KEY_FROM, 0);
				thirdUid = intent.getStringExtra(INTENT_KEY_THIRD_UID);
				mNickNameValue = intent.getStringExtra(NickNameString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null nickname extra leaves the field empty.
		etNickName.setText(mNickNameValue);
	}

	private void initView() {
		tvTips = (TextView) this.findViewById(R.id.tvTips);
		tvProtocol = (TextView) this.findViewById(R.id.protocol_tv);

		btnNext = (TextView) this.findViewById(R.id.btnNext);
		btnRetry = (TextView) this.findViewById(R.id.btnRetry);
		btnSure = (TextView) this.findViewById(R.id.btnSure);

		etPhone = (EditText) this.findViewById(R.id.etPhone);
		etNickName = (EditText) this.findViewById(R.id.etNickName);
		etPassWord = (EditText) this.findViewById(R.id.etPassWord);

		lyPhoneLayout = (LinearLayout) this.findViewById(R.id.account_layout);
		lyProtocol = (LinearLayout) this.findViewById(R.id.lyProtocol);
		mPasswordLayout = (LinearLayout) this.findViewById(R.id.password_layout);
		mNicknameLayout = (LinearLayout) this.findViewById(R.id.nickname_layout);
		agree_protocol_image = (CheckBox)this.findViewById(R.id.agree_protocol_image);
		tvAccountTips = (TextView) findViewById(R.id.account_tips);
		tvAttention = (TextView) findViewById(R.id.tvAttention);
		
		btnNext.setOnClickListener(this);
		btnRetry.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		tvProtocol.setOnClickListener(this);

		// Sixty-second countdown with one-second ticks that keeps btnRetry disabled between code
		// requests.
		timeCount = new TimeCount(60 * 1000, 1000);

		etPassWord.setTypeface(Typeface.DEFAULT);
		etPassWord.setTransformationMethod(new PasswordTransformationMethod());

		tvProtocol.setText("《" + getResources().getString(R.string.chili_protocol) + "》");

	}

	/**
	 * Reuses etPhone as the code field by clearing it and changing its hint, so the number
	 * survives only in the phone field. Also starts the retry countdown.
	 */
	private void registerStepTwo() {
		tvTips.setText(String
				.format(getString(R.string.register_verification), phone));
		tvAttention.setVisibility(View.GONE);
		tvAccountTips.setBackgroundResource(R.drawable.icon_key);
		btnNext.setVisibility(View.GONE);
		lyProtocol.setVisibility(View.GONE);
		btnSure.setVisibility(View.VISIBLE);
		timeCount.start();
		btnRetry.setVisibility(View.VISIBLE);
		etPhone.setText("");
		etPhone.setHint(getString(R.string.write_verification));

		// Keeps btnSure in code-checking mode even if this stage is entered again after a retry.
		type = 0;
	}

	/**
	 * Exact comparison with no trimming: an entry with a trailing space fails against the same
	 * digits. On a match the phone row is hidden, the nickname and password rows are shown, retry
	 * is hidden and type becomes 1.
	 */
	private void registerStepThree() {
		String codeString = etPhone.getText().toString();
		if (codeString != null && !codeString.equals("")) {
			if (!codeString.equals(verifcationString)) {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.verification_fail));
			} else {
				tvTips.setText(getString(R.string.register_verification_success));
				tvAttention.setVisibility(View.VISIBLE);
				tvAttention.setBackgroundResource(R.drawable.icon_check);
				lyPhoneLayout.setVisibility(View.GONE);
				mNicknameLayout.setVisibility(View.VISIBLE);
				mPasswordLayout.setVisibility(View.VISIBLE);
				btnRetry.setVisibility(View.GONE);

				type = 1;
			}
		} else {
			Utils.showToast(RegisterByMobileActivity.this,
					getString(R.string.write_verification));
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		switch (v.getId()) {
		
		case R.id.protocol_tv:
			mIntent = new Intent(this, ProtocolActivity.class);
			startActivity(mIntent);
			break;
		case R.id.btnNext:
			// The network check comes first, so a missing connection is reported before the phone
			// field is even read.
			if(!Utils.getNetWorkStatus(this)) {
				Utils.showToast(this, getString(R.string.fail_by_network));
				break;
			} 
			// Stored here and used later by getVerification, mobileRegister and LoginThread,
			// because registerStepTwo clears the field.
			phone = etPhone.getText().toString();
			if (phone != null && !phone.equals("")) {
				// Either of MyApplication's two phone patterns is accepted, and the protocol box
				// must also be ticked before a code is requested.
				if(Pattern.matches(MyApplication.phoneFormat, phone) ||
						Pattern.matches(MyApplication.phoneTwFormat, phone)) {
					if(agree_protocol_image.isChecked()) {
						getVerification();
					} else {
						Utils.showToast(RegisterByMobileActivity.this,
								getString(R.string.please_agree_protocol));
					}
					
				} else {
					Utils.showToast(RegisterByMobileActivity.this,
							getString(R.string.phone_number_error));
				}
			} else {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.write_mobile));
			}
			break;
		case R.id.btnSure:
			if (type == 0) {
				registerStepThree();
			} else {
				verifcateNameAndPassWord();
			}
			break;
		case R.id.btnRetry:
			// Requests a fresh code for the stored phone. The timer's first tick disables the
			// button again, so it is usable only after onFinish.
			timeCount.start();
			getVerification();
			break;

		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with one toast. First the nickname
	 * must match nicknameFormat and must not match isNumberFormat. Next comes realname, which is
	 * set to "" just above, so its branch is passed over. Then the nickname length must be within
	 * 2..12, and the password must be 6 to 15 ASCII letters or digits.
	 */
	private void verifcateNameAndPassWord() {
		nickname = etNickName.getText().toString().trim();
		password = etPassWord.getText().toString().trim();
		realname = "";
		if (!(Pattern.matches(MyApplication.nicknameFormat, nickname) && !Pattern
				.matches(MyApplication.isNumberFormat, nickname))) {
			if (nickname.equals("")) {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.nickname_empty_error));
			} else {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.nickname_format_error));
			}
			System.out.println("nickName format error");
		} else if (!realname.equals("")
				&& (realname.length() > 30 || !Pattern.matches(
						MyApplication.realnameFormat, realname))) {
			Utils.showToast(RegisterByMobileActivity.this,
					getString(R.string.realname_format_error));
		} else {
			if (nickname.length() < NickNameMinLength
					|| nickname.length() > NickNameMaxLength) {
				Utils.showToast(RegisterByMobileActivity.this,
						getString(R.string.nickname_not_enough_error));
			} else {
				// For example, "abc123" passes. "abc12" fails on length and gets
				// register_password_not_enough, while "abc_1234" has a valid length but a bad
				// character and gets register_password_format_error.
				if (!(Pattern.matches("[a-zA-Z0-9]{6,15}", password))) {
					System.out.println("password format error");
					if (password.equals("")) {
						Utils.showToast(RegisterByMobileActivity.this,
								getString(R.string.password_empty_error));
					} else if (password.length() < 6 || password.length() > 15) {
							Utils.showToast(RegisterByMobileActivity.this,
									getString(R.string.register_password_not_enough));
					} else {
						Utils.showToast(RegisterByMobileActivity.this,
								getString(R.string.register_password_format_error));
					}
				} else {
					mobileRegister();
				}
			}
		}
	}

	/**
	 * Runs registration on a new thread. The worker reads both fields again without trimming, so
	 * the text sent to the server and later used for login is the raw field content.
	 */
	private void mobileRegister() {
		new Thread(new Runnable() {

			public void run() {
				nickname = etNickName.getText().toString();
				password = etPassWord.getText().toString();

				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.progress_message_register);
				mHandler.sendMessage(msg);
				try {
					RegisterPost registerPost = new RegisterPost();
					registerPost.setAccount(phone);
					registerPost.setPassword(password);
					registerPost.setNickname(nickname);
					registerPost.setRealname(realname);
					registerPost.setFromType(String.valueOf(from));
					registerPost.setThirdUid(thirdUid == null ? "" : thirdUid);
					RegisterReturn registerReturn = PYHHttpServerUtils
							.getRegister(registerPost);
					// On success the uid and nickname go into MyApplication. The user table is
					// emptied and given one row, and the login record file is rewritten. Only then
					// is REGISTER_SUCCESS posted, so login starts after the local state is in
					// place.
					if (registerReturn != null
							&& "true".equals(registerReturn.getStatus())) {
						MyApplication.UserId = registerReturn.getUid();
						MyApplication.NickName = nickname;
						
						// 将原有的删除
						getContentResolver().delete(
								DataStore.UserTable.CONTENT_URI, null, null);

						ContentValues values = new ContentValues();
						values.put("uid", registerReturn.getUid());
						values.put("account", phone);
						values.put("password", password);
						// The row is marked with MyApplication.NormalRegister as its type.
						values.put("type", MyApplication.NormalRegister);
						getContentResolver().insert(DataStore.UserTable.CONTENT_URI,
								values);

						// 注册成功后，记录最后一次注册
						File mDirectoryFile = new File(LoginActivity.mFileDiretory);
						// Deleting and recreating the file leaves it holding only this record;
						// mkdirs makes sure the parent directory exists first.
						if (mDirectoryFile.exists()) {
							mDirectoryFile.delete();
						}
						mDirectoryFile.getParentFile().mkdirs();
						mDirectoryFile.createNewFile();

						// The plaintext is phone and password joined by a comma, encrypted by
						// SecretUtils with the fixed key before writing.
						byte[] encodeData = SecretUtils.secretEncrypt(
								"chiline", (phone + "," + password).getBytes());
						FileOutputStream fop = new FileOutputStream(
								mDirectoryFile);
						fop.write(encodeData);
						fop.flush();
						fop.close();

						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						mHandler.sendEmptyMessage(REGISTER_SUCCESS);
					} else {
						// Server code "0103" gets its own already-registered message; any other
						// code is turned into text by ErrorMessageUtils.
						if (registerReturn.getCode().equals("0103")) {
							msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = getString(R.string.register_mobile_already_register);
							mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							mHandler.sendMessage(msg);
						} else {
							String message = ErrorMessageUtils.getErrorMessage(
									RegisterByMobileActivity.this,
									registerReturn.getCode());
							msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = message;
							mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							mHandler.sendMessage(msg);
						}
					}
				} catch (ResponseException e) {
					// A ResponseException shows the generic server message and a
					// ConnectionException shows the connection toast. Any other exception,
					// including an IOException while writing the file, shows the text
					// ErrorMessageUtils gives for "-1".
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					String message = ErrorMessageUtils.getErrorMessage(
							RegisterByMobileActivity.this, "-1");
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					mHandler.sendMessage(msg);
				}
				// Always posted, so the dialog closes on every path; extra dismiss messages are
				// harmless because the handler checks isShowing first.
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();

	}

	/**
	 * Shared by btnNext and btnRetry. It posts a progress dialog, sends the phone with its MD5 tag
	 * to getVerificationNew, and on a "true" status keeps the returned text as the expected code.
	 */
	private void getVerification() {
		new Thread(new Runnable() {

			public void run() {
				Message msg = new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj = getString(R.string.get_verification_ing);
				mHandler.sendMessage(msg);
				GetVerificationPost getVerificationPost = new GetVerificationPost();
				getVerificationPost.setPhoneNumber(phone);
				// The tag is the MD5 of the phone number followed by a fixed suffix.
				getVerificationPost.setMd5(Utils.MD5(phone + "YOUR_VERIFICATION_SALT"));
				try {
					GetVerificationReturn getVerificationReturn = PYHHttpServerUtils
							.getVerificationNew(getVerificationPost);
					if (getVerificationReturn != null
							&& "true".equals(getVerificationReturn.getStatus())) {
						// Set before GET_VERIFCATION_SUCCESS is posted, so the code is in place by
						// the time the code-entry stage can compare against it.
						verifcationString = getVerificationReturn.getText();
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						mHandler.sendEmptyMessage(GET_VERIFCATION_SUCCESS);
					} else {
						// Any non-success status becomes a toast with the text ErrorMessageUtils
						// gives for the returned code.
						String message = ErrorMessageUtils.getErrorMessage(
								RegisterByMobileActivity.this,
								getVerificationReturn.getCode());
						msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						mHandler.sendMessage(msg);
						mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (IOException e) {
					// I/O and other unexpected errors both end in the generic GET_VERIFCATION_FAIL
					// toast.
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_VERIFCATION_FAIL);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_VERIFCATION_FAIL);
				}
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();

	}

	private String getRandomNumber() {
		StringBuffer sb = new StringBuffer();
		String str = "0123456789";
		Random r = new Random();
		int num = 0;
		for (int i = 0; i < 6; i++) {
			num = r.nextInt(str.length());
			sb.append(str.charAt(num));
			str = str.replace((str.charAt(num) + ""), "");
		}
		verifcationString = str;
		return verifcationString;
	}

	/**
	 * True when the number starts with any of the four prefixes; the loop stops at the first
	 * match, so "8612..." matches "86" and "+886..." matches "+886".
	 */
	private boolean isHasCountryCode(String phone) {
		String countryCodes[] = { "886", "86", "+886", "+86" };
		boolean isMath = false;
		for (int i = 0; i < countryCodes.length; i++) {
			if (phone.startsWith(countryCodes[i])) {
				isMath = true;
				break;
			}
		}
		return isMath;
	}

	/**
	 * Created in initView on the main thread, so its callbacks can change btnRetry directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// When the countdown ends the label loses its seconds suffix and the button is enabled
			// with its normal background.
			btnRetry.setText(getString(R.string.register_retry));
			btnRetry.setEnabled(true);
			btnRetry.setBackgroundResource(R.drawable.btn_green_normal);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnRetry.setEnabled(false);
			btnRetry.setBackgroundResource(R.drawable.btn_green_disablel);
			// Integer division drops the fraction, so 59400 ms left is shown as 59.
			btnRetry.setText(getString(R.string.register_retry) + "("
					+ millisUntilFinished / 1000 + getString(R.string.second)
					+ ")");
		}
	}

	/**
	 * Logs in with the phone and password kept from registration. A "true" status stores the
	 * profile through LoginActivity and then picks the profile-input screen or the main screen
	 * from isFirstLogin. A server rejection shows a toast, and an unexpected exception opens the
	 * LOGIN_FAIL retry dialog.
	 */
	private class LoginThread extends Thread {

		@Override
		public void run() {
			super.run();

			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getString(R.string.progress_message_login);
			mHandler.sendMessage(msg);
			try {
				LoginPost loginPost = new LoginPost();
				loginPost.setAccount(phone);
				loginPost.setPassword(password);
				LoginReturn loginReturn = PYHHttpServerUtils.getLoginNew(
						loginPost, new SharedPreferencesSettings(
								getApplicationContext()));
				if (loginReturn != null
						&& "true".equals(loginReturn.getStatus())) {
					MyApplication.NickName = loginReturn.getNickname();
					MyApplication.Avatar = loginReturn.getAvatar();
					ContentResolver contentResolver = getContentResolver();
					// Runs before dealLoginReturn, so whatever deleteAllTab clears is gone before
					// this login's result is handled.
					LoginActivity.deleteAllTab(contentResolver);
					LoginActivity.dealLoginReturn(
							RegisterByMobileActivity.this,
							contentResolver, loginReturn);
					if (loginReturn.isFirstLogin()) {
						mHandler.sendEmptyMessage(FIRST_LOGIN_SUCESS);
					} else {
						mHandler.sendEmptyMessage(LOGIN_SUCCESS);
					}

				} else {
					String message = ErrorMessageUtils.getErrorMessage(
							RegisterByMobileActivity.this,
							loginReturn.getCode());
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					mHandler.sendMessage(msg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				mHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(LOGIN_FAIL);
			}
			// Final dismiss sent on every path, matching the progress dialog posted at the start.
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}
}
