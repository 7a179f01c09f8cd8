/*
 * Shows a paged, pull-to-refresh list of comments and a box for posting. Subclasses supply the
 * subject id, both server calls, the hint and toast strings and the hooks; they call initView and
 * then getCommentList. Loading and sending run on plain threads, and results come back through
 * myHandler, as a posted Runnable that changes mCommentList or as REFRESH_VIEW and REPLY_SUCCESS
 * messages, so the list is only changed on the main thread. A pull down reloads from the first
 * page; a pull up appends the page after the last comment held.
 */
package com.mobile.chili.community;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetActivityCommentPost;
import com.mobile.chili.http.model.GetActivityCommentReturn;
import com.mobile.chili.http.model.ReplyActivityCommentPost;
import com.mobile.chili.model.ClubComment;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshBase.OnRefreshListener2;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.user.PersonalHomeActivityNew;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The comments of one subject (a feed dynamic, a run), with a box to comment on the subject or to
 * reply to one comment (tap the comment). The screens say where the comments come from and go to.
 */
public abstract class BaseCommentListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page size as a string, the type the request object takes.
	 */
	private static final String PAGE_COUNT = "10";

	private static final int REFRESH_VIEW = 1;
	private static final int REPLY_SUCCESS = 2;

	private ImageView ivBack;
	private PullToRefreshListView mPullToRefreshListView;
	private TextView tvEmpty;
	protected EditText etComment;
	private TextView tvSend;
	protected Resources resources;
	private CommentAdapter mAdapter;

	/** Comments shown, oldest page first; the last one's id is the cursor of the next page. */
	protected List<ClubComment> mCommentList = new ArrayList<ClubComment>();
	/**
	 * Cursor of the next page: "0" starts over, any other value is the id of the last comment
	 * held.
	 */
	private String commentId = "0";
	/**
	 * Set while a load thread runs and cleared only by REFRESH_VIEW, which every load sends when
	 * it ends, on errors too, so a failed load never blocks the next one.
	 */
	private boolean isThreadStart = false;
	/** The comment being answered; comment id "0" is a comment on the subject itself. */
	protected String replyCommentId = "0";
	/**
	 * Uid of the person answered, sent with replyCommentId; resetting it after a send is left to
	 * resetReply.
	 */
	protected String replyUid = "0";

	/** The id of the dynamic or run the comments belong to. */
	protected abstract String getSubjectId();

	/**
	 * Called on a worker thread; a status of "true" in the result marks success.
	 */
	protected abstract GetActivityCommentReturn getComments(GetActivityCommentPost post) throws Exception;

	protected abstract BaseReturn sendReply(ReplyActivityCommentPost post) throws Exception;

	/** The word before the nickname in the box's hint while answering a comment. */
	protected abstract int getReplyHint();

	/** The toast for an empty comment. */
	protected abstract int getEmptyReplyMessage();

	/** A page came in (on the main thread, after the list took it). */
	protected void onCommentsLoaded(GetActivityCommentReturn commentReturn) {
	}

	/** The server took the comment (on the sending thread). */
	protected void onReplySent() {
	}

	/** After a comment is sent the box is empty again: its hint and whom it answers. */
	protected abstract void resetReply();

	/**
	 * Subclasses override this to hand a result back before closing.
	 */
	protected void back() {
		finish();
	}

	protected void initView() {
		resources = getResources();
		ivBack = (ImageView) findViewById(R.id.textview_back);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_comment);
		tvEmpty = (TextView) findViewById(R.id.textview_comment_empty);
		etComment = (EditText) findViewById(R.id.edittext_comment);
		tvSend = (TextView) findViewById(R.id.textview_send);
		ivBack.setOnClickListener(this);
		tvSend.setOnClickListener(this);

		mAdapter = new CommentAdapter();
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Dropping the cursor makes this load replace the list instead of appending.
				commentId = "0";
				getCommentList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCommentList();
			}
		});
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view counts its header rows before the comments.
				int index = position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
				// Taps on a header or anything past the last comment fall outside the list and are
				// ignored.
				if (index < 0 || index >= mCommentList.size()) {
					return;
				}
				ClubComment comment = mCommentList.get(index);
				replyCommentId = comment.getCommentId();
				replyUid = comment.getUid();
				// The hint becomes the reply word, a space and the nickname of the comment's
				// author.
				etComment.setHint(resources.getString(getReplyHint()) + " " + comment.getNickname());
				etComment.requestFocus();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			back();
			break;
		case R.id.textview_send:
			// Repeated fast taps are dropped so one comment is not sent twice.
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			if (Utils.isVisitor(this)) {
				Utils.showLoginDialogToVisitor(this);
				break;
			}
			String reply = etComment.getText().toString().trim();
			if (TextUtils.isEmpty(reply)) {
				Utils.showToast(this, resources.getString(getEmptyReplyMessage()));
				break;
			}
			// replyCommentId and replyUid are read on the thread when it runs, not here.
			new ReplyThread(reply).start();
			break;
		default:
			break;
		}
	}

	/** Loads the page after commentId; "0" loads the first page and replaces the list. */
	protected void getCommentList() {
		if (isThreadStart) {
			// Ends the pull gesture at once; the running load redraws the list when it finishes.
			mPullToRefreshListView.onRefreshComplete();
			return;
		}
		isThreadStart = true;
		// The cursor is captured, so the request and the "0" check below use the value this load
		// started with even if commentId changes meanwhile.
		final String cursor = commentId;
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					GetActivityCommentPost post = new GetActivityCommentPost();
					post.setActivityId(getSubjectId());
					post.setCommentId(cursor);
					post.setCount(PAGE_COUNT);
					final GetActivityCommentReturn commentReturn = getComments(post);
					if ("true".equals(commentReturn.getStatus())) {
						// Posted before REFRESH_VIEW is sent from this thread, and both go through
						// the same handler, so the list holds the new rows when
						// notifyDataSetChanged runs.
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if ("0".equals(cursor)) {
									mCommentList.clear();
								}
								mCommentList.addAll(commentReturn.getClubCommentList());
								if (mCommentList.size() > 0) {
									// An empty page leaves the last comment, and so the cursor, as
									// they were; with no comments at all the cursor is not
									// touched.
									commentId = mCommentList.get(mCommentList.size() - 1).getCommentId();
								}
								onCommentsLoaded(commentReturn);
							}
						});
					} else {
						myHandler.sendToast(ErrorMessageUtils.getErrorMessage(BaseCommentListActivity.this,
								commentReturn.getCode()));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, from the network or from parsing, ends as a toast;
					// REFRESH_VIEW still follows.
					myHandler.sendToast(myHandler.getNetworkErrorText(e));
				}
				// Sent on every path so the pull indicator stops and isThreadStart is cleared.
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		}.start();
	}

	/** Sends a comment on the subject, or a reply to the chosen comment. */
	private class ReplyThread extends Thread {
		private String mReply;

		public ReplyThread(String reply) {
			mReply = reply;
		}

		@Override
		public void run() {
			super.run();
			// Shown from the worker thread through the handler and dismissed at the end on every
			// path.
			myHandler.showProgress(resources.getString(R.string.send_comment_toserver));
			try {
				ReplyActivityCommentPost post = new ReplyActivityCommentPost();
				post.setUid(MyApplication.UserId);
				post.setActivityId(getSubjectId());
				post.setCommentId(replyCommentId);
				post.setReplyuid(replyUid);
				post.setReply(mReply);
				BaseReturn baseReturn = sendReply(post);
				if ("true".equals(baseReturn.getStatus())) {
					// Runs here on the worker thread, before REPLY_SUCCESS is queued, so an
					// override must not touch views.
					onReplySent();
					myHandler.sendEmptyMessage(REPLY_SUCCESS);
				} else {
					myHandler.sendToast(ErrorMessageUtils.getErrorMessage(BaseCommentListActivity.this,
							baseReturn.getCode()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendToast(myHandler.getNetworkErrorText(e));
			}
			myHandler.dismissProgress();
		}
	}

	protected ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				isThreadStart = false;
				mPullToRefreshListView.onRefreshComplete();
				mAdapter.notifyDataSetChanged();
				// The empty text shows whenever no comments are held, also after a failed first
				// load.
				tvEmpty.setVisibility(mCommentList.size() > 0 ? View.GONE : View.VISIBLE);
				break;
			case REPLY_SUCCESS:
				etComment.setText("");
				// Back to "0" so the next send comments on the subject; resetReply restores the
				// hint and replyUid.
				replyCommentId = "0";
				resetReply();
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hiding the keyboard is best effort; a failure is only logged.
					imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The new comment shows after reloading from the first page.
				commentId = "0";
				getCommentList();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCommentList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BaseCommentListActivity.this).inflate(
						R.layout.community_comment_list_item, null);
			}
			final ClubComment comment = mCommentList.get(position);
			CircleImageView ivAvatar = (CircleImageView) convertView.findViewById(R.id.imageview_avatar);
			TextView tvName = (TextView) convertView.findViewById(R.id.user_name);
			TextView tvReply = (TextView) convertView.findViewById(R.id.mReplyTextView);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);

			// The viewer's own comments carry the "me" string instead of a nickname.
			if (MyApplication.UserId != null && MyApplication.UserId.equals(comment.getUid())) {
				tvName.setText(resources.getString(R.string.me));
			} else {
				tvName.setText(comment.getNickname());
			}
			// A reply to another comment names the person answered.
			if (!TextUtils.isEmpty(comment.getReplyNickname()) && !"null".equals(comment.getReplyNickname())) {
				// The literal "null" check skips a nickname the server sent as the text "null".
				tvReply.setText(resources.getString(R.string.reply) + " " + comment.getReplyNickname() + ": "
						+ comment.getContent());
			} else {
				tvReply.setText(comment.getContent());
			}
			try {
				Calendar calendar = Calendar.getInstance();
				// The time is epoch milliseconds as text; a null or non-numeric value throws and
				// the time is left blank.
				calendar.setTimeInMillis(Long.valueOf(comment.getTime()));
				// Month, day and 24-hour time without the year, in the device's time zone.
				tvTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(calendar.getTime()));
			} catch (Exception e) {
				tvTime.setText("");
			}

			ImageLoadOptions.displayAvatar(comment.getAvatar(), ivAvatar);
			// Set on every bind so a recycled row opens the profile of the comment it now shows.
			ivAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BaseCommentListActivity.this, PersonalHomeActivityNew.class);
					intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, comment.getUid());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
