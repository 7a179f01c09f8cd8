/*
 * Collects a title and text, checks them against the forum limits in checkInput, and only then
 * starts a PublishThread off the main thread. The thread reads and updates the static login state
 * held in HotActivity (bbsLoginReturn, isLoginSuccess, forumHash), so a login made here is shared
 * with the other forum screens. Every reply's formhash replaces the stored one. Results come back
 * as toasts through myHandler or as onPublished. The back image calls giveUp from
 * BasePublishActivity, alongside the overrides hasDraft and getGiveUpMessage.
 */
package com.mobile.chili.run;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.R;
import com.mobile.chili.community.BasePublishActivity;
import com.mobile.chili.community.HotActivity;
import com.mobile.chili.http.model.BBSPostThreadPost;
import com.mobile.chili.http.model.BBSPublishThreadReturn;
import com.mobile.chili.http.model.BBSReturnMessage;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

/**
 * 发帖到论坛: posts a run to the forum as a new thread. The title comes in INTENT_KEY_TITLE (the
 * run's title from RunDetailActivity) and can be edited; the user writes the text. Posting logs
 * in to the forum first when needed (HotActivity.loginBBS) and then sends the thread the same way
 * BBSPublishThreadActivity does.
 */
public class PostRunToBBSActivity extends BasePublishActivity implements View.OnClickListener {

	/**
	 * Extra holding the initial title. An empty or missing value leaves the title box blank.
	 */
	public static final String INTENT_KEY_TITLE = "bbs_title";

	/** Forum limits: the title is at most 80 bytes in GB2312, both texts at least 10 characters. */
	private static final int TITLE_MAX_BYTES = 80;
	/**
	 * Both minimum lengths count chars, not bytes, so ten Chinese characters pass.
	 * CONTENT_MAX_LENGTH is also a char count.
	 */
	private static final int TEXT_MIN_LENGTH = 10;
	private static final int CONTENT_MAX_LENGTH = 10000;

