/*
 * Shows the user's friend rankings (daily, weekly, monthly, weight-loss and group) in a
 * pull-to-refresh list inside a parent activity, with date paging and a sort popup. Each trigger
 * builds a FriendQueue request and adds it to queue. When it is the only entry and
 * isStartThreadInOnclick is set, GetFriendListLocal shows the cached page from the content
 * provider, and GetFriendListThread runs on the shared single-thread executor. The worker fetches
 * from the server, rewrites the cache, fills mListFriend and rankMap, and posts messages to
 * myHandler, which copies the list into the adapter's snapshot and rebinds.
 * DISMISS_PROGRESS_DIALOG starts another fetch if entries remain; otherwise it reopens the gate.
 */
package com.mobile.chili.friend;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetFriendListPost;
import com.mobile.chili.http.model.GetFriendListReturn;
import com.mobile.chili.http.model.MyGroupPost;
import com.mobile.chili.model.Friend;
import com.mobile.chili.model.FriendQueue;
import com.mobile.chili.model.User;
import com.mobile.chili.model.heroList;
import com.mobile.chili.more.PersonalInfoActivity;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.user.PersonalHomeActivityNew;
import com.mobile.chili.utils.AsyncImageLoader;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 好友界面
 */
public class FriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes handled by myHandler. The worker thread and GetFriendListLocal post these
	 * instead of touching views, so every view change happens on the thread that owns the handler.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int REFRESH_FRIEND_RANK = 7;
	private static final int GET_MY_GROUP_SUCESS = 8;
	private static final int GET_MY_HERO_SUCESS = 9;
	private RelativeLayout mFriendContentRL;
	private RelativeLayout mFriendRankPopmenuRL;
	private LinearLayout mFriendRankReflashTimeLL;
	private LinearLayout mHeroRankItemLL;
	private LinearLayout mHeroRankTimeLL;
	public static String MESSAGE_DETAIL_TYPE = "mid";
	public static String MSG_ID_DAY = "1";
	public static String MSG_ID_WEEK = "2";
	public static String MSG_ID_MONTH = "3";
	public static String MSG_ID_GROUP = "4";
	public static String MSG_ID_HERO = "5";
	public static String MSG_ID_FUNNY = "6";
	private PullToRefreshListView mPullToRefreshListViewFriend;
	private FriendAdapter friendAdapter;
	private ProgressDialog mProgressDialog;
	private ImageView btnPreDay;
	private ImageView btnNextDay;
	private TextView mTextViewAddFriend;
	private TextView mTextViewSort;
	private TextView btnBack;
	private TextView tvTitle;
	private TextView tvHeroDayRank;
	private TextView tvHeroWeekRank;
	private TextView tvHeroMonthRank;
	private TextView tvHeroBigRank;
	private TextView btnHeroListHelp;
	private TextView tvFriendRank;
	private TextView tvFriendRankLabel;
	private LinearLayout mGroupLayout;
	private Button mBtnEditMyGroup;
	private TextView tvRefreshTime;
	private TextView tvHeroDateshow;
	private TextView tvAvgStepOrSyncTime;
	private TextView tvStepOrTime;
	private TextView tvHistoryColon;
	/**
	 * Labels loaded from R.array.friend_list_sort. Popup row i shows sorts[i]. The title reuses
	 * sorts[0] to sorts[4] for the day, week, month, weight-loss and group rankings, matching
	 * popup positions 0 to 4.
	 */
	private String[] sorts;
	private ListView mListViewSort;
	private PopupWindow mPopupWindowSort;
	private SharedPreferencesSettings preferencesSettings;
	private ContentResolver contentResolver;
	private Resources resources;
	private ProgressBar progressBar;
	/**
	 * The signed-in user's own entry for the day, week, month and weight-loss rankings. It is
	 * copied from the last parsed response, either cached or from the server, and read only by
	 * FriendAdapter for the header drawn above row 0.
	 */
	private String myNicknameFriend;
	private String myAvatarFriend;
	private String myStepFriend;
	private String myLevelFriend;
	private String myLastSynctimeFriend;
	private String myAverageStepFriend;
	/**
	 * The same own-entry values for the group ranking (sort 4). myRankGroup is the user's place in
	 * the group, and the header shows it instead of the rankMap value.
	 */
	private String myNicknameGroup;
	private String myAvatarGroup;
	private String myStepGroup;
	private String myLevelGroup;
	private String myRankGroup;
	/**
	 * While this is true, onResume's non-hero path starts a fetch without checking the queue size
	 * or isStartThreadInOnclick.
	 */
	private boolean firstGetInFriendActivity = true;
	/**
	 * Written by the worker thread (clear and addAll) and read on the main thread. It is a
	 * synchronized list, so single calls are atomic, but iterating it requires holding its
	 * monitor, as the handler does when copying.
	 */
	private List<Friend> mListFriend = Collections.synchronizedList(new ArrayList<Friend>());
	/**
	 * Main-thread snapshot of mListFriend that FriendAdapter reads. Because the adapter never
	 * reads the shared list, a worker clearing or appending mid-layout cannot change the row count
	 * under it.
	 */
	private List<Friend> mListFriendAddToAdapter = new ArrayList<Friend>();
	/**
	 * Hero ranking data and its adapter snapshot. GET_MY_HERO_SUCESS copies the first list into
	 * the second before rebinding.
	 */
	private List<heroList> mHeroList = new ArrayList<heroList>();
	private List<heroList> mHeroListAddToAdapter = new ArrayList<heroList>();
	/**
	 * The value 5 also appears, in onResume and the pull listeners, where the request additionally
	 * carries herosort. The worker sends 103 to the server as sort 4 but keeps 103 for caching and
	 * display.
	 */
	private int sort = 1; // 1每日 2每周 3每月 4圈子 103减重
	/**
	 * Selected hero tab. The click handlers set 1 for the day tab, 2 for week, 3 for month and 4
	 * for the big list, and each request built for sort 5 or a hero tab carries it.
	 */
	private int herosort = 1;
	/**
	 * Page number the next request asks for. Every new selection resets it to 1, and a non-empty
	 * page bumps it by one, so pull-up asks for the following page. The handler also reads it:
	 * greater than 2 means a later page was appended.
	 */
	private int currentPage = 1;
	private boolean ToDay = true;
	/**
	 * Controls the per-row line under the step count. The day, week and month selections set it
	 * true; group and weight-loss set it false. Paging back to yesterday also sets it false, and
	 * forward to today sets it true.
	 */
	private boolean setShowDailyHistorySyncTime = true;
	/**
	 * One-shot flag for skipping a reload. It is set false before opening a profile or when the
	 * group-edit broadcast has already queued a request, so the next onResume only sets it back to
	 * true.
	 */
	private boolean onResumeReflash = true;
	private List<String> mListDownloadUrlCache = new ArrayList<String>();
	/**
	 * Time of the data now shown, in milliseconds. 0 means unknown; every place that displays it
	 * shows an empty string for 0 and otherwise formats it with Utils.getDateFormat9.
	 */
	private long refreshTime = 0L;
	/**
	 * Busy flag. While true, popup selections 0 to 4 and pull gestures are ignored. The worker
	 * clears it as its last step.
	 */
	private boolean isGettingFromServer = false;
	/**
	 * Start gate for new fetches. It is false at construction and while a worker runs, and becomes
	 * true only when DISMISS_PROGRESS_DIALOG finds the queue empty. Triggers start a fetch only
	 * when it is true and their add left exactly one entry.
	 */
	private boolean isStartThreadInOnclick = false;
	/**
	 * Shared by GetFriendListLocal on the main thread and by the worker. Each user closes and
	 * nulls it after reading, and onDestroy closes whatever is still open.
	 */
	private Cursor cursor;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Pending requests. The main thread adds to it and the worker removes from it, hence the
	 * concurrent queue. Readers take the head with element(), and the worker removes the head when
	 * finished.
	 */
	private Queue<FriendQueue> queue;
	/**
	 * Static, so every instance of this activity shares one thread. Workers run one at a time in
	 * submission order, and a worker submitted while another runs waits for it.
	 */
	public static ExecutorService exec = Executors.newSingleThreadExecutor();
	/**
	 * A millisecond instant anywhere inside the selected day, week or month. Paging moves it, and
	 * each new request copies it as its currentTime string.
	 */
	private long mSelectDay = System.currentTimeMillis();
	/**
	 * Snapshot of the queue head taken by GetFriendListLocal and again by the worker. The cache
	 * query, cache rewrite and server request all use these copies, so later changes to sort,
	 * currentPage or mSelectDay do not alter a request already taken.
	 */
	private String mPostCurrentTimeString = "";
	private int mPostPage = 1;
	private int mPostSort = 1;
	private int mPostHeroSort = 1;
	private long mPostCurrentTimeLong = 0;
	/**
	 * Keys into rankMap for the total friend count and the user's rank, as returned by the last
	 * response.
	 */
	private final String TOTAL_FRIEND = "TotalFriend";
	private final String FRIEND_RANK = "FriendRank";
	/**
	 * Holds the rank and total from the last cached or server response. A cache miss stores null
	 * for both, which the rank label and captions treat as missing.
	 */
	private HashMap<String, String> rankMap = new HashMap<String, String>();
	/**
	 * Public static flag; returning to the friend view clears it.
	 */
	public static boolean mIsHeroList = false;
	private String myHeroRank;
	public static final String EDIT_GROUP_FINISHED = "group_finished";
	/**
	 * Sort value restored when leaving the hero view through the back button or
	 * ReturnFriendListActivity.
	 */
	private int cachesort;
	/**
	 * Mirrors whether the hero tabs are clickable. SetHeroBtnCanntClickAble publishes it, turning
	 * it false while a worker runs and true again when DISMISS_PROGRESS_DIALOG or
	 * GET_MY_HERO_SUCESS is handled.
	 */
	public static boolean heroBackKeyClickAble = true;
	/**
	 * Unregistered in onDestroy when non-null.
	 */
	private ImageDownloadedBroadcastReceiver downloadedBroadcastReceiver;
	/**
	 * These hold color resource ids (R.color values), not ARGB colors, because
	 * ReflashHeroItemBackground passes them to setBackgroundResource.
	 */
	int deepColor;
	int shallowColor;

	/**
	 * Created on the main thread during construction, so handleMessage runs there. Each case
	 * applies data that other code has already prepared, and most cases catch exceptions so a view
	 * failure only prints a stack trace.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// The top label row is visible only for the weight-loss ranking (103). The
					// same check opens REFRESH_VIEW_FRIEND_LIST, REFRESH_FRIEND_RANK and
					// GET_MY_GROUP_SUCESS.
					if (sort != 103) {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
					} else {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.VISIBLE);
					}
					mPullToRefreshListViewFriend.setVisibility(View.VISIBLE);
					mGroupLayout.setVisibility(View.GONE);
					if (friendAdapter == null) {
						friendAdapter = new FriendAdapter();
						mPullToRefreshListViewFriend.setAdapter(friendAdapter);
					} else {
						friendAdapter.notifyDataSetChanged();
					}
					mPullToRefreshListViewFriend.onRefreshComplete();
					getLastRefreshTime();
					// With more than 10 rows the list jumps near the end. For example, 25 rows
					// give setSelection(15).
					if (mListFriend != null && mListFriend.size() > 10) {
						((ListView) mPullToRefreshListViewFriend.getRefreshableView()).setSelection(mListFriend.size() - 10);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// The progress bar belongs to the parent activity's layout, bound in initViews
					// through getParent().
					progressBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					progressBar.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 队列中还有未处理的请求时继续获取
				if (queue.size() != 0) {
					// Leftover entries remain after the worker removed its head. The collapse in
					// GetFriendListLocal may keep more than one, so another local load and worker
					// run follow. The gate stays closed, so triggers during that run only enqueue.
					currentPage = 1;
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				} else {
					// No work is pending, so reopen the gate. The next trigger that leaves exactly
					// one entry starts a fetch.
					isStartThreadInOnclick = true;
				}
				mPullToRefreshListViewFriend.onRefreshComplete();
				// Re-enables the hero tabs that the worker disabled at its start.
				SetHeroBtnCanntClickAble(true);
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(FriendActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFRESH_VIEW_FRIEND_LIST:
				try {
					if (sort != 103) {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
					} else {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.VISIBLE);
					}
					mPullToRefreshListViewFriend.setVisibility(View.VISIBLE);
					mGroupLayout.setVisibility(View.GONE);
					if (mListFriendAddToAdapter != null) {
						mListFriendAddToAdapter.clear();
					} else {
						mListFriendAddToAdapter = new ArrayList<Friend>();
					}
					// The list is synchronized, but iterating it needs its monitor; otherwise a
					// worker's clear between size() and get(i) could throw or skip rows.
					synchronized (mListFriend) {
						for (int i = 0; i < mListFriend.size(); i++) {
							mListFriendAddToAdapter.add(mListFriend.get(i));
						}
					}
					// After page 1 returns rows, currentPage becomes 2, so a value of 2 or less
					// builds a fresh adapter and the list starts at the top. After page 2 the
					// counter is 3, so notifyDataSetChanged keeps the existing adapter and scroll
					// state.
					if (friendAdapter == null) {
						friendAdapter = new FriendAdapter();
						mPullToRefreshListViewFriend.setAdapter(friendAdapter);
					} else if (currentPage > 2) {
						friendAdapter.notifyDataSetChanged();
					} else {
						friendAdapter = new FriendAdapter();
						mPullToRefreshListViewFriend.setAdapter(friendAdapter);
					}
					getLastRefreshTime();
					// With pages of 20 rows, 40 rows give setSelection(20), the first row of the
					// page just appended.
					if (mListFriendAddToAdapter != null && mListFriendAddToAdapter.size() > 20) {
						((ListView) mPullToRefreshListViewFriend.getRefreshableView()).setSelection(mListFriendAddToAdapter.size() - 20);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListViewFriend.onRefreshComplete();
				break;
			case REFRESH_FRIEND_RANK: {
				if (sort != 103) {
					findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
				} else {
					findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.VISIBLE);
				}
				// Example: rank "3" and total "25" display as "3", then the friend_rank_slash
				// string, then "25".
				String friendRank = rankMap.get(FRIEND_RANK);
				String totalFriend = rankMap.get(TOTAL_FRIEND);
				if (!TextUtils.isEmpty(friendRank) && !TextUtils.isEmpty(totalFriend)) {
					tvFriendRank.setText(friendRank + getResources().getString(R.string.friend_rank_slash) + totalFriend);
					break;
				}
				// If either value is null or empty, three spaces replace the previous text.
				tvFriendRank.setText("   ");
				break;
			}
			case GET_MY_GROUP_SUCESS:
				try {
					if (sort != 103) {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
					} else {
						findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.VISIBLE);
					}
					if (mListFriendAddToAdapter != null) {
						mListFriendAddToAdapter.clear();
					} else {
						mListFriendAddToAdapter = new ArrayList<Friend>();
					}
					synchronized (mListFriend) {
						for (int i = 0; i < mListFriend.size(); i++) {
							mListFriendAddToAdapter.add(mListFriend.get(i));
						}
					}
					// Rows present: bind them as for the friend list. The break inside the try
					// skips the empty-group layout below.
					if (mListFriendAddToAdapter != null && mListFriendAddToAdapter.size() != 0) {
						mGroupLayout.setVisibility(View.GONE);
						mPullToRefreshListViewFriend.setVisibility(View.VISIBLE);
						if (friendAdapter == null) {
							friendAdapter = new FriendAdapter();
							mPullToRefreshListViewFriend.setAdapter(friendAdapter);
						} else if (currentPage > 2) {
							friendAdapter.notifyDataSetChanged();
						} else {
							friendAdapter = new FriendAdapter();
							mPullToRefreshListViewFriend.setAdapter(friendAdapter);
						}
						getLastRefreshTime();
						if (mListFriendAddToAdapter != null && mListFriendAddToAdapter.size() > 20) {
							((ListView) mPullToRefreshListViewFriend.getRefreshableView()).setSelection(mListFriendAddToAdapter.size() - 20);
						}
						mPullToRefreshListViewFriend.onRefreshComplete();
						break;
					}
					// 没有圈子时显示添加圈子的布局
					mGroupLayout.setVisibility(View.VISIBLE);
					mPullToRefreshListViewFriend.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_MY_HERO_SUCESS:
				try {
					mPullToRefreshListViewFriend.setVisibility(View.VISIBLE);
					mGroupLayout.setVisibility(View.GONE);
					// The hero list is copied without locking, unlike mListFriend.
					if (mHeroListAddToAdapter != null) {
						mHeroListAddToAdapter.clear();
					} else {
						mHeroListAddToAdapter = new ArrayList<heroList>();
					}
					for (int i = 0; i < mHeroList.size(); i++) {
						mHeroListAddToAdapter.add(mHeroList.get(i));
					}
					if (friendAdapter == null) {
						friendAdapter = new FriendAdapter();
						mPullToRefreshListViewFriend.setAdapter(friendAdapter);
					} else {
						friendAdapter.notifyDataSetChanged();
					}
					// Same positioning as the friend list: 40 hero rows give setSelection(20).
					if (mHeroListAddToAdapter != null && mHeroListAddToAdapter.size() > 20) {
						((ListView) mPullToRefreshListViewFriend.getRefreshableView()).setSelection(mHeroListAddToAdapter.size() - 20);
					}
					SetHeroBtnCanntClickAble(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Order matters: resources and sorts first, then the queue, then the views that enqueue the
	 * first request and use sorts[0], then the popup whose SortAdapter reads sorts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_activity);

		resources = getResources();
		contentResolver = getContentResolver();
		// Must precede initViews and initPopupMenu, which both read the array.
		sorts = resources.getStringArray(R.array.friend_list_sort);
		asyncImageLoader = new AsyncImageLoader(this);
		preferencesSettings = new SharedPreferencesSettings(this);
		// initViews adds the first request, so the queue must exist first. With a null queue the
		// add would throw inside its try, and the initial request would be silently dropped.
		initQueue();
		initViews();
		initPopupMenu();

		try {
			// FriendAdapter calls MyApplication.UserId.equals(...), and every request sends it as
			// uid. When it is empty, it and the avatar and nickname are restored from the stored
			// user record; a failure only prints a stack trace.
			if (TextUtils.isEmpty(MyApplication.UserId)) {
				User user = DatabaseUtils.getUser(FriendActivity.this);
				MyApplication.UserId = user.getUid();
				MyApplication.Avatar = user.getAvatar();
				MyApplication.NickName = user.getNickname();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Listens for EDIT_GROUP_FINISHED. The receiver is unregistered in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(EDIT_GROUP_FINISHED);
		registerReceiver(mReceiver, mFilter);
	}

	// 圈子编辑完成后切换到圈子排行并刷新
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Makes the following onResume skip its own request, leaving this page-1 group request
			// as the queued one.
			onResumeReflash = false;
			sort = 4;
			currentPage = 1;
			mGroupLayout.setVisibility(View.GONE);
			mSelectDay = System.currentTimeMillis();
			isGettingFromServer = true;
			try {
				FriendQueue mFriendQueue = new FriendQueue();
				mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
				mFriendQueue.setPage(currentPage);
				mFriendQueue.setSort(sort);
				queue.add(mFriendQueue);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The group ranking has no date paging, so both arrows are hidden. The fetch starts
			// here only if the gate is open and this add left a single entry; otherwise
			// DISMISS_PROGRESS_DIALOG picks it up later.
			btnPreDay.setVisibility(View.GONE);
			btnNextDay.setVisibility(View.GONE);
			mPopupWindowSort.dismiss();
			if ((queue.size() == 1) && isStartThreadInOnclick) {
				GetFriendListLocal();
				exec.execute(new GetFriendListThread());
			}
			setShowDailyHistorySyncTime = false;
			mTextViewSort.setText(sorts[4]);
			tvFriendRank.setVisibility(View.GONE);
			tvFriendRankLabel.setVisibility(View.GONE);
		}

	};

	private BroadcastReceiver broadcastReceiverChangeUserInfo = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (PersonalInfoActivity.RECEIVED_UPDATE_INFO_ACIONT.equals(intent.getAction())) {
					String type = intent.getStringExtra("type");
					"2".equals(type);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reloads page 1 of the current ranking each time the activity returns to the foreground,
	 * unless onResumeReflash was cleared to skip one reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (onResumeReflash) {
			// Hero path (sort 5): runs only when no fetch is busy and sends herosort with the
			// request.
			if (sort == 5) {
				if (!isGettingFromServer) {
					currentPage = 1;
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						mFriendQueue.setHerosort(herosort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isGettingFromServer = true;
					if ((queue.size() == 1) && isStartThreadInOnclick) {
						GetFriendListLocal();
						exec.execute(new GetFriendListThread());
					}
				}
			} else {
				// Friend path: always enqueues page 1 for the current sort and date. It first
				// refreshes the date label and refresh time so they match mSelectDay before data
				// arrives.
				isGettingFromServer = true;
				getLastRefreshTime();
				currentPage = 1;
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The gate is false at construction and only opens after a worker finishes, so the
				// first fetch must bypass it. At that point the queue also holds the request added
				// by initViews, which GetFriendListLocal collapses.
				if (firstGetInFriendActivity) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				} else {
					if ((queue.size() == 1) && isStartThreadInOnclick) {
						GetFriendListLocal();
						exec.execute(new GetFriendListThread());
					}
				}
			}
		} else {
			// Consumes the one-shot skip so the next resume reloads normally.
			onResumeReflash = true;
		}
	}

	/**
	 * Binds views from this layout and from the parent activity's layout (progress bar,
	 * add-friend, back, title and help), installs listeners, and enqueues the initial page-1 daily
	 * request for now. initQueue must have run first.
	 */
	private void initViews() {
		progressBar = (ProgressBar) getParent().findViewById(R.id.progressbar);
		mPullToRefreshListViewFriend = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_friend);
		// Pull-down reloads page 1; pull-up requests currentPage. Both are ignored while
		// isGettingFromServer is set, and the list's refreshing state is then cleared by the next
		// onRefreshComplete from the handler.
		mPullToRefreshListViewFriend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (sort == 5) {
					if (!isGettingFromServer) {
						currentPage = 1;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							mFriendQueue.setHerosort(herosort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						isGettingFromServer = true;
						if ((queue.size() == 1) && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
					}
				} else {
					// Clears the shared list and drops the adapter so the handler's next refresh
					// builds a new one from an empty snapshot. notifyDataSetChanged runs first,
					// before the adapter is detached.
					if (!isGettingFromServer) {
						LogUtils.logDebug("****onPullDownToRefresh");
						mListDownloadUrlCache.clear();
						mListFriend.clear();
						if (friendAdapter != null) {
							friendAdapter.notifyDataSetChanged();
							friendAdapter = null;
							mPullToRefreshListViewFriend.setAdapter(null);
						}
						currentPage = 1;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						isGettingFromServer = true;
						if ((queue.size() == 1) && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up reuses currentPage, which points to the next page after a non-empty
				// result. If the last page came back empty, the counter was not bumped, so the
				// same page is requested again.
				if (sort == 5) {
					if (!isGettingFromServer) {
						isGettingFromServer = true;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							mFriendQueue.setHerosort(herosort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if ((queue.size() == 1) && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
					}
				} else {
					if (!isGettingFromServer) {
						LogUtils.logDebug("****onPullUpToRefresh");
						isGettingFromServer = true;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if ((queue.size() == 1) && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
					}
				}
			}
		});
		// Resource ids, not colors; see the field comment.
		deepColor = R.color.hero_item_deep;
		shallowColor = R.color.hero_item_shallow;
		mPullToRefreshListViewFriend.setOnItemClickListener(this);
		// The add-friend, back, title and help views live in the parent activity's layout, so they
		// are found through getParent().
		mTextViewAddFriend = (TextView) getParent().findViewById(R.id.textview_add_friend);
		mTextViewSort = (TextView) findViewById(R.id.textview_sort);
		tvRefreshTime = (TextView) findViewById(R.id.textview_refresh_time);
		mGroupLayout = (LinearLayout) findViewById(R.id.my_group_layout);
		mBtnEditMyGroup = (Button) findViewById(R.id.btn_add_my_group);
		btnPreDay = (ImageView) findViewById(R.id.btnPreDay);
		btnNextDay = (ImageView) findViewById(R.id.btnNextDay);
		btnBack = (TextView) getParent().findViewById(R.id.textview_back);
		tvTitle = (TextView) getParent().findViewById(R.id.textview_title);
		tvHeroDayRank = (TextView) findViewById(R.id.hero_day_rank);
		tvHeroWeekRank = (TextView) findViewById(R.id.hero_week_rank);
		tvHeroMonthRank = (TextView) findViewById(R.id.hero_month_rank);
		tvHeroBigRank = (TextView) findViewById(R.id.hero_big_rank);
		btnHeroListHelp = (TextView) getParent().findViewById(R.id.textview_herolist_explain);
		tvHeroDateshow = (TextView) findViewById(R.id.textview_hero_rank_time);
		mFriendRankPopmenuRL = (RelativeLayout) findViewById(R.id.friend_rank_popmenu_LinearLayout);
		mHeroRankItemLL = (LinearLayout) findViewById(R.id.Hero_rank_item_LinearLayout);
		mFriendRankReflashTimeLL = (LinearLayout) findViewById(R.id.friend_rank_reflash_time_linearlayout);
		mHeroRankTimeLL = (LinearLayout) findViewById(R.id.hero_rank_time_linearlayout);
		mFriendContentRL = (RelativeLayout) findViewById(R.id.friend_content_relativelayout);
		mBtnEditMyGroup.setOnClickListener(this);
		mGroupLayout.setVisibility(View.GONE);
		tvFriendRank = (TextView) findViewById(R.id.friendRank);
		tvFriendRankLabel = (TextView) findViewById(R.id.rank_label);

		btnPreDay.setOnClickListener(this);
		btnNextDay.setOnClickListener(this);
		mTextViewAddFriend.setOnClickListener(this);
		mTextViewSort.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		tvHeroDayRank.setOnClickListener(this);
		tvHeroWeekRank.setOnClickListener(this);
		tvHeroMonthRank.setOnClickListener(this);
		tvHeroBigRank.setOnClickListener(this);
		btnHeroListHelp.setOnClickListener(this);
		// When the selected date is today or later, the next-day arrow image becomes
		// R.drawable.translate, matching what the paging code does for the current period.
		int gap3 = Utils.getDateGap(mSelectDay);
		if (gap3 >= 0) {
			btnNextDay.setImageResource(R.drawable.translate);
		}
		// This initial request is not started here. onResume adds another, and its local load sees
		// both entries.
		try {
			FriendQueue mFriendQueue = new FriendQueue();
			mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
			mFriendQueue.setPage(currentPage);
			mFriendQueue.setSort(sort);
			queue.add(mFriendQueue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The title starts as sorts[0], matching the initial sort of 1.
		mTextViewSort.setText(sorts[0]);
	}

	/**
	 * Must run before initViews; see onCreate.
	 */
	public void initQueue() {
		queue = new ConcurrentLinkedQueue<FriendQueue>();
	}

	/**
	 * Unregisters receivers and closes the shared cursor. All steps share one try, so an exception
	 * from an earlier step skips the later ones.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.logDebug("*******FriendActivity--onDestroy");
		try {
			if (downloadedBroadcastReceiver != null) {
				unregisterReceiver(downloadedBroadcastReceiver);
			}
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the sort popup: a ListView over sorts in a PopupWindow 3/8 of the display width.
	 * Selecting positions 0 to 4 switches the ranking and enqueues page 1; positions 5 and 6 open
	 * other screens.
	 */
	private void initPopupMenu() {
		mListViewSort = new ListView(this);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 1 is Gravity.CENTER_HORIZONTAL.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,-2);
		params.gravity = 1;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(resources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(resources.getColor(R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter());
		// Each ranking case records a BiRecord event and dismisses the popup. If no fetch is busy,
		// it resets the date to now, the page to 1 and the sort, clears the shared list and
		// enqueues a request.
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToDay = true;
				switch (position) {
				case 0:
					findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
					
					LogUtils.logDebug("BI", "***每日最佳004FriendPage***");
					BiRecord bdBi004 = new BiRecord(FriendActivity.this);
					bdBi004.addContact("02", "004", null);
										
					mPopupWindowSort.dismiss();

					// While a fetch is busy, the popup still closes but the ranking does not
					// change.
					if (!isGettingFromServer) {
						mSelectDay = System.currentTimeMillis();
						currentPage = 1;
						sort = 1;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						isGettingFromServer = true;
						btnPreDay.setVisibility(View.VISIBLE);
						btnNextDay.setVisibility(View.VISIBLE);
						// Clearing the shared list does not empty the screen; the adapter keeps
						// its snapshot until the next refresh message.
						mListFriend.clear();
						mTextViewSort.setText(resources.getString(R.string.today) + resources.getString(R.string.best));
						btnNextDay.setClickable(false);
						btnNextDay.setImageResource(R.drawable.translate);
						if ((queue.size() == 1) && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
						setShowDailyHistorySyncTime = true;
						mTextViewSort.setText(sorts[0]);
						tvFriendRank.setVisibility(View.VISIBLE);
						tvFriendRankLabel.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
					
					LogUtils.logDebug("BI", "***022周最佳***");
					BiRecord bdBi022 = new BiRecord(FriendActivity.this);
					bdBi022.addContact("02", "022", null);
					mPopupWindowSort.dismiss();
					if (!isGettingFromServer) {
						mSelectDay = System.currentTimeMillis();
						currentPage = 1;
						sort = 2;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						isGettingFromServer = true;
						btnNextDay.setImageResource(R.drawable.translate);
						btnPreDay.setVisibility(View.VISIBLE);
						btnNextDay.setVisibility(View.VISIBLE);
						currentPage = 1;
						mListFriend.clear();
						if ((queue.size() == 1) && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
						setShowDailyHistorySyncTime = true;
						mTextViewSort.setText(sorts[1]);
						tvFriendRank.setVisibility(View.VISIBLE);
						tvFriendRankLabel.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
					
					LogUtils.logDebug("BI", "***023月最佳***");
					BiRecord bdBi23 = new BiRecord(FriendActivity.this);
					bdBi23.addContact("02", "023", null);
					mPopupWindowSort.dismiss();
					if (!isGettingFromServer) {
						mSelectDay = System.currentTimeMillis();
						currentPage = 1;
						sort = 3;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}

						isGettingFromServer = true;
						btnNextDay.setImageResource(R.drawable.translate);
						btnPreDay.setVisibility(View.VISIBLE);
						btnNextDay.setVisibility(View.VISIBLE);
						mListFriend.clear();
						if ((queue.size() == 1) && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
						setShowDailyHistorySyncTime = true;
						mTextViewSort.setText(sorts[2]);
						tvFriendRank.setVisibility(View.VISIBLE);
						tvFriendRankLabel.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.VISIBLE);
					
					LogUtils.logDebug("BI", "***073 好友 - 排行 - 减重排行***");
		            BiRecord bdBi73 = new BiRecord(FriendActivity.this);
		            bdBi73.addContact("02", "073", null);
		            mPopupWindowSort.dismiss();
					if (!isGettingFromServer) {
						mSelectDay = System.currentTimeMillis();
						currentPage = 1;
						sort = 103;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Unlike the other ranking cases, this one leaves isGettingFromServer
						// false after enqueueing, so selections and pulls are accepted before this
						// fetch finishes.
						isGettingFromServer = false;
						btnNextDay.setImageResource(R.drawable.translate);
						btnPreDay.setVisibility(View.VISIBLE);
						btnNextDay.setVisibility(View.VISIBLE);
						mListFriend.clear();
						if ((queue.size() == 1) && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
						setShowDailyHistorySyncTime = false;
						mTextViewSort.setText(sorts[3]);
						tvFriendRank.setVisibility(View.GONE);
						tvFriendRankLabel.setVisibility(View.GONE);
					}
					break;
				case 4:
					findViewById(R.id.friend_top_label_linearlayout).setVisibility(View.GONE);
					
					LogUtils.logDebug("BI", "***024 好友 - 排行 - 圈子排行***");
					BiRecord bdBi2 = new BiRecord(FriendActivity.this);
					bdBi2.addContact("02", "024", null);
					// The list is hidden at once. GET_MY_GROUP_SUCESS later shows either the rows
					// or the empty-group layout.
					mPullToRefreshListViewFriend.setVisibility(View.GONE);
					mPopupWindowSort.dismiss();
					if (!isGettingFromServer) {
						mSelectDay = System.currentTimeMillis();
						currentPage = 1;
						sort = 4;
						isGettingFromServer = true;
						try {
							FriendQueue mFriendQueue = new FriendQueue();
							mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
							mFriendQueue.setPage(currentPage);
							mFriendQueue.setSort(sort);
							queue.add(mFriendQueue);
						} catch (Exception e) {
							e.printStackTrace();
						}
						btnPreDay.setVisibility(View.GONE);
						btnNextDay.setVisibility(View.GONE);
						if ((queue.size() == 1) && isStartThreadInOnclick) {
							GetFriendListLocal();
							exec.execute(new GetFriendListThread());
						}
						setShowDailyHistorySyncTime = false;
						mTextViewSort.setText(sorts[4]);
						tvFriendRank.setVisibility(View.GONE);
						tvFriendRankLabel.setVisibility(View.GONE);
					}
					break;
					
				case 5:
					LogUtils.logDebug("BI", "***066附近排行-1***");
					BiRecord bdBi66 = new BiRecord(FriendActivity.this);
					bdBi66.addContact("02", "066", null);
					
					mPopupWindowSort.dismiss();
					Intent intent = new Intent(FriendActivity.this, FriendInterestListActivity.class);
					// Request code 0. onActivityResult dismisses the popup when this screen
					// returns RESULT_OK.
					startActivityForResult(intent, 0);	
					break;
					
				case 6:
					LogUtils.logDebug("BI", "***028英雄日榜***");
					BiRecord bdBi28 = new BiRecord(FriendActivity.this);
					bdBi28.addContact("02", "028", null);
					mPopupWindowSort.dismiss();
					Intent intent5 = new Intent(FriendActivity.this, FriendHeroListActivity.class);
					startActivity(intent5);
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);
		// Example: a 1080-pixel-wide display gives a 405-pixel popup, sized to wrap its content
		// vertically.
		mPopupWindowSort = new PopupWindow(mListViewSort, getWindowManager().getDefaultDisplay().getWidth() * 3 / 8, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindowSort.setFocusable(true);
		mPopupWindowSort.update();
		mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.friend_sort_popup_bg));
		// Restores the down-arrow drawable that the sort label's click replaced with an up arrow
		// when the popup opened.
		mPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Drawable drawable = getResources().getDrawable(R.drawable.spinner_right1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mTextViewSort.setCompoundDrawables(null, null, drawable, null);
			}
		});
	}
	
	/**
	 * Top of the grandparent window's content view. It is measured just before the popup opens and
	 * added to its y offset.
	 */
	int contentTop = 0; 
	private void OnWindowFocusChangeListener(){
		contentTop = getParent().getParent().getWindow().findViewById(android.R.id.content).getTop();
	}

	/**
	 * Handles the date arrows, back, sort label, hero tabs, add-group, add-friend and help. The
	 * whole switch shares one try, so an exception ends the current action and only prints a stack
	 * trace.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnPreDay:
				// Moving back clears the shared list, resets the page and steps mSelectDay back
				// one day, week or month according to sort, then relabels the title and the next
				// arrow. The group sort is not stepped.
				mListFriend.clear();
				currentPage = 1;
				ToDay = false;
				if (sort == 1) {
					// 1000*60*60*24 is 86,400,000 ms, computed in int and then widened. It fits
					// well under the int limit.
					mSelectDay = mSelectDay - (long) (1000 * 60 * 60 * 24);
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The switch treats -1 as yesterday and 0 as today. Any other value keeps the
					// title unchanged and enables the next arrow.
					int gap = Utils.getDateGap(mSelectDay);
					switch (gap) {
						case -1:
							mTextViewSort.setText(resources.getString(R.string.yesterday1)	+ resources.getString(R.string.best));
							btnNextDay.setClickable(true);
							btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
							// Only yesterday turns off the per-row sync line here; older days keep
							// the current setting.
							setShowDailyHistorySyncTime = false;
							break;
						case 0:
							mTextViewSort.setText(resources.getString(R.string.today1)+resources.getString(R.string.best));
							btnNextDay.setClickable(false);
							btnNextDay.setImageResource(R.drawable.translate);
							break;
						default:
							btnNextDay.setClickable(true);
							btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
							break;
					}
					
				} else if (sort == 2) {
					currentPage = 1;
					// java.util.Date.getDay returns 0 for Sunday, so getDay()+1 == 1 matches only
					// Sunday. Sunday then moves back one extra day before the 7-day step, eight
					// days in all, landing on a Saturday.
					Date date = new Date(mSelectDay);
					if (date.getDay() + 1 == 1) {
						mSelectDay = mSelectDay - (long) (1000 * 60 * 60 * 24);
					}
					// 1000*60*60*24*7 is 604,800,000 ms, still under the int limit of
					// 2,147,483,647, so the int product does not overflow before the cast.
					mSelectDay = mSelectDay - (long) (1000 * 60 * 60 * 24 * 7);
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If the new date lies strictly inside the current week, the title is sorts[1]
					// and forward paging is disabled. Otherwise the title is the formatted week
					// plus the "best" string.
					if (Utils.getWeekStartMills(System.currentTimeMillis()) < mSelectDay
							&& mSelectDay < Utils.getWeekEndMills(System.currentTimeMillis())) {
						mTextViewSort.setText(sorts[1]);
						btnNextDay.setClickable(false);
						btnNextDay.setImageResource(R.drawable.translate);
					} else {
						mTextViewSort.setText(Utils.getDateFormatBestWeekForFriend(mSelectDay, resources.getString(R.string.best_grade_week_format))
								+ " " + resources.getString(R.string.best));
						btnNextDay.setClickable(true);
						btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
					}
				} else if (sort == 3) {
					currentPage = 1;
					// The month start minus seven days lands in the last week of the previous
					// month. For example, 1 March becomes 22 February, or 23 February in a leap
					// year.
					mSelectDay = Utils.getMonthStartMills(mSelectDay) - (long) (1000 * 60 * 60 * 24 * 7);
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Back-paging can land in the current month only if mSelectDay was later than
					// now. Either way the title is the formatted month and "best".
					if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay
							&& mSelectDay < Utils.getMonthEndMills(System.currentTimeMillis())) {
						mTextViewSort.setText(Utils.getDateFormatMonth(mSelectDay, resources.getString(R.string.unit_year), resources.getString(R.string.unit_month))
								+" " + resources.getString(R.string.best));
						btnNextDay.setClickable(false);
						btnNextDay.setImageResource(R.drawable.translate);
					} else {
						mTextViewSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay, resources.getString(R.string.unit_year), resources.getString(R.string.unit_month))
								+ " " + resources.getString(R.string.best));
						btnNextDay.setClickable(true);
						btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
					}
				} else if(sort == 103){
					currentPage = 1;
					mSelectDay = Utils.getMonthStartMills(mSelectDay) - (long) (1000 * 60 * 60 * 24 * 7);
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay
							&& mSelectDay < Utils.getMonthEndMills(System.currentTimeMillis())) {
						mTextViewSort.setText(Utils.getDateFormatMonth(mSelectDay, resources.getString(R.string.unit_year), resources.getString(R.string.unit_month))
								+" " + sorts[3]);
						btnNextDay.setClickable(false);
						btnNextDay.setImageResource(R.drawable.translate);
					} else {
						mTextViewSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay, resources.getString(R.string.unit_year), resources.getString(R.string.unit_month))
								+ " " + sorts[3]);
						btnNextDay.setClickable(true);
						btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
					}
					
				}
				// One start check serves all branches. Branches that enqueued nothing leave the
				// size unchanged.
				if ((queue.size() == 1) && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.btnNextDay:
				ToDay = false;
				// The list is cleared and the page reset before the guard below, so a press that
				// is blocked still empties mListFriend. The adapter keeps showing its own
				// snapshot.
				mListFriend.clear();
				currentPage = 1;
				int gap3 = Utils.getDateGap(mSelectDay);
				// 已经是今天或以后,不能再往后翻
				if (gap3 >= 0) {
					break;
				}
				if (sort == 1) {
					// Forward one day, or 86,400,000 ms. Reaching today (gap 0) disables the arrow
					// and restores the per-row sync line.
					mSelectDay = mSelectDay + (long) (1000 * 60 * 60 * 24);
					int gap2 = Utils.getDateGap(mSelectDay);
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					switch (gap2) {
						case -1:
							mTextViewSort.setText(resources.getString(R.string.yesterday1)	+ resources.getString(R.string.best));
							btnNextDay.setClickable(true);
							btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
							break;
						case 0:
							ToDay = true;
							mTextViewSort.setText(resources.getString(R.string.today1)+resources.getString(R.string.best));
							btnNextDay.setClickable(false);
							btnNextDay.setImageResource(R.drawable.translate);
							setShowDailyHistorySyncTime = true;
							break;
						default:
							btnNextDay.setClickable(true);
							btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
							
							break;
					}
				} else if (sort == 2) {
					currentPage = 1;
					// Week forward is a plain 7-day step, without the Sunday adjustment used when
					// moving back.
					mSelectDay = mSelectDay + (long) (1000 * 60 * 60 * 24 * 7);
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (Utils.getWeekStartMills(System.currentTimeMillis()) < mSelectDay
							&& mSelectDay < Utils.getWeekEndMills(System.currentTimeMillis())) {
						mTextViewSort.setText(sorts[1]);
						btnNextDay.setClickable(false);
						btnNextDay.setImageResource(R.drawable.translate);
					} else {
						mTextViewSort.setText(Utils.getDateFormatBestWeekForFriend(mSelectDay, resources.getString(R.string.best_grade_week_format))
								+ " " + resources.getString(R.string.best));
						btnNextDay.setClickable(true);
						btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
					}
				} else if (sort == 3) {
					currentPage = 1;
					// The month end plus seven days lands in the first week of the next month, so
					// the month-based cache window and request move by exactly one month.
					mSelectDay = Utils.getMonthEndMills(mSelectDay) + (long) (1000 * 60 * 60 * 24 * 7);
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay
							&& mSelectDay < Utils.getMonthEndMills(System.currentTimeMillis())) {
						mTextViewSort.setText(sorts[2]);
						btnNextDay.setClickable(false);
						btnNextDay.setImageResource(R.drawable.translate);
					} else {
						mTextViewSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay, resources.getString(R.string.unit_year), resources.getString(R.string.unit_month))
								+ " " + resources.getString(R.string.best));
						btnNextDay.setClickable(true);
						btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
					}
				} else if(sort == 103){
					currentPage = 1;
					// Same monthly step for weight-loss, titled with sorts[3].
					mSelectDay = Utils.getMonthEndMills(mSelectDay) + (long) (1000 * 60 * 60 * 24 * 7);
					try {
						FriendQueue mFriendQueue = new FriendQueue();
						mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
						mFriendQueue.setPage(currentPage);
						mFriendQueue.setSort(sort);
						queue.add(mFriendQueue);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay
							&& mSelectDay < Utils.getMonthEndMills(System.currentTimeMillis())) {
						mTextViewSort.setText(sorts[3]);
						btnNextDay.setClickable(false);
						btnNextDay.setImageResource(R.drawable.translate);
					} else {
						mTextViewSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay, resources.getString(R.string.unit_year), resources.getString(R.string.unit_month))
								+ " " + sorts[3]);
						btnNextDay.setClickable(true);
						btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
					}
					
				}
				if ((queue.size() == 1) && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.textview_back:
				// Leaves the hero view: restores the friend chrome, switches back to cachesort and
				// enqueues page 1 for the current date. ReturnFriendListActivity repeats these
				// steps.
				mIsHeroList = false;
				ReflashFriendOrHeroUI(false);
				isGettingFromServer = true;
				getLastRefreshTime();
				sort = cachesort;
				currentPage = 1;
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ((queue.size() == 1) && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.textview_sort:
				if (mPopupWindowSort != null) {
					// Measures contentTop first. The popup's y is then the container top plus the
					// sort bar height plus contentTop. For example, 0 + 96 + 75 opens it 171
					// pixels down, under the sort bar.
					OnWindowFocusChangeListener();
					Drawable drawable = getResources().getDrawable(R.drawable.spinner_up1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					mTextViewSort.setCompoundDrawables(null, null, drawable, null);
					mPopupWindowSort.showAtLocation((View) findViewById(R.id.textview_sort), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
							FriendActivityGroup.container.getTop() + mFriendRankPopmenuRL.getHeight() + contentTop);
					System.out.println(" 3 ge zhi : " + FriendActivityGroup.container.getTop() + "," + mTextViewSort.getWidth() + "," + contentTop);
				}
				break;
			case R.id.hero_day_rank:
				// Hero tabs: each one sets herosort (1 to 4), highlights itself with deepColor and
				// the other three with shallowColor, and enqueues page 1 while keeping the current
				// sort.
				herosort = 1;
				currentPage = 1;

				ReflashHeroItemBackground(deepColor, shallowColor, shallowColor, shallowColor);
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					mFriendQueue.setHerosort(herosort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isGettingFromServer = true;
				if ((queue.size() == 1) && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.hero_week_rank:
				LogUtils.logDebug("BI", "***029英雄周榜***");
				BiRecord bdBi29 = new BiRecord(FriendActivity.this);
				bdBi29.addContact("02", "029", null);
				herosort = 2;
				currentPage = 1;

				ReflashHeroItemBackground(shallowColor, deepColor, shallowColor, shallowColor);
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					mFriendQueue.setHerosort(herosort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isGettingFromServer = true;
				if ((queue.size() == 1) && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.hero_month_rank:
				LogUtils.logDebug("BI", "***030英雄月榜***");
				BiRecord bdBi30 = new BiRecord(FriendActivity.this);
				bdBi30.addContact("02", "030", null);
				herosort = 3;
				currentPage = 1;

				ReflashHeroItemBackground(shallowColor, shallowColor, deepColor, shallowColor);
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					mFriendQueue.setHerosort(herosort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isGettingFromServer = true;
				if ((queue.size() == 1) && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.hero_big_rank:
				LogUtils.logDebug("BI", "***031英雄大榜***");
				BiRecord bdBi31 = new BiRecord(FriendActivity.this);
				bdBi31.addContact("02", "031", null);
				herosort = 4;
				currentPage = 1;
				ReflashHeroItemBackground(shallowColor, shallowColor, shallowColor, deepColor);
				try {
					FriendQueue mFriendQueue = new FriendQueue();
					mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
					mFriendQueue.setPage(currentPage);
					mFriendQueue.setSort(sort);
					mFriendQueue.setHerosort(herosort);
					queue.add(mFriendQueue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isGettingFromServer = true;
				if ((queue.size() == 1) && isStartThreadInOnclick) {
					GetFriendListLocal();
					exec.execute(new GetFriendListThread());
				}
				break;
			case R.id.btn_add_my_group:
				// Visitors get the login dialog instead. The return also skips the break and the
				// rest of the switch.
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					return;
				}
				Intent mIntent = new Intent(this, EditMyGroupActivity.class);
				startActivity(mIntent);
				break;
			case R.id.textview_add_friend:
				if (Utils.isVisitor(this)) {
					// The login dialog for this action is shown on the parent activity.
					Utils.showLoginDialogToVisitor(getParent());
					return;
				}
				Intent intent = new Intent();
				intent.setClass(this, AddFriendActivity.class);
				startActivity(intent);
				LogUtils.logDebug("BI", "***009AddFriendPage***");
				BiRecord bdBi09 = new BiRecord(FriendActivity.this);
				bdBi09.addContact("02", "009", null);
				break;
			case R.id.textview_herolist_explain:
				LogUtils.logDebug("BI", "***032英雄榜說明***");
				BiRecord bdBi32 = new BiRecord(FriendActivity.this);
				bdBi32.addContact("02", "032", null);
				Intent heroIntent = new Intent(FriendActivity.this, HeroListExplainActivity.class);
				startActivity(heroIntent);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty: row taps are handled by the click listeners that getView sets on each row's
	 * linearlayout_rank and, for row 0, on the own-rank header.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * View references for one list_item_friend row, looked up again on every getView call rather
	 * than stored on the view.
	 */
	private class HolderView {
		private CircleImageView mImageViewAvatar;
		private TextView mTextViewNo;
		private TextView mTextViewNickname;
		private TextView mTextViewLevel;
		private TextView mTextViewStep;
		private LinearLayout llHistorySyncTime;
		private TextView tvAvgStepOrSyncTime;
		private TextView tvStepOrTime;
		private TextView tvHistoryColon;
		private TextView myselfTextViewNo;
		private CircleImageView myselfImageViewAvatar;
		private TextView myselfTextViewNickname;
		private TextView myselfTextViewLevel;
		private TextView myselfTextViewStep;
		private TextView myselfTextViewSyncTime;
		private TextView mTextViewRank;
		private TextView mTextViewAllRank;
		private TextView mTextViewReflashTime;
	}

	/**
	 * View reference for one row of the sort popup.
	 */
	private class HolderViewSort {
		private TextView mTextViewSort;
	}

	/**
	 * Binds list_item_friend rows from mListFriendAddToAdapter. Row 0 carries an extra header with
	 * the user's own standing, and what each row shows depends on sort.
	 */
	private class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListFriendAddToAdapter == null ? 0 : mListFriendAddToAdapter.size();
		}

		/**
		 * Returns the position itself rather than the Friend at that position.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every binding step sits in one try, so any exception leaves the rest of the row as it
		 * was, possibly with content from a recycled row.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			View view = convertView;
			if (convertView == null) {
				view = ((LayoutInflater) FriendActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_friend, null);
			}
			// Clears any click listener left on a recycled row view.
			view.setOnClickListener(null);

			HolderView holderView = new HolderView();
			holderView.mTextViewNo = (TextView) view.findViewById(R.id.textview_item_no);
			holderView.mTextViewNickname = (TextView) view.findViewById(R.id.textview_item_nickname);
			holderView.mTextViewLevel = (TextView) view.findViewById(R.id.textview_item_level);
			holderView.mTextViewStep = (TextView) view.findViewById(R.id.textview_item_step);
			holderView.mImageViewAvatar = (CircleImageView) view.findViewById(R.id.imageview_item_avatar);
			holderView.llHistorySyncTime = (LinearLayout) view.findViewById(R.id.firend_history_sync_time_linearlayout);
			holderView.tvAvgStepOrSyncTime = (TextView) view.findViewById(R.id.textview_item_step_bottom_avg_word);
			holderView.tvStepOrTime = (TextView) view.findViewById(R.id.textview_item_step_bottom_avg_step);
			holderView.tvHistoryColon = (TextView) view.findViewById(R.id.friend_history_colon);

			holderView.myselfTextViewNo = (TextView) view.findViewById(R.id.textview_item_no_myself);
			holderView.myselfImageViewAvatar = (CircleImageView) view.findViewById(R.id.imageview_item_avatar_myself);
			holderView.myselfTextViewNickname = (TextView) view.findViewById(R.id.textview_item_nickname_myself);
			holderView.myselfTextViewLevel = (TextView) view.findViewById(R.id.textview_item_level_myself);
			holderView.myselfTextViewStep = (TextView) view.findViewById(R.id.textview_item_step_myself);
			holderView.myselfTextViewSyncTime = (TextView) view.findViewById(R.id.textview_item_step_bottom_avg_word_myself);
			holderView.mTextViewRank = (TextView) view.findViewById(R.id.textview_myhero_rank);
			holderView.mTextViewReflashTime = (TextView) view.findViewById(R.id.textview_hero_rank_reflashtime);
			holderView.mTextViewAllRank = (TextView) view.findViewById(R.id.all_hero_rank_textview);
			// Applies setShowDailyHistorySyncTime to this row's sync line.
			if (!setShowDailyHistorySyncTime) {
				holderView.llHistorySyncTime.setVisibility(View.GONE);
			} else {
				holderView.llHistorySyncTime.setVisibility(View.VISIBLE);
			}
			try {
				Friend friend = mListFriendAddToAdapter.get(mPosition);
				String friendRank = rankMap.get(FRIEND_RANK);
				String totalFriend = rankMap.get(TOTAL_FRIEND);
				// The displayed number is position + 1, so row 0 shows "1".
				holderView.mTextViewNo.setText(String.valueOf((mPosition + 1)));
				// The user's own row is labelled with the "me" string in blue; all other rows show
				// the friend's nickname in black.
				if (MyApplication.UserId.equals(friend.getUid())) {
					holderView.mTextViewNickname.setTextColor(Color.parseColor("#0042ff"));// 自己
					holderView.mTextViewNickname.setText(getString(R.string.me));
				} else {
					holderView.mTextViewNickname.setTextColor(getResources().getColor(R.color.black));// 其他的为黑色
					holderView.mTextViewNickname.setText(friend.getNickname());
				}

				holderView.mTextViewLevel.setText(friend.getLevel());
				// For every ranking except weight-loss, row 0 shows the header with the user's own
				// standing. Other rows hide it explicitly because views are recycled.
				if(sort != 103){
					// 第一项上方显示自己的排名
					if (position == 0) {
						view.findViewById(R.id.relativelayout_myhero_rank).setVisibility(View.VISIBLE);
						view.findViewById(R.id.linearlayout_my_rank_body).setVisibility(View.VISIBLE);
						view.findViewById(R.id.all_hero_rank_textview).setVisibility(View.VISIBLE);
						// Tapping the own-rank header opens the user's profile and sets
						// onResumeReflash false, so returning does not reload.
						view.findViewById(R.id.linearlayout_my_rank_body).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(FriendActivity.this, PersonalHomeActivityNew.class);
								intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, MyApplication.UserId);
								onResumeReflash = false;
								startActivity(intent);
							}
						});
						// The day, week and month header comes from the my*Friend fields and
						// rankMap. The else branch covers the group ranking (sort 4). friendRank
						// is compared with equals below, so a null rank throws and ends binding of
						// this row.
						if (sort != 4 && sort != 103) {
							holderView.myselfTextViewSyncTime.setVisibility(View.VISIBLE);
							view.findViewById(R.id.firend_history_sync_time_linearlayout_myself).setVisibility(View.VISIBLE);
							// Day shows the last sync time, parsed as milliseconds and formatted.
							// Week and month show the daily average step. An empty value leaves
							// only the caption.
							if (sort == 1) {
								if (!TextUtils.isEmpty(myLastSynctimeFriend) && !Utils.isNullOrEmpty(myLastSynctimeFriend)) {
									holderView.myselfTextViewSyncTime.setText(getResources().getString(R.string.friend_sync_time) 
											+ " "+ Utils.getDateFormat9(Long.parseLong(myLastSynctimeFriend)));
								} else {
									holderView.myselfTextViewSyncTime.setText(getResources().getString(R.string.friend_sync_time));
								}
							} else if (sort == 2 || sort == 3) {
								if (!TextUtils.isEmpty(myAverageStepFriend) && !Utils.isNullOrEmpty(myAverageStepFriend)) {
									holderView.myselfTextViewSyncTime.setText(getResources().getString(R.string.friend_daily_avg_step)
											+ " "+ myAverageStepFriend);
								} else {
									holderView.myselfTextViewSyncTime.setText(getResources().getString(R.string.friend_daily_avg_step));
								}
							}
							// 自己的排名是前三时字体标红
							if (friendRank.equals("1") || friendRank.equals("2")
									|| friendRank.equals("3")) {
								holderView.myselfTextViewNo.setTextColor(getResources().getColor(R.color.red));
							}
							// Ranks "1", "2" and "3" were turned red just above. A recycled header
							// keeps any earlier color, since nothing here resets it.
							holderView.myselfTextViewNo.setText(friendRank);

							if (!TextUtils.isEmpty(myNicknameFriend)) {
								holderView.myselfTextViewNickname.setText(getResources().getString(R.string.me));
								holderView.myselfTextViewNickname.setTextColor(Color.parseColor("#0042ff"));
							}
							holderView.myselfTextViewLevel.setText(myLevelFriend);
							holderView.myselfTextViewStep.setText(Utils.formatStringWithComma(myStepFriend) + getResources().getString(R.string.step));
							
							// Zero own steps replaces the rank with "--" in grey, overriding the
							// rank text and color set above.
							if (myStepFriend.equals("0")) {
								holderView.myselfTextViewNo.setText("--");
								holderView.myselfTextViewNo.setTextColor(Color.parseColor("#949494"));
							}
							String avatar = myAvatarFriend;
							LogUtils.logDebug("********avatar=" + avatar);
							// Empty strings and the literal "null" fall back to the default image.
							// Relative paths get HttpConfig.BASE_URL + "api/download" prepended;
							// absolute URLs are used as they are.
							if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
								if (!Utils.isAbsoluteUrlPath(avatar)) {
									avatar = HttpConfig.BASE_URL + "api/download" + avatar;
								}
								ImageLoader.getInstance().displayImage(
										avatar, 
										holderView.myselfImageViewAvatar, 
										ImageLoadOptions.getOptionsAvatar(),
										new ImageLoadingListener() {
									
									@Override
									public void onLoadingStarted(String arg0, View arg1) {
									}
									
									@Override
									public void onLoadingFailed(String url, View arg1, FailReason arg2) {
										// On a failed load, the file cached on disk for this URL
										// is deleted, so the next display fetches the image again
										// instead of reading the cached file.
										try {
											if(null != url && !url.equals("")) {
												File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
												if(cacheFile != null) {
													cacheFile.delete();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
									}
									
									@Override
									public void onLoadingCancelled(String arg0, View arg1) {
									}
								});
							} else {
								holderView.myselfImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
							}
						} else if(sort != 103){
							// 自己的排名是前三时字体标红
							if (myRankGroup.equals("1") || myRankGroup.equals("2") || myRankGroup.equals("3")) {
								holderView.myselfTextViewNo.setTextColor(getResources().getColor(R.color.red));
							}
							// The group header uses myRankGroup rather than rankMap, with the same
							// top-three red and zero-step "--" rules.
							holderView.myselfTextViewNo.setText(myRankGroup);

							if (!TextUtils.isEmpty(myNicknameGroup)) {
								holderView.myselfTextViewNickname.setText(getResources().getString(R.string.me));
								holderView.myselfTextViewNickname.setTextColor(Color.parseColor("#0042ff"));
							}

							holderView.myselfTextViewLevel.setText(myLevelGroup);
							holderView.myselfTextViewStep.setText(Utils.formatStringWithComma(myStepGroup) + getResources().getString(R.string.step));
							if (myStepGroup.equals("0")) {
								holderView.myselfTextViewNo.setText("--");
								holderView.myselfTextViewNo.setTextColor(Color.parseColor("#949494"));
							}
							String avatar = myAvatarGroup;
							LogUtils.logDebug("********avatar=" + avatar);
							if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
								if (!Utils.isAbsoluteUrlPath(avatar)) {
									avatar = HttpConfig.BASE_URL + "api/download" + avatar;
								}
								ImageLoader.getInstance().displayImage(
										avatar, 
										holderView.myselfImageViewAvatar, 
										ImageLoadOptions.getOptionsAvatar(),
										new ImageLoadingListener() {
									
									@Override
									public void onLoadingStarted(String arg0, View arg1) {
									}
									
									@Override
									public void onLoadingFailed(String url, View arg1, FailReason arg2) {
										try {
											if(null != url && !url.equals("")) {
												File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
												if(cacheFile != null) {
													cacheFile.delete();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
									}
									
									@Override
									public void onLoadingCancelled(String arg0, View arg1) {
									}
								});
							} else {
								holderView.myselfImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
							}
						}
					} else {
						view.findViewById(R.id.relativelayout_myhero_rank).setVisibility(View.GONE);
						view.findViewById(R.id.linearlayout_my_rank_body).setVisibility(View.GONE);
						view.findViewById(R.id.all_hero_rank_textview).setVisibility(View.GONE);
					}
					// Step count with thousands separators from Utils.formatStringWithComma,
					// followed by the step unit.
					holderView.mTextViewStep.setText(Utils.formatStringWithComma(friend.getStep())+resources.getString(R.string.step));
					// The header caption depends on sort. Group uses myRankGroup. Day, week and
					// month use "rank/total" from rankMap, three spaces if either is missing, and
					// "--/total" when the user's steps are "0".
					if (sort == 4) {
						holderView.mTextViewRank.setText(getResources().getString(R.string.group_rank_label)
								+ myRankGroup);
						if (myStepGroup.equals("0")) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.group_rank_label)
									+ " --");
						}
						holderView.mTextViewAllRank.setText(getResources()
								.getString(R.string.all_group_rank_label));
					} else if (sort == 3) {
						if (!TextUtils.isEmpty(friendRank) && !TextUtils.isEmpty(totalFriend)) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.month_rank_label)
									+ friendRank + getResources().getString(R.string.friend_rank_slash) + totalFriend);
						} else {
							holderView.mTextViewRank.setText(getResources().getString(R.string.month_rank_label) + "   ");
						}
						if (myStepFriend.equals("0")) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.month_rank_label) 
									+ " --/" + totalFriend);
						}
						holderView.mTextViewAllRank.setText(getResources()
								.getString(R.string.all_month_rank_label));
					} else if (sort == 2) {
						if (!TextUtils.isEmpty(friendRank) && !TextUtils.isEmpty(totalFriend)) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.week_rank_label)
									+ friendRank + getResources().getString(R.string.friend_rank_slash) + totalFriend);
						} else {
							holderView.mTextViewRank.setText(getResources().getString(R.string.week_rank_label)
									+ "   ");
						}
						if (myStepFriend.equals("0")) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.week_rank_label)
									+ " --/" + totalFriend);
						}
						holderView.mTextViewAllRank.setText(getResources().getString(R.string.all_week_rank_label));
					} else if (sort == 1) {
						if (!TextUtils.isEmpty(friendRank) && !TextUtils.isEmpty(totalFriend)) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.day_rank_label)
									+friendRank + getResources().getString(R.string.friend_rank_slash)+ totalFriend);
						} else {
							holderView.mTextViewRank.setText(getResources().getString(R.string.day_rank_label) + "   ");
						}
						if (myStepFriend.equals("0")) {
							holderView.mTextViewRank.setText(getResources().getString(R.string.day_rank_label)
									+ " --/" + totalFriend);
						}
						holderView.mTextViewAllRank.setText(getResources().getString(R.string.all_day_rank_label));
					}
					// Refresh-time caption in the header: no time when refreshTime is 0, otherwise
					// the formatted time.
					if (0 == refreshTime) {
						holderView.mTextViewReflashTime.setText(getResources().getString(R.string.friend_refresh_time)  + "");
					} else {
						holderView.mTextViewReflashTime.setText( getResources().getString(R.string.friend_refresh_time) + Utils.getDateFormat9(refreshTime));
					}
				}else{
					// 减重排行显示减重百分比
					view.findViewById(R.id.relativelayout_myhero_rank).setVisibility(View.GONE);
					view.findViewById(R.id.linearlayout_my_rank_body).setVisibility(View.GONE);
					view.findViewById(R.id.all_hero_rank_textview).setVisibility(View.GONE);
					// Weight-loss rows show a percentage instead of steps. null, empty, "null" or
					// unparsable text becomes 0 and shows "--". For example, "2.5" is formatted
					// with friend_reduce_weight_format.
					String mPercentString = friend.getPercent();
					float mPercent = 0f;
					if(null != mPercentString && !mPercentString.equals("") && !mPercentString.equals("null")) {
						try {
							mPercent = Float.valueOf(mPercentString);
						} catch (Exception e) {
							e.printStackTrace();
							mPercent = 0f;
						}
					}
					if(mPercent == 0f) {
						holderView.mTextViewStep.setText("--");
					} else {
						holderView.mTextViewStep.setText(String.format(resources.getString(R.string.friend_reduce_weight_format), mPercent));
					}
				}
				// Tapping a row opens that friend's profile. The uid is read from mListFriend, the
				// shared list, at the same position rather than from the snapshot. onResumeReflash
				// is set false so returning does not reload.
				view.findViewById(R.id.linearlayout_rank).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(FriendActivity.this, PersonalHomeActivityNew.class);
							intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mListFriend.get(mPosition).getUid());
							onResumeReflash = false;
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// 頭像的處理
					String avatar = friend.getAvatar();
					LogUtils.logDebug("********avatar=" + avatar);
					// Friend avatars follow the same rules as the header: the default image for
					// empty or "null", a base-URL prefix for relative paths, and removal from the
					// disk cache on failure.
					if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
						if (!Utils.isAbsoluteUrlPath(avatar)) {
							avatar = HttpConfig.BASE_URL + "api/download" + avatar;
						}
						ImageLoader.getInstance().displayImage(
								avatar,
								holderView.mImageViewAvatar,
								ImageLoadOptions.getOptionsAvatar(),
								new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String url, View arg1, FailReason arg2) {
								try {
									if(null != url && !url.equals("")) {
										File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
										if(cacheFile != null) {
											cacheFile.delete();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});
					} else {
						holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
					}
					
					// The day ranking shows the last sync time, parsed as epoch milliseconds and
					// formatted with Utils.getDateFormat9. Every other sort shows the daily
					// average step. An empty value clears the text.
					if (sort == 1) {
						holderView.tvAvgStepOrSyncTime.setText(getResources().getString(R.string.friend_sync_time));						
						if (!TextUtils.isEmpty(friend.getLastsynctime())) {
							holderView.tvStepOrTime.setText(Utils.getDateFormat9(Long.parseLong(friend.getLastsynctime())));
						} else {
							holderView.tvStepOrTime.setText("");
						}
					} else {
						holderView.tvAvgStepOrSyncTime.setText(getResources().getString(R.string.friend_daily_avg_step));
						if (!TextUtils.isEmpty(friend.getAveragestep())) {
							holderView.tvStepOrTime.setText(friend.getAveragestep());
						} else {
							holderView.tvStepOrTime.setText("");
						}
					}
					// If the sync line is hidden, its texts are blanked too, so a recycled row
					// does not carry old values into a later visible state.
					if(holderView.llHistorySyncTime.getVisibility() == View.GONE) {
						holderView.tvAvgStepOrSyncTime.setText("");
						holderView.tvStepOrTime.setText("");
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	// 从本地数据库读取缓存的排行数据
	private void GetFriendListLocal() {
		// Collapses the queue and snapshots its head into the mPost* fields. The head is read with
		// element() and stays queued; the worker removes it when done.
		if (queue.size() != 0) {
			// The bound grows while the size shrinks, so this keeps about half the entries: 2
			// leave 1, 3 leave 2, 4 leave 2, 5 leave 3. The oldest entries go first, so the head
			// is the first entry that remains.
			for (int i = 1; i < queue.size(); i++) {
				queue.remove();
			}
			mPostCurrentTimeString = queue.element().getCurrentTime();
			mPostCurrentTimeLong = Long.parseLong(mPostCurrentTimeString);
			mPostPage = queue.element().getPage();
			mPostSort = queue.element().getSort();
			mPostHeroSort = queue.element().getHerosort();
		}
		// Only page 1 is served from the cache. Later pages come from the server alone, and for
		// them this method posts no refresh message.
		if (mPostPage == 1) {
			try {
				// Closes a cursor left open, and clears the shared list before the query, so a
				// cache miss shows an empty list rather than rows from another ranking.
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (mPostPage == 1) {
					mListFriend.clear();
				}
				if (mPostSort == 1) {
					// The window runs from local midnight to 23:59:59 on the request's day. The
					// Date setters keep the current clock's milliseconds, and the query bounds are
					// exclusive.
					Date mStore = new Date();
					mStore.setTime(mPostCurrentTimeLong);

					Date mDateStart = new Date();
					mDateStart.setYear(mStore.getYear());
					mDateStart.setMonth(mStore.getMonth());
					mDateStart.setDate(mStore.getDate());
					mDateStart.setHours(0);
					mDateStart.setMinutes(0);
					mDateStart.setSeconds(0);
					long starmills = mDateStart.getTime();

					Date mDateFinish = new Date();
					mDateFinish.setYear(mStore.getYear());
					mDateFinish.setMonth(mStore.getMonth());
					mDateFinish.setDate(mStore.getDate());
					mDateFinish.setHours(23);
					mDateFinish.setMinutes(59);
					mDateFinish.setSeconds(59);
					long finishMill = mDateFinish.getTime();
					 // 是mDateStart根据发送请求日期为最左，mDateFinish最右限制;  根据sort跟popage为限制
					cursor = contentResolver.query
							(
									DataStore.MsgDetailTable.CONTENT_URI,
									null, 
									"type = ? AND page = ? AND mid = ? AND time > ? AND time < ? ", 
											new String[] { MyApplication.MSG_TYPE_FRIEND_LIST, String.valueOf(mPostPage), String.valueOf(mPostSort), String.valueOf(starmills), String.valueOf(finishMill) }, 
									null);
				} else if (mPostSort == 2) {
					// Week, month and weight-loss use the week or month bounds of the request time
					// from Utils as the exclusive time window.
					long starmills = Utils.getWeekStartMills(mPostCurrentTimeLong);
					long finishMill = Utils.getWeekEndMills(mPostCurrentTimeLong);

					cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null,
							"type = ? AND page = ? AND mid = ? AND time > ? AND time < ? ", 
								new String[] { MyApplication.MSG_TYPE_FRIEND_LIST, String.valueOf(mPostPage), String.valueOf(mPostSort), String.valueOf(starmills), String.valueOf(finishMill) }, 
								null);
				} else if (mPostSort == 3) {
					long starmills = Utils.getMonthStartMills(mPostCurrentTimeLong);
					long finishMill = Utils.getMonthEndMills(mPostCurrentTimeLong);
					cursor = contentResolver.query(
							DataStore.MsgDetailTable.CONTENT_URI,
							null,
							"type = ? AND page = ? AND mid = ? AND time > ? AND time < ? ",
									new String[] { MyApplication.MSG_TYPE_FRIEND_LIST, String.valueOf(mPostPage), String.valueOf(mPostSort),String.valueOf(starmills), String.valueOf(finishMill) }, 
									null);
				} else if (mPostSort == 4) {
					// The group cache matches type "1", the page and mid 4, with no time window,
					// so the newest group data shows whatever date is selected.
					cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null,
							"type = ? AND page = ? AND mid = ? ", new String[] { "1", String.valueOf(mPostPage),
									String.valueOf(mPostSort) },
							null);
				} else if(mPostSort == 103){
					long starmills = Utils.getMonthStartMills(mPostCurrentTimeLong);
					long finishMill = Utils.getMonthEndMills(mPostCurrentTimeLong);
					cursor = contentResolver.query(
							DataStore.MsgDetailTable.CONTENT_URI,
							null,
							"type = ? AND page = ? AND mid = ? AND time > ? AND time < ? ",
									new String[] { MyApplication.MSG_TYPE_FRIEND_LIST, String.valueOf(mPostPage), String.valueOf(mPostSort),String.valueOf(starmills), String.valueOf(finishMill) }, 
									null);
				}

				// Only the first matching row is read. Its "data" column holds the response text
				// that JSONParserFactory parses.
				if ((cursor != null) && (cursor.getCount() > 0)) {
					cursor.moveToFirst();
					String response = cursor.getString(cursor
							.getColumnIndex("data"));
					GetFriendListReturn getFriendListReturn = JSONParserFactory
							.parserGetFriendList(response);
					if (mPostPage == 1) {
						mListFriend.clear();
					}
					// Only a response with status "true" fills the list, the own-entry fields and
					// rankMap. A parsed failure leaves them empty or unchanged.
					if ("true".equals(getFriendListReturn.getStatus())) {
						mListFriend.addAll(getFriendListReturn.getmListFriend());
						// The own entry goes to the group fields for sort 4 and to the friend
						// fields for all others, mirroring the worker.
						if (mPostSort != 4) {
							myNicknameFriend = getFriendListReturn.getMynickname();
							myAvatarFriend = getFriendListReturn.getMyavatar();
							myStepFriend = getFriendListReturn.getStep();
							myLevelFriend = getFriendListReturn.getLevel();
							myLastSynctimeFriend = getFriendListReturn.getLastsynctime();
							myAverageStepFriend = getFriendListReturn.getAveragestep();
						} else{
							myNicknameGroup = getFriendListReturn.getMynickname();
							myAvatarGroup = getFriendListReturn.getMyavatar();
							myStepGroup = getFriendListReturn.getStep();
							myLevelGroup = getFriendListReturn.getLevel();
							myRankGroup = getFriendListReturn.getRankgroup();
						}
						rankMap.put(TOTAL_FRIEND, getFriendListReturn.getTotalfriend());
						rankMap.put(FRIEND_RANK, getFriendListReturn.getFriendrank());
						// The refresh time comes from the row's "reflashtime" column. The page
						// counter is bumped only when rows were returned, so a pull-up after this
						// asks for page 2.
						if (getFriendListReturn.getmListFriend().size() > 0) {
							refreshTime = Long.parseLong(cursor.getString(cursor
									.getColumnIndex("reflashtime")));
							currentPage = currentPage + 1;
						}
					}
					
				} else {
					// Cache miss: no refresh time, and null rank and total, so the rank label
					// shows blank.
					refreshTime = 0L;
					rankMap.put(TOTAL_FRIEND, null);
					rankMap.put(FRIEND_RANK, null);
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				refreshTime = 0L;
				e.printStackTrace();
			}
			
			// These refresh messages show the cached page at once, before the worker's result
			// arrives.
			if (mPostSort != 4) {
				myHandler.sendEmptyMessage(REFRESH_VIEW_FRIEND_LIST);
				myHandler.sendEmptyMessage(REFRESH_FRIEND_RANK);
			} else {
				myHandler.sendEmptyMessage(GET_MY_GROUP_SUCESS);
			}
		}
	}

	/**
	 * Closes the sort popup when a started screen returns RESULT_OK; other results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK: {
			mPopupWindowSort.dismiss();
		}
			break;

		default:
			break;
		}

	}

	/**
	 * 从服务器获取排行数据并写入本地缓存
	 */
	private class GetFriendListThread extends Thread {

		/**
		 * Run by the executor: it closes the gate, snapshots the queue head, fetches that page,
		 * replaces the cache for page 1, appends the rows to mListFriend, then removes the head
		 * and posts the refresh and dismiss messages. The busy flag clears last.
		 */
		@Override
		public void run() {
			// The thread was built without a target Runnable and is run by the executor, so
			// Thread.run does nothing here.
			super.run();
			
			// Hero tabs stay disabled for the whole run and are re-enabled by
			// DISMISS_PROGRESS_DIALOG or GET_MY_HERO_SUCESS.
			SetHeroBtnCanntClickAble(false);
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			// Closes the gate, so triggers during this run only enqueue.
			isStartThreadInOnclick = false;
			try {
				try {
					// Same collapse as GetFriendListLocal. An empty queue throws
					// NoSuchElementException, which is caught, and the request then uses the
					// previous mPost* values.
					if (queue.size() != 0) {
						for (int i = 1; i < queue.size(); i++) {
							queue.remove();
						}
						mPostCurrentTimeString = queue.element().getCurrentTime();
						mPostCurrentTimeLong = Long.parseLong(mPostCurrentTimeString);
						mPostPage = queue.element().getPage();
						mPostSort = queue.element().getSort();
						mPostHeroSort = queue.element().getHerosort();
					}
				} catch (NoSuchElementException e) {
					e.printStackTrace();
				}
				// Offline: a connection-error toast is posted and the request is skipped. The
				// cleanup below still removes the head and posts the dismiss and refresh messages.
				boolean b = Utils.getNetWorkStatus(FriendActivity.this);
				if (!b) {
					String message = resources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} else {
					GetFriendListReturn getFriendListReturn;
					
					// Every sort except group uses GetFriendListPost with 20 rows per page; group
					// uses MyGroupPost with the same count and page.
					if (mPostSort != 4) {
						GetFriendListPost getFriendListPost = new GetFriendListPost();
						getFriendListPost.setUid(MyApplication.UserId);
						getFriendListPost.setCount("20");	
						getFriendListPost.setPage(String.valueOf(mPostPage));
						int mCurrentPageSort = mPostSort;
						// 减重排行向服务器请求时使用sort 4
						if(mPostSort == 103){
							mCurrentPageSort = 4;
						}
						getFriendListPost.setSort(String.valueOf(mCurrentPageSort));
						// A time key is sent only when the request date is not today, so today's
						// request carries no time.
						if (Utils.getDateGap(Long.parseLong(mPostCurrentTimeString)) != 0) {
							getFriendListPost.setKey_TIME(
									mPostCurrentTimeString);
						}
						
						getFriendListReturn = PYHHttpServerUtils
								.getFriendList(getFriendListPost);
					} else {
						MyGroupPost getFriendListPost = new MyGroupPost();
						getFriendListPost.setUid(MyApplication.UserId);
						getFriendListPost.setCount("20");	
						getFriendListPost.setPage(String.valueOf(mPostPage));
						getFriendListReturn = PYHHttpServerUtils
								.getMyGroupList(getFriendListPost);
					}
					
					// On status "true", page 1 replaces the shared list. currentPage and sort take
					// the values of the request just served.
					if ("true".equals(getFriendListReturn.getStatus())) {
						if (mPostPage == 1) {
							mListFriend.clear();
						}
						rankMap.put(TOTAL_FRIEND, getFriendListReturn.getTotalfriend());
						rankMap.put(FRIEND_RANK, getFriendListReturn.getFriendrank());
						currentPage = mPostPage;
						sort = mPostSort;
						
						// Page 1 first deletes the cached rows of this sort within the same time
						// window as GetFriendListLocal's query, so the single row inserted next is
						// the one found there.
						if (mPostPage == 1) {
							if (sort == 1) {
								Date mStore = new Date();
								mStore.setTime(mPostCurrentTimeLong);
								Date mDateStart = new Date();
								mDateStart.setYear(mStore.getYear());
								mDateStart.setMonth(mStore.getMonth());
								mDateStart.setDate(mStore.getDate());
								mDateStart.setHours(0);
								mDateStart.setMinutes(0);
								mDateStart.setSeconds(0);
								long starmills = mDateStart.getTime();
								Date mDateFinish = new Date();
								mDateFinish.setYear(mStore.getYear());
								mDateFinish.setMonth(mStore.getMonth());
								mDateFinish.setDate(mStore.getDate());
								mDateFinish.setHours(23);
								mDateFinish.setMinutes(59);
								mDateFinish.setSeconds(59);
								long finishMill = mDateFinish.getTime();
								 // 是mDateStart根据发送请求日期为最左，mDateFinish最右限制;  根据sort跟popage为限制
								contentResolver.delete(
										DataStore.MsgDetailTable.CONTENT_URI,
										"type = ? AND mid = ? AND time > ? AND time < ? ",
										new String[] {
													MyApplication.MSG_TYPE_FRIEND_LIST,
													String.valueOf(sort), 
													String.valueOf(starmills), 
													String.valueOf(finishMill) });
							} else if (sort == 2) {
								long starmills = Utils.getWeekStartMills(mPostCurrentTimeLong);
								long finishMill = Utils.getWeekEndMills(mPostCurrentTimeLong);
								contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI,
										"type = ? AND mid = ? AND time > ? AND time < ? ",
										new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,
												String.valueOf(sort),
												String.valueOf(starmills),
												String.valueOf(finishMill)
												});
							} else if (sort == 3) {
								long starmills = Utils.getMonthStartMills(mPostCurrentTimeLong);
								long finishMill = Utils.getMonthEndMills(mPostCurrentTimeLong);
								contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, 
										"type = ? AND mid = ? AND time > ? AND time < ? ",
										new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,
										String.valueOf(sort),
										String.valueOf(starmills),
										String.valueOf(finishMill)
										});
							} else if (sort == 4) {
								// Group rows are deleted by type "1" and mid alone, matching the
								// group query without a time window.
								contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, 
										"type = ? AND mid = ? ",
										new String[] {
												"1",
										String.valueOf(sort)});
							} else if (sort == 103) {
								long starmills = Utils.getMonthStartMills(mPostCurrentTimeLong);
								long finishMill = Utils.getMonthEndMills(mPostCurrentTimeLong);
								contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, 
										"type = ? AND mid = ? AND time > ? AND time < ? ",
										new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,
										String.valueOf(sort),
										String.valueOf(starmills),
										String.valueOf(finishMill)
										});
							}
						}
						// The displayed refresh time becomes now, and the same instant, read
						// again, is stored as the row's "reflashtime".
						refreshTime = System.currentTimeMillis();
						if (mPostPage == 1) {
							// Only page 1 is cached, with "time" set to the request instant, which
							// falls inside the window used to read it back.
							ContentValues values = new ContentValues();
							values.put("data", getFriendListReturn.getData());
							values.put("page", Integer.valueOf(currentPage));
							values.put("type", MyApplication.MSG_TYPE_FRIEND_LIST);
							values.put("mid", String.valueOf(sort));
							values.put("time", String.valueOf(mPostCurrentTimeLong));
							values.put("reflashtime", String.valueOf(System.currentTimeMillis()));
							contentResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
						}
						// 只保留最近30条缓存
						try {
							cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null,
									"type = ? AND mid = ? ",
									new String[] { MyApplication.MSG_TYPE_FRIEND_LIST, String.valueOf(sort) }, null);
							if (cursor != null) {
								LogUtils.logDebug("***database friend data size=" + cursor.getCount());
							}
							if (cursor != null && cursor.getCount() > 30) {
								// E.g. 35 rows gives deleteCount 5. The row at position 4 supplies
								// the cut-off _id, and the delete matches every row of the same
								// type and mid with _id at or below it.
								int deleteCount = cursor.getCount() - 30;
								cursor.moveToPosition(deleteCount - 1);
								String rowId = cursor.getString(cursor.getColumnIndex("_id"));
								contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI,
										"type = ? AND mid = ? AND _id <= ? ", new String[] { MyApplication.MSG_TYPE_FRIEND_LIST, String.valueOf(sort), rowId });
							}
							if (cursor != null) {
								cursor.close();
								cursor = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Appends after any page-1 clear above, so later pages accumulate: page 2
						// brings the list to 40 rows.
						mListFriend.addAll(getFriendListReturn.getmListFriend());
						if (mPostSort != 4) {
							myNicknameFriend = getFriendListReturn.getMynickname();
							myAvatarFriend = getFriendListReturn.getMyavatar();
							myStepFriend = getFriendListReturn.getStep();
							myLevelFriend = getFriendListReturn.getLevel();
							myLastSynctimeFriend = getFriendListReturn.getLastsynctime();
							myAverageStepFriend = getFriendListReturn.getAveragestep();
						} else {
							myNicknameGroup = getFriendListReturn.getMynickname();
							myAvatarGroup = getFriendListReturn.getMyavatar();
							myStepGroup = getFriendListReturn.getStep();
							myLevelGroup = getFriendListReturn.getLevel();
							myRankGroup = getFriendListReturn.getRankgroup();
						}

						// The counter advances only on a non-empty page, so an empty page is
						// requested again by the next pull-up.
						if (getFriendListReturn.getmListFriend().size() > 0) {
							currentPage = currentPage + 1;
						}

					} else {
						// A parsed failure posts a toast with the message for the server's error
						// code and resets the refresh time.
						refreshTime = 0L;
						String message = ErrorMessageUtils.getErrorMessage(FriendActivity.this,
								getFriendListReturn.getCode());
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				}
			} catch (ResponseException e) {
				// A ResponseException keeps the current refreshTime; connection and other failures
				// reset it to 0.
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				refreshTime = 0L;
				e.printStackTrace();
				String message = resources.getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				refreshTime = 0L;
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(FriendActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			try {
				// Drops the head served by this run. DISMISS_PROGRESS_DIALOG then checks whether
				// entries remain.
				queue.remove();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Messages are handled in posting order, so the dismiss case runs first. If entries
			// remain, it does a new local load, which posts its own refresh messages after the
			// ones posted below.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			// sort changes only on success, so after a failure the refresh message follows the
			// sort that was current before.
			if (sort != 4) {
				myHandler.sendEmptyMessage(REFRESH_VIEW_FRIEND_LIST);
				myHandler.sendEmptyMessage(REFRESH_FRIEND_RANK);
			} else {
				myHandler.sendEmptyMessage(GET_MY_GROUP_SUCESS);
			}
			// Cleared last, after the messages are posted.
			isGettingFromServer = false;
		}
	}

	/**
	 * One popup row per entry in sorts; an empty adapter if the array is missing.
	 */
	private class SortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sorts == null ? 0 : sorts.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int mPosition = position;
			View view = convertView;
			if (convertView == null) {
				view = ((LayoutInflater) FriendActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_friend_sort, null);
			}
			HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = (TextView) view.findViewById(R.id.textview_item_sort);
			try {
				holderView.mTextViewSort.setText(sorts[mPosition]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Updates the refresh-time text, and for day, week and month also the title and next-arrow
	 * state, from sort, mSelectDay and refreshTime. It is called before a request starts and after
	 * data is bound.
	 */
	private void getLastRefreshTime() {
		// Day: -1 is titled yesterday, 0 disables forward paging and keeps the title, and any
		// other gap titles the date from Utils.getDateFormat11.
		if (sort == 1) {
			int gap2 = Utils.getDateGap(mSelectDay);
			switch (gap2) {
			case -1:
				if (0 == refreshTime) {
					tvRefreshTime.setText("");
				} else {
					tvRefreshTime.setText(Utils.getDateFormat9(refreshTime));
				}
				mTextViewSort.setText(resources.getString(R.string.yesterday1)
						+ resources.getString(R.string.best));
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
				break;
			// Today keeps whatever title is already set.
			case 0:
				try {
					if (0 == refreshTime) {
						tvRefreshTime.setText("");
					} else {
						tvRefreshTime.setText(Utils
								.getDateFormat9(refreshTime));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				btnNextDay.setClickable(false);
				btnNextDay.setImageResource(R.drawable.translate);
				break;
			default:
				if (0 == refreshTime) {
					tvRefreshTime.setText("");
				} else {
					tvRefreshTime.setText(Utils
							.getDateFormat9(refreshTime));
				}
				mTextViewSort.setText(Utils.getDateFormat11(mSelectDay) + " "
						+ resources.getString(R.string.best));
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
				break;
			}
		
		} else if (sort == 2) {
			// Week: a date strictly inside the current week disables the next arrow and keeps the
			// title; any other date is titled with its formatted week.
			if (0 == refreshTime) {
				tvRefreshTime.setText("");
			} else {
				tvRefreshTime.setText(Utils
						.getDateFormat9(refreshTime));
			}
			if (Utils.getWeekStartMills(System.currentTimeMillis()) < mSelectDay
					&& mSelectDay < Utils.getWeekEndMills(System.currentTimeMillis())) {
				btnNextDay.setClickable(false);
				btnNextDay.setImageResource(R.drawable.translate);
			} else {
				mTextViewSort.setText(Utils.getDateFormatBestWeekForFriend(mSelectDay, resources.getString(R.string.best_grade_week_format))
						+ " " + resources.getString(R.string.best));
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
		} else if (sort == 3) {
			// Month: the same rule using the current month's bounds.
			if (0 == refreshTime) {
				tvRefreshTime.setText("");
			} else {
				tvRefreshTime.setText(Utils
						.getDateFormat9(refreshTime));
			}
			if (Utils.getMonthStartMills(System.currentTimeMillis()) < mSelectDay
					&& mSelectDay < Utils.getMonthEndMills(System.currentTimeMillis())) {
				btnNextDay.setClickable(false);
				btnNextDay.setImageResource(R.drawable.translate);
			} else {
				mTextViewSort.setText(Utils.getDateFormatMonthForFriend(mSelectDay, resources.getString(R.string.unit_year), resources.getString(R.string.unit_month))
						+ " " + resources.getString(R.string.best));
				btnNextDay.setClickable(true);
				btnNextDay.setImageResource(R.drawable.btn_next_defalut1);
			}
			
		} else {
			// Group, weight-loss and hero sorts only update the refresh time.
			try {
				if (0 == refreshTime) {
					tvRefreshTime.setText("");
				} else {
					tvRefreshTime.setText(Utils
							.getDateFormat9(refreshTime));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebinds the list when an AsyncImageLoader download finishes. With no adapter yet, the call
	 * throws and the exception is caught.
	 */
	public class ImageDownloadedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END.equalsIgnoreCase(intent.getAction())) {
					friendAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Switches the shared chrome between the hero ranking (tabs, help and back shown; add-friend
	 * and sort bar hidden; hero title) and the friend ranking.
	 */
	private void ReflashFriendOrHeroUI(boolean isHeroUI) {
		if (isHeroUI) {
			mTextViewAddFriend.setVisibility(View.INVISIBLE);
			mFriendRankPopmenuRL.setVisibility(View.GONE);
			mFriendRankReflashTimeLL.setVisibility(View.GONE);
			mHeroRankItemLL.setVisibility(View.VISIBLE);
			mHeroRankTimeLL.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			btnHeroListHelp.setVisibility(View.VISIBLE);
			tvTitle.setText(resources.getString(R.string.hero_list_title));
		} else {
			mTextViewAddFriend.setVisibility(View.VISIBLE);
			mFriendRankPopmenuRL.setVisibility(View.VISIBLE);
			mFriendRankReflashTimeLL.setVisibility(View.VISIBLE);
			btnHeroListHelp.setVisibility(View.GONE);
			mHeroRankItemLL.setVisibility(View.GONE);
			mHeroRankTimeLL.setVisibility(View.GONE);
			btnBack.setVisibility(View.GONE);
			tvTitle.setText(resources.getString(R.string.tab_friend));
		}
	}

	/**
	 * Arguments are background resource ids for the day, week, month and big tabs, in that order.
	 */
	private void ReflashHeroItemBackground(int daycolor, int weekcolor, int monthcolor, int bigcolor) {
		tvHeroDayRank.setBackgroundResource(daycolor);
		tvHeroWeekRank.setBackgroundResource(weekcolor);
		tvHeroMonthRank.setBackgroundResource(monthcolor);
		tvHeroBigRank.setBackgroundResource(bigcolor);
	}

	/**
	 * Sets the four hero tabs' clickability and publishes it in the static heroBackKeyClickAble.
	 */
	private void SetHeroBtnCanntClickAble(boolean clickable) {
		heroBackKeyClickAble = clickable;
		tvHeroDayRank.setClickable(clickable);
		tvHeroWeekRank.setClickable(clickable);
		tvHeroMonthRank.setClickable(clickable);
		tvHeroBigRank.setClickable(clickable);
	}

	/**
	 * Public entry for leaving the hero view: the same steps as the back button, restoring
	 * cachesort and enqueuing page 1 for the selected date.
	 */
	public void ReturnFriendListActivity() {
		mIsHeroList = false;
		ReflashFriendOrHeroUI(false);
		isGettingFromServer = true;
		getLastRefreshTime();
		sort = cachesort;
		currentPage = 1;
		try {
			FriendQueue mFriendQueue = new FriendQueue();
			mFriendQueue.setCurrentTime(String.valueOf(mSelectDay));
			mFriendQueue.setPage(currentPage);
			mFriendQueue.setSort(sort);
			queue.add(mFriendQueue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((queue.size() == 1) && isStartThreadInOnclick) {
			GetFriendListLocal();
			exec.execute(new GetFriendListThread());
		}
	}
}
