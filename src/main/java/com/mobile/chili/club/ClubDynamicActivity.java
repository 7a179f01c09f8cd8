/*
 * Shows a club's feed of member posts in a pull-to-refresh list when the user has joined, and a
 * not-joined panel with the club avatar and a join button otherwise. Worker threads make the
 * server calls and talk back only through myHandler, which runs on the main thread and owns every
 * change to dialogs, toasts, the list data and the adapter. Pages are fetched with pageIndex and a
 * dynamicId cursor, and REFRESH_VIEW either replaces the list (page 1) or appends to it. Row
 * actions (praise, collect, delete, open comments or profiles) start further threads or activities
 * keyed by the row's list position. The activity expects to run embedded in a parent activity,
 * because it finds its progress bar in getParent()'s window and shows its dialogs, toasts and
 * result-returning activities through that parent.
 */
package com.mobile.chili.club;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.community.CommunityCommentListActivity;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.CollectFriendDynamicPost;
import com.mobile.chili.http.model.CollectFriendDynamicReturn;
import com.mobile.chili.http.model.DeleteFriendDynamicPost;
import com.mobile.chili.http.model.GetClubDynamicPost;
import com.mobile.chili.http.model.GetFriendDynamicReturn;
import com.mobile.chili.http.model.PraiseFriendDynamicPost;
import com.mobile.chili.model.FriendDynamic;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshBase.OnRefreshListener2;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.run.RunDetailActivity;
import com.mobile.chili.user.PersonalHomeActivityNew;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ClubDynamicActivity extends BaseActivity implements OnClickListener {
	/**
	 * Starting value for the page field; the join broadcast resets page to it. Feed paging itself
	 * is driven by pageIndex.
	 */
	public static final int FRIST_PAGE = 1;

	/**
	 * request code used when returning from the reply page
	 */
	public static final int GO_TO_MYREPLY_REQUEST = 0x59;

	/**
	 * communitycommontlistactivity return back to main community comment
	 */
	public static final int GO_TO_COMMENT_LIST = GO_TO_MYREPLY_REQUEST + 1;

	/**
	 * Request codes run in sequence: GO_TO_MYREPLY_REQUEST is 0x59 (89), GO_TO_COMMENT_LIST is 90
	 * and GO_TO_PUBLISH is 91. handleActivityForResult tells them apart by these values.
	 */
	public static final int GO_TO_PUBLISH = GO_TO_COMMENT_LIST + 1;
	/**
	 * current activity handler signal
	 */
	private static final int REFRESH_LIST = 0;
	private static final int ADD_MORE_LIST = 1;
	private static final int INIATE_LIST = 2;

	/**
	 * 更新页面数据
	 */
	private static final int REFRESH_VIEW = 9;

	/**
	 * msg.obj must carry the already-resolved message text; the handler shows it as a toast on the
	 * parent activity.
	 */
	private static final int SHOW_ERROR_TOAST = 5;

	/**
	 * current comment count which updated
	 */
	public static String mCommentCountString = "comment_count";

	/**
	 * Bundle key for the row position. It is sent to the comment list and read back in
	 * handleActivityForResult to find which list item's comment count to overwrite.
	 */
	public static String mCurrentSelectedNumberString = "current_select_number";
	/**
	 * The bar toggled by these two signals is looked up in the parent's window.
	 * DISMISS_PROGRESS_BAR also ends the pull-to-refresh animation, so fetch failures still
	 * release the list.
	 */
	private static final int SHOW_PROGRESS_BAR = 11;
	private static final int DISMISS_PROGRESS_BAR = 12;

	private static final int SHOW_REPLY_COMMENT_COUNT = 7;

	/**
	 * Shows the fixed connection_error string, unlike SHOW_ERROR_TOAST, which takes its text from
	 * the message.
	 */
	private static final int CONNECTION_ERROR = 8;

	private boolean isThreadRun = false;

	private int mReplyCount = 0;
	/**
	 * msg.obj carries the dialog text. Any dialog already on screen is dismissed and dropped
	 * first, so at most one progress dialog stands at a time.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;

	private static final int DISMISS_PROGRESS_DIALOG = 3;

	/**
	 * Feed kinds are kept as strings; the type field starts at ALL_DYNAMICACTIVITY.
	 */
	public static final String ALL_DYNAMICACTIVITY = "0";

	public static final String MY_DYNAMICACTIVITY = "1";

	public static final String COLLECT_DYNAMICACTIVITY = "2";

	private String type = ALL_DYNAMICACTIVITY;
	private int page = FRIST_PAGE;

	/**
	 * Holds the member feed. It is visible only while isjoin is "1", and the not-joined panel
	 * takes its place otherwise.
	 */
	private PullToRefreshListView mDynamicListView;

	private ProgressBar mProgressBar;

	/**
	 * The single progress dialog. SHOW_PROGRESS_DIALOG replaces it and DISMISS_PROGRESS_DIALOG
	 * hides it only if it is showing, so extra dismiss messages do nothing.
	 */
	private Dialog mProgressDialog;
	/**
	 * Renders mFriendDynamicList. Worker threads never touch the list directly; they post their
	 * changes through myHandler, so each edit and its notifyDataSetChanged run together on the
	 * main thread.
	 */
	FriendDynamicAdatper adapter;

	/**
	 * Last page response. The fetch thread writes it before sending REFRESH_VIEW, and the handler
	 * reads it when that message arrives, so a second fetch finishing first would replace it.
	 */
	GetFriendDynamicReturn dynamicReturn;
	/**
	 * Backing data for the adapter. Row listeners capture indexes into this list and hand them to
	 * the praise, collect and delete threads and to the comment-list result.
	 */
	private ArrayList<FriendDynamic> mFriendDynamicList = new ArrayList<FriendDynamic>();
	private ContentResolver mResolver;

	private Button btnAdd, btnPublish;
	/**
	 * Both come from the launching intent ("clubid" and "avator"). avator is the club image shown
	 * on the not-joined panel.
	 */
	private String clubId, avator;// 俱乐部avator
	private LinearLayout llNotAdded;
	private CircleImageView civNoAddAvator; // 未加入时的avator
	/**
	 * Passed through unchanged to AddClubActivity when the join button is pressed.
	 */
	private String ifactivated;
	/**
	 * "1" means the user has joined. onResume reads it to pick between the feed and the not-joined
	 * panel, and the broadcast receiver rewrites it.
	 */
	private String isjoin; // 是否已加入俱乐部
	private ProgressBar progressBar; // 进度

	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so it is live for the
	 * whole lifetime of the activity.
	 */
	mBroadCastReceiver mReceiver; // 广播接收
	private ScrollView mScrollView;
	/**
	 * Page number sent with the next request. When it is 1, the response replaces the list instead
	 * of extending it. Each successful page increments it: pull-down sets 1, the first page loads,
	 * and the next pull-up then asks for page 2.
	 */
	private int pageIndex = 1;
	/**
	 * Cursor sent with each request. "0" starts from the top, and after each non-empty page it
	 * holds the id of the last item received.
	 */
	private String dynamicId = "0";

	/**
	 * Caches a row's child views in the row's tag, so a recycled row is rebound without repeating
	 * the findViewById lookups.
	 */
	private class ViewHolder {
		CircleImageView mIconImageView;
		TextView mPersonNameView;
		TextView mUserSleepSportTextView, mSystemPopTextView;
		TextView mDynamicTimeTextView;
		TextView mUserDynamicFromTextView;
		TextView mSystemChangeAnounceTextView;
		TextView mUserPraiseTextView, mUserCollectTextView,
				mUserCommentTextView, mFromLabelView, mNewFriendNickNameView;
		ImageView mUserDynamicImageView, mSystemNewFriendView, mIsOfficialView;
		ImageView mDynamicImageView1, mDynamicImageView2, mDynamicImageView3;
		LinearLayout mPraiseLayout, mUserCommentLayout,
				mSystemChangeAnounceLayout, mCommentLayout, mCollectLayout,
				mLLMoreDynamicImageView, mNameLayout;

	}

	/**
	 * Display width in pixels, used to size images. On a 1080-pixel screen thumbnails are 1080/4 =
	 * 270 pixels square and a single image is 864 by 518 (80% and 48% of the width).
	 */
	private int screenWidth;
	private Resources resources;

	/**
	 * 删除动态任务
	 */
	class DeleteFriendDyanmicThread extends Thread {

		private String mUid;
		private int mDynamicId;
		private int mPosition;

		/**
		 * mPosition is the list index removed on success. The request takes its user id from
		 * MyApplication.UserId and the post id from mDynamicId.
		 */
		public DeleteFriendDyanmicThread(String mUid, int mDynamicId,
				int mPosition) {
			super();
			this.mUid = mUid;
			this.mDynamicId = mDynamicId;
			this.mPosition = mPosition;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.deleteing_community_title);
			myHandler.sendMessage(msg);

			try {
				DeleteFriendDynamicPost mPost = new DeleteFriendDynamicPost();
				mPost.setUid(MyApplication.UserId);
				mPost.setDynamicId(mDynamicId + "");

				BaseReturn mReturn = PYHHttpServerUtils
						.getDeleteFriendDynamicReturn(mPost);

				if (mReturn != null && mReturn.getStatus().equals("true")) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

					/**
					 * delete view in main list
					 */
					myHandler.post(new Runnable() {

						@Override
						public void run() {
							mFriendDynamicList.remove(mPosition);
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg1 = new Message();
					// The server's error code is turned into display text here on the worker
					// thread, and the handler only shows the result.
					String message = ErrorMessageUtils.getErrorMessage(
							ClubDynamicActivity.this, mReturn.getCode());

					msg1.obj = message;
					msg1.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg1);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				Message msg1 = new Message();
				// "-1" stands in as the error code for any unexpected exception, so
				// ErrorMessageUtils still yields a message to toast.
				String message = ErrorMessageUtils.getErrorMessage(
						ClubDynamicActivity.this, "-1");

				msg1.obj = message;
				msg1.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg1);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

		}

	}

	/**
	 * Collects or un-collects one post. A type of "0" collects and, on success, sets isCollect to
	 * "1" and adds one to the count. A type of "1" un-collects, sets isCollect to "0" and
	 * subtracts one.
	 */
	class CollectFriendDyanmicThread extends Thread {

		private String mUid;
		private String mDynamicId;
		/**
		 * Shadows the activity's type field. Inside this class it is the "0"/"1" collect flag that
		 * is sent to the server and tested in run.
		 */
		private String type;
		private int position = 0;

		public CollectFriendDyanmicThread(String mUid, String mDynamicId,
				String type, int pos) {
			super();
			this.mUid = mUid;
			this.mDynamicId = mDynamicId;
			this.type = type;
			this.position = pos;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			if (type.equals("0")) {
				msg.obj = resources.getString(R.string.collection_dynicmy);
			} else {
				msg.obj = resources.getString(R.string.dis_collection_dynicmy);
			}

			myHandler.sendMessage(msg);

			try {
				CollectFriendDynamicPost mPost = new CollectFriendDynamicPost();
				mPost.setDynamicId(mDynamicId);
				mPost.setType(type);
				mPost.setUid(mUid);
				CollectFriendDynamicReturn mReturn = PYHHttpServerUtils
						.getCollectFriendDynamic(mPost);

				if (mReturn != null && mReturn.getStatus().equals("true")) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					// The count is stored as a string, so it is parsed, adjusted and written back.
					// For example, collecting a post whose count is "5" stores "6", and
					// un-collecting it again stores "5".
					myHandler.post(new Runnable() {

						@Override
						public void run() {
							if (type.equals("0")) {
								mFriendDynamicList.get(position).setIsCollect(
										"1");
								int collect = Integer.valueOf(mFriendDynamicList
										.get(position).getCollect()) + 1;
								mFriendDynamicList.get(position).setCollect(
										collect + "");
								adapter.notifyDataSetChanged();
							} else if (type.equals("1")) {
								mFriendDynamicList.get(position).setIsCollect(
										"0");
								int collect = Integer.valueOf(mFriendDynamicList
										.get(position).getCollect()) - 1;
								mFriendDynamicList.get(position).setCollect(
										collect + "");
								adapter.notifyDataSetChanged();
							}
						}
					});
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg1 = new Message();
					String message = ErrorMessageUtils
							.getErrorMessage(ClubDynamicActivity.this,
									mReturn.getCode());
					msg1.obj = message;
					msg1.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg1);
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(CONNECTION_ERROR);

			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				Message msg1 = new Message();
				String message = ErrorMessageUtils.getErrorMessage(
						ClubDynamicActivity.this, "-1");
				msg1.obj = message;
				msg1.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg1);
			}

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * Sends a praise for the post at list index mCurrentListNum. mDynamicId is passed to the
	 * request through setUidFriend.
	 */
	class PraiseFriendDyanmicThread extends Thread {

		private int mCurrentListNum;
		private int mDynamicId;

		public PraiseFriendDyanmicThread(int mCurrentListNum, int mDynamicId) {
			super();
			this.mCurrentListNum = mCurrentListNum;
			this.mDynamicId = mDynamicId;

		}

		@Override
		public void run() {
			// Unlike the delete and collect threads, this run has no trailing dismiss; each branch
			// sends DISMISS_PROGRESS_DIALOG itself.
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.send_praise_toserver);
			myHandler.sendMessage(msg);

			try {
				PraiseFriendDynamicPost mPost = new PraiseFriendDynamicPost();
				mPost.setUid(MyApplication.UserId);
				mPost.setUidFriend(mDynamicId + "");

				BaseReturn mReturn = PYHHttpServerUtils
						.getPraiseFriendDynamicReturn(mPost);
				if (mReturn != null && mReturn.getStatus().equals("true")) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.post(new Runnable() {

						@Override
						public void run() {
							// On success the love count goes up by one and isLoved becomes 1. The
							// rebind then shows the pressed praise icon, and the click handler
							// toasts instead of praising again.
							FriendDynamic mDynamic = mFriendDynamicList
									.get(mCurrentListNum);
							int mPraiseCount = mDynamic.getmLove() + 1;

							mDynamic.setmLove(mPraiseCount);
							mDynamic.setIsLoved(1);
							adapter.notifyDataSetChanged();

						}
					});
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg1 = new Message();
					String message = ErrorMessageUtils
							.getErrorMessage(ClubDynamicActivity.this,
									mReturn.getCode());
					msg1.obj = message;
					msg1.what = SHOW_ERROR_TOAST;
					myHandler.sendMessage(msg1);
				}

			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				Message msg1 = new Message();
				String message = ErrorMessageUtils.getErrorMessage(
						ClubDynamicActivity.this, "-1");
				msg1.obj = message;
				msg1.what = SHOW_ERROR_TOAST;
				myHandler.sendMessage(msg1);
			}
		}

	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there. All UI and list updates from worker threads go through it. The outer try
	 * discards any exception raised by a case.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							mProgressDialog = null;
						}

						// The dialog is built on the parent activity because this activity runs
						// embedded in it.
						mProgressDialog = Utils.getProgressDialog(getParent(),
								(String) msg.obj);
						mProgressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();

					}
					break;
				case DISMISS_PROGRESS_DIALOG:
					try {
						if (mProgressDialog != null) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case SHOW_ERROR_TOAST:
					Utils.showToast(getParent(), (String) msg.obj);
					break;
				case CONNECTION_ERROR:
					Utils.showToast(getParent(),
							resources.getString(R.string.connection_error));
					break;
				case SHOW_PROGRESS_BAR:
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					break;
				case DISMISS_PROGRESS_BAR:
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					// Ends the pull-to-refresh animation even when the fetch failed, so the list
					// can be pulled again.
					mDynamicListView.onRefreshComplete();

					break;

				case REFRESH_VIEW:
					// Stops the refresh animation before the data changes, for both pull-down and
					// pull-up loads.
					mDynamicListView.onRefreshComplete();
					/**
					 * if receive to the first page, clean list element and add
					 * all
					 */
					if (pageIndex == 1) {
						mFriendDynamicList.clear();
					}
					mFriendDynamicList.addAll(dynamicReturn.getDynamicList());
					// The last item's id becomes the cursor for the next page request. An empty
					// page keeps the previous cursor.
					if (!dynamicReturn.getDynamicList().isEmpty()) {
						dynamicId = dynamicReturn.getDynamicList()
								.get(dynamicReturn.getDynamicList().size() - 1)
								.getmDynamicId() + "";
					}
					// Advances to the next page only after a successful response. For example,
					// after page 1 pageIndex is 2, and a pull-up sends page 2 along with the last
					// item's id as the cursor.
					pageIndex++;
					adapter.notifyDataSetChanged();
					break;
				}
			} catch (Exception e) {
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the extras "clubid", "avator", "isjoin" and "ifactivated". screenWidth and
		// resources must be set before iniateView and before any row is bound, because getView
		// uses both.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.club_dynamic_activity);

		clubId = getIntent().getStringExtra("clubid");
		avator = getIntent().getStringExtra("avator");
		isjoin = getIntent().getStringExtra("isjoin");
		ifactivated = getIntent().getStringExtra("ifactivated");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		resources = getResources();
		iniateView();

		// The receiver object must exist before registerBoradcastReceiver passes it to
		// registerReceiver.
		mReceiver = new mBroadCastReceiver();
		registerBoradcastReceiver();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// When joined, the feed is reloaded from page 1 on every resume, including returns from
		// other screens. Otherwise the not-joined panel is shown and the avatar view is looked up
		// before setNoAddAvator, which uses it.
		if (isjoin.equals("1")) {
			mDynamicListView.setVisibility(View.VISIBLE);
			llNotAdded.setVisibility(View.GONE);
			mScrollView.setVisibility(View.GONE);
			pageIndex = 1;
			dynamicId = "0";
			getDynamicActivity();
		} else {
			mDynamicListView.setVisibility(View.GONE);
			llNotAdded.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.VISIBLE);
			civNoAddAvator = (CircleImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);
			setNoAddAvator();
		}
	}

	/**
	 * 注销广播接收
	 */
	@Override
	protected void onDestroy() {

		// Unregisters before super.onDestroy, matching the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Looks up the views and attaches the adapter and refresh listener. Both progress-bar fields
	 * are found in getParent()'s window, not in this activity's layout.
	 */
	private void iniateView() {

		mDynamicListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_club_dynamic);
		btnPublish = (Button) findViewById(R.id.btnPublish);
		progressBar = (ProgressBar) getParent().getWindow().findViewById(
				R.id.progress_bar1);

		llNotAdded = (LinearLayout) findViewById(R.id.not_added_club);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		mScrollView = (ScrollView) findViewById(R.id.not_added_club_scroll);
		btnAdd.setOnClickListener(this);

		adapter = new FriendDynamicAdatper(this);
		mDynamicListView.setAdapter(adapter);

		mDynamicListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets paging so the response replaces the list from the top.
						pageIndex = 1;
						dynamicId = "0";
						getDynamicActivity();
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps pageIndex and dynamicId as left by the last successful
						// page, so the request continues after the last loaded item.
						getDynamicActivity();
					}
				});

		mProgressBar = (ProgressBar) getParent().getWindow().findViewById(
				R.id.progress_bar1);

	}

	/**
	 * Only defers to super. Rows start activities through getParent().startActivityForResult, so
	 * their results arrive at the parent. Routing by request code is done in
	 * handleActivityForResult, which this class does not call itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void handleActivityForResult(int requestCode, int resultCode,
			Intent data) {
		System.out.println("onActivityResult invoked");
		if (requestCode == GO_TO_MYREPLY_REQUEST) {
			// Shows the get-data dialog and queues its dismissal right after it. Because the
			// handler processes messages in order, the dialog is created and then dismissed.
			new Thread() {
				@Override
				public void run() {
					// send message message signal to show operating dialog
					Message msg = new Message();
					msg.what = SHOW_PROGRESS_DIALOG;
					msg.obj = resources
							.getString(R.string.get_data_from_server);
					myHandler.sendMessage(msg);
					// dismiss progress dialog
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);

				};
			}.start();

		} else if (requestCode == GO_TO_COMMENT_LIST) {
			// Reads the new comment count and the row position, both defaulting to 0, and stores
			// the count on that item. For example, a count of 4 at position 2 makes row 2 show 4
			// with the pressed comment icon.
			if (data != null) {
				int mCommentCount = data.getIntExtra(mCommentCountString, 0);
				int mCurrentSelectNumber = data.getIntExtra(
						mCurrentSelectedNumberString, 0);

				System.out.println("handle activity for result mCommentCount:"
						+ mCommentCount + " mCurrentSelectNumber :"
						+ mCurrentSelectNumber);

				FriendDynamic mDynamic = mFriendDynamicList
						.get(mCurrentSelectNumber);

				mDynamic.setmComment(mCommentCount);

				myHandler.post(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}

		} else if (requestCode == GO_TO_PUBLISH) {

			// A successful publish only scrolls the list back to its first row; it does not start
			// a fetch.
			if (resultCode == RESULT_OK) {
				LogUtils.logDebug("$$$$$ FDA handle Activity for result invoked.");
				mDynamicListView.getRefreshableView().setSelection(0);
			}
		}

	}

	/**
	 * Builds one request with a page size of "10", the user id, pageIndex, the dynamicId cursor
	 * and clubId. The worker reads pageIndex and dynamicId when it runs. On status "true" it
	 * leaves merging to REFRESH_VIEW; on any failure it dismisses the dialog and bar and sends a
	 * toast.
	 */
	private void getDynamicActivity() {

		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				GetClubDynamicPost clubDynamicPost = new GetClubDynamicPost();
				clubDynamicPost.setCount("10");
				clubDynamicPost.setUid(MyApplication.UserId);
				clubDynamicPost.setPage(pageIndex + "");
				clubDynamicPost.setDynamicId(dynamicId);
				clubDynamicPost.setClubId(clubId);
				try {
					dynamicReturn = requestDynamic(clubDynamicPost);
					if ("true".equals(dynamicReturn.getStatus())) {
						myHandler.sendEmptyMessage(REFRESH_VIEW);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
						String message = ErrorMessageUtils.getErrorMessage(
								ClubDynamicActivity.this,
								dynamicReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_ERROR_TOAST;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
					Message msg = new Message();
					msg.what = SHOW_ERROR_TOAST;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
					Message msg = new Message();
					msg.what = SHOW_ERROR_TOAST;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
					Message msg = new Message();
					msg.what = SHOW_ERROR_TOAST;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		});
		th.start();
	}

	/**
	 * The feed's request: the club members' dynamics. FriendDynamicActivity asks for the friends'.
	 */
	protected GetFriendDynamicReturn requestDynamic(GetClubDynamicPost clubDynamicPost) throws Exception {
		// Being protected, this call can be overridden by a subclass to fetch another feed while
		// keeping this class's paging and rendering.
		return PYHHttpServerUtils.getClubDynamic(clubDynamicPost);
	}

	/**
	 * getItem returns null and getItemId returns 0, because rows read their data straight from
	 * mFriendDynamicList by position.
	 */
	private class FriendDynamicAdatper extends BaseAdapter {

		LayoutInflater mInflater;

		public FriendDynamicAdatper(Context context) {

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return mFriendDynamicList == null ? 0 : mFriendDynamicList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			System.out.println("getView invoked");

			ViewHolder mHolder = null;
			if (convertView == null) {
				mHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.club_dynamic_item,
						null);
				mHolder.mIconImageView = (CircleImageView) convertView
						.findViewById(R.id.personnal_image);
				mHolder.mPersonNameView = (TextView) convertView
						.findViewById(R.id.personal_name);
				mHolder.mSystemNewFriendView = (ImageView) convertView
						.findViewById(R.id.system_new_friend_image);
				mHolder.mSystemPopTextView = (TextView) convertView
						.findViewById(R.id.system_pop_textview);
				mHolder.mUserSleepSportTextView = (TextView) convertView
						.findViewById(R.id.user_sleep_sport_share);
				mHolder.mUserDynamicImageView = (ImageView) convertView
						.findViewById(R.id.user_dynamic_image);
				mHolder.mSystemChangeAnounceTextView = (TextView) convertView
						.findViewById(R.id.system_change_announce_value);
				mHolder.mDynamicTimeTextView = (TextView) convertView
						.findViewById(R.id.dynamic_time);

				mHolder.mUserDynamicFromTextView = (TextView) convertView
						.findViewById(R.id.user_dynamic_from);
				mHolder.mUserCollectTextView = (TextView) convertView
						.findViewById(R.id.user_collect_values);
				mHolder.mUserPraiseTextView = (TextView) convertView
						.findViewById(R.id.user_praise_values);
				mHolder.mUserCommentTextView = (TextView) convertView
						.findViewById(R.id.user_comment_values);

				mHolder.mUserCommentLayout = (LinearLayout) convertView
						.findViewById(R.id.user_comment_layout);
				mHolder.mSystemChangeAnounceLayout = (LinearLayout) convertView
						.findViewById(R.id.system_change_announce_layout);
				mHolder.mCommentLayout = (LinearLayout) convertView
						.findViewById(R.id.comment_layout);
				mHolder.mCollectLayout = (LinearLayout) convertView
						.findViewById(R.id.collect_layout);
				mHolder.mPraiseLayout = (LinearLayout) convertView
						.findViewById(R.id.praise_layout);
				mHolder.mFromLabelView = (TextView) convertView
						.findViewById(R.id.dynamic_from_label);

				mHolder.mNewFriendNickNameView = (TextView) convertView
						.findViewById(R.id.newfriend_nickname_view);

				mHolder.mIsOfficialView = (ImageView) convertView
						.findViewById(R.id.isofficial);
				mHolder.mNameLayout = (LinearLayout) convertView
						.findViewById(R.id.name_layout);

				mHolder.mLLMoreDynamicImageView = (LinearLayout) convertView
						.findViewById(R.id.more_user_dynamic_image);

				mHolder.mDynamicImageView1 = (ImageView) convertView
						.findViewById(R.id.dynamic_image1);

				mHolder.mDynamicImageView2 = (ImageView) convertView
						.findViewById(R.id.dynamic_image2);
				mHolder.mDynamicImageView3 = (ImageView) convertView
						.findViewById(R.id.dynamic_image3);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			mHolder.mSystemNewFriendView.setVisibility(View.GONE);
			mHolder.mSystemNewFriendView.setOnClickListener(null);
			mHolder.mSystemPopTextView.setVisibility(View.GONE);
			mHolder.mUserSleepSportTextView.setVisibility(View.GONE);
			mHolder.mUserDynamicImageView.setVisibility(View.GONE);
			mHolder.mSystemChangeAnounceTextView.setVisibility(View.GONE);
			mHolder.mUserDynamicFromTextView.setVisibility(View.GONE);
			mHolder.mUserCommentLayout.setVisibility(View.GONE);
			mHolder.mSystemChangeAnounceLayout.setVisibility(View.GONE);
			mHolder.mFromLabelView.setVisibility(View.GONE);
			mHolder.mNewFriendNickNameView.setVisibility(View.GONE);
			mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
			mHolder.mDynamicImageView1.setVisibility(View.GONE);
			mHolder.mDynamicImageView2.setVisibility(View.GONE);
			mHolder.mDynamicImageView3.setVisibility(View.GONE);
			mHolder.mIsOfficialView.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
			convertView.setOnLongClickListener(null);
			try {
				final FriendDynamic mDynamic = mFriendDynamicList.get(position);

				final String mTempUid = mDynamic.getmUID();

				String mAvatarImage = mDynamic.getmAvatar();

				final int mDynamicId = mDynamic.getmDynamicId();

				// The user's own posts show the "me" string in blue instead of a nickname.
				if (MyApplication.UserId.equals(mTempUid)) {
					mHolder.mPersonNameView.setText(resources
							.getString(R.string.me));
					mHolder.mPersonNameView.setTextColor(Color.BLUE);
				} else {
					mHolder.mPersonNameView.setText(mDynamic.getmNickName());
					mHolder.mPersonNameView.setTextColor(Color.BLACK);
				}

				if (mDynamic.getIsOfficial() == 1) {
					mHolder.mIsOfficialView.setVisibility(View.VISIBLE);
				} else {
					mHolder.mIsOfficialView.setVisibility(View.GONE);
				}

				System.out.println(mDynamic.getmNickName());

				// mTime is parsed as epoch milliseconds. With a gap of 0 the row shows today plus
				// HH:mm:ss, with -1 it shows yesterday plus the time, and otherwise it uses MM-dd
				// HH:mm:ss. Each field is zero-padded by hand, so 9:05:03 becomes "09:05:03".
				long timeInMills = Long.valueOf(mDynamic.getmTime());
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(timeInMills);
				int gap = Utils.getDateGap(timeInMills);
				int mTempHour = mCalendar.get(Calendar.HOUR_OF_DAY);
				int mTempMinute = mCalendar.get(Calendar.MINUTE);
				int mTempSecond = mCalendar.get(Calendar.SECOND);
				String mTempHourString = "";
				if (mTempHour < 10) {
					mTempHourString = "0" + mTempHour;
				} else {
					mTempHourString = "" + mTempHour;
				}

				String mTempMinuteString = "";
				if (mTempMinute < 10) {
					mTempMinuteString = "0" + mTempMinute;
				} else {
					mTempMinuteString = "" + mTempMinute;
				}

				String mTempSecondString = "";
				if (mTempSecond < 10) {
					mTempSecondString = "0" + mTempSecond;
				} else {
					mTempSecondString = "" + mTempSecond;
				}

				LogUtils.logDebug("gap:" + gap);

				if (gap == 0) {
					mHolder.mDynamicTimeTextView.setText(resources
							.getString(R.string.today)
							+ mTempHourString
							+ ":"
							+ mTempMinuteString + ":" + mTempSecondString);
				} else if (gap == -1) {
					mHolder.mDynamicTimeTextView.setText(resources
							.getString(R.string.yesterday) + mTempHourString
							+ ":" + mTempMinuteString + ":" + mTempSecondString);
				} else {

					SimpleDateFormat mFormat = new SimpleDateFormat(
							"MM-dd HH:mm:ss ");
					mHolder.mDynamicTimeTextView.setText(mFormat
							.format(mCalendar.getTime()));
				}

				System.out.println("content:" + mDynamic.getmContent());
				int mType = mDynamic.getmType();

				// Types 0, 1, 8 and 9 are user posts and get the source label, counters, comment,
				// collect and praise actions, content, images and the long-press delete.
				if (mType == 0 || mType == 1 || mType == 8 || mType == 9) {

					final String mDynamicUid = mDynamic.getmUID();

					int mIsLoved = mDynamic.getIsLoved();
					String mIsCollent = mDynamic.getIsCollect();
					int mComment = mDynamic.getmComment();

					mHolder.mFromLabelView.setVisibility(View.VISIBLE);
					mHolder.mUserDynamicFromTextView.setVisibility(View.VISIBLE);
					mHolder.mUserCommentLayout.setVisibility(View.VISIBLE);

					mHolder.mUserDynamicFromTextView.setText(mDynamic
							.getmFrom());

					mHolder.mUserPraiseTextView.setText(mDynamic.getmLove()
							+ "");
					mHolder.mUserCollectTextView.setText(mDynamic.getCollect());

					// An empty collect flag sets no drawable. "1" shows the pressed collect icon,
					// and any other value shows the plain one.
					if (TextUtils.isEmpty(mIsCollent)) {

					} else if (mIsCollent.equals("1")) {
						mHolder.mUserCollectTextView
								.setCompoundDrawablesWithIntrinsicBounds(
										resources.getDrawable(R.drawable.club_community_uncollect_press),
										null, null, null);
					} else {
						mHolder.mUserCollectTextView
								.setCompoundDrawablesWithIntrinsicBounds(
										resources.getDrawable(R.drawable.club_community_uncollect),
										null, null, null);
					}

					if (mIsLoved == 1) {
						mHolder.mUserPraiseTextView
								.setCompoundDrawablesWithIntrinsicBounds(
										resources.getDrawable(R.drawable.club_community_praise_small_press),
										null, null, null);
					} else {
						mHolder.mUserPraiseTextView
								.setCompoundDrawablesWithIntrinsicBounds(
										resources.getDrawable(R.drawable.club_community_praise_small),
										null, null, null);
					}

					// The comment icon is shown pressed whenever the post has at least one
					// comment.
					if (mComment > 0) {
						mHolder.mUserCommentTextView
								.setCompoundDrawablesWithIntrinsicBounds(
										resources.getDrawable(R.drawable.club_community_comment_small_press),
										null, null, null);
					} else {
						mHolder.mUserCommentTextView
								.setCompoundDrawablesWithIntrinsicBounds(
										resources.getDrawable(R.drawable.club_community_comment_small),
										null, null, null);
					}

					mHolder.mUserCommentTextView.setText(mDynamic.getmComment()
							+ "");

					// The row position is captured as a final value so the listeners below can
					// report it back. The comment list returns it under
					// mCurrentSelectedNumberString.
					final int mCurrentPosition = position;

					final int mDynamicReplyCount = mDynamic.getmComment();
					// The comment layout and the whole row both open the comment list with the
					// same extras. The post owner's uid is parsed with Integer.valueOf and must
					// therefore be numeric. The activity is started through the parent with
					// GO_TO_COMMENT_LIST.
					mHolder.mCommentLayout.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											ClubDynamicActivity.this,
											CommunityCommentListActivity.class);
									Bundle mBundle = new Bundle();

									mBundle.putInt(
											mCurrentSelectedNumberString,
											mCurrentPosition);
									mBundle.putInt(
											CommunityCommentListActivity.DynamicIdString,
											mDynamicId);
									mBundle.putInt(
											CommunityCommentListActivity.FROMSTRING,
											CommunityCommentListActivity.FROM_FRIENDDYNAMIC_ACTIVITY);
									mBundle.putInt(
											CommunityCommentListActivity.DynamicUidString,
											Integer.valueOf(mDynamicUid));

									mBundle.putInt(
											CommunityCommentListActivity.DynamicReplyCountString,
											mDynamicReplyCount);

									mBundle.putInt(
											CommunityCommentListActivity.DynamicIsOfficial,
											mDynamic.getIsOfficial());

									mBundle.putString(
											CommunityCommentListActivity.DynamicThreePictureURL,
											mDynamic.getmImageArray());

									intent.putExtras(mBundle);
									getParent().startActivityForResult(intent,
											GO_TO_COMMENT_LIST);
								}

							});
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									ClubDynamicActivity.this,
									CommunityCommentListActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putInt(mCurrentSelectedNumberString,
									mCurrentPosition);
							mBundle.putInt(
									CommunityCommentListActivity.DynamicIdString,
									mDynamicId);
							mBundle.putInt(
									CommunityCommentListActivity.FROMSTRING,
									CommunityCommentListActivity.FROM_FRIENDDYNAMIC_ACTIVITY);
							mBundle.putInt(
									CommunityCommentListActivity.DynamicUidString,
									Integer.valueOf(mDynamicUid));
							mBundle.putInt(
									CommunityCommentListActivity.DynamicReplyCountString,
									mDynamicReplyCount);

							mBundle.putInt(
									CommunityCommentListActivity.DynamicIsOfficial,
									mDynamic.getIsOfficial());
							mBundle.putString(
									CommunityCommentListActivity.DynamicThreePictureURL,
									mDynamic.getmImageArray());
							intent.putExtras(mBundle);
							getParent().startActivityForResult(intent,
									GO_TO_COMMENT_LIST);
						}

					});

					final int mCurrentDynamicId = mDynamic.getmDynamicId();
					final int position1 = position;
					// The collect direction follows the item's current flag: "0" starts a collect
					// request and "1" starts an un-collect request. An empty or other value does
					// nothing.
					mHolder.mCollectLayout.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									if (!TextUtils.isEmpty(mDynamic
											.getIsCollect())) {
										if (mDynamic.getIsCollect().equals("0")) {

											new CollectFriendDyanmicThread(
													MyApplication.UserId,
													mCurrentDynamicId + "", "0",
													position1).start();

										} else if (mDynamic.getIsCollect()
												.equals("1")) {
											new CollectFriendDyanmicThread(
													MyApplication.UserId,
													mCurrentDynamicId + "", "1",
													position1).start();

										}
									}
								}
							});

					// mIsLoved was captured when the row was bound. An already-praised post only
					// toasts, and any other post starts a praise request for this position.
					mHolder.mPraiseLayout.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (mIsLoved == 1) {
										Utils.showToast(
												getParent(),
												resources
														.getString(R.string.error_code_message_0315));
									} else {
										new PraiseFriendDyanmicThread(position,
												mCurrentDynamicId).start();
									}
								}
							});

					String mContent = mDynamic.getmContent();
					mHolder.mUserSleepSportTextView.setVisibility(View.VISIBLE);

					mHolder.mUserSleepSportTextView.setText(mContent);
					// getmImageArray is a comma-separated list of image paths. For example,
					// "a.jpg,b.jpg" shows two thumbnails with the third slot INVISIBLE. When the
					// list is empty, the single getmImageUri image is used instead.
					if (!TextUtils.isEmpty(mDynamic.getmImageArray())) {
						mHolder.mLLMoreDynamicImageView
								.setVisibility(View.VISIBLE);

						String[] array = mDynamic.getmImageArray().split(",");

						// One or two entries show that many thumbnails; any other count is treated
						// as three.
						if (array.length <= 2) {
							mHolder.mDynamicImageView1
									.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView2
									.setVisibility(array.length == 2 ? View.VISIBLE
											: View.INVISIBLE);
							// INVISIBLE keeps the unused slots' space in the layout, where GONE
							// would remove it.
							mHolder.mDynamicImageView3
									.setVisibility(View.INVISIBLE);

							// The same LayoutParams instance is applied to both visible slots, so
							// both are sized screenWidth/4 square.
							LayoutParams layoutParams = mHolder.mDynamicImageView1
									.getLayoutParams();
							layoutParams.width = (screenWidth) / 4;

							layoutParams.height = (screenWidth) / 4;

							mHolder.mDynamicImageView1
									.setLayoutParams(layoutParams);
							mHolder.mDynamicImageView2
									.setLayoutParams(layoutParams);

							// Relative paths are prefixed with HttpConfig.BASE_URL, while absolute
							// URLs are loaded unchanged.
							if (!Utils.isAbsoluteUrlPath(array[0])) {
								array[0] = HttpConfig.BASE_URL + array[0];
							}
							if (array.length == 2
									&& !Utils.isAbsoluteUrlPath(array[1])) {
								array[1] = HttpConfig.BASE_URL + array[1];
							}

							ImageLoader.getInstance().displayImage(array[0],
									mHolder.mDynamicImageView1,
									ImageLoadOptions.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());
							if (array.length == 2) {
								ImageLoader.getInstance().displayImage(array[1],
										mHolder.mDynamicImageView2,
										ImageLoadOptions.getOptions(R.drawable.translate),
										ImageLoadOptions.getImageLoadigListener());
							}
						} else {
							mHolder.mDynamicImageView1
									.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView2
									.setVisibility(View.VISIBLE);
							mHolder.mDynamicImageView3
									.setVisibility(View.VISIBLE);

							LayoutParams layoutParams = mHolder.mDynamicImageView1
									.getLayoutParams();
							layoutParams.width = (screenWidth) / 4;

							layoutParams.height = (screenWidth) / 4;

							mHolder.mDynamicImageView1
									.setLayoutParams(layoutParams);
							mHolder.mDynamicImageView2
									.setLayoutParams(layoutParams);
							mHolder.mDynamicImageView3
									.setLayoutParams(layoutParams);

							if (!Utils.isAbsoluteUrlPath(array[0])) {
								array[0] = HttpConfig.BASE_URL + array[0];
							}
							if (!Utils.isAbsoluteUrlPath(array[1])) {
								array[1] = HttpConfig.BASE_URL + array[1];
							}
							if (!Utils.isAbsoluteUrlPath(array[2])) {
								array[2] = HttpConfig.BASE_URL + array[2];
							}

							ImageLoader.getInstance().displayImage(array[0],
									mHolder.mDynamicImageView1,
									ImageLoadOptions.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());
							ImageLoader.getInstance().displayImage(array[1],
									mHolder.mDynamicImageView2,
									ImageLoadOptions.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());
							ImageLoader.getInstance().displayImage(array[2],
									mHolder.mDynamicImageView3,
									ImageLoadOptions.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());
						}
					} else {
						// A single large image at 80% by 48% of the screen width; without a URL,
						// the image view stays GONE from the reset.
						mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);

						String imageUrl = mDynamic.getmImageUri();
						if (!TextUtils.isEmpty(imageUrl)) {
							mHolder.mUserDynamicImageView
									.setVisibility(View.VISIBLE);

							LayoutParams layoutParams = mHolder.mUserDynamicImageView
									.getLayoutParams();
							layoutParams.width = (int) (screenWidth * 0.8);

							layoutParams.height = (int) (screenWidth * 0.48);

							mHolder.mUserDynamicImageView
									.setLayoutParams(layoutParams);

							if (!Utils.isAbsoluteUrlPath(imageUrl)) {
								imageUrl = HttpConfig.BASE_URL + imageUrl;
							}

							ImageLoader.getInstance().displayImage(imageUrl,
									mHolder.mUserDynamicImageView,
									ImageLoadOptions.getOptions(R.drawable.translate),
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(
												String imageUri, View view) {

										}

										// Deletes the disk-cached file for a URL that failed to
										// load, so a bad cached copy is not served on the next
										// bind.
										@Override
										public void onLoadingFailed(
												String url, View view,
												FailReason failReason) {
											try {
												if (url != null
														&& !url.equals("")) {
													File cacheFile = ImageLoader
															.getInstance()
															.getDiskCache()
															.get(url);
													if (cacheFile != null
															&& cacheFile
																	.exists()) {
														cacheFile.delete();
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										}

										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {

										}

										@Override
										public void onLoadingCancelled(
												String imageUri, View view) {

										}
									});
						}
					}

					// Only the user's own posts open the delete confirmation, and confirming
					// deletes the row at the captured position. The listener returns true for
					// every row, so a long press never falls through to the row's click.
					convertView
							.setOnLongClickListener(new OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {

									if (MyApplication.UserId.equals(mTempUid)) {
										new AlertDialog.Builder(getParent())
												.setMessage(
														resources
																.getString(R.string.delete_community_title))
												.setNegativeButton(
														resources
																.getString(R.string.cancel),
														null)
												.setPositiveButton(
														resources
																.getString(R.string.postive),
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {

																new DeleteFriendDyanmicThread(
																		mTempUid,
																		mDynamicId,
																		mCurrentPosition)
																		.start();

															}
														}).show();
									}
									return true;
								}
							});
				}

				// The name and the avatar both open the poster's personal page, except for
				// official posts, which do nothing on click.
				mHolder.mNameLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							/**
							 * jump to personal homepage
							 */
							if (mDynamic.getIsOfficial() != 1) {
								Intent newIntent = new Intent();
								newIntent.setClass(ClubDynamicActivity.this,
										PersonalHomeActivityNew.class);
								newIntent.putExtra(
										PersonalHomeActivityNew.INTENT_KEY_UID,
										mTempUid);
								startActivity(newIntent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				mHolder.mIconImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						/**
						 * jump to personal homepage
						 */
						try {
							if (mDynamic.getIsOfficial() != 1) {
								Intent newIntent = new Intent();
								newIntent.setClass(ClubDynamicActivity.this,
										PersonalHomeActivityNew.class);
								newIntent.putExtra(
										PersonalHomeActivityNew.INTENT_KEY_UID,
										mTempUid);
								startActivity(newIntent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Avatar paths are appended to BASE_URL plus "api/download". A null value, an
				// empty string or the literal "null" shows the unknown-user placeholder instead.
				if (mAvatarImage != null && !"".equals(mAvatarImage)
						&& !"null".equals(mAvatarImage)) {

					ImageLoader.getInstance().displayImage(
							HttpConfig.BASE_URL + "api/download"
									+ mAvatarImage, mHolder.mIconImageView,
							ImageLoadOptions.getOptionsAvatar(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String url,
										View view, FailReason failReason) {
									try {
										if (url != null && !url.equals("")) {
											File cacheFile = ImageLoader
													.getInstance()
													.getDiskCache().get(url);
											if (cacheFile != null
													&& cacheFile.exists()) {
												cacheFile.delete();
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
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				} else {
					mHolder.mIconImageView
							.setImageResource(R.drawable.community_unkown_image);
				}

				// Type 3 announces a new friend. The friend's nickname and avatar both open that
				// friend's personal page through mNewFriendUid.
				if (mType == 3) {
					mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
					mHolder.mNewFriendNickNameView.setVisibility(View.VISIBLE);
					mHolder.mNewFriendNickNameView.setText(mDynamic
							.getmNewFriendNickname());

					mHolder.mSystemPopTextView.setText(resources
							.getString(R.string.community_has_newfriend_tips));

					final String mTempFrindUid = mDynamic.getmNewFriendUid();

					String mNewFriendAvatar = mDynamic.getmNewFriendAvatar();
					mHolder.mSystemNewFriendView.setVisibility(View.VISIBLE);
					mHolder.mSystemNewFriendView
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									/**
									 * jump to personal homepage
									 */
									try {
										Intent newIntent = new Intent();
										newIntent
												.setClass(
														ClubDynamicActivity.this,
														PersonalHomeActivityNew.class);
										newIntent
												.putExtra(
														PersonalHomeActivityNew.INTENT_KEY_UID,
														mTempFrindUid);
										startActivity(newIntent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					mHolder.mNewFriendNickNameView
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									/**
									 * jump to personal homepage
									 */
									try {

										Intent newIntent = new Intent();
										newIntent
												.setClass(
														ClubDynamicActivity.this,
														PersonalHomeActivityNew.class);
										newIntent
												.putExtra(
														PersonalHomeActivityNew.INTENT_KEY_UID,
														mTempFrindUid);
										startActivity(newIntent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					// Prints the first row's new-friend avatar URL to the console; this has no
					// effect on the display.
					if (position == 0) {
						System.out.println("HttpConfig.BASFriendAvatar : "
								+ HttpConfig.BASE_URL + "api/download"
								+ mNewFriendAvatar);
					}

					if (mNewFriendAvatar != null
							&& !"".equals(mNewFriendAvatar)
							&& !"null".equals(mNewFriendAvatar)) {

						ImageLoader.getInstance().displayImage(
								HttpConfig.BASE_URL + "api/download"
										+ mNewFriendAvatar,
								mHolder.mSystemNewFriendView,
								ImageLoadOptions.getOptionsAvatar(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(String url,
											View view, FailReason failReason) {
										try {
											if (url != null && !url.equals("")) {
												File cacheFile = ImageLoader
														.getInstance()
														.getDiskCache()
														.get(url);
												if (cacheFile != null
														&& cacheFile.exists()) {
													cacheFile.delete();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {

									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {

									}
								});
					} else {
						mHolder.mSystemNewFriendView
								.setImageResource(R.drawable.community_unkown_image);
					}
				} else if (mType == 2) {

					mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
					mHolder.mSystemPopTextView
							.setText(R.string.community_has_updated_image_tips);

				} else if (mType == 7) {
					mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
					mHolder.mSystemPopTextView.setText(mDynamic
							.getmDeclaration());
					// For type 7, the new-friend uid field carries the run id, and a row click
					// opens RunDetailActivity with it under "RunId".
					final String mRunId = mDynamic.getmNewFriendUid();

					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							Intent intent = new Intent(
									ClubDynamicActivity.this,
									RunDetailActivity.class);
							intent.putExtra("RunId", mRunId);
							startActivity(intent);
						}
					});

				} else if (mType == 4) {
					mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
					mHolder.mSystemPopTextView
							.setText(R.string.community_has_changed_announce_tips);
					// Type 4 shows the changed announcement text wrapped in double quotes.
					mHolder.mSystemChangeAnounceLayout.setVisibility(View.VISIBLE);
					mHolder.mSystemChangeAnounceTextView.setVisibility(View.VISIBLE);
					mHolder.mSystemChangeAnounceTextView.setText("\""
							+ mDynamic.getmDeclaration() + "\"");

				} else if (mType == 5) {
					// Type 5 shows an award image above the content text. If the image fails to
					// load, the image view is hidden, and it stays GONE when no award URL is
					// present.
					mHolder.mSystemNewFriendView.setVisibility(View.VISIBLE);
					String mAwardUrl = mDynamic.getAwardUrl();
					if (mAwardUrl != null && !"".equals(mAwardUrl)
							&& !"null".equals(mAwardUrl)) {
						ImageLoader.getInstance().displayImage(
								HttpConfig.BASE_URL + "api/download"
										+ mAwardUrl,
								mHolder.mSystemNewFriendView,
								ImageLoadOptions.getNoneOptions(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(String url,
											View view, FailReason failReason) {
										try {
											if (url != null && !url.equals("")) {
												File cacheFile = ImageLoader
														.getInstance()
														.getDiskCache()
														.get(url);
												if (cacheFile != null
														&& cacheFile.exists()) {
													cacheFile.delete();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (view != null) {
											view.setVisibility(View.GONE);
										}
									}

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {

									}

									@Override
									public void onLoadingCancelled(
											String imageUri, View view) {

									}
								});

					} else {
						mHolder.mSystemNewFriendView.setVisibility(View.GONE);
					}
					mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
					mHolder.mSystemPopTextView.setText(mDynamic.getmContent());
				} else if (mType != 0 && mType != 1 && mType != 8 && mType != 9) {

					System.out.println("error type");
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

			return convertView;
		}

	}

	/**
	 * receives club join, exit and membership broadcasts
	 */
	private class mBroadCastReceiver extends BroadcastReceiver {
		/**
		 * A join broadcast shows the list and marks the user as joined but does not fetch; the
		 * feed loads at the next onResume. An exit broadcast only sets isjoin to "0", so the views
		 * switch at the next onResume. The manager broadcast takes isjoin from its "isJoin" extra
		 * and switches views at once, unless the extra is empty.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT)) {
				Log.e("ClubDynamicActivity", "成功加入俱乐部");
				mDynamicListView.setVisibility(View.VISIBLE);
				llNotAdded.setVisibility(View.GONE);
				isjoin = "1";
				page = FRIST_PAGE;
			} else if (intent.getAction().equals(
					ClubActivityAnnouncement.EXIT_CLUBACTIVITY_ANNOUNCEMENT)) {
				isjoin = "0";
			} else if (intent.getAction().equals(
					ClubActivityAnnouncement.ACTION_CLUB_ISMANAGER)) {
				isjoin = intent.getStringExtra("isJoin");
				if (!TextUtils.isEmpty(isjoin)) {
					if (isjoin.equals("1")) {
						mDynamicListView.setVisibility(View.VISIBLE);
						llNotAdded.setVisibility(View.GONE);
					} else {

						mDynamicListView.setVisibility(View.GONE);
						llNotAdded.setVisibility(View.VISIBLE);
						civNoAddAvator = (CircleImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);
						setNoAddAvator();

					}
				}

			}

		}
	}

	/**
	 * Only the join button is handled here. It opens AddClubActivity with ifactivated and the club
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
			Intent intent = new Intent(this, AddClubActivity.class);
			intent.putExtra("ifactivated", ifactivated);
			intent.putExtra("clubId", clubId);
			startActivity(intent);
			break;
		}
	}

	/**
	 * civNoAddAvator must be looked up first, as both callers do. A relative avatar path is
	 * prefixed with BASE_URL plus "api/download", and an absolute URL is used as it is. A null
	 * value, an empty string or "null" shows club_icon, which is also the loading placeholder.
	 */
	private void setNoAddAvator() {
		String avatar = avator;
		LogUtils.logDebug("********avatar=" + avatar);
		if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
			if (!Utils.isAbsoluteUrlPath(avatar)) {
				avatar = HttpConfig.BASE_URL + "api/download" + avatar;
			}
			ImageLoader.getInstance().displayImage(avatar, civNoAddAvator,
					ImageLoadOptions.getOptions(R.drawable.club_icon),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String url, View view,
								FailReason failReason) {
							try {
								if (url != null && !url.equals("")) {
									File cacheFile = ImageLoader.getInstance()
											.getDiskCache().get(url);
									if (cacheFile != null && cacheFile.exists()) {
										cacheFile.delete();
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
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else
			civNoAddAvator.setImageResource(R.drawable.club_icon);
	}

	/**
	 * Listens for the join, exit and manager-status actions handled in onReceive. mReceiver must
	 * already exist when this is called.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter
				.addAction(ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT);
		mIntentFilter
				.addAction(ClubActivityAnnouncement.EXIT_CLUBACTIVITY_ANNOUNCEMENT);
		mIntentFilter
				.addAction(ClubActivityAnnouncement.ACTION_CLUB_ISMANAGER);

		registerReceiver(mReceiver, mIntentFilter);
	}
}
