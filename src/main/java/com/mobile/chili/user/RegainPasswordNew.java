package com.mobile.chili.user;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.RegainPasswordPost;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.regex.Pattern;

/**
 * 忘记密码：输入注册的邮箱或手机号，服务器把重设密码的邮件或短信发给该账号。
 * Extra "email" (LoginActivity.KEY_INPUT_EMAIL) prefills the account.
 */
public class RegainPasswordNew extends BaseActivity implements View.OnClickListener {
	private static final int SHOW_PROGRESS_DIALOG = 1;
	private static final int DISMISS_PROGRESS_DIALOG = 2;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int SEND_SUCCESS = 4;

	private ImageView mBackView;
	private EditText mAccountText;
	private TextView mSendButton;
	private Dialog mProgressDialog;
	private boolean clickable = true;

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = Utils.getProgressDialog(RegainPasswordNew.this,
							getString(R.string.progress_message_regain_password));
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
				Utils.showToast(RegainPasswordNew.this, String.valueOf(msg.obj));
				break;
			case SEND_SUCCESS:
				Utils.showToast(RegainPasswordNew.this, String.valueOf(msg.obj));
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regain_password);

		mBackView = (ImageView) findViewById(R.id.btn_back);
		mAccountText = (EditText) findViewById(R.id.account_values);
		mSendButton = (TextView) findViewById(R.id.btn_send);
		mBackView.setOnClickListener(this);
		mSendButton.setOnClickListener(this);

		String email = getIntent().getStringExtra(LoginActivity.KEY_INPUT_EMAIL);
		if (email != null) {
			mAccountText.setText(email);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			if (!clickable) {
				break;
			}
			String account = mAccountText.getEditableText().toString().trim();
			boolean isMail = Pattern.matches(MyApplication.emailFormat, account);
			boolean isPhone = Pattern.matches(MyApplication.phoneFormat, account)
					|| Pattern.matches(MyApplication.phoneTwFormat, account);
			if (account.equals("")) {
				Utils.showToast(this, getString(R.string.email_empty_error));
			} else if (!isMail && !isPhone) {
				Utils.showToast(this, getString(R.string.regain_email_format_error));
			} else if (!Utils.getNetWorkStatus(this)) {
				Utils.showToast(this, getString(R.string.connection_error));
			} else {
				clickable = false;
				new RegainThread(account, isMail).start();
			}
			break;
		default:
			break;
		}
	}

	private class RegainThread extends Thread {
		private final String account;
		private final boolean isMail;

		RegainThread(String account, boolean isMail) {
			this.account = account;
			this.isMail = isMail;
		}

		@Override
		public void run() {
			myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			try {
				RegainPasswordPost post = new RegainPasswordPost();
				post.setAccount(account);
				BaseReturn result = PYHHttpServerUtils.getRegainPassword(post);
				if (result != null && "true".equals(result.getStatus())) {
					msg.what = SEND_SUCCESS;
					msg.obj = getString(isMail ? R.string.regain_password_success
							: R.string.regain_mobile_success);
				} else {
					msg.obj = ErrorMessageUtils.getErrorMessage(RegainPasswordNew.this,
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
				msg.obj = ErrorMessageUtils.getErrorMessage(RegainPasswordNew.this, "-1");
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendMessage(msg);
			clickable = true;
		}
	}
}
