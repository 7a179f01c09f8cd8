/*
 * Shows a paged list of reply entries for the current user, fetched ten at a time. Each load runs
 * on a GetMyReplyThread. The thread posts the user id with a dynamic-id/comment-id cursor, then
 * replaces or extends mReplyList on the main thread. It then sends messages to myHandler, which
 * update the count label, bind or refresh MyReplyAdapter, end the pull indicator and close the
 * progress dialog. onResume starts a full load, pull-down reloads from the start, pull-up appends
 * the page after the last row, and tapping a row opens CommunityCommentListActivity.
 */
package com.mobile.chili.community;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.GetMyReplyListReturn;
import com.mobile.chili.http.model.GetMyReplyPost;
import com.mobile.chili.model.MyReplyComment;
import com.mobile.chili.model.User;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * we reply to dynamic list
 * 
 */

public class CommunityMyReplyActivity extends BaseActivity {

	/**
	 * REFRESH_LIST, ADD_MORE_LIST and INIATE_LIST are load modes given to GetMyReplyThread; the
	 * other codes are what values handled by myHandler, so INIATE_LIST and SHOW_PROGRESS_DIALOG
	 * sharing 2 never meet in one switch.
	 */
	private static final int REFRESH_LIST = 0;
	private static final int ADD_MORE_LIST = 1;
	private static final int INIATE_LIST = 2;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int GET_REPLY_SUCESS = 4;
	private static final int GET_REPLY_FAIL = 5;
	private static final int SHOW_REPLY_COMMENT_COUNT = 6;
	private static final int ADD_MORE_REPLY_LIST_SUCESS = 7;

	private static final int SHOW_ERROR_TOAST = 8;
	private static final int CONNECTION_ERROR = 9;

	/**
	 * comment或 list id
	 */
	private int mCommentStartId = 0;

	/**
	 * Request code used when opening the comment list for a tapped row.
	 */
	private int GO_TO_COMMENTLIST = 99;

	private PullToRefreshListView mReplyListView;

	/**
	 * the list of comment
	 */
	private ArrayList<MyReplyComment> mReplyList = new ArrayList();
	private MyReplyAdapter mAdapter = null;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * Total count reported by the server, written on the worker thread before
	 * SHOW_REPLY_COMMENT_COUNT is sent.
	 */
	private int mReplyCount = 0;
	private TextView mReplyCountTextView;

	private Resources resources;

	private ImageView mBackImageView;

	private Dialog mProgressDialog;

	private List<String> mListDownloadUrlCache = new ArrayList<String>();

