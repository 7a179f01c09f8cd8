/*
 * Shown after an e-mail registration. It tells the user to validate the address, can resend the
 * validation mail, and leads to login. The extras are read once in onCreate into fields that both
 * the resend and the login hand-off use. Every way out (back button, login button, back key) goes
 * through goToLogin. goToLogin opens LoginActivity with the account, password and third-party
 * extras carried over, then closes this screen.
 */
package com.mobile.chili.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.SplashActivity;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.RegvalidateemailPost;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

/**
 * 邮箱注册成功后的提示：请到邮箱完成验证，可重发验证邮件，然后去登录。
 * Extras from RegisterByMailActivity: call_from, nickname, password, email, from, third_account,
 * third_uid. Login gets the account and password (SplashActivity keys) and the third-party ones.
 */
public class RegisterTipsCertificateActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBackView;
	private TextView mTipsView;
	private TextView mResendView;
	private TextView mLoginView;

	private String mEmail;
	private String mPassword;
	/**
	 * This defaults to 0 when the extra is absent and is passed on to login unchanged.
	 */
	private int from;
	private String thirdAccount;
	private String thirdUid;

	/**
	 * A plain ProgressHandler shows whatever ResultThread sends, including the toast built in
	 * ResendThread.onSuccess.
	 */
	private ProgressHandler myHandler = new ProgressHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips_certificate_email_activity);

		Intent intent = getIntent();
		mEmail = intent.getStringExtra(RegisterByMailActivity.EmailString);
		mPassword = intent.getStringExtra(RegisterByMailActivity.PASSWORD_STRING);
		from = intent.getIntExtra(RegisterByMailActivity.INTENT_KEY_FROM, 0);
		thirdAccount = intent.getStringExtra(RegisterByMailActivity.INTENT_KEY_THIRD_ACCOUNT);
		thirdUid = intent.getStringExtra(RegisterByMailActivity.INTENT_KEY_THIRD_UID);

		mBackView = (ImageView) findViewById(R.id.btn_back);
		mTipsView = (TextView) findViewById(R.id.tvTips);
		mResendView = (TextView) findViewById(R.id.resend_certificate_email);
		mLoginView = (TextView) findViewById(R.id.btn_login);
		// register_tips is formatted with the address. A missing extra would be formatted as
		// "null".
		mTipsView.setText(String.format(getString(R.string.register_tips), mEmail));

		mBackView.setOnClickListener(this);
		mResendView.setOnClickListener(this);
		mLoginView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resend_certificate_email:
			// Each tap made with network on starts a fresh resend thread.
			if (Utils.getNetWorkStatus(this)) {
				new ResendThread().start();
			} else {
				Utils.showToast(this, getString(R.string.connection_error));
			}
			break;
		case R.id.btn_back:
		// The back button falls through to the login case, so it leads to login rather than just
		// closing.
		case R.id.btn_login:
			goToLogin();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goToLogin();
	}

	private void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Both the address and the password typed at registration travel on in the intent.
		intent.putExtra(SplashActivity.UserAccountString, mEmail);
		intent.putExtra(SplashActivity.UserPasswordString, mPassword);
		intent.putExtra(RegisterByMailActivity.INTENT_KEY_FROM, from);
		intent.putExtra(RegisterByMailActivity.INTENT_KEY_THIRD_ACCOUNT, thirdAccount);
		intent.putExtra(RegisterByMailActivity.INTENT_KEY_THIRD_UID, thirdUid);
		startActivity(intent);
		// finish ensures that backing out of login does not return to this screen.
		finish();
	}

	/** 重发验证邮件 */
	private class ResendThread extends ResultThread<BaseReturn> {
		ResendThread() {
			// An empty progress text is given to ResultThread here.
			super(RegisterTipsCertificateActivity.this, myHandler, "");
		}

		@Override
		protected BaseReturn send() throws Exception {
			RegvalidateemailPost post = new RegvalidateemailPost();
			// The resend targets the address from this screen's intent.
			post.setRevailidateemail(mEmail);
			return PYHHttpServerUtils.sendregvalidateemail(post);
		}

		@Override
		protected Message onSuccess(BaseReturn result) {
			return myHandler.obtainToast(getString(R.string.resend_certificate_email_success));
		}
	}
}
