/*
 * Shows a paged, pull-to-refresh list of runs for a chosen sort, with an auto-scrolling advert
 * banner in the first row when advert images exist. Each load first fills the shared list from a
 * content-provider cache row keyed by the sort, then GetRunHomeThread fetches the page from the
 * server, rewrites that cache row and hands control back to the UI through myHandler messages.
 * REFRESH_VIEW rebuilds the adapter, and DISMISS_PROGRESS_DIALOG ends the refresh and unlocks the
 * sort menu. mRunListGetFromServer is shared by the UI thread and fetch threads under its own
 * monitor, and fetchGeneration lets only the most recently started fetch store results.
 */
package com.mobile.chili.run;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.club.AdvertWebView;
import com.mobile.chili.club.adapter.ViewHolder;
import com.mobile.chili.club.adapter.ViewPagerAdapter;
import com.mobile.chili.community.CommunityActivityGroup;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.RunListVersionTwoPost;
import com.mobile.chili.http.model.RunListVersionTwoReturn;
import com.mobile.chili.model.AdvertImage;
import com.mobile.chili.model.RunList;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshBase.OnRefreshListener2;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.DensityUtil;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.AutoScrollViewPager;
import com.mobile.chili.view.CircleImageView;
import com.mobile.chili.view.SlideShowView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity itself handles clicks on the search and sort views and page changes of the banner
 * pager.
 */
@SuppressLint("ResourceAsColor")
public class RunHomeActivity extends BaseActivity implements OnClickListener, OnPageChangeListener {

	/**
	 * List load modes kept in mCurrentState. They share numbers with the myHandler message codes
	 * below (ADD_MORE_LIST and REFRESH_VIEW are both 1), which does no harm because modes are only
	 * compared with mCurrentState and codes only with msg.what.
	 */
	private static final int ADD_MORE_LIST = 1;// 更多列表信息
	private static final int INIATE_LIST = 2;// 初始化列表信息
	private static final int REFRESH_LIST = 0;// 刷新列表信息
	/**
	 * Server pages are counted from 1, and a pull-down or sort change always restarts here.
	 */
	private static final int FIRST_PAGE = 1;
	/**
	 * Message codes for myHandler, posted mostly from GetRunHomeThread so that view work runs on
	 * the UI thread.
	 */
	private static final int DISMISS_PROGRESS_DIALOG = 3;// 隐藏进度条
	private static final int SHOW_PROGRESS_DIALOG = 2; // 显示进度条
	private static final int SHOW_TOAST_MESSAGE = 4; // 显示提示信息
	/**
	 * The sort code is sent to the server as the sort parameter and also stored as the mid column
	 * of the cache row, so each sort keeps its own cached response.
	 */
	public static final String RUN_TYPE_SORT_GROUP = "0";// 0全部跑圈，1历史活动，2我的活动，3好友跑圈
	public static final String RUN_TYPE_SORT_HISTORY = "1";
	public static final String RUN_TYPE_SORT_MY = "2";
	public static final String RUN_TYPE_SORT_FRIEND_GROUP = "3";
	public static final String RUN_TYPE_SORT_ALL = "4";
	public static final String RUN_TYPE_SORT_RUNNING = "5";// 正在进行
	public static final String RUN_TYPE_SORT_REGISTRATION = "6";
	public static final String RUN_TYPE_SORT_MYCREATE = "7"; // 我创建的
	public static final String RUN_TYPE_SORT_MY_ADD = "8";
	public static final String RUN_TYPE_SORT_FRIEND = "9";
	private static final int REFRESH_VIEW = 1; // 刷新界面消息
	private static final int REFRESH_VIEW_FRIEND_LIST = 5; // 刷新界面
	/**
	 * Posted when a pull gesture arrives while a fetch is still running, so the pull indicator
	 * closes without starting a second fetch.
	 */
	private static final int ON_REFLASH_ONCOMPLETE = 7; // 执行onReflashComplete

	private PullToRefreshListView mPullToRefreshListView;
	private RunHomeAdapter adapter;
	private Resources resources;
	private String[] sorts;
	private String[] runStatus;
	private String[] runStatusType;
	/**
	 * Set in onCreate; the banner code uses it to create image views, check visitors and start the
	 * advert page.
	 */
	public static Context context;
	private TextView tvRunSort;
	private ListView mListViewSort;
	/**
	 * Load mode read by GetRunHomeLocal and copied by each GetRunHomeThread when it is
	 * constructed, so it must be set before the thread object is created.
	 */
	private int mCurrentState;
	private PopupWindow mPopupWindowSort;

	private TextView ivSeachRun;// 查找跑圈
	private ProgressBar progressBar;// 进度条
	private ImageView ivCreateRun;// 创建跑圈
	private TextView tvHaveCreateRunCount;// 已经创建跑圈数
	/**
	 * Server counts kept as strings; until a response is parsed they are empty, so the
	 * Integer.valueOf calls that use them throw, and the surrounding catch blocks absorb it.
	 */
	private String mAllRunCount = "";
	private String mCreateRunCount = "";
	public static final String CLUB = "10";
	/**
	 * Set by a fetch thread when it starts and cleared only by DISMISS_PROGRESS_DIALOG; while
	 * true, pull gestures just close the indicator.
	 */
	private boolean runThreadStartFlag = false;// 跑圈列表线程是否启动
	/**
	 * Taken from the launching intent; "1" shows the created-run counter, any other non-empty
	 * value hides it, and null or empty leaves the layout default.
	 */
	private String showTopCreateRunLayout = "0";
	public static final int RUNHOMEACTIVITY_REQUEST_CODE = 99;
	/**
	 * Rows as parsed from the cache or server; when filled, index 0 is an empty RunList that
	 * stands for the banner header row. Every read and write is wrapped in synchronized on this
	 * list.
	 */
	private List<RunList> mRunListGetFromServer = new ArrayList<RunList>();// 保存从服务器获取的RunList
	/**
	 * UI-thread copy handed to RunHomeAdapter, rebuilt from mRunListGetFromServer on each
	 * REFRESH_VIEW.
	 */
	private List<RunList> mRunListAddToAdapter = new ArrayList<RunList>();// 适配器中
	/**
	 * One-shot switch: code that opens another screen sets it false so the next onResume skips
	 * reloading, and onResume then sets it back to true.
	 */
	public static boolean onResumeReflash = true;