	private View mSeperatorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_myreply);

		resources = getResources();

		asyncImageLoader = new AsyncImageLoader(CommunityMyReplyActivity.this);

		Calendar mCalendar = Calendar.getInstance();

		mSeperatorView = findViewById(R.id.myseperator);
		mSeperatorView.setVisibility(View.GONE);

		mReplyListView = (PullToRefreshListView) findViewById(R.id.comment_list);
		mReplyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// Emptying the list and detaching the adapter makes GET_REPLY_SUCESS build a fresh
				// adapter for the reloaded data.
				mListDownloadUrlCache.clear();
				mReplyList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					mAdapter = null;
					mReplyListView.setAdapter(null);
				}
				// Pull-down restarts from dynamic id 0 and the start comment id, asking for ten
				// rows.
				new GetMyReplyThread(REFRESH_LIST, 0,
						mCommentStartId, 10).start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				/** add more */
				if (mReplyList != null && mReplyList.size() > 0) {
					// The last row's ids serve as the paging cursor; for example, a last row with
					// dynamic id 57 and comment id 203 requests the next ten after 57/203.
					int mCurrentListCount = mReplyList.size();
					int mStartId = mReplyList.get(mCurrentListCount - 1)
							.getDynamicId();
					int mCommentId = mReplyList.get(mCurrentListCount - 1)
							.getCommentId();

					new GetMyReplyThread(ADD_MORE_LIST, mStartId,
							mCommentId, 10).start();
				} else {
					/** No data in the list */
					mReplyListView.onRefreshComplete();
				}
			}
		});

		mReplyCountTextView = (TextView) findViewById(R.id.comments_count);
		mReplyCountTextView.setVisibility(View.INVISIBLE);

		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// get my reply list
		try {
			// The user id is restored from the database when it is empty, because the request
			// below sends MyApplication.UserId.
			if (TextUtils.isEmpty(MyApplication.UserId)) {
				User user = DatabaseUtils.getUser(this);
				MyApplication.UserId = user.getUid();
				MyApplication.Avatar = user.getAvatar();
				MyApplication.NickName = user.getNickname();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// No-arg thread means INIATE_LIST mode, which replaces the list, so each resume reloads
		// the first page.
		new GetMyReplyThread().start();
	}

	final class ViewHolder {
		ImageView mTipsView;
		TextView mNickNameView;
		TextView mCommentView;
		ImageView mPersonIconView;
	}

	private class MyReplyAdapter extends BaseAdapter {

		Context context;

		@Override
		public int getCount() {
			return mReplyList == null ? 0 : mReplyList.size();
		}

		public MyReplyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder mHolder = null;
			if (convertView == null) {
				// A new row is inflated only when no recycled view is given; recycled rows reuse
				// the holder stored in their tag.
				convertView = LayoutInflater.from(
						CommunityMyReplyActivity.this).inflate(
						R.layout.community_myreply_list_item, null);
				mHolder = new ViewHolder();
				mHolder.mPersonIconView = (ImageView) convertView
						.findViewById(R.id.person_iamge);
				mHolder.mNickNameView = (TextView) convertView
						.findViewById(R.id.person_name);
				mHolder.mCommentView = (TextView) convertView
						.findViewById(R.id.person_commment);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			try {
				/** get single comment info */
				MyReplyComment mReplyComment = mReplyList.get(position);
				/*** dynamic id */
				final int mDynamicId = mReplyComment.getDynamicId();
				/** nickname */
				mHolder.mNickNameView.setText(mReplyComment.getNickName());
				/** 0 : 回复我的文章 1 ：回复我的评论 */
				int mContent = mReplyComment.getContent();
				// Content 0 shows the reply-to-your-post text; any other value shows the
				// reply-to-your-comment text.
				if (mContent == 0) {
					mHolder.mCommentView.setText(R.string.reply_your_dynamic);
				} else {
					mHolder.mCommentView.setText(R.string.reply_your_comment);
				}

				/**
				 * 0: me , 1: not me, the out side
				 */
				final String s;
				final int selectPosition = position;
				// The uid passed on is the current user for content 0 and the row's uid otherwise,
				// and it must parse as an int in onClick.
				if (mContent == 0) {
					// if me
					s = MyApplication.UserId;
				} else {
					// if not me, the outside people
					s = mReplyComment.getUid();
				}

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(
								CommunityMyReplyActivity.this,
								CommunityCommentListActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putInt(
								CommunityCommentListActivity.SelectNumberString,
								selectPosition);
						mBundle.putInt(
								CommunityCommentListActivity.DynamicIdString,
								mDynamicId);
						mBundle.putInt(
								CommunityCommentListActivity.FROMSTRING,
								CommunityCommentListActivity.FROM_MYREPLY_LIST_ACTIVITY);
						// Integer.valueOf throws NumberFormatException here if s is null or not
						// numeric.
						mBundle.putInt(
								CommunityCommentListActivity.DynamicUidString,
								Integer.valueOf(s));
						mIntent.putExtras(mBundle);
						startActivityForResult(mIntent, GO_TO_COMMENTLIST);
					}
				});

				String mAvatar = mReplyComment.getAvatar();
				// Empty, null or literal "null" avatars fall back to the built-in unknown image.
				if (mAvatar != null && !"".equals(mAvatar)
						&& !"null".equals(mAvatar)) {

					// Relative paths are made absolute, e.g. "/a.jpg" becomes "download/a.jpg" and
					// then BASE_URL + "api/download/a.jpg"; a path already containing "download"
					// is only prefixed.
					if (!Utils.isAbsoluteUrlPath(mAvatar)) {
						if (!mAvatar.contains("download")) {
							mAvatar = "download" + mAvatar;
						}
						mAvatar = HttpConfig.BASE_URL + "api/" + mAvatar;
					}

					ImageLoader.getInstance().displayImage(mAvatar,
							mHolder.mPersonIconView,
							ImageLoadOptions.getOptionsAvatar(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// A failed load removes any disk-cached file for that URI, so
									// a later display does not reuse it.
									try {
										if (imageUri != null
												&& !imageUri.equals("")) {
											File mFile = ImageLoader
													.getInstance()
													.getDiskCache()
													.get(imageUri);
											if (mFile != null && mFile.exists()) {
												mFile.delete();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {

								}
							});
				} else {
					mHolder.mPersonIconView
							.setImageResource(R.drawable.community_unkown_image);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	class GetMyReplyThread extends Thread {

		/**
		 * Defaults match the no-arg constructor: mode 2 (INIATE_LIST), dynamic id 0, ten rows.
		 */
		private int mCurrentState = 2;
		private int mStartId = 0;
		private int mCount = 10;
		/**
		 * Read from the activity when the thread object is created.
		 */
		private int mCommentId = mCommentStartId;

		public GetMyReplyThread() {

		}

		public GetMyReplyThread(int CurrentState, int StartId, int CommentId,
				int Count) {
			this.mCurrentState = CurrentState;
			this.mStartId = StartId;
			this.mCount = Count;
			this.mCommentId = CommentId;
		}

		@Override
		public void run() {
			super.run();
			// The dialog is requested first so it shows while the blocking server call runs.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.get_data_from_server);
			myHandler.sendMessage(msg);

			try {
				GetMyReplyPost mPost = new GetMyReplyPost();
				mPost.setUid(MyApplication.UserId);
				mPost.setCount(String.valueOf(mCount));
				mPost.setDynamicId(String.valueOf(mStartId));
				mPost.setCommentId(String.valueOf(mCommentId));

				final GetMyReplyListReturn mReturn = PYHHttpServerUtils
						.getMyReplyListReturn(mPost);
				// Only a status of exactly "true" counts as success; any other status goes to the
				// error toast.
				if (mReturn != null && "true".equals(mReturn.getStatus())) {
					// A non-numeric count throws here and ends in the generic error branch with
					// code "-1".
					mReplyCount = Integer.valueOf(mReturn.getCount());
					// The list the adapter reads changes on the main thread, ahead of
					// GET_REPLY_SUCESS.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mCurrentState == INIATE_LIST) {
								mReplyList = mReturn.getmReplyList();
							} else if (mCurrentState == REFRESH_LIST) {
								mReplyList = mReturn.getmReplyList();
							} else if (mCurrentState == ADD_MORE_LIST) {
								ArrayList<MyReplyComment> mReplyList1 = mReturn
										.getmReplyList();
								// Pull-up appends the new page after the existing rows, keeping
								// their order.
								for (int i = 0; i < mReplyList1.size(); i++) {
									mReplyList.add(mReplyList1.get(i));
								}
							}
						}
					});
				} else {
					Message msg1 = new Message();
					String message = ErrorMessageUtils.getErrorMessage(
							CommunityMyReplyActivity.this, mReturn.getCode());
					msg1.obj = message;
					msg1.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg1);
				}

			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure is shown with the message for code "-1".
				String message = ErrorMessageUtils.getErrorMessage(
						CommunityMyReplyActivity.this, "-1");
				Message msg1 = new Message();
				msg1.obj = message;
				msg1.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg1);
			}
			// These three are sent on every outcome, so the count label, adapter binding, pull
			// indicator and dialog are always updated after a load.
			myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);
			myHandler.sendEmptyMessage(GET_REPLY_SUCESS);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {

				case SHOW_REPLY_COMMENT_COUNT:
					mReplyCountTextView.setVisibility(View.VISIBLE);
					// Label text is the count followed by the unit and message strings, e.g. 5
					// plus both strings.
					mReplyCountTextView.setText(mReplyCount
							+ resources
									.getString(R.string.community_comment_unit)
							+ resources.getString(R.string.message));
					// The separator shows only when there is at least one reply.
					if(mReplyCount == 0){
						mSeperatorView.setVisibility(View.GONE);
					}else{
						mSeperatorView.setVisibility(View.VISIBLE);
					}
					break;

				case SHOW_PROGRESS_DIALOG:
					try {
						// Any dialog still held is dismissed and dropped first, so at most one
						// progress dialog is open.
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;

						}
						mProgressDialog = Utils.getProgressDialog(
								CommunityMyReplyActivity.this, (String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case DISMISS_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case GET_REPLY_SUCESS:
					// The first load, or one after pull-down cleared mAdapter, attaches a new
					// adapter; later loads only notify it.
					if (mAdapter == null) {
						mAdapter = new MyReplyAdapter(
								CommunityMyReplyActivity.this);
						mReplyListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					// Ends the pull-to-refresh indicator for both pull directions and for plain
					// loads.
					mReplyListView.onRefreshComplete();
					break;

				case SHOW_ERROR_TOAST:
					// The toast uses the parent activity as its context.
					Utils.showToast(getParent(), (String) msg.obj);
					break;
				case CONNECTION_ERROR:
					Utils.showToast(CommunityMyReplyActivity.this, resources
							.getString(R.string.connection_error));
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_OK and finishes, like the on-screen back image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
