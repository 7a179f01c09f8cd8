/*
 * Plugs the run comment requests into BaseCommentListActivity. getSubjectId gives the run id,
 * getComments and sendReply call the run endpoints, and the other overrides pick texts. A
 * replyCommentId of "0" means the box comments on the run itself. Any other value means a reply to
 * that comment.
 */
package com.mobile.chili.run;

import android.os.Bundle;

import com.mobile.chili.R;
import com.mobile.chili.community.BaseCommentListActivity;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetActivityCommentPost;
import com.mobile.chili.http.model.GetActivityCommentReturn;
import com.mobile.chili.http.model.ReplyActivityCommentPost;
import com.mobile.chili.utils.PYHHttpServerUtils;

/**
 * 约跑留言: the comments of one run ("RunId" from RunDetailActivity), with a box to comment on
 * the run or to reply to one comment (tap the comment).
 */
public class RunCommentActivity extends BaseCommentListActivity {

	private String mRunId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_comment);
		// mRunId must be set before getCommentList, since getSubjectId returns it. setContentView
		// and initView come first so that the views exist when the list is filled.
		mRunId = getIntent().getStringExtra("RunId");
		initView();
		getCommentList();
	}

	@Override
	protected String getSubjectId() {
		return mRunId;
	}

	@Override
	protected GetActivityCommentReturn getComments(GetActivityCommentPost post) throws Exception {
		return PYHHttpServerUtils.getRunComment(post);
	}

	@Override
	protected BaseReturn sendReply(ReplyActivityCommentPost post) throws Exception {
		return PYHHttpServerUtils.replyRunComment(post);
	}

	@Override
	protected int getReplyHint() {
		return R.string.run_add_reply;
	}

	@Override
	protected int getEmptyReplyMessage() {
		// For example, an empty box with replyCommentId "0" shows run_comment_cannt_null, while
		// one with a comment id shows run_reply_cannt_null.
		return "0".equals(replyCommentId) ? R.string.run_comment_cannt_null : R.string.run_reply_cannt_null;
	}

	@Override
	protected void onReplySent() {
		myHandler.sendToast(resources.getString("0".equals(replyCommentId) ? R.string.run_comment_success
				: R.string.run_reply_success));
	}

	@Override
	protected void resetReply() {
		// Clears the hint and sets replyUid back to "0". replyCommentId is not changed here.
		etComment.setHint("");
		replyUid = "0";
	}
}
