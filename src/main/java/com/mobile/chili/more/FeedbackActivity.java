package com.mobile.chili.more;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.FeedbackPost;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

/**
 * @ClassName: FeedbackActivity
 * @Description: 回馈我们：把用户填写的意见发送到服务器。
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private static final int SEND_SUCCESS = 1;
	private static final int SEND_FAIL = 2;

	private EditText mEditTextContent;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		mEditTextContent = (EditText) findViewById(R.id.etContent);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.tvSure).setOnClickListener(this);
	}

	private void send() {
		final String content = mEditTextContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Utils.showToast(this, getString(R.string.feedback_empty));
			return;
		}
		if (!Utils.getNetWorkStatus(this)) {
			Utils.showToast(this, getString(R.string.toast_message_network_unable));
			return;
		}
		mProgressDialog = Utils.getProgressDialog(this, getString(R.string.progress_message_send_request));
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					FeedbackPost post = new FeedbackPost();
					post.setUid(MyApplication.UserId);
					post.setContent(content);
					BaseReturn result = PYHHttpServerUtils.getUploadFeedback(post);
					if (result != null && "true".equals(result.getStatus())) {
						msg.what = SEND_SUCCESS;
					} else {
						msg.what = SEND_FAIL;
						msg.obj = ErrorMessageUtils.getErrorMessage(FeedbackActivity.this,
								result == null ? "-1" : result.getCode());
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = SEND_FAIL;
					msg.obj = getString(R.string.connection_error);
				}
				myHandler.sendMessage(msg);
			}
		}.start();
	}

	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			switch (msg.what) {
			case SEND_SUCCESS:
				Utils.showToast(FeedbackActivity.this, getString(R.string.feedback_success));
				finish();
				break;
			case SEND_FAIL:
				Utils.showToast(FeedbackActivity.this, String.valueOf(msg.obj));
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
