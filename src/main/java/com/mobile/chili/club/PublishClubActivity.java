/*
 * The publish form checks its input on the main thread and sends it through a PublishThread, a
 * ResultThread that posts back to myHandler. The screen finishes only on PUBLISH_SUCCESS; every
 * other message goes to ProgressHandler, and the form stays open with the typed text.
 */
package com.mobile.chili.club;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.PublishClubActivityPost;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

/**
 * 发布活动/公告: a club manager publishes an activity or announcement (title and text) for the
 * club in the "clubId" extra. ClubActivityAnnouncement reloads its list when it is shown again.
 */
public class PublishClubActivity extends BaseActivity implements View.OnClickListener {

	private static final int PUBLISH_SUCCESS = 1;

	private ImageView ivBack;
	private EditText etTitle;
	private EditText etContent;
	private TextView tvPublish;
	private String clubId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_club);
		// A missing extra leaves clubId null, which the check in onClick turns into the error
		// toast before anything is sent.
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
			// When ClickUtils.isFastDoubleClick reports true the tap is dropped, so a double tap
			// cannot publish twice.
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			// Trimming makes whitespace-only input count as empty: "   " becomes "" and fails the
			// check below.
			String title = etTitle.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			// Without a club, a title and a text there is nothing to publish.
			if (TextUtils.isEmpty(clubId) || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
				Utils.showToast(this, getString(R.string.club_publish_error));
				break;
			}
			// Title and text are copied into the thread when the button is tapped, so edits made
			// while sending do not change what is posted.
			new PublishThread(title, content).start();
			break;
		default:
			break;
		}
	}

	private class PublishThread extends ResultThread<BaseReturn> {
		private String mTitle;
		private String mContent;

		public PublishThread(String title, String content) {
			super(PublishClubActivity.this, myHandler, getString(R.string.progress_message_publish));
			mTitle = title;
			mContent = content;
		}

		@Override
		protected BaseReturn send() throws Exception {
			PublishClubActivityPost post = new PublishClubActivityPost();
			post.setUid(MyApplication.UserId);
			post.setClubId(clubId);
			post.setTitle(mTitle);
			post.setContent(mContent);
			return PYHHttpServerUtils.publishClubActivity(post);
		}

		@Override
		protected Message onSuccess(BaseReturn result) {
			// The reply's fields are not read here; reaching onSuccess is what counts as a
			// successful publish.
			return myHandler.obtainMessage(PUBLISH_SUCCESS);
		}
	}

	private ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PUBLISH_SUCCESS:
				Utils.showToast(PublishClubActivity.this, getString(R.string.publish_thread_success));
				// Finishing returns to the announcement list, which reloads when it is shown
				// again.
				finish();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