	private ImageView mTextViewBack;
	private TextView mTextViewPost;
	private EditText mEditTextTitle;
	private EditText mEditTextContent;
	private Resources resources;
	private String title;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_run_to_bbs_activity);
		resources = getResources();
		// HotActivity.loginBBS reads the stored user through this context.
		HotActivity.context = getApplicationContext();
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mTextViewPost = (TextView) findViewById(R.id.textview_post);
		mEditTextTitle = (EditText) findViewById(R.id.edittext_title);
		mEditTextContent = (EditText) findViewById(R.id.edittext_comment);
		mEditTextContent.setHint(resources.getString(R.string.share_to_bbs_content_hint));
		String runTitle = getIntent().getStringExtra(INTENT_KEY_TITLE);
		if (!TextUtils.isEmpty(runTitle)) {
			mEditTextTitle.setText(runTitle);
			// Puts the cursor after the prefilled title so that typing appends to it.
			mEditTextTitle.setSelection(runTitle.length());
		}
		mTextViewBack.setOnClickListener(this);
		mTextViewPost.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			giveUp();
			break;
		case R.id.textview_post:
			// Both texts are trimmed into fields before the check. PublishThread later reads these
			// same fields, so it sends exactly the values that passed checkInput.
			title = mEditTextTitle.getText().toString().trim();
			content = mEditTextContent.getText().toString().trim();
			String error = checkInput();
			if (error != null) {
				Utils.showToast(this, error);
			} else {
				// Network work runs off the main thread. The thread reports back through myHandler
				// or onPublished.
				new PublishThread().start();
			}
			break;
		default:
			break;
		}
	}

	/** Text typed is a draft. */
	@Override
	protected boolean hasDraft() {
		// Only the text counts: a title alone is not treated as a draft, even one the user typed.
		return !TextUtils.isEmpty(mEditTextContent.getText().toString().trim());
	}

	@Override
	protected int getGiveUpMessage() {
		return R.string.share_to_bbs_back_give_up;
	}

	/** Returns the message for the first rule broken, or null when title and text can be sent. */
	private String checkInput() {
		if (TextUtils.isEmpty(title)) {
			return resources.getString(R.string.share_to_bbs_title_not_null);
		}
		// For example, an eight-character title is rejected here, before the byte check runs.
		if (title.length() < TEXT_MIN_LENGTH) {
			return resources.getString(R.string.share_to_bbs_title_too_short);
		}
		try {
			// GB2312 uses two bytes for a Chinese character and one for ASCII, so 80 bytes allow
			// about 40 Chinese or 80 Latin characters. For example, 41 Chinese characters give 82
			// bytes and are rejected.
			if (title.getBytes("GB2312").length > TITLE_MAX_BYTES) {
				return resources.getString(R.string.share_to_bbs_title_too_long);
			}
		} catch (Exception e) {
			// If encoding fails, the byte check is skipped and the title goes on to the content
			// checks.
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(content)) {
			return resources.getString(R.string.share_to_bbs_content_not_null);
		}
		if (content.length() < TEXT_MIN_LENGTH) {
			return resources.getString(R.string.share_to_bbs_content_too_short);
		}
		// The rules are checked in a fixed order: title empty, too short, too long, then text
		// empty, too short, too long. Only the first broken rule is reported.
		if (content.length() > CONTENT_MAX_LENGTH) {
			return resources.getString(R.string.share_to_bbs_content_too_long);
		}
		return null;
	}

	private class PublishThread extends BasePublishThread {
		@Override
		protected void publish() throws Exception {
			// 如果没有登录，先登录
			if (HotActivity.bbsLoginReturn == null || !HotActivity.isLoginSuccess) {
				// loginBBS runs on this worker thread and blocks it. A null result leaves
				// isLoginSuccess unchanged, and posting still goes ahead with the stored
				// forumHash.
				HotActivity.bbsLoginReturn = HotActivity.loginBBS();
				if (HotActivity.bbsLoginReturn != null) {
					if (!TextUtils.isEmpty(HotActivity.bbsLoginReturn.getFormhash())) {
						HotActivity.forumHash = HotActivity.bbsLoginReturn.getFormhash();
					}
					BBSReturnMessage loginMessage = HotActivity.bbsLoginReturn.getBbsReturnMessage();
					if (loginMessage != null && loginMessage.getMessageVal() != null) {
						// Any message value that contains the substring "succe" counts as a
						// successful login.
						HotActivity.isLoginSuccess = loginMessage.getMessageVal().contains("succe");
					}
				}
			}

			BBSPostThreadPost bbsPostThread = new BBSPostThreadPost();
			bbsPostThread.setSubject(title);
			bbsPostThread.setMessage(content);
			// forumHash is the login's formhash when the login gave one, and otherwise the hash
			// kept from earlier requests.
			bbsPostThread.setFormhash(HotActivity.forumHash);
			BBSPublishThreadReturn publishReturn = PYHHttpServerUtils.getBBSPostThread(bbsPostThread,
					"bbsPostThreadSecReturn.getSechash()");
			// A null reply, or a reply without a message, leaves messageVal null. That case lands
			// in the generic failure toast.
			BBSReturnMessage returnMessage = publishReturn == null ? null : publishReturn.getBbsReturnMessage();
			// The reply's formhash is kept for the next forum request even when posting failed.
			if (publishReturn != null && !TextUtils.isEmpty(publishReturn.getFormhash())) {
				HotActivity.forumHash = publishReturn.getFormhash();
			}
			String messageVal = returnMessage == null ? null : returnMessage.getMessageVal();
			LogUtils.logDebug("*****post run to bbs=" + messageVal);
			if (messageVal != null && messageVal.contains("succe")) {
				onPublished();
			} else if ("post_flood_ctrl".equals(messageVal)) {
				// post_flood_ctrl is the only refusal given its own toast. Every other value
				// without "succe" gets publish_thread_fail.
				myHandler.sendToast(resources.getString(R.string.publish_too_frequent_error_message));
			} else {
				myHandler.sendToast(resources.getString(R.string.publish_thread_fail));
			}
		}

		@Override
		protected String getErrorText(Exception e) {
			// Every exception thrown by publish, whatever its type, maps to the text for error
			// code "-1".
			return ErrorMessageUtils.getErrorMessage(PostRunToBBSActivity.this, "-1");
		}
	}
}
