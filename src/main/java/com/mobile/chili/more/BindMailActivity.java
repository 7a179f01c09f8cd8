/*
 * Shows the current address as verified. The change button validates the typed address before
 * startBind. bind builds a BindEmailPost with MyApplication.UserId and the address, and sends it
 * with PYHHttpServerUtils.getBindEmail.
 */
package com.mobile.chili.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BindEmailPost;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.regex.Pattern;

/**
 * 绑定/更换邮箱。Extra PersonalInfoActivity.EMAIL_PARAMETER is the current e-mail ("" = none).
 * After the server binds it (getBindEmail), the new e-mail goes back in the same extra with
 * RESULT_OK.
 */
public class BindMailActivity extends BaseBindActivity {
	private TextView mOldMailView;
	private EditText mNewMailText;
	private String mNewMail;

	public BindMailActivity() {
		super(PersonalInfoActivity.EMAIL_PARAMETER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mail);

		mOldMailView = (TextView) findViewById(R.id.old_mail);
		mNewMailText = (EditText) findViewById(R.id.new_mail_certificate);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tvChangeMail).setOnClickListener(this);

		showOldValue(mOldMailView, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tvChangeMail:
			// Taps are ignored while a bind is running, so only one request is sent at a time.
			if (!clickable) {
				break;
			}
			mNewMail = mNewMailText.getEditableText().toString().trim();
			// The trimmed input must be non-empty and match MyApplication.emailFormat. Each
			// failure shows its own toast and sends nothing.
			if (mNewMail.equals("")) {
				Utils.showToast(this, getString(R.string.email_empty_error));
			} else if (!Pattern.matches(MyApplication.emailFormat, mNewMail)) {
				Utils.showToast(this, getString(R.string.email_format_error));
			} else {
				startBind(mNewMail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected BaseReturn bind(String value) throws Exception {
		BindEmailPost post = new BindEmailPost();
		post.setUid(MyApplication.UserId);
		post.setEmail(value);
		return PYHHttpServerUtils.getBindEmail(post);
	}
}
