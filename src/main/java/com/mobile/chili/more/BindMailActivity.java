package com.mobile.chili.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BindEmailPost;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.regex.Pattern;

/**
 * 绑定/更换邮箱。Extra PersonalInfoActivity.EMAIL_PARAMETER is the current e-mail ("" = none).
 * After the server binds it (getBindEmail), the new e-mail goes back in the same extra with
 * RESULT_OK.
 */
public class BindMailActivity extends BaseActivity implements View.OnClickListener {
	private static final int SHOW_PROGRESS_DIALOG = 1;
	private static final int DISMISS_PROGRESS_DIALOG = 2;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int BIND_SUCCESS = 4;

	private TextView mOldMailView;
	private EditText mNewMailText;
	private Dialog mProgressDialog;
	private String mNewMail;
	private boolean clickable = true;

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					mProgressDialog = Utils.getProgressDialog(BindMailActivity.this, "");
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
				Utils.showToast(BindMailActivity.this, String.valueOf(msg.obj));
				break;
			case BIND_SUCCESS:
				Intent data = new Intent();
				data.putExtra(PersonalInfoActivity.EMAIL_PARAMETER, mNewMail);
				setResult(RESULT_OK, data);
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
		setContentView(R.layout.bind_mail);

		mOldMailView = (TextView) findViewById(R.id.old_mail);
		mNewMailText = (EditText) findViewById(R.id.new_mail_certificate);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tvChangeMail).setOnClickListener(this);

		String oldMail = getIntent().getStringExtra(PersonalInfoActivity.EMAIL_PARAMETER);
		if (oldMail == null || oldMail.equals("")) {
			mOldMailView.setText(getString(R.string.psninfo_unbinded));
		} else {
			mOldMailView.setText(oldMail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tvChangeMail:
			if (!clickable) {
				break;
			}
			mNewMail = mNewMailText.getEditableText().toString().trim();
			if (mNewMail.equals("")) {
				Utils.showToast(this, getString(R.string.email_empty_error));
			} else if (!Pattern.matches(MyApplication.emailFormat, mNewMail)) {
				Utils.showToast(this, getString(R.string.email_format_error));
			} else if (!Utils.getNetWorkStatus(this)) {
				Utils.showToast(this, getString(R.string.connection_error));
			} else {
				clickable = false;
				new BindThread().start();
			}
			break;
		default:
			break;
		}
	}

	private class BindThread extends Thread {
		@Override
		public void run() {
			myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			try {
				BindEmailPost post = new BindEmailPost();
				post.setUid(MyApplication.UserId);
				post.setEmail(mNewMail);
				BaseReturn result = PYHHttpServerUtils.getBindEmail(post);
				if (result != null && "true".equals(result.getStatus())) {
					msg.what = BIND_SUCCESS;
				} else {
					msg.obj = ErrorMessageUtils.getErrorMessage(BindMailActivity.this,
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
				msg.obj = ErrorMessageUtils.getErrorMessage(BindMailActivity.this, "-1");
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendMessage(msg);
			clickable = true;
		}
	}
}