	private AutoScrollViewPager mViewpager;
	public static SlideShowView slideshowView;
	// 轮播广告位的数据
	private static List<AdvertImage> imgarray = new ArrayList<AdvertImage>();
	public static ExecutorService exec = Executors.newSingleThreadExecutor();

	/**
	 * Two rows of banner image views, one per advert image in each row, built by initViewPager.
	 */
	private ImageView[][] mImageViews;
	private ImageView[] mDots;
	private ViewPagerAdapter mViewPagerAdp;
	private LinearLayout layoutDots;
	private String[] mImageRes;
	private int padding;
	private int newWidth;
	private int width;
	/**
	 * True after the user starts dragging the banner, so the next idle state restarts
	 * auto-scrolling.
	 */
	private boolean sendViewPageScrollFlag = false;

	/**
	 * Code of the self-reposting mHandler message that advances the banner.
	 */
	private final int AUTO = 0;
	private final int REMOVE_MESSAGE = 1;
	/**
	 * Ensures the auto-scroll loop is scheduled by initViewPager only once, however often the
	 * header row is rebuilt.
	 */
	private boolean ViewPageStartFlag = false;
	private ContentResolver mResolver;
	/**
	 * Next page to request when loading more; GetRunHomeThread advances it only after a non-empty
	 * page arrives.
	 */
	private int page = 1;
	/**
	 * Incremented by every GetRunHomeThread constructor; a thread stores its result only if no
	 * newer thread has been created since.
	 */
	private volatile int fetchGeneration = 0;
	/**
	 * Current sort code; replaced in onResume by a non-empty "sort" extra from the intent and
	 * changed by the sort popup.
	 */
	private String sort = "0";
	private OnClickListener onClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.run_home_activity);
		context = this;
		resources = getResources();
		// May be null when the extra is absent; initView then leaves the counter's visibility
		// unchanged.
		showTopCreateRunLayout = getIntent().getStringExtra("showtopcreaterun");
		sorts = resources.getStringArray(R.array.run_list_sort);
		runStatus = resources.getStringArray(R.array.run_status_list);
		runStatusType = resources.getStringArray(R.array.run_status_type_list);
		// The resolver, progress bar, create and search views come from the parent activity, so
		// this screen must run inside a parent.
		mResolver = getParent().getContentResolver();
		mCurrentState = INIATE_LIST;
		initView();// 初始化控件
		initPopupMenu();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An intent "sort" extra overrides the current sort on every resume, including one made in
		// the popup.
		if(!TextUtils.isEmpty(this.getIntent().getExtras().getString("sort")))
		{
			sort = this.getIntent().getExtras().getString("sort");
		}
		
		// A normal resume restarts from page 1; after a detail or advert screen it skips the
		// reload once and re-arms the flag.
		if (onResumeReflash) {
			mCurrentState = INIATE_LIST;
			page = FIRST_PAGE;
			// The cached list is shown before the network thread starts, so the user sees data at
			// once and the thread's result replaces it.
			GetRunHomeLocal();
			new GetRunHomeThread().start();
		} else {
			onResumeReflash = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the banner's self-reposting AUTO message so it does not keep firing after the
		// activity is gone.
		mHandler.removeMessages(AUTO);
		super.onDestroy();
	}

	public void initView() {
		tvRunSort = (TextView) findViewById(R.id.textview_run_sort);
		tvHaveCreateRunCount = (TextView) findViewById(R.id.run_have_create);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.run_Home_PullListView);
		// These three views live in the parent's window, not in this activity's layout.
		progressBar = (ProgressBar) getParent().getWindow().findViewById(
				R.id.progress_bar1);
		ivCreateRun = (ImageView) getParent().getWindow().findViewById(
				R.id.imageview_publish_thread);
		ivSeachRun = (TextView) getParent().getWindow().findViewById(
				R.id.textview_seach_friend);

		if (!TextUtils.isEmpty(showTopCreateRunLayout)) {
			if (showTopCreateRunLayout.equals("1")) {
				tvHaveCreateRunCount.setVisibility(View.VISIBLE);
			} else {
				tvHaveCreateRunCount.setVisibility(View.GONE);
			}
		}

		// The sort label starts at the first entry, whatever sort a "sort" extra selects.
		tvRunSort.setText(sorts[0]);
		tvRunSort.setOnClickListener(this);
		ivCreateRun.setOnClickListener(this);
		ivSeachRun.setOnClickListener(this);
		findViewById(R.id.run_num_relativelayout).setVisibility(View.GONE);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only one fetch runs at a time; a pull during a fetch just closes the
						// indicator.
						if (runThreadStartFlag) {
							myHandler.sendEmptyMessage(ON_REFLASH_ONCOMPLETE);
						} else {
							page = FIRST_PAGE;
							mCurrentState = REFRESH_LIST;
							// Pull-down reloads page 1 in REFRESH_LIST mode, showing the cache
							// first and then the server result.
							GetRunHomeLocal();
							new GetRunHomeThread().start();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (runThreadStartFlag) {
							myHandler.sendEmptyMessage(ON_REFLASH_ONCOMPLETE);
						} else {
							// Pull-up keeps page as it is so the thread requests the next page;
							// GetRunHomeLocal does nothing in ADD_MORE_LIST mode.
							mCurrentState = ADD_MORE_LIST;
							GetRunHomeLocal();
							new GetRunHomeThread().start();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_seach_friend:
			LogUtils.logDebug("BI", "***018快速查找***");
			// Records the tap for analytics before the visitor check, so visitors are counted too.
			new BiRecord(RunHomeActivity.this).addContact("02", "018", null);
			// Visitors get a login dialog instead of the search screen.
			if (Utils.isVisitor(getParent())) {
				Utils.showLoginDialogToVisitor(getParent());
				return;
			}
			Intent seachRunIntent = new Intent();
			seachRunIntent.setClass(RunHomeActivity.this,
					SeachRunActivity.class);
			startActivity(seachRunIntent);
			break;
		case R.id.textview_run_sort:
			if (mPopupWindowSort != null) {
				// Turns the sort label's arrow up while the popup is open; the dismiss listener
				// turns it back.
				Drawable BottomDrawable = this.getResources().getDrawable(
						R.drawable.spinner_up);
				BottomDrawable.setBounds(0, 0,
						BottomDrawable.getMinimumWidth(),
						BottomDrawable.getMinimumHeight());
				tvRunSort.setCompoundDrawables(null, null, BottomDrawable, null);
				// Places the popup just under the sort bar: the container's top plus the label and
				// counter heights plus 20 dp.
				mPopupWindowSort.showAtLocation(
						(View) findViewById(R.id.textview_run_sort),
						Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
						CommunityActivityGroup.container.getTop()
								+ tvRunSort.getHeight()
								+ tvHaveCreateRunCount.getHeight()
								+ DensityUtil.dip2px(getParent(), 20));
			}
			break;
		default:
			break;
		}
	}

	private void initPopupMenu() {
		// Builds the sort menu once: a transparent list of the sorts strings inside a focusable
		// popup.
		mListViewSort = new ListView(this);
		final LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(layoutParams);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(getResources().getDrawable(
				R.drawable.line_v_white));
		mListViewSort.setCacheColorHint(resources
				.getColor(R.color.transparent_all));
		mListViewSort.setPadding(0, 30, 0, 5);
		mListViewSort.setAdapter(new SortAdapter());

		mListViewSort.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Menu positions map to sort codes 0 → "0", 1 → "3", 2 → "2", 3 → "1"; each resets
				// to page 1, dismisses the popup, shows the cache and starts a fetch. Positions
				// past 3 fall through without effect.
				switch (position) {
				case 0:
					mCurrentState = INIATE_LIST;
					sort = RunHomeActivity.RUN_TYPE_SORT_GROUP;
					page = FIRST_PAGE;
					tvRunSort.setText(sorts[0]);
					mPopupWindowSort.dismiss();
					GetRunHomeLocal();
					new GetRunHomeThread().start();
					LogUtils.logDebug("BI", "***012約跑圈***");
					new BiRecord(RunHomeActivity.this).addContact("02", "012",
							null);
					break;

				case 1:
					LogUtils.logDebug("BI", "***013好友約跑圈***");
					new BiRecord(RunHomeActivity.this).addContact("02", "013",
							null);
					mCurrentState = INIATE_LIST;
					sort = RunHomeActivity.RUN_TYPE_SORT_FRIEND_GROUP;
					page = FIRST_PAGE;
					tvRunSort.setText(sorts[1]);
					mPopupWindowSort.dismiss();
					GetRunHomeLocal();
					new GetRunHomeThread().start();
					break;

				case 2:
					mCurrentState = INIATE_LIST;
					sort = RunHomeActivity.RUN_TYPE_SORT_MY;
					page = FIRST_PAGE;
					tvRunSort.setText(sorts[2]);
					mPopupWindowSort.dismiss();
					GetRunHomeLocal();
					new GetRunHomeThread().start();
					LogUtils.logDebug("BI", "***015我的紀錄***");
					new BiRecord(RunHomeActivity.this).addContact("02", "015",
							null);
					break;

				case 3:
					mCurrentState = INIATE_LIST;
					sort = RunHomeActivity.RUN_TYPE_SORT_HISTORY;
					page = FIRST_PAGE;
					tvRunSort.setText(sorts[3]);
					mPopupWindowSort.dismiss();
					GetRunHomeLocal();
					new GetRunHomeThread().start();
					LogUtils.logDebug("BI", "***014歷史活動***");
					new BiRecord(RunHomeActivity.this).addContact("02", "014",
							null);
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);
		// The popup is three fifths of the screen width, e.g. 648 px on a 1080 px display.
		mPopupWindowSort = new PopupWindow(
				mListViewSort,
				getWindowManager().getDefaultDisplay().getWidth() * 3 / 5,
				LayoutParams.WRAP_CONTENT);
		mPopupWindowSort.setFocusable(true);
		mPopupWindowSort.update();
		mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.friend_sort_popup_bg));
		// Any dismissal, by item click or outside touch, restores the right-pointing arrow.
		mPopupWindowSort.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable BottomDrawable = getResources().getDrawable(
						R.drawable.spinner_right);
				BottomDrawable.setBounds(0, 0,
						BottomDrawable.getMinimumWidth(),
						BottomDrawable.getMinimumHeight());
				tvRunSort.setCompoundDrawables(null, null, BottomDrawable, null);
			}
		});
	}

	/**
	 * Holds the single text view of a sort menu row.
	 */
	private class HolderViewSort {
		private TextView mTextViewSort;
	}

	private class SortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A missing sorts array gives an empty menu.
			return null == sorts ? 0 : sorts.length;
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
			int mPosition = position;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_friend_sort,
						null);
			}
			// The row's text view is looked up again on every bind; out-of-range positions are
			// caught and leave the row's old text.
			HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = (TextView) convertView
					.findViewById(R.id.textview_item_sort);

			try {
				holderView.mTextViewSort.setText(sorts[mPosition]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Runs on the UI thread and performs all view updates requested by the fetch threads.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case ON_REFLASH_ONCOMPLETE:
				mPullToRefreshListView.onRefreshComplete();
				break;
			case REFRESH_VIEW:
				try {
					// The adapter list is cleared and refilled rather than replaced, so it always
					// mirrors the shared list at this moment.
					if (mRunListAddToAdapter != null) {
						mRunListAddToAdapter.clear();
					} else {
						mRunListAddToAdapter = new ArrayList<RunList>();
					}

					// Locks the shared list so a fetch thread cannot change it while it is copied.
					synchronized (mRunListGetFromServer) {
					for (int i = 0; i < mRunListGetFromServer.size(); i++) {
						mRunListAddToAdapter.add(mRunListGetFromServer.get(i));
					}
					}

					// A new adapter is set each time, which rebuilds every row, including the
					// banner header.
					adapter = new RunHomeAdapter(mRunListAddToAdapter, imgarray);
					mPullToRefreshListView.setAdapter(adapter);
					// The counter shows created runs and those still available, e.g. all "5" and
					// created "2" give 2 and 3; empty counts throw, skipping the scroll step
					// below.
					tvHaveCreateRunCount.setText(String.format(
							resources
									.getString(R.string.run_home_have_create),
							mCreateRunCount,
							(Integer.valueOf(mAllRunCount) - Integer
									.valueOf(mCreateRunCount)) + ""));
					// Keeps the view near the newly loaded rows: with 21 rows the list jumps to
					// position 11, ten rows before the end.
					if (mRunListAddToAdapter != null
							&& mRunListAddToAdapter.size() > 10) {
						((ListView) mPullToRefreshListView.getRefreshableView())
								.setSelection((mRunListAddToAdapter.size() - 10));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when the block above failed, so the pull indicator always closes.
				mPullToRefreshListView.onRefreshComplete();
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// Ends the fetch: closes the indicator, hides the progress bar, re-enables the
					// sort label and clears the busy flag.
					mPullToRefreshListView.onRefreshComplete();
					if (progressBar != null) {
						progressBar.setVisibility(View.INVISIBLE);
					}
					setPopOnItemClickAble(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				runThreadStartFlag = false;
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(RunHomeActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Code 6 means no network or a connection failure and shows the connection error in
			// the parent activity.
			case 6:
				Utils.showToast(RunHomeActivity.this.getParent(), resources
						.getString(R.string.connection_error));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 读取本地跑圈列表数据
	 */
	private void GetRunHomeLocal() {
		// Only initial loads and refreshes read the cache; loading more relies on the server
		// alone.
		if ((mCurrentState == INIATE_LIST) || (mCurrentState == REFRESH_LIST)) {
			// Holds the shared list's lock for the whole query, so a fetch thread cannot store
			// results mid-read.
			synchronized (mRunListGetFromServer) {
			try {
				Cursor cursor = mResolver
						.query(DataStore.MsgDetailTable.CONTENT_URI, null,
								"type = ? AND mid = ? ",
								new String[] {MyApplication.MSG_TYPE_RUN_HOME_LIST, sort},
								null);

				// Only the first matching row is read; its data column holds the raw JSON saved by
				// the last successful fetch for this sort.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					String response = cursor.getString(cursor
							.getColumnIndex("data"));
					RunListVersionTwoReturn mReturn = JSONParserFactory
							.parserRunListVersionTwo(response.trim());

					// A cached response with a non-"true" status leaves the list as it was.
					if ("true".equals(mReturn.getStatus())) {
						mRunListGetFromServer.clear();
						mAllRunCount = mReturn.getTotalSetupRun();
						mCreateRunCount = mReturn.getAlreadySetupRun();
						// The empty RunList at index 0 becomes the banner header row in
						// RunHomeAdapter.
						mRunListGetFromServer.add(new RunList());
						mRunListGetFromServer.addAll(mReturn.getRunList());
					}
				}else {
					// No cache row for this sort clears the list, so rows from another sort are
					// not shown.
					mRunListGetFromServer.clear();
				}
				if(cursor != null)
				{
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			// Sent from the UI thread, so the rebuild runs after this call returns.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		}
	}

	/**
	 * 设置popup里的事件响应
	 * 
	 * @param flag
	 *            --true能够响应，flase不能响应
	 */
	public void setPopOnItemClickAble(boolean flag) {
		// Only the sort label is toggled; the popup's items stay clickable if the popup is already
		// open.
		tvRunSort.setClickable(flag);
	}

	/**
	 * 处理屏幕的等比缩放
	 * 
	 * @param value1
	 *            --当前比值的分子 value2 --当前比值的分母 scale --保留的小数位数
	 * @return 缩放大小
	 */
	public double divideWidth(int value1, int value2, int scale) {
		// Divides exactly through BigDecimal and rounds half up at the given scale, e.g. 720 /
		// 1080 at scale 6 gives 0.666667.
		BigDecimal b1 = new BigDecimal(Double.toString(value1));
		BigDecimal b2 = new BigDecimal(Double.toString(value2));
		double divideWidthActual = b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP)
			.doubleValue();
		return divideWidthActual;
	}

	/**
	 * Row 0 is a header (banner or spacer); every other row shows one run from the list it was
	 * given.
	 */
	private class RunHomeAdapter extends BaseAdapter {
		private List<RunList> RunLists;
		private List<AdvertImage> imgarray;

		public RunHomeAdapter(List<RunList> RunLists,
				List<AdvertImage> imgarray) {
			this.RunLists = RunLists;
			this.imgarray = imgarray;
			// Fills the activity-wide mImageRes with the advert image URLs, which initDots,
			// initViewPager and onPageSelected then use.
			mImageRes = new String[imgarray.size()];
			for (int i = 0; i < imgarray.size(); i++) {
				mImageRes[i] = imgarray.get(i).getImage();
			}
		}

		@Override
		public int getCount() {
			return RunLists.size();
		}

		@Override
		public Object getItem(int position) {
			return RunLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final RunList runList = RunLists.get(position);

			// Index 0 holds the placeholder RunList, so the header never reads run data.
			if (position == 0) {
				// The banner header is built only when sort has the same content as
				// MyApplication.hotSortCache and advert images exist.
				// Every other case gets an empty spacer.
				if (TextUtils.equals(sort, MyApplication.hotSortCache)) {
					if (imgarray.size() > 0) {
						convertView = LayoutInflater.from(RunHomeActivity.this)
								.inflate(R.layout.view_slideshowview, parent,
										false);
						convertView.setVisibility(View.VISIBLE);
						// Dots scale from a 1080 px design: on 720 px, 18 × 0.666667 gives 12 px
						// dots and 9 × 0.666667 gives 6 px margins.
						width = context.getResources().getDisplayMetrics().widthPixels;
						newWidth = (int) (18 * divideWidth(width, 1080, 6));
						padding = (int) (9 * divideWidth(width, 1080, 6));
						mViewpager = (AutoScrollViewPager) ViewHolder.get(
								convertView, R.id.viewPager);
						layoutDots = (LinearLayout) ViewHolder.get(
								convertView, R.id.dotLayout);
						// initDots and initViewPager rebuild the dots and pages every time the
						// header is bound.
						mViewpager.setOnPageChangeListener(RunHomeActivity.this);
						initDots(mImageRes);
						initViewPager(mImageRes);
						TextView tvHaveCreateRunCount = (TextView)ViewHolder.get(
								convertView, R.id.run_have_create);
						tvHaveCreateRunCount.setVisibility(View.VISIBLE);
						tvHaveCreateRunCount.setClickable(false);
						// This header's own counter uses the same created/available format as the
						// activity's counter.
						tvHaveCreateRunCount.setText(String.format(
								resources
										.getString(R.string.run_home_have_create),
										mCreateRunCount,
								(Integer.valueOf(mAllRunCount) - Integer
										.valueOf(mCreateRunCount)) + ""));
					} else {
						convertView = LayoutInflater.from(RunHomeActivity.this)
								.inflate(R.layout.empty_layout, parent, false);
						TextView tvHaveCreateRunCount = (TextView)ViewHolder.get(
								convertView, R.id.run_have_create);
						tvHaveCreateRunCount.setVisibility(View.VISIBLE);
						tvHaveCreateRunCount.setClickable(false);
						tvHaveCreateRunCount.setText(String.format(
								resources
										.getString(R.string.run_home_have_create),
										mCreateRunCount,
								(Integer.valueOf(mAllRunCount) - Integer
										.valueOf(mCreateRunCount)) + ""));
					}
				} else {
					// Other sorts get an empty header row so row indexes still line up with the
					// list.
					convertView = LayoutInflater.from(RunHomeActivity.this)
							.inflate(R.layout.empty_layout, parent, false);
				}
			} else {
				// Each run row is inflated afresh instead of reusing convertView.
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(R.layout.run_together_item, null);
				// A parse failure anywhere below, such as a non-numeric date or type, is caught
				// and leaves the row partly filled.
				try {
					HolderView holderView = new HolderView();
					holderView.tvTitle = (TextView) convertView
							.findViewById(R.id.tvTitle);
					holderView.tvTime = (TextView) convertView
							.findViewById(R.id.tvTime);
					holderView.tvStatus = (TextView) convertView
							.findViewById(R.id.tvStatus);
					holderView.tvStatusType = (TextView) convertView
							.findViewById(R.id.tvStatusType);
					holderView.tvPeopleNum = (TextView) convertView
							.findViewById(R.id.people_num);
					holderView.ivStatus = (ImageView) convertView
							.findViewById(R.id.ivStatus);
					holderView.tvCreatePeopleNickName = (TextView) convertView
							.findViewById(R.id.run_create_people_nickname);
					holderView.civCreatePeopleAvatar = (CircleImageView) convertView
							.findViewById(R.id.run_create_people_circleimageView_avatar);
					holderView.tvWhetherAdd = (TextView) convertView
							.findViewById(R.id.run_if_or_not_add);
					holderView.ivMysteriousGift = (ImageView) convertView
							.findViewById(R.id.mysterious_gift_imageview);

					// Null, empty or the text "null" shows the default avatar.
					String avatar = runList.getAvatar();
					LogUtils.logDebug("********avatar=" + avatar);
					if (avatar == null || "".equals(avatar)
							|| "null".equals(avatar)) {
						holderView.civCreatePeopleAvatar
								.setImageResource(R.drawable.community_unkown_image);
					} else {
						// Relative avatar paths are served from the API's download endpoint under
						// HttpConfig.BASE_URL.
						if (!Utils.isAbsoluteUrlPath(avatar)) {
							avatar = HttpConfig.BASE_URL + "api/download"
									+ avatar;
						}
						ImageLoader.getInstance().displayImage(avatar,
								holderView.civCreatePeopleAvatar,
								ImageLoadOptions.getOptionsAvatar(),
								new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										try {
											if (imageUri != null
													&& !"".equals(imageUri)) {
												// On a failed load the disk-cache entry for that URI
												// is deleted, so a broken cached file is fetched
												// again next time.
												File cacheFile = ImageLoader
														.getInstance()
														.getDiskCache()
														.get(imageUri);
												if (cacheFile != null
														&& cacheFile.exists())
													cacheFile.delete();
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

					if (!TextUtils.isEmpty(runList.getNickname())) {
						holderView.tvCreatePeopleNickName
								.setText(String
										.format(getResources()
												.getString(
														R.string.run_home_create_people_nickname),
												runList.getNickname()));
					}

					holderView.tvTitle.setText(runList.getTitle());
					// Start and end are parsed as longs and each formatted with
					// Utils.getDateFormat6 into one string.
					holderView.tvTime.setText(String
							.format(getResources().getString(
									R.string.run_start_dao_end_time), Utils
									.getDateFormat6(Long.parseLong(runList.getStartDate())),Utils
									.getDateFormat6(Long.parseLong(runList.getEndDate()))));

					holderView.tvPeopleNum.setText(runList.getAlreadyJoin()
							+ getResources().getString(
									R.string.run_people_add_num));
					// Run types 0–3 pick a runStatus label and colour; other values keep the
					// layout's default text.
					if (Integer.valueOf(runList.getRunType()).intValue() == 0) {
						holderView.tvStatus.setText(runStatus[0]);
						holderView.tvStatus.setTextColor(getResources()
								.getColor(R.color.run_ing_color));
					} else if (Integer.valueOf(runList.getRunType()).intValue() == 1) {
						holderView.tvStatus.setText(runStatus[1]);
						holderView.tvStatus.setTextColor(getResources()
								.getColor(R.color.run_apply_color));
					} else if (Integer.valueOf(runList.getRunType()).intValue() == 2) {
						holderView.tvStatus.setText(runStatus[2]);
						holderView.tvStatus.setTextColor(getResources()
								.getColor(R.color.run_end_color));
					} else if (Integer.valueOf(runList.getRunType()).intValue() == 3) {
						holderView.tvStatus.setText(runStatus[3]);
						holderView.tvStatus.setTextColor(getResources()
								.getColor(R.color.run_end_color));
					}

					// Only "1" marks the run as joined; the label is cleared otherwise.
					if (runList.getIsjoin().equals("1")) {
						holderView.tvWhetherAdd.setText(getResources()
								.getString(R.string.have_getin_run));
					} else {
						holderView.tvWhetherAdd.setText("");
					}

					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Utils.isVisitor(RunHomeActivity.this
									.getParent())) {
								Utils.showLoginDialogToVisitor(RunHomeActivity.this
										.getParent());
								return;
							}
							Intent intent = new Intent(RunHomeActivity.this,
									RunDetailActivity.class);
							intent.putExtra(
									"RunId", runList.getRunld());
							// Both branches clear onResumeReflash, so returning from the detail
							// screen keeps the current list and page without a reload.
							if (sort == RunHomeActivity.RUN_TYPE_SORT_HISTORY) {
								onResumeReflash = false;
							} else {
								onResumeReflash = false;// 从跑圈详情退出来时，不需要重新获取当前跑圈列表
							}
							startActivity(intent);
						}
					});

					// Run levels 0–3 pick a runStatusType label; other values keep the layout's
					// default.
					if (Integer.valueOf(runList.getRunlevel()).intValue() == 0) {
						holderView.tvStatusType.setText(runStatusType[0]);
					} else if (Integer.valueOf(runList.getRunlevel()).intValue() == 1) {
						holderView.tvStatusType.setText(runStatusType[1]);
					} else if (Integer.valueOf(runList.getRunlevel()).intValue() == 2) {
						holderView.tvStatusType.setText(runStatusType[2]);
					} else if (Integer.valueOf(runList.getRunlevel()).intValue() == 3) {
						holderView.tvStatusType.setText(runStatusType[3]);
					}

					// 金币及神秘礼物相关
					if (!TextUtils.isEmpty(runList.getMyAward())) {
						if (runList.getMyAward().equals("0")) {
							holderView.ivStatus
									.setImageResource(R.drawable.icon_run_no_praise);
							holderView.ivMysteriousGift
									.setVisibility(ImageView.GONE);
						} else if (runList.getNickname().equals("OKWAP千里")) {
							if (runList.getIsPresent().equals("1")) {
								holderView.ivStatus
										.setImageResource(R.drawable.icon_run_no_secret);
								holderView.ivMysteriousGift
										.setVisibility(ImageView.VISIBLE);
							} else {
								holderView.ivStatus
										.setImageResource(R.drawable.icon_run_no_coin);
								holderView.ivMysteriousGift
										.setVisibility(ImageView.GONE);
							}
						} else {
							if (runList.getIsPresent().equals("1")) {
								holderView.ivStatus
										.setImageResource(R.drawable.icon_run_no_secret);
								holderView.ivMysteriousGift
										.setVisibility(ImageView.VISIBLE);
							} else {
								holderView.ivStatus
										.setImageResource(R.drawable.icon_run_no_coin);
								holderView.ivMysteriousGift
										.setVisibility(ImageView.GONE);
							}
						}
					} else {
						if (runList.getNickname().equals("OKWAP千里")) {
							if (runList.getIsPresent().equals("1")) {
								holderView.ivStatus
										.setImageResource(R.drawable.icon_run_no_secret);
								holderView.ivMysteriousGift
										.setVisibility(ImageView.VISIBLE);
							} else {
								holderView.ivStatus
										.setImageResource(R.drawable.icon_run_no_coin);
								holderView.ivMysteriousGift
										.setVisibility(ImageView.GONE);
							}
						} else {
							if (runList.getIsPresent().equals("1")) {
								holderView.ivStatus
										.setImageResource(R.drawable.icon_run_no_secret);
								holderView.ivMysteriousGift
										.setVisibility(ImageView.VISIBLE);
							} else {
								holderView.ivStatus
										.setImageResource(R.drawable.icon_run_no_coin);
								holderView.ivMysteriousGift
										.setVisibility(ImageView.GONE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
	}

	/**
	 * Views of one run row, filled once per getView call.
	 */
	private class HolderView {
		private TextView tvTitle;// 标题
		private TextView tvTime;// 时间
		private TextView tvStatus;// 状态
		private TextView tvStatusType;// 类型
		private TextView tvPeopleNum;// 已参加人数
		private ImageView ivStatus;// 状态图标
		private TextView tvCreatePeopleNickName; // 创建人昵称
		private CircleImageView civCreatePeopleAvatar; // 创建人头像
		private TextView tvWhetherAdd; // 是否参加
		private ImageView ivMysteriousGift;// 神秘礼物标识
	}

	/**
	 * 获取跑圈列表线程
	 */
	class GetRunHomeThread extends Thread {
		/**
		 * Values are copied when the thread is constructed on the UI thread, so later changes to
		 * sort, page or mode do not affect a running fetch.
		 */
		private final int generation = ++fetchGeneration;
		private final int state = mCurrentState;
		private final String threadSort = sort;
		/**
		 * Only loading more uses the stored page; every other mode asks for page 1.
		 */
		private final int requestPage = state == ADD_MORE_LIST ? page : FIRST_PAGE;

		@Override
		public void run() {
			super.run();
			// Locks the sort label and sets the busy flag until DISMISS_PROGRESS_DIALOG undoes
			// both.
			setPopOnItemClickAble(false);
			runThreadStartFlag = true;
			try {
				if (Utils
						.getNetWorkStatus(RunHomeActivity.this)) {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					try {
						RunListVersionTwoPost mPost = new RunListVersionTwoPost();
						// Pages are 10 runs each.
						mPost.setCount("10");
						mPost.setPage(requestPage + "");
						mPost.setSort(threadSort);
						mPost.setUid(MyApplication.UserId);
						RunListVersionTwoReturn mReturn = PYHHttpServerUtils
								.getRunListVersionTwo(mPost);
						if (mReturn != null
								&& "true".equals(mReturn.getStatus())) {
							synchronized (mRunListGetFromServer) {
							// A newer thread has been created since this one, so its result is
							// dropped; the REFRESH_VIEW below then shows whatever the list holds.
							if (generation == fetchGeneration) {
							mAllRunCount = mReturn.getTotalSetupRun();
							mCreateRunCount = mReturn.getAlreadySetupRun();
							// Initial loads and refreshes replace both the list and the advert
							// images, then store the raw response as the new cache row for this
							// sort.
							if (state == INIATE_LIST
									|| state == REFRESH_LIST) {
								mRunListGetFromServer.clear();
								imgarray = new ArrayList<AdvertImage>();
								mRunListGetFromServer.add(new RunList());
								imgarray.addAll(mReturn.getImgarray());
								mRunListGetFromServer.addAll(mReturn.getRunList());
								
								// The old row is deleted before inserting so at most one cache row
								// per type and sort is added here.
								mResolver
										.delete(DataStore.MsgDetailTable.CONTENT_URI,
												"type = ? AND mid = ? ",
												new String[] {
														MyApplication.MSG_TYPE_RUN_HOME_LIST,
														threadSort});
								ContentValues mValues = new ContentValues();
								mValues.put("data",
										mReturn.getData());
								mValues.put("type",
										MyApplication.MSG_TYPE_RUN_HOME_LIST);
								mValues.put("mid", threadSort);
								Uri uri = mResolver.insert(
										DataStore.MsgDetailTable.CONTENT_URI,
										mValues);
								if (uri != null) {
									LogUtils.logDebug("Uri:" + uri);
								}
							} else if (state == ADD_MORE_LIST) {
								// Loading more from page 1 resets the list with the header
								// placeholder before appending.
								if (requestPage == FIRST_PAGE) {
									mRunListGetFromServer.clear();
									mRunListGetFromServer.add(new RunList());
								}
								List<RunList> mRunList = mReturn
										.getRunList();
								for (int i = 0; i < mRunList.size(); i++) {
									mRunListGetFromServer.add(mRunList.get(i));
								}
							}
							// The page advances only when runs came back: requesting page 3 with
							// 10 results sets page to 4, while an empty page 3 leaves page
							// unchanged for the next pull-up.
							if (mReturn.getRunList().size() > 0) {
								page = requestPage + 1;
							}
							}
							}

						} else {
							// A non-"true" status is turned into a toast using the error code from
							// the response.
							Message msg = new Message();
							String message = ErrorMessageUtils.getErrorMessage(
									RunHomeActivity.this, mReturn.getCode());
							msg.obj = message;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						String message = getString(R.string.error_code_message_server);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					} catch (ConnectionException e) {
						// Connection failures reuse the code 6 toast, the same as having no
						// network.
						e.printStackTrace();
						// Toast网络未连接
						myHandler.sendEmptyMessage(6);
					} catch (Exception e) {
						e.printStackTrace();
						String message = ErrorMessageUtils
								.getErrorMessage(
										RunHomeActivity.this,
										MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = message;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}
				} else {
					myHandler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always sent in this order: the list is rebuilt first, then the busy state is
			// cleared.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/** 每隔4秒钟轮到下一页 */
	private final long delay = 4000;
	/**
	 * Drives the banner: each AUTO moves one page forward and schedules the next AUTO after delay.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case AUTO:
				int index = mViewpager.getCurrentItem();
				// Moves forward without wrapping; onPageSelected maps positions past the last
				// image back onto the dots.
				mViewpager.setCurrentItem(index + 1);
				// 循环执行
				mHandler.sendEmptyMessageDelayed(AUTO, delay);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Adds one dot per image to the header's dot layout, sized and spaced from newWidth and
	 * padding, and marks the first as current.
	 */
	private void initDots(String[] mImageRes) {
		mDots = new ImageView[mImageRes.length];
		for (int i = 0; i < mImageRes.length; i++) {
			ImageView iv = new ImageView(context);
			LayoutParams lp = new LayoutParams(newWidth, newWidth);
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			lp.topMargin = padding;
			lp.bottomMargin = padding;

			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.dot_blur);
			layoutDots.addView(iv);
			mDots[i] = iv;
		}

		// With no images there are no dots to mark.
		if (mImageRes.length > 0) {
			mDots[0].setImageResource(R.drawable.dot_focus);
		}
	}

	private void initViewPager(String[] mImageRes) {
		// Builds two ImageViews for each image, both loading the same URL and tagged with the
		// image index, and passes both rows to ViewPagerAdapter.
		mImageViews = new ImageView[2][];
		mImageViews[0] = new ImageView[mImageRes.length];
		mImageViews[1] = new ImageView[mImageRes.length];

		for (int i = 0; i < mImageViews.length; i++) {
			for (int j = 0; j < mImageViews[i].length; j++) {
				final ImageView iv = new ImageView(context);
				iv.setScaleType(ScaleType.FIT_XY);
				com.nostra13.universalimageloader.core.ImageLoader
						.getInstance()
						.displayImage(
								mImageRes[j],
								iv,
								ImageLoadOptions.getNoneOptions(),
								ImageLoadOptions
										.getImageLoadigListener());
				// The tag keeps the image index so the click handler can find that image's advert.
				iv.setTag(R.id.yes, j);
				// 加入OnClick监听
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Set before the visitor check, so returning from the advert or login
						// skips the next list reload.
						onResumeReflash = false;
						if (Utils.isVisitor(context)) {
							Utils.showLoginDialogToVisitor(context);
						} else {
							int APosition = Integer
									.parseInt(String
											.valueOf(iv
													.getTag(R.id.yes)));

							// Uses the current static imgarray, which a later refresh may have
							// replaced since the pager was built.
							String url = imgarray.get(APosition).getUrl();

							if (!TextUtils.isEmpty(url) && !url.equals("")) {
								if (!TextUtils.isEmpty(imgarray.get(
										APosition).getType())) {
									if (imgarray
											.get(APosition)
											.getType()
											.equals("1")) {
										// Adverts of type "1" get "android" added to the end of
										// their URL.
										url = url + "android";
									}
								}
								Intent intent = new Intent(context,
										AdvertWebView.class);
								intent.putExtra("url", url);
								context.startActivity(intent);
								LogUtils.logDebug("BI",
										"***088社区 - 活动(Banner)***");
								new BiRecord(RunHomeActivity.this)
										.addContact("02", "088", null);
							}
						}
					}
				});
				mImageViews[i][j] = iv;
			}
		}

		mViewPagerAdp = new ViewPagerAdapter(mImageViews, mImageRes);
		mViewpager.setAdapter(mViewPagerAdp);
		mViewpager.setScrollDurationFactor(5);
		mViewpager.setCurrentItem(0);

		// Only the first build starts the auto-scroll loop; later builds rely on the loop already
		// running.
		if (!ViewPageStartFlag) {
			ViewPageStartFlag = true;
			mHandler.sendEmptyMessageDelayed(AUTO, 4000);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		// Once a drag settles, auto-scroll restarts after four seconds.
		case ViewPager.SCROLL_STATE_IDLE:
			// 设置viewpage状态
			if (sendViewPageScrollFlag) {
				sendViewPageScrollFlag = false;
				mHandler.sendEmptyMessageDelayed(AUTO, 4000);
			}
			break;
		// A drag cancels the pending advance so the banner does not move under the user's finger.
		case ViewPager.SCROLL_STATE_DRAGGING:
			// 删除Handler的消息队列
			mHandler.removeMessages(AUTO);
			sendViewPageScrollFlag = true;
			break;
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Wraps the pager position onto the dots: with 3 images, position 7 highlights dot 1.
		if (mImageRes.length > 0) {
			setCurrentDot(position % mImageRes.length);
		}
	}

	/** 设置当前高亮dot */
	private void setCurrentDot(int currentPosition) {
		// Highlights exactly one dot and blurs every other.
		for (int i = 0; i < mDots.length; i++) {
			if (i == currentPosition) {
				mDots[i].setImageResource(R.drawable.dot_focus);
			} else {
				mDots[i].setImageResource(R.drawable.dot_blur);
			}
		}
	}
}
