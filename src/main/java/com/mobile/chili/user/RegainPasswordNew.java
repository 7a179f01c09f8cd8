/*
 * Asks the server to send password recovery for a typed e-mail address or phone number. onClick
 * validates the input, then starts RegainThread, a ResultThread that posts RegainPasswordPost. On
 * success, the thread hands myHandler a SEND_SUCCESS message whose text depends on whether the
 * input was an e-mail. The handler shows that text and closes the screen. The clickable flag
 * blocks a second request until the thread's onDone runs.
 */
package com.mobile.chili.user;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.RegainPasswordPost;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

import java.util.regex.Pattern;

/**
 * 忘记密码：输入注册的邮箱或手机号，服务器把重设密码的邮件或短信发给该账号。
 * Extra "email" (LoginActivity.KEY_INPUT_EMAIL) prefills the account.
 */
public class RegainPasswordNew extends BaseActivity implements View.OnClickListener {
	private static final int SEND_SUCCESS = 1;

	private ImageView mBackView;
	private EditText mAccountText;
	private TextView mSendButton;
	/**
	 * This flag is false from the moment a request starts until RegainThread.onDone, so taps on
	 * send in that time are ignored.
	 */
	private boolean clickable = true;

	private ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_SUCCESS:
				Utils.showToast(RegainPasswordNew.this, String.valueOf(msg.obj));
				// The screen closes only on success. Other messages go to ProgressHandler's own
				// handling and the screen stays open for another try.
				finish();
				break;
			default:
				super.handleMessage(msg);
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
		// Without the extra, the field keeps whatever the layout gives it.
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
			// Trimming keeps leading or trailing spaces from failing the format checks.
			String account = mAccountText.getEditableText().toString().trim();
			boolean isMail = Pattern.matches(MyApplication.emailFormat, account);
			// A phone number is accepted if either phone pattern matches. isMail is carried into
			// the thread only to choose the success text; the post itself holds just the account.
			boolean isPhone = Pattern.matches(MyApplication.phoneFormat, account)
					|| Pattern.matches(MyApplication.phoneTwFormat, account);
			// The checks run in order: empty, then format, then network. The button is locked only
			// when all three pass.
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

	private class RegainThread extends ResultThread<BaseReturn> {
		private final String account;
		private final boolean isMail;

		RegainThread(String account, boolean isMail) {
			// This is the progress text that ResultThread receives along with myHandler.
			super(RegainPasswordNew.this, myHandler, getString(R.string.progress_message_regain_password));
			this.account = account;
			this.isMail = isMail;
		}

		@Override
		protected BaseReturn send() throws Exception {
			RegainPasswordPost post = new RegainPasswordPost();
			post.setAccount(account);
			return PYHHttpServerUtils.getRegainPassword(post);
		}

		@Override
		protected Message onSuccess(BaseReturn result) {
			return myHandler.obtainMessage(SEND_SUCCESS, getString(isMail ? R.string.regain_password_success
					: R.string.regain_mobile_success));
		}

		@Override
		protected void onDone() {
			// onDone is where the lock set in onClick is released.
			clickable = true;
		}
	}
}
