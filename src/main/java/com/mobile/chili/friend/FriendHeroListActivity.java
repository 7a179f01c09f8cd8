/*
 * Shows a friends' step-count hero ranking with two tabs, current and best, and each tab has its
 * own period chosen from a popup list. A GetHeroListThread builds its request from the shared
 * fields mSortType, mCurrSort, mBestSort and currentPage, then fills the matching tab list. It
 * saves page 1 in a content provider under the key held in mSaveToDataBaseType, and reads that
 * saved copy back when page 1 cannot be fetched. Results reach the screen only through myHandler
 * messages, where GET_MY_HERO_SUCESS rebuilds FriendAdapter from the active tab's list. Click
 * handlers and popup choices must set the shared fields before starting the thread, because the
 * thread reads them when it runs.
 */
package com.mobile.chili.friend;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetHeroListPost;
import com.mobile.chili.http.model.GetHeroListReturn;
import com.mobile.chili.model.heroList;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshBase.OnRefreshListener2;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.user.PersonalHomeActivityNew;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity holding all tab, paging and own-rank state. The fetch thread writes the list and
 * own-rank fields, and the adapter and handler read them on the UI thread.
 */
public class FriendHeroListActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * What-codes for myHandler. The worker thread posts these so that every view change runs on
	 * the UI thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_FRIEND_RANK = 5;
	private static final int GET_MY_HERO_SUCESS = 6;
	private static final int RELEASE_RANK_TIME = 7;
	private Resources resources;
	private TextView tvBack, tvExplain, tvHeroRankTag, tvCurrentHero,
			tvBestHero;
	private ProgressBar mProgressBar;
	private PullToRefreshListView mPullToRefreshListView;
	private FriendAdapter friendAdapter;
	/**
	 * Next page to request, starting at 1. A pull-down or a period choice resets it to 1, and a
	 * fetch that returns rows advances it by one. Switching tabs swaps it with oldCurrPage or
	 * oldBestPage.
	 */
	private int currentPage = 1;// 朋友列表
	private String mReflashTime = "";
	// 英雄榜-当前列表
	private List<heroList> mCurrentHeroList = new ArrayList<heroList>();
	// 英雄榜-最佳记录列表
	private List<heroList> mBestHeroList = new ArrayList<heroList>();

	/**
	 * Working copy of whichever tab list is active. GET_MY_HERO_SUCESS clears and refills it, then
	 * hands it to a new FriendAdapter, so the adapter reads this same list instance.
	 */
	private List<heroList> mHeroListAddToAdapter = new ArrayList<heroList>();
	/**
	 * Own-rank details from the last response or cache read. Rank and step are kept per tab.
	 * Nickname, avatar, level and myStep are shared, so whichever tab loaded last overwrites them.
	 * The day, week and month times are set only by best-tab loads.
	 */
	private String myNickName, myLevel, myAvatar, myStep, myCurrentHeroRank,
			myCurrentHeroStep, myBestHeroRank, myBestHeroStep, myDayTime,
			myWeekTime, myMonthTime;
	// 标识时候是第一次进入 最佳记录列表
	private boolean mFirstGetInBestList = true;
	/**
	 * Selected tab, 1 for current and 2 for best. It decides whether tapping a tab opens its popup
	 * or switches to it, and which string array SortAdapter lists.
	 */
	private int sortTypeShowPopMenu = 1;// 1:当前排序，2：最佳排序
	// 好友排行榜-当前
	private static final int SORT_TYPE_CURRENT_RANK = 1;
	/**
	 * Values sent as recentsort for the current tab's period and kept in mCurrSort: 1 day, 2 week,
	 * 3 month.
	 */
	private static final int SORT_TYPE_CURRENT_DAY_RANK = 1;
	private static final int SORT_TYPE_CURRENT_WEEK_RANK = 2;
	private static final int SORT_TYPE_CURRENT_MONTH_RANK = 3;
	/**
	 * Cache keys written into the page column of the cached row for each current-tab period. They
	 * equal the recentsort values, which lets onClick use mCurrSort directly as the key.
	 */
	private static final int SORT_TYPE_CURRENT_DAY_RANK_TODB = 1;
	private static final int SORT_TYPE_CURRENT_WEEK_RANK_TODB = 2;
	private static final int SORT_TYPE_CURRENT_MONTH_RANK_TODB = 3;
	// 好友排行榜-最佳
	private static final int SORT_TYPE_BEST_RANK = 2;
	/**
	 * Values sent as sort for the best tab's period and kept in mBestSort: 1 day, 2 week, 3 month,
	 * 4 all.
	 */
	private static final int SORT_TYPE_BEST_DAY_RANK = 1;
	private static final int SORT_TYPE_BEST_WEEK_RANK = 2;
	private static final int SORT_TYPE_BEST_MONTH_RANK = 3;
	private static final int SORT_TYPE_BEST_ALL_RANK = 4;
	/**
	 * Cache keys for the best-tab periods, offset by three from the sort values so they never
	 * collide with keys 1 to 3. For example, all-time sort 4 maps to key 7.
	 */
	private static final int SORT_TYPE_BEST_DAY_RANK_TODB = 4;
	private static final int SORT_TYPE_BEST_WEEK_RANK_TODB = 5;
	private static final int SORT_TYPE_BEST_MONTH_RANK_TODB = 6;
	private static final int SORT_TYPE_BEST_ALL_RANK_TODB = 7;
	// 英雄榜-当前排序，最佳排序
	private int mSaveToDataBaseType = 1;// 要缓存到数据库的参数类型
	
	/**
	 * Reads and writes the cached page-1 responses in DataStore.MsgDetailTable.
	 */
	private ContentResolver contentResolver;
	/**
	 * Cursor used by the cache read in the fetch thread. It is closed and set to null both before
	 * and after each query.
	 */
	private Cursor cursor;
	/**
	 * Selected tab, sent as sorttype: 1 for current, 2 for best. The thread appends results to the
	 * list that matches this value.
	 */
	private int mSortType = SORT_TYPE_CURRENT_RANK;
	/**
	 * Current-tab period. It is sent on every request, even while the best tab is active.
	 */
	private int mCurrSort = 1;
	/**
	 * Best-tab period. It is sent on every request, even while the current tab is active.
	 */
	private int mBestSort = 1;
	/**
	 * Page counters parked for the hidden tab, so each tab resumes paging where it stopped when
	 * the user switches back.
	 */
	private int oldCurrPage, oldBestPage;
	private String[] mHeroCurrSorts;
	private String[] mHeroBestSorts;
	/**
	 * Period-choice popups. Each is built once in onCreate and then reused.
	 */
	private PopupWindow mCurrPopupWindowSort;
	private PopupWindow mBestPopupWindowSort;
	private ListView mListViewSort;
	private RelativeLayout rlCurrentHero, rlBestHero;
	/**
	 * Time in milliseconds of the last current-tab page-1 save. It is stored with the cached row,
	 * read back from it on fallback, and shown beside the user's rank. It stays 0 until one of
	 * those happens.
	 */
	private long refreshTime = 0;
	/**
	 * Looks up the same view id as mProgressBar. myHandler shows and hides the bar through this
	 * reference.
	 */
	private ProgressBar progressBar;

	/**
	 * Order matters here. Resources and both sort arrays must exist before initView and the popups
	 * are built, because the popup adapters read the arrays. The first fetch uses the defaults:
	 * current tab, day period, page 1, cache key 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_hero_list);
		resources = getResources();
		// Cache key 1 matches the default current-day sort, so the first page-1 result is saved
		// under the right key.
		mSaveToDataBaseType = SORT_TYPE_CURRENT_DAY_RANK_TODB;
		
		mHeroCurrSorts = resources
				.getStringArray(R.array.friend_hero_current_list);
		mHeroBestSorts = resources
				.getStringArray(R.array.friend_hero_best_list);
		contentResolver = getContentResolver();

		initView();

		initCurrPopupMenu();
		initBestPopupMenu();

		// The fetch runs off the UI thread, and its results come back through myHandler.
		new GetHeroListThread().start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds the views and routes back, explain and both tab labels to onClick. The pull listener
	 * set here is replaced by SetButtonClickAble on every fetch.
	 */
	private void initView() {
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvExplain = (TextView) findViewById(R.id.textview_herolist_explain);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		tvHeroRankTag = (TextView) findViewById(R.id.textview_hero_rank);
		tvCurrentHero = (TextView) findViewById(R.id.day_best_hero_rank_textview);
		tvBestHero = (TextView) findViewById(R.id.best_hero_list_textview);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_friend_hero_rank);
		rlCurrentHero = (RelativeLayout) findViewById(R.id.current_hero_rank_relativelayout);
		rlBestHero = (RelativeLayout) findViewById(R.id.best_hero_list_relativelayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		tvBack.setOnClickListener(this);
		tvExplain.setOnClickListener(this);
		// 好友排行榜
		tvHeroRankTag.setOnClickListener(this);
		tvCurrentHero.setOnClickListener(this);
		tvBestHero.setOnClickListener(this);

		// A pull-down restarts at page 1 and so replaces the active list. A pull-up requests
		// currentPage, which already points one past the last page that returned rows.
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						new GetHeroListThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new GetHeroListThread().start();
					}
				});
	}

	/**
	 * Tapping the tab that is already selected opens its period popup, and tapping the other tab
	 * switches to it. A switch swaps the page counter and cache key, then redraws from the list
	 * already in memory. The only exception is the first visit to the best tab, which fetches.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textview_back:
			finish();
			break;
		case R.id.textview_herolist_explain:
			// 打点:英雄榜说明(032)
			LogUtils.logDebug("BI", "***032英雄榜說明***");
			new BiRecord(FriendHeroListActivity.this).addContact(
					"02", "032", null);
			Intent heroIntent = new Intent(this, HeroListExplainActivity.class);
			startActivity(heroIntent);
			break;

		case R.id.day_best_hero_rank_textview:
			// 好友排行榜-当前
			if (sortTypeShowPopMenu == 1) {
				// Shows an up arrow while the popup is open. The popup's dismiss listener puts the
				// right arrow back.
				Drawable drawable = getResources().getDrawable(R.drawable.spinner_up1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvCurrentHero.setCompoundDrawables(null, null, drawable, null);
				if (mCurrPopupWindowSort != null) {
					// The popup is half the screen wide. An x offset of minus the list width moves
					// it left of centre, and y places it 45 pixels below the list's top.
					mCurrPopupWindowSort.showAtLocation((View) findViewById(R.id.day_best_hero_rank_textview),
							Gravity.TOP | Gravity.CENTER_HORIZONTAL,
							-mPullToRefreshListView.getWidth(),
							mPullToRefreshListView.getTop() + 45);
				}
			} else {
				// Parks the best tab's page and resumes the current tab's page, so a later pull-up
				// continues the current list.
				oldBestPage = currentPage;
				currentPage = oldCurrPage;
				// Current-tab cache keys 1 to 3 match the recentsort values.
				mSaveToDataBaseType = mCurrSort;

				mSortType = SORT_TYPE_CURRENT_RANK;
				sortTypeShowPopMenu = 1;
				SetSortBackGround(sortTypeShowPopMenu);
				
				// No fetch happens here. The handler redraws from mCurrentHeroList and the current
				// own-rank fields as last loaded.
				myHandler.sendEmptyMessage(GET_MY_HERO_SUCESS);
			}

			break;
		case R.id.best_hero_list_textview:
			// 好友排行榜-最佳
			if (sortTypeShowPopMenu == 2) {
				Drawable drawable = getResources().getDrawable(R.drawable.spinner_up1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvBestHero.setCompoundDrawables(null, null, drawable, null);
				if (mBestPopupWindowSort != null) {
					// A positive x offset moves this popup right of centre, mirroring the current
					// tab's popup.
					mBestPopupWindowSort.showAtLocation((View) findViewById(R.id.best_hero_list_textview),
							Gravity.TOP | Gravity.CENTER_HORIZONTAL,
							mPullToRefreshListView.getWidth(),
							mPullToRefreshListView.getTop() + 45);
				}
			} else {
				// Parks the current tab's page before switching. oldBestPage is restored only on
				// later visits.
				oldCurrPage = currentPage;

				mSortType = SORT_TYPE_BEST_RANK;
				sortTypeShowPopMenu = 2;
				SetSortBackGround(sortTypeShowPopMenu);

				// The first visit to the best tab fetches best-day page 1 under cache key 4. Later
				// visits only restore the saved page and cache key, then redraw.
				if (mFirstGetInBestList) {
					mFirstGetInBestList = false;
					tvBestHero.setText(mHeroBestSorts[0]);
					currentPage = 1;
					mSaveToDataBaseType = SORT_TYPE_BEST_DAY_RANK_TODB;
					new GetHeroListThread().start();
				} else {
					currentPage = oldBestPage;
					// Rebuilds the best-tab cache key from the period. For example, week sort 2
					// gives 2 + 4 - 1 = 5, and sorts 1 to 4 map to keys 4 to 7.
					mSaveToDataBaseType = mBestSort + SORT_TYPE_BEST_DAY_RANK_TODB - 1;
					myHandler.sendEmptyMessage(GET_MY_HERO_SUCESS);
				}
			}
			// 打点:好友-英雄榜-最佳纪录榜(087)
			LogUtils.logDebug("BI", "***087好友 - 英雄榜-最佳纪录榜***");
			new BiRecord(FriendHeroListActivity.this).addContact(
					"02", "087", null);

			break;

		default:
			break;

		}

	}

	/**
	 * Builds the current tab's period popup. Each choice sets the tab label, keeps the best period
	 * as it is, resets to page 1, sets the matching cache key from 1 to 3, and starts a fetch.
	 */
	private void initCurrPopupMenu() {
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(resources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(resources
				.getColor(R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);
		// SortAdapter picks its strings from sortTypeShowPopMenu. That value is always 1 when this
		// popup is shown, because onClick opens it only in that case.
		mListViewSort.setAdapter(new SortAdapter());
		mListViewSort.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Dismissing runs the dismiss listener, which restores the right arrow on the
					// tab label.
					mCurrPopupWindowSort.dismiss();
					tvCurrentHero.setText(mHeroCurrSorts[0]);
					// Only the period changes. mBestSort is passed through unchanged, so the best
					// tab's choice survives, and page 1 makes the fetch replace the current list.
					SetPostData(SORT_TYPE_CURRENT_RANK, SORT_TYPE_CURRENT_DAY_RANK, mBestSort, 1);
					mSaveToDataBaseType = SORT_TYPE_CURRENT_DAY_RANK_TODB;
					new GetHeroListThread().start();
					break;
				case 1:
					mCurrPopupWindowSort.dismiss();
					tvCurrentHero.setText(mHeroCurrSorts[1]);
					SetPostData(SORT_TYPE_CURRENT_RANK, SORT_TYPE_CURRENT_WEEK_RANK, mBestSort, 1);
					mSaveToDataBaseType = SORT_TYPE_CURRENT_WEEK_RANK_TODB;
					new GetHeroListThread().start();
					break;
				case 2:
					mCurrPopupWindowSort.dismiss();
					tvCurrentHero.setText(mHeroCurrSorts[2]);
					SetPostData(SORT_TYPE_CURRENT_RANK, SORT_TYPE_CURRENT_MONTH_RANK, mBestSort, 1);
					mSaveToDataBaseType = SORT_TYPE_CURRENT_MONTH_RANK_TODB;
					new GetHeroListThread().start();
					break;
				default:
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);
		// Width is half the display width. For example, a 1080-pixel display gives 1080 * 3 / 6 =
		// 540 pixels, and the height wraps the list.
		mCurrPopupWindowSort = new PopupWindow(
				mListViewSort,
				(getWindowManager().getDefaultDisplay().getWidth() * 3) / 6,
				LayoutParams.WRAP_CONTENT);
		// Being focusable, together with the background drawable set below, lets the popup take
		// key events and close on a touch outside it.
		mCurrPopupWindowSort.setFocusable(true);
		mCurrPopupWindowSort.update();
		mCurrPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.friend_sort_popup_bg));
		mCurrPopupWindowSort.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				final int drawableRight = R.drawable.spinner_right1;
				Drawable drawable = getResources().getDrawable(drawableRight);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvCurrentHero.setCompoundDrawables(null, null, drawable, null);
			}
		});
	}

	/**
	 * Builds the best tab's popup, which mirrors the current one but has four choices mapped to
	 * cache keys 4 to 7 and leaves mCurrSort unchanged. It assigns mListViewSort again, so after
	 * onCreate that field holds this popup's list. The current popup keeps its own list as its
	 * content view.
	 */
	private void initBestPopupMenu() {
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;

		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(resources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(resources
				.getColor(R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter());
		mListViewSort.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					mBestPopupWindowSort.dismiss();
					tvBestHero.setText(mHeroBestSorts[0]);
					// Only the best period changes. mCurrSort is passed through, and page 1 makes
					// the fetch replace mBestHeroList.
					SetPostData(SORT_TYPE_BEST_RANK, mCurrSort, SORT_TYPE_BEST_DAY_RANK, 1);
					mSaveToDataBaseType = SORT_TYPE_BEST_DAY_RANK_TODB;
					new GetHeroListThread().start();
					break;
				case 1:
					mBestPopupWindowSort.dismiss();
					tvBestHero.setText(mHeroBestSorts[1]);
					SetPostData(SORT_TYPE_BEST_RANK, mCurrSort, SORT_TYPE_BEST_WEEK_RANK, 1);
					mSaveToDataBaseType = SORT_TYPE_BEST_WEEK_RANK_TODB;
					new GetHeroListThread().start();
					break;
				case 2:
					mBestPopupWindowSort.dismiss();
					tvBestHero.setText(mHeroBestSorts[2]);
					SetPostData(SORT_TYPE_BEST_RANK, mCurrSort, SORT_TYPE_BEST_MONTH_RANK, 1);
					mSaveToDataBaseType = SORT_TYPE_BEST_MONTH_RANK_TODB;
					new GetHeroListThread().start();
					break;
				case 3:
					mBestPopupWindowSort.dismiss();
					tvBestHero.setText(mHeroBestSorts[3]);
					// The all-time choice keeps cache key 7. FriendAdapter hides every date line
					// for this period.
					SetPostData(SORT_TYPE_BEST_RANK, mCurrSort, SORT_TYPE_BEST_ALL_RANK, 1);
					mSaveToDataBaseType = SORT_TYPE_BEST_ALL_RANK_TODB;
					new GetHeroListThread().start();
					break;
				default:
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);
		mBestPopupWindowSort = new PopupWindow(
				mListViewSort,
				(getWindowManager().getDefaultDisplay().getWidth() * 3) / 6,
				LayoutParams.WRAP_CONTENT);
		mBestPopupWindowSort.setFocusable(true);
		mBestPopupWindowSort.update();
		mBestPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.friend_sort_popup_bg));
		mBestPopupWindowSort.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				final int drawableRight = R.drawable.spinner_right1;
				Drawable drawable = getResources().getDrawable(drawableRight);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tvBestHero.setCompoundDrawables(null, null, drawable, null);
			}
		});
	}
	
	/**
	 * 根据排序条件设置背景
	 * @param sortType 1:当前、2：最佳
	 */
	private void SetSortBackGround(int sortType) {
		// Any value other than 1 or 2 leaves both tabs looking as they were.
		if (sortType == 1) {
			rlCurrentHero.setBackgroundResource(R.drawable.bg_tab_red);
			rlBestHero.setBackgroundResource(R.drawable.bg_tab_black);
			
			tvCurrentHero.setTextColor(resources.getColor(R.color.trend_title_pressed));
			tvBestHero.setTextColor(resources.getColor(R.color.trend_title_normal));
		} else if (sortType == 2) {
			rlCurrentHero.setBackgroundResource(R.drawable.bg_tab_black);
			rlBestHero.setBackgroundResource(R.drawable.bg_tab_red);
			
			tvCurrentHero.setTextColor(resources.getColor(R.color.trend_title_normal));
			tvBestHero.setTextColor(resources.getColor(R.color.trend_title_pressed));
		}
	}
	
	/**
	 * The parameters shadow the fields, hence the this. prefixes. A popup choice sets tab, both
	 * periods and page in one call. The cache key is not touched, so each caller sets it next,
	 * before starting the thread.
	 */
	private void SetPostData(int mSortType, int mCurrSort, int mBestSort, int currentPage) {
		this.mSortType = mSortType;
		this.mCurrSort = mCurrSort;
		this.mBestSort = mBestSort;
		this.currentPage = currentPage;
	}

	/**
	 * Turns the tab labels on or off and replaces the pull listener. When flag is false, a pull
	 * only ends its refresh animation, so no second fetch starts while one is running.
	 * DISMISS_PROGRESS_DIALOG calls this with true once the fetch ends.
	 */
	private void SetButtonClickAble(final boolean flag) {
		tvCurrentHero.setClickable(flag);
		tvBestHero.setClickable(flag);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (flag) {
							currentPage = 1;
							new GetHeroListThread().start();
						} else {
							mPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (flag) {
							new GetHeroListThread().start();
						} else {
							mPullToRefreshListView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Runs on the thread that created the activity, so each case may touch views. The fetch thread
	 * reaches the UI only through these messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// msg.obj carries a loading string, but this case does not read it.
			case SHOW_PROGRESS_DIALOG:
				try {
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
				// Re-enables tabs and pulling after a fetch. The thread sends this after
				// GET_MY_HERO_SUCESS, and messages are handled in the order sent, so the list is
				// redrawn first.
				SetButtonClickAble(true);
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj must be the message text. A null obj throws inside the try and is
					// only logged.
					Utils.showToast(FriendHeroListActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent when the fallback finds no cached row, so the rank header stops showing text
			// from an earlier load.
			case RELEASE_RANK_TIME:
				tvHeroRankTag.setText("");
				break;
			// Copies the active tab's list into the shared adapter list and sets a new adapter.
			// When the list has more than 20 rows, it selects the row 20 before the end; for
			// example, 60 rows select index 40.
			case GET_MY_HERO_SUCESS:
				try {
					if(mHeroListAddToAdapter != null){
						mHeroListAddToAdapter.clear();
					}else{
						mHeroListAddToAdapter = new ArrayList<heroList>();
					}
					// 好友排行榜-当前
					if (mSortType == SORT_TYPE_CURRENT_RANK) {
						for (int i = 0; i < mCurrentHeroList.size(); i++) {
							mHeroListAddToAdapter.add(mCurrentHeroList.get(i));
						}
					}
					// 好友排行榜-最佳
					else if (mSortType == SORT_TYPE_BEST_RANK) {
						for (int i = 0; i < mBestHeroList.size(); i++) {
							mHeroListAddToAdapter.add(mBestHeroList.get(i));
						}
					}
					// Both branches build a new adapter, so each redraw sets a fresh adapter
					// instead of notifying the old one.
					if (friendAdapter == null) {
						friendAdapter = new FriendAdapter(mHeroListAddToAdapter);
						mPullToRefreshListView.setAdapter(friendAdapter);
					} else {
						friendAdapter = new FriendAdapter(mHeroListAddToAdapter);
						mPullToRefreshListView.setAdapter(friendAdapter);
					}
					if (mHeroListAddToAdapter != null
							&& mHeroListAddToAdapter.size() > 20) {
						((ListView) mPullToRefreshListView.getRefreshableView())
								.setSelection(mHeroListAddToAdapter.size() - 20);
					}
					// Ends the pull animation whether or not the fetch added rows.
					mPullToRefreshListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * View lookups for one ranking row. A new holder is made on every getView call rather than
	 * being stored on the view.
	 */
	private class HolderView {
		// 朋友排名
		private TextView mTextViewNo, mTextViewNickname, mTextViewLevel,
				mTextViewStep, mTextViewRank, mTextViewReflashTime;
		private CircleImageView mImageViewAvatar;
		
		// 最佳纪录历史同步
		private LinearLayout llHistorySyncTime;
		private TextView tvAvgStepOrSyncTime, tvStepOrTime;
		private TextView tvHistoryColon;
		
		// 自己的项目
		private TextView myselfTextViewNo, myselfTextViewNickname,
				myselfTextViewLevel, myselfTextViewStep, rvMyAvgStep;
		private LinearLayout llMyAvgStep;
		private CircleImageView myselfImageViewAvatar;
	}

	/**
	 * Binds the ranking rows. Row 0 also carries the user's own rank block and rank header. Every
	 * bind rewrites the activity's tvHeroRankTag from the own-rank fields of the active tab.
	 */
	private class FriendAdapter extends BaseAdapter {
		private List<heroList> mHeroListAddToAdapter = new ArrayList<heroList>();

		public FriendAdapter(List<heroList> mHeroListAddToAdapter) {
			this.mHeroListAddToAdapter = mHeroListAddToAdapter;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows.
			return mHeroListAddToAdapter == null ? 0 : mHeroListAddToAdapter
					.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row's heroList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int mPosition, View view, ViewGroup arg2) {
			LayoutInflater inflater;
			final HolderView holderView;
			int position = mPosition;
			// Inflates only when no recycled view is passed in. Recycled rows have their
			// visibility set again in each branch below, which is why both the shown and hidden
			// states are written.
			if (view == null) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_friend_hero, null);
			}
			holderView = new HolderView();

			// 朋友排行榜
			holderView.mTextViewNo = (TextView) view
					.findViewById(R.id.textview_item_no);
			holderView.mTextViewNickname = (TextView) view
					.findViewById(R.id.textview_item_nickname);
			holderView.mTextViewLevel = (TextView) view
					.findViewById(R.id.textview_item_level);
			holderView.mTextViewStep = (TextView) view
					.findViewById(R.id.textview_item_step);
			holderView.mImageViewAvatar = (CircleImageView) view
					.findViewById(R.id.imageview_item_avatar);
			// 朋友排行-最佳纪录历史同步
			holderView.llHistorySyncTime = (LinearLayout) view
					.findViewById(R.id.firend_history_sync_time_linearlayout);
			holderView.tvAvgStepOrSyncTime = (TextView) view
					.findViewById(R.id.textview_item_step_bottom_avg_word);
			holderView.tvStepOrTime = (TextView) view
					.findViewById(R.id.textview_item_step_bottom_avg_step);
			holderView.tvHistoryColon = (TextView) view
					.findViewById(R.id.friend_history_colon);

			// Myself, 我的英雄榜
			holderView.myselfTextViewNo = (TextView) view
					.findViewById(R.id.textview_item_no_myself);
			holderView.myselfImageViewAvatar = (CircleImageView) view
					.findViewById(R.id.imageview_item_avatar_myself);
			holderView.myselfTextViewNickname = (TextView) view
					.findViewById(R.id.textview_item_nickname_myself);
			holderView.myselfTextViewLevel = (TextView) view
					.findViewById(R.id.textview_item_level_myself);
			holderView.myselfTextViewStep = (TextView) view
					.findViewById(R.id.textview_item_step_myself);
			holderView.llMyAvgStep = (LinearLayout) view
					.findViewById(R.id.near_firend_distance_linearlayout_myself);
			holderView.rvMyAvgStep = (TextView) view
					.findViewById(R.id.textview_near_friend_distance_myself);

			holderView.mTextViewRank = (TextView) view
					.findViewById(R.id.textview_myhero_rank);
			holderView.mTextViewReflashTime = (TextView) view
					.findViewById(R.id.textview_hero_rank_reflashtime);

			// The row data comes straight from the list the adapter was built with. The position
			// must be below getCount.
			final heroList mHeroList = mHeroListAddToAdapter.get(position);

			// 朋友排行榜
			holderView.mTextViewNo.setText((mPosition + 1) + "");
			// The user's own row shows the me string in blue instead of a nickname.
			// MyApplication.UserId must be non-null for this equals call.
			if (MyApplication.UserId.equals(mHeroList.getUid())) {
				holderView.mTextViewNickname.setTextColor(Color
						.parseColor("#0042ff"));
				holderView.mTextViewNickname.setText(getString(R.string.me));
			} else {
				holderView.mTextViewNickname.setTextColor(FriendHeroListActivity.this.getResources().getColor(R.color.black));
				holderView.mTextViewNickname.setText(mHeroList.getNickname());
			}

			// Current tab. The history line is hidden, and the header shows my rank plus the last
			// refresh time for day, week and month alike.
			if (mSortType == SORT_TYPE_CURRENT_RANK) {
				holderView.llHistorySyncTime.setVisibility(View.GONE);
				System.out.println("myCurrentHeroRank : "+ myCurrentHeroRank);
				
				// 英雄榜-当前
				holderView.mTextViewStep.setText(Utils.formatStringWithComma(mHeroList.getStep()) + resources.getString(R.string.step));
				if (mCurrSort == SORT_TYPE_CURRENT_DAY_RANK) {
					if (Utils.isNullOrEmpty(myCurrentHeroRank)) {
						tvHeroRankTag.setText(String.format(getResources()
								.getString(R.string.my_hero_rank), ""));
					} else {
						// Builds the header from the my_hero_rank format with the rank filled in,
						// then a space, the refresh_time label and refreshTime formatted by
						// Utils.getDateFormat9.
						String tip = String.format(getResources().getString(R.string.my_hero_rank), myCurrentHeroRank)
								+ " "	+ getResources().getString(R.string.refresh_time) + Utils.getDateFormat9(refreshTime);
						tvHeroRankTag.setText(tip);
					}
					// Only row 0 carries the rank block, so its rank and refresh-time texts are
					// set only there.
					if (position == 0) {
						holderView.mTextViewRank.setText(String.format(
								getResources().getString(R.string.my_hero_rank), myCurrentHeroRank));
						holderView.mTextViewReflashTime.setText(getResources().getString(R.string.refresh_time) + Utils.getDateFormat9(refreshTime));
					}
				} else if (mCurrSort == SORT_TYPE_CURRENT_WEEK_RANK) {
					if (Utils.isNullOrEmpty(myCurrentHeroRank)) {
						tvHeroRankTag.setText(String.format(getResources()
								.getString(R.string.my_hero_rank), ""));
					} else {
						String tip = String.format(getResources().getString(R.string.my_hero_rank), myCurrentHeroRank)
								+ " " + getResources().getString(R.string.refresh_time) + Utils.getDateFormat9(refreshTime);
						tvHeroRankTag.setText(tip);
					}
					if (position == 0) {
						holderView.mTextViewRank.setText(String.format(getResources()
								.getString(R.string.my_hero_rank), myCurrentHeroRank));
						holderView.mTextViewReflashTime.setText(getResources().getString(R.string.refresh_time) + Utils.getDateFormat9(refreshTime));
					}
				} else if (mCurrSort == SORT_TYPE_CURRENT_MONTH_RANK) {
					if (Utils.isNullOrEmpty(myCurrentHeroRank)) {
						tvHeroRankTag.setText(String.format(getResources()
								.getString(R.string.my_hero_rank), ""));
					} else {
						String tip = String.format(getResources().getString(R.string.my_hero_rank), myCurrentHeroRank)
								+ " " + getResources().getString(R.string.refresh_time) + Utils.getDateFormat9(refreshTime);
						tvHeroRankTag.setText(tip);
						// In the month branch the row-0 texts are set only when a rank is present,
						// so an empty rank leaves them as they were.
						if (position == 0) {
							holderView.mTextViewRank.setText(String.format(
									getResources().getString(R.string.my_hero_rank), myCurrentHeroRank));
							holderView.mTextViewReflashTime.setText(getResources().getString(R.string.refresh_time) + Utils.getDateFormat9(refreshTime));
						}
					}
				}
			} else if (mSortType == SORT_TYPE_BEST_RANK) {
				// 英雄榜-最佳
				holderView.mTextViewStep.setText(Utils.formatStringWithComma(mHeroList.getStep()) + resources.getString(R.string.step));
				
				// Best tab, day period. Each row shows its own record day. Row 0 also shows the
				// user's own record day unless their best step is the string 0.
				if (mBestSort == SORT_TYPE_BEST_DAY_RANK) {
					holderView.llHistorySyncTime.setVisibility(View.VISIBLE);
					holderView.tvStepOrTime.setVisibility(View.VISIBLE);
					String bestDayTime = mHeroList.getDayTime();
					holderView.tvStepOrTime.setText(bestDayTime);
					
					if (Utils.isNullOrEmpty(myBestHeroRank)) {
						tvHeroRankTag.setText(String.format(
								getResources().getString(R.string.my_hero_rank), ""));
					} else {
						tvHeroRankTag.setText(String.format(getResources()
								.getString(R.string.my_hero_rank), myBestHeroRank));
					}
					if (position == 0) {
						holderView.mTextViewRank.setText(String.format(getResources()
								.getString(R.string.my_hero_rank), myBestHeroRank));
						holderView.mTextViewReflashTime.setText("");
						holderView.rvMyAvgStep.setText(myDayTime);
						// myBestHeroStep is set by a best-tab load or cache read before this runs.
						// A step of 0 hides the user's own date line.
						if (myBestHeroStep.equals("0")) {
							holderView.llMyAvgStep.setVisibility(View.GONE);
							holderView.rvMyAvgStep.setVisibility(View.GONE);
						} else {
							holderView.llMyAvgStep.setVisibility(View.VISIBLE);
							holderView.rvMyAvgStep.setVisibility(View.VISIBLE);
						}
					} else {
						holderView.rvMyAvgStep.setVisibility(View.GONE);
						holderView.llMyAvgStep.setVisibility(View.GONE);
					}
				}
				// Best tab, week period. The text runs from the week time to that date plus seven
				// days, as computed by Utils.getDateAfterNDay.
				if (mBestSort == SORT_TYPE_BEST_WEEK_RANK) {
					String bestTime = "";
					String bestAfterDate = "";
					if (!TextUtils.isEmpty(mHeroList.getWeekTime())) {
						bestTime = mHeroList.getWeekTime();
					}
					if (!Utils.isNullOrEmpty(bestTime)) {
						// The end date is the week's seventh day. An empty week time leaves
						// both sides empty, so the text is just "到".
						bestAfterDate = Utils.getDateAfterNDay(bestTime, 7);
					}
					holderView.llHistorySyncTime.setVisibility(View.VISIBLE);
					holderView.tvStepOrTime.setVisibility(View.VISIBLE);
					String formatStr = "%s到%s";
					holderView.tvStepOrTime.setText(String.format(formatStr, bestTime, bestAfterDate));
					
					if (Utils.isNullOrEmpty(myBestHeroRank)) {
						tvHeroRankTag.setText(String.format(getResources()
								.getString(R.string.my_hero_rank), ""));
					} else {
						tvHeroRankTag.setText(String.format(getResources()
								.getString(R.string.my_hero_rank), myBestHeroRank));
					}
					if (position == 0) {
						holderView.mTextViewRank.setText(String.format(getResources()
								.getString(R.string.my_hero_rank), myBestHeroRank));
						holderView.mTextViewReflashTime.setText("");
						String myaftertime = "";
						if (!Utils.isNullOrEmpty(myWeekTime)) {
							myaftertime = Utils.getDateAfterNDay(myWeekTime, 7);
						}
						// Same start-to-end format for the user's own week, built from myWeekTime.
						holderView.rvMyAvgStep.setText(String.format(formatStr,
								myWeekTime, myaftertime));
						if (myBestHeroStep.equals("0")) {
							holderView.llMyAvgStep.setVisibility(View.GONE);
							holderView.rvMyAvgStep.setVisibility(View.GONE);
						} else {
							holderView.llMyAvgStep.setVisibility(View.VISIBLE);
							holderView.rvMyAvgStep.setVisibility(View.VISIBLE);
						}
					} else {
						holderView.llMyAvgStep.setVisibility(View.GONE);
						holderView.rvMyAvgStep.setVisibility(View.GONE);
					}
				}
				// Best tab, month period. Each row shows its month time as given, and row 0 shows
				// myMonthTime.
				if (mBestSort == SORT_TYPE_BEST_MONTH_RANK) {
					holderView.llHistorySyncTime.setVisibility(View.VISIBLE);
					holderView.tvStepOrTime.setVisibility(View.VISIBLE);
					String bestMonthTime = mHeroList.getMonthTime();
					System.out.println("mBestMonthTime : " + bestMonthTime);
					holderView.tvStepOrTime.setText(bestMonthTime);
					if (Utils.isNullOrEmpty(myBestHeroRank)) {
						tvHeroRankTag.setText(String.format(getResources()
								.getString(R.string.my_hero_rank), ""));
					} else {
						tvHeroRankTag.setText(String.format(getResources()
								.getString(R.string.my_hero_rank),
								myBestHeroRank));
					}
					if (position == 0) {
						holderView.mTextViewRank.setText(String.format(
								getResources()
										.getString(R.string.my_hero_rank),
								myBestHeroRank));
						holderView.mTextViewReflashTime.setText("");
						holderView.rvMyAvgStep.setText(myMonthTime);

						if (myBestHeroStep.equals("0")) {
							holderView.llMyAvgStep.setVisibility(View.GONE);
							holderView.rvMyAvgStep.setVisibility(View.GONE);
						} else {
							holderView.llMyAvgStep.setVisibility(View.VISIBLE);
							holderView.rvMyAvgStep.setVisibility(View.VISIBLE);
						}
					} else {
						holderView.llMyAvgStep.setVisibility(View.GONE);
						holderView.rvMyAvgStep.setVisibility(View.GONE);
					}
				}
				// Best tab, all time. There is no date to show, so both the row date line and the
				// user's own date line are hidden.
				if (mBestSort == SORT_TYPE_BEST_ALL_RANK) {
					holderView.llHistorySyncTime.setVisibility(View.GONE);
					holderView.llMyAvgStep.setVisibility(View.GONE);

					if (Utils.isNullOrEmpty(myBestHeroRank)) {
						tvHeroRankTag.setText(String.format(getResources()
								.getString(R.string.my_hero_rank), ""));
					} else {
						tvHeroRankTag
								.setText(String.format(
										getResources().getString(
												R.string.my_hero_rank),
										myBestHeroRank));
					}
					if (position == 0) {
						holderView.mTextViewRank.setText(String
								.format(getResources().getString(
										R.string.my_hero_rank), myBestHeroRank));
						holderView.mTextViewReflashTime.setText("");
					}
				}
			}

			// Level, avatar and click handling below apply to every row and every tab.
			holderView.mTextViewLevel.setText(mHeroList.getLevel());
			String avatar = mHeroList.getAvatar();
			LogUtils.logDebug("********avatar=" + avatar);
			// An avatar that is empty, null or the literal text null falls back to the placeholder
			// image.
			if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
				// Relative paths are joined onto the server base. For example, a path p becomes
				// HttpConfig.BASE_URL + "api/download" + p.
				if (!Utils.isAbsoluteUrlPath(avatar)) {
					avatar = HttpConfig.BASE_URL + "api/download" + avatar;
				}
				ImageLoader.getInstance().displayImage(avatar,
						holderView.mImageViewAvatar,
						ImageLoadOptions.getOptionsAvatar(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String str, View view) {
							}

							@Override
							public void onLoadingFailed(String url, View view,
									FailReason failReason) {
								// On a failed load, the disk-cache file for that url is deleted,
								// so a bad cached copy is not reused the next time the row binds.
								try {
									if (url != null && !url.equals("")) {
										File file = ImageLoader.getInstance()
												.getDiskCache().get(url);
										if (file != null) {
											file.delete();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String str,
									View view, Bitmap loadedImage) {
							}

							@Override
							public void onLoadingCancelled(String str, View view) {
							}
						});

			} else {
				holderView.mImageViewAvatar
						.setImageResource(R.drawable.community_unkown_image);
			}

			// 朋友排行榜-item
			view.setOnClickListener(null);
			view.findViewById(R.id.linearlayout_rank).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// ClickUtils.isFastDoubleClick drops a quick second tap, so one tap
							// opens one profile.
							if (!ClickUtils.isFastDoubleClick()) {
								// 其他好友跳转到个人特征页面
								Intent intent = new Intent();
								intent.setClass(FriendHeroListActivity.this,
										PersonalHomeActivityNew.class);
								intent.putExtra(
										PersonalHomeActivityNew.INTENT_KEY_UID,
										mHeroList.getUid());
								startActivity(intent);
							}
						}
					});
			// Only row 0 shows the own-rank block and header. Other rows hide them, because a
			// recycled view may have been row 0 before.
			if (position == 0) {
				view.findViewById(R.id.relativelayout_myhero_rank).setVisibility(View.VISIBLE);
				view.findViewById(R.id.linearlayout_my_rank_body).setVisibility(View.VISIBLE);
				view.findViewById(R.id.all_hero_rank_textview).setVisibility(View.VISIBLE);
				
				// 个人的英雄项
				view.findViewById(R.id.linearlayout_my_rank_body).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!ClickUtils.isFastDoubleClick()) {
									// 自己排行榜的时候单击查看个人特征页面
									Intent intent = new Intent();
									intent.setClass(FriendHeroListActivity.this,
											PersonalHomeActivityNew.class);
									intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, MyApplication.UserId);
									startActivity(intent);
								}
							}
						});
				
				// The user's own rank number comes from the active tab's field. A step of 0 below
				// replaces it with --.
				if (mSortType == SORT_TYPE_CURRENT_RANK) {
					holderView.myselfTextViewNo.setText(myCurrentHeroRank);
				} else {
					holderView.myselfTextViewNo.setText(myBestHeroRank);
				}
				// When a nickname is known, the label is the me string rather than the nickname.
				if (!TextUtils.isEmpty(myNickName)) {
					holderView.myselfTextViewNickname.setText(getResources()
							.getString(R.string.me));
					holderView.myselfTextViewNickname.setTextColor(Color
							.parseColor("#0042ff"));
				}
				if (!TextUtils.isEmpty(myLevel)) {
					holderView.myselfTextViewLevel.setText(myLevel);
				}
				// The step shown comes from the active tab's own step. A step of 0 swaps both the
				// own rank number and the rank block text for --. myCurrentHeroStep or
				// myBestHeroStep must be non-null when myStep is set.
				if (!TextUtils.isEmpty(myStep)) {
					if (mSortType == SORT_TYPE_CURRENT_RANK) {
						holderView.myselfTextViewStep.setText(Utils.formatStringWithComma(myCurrentHeroStep) + resources.getString(R.string.step));
						if (myCurrentHeroStep.equals("0")) {
							holderView.myselfTextViewNo.setText("--");
							holderView.mTextViewRank.setText(String.format(getResources()
											.getString(R.string.my_hero_rank), " --"));
						}
					} else {
						System.out.println("myBestHeroStep : "+ myBestHeroStep);
						
						holderView.myselfTextViewStep.setText(Utils.formatStringWithComma(myBestHeroStep) + resources.getString(R.string.step));
						System.out.println("myBestHeroStep : "+ myBestHeroStep);
						if (myBestHeroStep.equals("0")) {
							holderView.myselfTextViewNo.setText("--");
							holderView.mTextViewRank.setText(String.format(getResources()
											.getString(R.string.my_hero_rank), " --"));
						}
					}
				}
				// The user's own avatar follows the same null, relative-path and failure rules as
				// the row avatars.
				if (!TextUtils.isEmpty(myAvatar)) {
					avatar = myAvatar;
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
									public void onLoadingStarted(String str, View view) {
									}

									@Override
									public void onLoadingFailed(String url, View view, FailReason failReason) {
										try {
											if (url != null && !url.equals("")) {
												File file = ImageLoader.getInstance().getDiskCache().get(url);
												if (file != null) {
													file.delete();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onLoadingComplete(String str, View view, Bitmap loadedImage) {
									}

									@Override
									public void onLoadingCancelled(String str, View view) {
									}
								});

					} else {
						holderView.myselfImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
					}
				}
			} else {
				// 当不是自己的情况下不显示
				view.findViewById(R.id.relativelayout_myhero_rank).setVisibility(View.GONE);
				view.findViewById(R.id.linearlayout_my_rank_body).setVisibility(View.GONE);
				view.findViewById(R.id.all_hero_rank_textview).setVisibility(View.GONE);
			}
			return view;
		}

	}

	/**
	 * One fetch cycle: disable input, show progress, request page currentPage at 20 rows, and
	 * append the results. Page 1 is also saved to the cache, and a failed page 1 falls back to it.
	 * The cycle then posts a redraw and the progress dismissal. The shared request fields are read
	 * at run time, so callers set them before start().
	 */
	private class GetHeroListThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Blocks tab taps and further pulls until DISMISS_PROGRESS_DIALOG turns them back on.
			SetButtonClickAble(false);
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);

			boolean success = false;
			boolean networkAvailable = Utils.getNetWorkStatus(FriendHeroListActivity.this);
			// Page 1 clears the active list first, so a failed refresh shows cached or empty data
			// rather than the old rows.
			if (currentPage == 1) {
				if (mSortType == SORT_TYPE_CURRENT_RANK) {
					mCurrentHeroList.clear();
				} else if (mSortType == SORT_TYPE_BEST_RANK) {
					mBestHeroList.clear();
				}
			}

			// With no network the request is skipped and success stays false. On page 1 that leads
			// to the cache read below.
			if (!networkAvailable) {
				String message = resources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} else {
				try {
					GetHeroListPost getHeroListPost = new GetHeroListPost();
					// A page size of 20 matches the 20-row scroll offset used in
					// GET_MY_HERO_SUCESS.
					getHeroListPost.setCount("20");
					getHeroListPost.setPage(currentPage + "");
					// Both period fields are sent whatever tab is active, while sorttype carries
					// the tab.
					getHeroListPost.setSort(mBestSort + "");
					getHeroListPost.setRecentsort(mCurrSort + "");
					getHeroListPost.setSorttype(mSortType + "");
					getHeroListPost.setUid(MyApplication.UserId);

					GetHeroListReturn getHeroListReturn = PYHHttpServerUtils
							.GetHeroList(getHeroListPost);
					if (getHeroListReturn.getStatus().equals("true")) {
						//我的排名
						System.out.println("getHeroListReturn.getMyHeroRank() : "+getHeroListReturn.getMyHeroRank());
						// Own-rank fields are stored per tab, so switching tabs without a fetch
						// still shows each tab's own header.
						if (mSortType == SORT_TYPE_CURRENT_RANK) {
							myCurrentHeroRank = getHeroListReturn.getMyHeroRank();
							myCurrentHeroStep = getHeroListReturn.getStep();
							myNickName = getHeroListReturn.getMynickname();
							myAvatar = getHeroListReturn.getMyavatar();
							myStep = getHeroListReturn.getStep();
							myLevel = getHeroListReturn.getLevel();
						} else if (mSortType == SORT_TYPE_BEST_RANK) {
							myBestHeroRank = getHeroListReturn.getMyHeroRank();
							myBestHeroStep = getHeroListReturn.getStep();
							myNickName = getHeroListReturn.getMynickname();
							myAvatar = getHeroListReturn.getMyavatar();
							myStep = getHeroListReturn.getStep();
							myLevel = getHeroListReturn.getLevel();
							
							myDayTime = getHeroListReturn.getDaytime();
							myWeekTime = getHeroListReturn.getWeektime();
							myMonthTime = getHeroListReturn.getMonthime();
						}
						// An empty list leaves success false. On page 1 this shows the empty-list
						// toast and then still falls back to the cache.
						if (getHeroListReturn.getHerolist().size() > 0	&& getHeroListReturn != null) {
							try {
								if (currentPage == 1) {
									// Delete then insert keeps one cached row per type, mid and
									// cache key. The page column holds mSaveToDataBaseType rather
									// than a page number, and the raw response string is stored so
									// it can be parsed again on fallback.
									contentResolver.delete(
											DataStore.MsgDetailTable.CONTENT_URI,
											"type = ? AND mid = ? AND page = ?",
											new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,
													FriendActivity.MSG_ID_HERO + "",
													mSaveToDataBaseType + "" });
									ContentValues values = new ContentValues();
									values.put("data", getHeroListReturn.getData());
									values.put("page", mSaveToDataBaseType + "");
									values.put("type", MyApplication.MSG_TYPE_FRIEND_LIST);
									values.put("mid", FriendActivity.MSG_ID_HERO + "");
									// Only current-tab rows get a reflashtime. The fallback reads
									// that column only for the current tab.
									if (mSortType == SORT_TYPE_CURRENT_RANK) {
										refreshTime = System.currentTimeMillis();
										values.put("reflashtime", refreshTime + "");
									}
									contentResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Clears the list again just before appending, so page 1 holds only
							// this response's rows.
							if (currentPage == 1) {
								if (mSortType == SORT_TYPE_CURRENT_RANK) {
									mCurrentHeroList.clear();
								} else if (mSortType == SORT_TYPE_BEST_RANK) {
									mBestHeroList.clear();
								}
							}
							if (mSortType == SORT_TYPE_CURRENT_RANK) {
								mCurrentHeroList.addAll(getHeroListReturn.getHerolist());
							} else if (mSortType == SORT_TYPE_BEST_RANK) {
								mBestHeroList.addAll(getHeroListReturn.getHerolist());
							}
							// Advances the page only when rows came back. For example, after
							// loading page 1 the next pull-up asks for page 2.
							if (getHeroListReturn.getHerolist().size() > 0) {
								currentPage = currentPage + 1;
							}
							success = true;
						} else {
							// 如果列表为空，但是是刷新页面，提示列表为空
							if (currentPage == 1) {
								// A refresh that returns no rows reports it. Empty later pages
								// report nothing.
								Utils.showToast(
										FriendHeroListActivity.this,
										getResources().getString(
												R.string.no_hero_list_please_wait));
							}
						}
					} else {
						// A status other than true maps the server's code to a message shown as a
						// toast.
						String message = ErrorMessageUtils.getErrorMessage(
								FriendHeroListActivity.this,
								getHeroListReturn.getCode());
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				} catch (ResponseException e) {
					// Server and connection errors both show the server error message. Anything
					// else shows the unknown-error message.
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					String message = resources.getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (Exception e) {
					e.printStackTrace();
					String message = ErrorMessageUtils.getErrorMessage(
							FriendHeroListActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			}

			// 获取失败，读取本地数据库缓存
			try {
				// The fallback applies only to page 1. A failed later page keeps the rows already
				// shown and leaves currentPage unchanged. Own rank and step are blanked first, so
				// a missing cache shows empty headers.
				if (currentPage == 1 && !success) {
					if (mSortType == SORT_TYPE_CURRENT_RANK) {
						mCurrentHeroList.clear();
						myCurrentHeroRank = "";
						myCurrentHeroStep = "";
					} else if (mSortType == SORT_TYPE_BEST_RANK) {
						mBestHeroList.clear();
						myBestHeroRank = "";
						myBestHeroStep = "";
					}
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
					// Uses the same row key as the save: type, cache key and mid.
					cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI,
							null,
							"type = ? AND page = ? AND mid = ? ",
							new String[] { MyApplication.MSG_TYPE_FRIEND_LIST,
									mSaveToDataBaseType + "",
									FriendActivity.MSG_ID_HERO + "" },
							null);
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						String data = cursor.getString(cursor.getColumnIndex("data"));
						GetHeroListReturn getHeroListReturn = JSONParserFactory.parserGetHeroListReturn(data);
						if ("true".equals(getHeroListReturn.getStatus())) {
							if (mSortType == SORT_TYPE_CURRENT_RANK) {
								// Long.parseLong throws if the row has no reflashtime. The catch
								// below then leaves the list empty and the rank fields blank.
								refreshTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("reflashtime")));
								myCurrentHeroRank = getHeroListReturn.getMyHeroRank();
								myCurrentHeroStep = getHeroListReturn.getStep();
								myNickName = getHeroListReturn.getMynickname();
								myAvatar = getHeroListReturn.getMyavatar();
								myStep = getHeroListReturn.getStep();
								myLevel = getHeroListReturn.getLevel();
								mCurrentHeroList.addAll(getHeroListReturn.getHerolist());
							} else if (mSortType == SORT_TYPE_BEST_RANK) {
								myBestHeroRank = getHeroListReturn.getMyHeroRank();
								myBestHeroStep = getHeroListReturn.getStep();
								myNickName = getHeroListReturn.getMynickname();
								myAvatar = getHeroListReturn.getMyavatar();
								myStep = getHeroListReturn.getStep();
								myLevel = getHeroListReturn.getLevel();
								
								myDayTime = getHeroListReturn.getDaytime();
								myWeekTime = getHeroListReturn.getWeektime();
								myMonthTime = getHeroListReturn.getMonthime();
								
								// The best tab restores its own dates as well, so the date lines
								// can draw from the cache.
								mBestHeroList.addAll(getHeroListReturn.getHerolist());
							}
						}
					} else {
						// No cached row, so RELEASE_RANK_TIME clears the rank header.
						myHandler.sendEmptyMessage(RELEASE_RANK_TIME);
					}
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Always sent, whether the fetch succeeded or not, so the list and header redraw from
			// whatever was loaded. The next message then re-enables input.
			myHandler.sendEmptyMessage(GET_MY_HERO_SUCESS);

			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Holds the text view of one period row in a popup.
	 */
	private class HolderViewSort {
		private TextView mTextViewSort;
	}

	/**
	 * Lists the period names for the selected tab. It serves both popups, so the count and texts
	 * follow sortTypeShowPopMenu at the moment the list lays out.
	 */
	private class SortAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 for any other tab value or a missing array, which leaves the popup empty.
			int count = 0;
			if (sortTypeShowPopMenu == 1) {
				if (mHeroCurrSorts != null) {
					count = mHeroCurrSorts.length;
				}
			} else if (sortTypeShowPopMenu == 2) {
				if (mHeroBestSorts != null) {
					count = mHeroBestSorts.length;
				}
			}
			return count;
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
		public View getView(final int mPosition, View view, ViewGroup arg2) {
			int position = mPosition;
			LayoutInflater inflater;
			HolderViewSort holderView;
			if (view == null) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_friend_sort, null);
			}
			holderView = new HolderViewSort();

			holderView.mTextViewSort = (TextView) view.findViewById(R.id.textview_item_sort);
			// An index past the array end is caught and logged, and the row text is left as it
			// was.
			try {
				if (sortTypeShowPopMenu == 1) {
					holderView.mTextViewSort.setText(mHeroCurrSorts[position]);
				} else if (sortTypeShowPopMenu == 2) {
					holderView.mTextViewSort.setText(mHeroBestSorts[position]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}
	}

}
