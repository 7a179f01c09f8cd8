package com.mobile.chili.club;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.mobile.chili.http.model.PublishClubActivityPost;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

/**
 * 发布活动/公告: a club manager publishes an activity or announcement (title and text) for the
 * club in the "clubId" extra. ClubActivityAnnouncement reloads its list when it is shown again.
 */
public class PublishClubActivity extends BaseActivity implements View.OnClickListener {

	private static final int SHOW_PROGRESS_DIALOG = 1;
	private static final int DISMISS_PROGRESS_DIALOG = 2;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int PUBLISH_SUCCESS = 4;

	private ImageView ivBack;
	private EditText etTitle;
	private EditText etContent;
	private TextView tvPublish;
	private Dialog mProgressDialog;
	private String clubId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_club);
		clubId = getIntent().getStringExtra("clubId");
		ivBack = (ImageView) findViewById(R.id.ivBack);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		tvPublish = (TextView) findViewById(R.id.tvPublish);
		ivBack.setOnClickListener(this);
		tvPublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvPublish:
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			String title = etTitle.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			// Without a club, a title and a text there is nothing to publish.
			if (TextUtils.isEmpty(clubId) || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
				Utils.showToast(this, getString(R.string.club_publish_error));
				break;
			}
			new PublishThread(title, content).start();
			break;
		default:
			break;
		}
	}

	private void sendToast(String message) {
		Message msg = myHandler.obtainMessage(SHOW_TOAST_MESSAGE);
		msg.obj = message;
		myHandler.sendMessage(msg);
	}

	private class PublishThread extends Thread {
		private String mTitle;
		private String mContent;

		public PublishThread(String title, String content) {
			mTitle = title;
			mContent = content;
		}

		@Override
		public void run() {
			super.run();
			Message msg = myHandler.obtainMessage(SHOW_PROGRESS_DIALOG);
			msg.obj = getString(R.string.progress_message_publish);
			myHandler.sendMessage(msg);
			if (!Utils.getNetWorkStatus(PublishClubActivity.this)) {
				sendToast(getString(R.string.connection_error));
			} else {
				try {
					PublishClubActivityPost post = new PublishClubActivityPost();
					post.setUid(MyApplication.UserId);
					post.setClubId(clubId);
					post.setTitle(mTitle);
					post.setContent(mContent);
					BaseReturn baseReturn = PYHHttpServerUtils.publishClubActivity(post);
					if ("true".equals(baseReturn.getStatus())) {
						myHandler.sendEmptyMessage(PUBLISH_SUCCESS);
					} else {
						sendToast(ErrorMessageUtils.getErrorMessage(PublishClubActivity.this, baseReturn.getCode()));
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					sendToast(getString(R.string.error_code_message_server));
				} catch (ConnectionException e) {
					e.printStackTrace();
					sendToast(getString(R.string.fail_by_network));
				} catch (Exception e) {
					e.printStackTrace();
					sendToast(ErrorMessageUtils.getErrorMessage(PublishClubActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE));
				}
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = Utils.getProgressDialog(PublishClubActivity.this, (String) msg.obj);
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
				Utils.showToast(PublishClubActivity.this, (String) msg.obj);
				break;
			case PUBLISH_SUCCESS:
				Utils.showToast(PublishClubActivity.this, getString(R.string.publish_thread_success));
				finish();
				break;
			default:
				break;
			}
		}
	};
}
