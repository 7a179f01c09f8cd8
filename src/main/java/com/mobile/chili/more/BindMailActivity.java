package com.mobile.chili.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BindEmailPost;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

import java.util.regex.Pattern;

/**
 * 绑定/更换邮箱。Extra PersonalInfoActivity.EMAIL_PARAMETER is the current e-mail ("" = none).
 * After the server binds it (getBindEmail), the new e-mail goes back in the same extra with
 * RESULT_OK.
 */
public class BindMailActivity extends BaseActivity implements View.OnClickListener {
	private static final int BIND_SUCCESS = 1;

	private TextView mOldMailView;
	private EditText mNewMailText;
	private String mNewMail;
	private boolean clickable = true;

	private ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BIND_SUCCESS:
				Intent data = new Intent();
				data.putExtra(PersonalInfoActivity.EMAIL_PARAMETER, mNewMail);
				setResult(RESULT_OK, data);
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

	private class BindThread extends ResultThread<BaseReturn> {
		BindThread() {
			super(BindMailActivity.this, myHandler, "");
		}

		@Override
		protected BaseReturn send() throws Exception {
			BindEmailPost post = new BindEmailPost();
			post.setUid(MyApplication.UserId);
			post.setEmail(mNewMail);
			return PYHHttpServerUtils.getBindEmail(post);
		}

		@Override
		protected Message onSuccess(BaseReturn result) {
			return myHandler.obtainMessage(BIND_SUCCESS);
		}

		@Override
		protected void onDone() {
			clickable = true;
		}
	}
}
