package com.mobile.chili.community;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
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
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 动态评论列表: the comments of one feed dynamic, with a box to comment on the dynamic or to reply
 * to one comment (tap the comment). Started with a Bundle of ints (dynamic id, its author's uid,
 * its comment count, whether it is official, where it was opened from, the row position in the
 * caller's list) and the dynamic's picture list. Finishing returns the comment count
 * ("comment_count") and the row position ("current_select_number") so the feed can update the row.
 */
public class CommunityCommentListActivity extends BaseActivity implements View.OnClickListener {

	public static final String SelectNumberString = "current_select_number";
	public static final String DynamicIdString = "dynamic_id";
	public static final String DynamicUidString = "dynamic_uid";
	public static final String DynamicReplyCountString = "dynamic_reply_count";
	public static final String DynamicIsOfficial = "dynamic_is_official";
	public static final String DynamicThreePictureURL = "dynamic_three_picture_url";
	public static final String FROMSTRING = "from";
	/** Opened from a feed (friend or club dynamics). */
	public static final int FROM_FRIENDDYNAMIC_ACTIVITY = 1;
	/** Opened from the "replies to me" list. */
	public static final int FROM_MYREPLY_LIST_ACTIVITY = 2;

	/** Result extras, read by the feeds in handleActivityForResult. */
	public static final String RESULT_COMMENT_COUNT = "comment_count";
	public static final String RESULT_SELECT_NUMBER = "current_select_number";

	private static final String PAGE_COUNT = "10";

	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REPLY_SUCCESS = 5;

	private ImageView ivBack;
	private PullToRefreshListView mPullToRefreshListView;
	private LinearLayout llPictures;
	private TextView tvEmpty;
	private EditText etComment;
	private TextView tvSend;
	private Dialog mProgressDialog;
	private Resources resources;
	private CommentAdapter mAdapter;

	private int mSelectNumber;
	private int mDynamicId;
	private int mDynamicUid;
	private int mCommentCount;
	private String mPictureUrls;

	/** Comments shown, oldest page first; the last one's id is the cursor of the next page. */
	private List<ClubComment> mCommentList = new ArrayList<ClubComment>();
	private String commentId = "0";
	private boolean isThreadStart = false;
	/**
	 * The comment being answered. Comment id "0" with the dynamic author's uid is a comment on
	 * the dynamic itself.
	 */
	private String replyCommentId = "0";
	private String replyUid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_comments_activity);
		resources = getResources();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mSelectNumber = bundle.getInt(SelectNumberString, 0);
			mDynamicId = bundle.getInt(DynamicIdString, 0);
			mDynamicUid = bundle.getInt(DynamicUidString, 0);
			mCommentCount = bundle.getInt(DynamicReplyCountString, 0);
			mPictureUrls = bundle.getString(DynamicThreePictureURL);
		}
		replyUid = mDynamicUid + "";
		initView();
		getCommentList();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.textview_back);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_comment);
		llPictures = (LinearLayout) findViewById(R.id.linearlayout_pic);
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
				if (index < 0 || index >= mCommentList.size()) {
					return;
				}
				ClubComment comment = mCommentList.get(index);
				replyCommentId = comment.getCommentId();
				replyUid = comment.getUid();
				etComment.setHint(resources.getString(R.string.reply) + " " + comment.getNickname());
				etComment.requestFocus();
			}
		});
		showPictures();
	}

	/** The dynamic's pictures; a tap opens them full screen. */
	private void showPictures() {
		llPictures.removeAllViews();
		if (TextUtils.isEmpty(mPictureUrls)) {
			llPictures.setVisibility(View.GONE);
			return;
		}
		final String[] urls = mPictureUrls.split(",");
		for (int i = 0; i < urls.length; i++) {
			if (!Utils.isAbsoluteUrlPath(urls[i])) {
				urls[i] = HttpConfig.BASE_URL + urls[i];
			}
		}
		int size = getResources().getDisplayMetrics().widthPixels / 4;
		for (int i = 0; i < urls.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = 8;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommunityCommentListActivity.this, DynamicDetailGalleryActivity.class);
					intent.putExtra("info", urls);
					intent.putExtra("num", index + "");
					startActivity(intent);
				}
			});
			llPictures.addView(imageView);
			ImageLoader.getInstance().displayImage(urls[i], imageView, ImageLoadOptions.getOptions(R.drawable.translate));
		}
		llPictures.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			back();
			break;
		case R.id.textview_send:
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			if (Utils.isVisitor(this)) {
				Utils.showLoginDialogToVisitor(this);
				break;
			}
			String reply = etComment.getText().toString().trim();
			if (TextUtils.isEmpty(reply)) {
				Utils.showToast(this, resources.getString(R.string.reply_cannt_null));
				break;
			}
			new ReplyThread(reply).start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/** Hands the comment count and the row position back to the list that opened this. */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra(RESULT_COMMENT_COUNT, mCommentCount);
		intent.putExtra(RESULT_SELECT_NUMBER, mSelectNumber);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void sendToast(String message) {
		Message msg = myHandler.obtainMessage(SHOW_TOAST_MESSAGE);
		msg.obj = message;
		myHandler.sendMessage(msg);
	}

	/** Loads the page after commentId; "0" loads the first page and replaces the list. */
	private void getCommentList() {
		if (isThreadStart) {
			mPullToRefreshListView.onRefreshComplete();
			return;
		}
		isThreadStart = true;
		final String cursor = commentId;
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					GetActivityCommentPost post = new GetActivityCommentPost();
					post.setActivityId(mDynamicId + "");
					post.setCommentId(cursor);
					post.setCount(PAGE_COUNT);
					final GetActivityCommentReturn commentReturn = PYHHttpServerUtils.getDynamicComment(post);
					if ("true".equals(commentReturn.getStatus())) {
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if ("0".equals(cursor)) {
									mCommentList.clear();
								}
								mCommentList.addAll(commentReturn.getClubCommentList());
								if (mCommentList.size() > 0) {
									commentId = mCommentList.get(mCommentList.size() - 1).getCommentId();
								}
								// The server's total replaces the count the caller passed in.
								try {
									mCommentCount = Integer.parseInt(String.valueOf(commentReturn.getCount()));
								} catch (Exception e) {
									if (mCommentList.size() > mCommentCount) {
										mCommentCount = mCommentList.size();
									}
								}
							}
						});
					} else {
						sendToast(ErrorMessageUtils.getErrorMessage(CommunityCommentListActivity.this,
								commentReturn.getCode()));
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					sendToast(resources.getString(R.string.fail_by_network));
				} catch (Exception e) {
					e.printStackTrace();
					sendToast(ErrorMessageUtils.getErrorMessage(CommunityCommentListActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE));
				}
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		}.start();
	}

	/** Sends a comment on the dynamic, or a reply to the chosen comment. */
	private class ReplyThread extends Thread {
		private String mReply;

		public ReplyThread(String reply) {
			mReply = reply;
		}

		@Override
		public void run() {
			super.run();
			Message msg = myHandler.obtainMessage(SHOW_PROGRESS_DIALOG);
			msg.obj = resources.getString(R.string.send_comment_toserver);
			myHandler.sendMessage(msg);
			try {
				ReplyActivityCommentPost post = new ReplyActivityCommentPost();
				post.setUid(MyApplication.UserId);
				post.setActivityId(mDynamicId + "");
				post.setCommentId(replyCommentId);
				post.setReplyuid(replyUid);
				post.setReply(mReply);
				BaseReturn baseReturn = PYHHttpServerUtils.replyDynamicComment(post);
				if ("true".equals(baseReturn.getStatus())) {
					myHandler.sendEmptyMessage(REPLY_SUCCESS);
				} else {
					sendToast(ErrorMessageUtils.getErrorMessage(CommunityCommentListActivity.this, baseReturn.getCode()));
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				sendToast(resources.getString(R.string.fail_by_network));
			} catch (Exception e) {
				e.printStackTrace();
				sendToast(ErrorMessageUtils.getErrorMessage(CommunityCommentListActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE));
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				isThreadStart = false;
				mPullToRefreshListView.onRefreshComplete();
				mAdapter.notifyDataSetChanged();
				tvEmpty.setVisibility(mCommentList.size() > 0 ? View.GONE : View.VISIBLE);
				break;
			case REPLY_SUCCESS:
				mCommentCount++;
				etComment.setText("");
				etComment.setHint(resources.getString(R.string.comment_input_hit_text));
				replyCommentId = "0";
				replyUid = mDynamicUid + "";
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The new comment shows after reloading from the first page.
				commentId = "0";
				getCommentList();
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = Utils.getProgressDialog(CommunityCommentListActivity.this, (String) msg.obj);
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
				Utils.showToast(CommunityCommentListActivity.this, (String) msg.obj);
				break;
			default:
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
				convertView = LayoutInflater.from(CommunityCommentListActivity.this).inflate(
						R.layout.community_comment_list_item, null);
			}
			final ClubComment comment = mCommentList.get(position);
			CircleImageView ivAvatar = (CircleImageView) convertView.findViewById(R.id.imageview_avatar);
			TextView tvName = (TextView) convertView.findViewById(R.id.user_name);
			TextView tvReply = (TextView) convertView.findViewById(R.id.mReplyTextView);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);

			if (MyApplication.UserId != null && MyApplication.UserId.equals(comment.getUid())) {
				tvName.setText(resources.getString(R.string.me));
			} else {
				tvName.setText(comment.getNickname());
			}
			// A reply to another comment names the person answered.
			if (!TextUtils.isEmpty(comment.getReplyNickname()) && !"null".equals(comment.getReplyNickname())) {
				tvReply.setText(resources.getString(R.string.reply) + " " + comment.getReplyNickname() + ": "
						+ comment.getContent());
			} else {
				tvReply.setText(comment.getContent());
			}
			try {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(Long.valueOf(comment.getTime()));
				tvTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(calendar.getTime()));
			} catch (Exception e) {
				tvTime.setText("");
			}

			String avatar = comment.getAvatar();
			if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
				if (!Utils.isAbsoluteUrlPath(avatar)) {
					avatar = HttpConfig.BASE_URL + "api/download" + avatar;
				}
				ImageLoader.getInstance().displayImage(avatar, ivAvatar, ImageLoadOptions.getOptionsAvatar());
			} else {
				ivAvatar.setImageResource(R.drawable.community_unkown_image);
			}
			ivAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CommunityCommentListActivity.this, PersonalHomeActivityNew.class);
					intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, comment.getUid());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
