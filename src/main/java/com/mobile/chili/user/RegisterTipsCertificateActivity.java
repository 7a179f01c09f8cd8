package com.mobile.chili.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.SplashActivity;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.RegvalidateemailPost;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

/**
 * 邮箱注册成功后的提示：请到邮箱完成验证，可重发验证邮件，然后去登录。
 * Extras from RegisterByMailActivity: call_from, nickname, password, email, from, third_account,
 * third_uid. Login gets the account and password (SplashActivity keys) and the third-party ones.
 */
public class RegisterTipsCertificateActivity extends BaseActivity implements View.OnClickListener {
	private static final int SHOW_PROGRESS_DIALOG = 1;
	private static final int DISMISS_PROGRESS_DIALOG = 2;
	private static final int SHOW_TOAST_MESSAGE = 3;

	private ImageView mBackView;
	private TextView mTipsView;
	private TextView mResendView;
	private TextView mLoginView;
	private Dialog mProgressDialog;

	private String mEmail;
	private String mPassword;
	private int from;
	private String thirdAccount;
	private String thirdUid;

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					mProgressDialog = Utils.getProgressDialog(
							RegisterTipsCertificateActivity.this, "");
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
				Utils.showToast(RegisterTipsCertificateActivity.this, String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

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
		mTipsView.setText(String.format(getString(R.string.register_tips), mEmail));

		mBackView.setOnClickListener(this);
		mResendView.setOnClickListener(this);
		mLoginView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resend_certificate_email:
			if (Utils.getNetWorkStatus(this)) {
				new ResendThread().start();
			} else {
				Utils.showToast(this, getString(R.string.connection_error));
			}
			break;
		case R.id.btn_back:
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
		intent.putExtra(SplashActivity.UserAccountString, mEmail);
		intent.putExtra(SplashActivity.UserPasswordString, mPassword);
		intent.putExtra(RegisterByMailActivity.INTENT_KEY_FROM, from);
		intent.putExtra(RegisterByMailActivity.INTENT_KEY_THIRD_ACCOUNT, thirdAccount);
		intent.putExtra(RegisterByMailActivity.INTENT_KEY_THIRD_UID, thirdUid);
		startActivity(intent);
		finish();
	}

	/** 重发验证邮件 */
	private class ResendThread extends Thread {
		@Override
		public void run() {
			myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			try {
				RegvalidateemailPost post = new RegvalidateemailPost();
				post.setRevailidateemail(mEmail);
				BaseReturn result = PYHHttpServerUtils.sendregvalidateemail(post);
				if (result != null && "true".equals(result.getStatus())) {
					msg.obj = getString(R.string.resend_certificate_email_success);
				} else {
					msg.obj = ErrorMessageUtils.getErrorMessage(
							RegisterTipsCertificateActivity.this,
							result == null ? "-1" : result.getCode());
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				msg.obj = getString(R.string.error_code_message_server);
			} catch (ConnectionException e) {
				e.printStackTrace();
				msg.obj = getString(R.string.connection_error);
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = ErrorMessageUtils.getErrorMessage(RegisterTipsCertificateActivity.this, "-1");
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendMessage(msg);
		}
	}
}
