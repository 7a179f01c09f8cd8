/*
 * Sends the user's feedback text to the server and closes on success. send checks the text and the
 * network on the UI thread, shows a progress dialog, then runs the upload on a ResultThread. That
 * thread's onSuccess posts SEND_SUCCESS to myHandler, which shows a toast and finishes; every
 * other message is left to ProgressHandler.
 */
package com.mobile.chili.more;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.FeedbackPost;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

/**
 * @ClassName: FeedbackActivity
 * @Description: 回馈我们：把用户填写的意见发送到服务器。
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message code posted by the worker's onSuccess; other codes fall through to ProgressHandler.
	 */
	private static final int SEND_SUCCESS = 1;

	private EditText mEditTextContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		mEditTextContent = (EditText) findViewById(R.id.etContent);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.tvSure).setOnClickListener(this);
	}

	private void send() {
		// The text is trimmed, so input made only of spaces counts as empty and is rejected below.
		final String content = mEditTextContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Utils.showToast(this, getString(R.string.feedback_empty));
			return;
		}
		if (!Utils.getNetWorkStatus(this)) {
			Utils.showToast(this, getString(R.string.toast_message_network_unable));
			return;
		}
		myHandler.showProgressDialog(getString(R.string.progress_message_send_request));
		// The worker captures content as a final local, so later edits to the box do not change
		// what is sent.
		new ResultThread<BaseReturn>(this, myHandler, null) {
			@Override
			protected BaseReturn send() throws Exception {
				FeedbackPost post = new FeedbackPost();
				post.setUid(MyApplication.UserId);
				post.setContent(content);
				return PYHHttpServerUtils.getUploadFeedback(post);
			}

			@Override
			protected Message onSuccess(BaseReturn result) {
				return myHandler.obtainMessage(SEND_SUCCESS);
			}

			@Override
			protected String getErrorText(Exception e) {
				// Every failure gets the same connection-error text, whatever the exception.
				return getString(R.string.connection_error);
			}
		}.start();
	}

	/**
	 * Field initialisers run when the instance is built, so the handler exists before any click
	 * can reach send.
	 */
	private ProgressHandler myHandler = new ProgressHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_SUCCESS:
				Utils.showToast(FeedbackActivity.this, getString(R.string.feedback_success));
				finish();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvSure:
			send();
			break;
		}
	}
}
