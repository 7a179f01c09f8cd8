/*
 * Shows a ranked list of other users under four tabs (level, gender, age and nearby), each with a
 * popup of sub-rankings, and keeps one in-memory list per tab. Each load first fills the tab's
 * list from a cached server response in a content provider. A background thread then requests a
 * 20-row page and, for page 1, replaces that cache row. The thread reaches the screen only through
 * myHandler messages, whose REFRESH_VIEW case copies the selected tab's list into a new
 * FriendAdapter. Callers must set sortType, the tab's rank field and currentPage before calling
 * GetFriendFunnyListLocal and starting the thread, since both read those fields. The nearby tab
 * also needs stored consent, an enabled location provider and a non-zero fix, and it uploads the
 * position before fetching.
 */
package com.mobile.chili.friend;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.mobile.chili.home.HomeActivity;
import com.mobile.chili.http.model.FunnyRankListPost;
import com.mobile.chili.http.model.FunnyRankListReturn;
import com.mobile.chili.http.model.UploadLocationPost;
import com.mobile.chili.model.FunnyRankList;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshBase.OnRefreshListener2;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.user.PersonalHomeActivityNew;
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

public class FriendInterestListActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Tab codes. The same numbers are sent to the server as the sort field, stored in the cache's
	 * funnyGenderLevelsort column, and used as the values of sortType and sortTypeShowPopMenu.
	 */
	private final int LEVEL_RANK_TYPE = 1;
	private final int GENDERRANK_RANK_TYPE = 2;
	private final int AGE_RANK_TYPE = 3;
	private final int NEAR_RANK_TYPE = 4;
	
	private Resources mResources;
	
	private ContentResolver contentResolver;
	/**
	 * Used only inside GetFriendFunnyListLocal, which closes and nulls it both before a new query
	 * and after reading.
	 */
	private Cursor cursor;
	
	private SharedPreferencesSettings preferencesSettings;
	
	private ProgressBar progressBar;
	private PullToRefreshListView mPullToRefreshListViewFriendLevel;
	private OnRefreshListener2<ListView> mRefreshListener;
	private FriendAdapter friendAdapter;
	
	TextView tvBack;
	TextView tvLevelSort;
	TextView tvSexSort;
	TextView tvAgeSort;
	private LinearLayout llReflashTime;
	TextView tvReflashTime;
	private FrameLayout mFriendContentRL;
	private RelativeLayout mLevelRankRR;
	private RelativeLayout mGenderRankRR;
	private RelativeLayout mAgeRankRR;
	
	/**
	 * Each popup owns the ListView built in its init method. All are created once in onCreate and
	 * shown again on each second tap of an already selected tab.
	 */
	private PopupWindow mLevelPopupWindowSort;
	private PopupWindow mSexPopupWindowSort;
	private PopupWindow mAgePopupWindowSort;
	
	private String[] levelsorts;
	private String[] sexsorts;
	private String[] agesorts;
	
	private PopupWindow mNearPopupWindowSort;
	
	private String[] nearsorts;
	
	TextView tvNearSort; // 附近排行
	private RelativeLayout mNearRankRR;
	
	private LinearLayout mSyncTimeLL;
	
	/**
	 * Reassigned by every init*PopupMenu call, so after onCreate it refers to the nearby popup's
	 * list; each popup keeps its own reference to its list.
	 */
	private ListView mListViewSort;
	
	/**
	 * Last row picked in each tab's popup: index 0 is level, 1 gender, 2 age, 3 nearby. It
	 * rebuilds the header text when the user switches back to a tab.
	 */
	private int[] allposition = new int[4];
	/**
	 * Selects which label array SortAdapter reads. All four popups use SortAdapter and pick their
	 * rows from this field when laid out, so onClick sets it just before showing a popup.
	 */
	private int sortTypeShowPopMenu = 1;
	/**
	 * Currently selected tab, 1 to 4. It starts at 4, so the screen opens on the nearby ranking.
	 */
	private int sortType = 4;
	/**
	 * Next page to request. SetPostData and pull-down reset it to 1, and it advances only when a
	 * successful response holds at least one row. While it is above 1, GetFriendFunnyListLocal
	 * leaves the lists alone and the thread appends instead of replacing.
	 */
	private int currentPage = 1;
	/**
	 * Sub-ranking chosen in each tab's popup. Level, gender and age store popup row + 1, while
	 * nearby stores the row itself, so nearby is 0 or 1 and the others start at 1. All four are
	 * sent in every request, and the current tab's value keys the cache row.
	 */
	private int levelrank = 1;
	private int genderrank = 1;
	private int agerank = 1;
	private int nearrank = 0;
	/**
	 * Flag from the last successful response; "0" makes the thread show a please-wait toast.
	 */
	private String isnewest;
	
	/**
	 * The level, gender and age flags make those tabs load from cache and server only on their
	 * first selection. Later switches just redisplay what is already in memory.
	 */
	private boolean firstGetInLevel = true;
	private boolean firstGetInSex = true;
	private boolean firstGetInAge = true;
	private boolean firstGetInNear = true;
	
	/**
	 * Message codes handled by myHandler. The load thread posts these rather than touching views
	 * for the list itself.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int REFRESH_FRIEND_RANK = 7;
	private static final int GET_MY_GROUP_SUCESS = 8;
	private static final int GET_MY_HERO_SUCESS = 9;
	
	/**
	 * Posted when neither the GPS nor the network location provider is on, to offer the system
	 * location settings.
	 */
	private static final int SHOULD_OPEN_GPS_DIALOG = 10;
	
	// 记录定位服务是否开启
	private boolean isLocationEnable = false;
	
	/**
	 * One list per tab. Each keeps its rows across tab switches, so returning to a tab redisplays
	 * them without a new request.
	 */
	private ArrayList<FunnyRankList> mListFriendLevel = new ArrayList<FunnyRankList>();
	private ArrayList<FunnyRankList> mListFriendSex = new ArrayList<FunnyRankList>();
	private ArrayList<FunnyRankList> mListFriendAge = new ArrayList<FunnyRankList>();
	private ArrayList<FunnyRankList> mListFriendNear = new ArrayList<FunnyRankList>();
	
	/**
	 * Scratch list that REFRESH_VIEW refills from the selected tab's list before handing it to a
	 * new FriendAdapter, which copies it.
	 */
	private ArrayList<FunnyRankList> mListFriendAddToAdapter = new ArrayList<FunnyRankList>();
	
	/**
	 * Loads the four label arrays, builds views and popups, asks the home screen to start
	 * locating, and starts the first load. Because sortType is 4 here, the nearby branch is always
	 * taken. Without stored consent a dialog asks first, and declining loads nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_interest_list);
		
		mResources = this.getResources();
		preferencesSettings = new SharedPreferencesSettings(this);

		levelsorts = mResources.getStringArray(R.array.friend_list_level);
		sexsorts = mResources.getStringArray(R.array.friend_list_sex);
		agesorts = mResources.getStringArray(R.array.friend_list_age);
		nearsorts = mResources.getStringArray(R.array.friend_list_near);
		contentResolver = this.getContentResolver();

		initView();
		initLevelPopupMenu();// 初始化等级排行弹框
		initSexPopupMenu();// //初始化性别排行弹框
		initAgePopupMenu();// //初始化年龄排行弹框
		initNearPopupMenu();// 初始化附近排行弹框
		// 请求开始定位
		sendBroadcast(new Intent(HomeActivity.ACTION_REQUEST_LOCATION));
		// Nearby header for popup row 0, matching nearrank's initial 0.
		tvReflashTime.setText(ShowFriendInterestListTime(sortType, 0));
		// 附近排行
		if (NEAR_RANK_TYPE == sortType) {
			// Consent is kept in preferences, so this dialog appears only until the user allows
			// once.
			boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
			if (hadAgree) {
				GetFriendFunnyListLocal();
				new GetFriendFunnyListThread().start();
			} else {
					new AlertDialog.Builder(FriendInterestListActivity.this)
					.setMessage(mResources.getString(R.string.dialog_title_get_location))
					.setCancelable(false)
					.setNegativeButton(mResources.getString(R.string.dialog_not_allow),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// no nothing
								}
					}
					)
					.setPositiveButton(mResources.getString(R.string.dialog_allow),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
							try {
								// Loads before saving consent. With sortType 4 and currentPage 1,
								// this reads the cache row for nearrank 0 and then starts the
								// server request.
								GetFriendFunnyListLocal();
								new GetFriendFunnyListThread().start();
								preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
								}
					}
					).show();
	        }
		} else {
				GetFriendFunnyListLocal();
				new GetFriendFunnyListThread().start();
		}
	}
	
	
	@Override	
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the location request broadcast in onCreate, so the home screen can stop
		// locating once this screen is gone.
		sendBroadcast(new Intent(HomeActivity.ACTION_REMOVE_LOCATION));
	}


	/** 初始化界面 */
	private void initView() {
		// Looks up the views and routes every tab label and the back text view to onClick. Both
		// pull directions go through the listener set below, which reloads the current tab.
		progressBar =(ProgressBar) findViewById(R.id.progressbar);
		mPullToRefreshListViewFriendLevel =(PullToRefreshListView) findViewById(R.id.pullToRefreshListView_funny_friend);
		
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvLevelSort = (TextView) findViewById(R.id.level_sort);
		tvSexSort = (TextView) findViewById(R.id.sex_sort);
		tvAgeSort = (TextView) findViewById(R.id.age_sort);
		tvNearSort = (TextView) findViewById(R.id.near_sort);
		
		llReflashTime = (LinearLayout) findViewById(R.id.friend_rank_reflash_time_linearlayout1);
		tvReflashTime = (TextView) findViewById(R.id.textview_refresh_time);
		mFriendContentRL = (FrameLayout) findViewById(R.id.friend_content_relativelayout1);

        mLevelRankRR = (RelativeLayout) findViewById(R.id.level_sort_relativelayout);
        mGenderRankRR = (RelativeLayout) findViewById(R.id.sex_sort_relativelayout);
        mAgeRankRR = (RelativeLayout) findViewById(R.id.age_sort_relativelayout);
        mNearRankRR = (RelativeLayout) findViewById(R.id.near_sort_relativelayout);
        
        tvBack.setOnClickListener(this);  
        tvLevelSort.setOnClickListener(this);
        tvAgeSort.setOnClickListener(this);
        tvSexSort.setOnClickListener(this);
        tvNearSort.setOnClickListener(this);
        
        // Kept in mRefreshListener because setButtonClickable swaps in an empty listener during a
        // load and puts this one back afterwards.
        mPullToRefreshListViewFriendLevel.setOnRefreshListener(mRefreshListener = new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1, so the cache row is read again and the thread's
				// result replaces both the tab's list and its cache row.
				currentPage = 1;
				if (NEAR_RANK_TYPE == sortType) {
					boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
					if (hadAgree) {
						GetFriendFunnyListLocal();
						new GetFriendFunnyListThread().start();
					} else {
							new AlertDialog.Builder(FriendInterestListActivity.this)
							.setMessage(mResources.getString(R.string.dialog_title_get_location))
							.setCancelable(false)
							.setNegativeButton(mResources.getString(R.string.dialog_not_allow),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											try {
												// Declining consent still ends the pull gesture, so
												// the refresh indicator stops.
												mPullToRefreshListViewFriendLevel.onRefreshComplete();
											} catch (Exception e1) {
												e1.printStackTrace();
											}
										}
							}
							)
							.setPositiveButton(mResources.getString(R.string.dialog_allow),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
									try {
										GetFriendFunnyListLocal();
										new GetFriendFunnyListThread().start();
										preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
										}
							}
							).show();
			        }
				} else {
						GetFriendFunnyListLocal();
						new GetFriendFunnyListThread().start();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps currentPage as the last successful load left it.
				// GetFriendFunnyListLocal then only redisplays, and the thread appends the next 20
				// rows. For example, after page 1 returned rows, currentPage is 2 and the request
				// asks for page 2.
				if (NEAR_RANK_TYPE == sortType) {
					boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
					if (hadAgree) {
						GetFriendFunnyListLocal();
						new GetFriendFunnyListThread().start();
					} else {
							new AlertDialog.Builder(FriendInterestListActivity.this)
							.setMessage(mResources.getString(R.string.dialog_title_get_location))
							.setCancelable(false)
							.setNegativeButton(mResources.getString(R.string.dialog_not_allow),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											try {
												mPullToRefreshListViewFriendLevel.onRefreshComplete();
											} catch (Exception e1) {
												e1.printStackTrace();
											}
										}
										
							}
							)
							.setPositiveButton(mResources.getString(R.string.dialog_allow),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											try {
												GetFriendFunnyListLocal();
												new GetFriendFunnyListThread().start();
												preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
							}
							).show();
			        }
				} else {
						GetFriendFunnyListLocal();
						new GetFriendFunnyListThread().start();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) { 
        case R.id.textview_back: // 返回按钮
        	setResult(RESULT_OK);
        	FriendInterestListActivity.this.finish();
        	break;
        case R.id.near_sort:
        	//**BI埋点** 编码：066 附近排行
        	LogUtils.logDebug("BI", "***066附近排行-2***");
			// The analytics event is recorded before either branch, so it fires on both first and
			// second taps.
			new BiRecord(FriendInterestListActivity.this).addContact("02", "066", null);
			// The literal 4 here is the value of NEAR_RANK_TYPE.
			if(sortType == 4) { //second touch menu
				sortTypeShowPopMenu = NEAR_RANK_TYPE;
				if (mNearPopupWindowSort != null) {
					// The arrow points up while the popup is open; the popup's dismiss listener
					// turns it back to the right-pointing arrow.
					Drawable drawable = getResources().getDrawable(R.drawable.spinner_up1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
	    			tvNearSort.setCompoundDrawables(null, null, drawable,null);
					// Popups are centered and shifted by a share of the list width so each sits
					// under its tab: nearby -3/8, level -1/8, gender +1/8, age +3/8. With an
					// 800-pixel list these are -300, -100, 100 and 300. The y offset is 45 pixels
					// below the content frame's top.
					mNearPopupWindowSort.showAtLocation((View) findViewById(R.id.near_sort), Gravity.TOP | Gravity.CENTER_HORIZONTAL, -(mPullToRefreshListViewFriendLevel.getWidth()*3/8), mFriendContentRL.getTop() + 45);
				}
				break;
			}
			// Switching to nearby never starts a load here. It only redisplays the rows already in
			// mListFriendNear, which onCreate or a popup choice filled.
			sortType = NEAR_RANK_TYPE;
			SetGenderAndLevelBackground(sortType);
        	tvReflashTime.setText(ShowFriendInterestListTime(sortType, allposition[3]));
        	// Without network only a toast is added; the in-memory rows are still redisplayed.
        	boolean b = Utils.getNetWorkStatus(FriendInterestListActivity.this);
			if (!b) {
				String message = mResources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			
			break;
        case R.id.level_sort:
        	//**BI埋点** 编码：025 等级排行
        	LogUtils.logDebug("BI", "***025等級排行***");
        	new BiRecord(FriendInterestListActivity.this).addContact("02", "025", null);
			if (sortType == LEVEL_RANK_TYPE) { //second touch menu
				sortTypeShowPopMenu = LEVEL_RANK_TYPE;
				if (mLevelPopupWindowSort != null) {
					Drawable drawable = getResources().getDrawable(R.drawable.spinner_up1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
	    			tvLevelSort.setCompoundDrawables(null, null, drawable,null);
					mLevelPopupWindowSort.showAtLocation((View) findViewById(R.id.level_sort), Gravity.TOP | Gravity.CENTER_HORIZONTAL, -(mPullToRefreshListViewFriendLevel.getWidth()/8), mFriendContentRL.getTop() + 45);
				}
				break;
			}
			sortType = LEVEL_RANK_TYPE;
			SetGenderAndLevelBackground(sortType);
        	tvReflashTime.setText(ShowFriendInterestListTime(sortType, allposition[0]));
    		if (firstGetInLevel) { // 是否第一次进入等级排行？
    			firstGetInLevel = false;
    			// A first visit starts at sub-ranking 1, the first popup row, which matches the
    			// header built just above from allposition[0]'s initial 0.
    			SetPostData(LEVEL_RANK_TYPE, 1);
    			GetFriendFunnyListLocal();
    			new GetFriendFunnyListThread().start();
    		} else {
    			boolean b2 = Utils.getNetWorkStatus(FriendInterestListActivity.this);
    			if (!b2) {
    				String message = mResources.getString(R.string.connection_error);
    				Message msg2 = new Message();
    				msg2.what = SHOW_TOAST_MESSAGE;
    				msg2.obj = message;
    				myHandler.sendMessage(msg2);
    			}
    			myHandler.sendEmptyMessage(REFRESH_VIEW);// 用已有数据刷新列表
    		}
    		break;
		case R.id.sex_sort:
			//**BI埋点** 编码：026 性别排行
			LogUtils.logDebug("BI", "***026性別排行***");
			new BiRecord(FriendInterestListActivity.this).addContact("02", "026", null);
			if (sortType == GENDERRANK_RANK_TYPE) { //second touch menu
				sortTypeShowPopMenu = GENDERRANK_RANK_TYPE;
				if (mSexPopupWindowSort != null) {
					Drawable drawable = getResources().getDrawable(R.drawable.spinner_up1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
	    			tvSexSort.setCompoundDrawables(null, null, drawable,null);
					mSexPopupWindowSort.showAtLocation((View) findViewById(R.id.sex_sort), Gravity.TOP | Gravity.CENTER_HORIZONTAL, mPullToRefreshListViewFriendLevel.getWidth()/8, mFriendContentRL.getTop() + 45);
				}
				break;
			}
			sortType = GENDERRANK_RANK_TYPE;
			SetGenderAndLevelBackground(sortType);
			tvReflashTime.setText(ShowFriendInterestListTime(sortType, allposition[1]));
			if (firstGetInSex) {// 是否第一次进入性别排行？
				firstGetInSex = false;
				SetPostData(GENDERRANK_RANK_TYPE, 1);
				GetFriendFunnyListLocal();
				new GetFriendFunnyListThread().start();
			} else {
				boolean b2 = Utils.getNetWorkStatus(FriendInterestListActivity.this);
				if (!b2) {
					String message = mResources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
				myHandler.sendEmptyMessage(REFRESH_VIEW);// 用已有数据刷新列表
			}
			break;
		case R.id.age_sort:
			//**BI埋点** 编码：027 年龄排行
			LogUtils.logDebug("BI", "***027年齡排行***");
			new BiRecord(FriendInterestListActivity.this).addContact("02", "027", null);
			if(sortType == AGE_RANK_TYPE) { //second touch menu
				sortTypeShowPopMenu = AGE_RANK_TYPE;
				if (mAgePopupWindowSort != null) {
					Drawable drawable = getResources().getDrawable(R.drawable.spinner_up1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
	    			tvAgeSort.setCompoundDrawables(null, null, drawable,null);
					mAgePopupWindowSort.showAtLocation((View) findViewById(R.id.age_sort), Gravity.TOP | Gravity.CENTER_HORIZONTAL, mPullToRefreshListViewFriendLevel.getWidth()*3/8, mFriendContentRL.getTop() + 45);
				}
				break;
			}
			sortType = AGE_RANK_TYPE;
			SetGenderAndLevelBackground(sortType);
        	tvReflashTime.setText(ShowFriendInterestListTime(sortType, allposition[2]));
			if (firstGetInAge) { // 是否第一次进入年龄排行？
				firstGetInAge = false;
				SetPostData(AGE_RANK_TYPE, 1);
				GetFriendFunnyListLocal();
				new GetFriendFunnyListThread().start();
			} else {
				boolean b2 = Utils.getNetWorkStatus(FriendInterestListActivity.this);
				if (!b2) {
					String message = mResources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
				myHandler.sendEmptyMessage(REFRESH_VIEW);// 用已有数据刷新列表
			}
			break;
        default:
			break;
		}
	}
	
	/** 初始化等级排行弹出框 */
	private void initLevelPopupMenu() {
		// Builds a transparent list for the level popup. Its rows come from SortAdapter, which
		// reads levelsorts only while sortTypeShowPopMenu is LEVEL_RANK_TYPE, as onClick sets
		// before showing.
		mListViewSort = new ListView(this);
		LayoutParams param1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param1.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(param1);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(mResources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(mResources.getColor(R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);// 四个等级排行title上面距“等级排行”距离
		
		mListViewSort.setAdapter(new SortAdapter());
		mListViewSort.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored so that a later return to this tab shows the matching header.
				allposition[0] = position;
				// Every handled row runs the same steps with its own index. SetPostData stores
				// rank position + 1 and also sets sortType and page 1; then the tabs are restyled,
				// the popup closes, the header takes the row's label, and the cache load and
				// server request follow. Rows 0 to 10 are handled; a later row only has its index
				// stored.
				switch (position) {
				case 0:
					SetPostData(LEVEL_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 0));
					GetFriendFunnyListLocal();//从本地取数据
					new GetFriendFunnyListThread().start();//从服务器取数据
					break;
				case 1:
					SetPostData(LEVEL_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 1));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 2:
					SetPostData(LEVEL_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 2));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 3:
					SetPostData(LEVEL_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 3));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 4:
					SetPostData(LEVEL_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 4));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 5:
					SetPostData(LEVEL_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 5));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 6:
					SetPostData(LEVEL_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 6));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 7:
					SetPostData(LEVEL_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 7));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 8:
					SetPostData(LEVEL_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 8));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 9:
					SetPostData(LEVEL_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 9));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 10:
					SetPostData(LEVEL_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mLevelPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 10));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				default:
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);
		// The popup is 3/8 of the display width, e.g. 270 pixels on a 720-pixel display. Being
		// focusable with the background drawable set below lets an outside touch or back close it.
		mLevelPopupWindowSort = new PopupWindow(mListViewSort, getWindowManager().getDefaultDisplay().getWidth()*3/8, ViewGroup.LayoutParams.WRAP_CONTENT);
		mLevelPopupWindowSort.setFocusable(true);
		mLevelPopupWindowSort.update();
		mLevelPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.friend_sort_popup_bg));
		mLevelPopupWindowSort.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Restores the right-pointing arrow whether the popup closed by a row choice or by
				// an outside touch.
				Drawable drawable = getResources().getDrawable(R.drawable.spinner_right1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
    			tvLevelSort.setCompoundDrawables(null, null, drawable,null);
			}
		});
	}
	
	/** 初始化性别排行弹出框 */
	private void initSexPopupMenu() {
		// Same list setup as the level popup; this popup's rows come from sexsorts.
		mListViewSort = new ListView(this);
		LayoutParams param1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param1.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(param1);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(mResources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(mResources.getColor(R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);
		
		mListViewSort.setAdapter(new SortAdapter());
		mListViewSort.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				allposition[1] = position;
				// Only rows 0 and 1 are handled, giving genderrank 1 or 2.
				switch (position) {
				case 0:
					SetPostData(GENDERRANK_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mSexPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 0));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 1:
					SetPostData(GENDERRANK_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mSexPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, 1));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				default:
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);
		// 3/12 of the display width, a quarter: 180 pixels on a 720-pixel display.
		mSexPopupWindowSort = new PopupWindow(mListViewSort, getWindowManager().getDefaultDisplay().getWidth()*3/12, ViewGroup.LayoutParams.WRAP_CONTENT);
		mSexPopupWindowSort.setFocusable(true);
		mSexPopupWindowSort.update();
		mSexPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.friend_sort_popup_bg));
		mSexPopupWindowSort.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				Drawable drawable = getResources().getDrawable(R.drawable.spinner_right1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
    			tvSexSort.setCompoundDrawables(null, null, drawable,null);
			}
		});
	}
	
	/** 初始化年龄排行弹出框 */
	private void initAgePopupMenu() {
		mListViewSort = new ListView(this);
		LayoutParams param1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param1.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(param1);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(mResources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(mResources.getColor(R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);
		
		mListViewSort.setAdapter(new SortAdapter());
		mListViewSort.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				allposition[2] = position;
				// Rows 0 to 5 give agerank 1 to 6, and the header uses the row index itself.
				switch (position) {
				case 0:
					SetPostData(AGE_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, position));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 1:
					SetPostData(AGE_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, position));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 2:
					SetPostData(AGE_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, position));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 3:
					SetPostData(AGE_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, position));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 4:
					SetPostData(AGE_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, position));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				case 5:
					SetPostData(AGE_RANK_TYPE, position + 1);
					SetGenderAndLevelBackground(sortType);
					mAgePopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, position));
					GetFriendFunnyListLocal();
					new GetFriendFunnyListThread().start();
					break;
				default:
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);
		// 3/9 of the display width, a third: 240 pixels on a 720-pixel display.
		mAgePopupWindowSort = new PopupWindow(mListViewSort, getWindowManager().getDefaultDisplay().getWidth()*3/9, ViewGroup.LayoutParams.WRAP_CONTENT);
		mAgePopupWindowSort.setFocusable(true);
		mAgePopupWindowSort.update();
		mAgePopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.friend_sort_popup_bg));
		mAgePopupWindowSort.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				Drawable drawable = getResources().getDrawable(R.drawable.spinner_right1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
    			tvAgeSort.setCompoundDrawables(null, null, drawable,null);
				
			}
		});
	}
	
	/** 初始化附近排行弹出框 */
	private void initNearPopupMenu() {
		mListViewSort = new ListView(this);
		LayoutParams param1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param1.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(param1);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setDivider(mResources.getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(mResources.getColor(R.color.transparent_all));
		mListViewSort.setPadding(0, 8, 0, 0);
		
		mListViewSort.setAdapter(new SortAdapter());
		mListViewSort.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				allposition[3] = position;
				// Nearby passes the row itself, not row + 1, so nearrank is 0 or 1. FriendAdapter
				// shows distances only for nearrank 0.
				switch (position) {
				case 0:
					SetPostData(NEAR_RANK_TYPE, position);
					SetGenderAndLevelBackground(sortType);
					mNearPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, position));
					try {
						// Consent is checked again on each choice. Declining leaves the new
						// nearrank and header in place but loads nothing.
						boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
						if (hadAgree) {
							GetFriendFunnyListLocal();
							new GetFriendFunnyListThread().start();
						} else {
								new AlertDialog.Builder(FriendInterestListActivity.this)
								.setMessage(mResources.getString(R.string.dialog_title_get_location))
								.setCancelable(false)
								.setNegativeButton(mResources.getString(R.string.dialog_not_allow),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// no nothing
											}
								}
								)
								.setPositiveButton(mResources.getString(R.string.dialog_allow),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												try {
													GetFriendFunnyListLocal();
													new GetFriendFunnyListThread().start();
													preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
								}
								).show();
				        }
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					SetPostData(NEAR_RANK_TYPE, position);
					SetGenderAndLevelBackground(sortType);
					mNearPopupWindowSort.dismiss();
					tvReflashTime.setText(ShowFriendInterestListTime(sortType, position));

					try {
						boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
						if (hadAgree) {
							GetFriendFunnyListLocal();
							new GetFriendFunnyListThread().start();
						} else {
								new AlertDialog.Builder(FriendInterestListActivity.this)
								.setMessage(mResources.getString(R.string.dialog_title_get_location))
								.setCancelable(false)
								.setNegativeButton(mResources.getString(R.string.dialog_not_allow),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// no nothing
											}
								}
								)
								.setPositiveButton(mResources.getString(R.string.dialog_allow),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												try {
													GetFriendFunnyListLocal();
													new GetFriendFunnyListThread().start();
													preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
								}
								).show();
				        }
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
		mListViewSort.setFocusableInTouchMode(true);
		// A quarter of the display width, like the gender popup.
		mNearPopupWindowSort = new PopupWindow(mListViewSort, getWindowManager().getDefaultDisplay().getWidth()*3/12, ViewGroup.LayoutParams.WRAP_CONTENT);
		mNearPopupWindowSort.setFocusable(true);
		mNearPopupWindowSort.update();
		mNearPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.friend_sort_popup_bg));
		mNearPopupWindowSort.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				Drawable drawable = getResources().getDrawable(R.drawable.spinner_right1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
    			tvNearSort.setCompoundDrawables(null, null, drawable,null);
				
			}
		});
	}
	
	/**
	 * Lists the labels of whichever popup sortTypeShowPopMenu names and reports zero rows for any
	 * other value. getItem returns the index because only positions are used.
	 */
	private class SortAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			int count = 0;
			if (sortTypeShowPopMenu == LEVEL_RANK_TYPE) {
				if (levelsorts != null) {
					count = levelsorts.length;
				}
			} else if (sortTypeShowPopMenu == GENDERRANK_RANK_TYPE) {
				if (sexsorts != null) {
					count = sexsorts.length;
				}
			} else if (sortTypeShowPopMenu == AGE_RANK_TYPE) {
				if (agesorts != null) {
					count = agesorts.length;
				}
			} else if (sortTypeShowPopMenu == NEAR_RANK_TYPE) {
				if(nearsorts != null) {
					count = nearsorts.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			int mposition = position;
			View mView = convertView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mView = inflater.inflate(R.layout.list_item_friend_sort, null);
			}
			// A holder is made on each call and not stored on the view, so the text view is looked
			// up every time.
			HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = (TextView) mView.findViewById(R.id.textview_item_sort);
			try {
				if (sortTypeShowPopMenu == LEVEL_RANK_TYPE) {
					holderView.mTextViewSort.setText(levelsorts[mposition]);
				} else if (sortTypeShowPopMenu == GENDERRANK_RANK_TYPE) {
					holderView.mTextViewSort.setText(sexsorts[mposition]);
				} else if (sortTypeShowPopMenu == AGE_RANK_TYPE) {
					holderView.mTextViewSort.setText(agesorts[mposition]);
				} else if (sortTypeShowPopMenu == NEAR_RANK_TYPE) {
					holderView.mTextViewSort.setText(nearsorts[mposition]);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return mView;
		}
	}
	
	private class HolderViewSort {
		private TextView mTextViewSort;
	}
	
	//用于启动异步线程显示结果
	private Handler myHandler = new Handler() {
		// The handler is created while the activity is constructed, so it runs on the main thread.
		// The load thread's list, progress and toast updates all pass through here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// Rebuilds the displayed rows from the selected tab's list, so REFRESH_VIEW
					// shows whatever that list holds when the message is handled, not when it was
					// posted.
					if (mListFriendAddToAdapter != null) {
						mListFriendAddToAdapter.clear();
					} else {
						mListFriendAddToAdapter = new ArrayList<FunnyRankList>();
					}
					if (sortType == 1) {
						for (int i = 0; i < mListFriendLevel.size(); i++) {
							mListFriendAddToAdapter.add(mListFriendLevel.get(i));
						}
					} else if (sortType == 2) {
						for (int i = 0; i < mListFriendSex.size(); i++) {
							mListFriendAddToAdapter.add(mListFriendSex.get(i));
						}
					} else if (sortType == 3) {
						for (int i = 0; i < mListFriendAge.size(); i++) {
							mListFriendAddToAdapter.add(mListFriendAge.get(i));
						}
					} else if (sortType == 4) {
						for (int i = 0; i < mListFriendNear.size(); i++) {
							mListFriendAddToAdapter.add(mListFriendNear.get(i));
						}
					}
					// A new FriendAdapter is set on every refresh. Its constructor copies the
					// rows, so the next clear of mListFriendAddToAdapter does not change what is
					// shown.
					if (friendAdapter==null) {
						friendAdapter = new FriendAdapter(mListFriendAddToAdapter);
						mPullToRefreshListViewFriendLevel.setAdapter(friendAdapter);
					}else{
						friendAdapter = new FriendAdapter(mListFriendAddToAdapter);
						mPullToRefreshListViewFriendLevel.setAdapter(friendAdapter);
					}
					// After a page is appended, the list jumps to the first row of the last 20,
					// the page size. With 40 rows the selection is row 20; with 20 or fewer it
					// stays at the top.
					if ((mListFriendAddToAdapter != null) && (mListFriendAddToAdapter.size() > 20)) {
						((ListView)mPullToRefreshListViewFriendLevel.getRefreshableView()).setSelection(mListFriendAddToAdapter.size() - 20);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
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
				// Ends the pull indicator and re-enables the tabs and pull gestures; every load
				// path posts this at its end.
				mPullToRefreshListViewFriendLevel.onRefreshComplete();
				 setButtonClickable(true); // 激活button控件 
				break;
			case SHOW_TOAST_MESSAGE:

				try {
					// msg.obj must carry the text, and every sender here sets a String.
					Utils.showToast(FriendInterestListActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOULD_OPEN_GPS_DIALOG:
				try {
					// The negative button has no listener, so it only closes the dialog; the
					// positive button opens the system location settings.
					new AlertDialog.Builder(FriendInterestListActivity.this)
					.setTitle(R.string.gps_not_enable_title)
					.setMessage(R.string.gps_not_enable_message2)
					.setNegativeButton(mResources.getString(R.string.dialog_no), null)
					.setPositiveButton(mResources.getString(R.string.dialog_yes), 
		    				new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										startActivity(myIntent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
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
	 * Builds the header text. For level, gender and age it is yesterday's date (now minus
	 * 86,400,000 ms), the chosen row's label and the ranking suffix, and gender adds another
	 * string after the label. Nearby has no date, and any sorttype outside 1 to 3 uses the nearby
	 * labels. position must be a valid index into that tab's label array.
	 */
	private String ShowFriendInterestListTime(int sorttype, int position) {
		Long todayTime = System.currentTimeMillis();// 这是毫秒
        Long yestodayTime = todayTime - 24*60*60*1000;
        String Timefork = ""; 
        if (sorttype == 1) {
        	Timefork = Utils.getDateFormat13(yestodayTime) + " " + levelsorts[position] + " " + mResources.getString(R.string.hero_list);
        }else if (sorttype==2) {
        	Timefork = Utils.getDateFormat13(yestodayTime) + " " + sexsorts[position] + getResources().getString(R.string.sheng)+ " " + mResources.getString(R.string.hero_list);
        }else if (sorttype==3) {
        	Timefork = Utils.getDateFormat13(yestodayTime) + " " + agesorts[position] + " " + mResources.getString(R.string.hero_list);
        }else {
        	Timefork =nearsorts[position]+ " " + mResources.getString(R.string.hero_list);
        }
		return Timefork;
	}
	
	// 从本地数据库读取排行缓存
	private void GetFriendFunnyListLocal() {
		// Only a page-1 load touches the cache. It clears the tab's list and refills it from the
		// stored response, so old rows show at once while the thread fetches. Pages above 1 leave
		// the lists as they are.
		try {
			if (currentPage == 1) { // 查询第一页
				if (sortType == 1) { // 等级排行
					mListFriendLevel.clear();
				}else if (sortType == 2) { // 性别排行
					mListFriendSex.clear();
				}else if (sortType == 3) { // 年龄排行
					mListFriendAge.clear();
				}else if (sortType == 4) { // 附近排行
					mListFriendNear.clear();
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				if (sortType == 1) { // 等级排行
					// The cache row is keyed by entry type, tab number, message id and the tab's
					// sub-ranking, the same four values the thread uses to delete and insert it.
					cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? AND funnyGenderLevelsort = ? AND mid = ? AND funnysort = ? ", new String[]{MyApplication.MSG_TYPE_FRIEND_LIST, sortType + "", FriendActivity.MSG_ID_FUNNY, levelrank + ""}, null);
				}else if (sortType == 2) { // 性别排行
					cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? AND funnyGenderLevelsort = ? AND mid = ? AND funnysort = ? ", new String[]{MyApplication.MSG_TYPE_FRIEND_LIST, sortType + "", FriendActivity.MSG_ID_FUNNY, genderrank + ""}, null);
				}else if (sortType == 3) { // 年龄排行
					cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? AND funnyGenderLevelsort = ? AND mid = ? AND funnysort = ? ", new String[]{MyApplication.MSG_TYPE_FRIEND_LIST, sortType + "", FriendActivity.MSG_ID_FUNNY, agerank + ""}, null);
				}else if (sortType == 4) { // 附近排行
					cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? AND funnyGenderLevelsort = ? AND mid = ? AND funnysort = ? ", new String[]{MyApplication.MSG_TYPE_FRIEND_LIST, sortType + "", FriendActivity.MSG_ID_FUNNY, nearrank + ""}, null);
				}
				
				if (cursor != null && cursor.getCount() > 0) {
					// Only the first matching row is read; the thread keeps one row per key by
					// deleting before inserting.
					cursor.moveToFirst();
					final String response = cursor.getString(cursor.getColumnIndex("data"));
					FunnyRankListReturn funnyRankListReturn = JSONParserFactory.parserFunnyRankList(response);

					// The stored data is parsed as a full response, and its rows are used only
					// when the status is the string "true".
					if ("true".equals(funnyRankListReturn.getStatus())) {	
							if (sortType == 1) { // 等级排行
								mListFriendLevel.addAll(funnyRankListReturn.getFunnyRankList());
							} else if (sortType == 2) { // 性别排行
								mListFriendSex.addAll(funnyRankListReturn.getFunnyRankList());
							} else if (sortType == 3) { // 年龄排行
								mListFriendAge.addAll(funnyRankListReturn.getFunnyRankList());
							} else if (sortType == 4) { // 附近排行
								mListFriendNear.addAll(funnyRankListReturn.getFunnyRankList());
							}
					}
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted even when nothing was read, so the list always redisplays the current tab, for
		// instance after switching back to a tab or on pull-up.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}

	//从服务器取好友列表数据
	private class GetFriendFunnyListThread extends Thread {
		@Override
		public void run() {
			 // Tabs and pull gestures stay disabled for the whole load and come back when
			 // DISMISS_PROGRESS_DIALOG is handled.
			 setButtonClickable(false); // 禁用button控件
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = mResources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			// With no network the thread shows a toast and dismisses, then still falls through to
			// the final refresh and dismiss below.
			boolean b = Utils.getNetWorkStatus(FriendInterestListActivity.this);
			if (!b) {
				String message = mResources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			} else {
				// 附近排行
				if (NEAR_RANK_TYPE == sortType) {
					// 先判断手机gps是否开启，再取当前位置，上传服务器，获取附近排行。
					try {
						// If neither provider is on, cached rows are shown, the load ends and
						// location settings are offered, and the thread returns before any
						// request.
						boolean c = isLocationEnable();
						if (!c) {
							myHandler.sendEmptyMessage(REFRESH_VIEW);
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							myHandler.sendEmptyMessage(SHOULD_OPEN_GPS_DIALOG);
							return;
						} else if(HomeActivity.lat == 0 && HomeActivity.lng == 0 && HomeActivity.latNetwork == 0 && HomeActivity.lngNetWork == 0) {
							final String message = mResources.getString(R.string.get_position_fail_message);
							Message msg2 = new Message();
							msg2.what = SHOW_TOAST_MESSAGE;
							msg2.obj = message;
							myHandler.sendMessage(msg2);
							myHandler.sendEmptyMessage(REFRESH_VIEW);
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							return;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						LogUtils.logDebug("****lat=" + HomeActivity.lat + ",lng=" + HomeActivity.lng + ",lat netword=" + HomeActivity.latNetwork + ", lng netword=" + HomeActivity.lngNetWork);
						// The GPS pair is used when both its values are non-zero, otherwise the
						// network pair. If neither pair is complete nothing is uploaded, but the
						// ranking is still requested.
						if (HomeActivity.lat!=0 && HomeActivity.lng!=0) {
							UploadLocationPost uploadLocationPost = new UploadLocationPost();
							uploadLocationPost.setUid(MyApplication.UserId);
							uploadLocationPost.setLatitude(HomeActivity.lat+"");
							uploadLocationPost.setLongitude(HomeActivity.lng+"");
							PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
						} else if (HomeActivity.latNetwork !=0 && HomeActivity.lngNetWork !=0) {
							UploadLocationPost uploadLocationPost = new UploadLocationPost();
							uploadLocationPost.setUid(MyApplication.UserId);
							uploadLocationPost.setLatitude(HomeActivity.latNetwork+"");
							uploadLocationPost.setLongitude(HomeActivity.lngNetWork+"");
							PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					FunnyRankListPost funnyRankListPost = new FunnyRankListPost();
					// The page size of 20 matches the 20-row jump in REFRESH_VIEW. All four
					// sub-rankings are sent along with the tab number in sort.
					funnyRankListPost.setCount("20");
					funnyRankListPost.setPage(currentPage+"");
					funnyRankListPost.setGenderrank(genderrank+"");
					funnyRankListPost.setLevelrank(levelrank+"");
					funnyRankListPost.setSort(sortType+"");
					funnyRankListPost.setAgerank(agerank+"");
					funnyRankListPost.setNearrank(nearrank+"");
					funnyRankListPost.setUid(MyApplication.UserId);
					final FunnyRankListReturn funnyRankListReturn = PYHHttpServerUtils.getFunnyRankList(funnyRankListPost);
					if (funnyRankListReturn.getStatus().equals("true")) {	
						
						try {
							// 如果查询的时第一页(更新(先删后插))
							if (currentPage == 1) {
								// Delete-then-insert keeps one cache row per tab and sub-ranking.
								// Only page 1 is cached, so later pages exist only in memory.
								if (sortType == 1) { // 等级排行
									contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, 
											"type = ? AND mid = ? AND funnyGenderLevelsort = ? AND funnysort = ?", 
													new String[]{MyApplication.MSG_TYPE_FRIEND_LIST, FriendActivity.MSG_ID_FUNNY, sortType + "", levelrank + ""});
								} else if (sortType == 2) { // 性别排行
									contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, 
											"type = ? AND mid = ? AND funnyGenderLevelsort = ? AND funnysort = ?", 
									new String[]{MyApplication.MSG_TYPE_FRIEND_LIST, FriendActivity.MSG_ID_FUNNY, sortType + "", genderrank + ""});
								} else if (sortType == 3) { // 年龄排行
									contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, 
											"type = ? AND mid = ? AND funnyGenderLevelsort = ? AND funnysort = ?", 
									new String[]{MyApplication.MSG_TYPE_FRIEND_LIST, FriendActivity.MSG_ID_FUNNY, sortType + "", agerank + ""});
								} else if (sortType == 4) { // 附近排行
									contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, 
											"type = ? AND mid = ? AND funnyGenderLevelsort = ? AND funnysort = ?", 
									new String[]{MyApplication.MSG_TYPE_FRIEND_LIST, FriendActivity.MSG_ID_FUNNY, sortType + "", nearrank + ""});
								}
								ContentValues values = new ContentValues();
								// The response data is stored as text that GetFriendFunnyListLocal
								// later parses for its status and rows.
								values.put("data", funnyRankListReturn.getData());
								values.put("funnyGenderLevelsort", sortType + "");
								values.put("type", MyApplication.MSG_TYPE_FRIEND_LIST);
								values.put("mid", FriendActivity.MSG_ID_FUNNY);
								if (sortType == 1) { // 等级排行
									values.put("funnysort", levelrank + "");
								} else if (sortType == 2) { // 性别排行
									values.put("funnysort", genderrank + "");
								} else if (sortType == 3) { // 年龄排行
									values.put("funnysort", agerank + "");
								} else if (sortType == 4) { // 附近排行
									values.put("funnysort", nearrank + "");
								}
								contentResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Page 1 replaces the rows the cache load put in; later pages are
						// appended.
						if (currentPage == 1) {
							if (sortType == 1) { // 等级排行
								mListFriendLevel.clear();
							}else if (sortType == 2) { // 性别排行
								mListFriendSex.clear();
							}else if (sortType == 3) { // 年龄排行
								mListFriendAge.clear();
							}else if (sortType == 4) { // 附近排行
								mListFriendNear.clear();
							}
						}
						isnewest = funnyRankListReturn.getIsnewest();					
						if (isnewest.equals("0")) {
							final String message = mResources.getString(R.string.no_hero_list_please_wait);
							Message msg1 = new Message();
							msg1.what = SHOW_TOAST_MESSAGE;
							msg1.obj = message;
							myHandler.sendMessage(msg1);
						}
						if (sortType == 1) { // 等级排行
							mListFriendLevel.addAll(funnyRankListReturn.getFunnyRankList());
						} else if (sortType == 2) { // 性别排行
							mListFriendSex.addAll(funnyRankListReturn.getFunnyRankList());
						} else if (sortType == 3) { // 年龄排行
							mListFriendAge.addAll(funnyRankListReturn.getFunnyRankList());
						} else if (sortType == 4) { // 附近排行
							mListFriendNear.addAll(funnyRankListReturn.getFunnyRankList());
						}
						
						// An empty page leaves currentPage unchanged, so the next pull-up asks for
						// the same page again.
						if (funnyRankListReturn.getFunnyRankList().size() > 0) {
							currentPage++;
						}
					} else {
						// A non-"true" status is turned into a message from the server's code.
						final String message = ErrorMessageUtils.getErrorMessage(FriendInterestListActivity.this, funnyRankListReturn.getCode());
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}
				} catch (ResponseException e) {
					// Server-response and connection failures share one message; any other
					// exception uses the unknown-error code.
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					final String message = mResources.getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}  catch (Exception e) {
					e.printStackTrace();
					final String message = ErrorMessageUtils.getErrorMessage(FriendInterestListActivity.this,MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			}
			// This final refresh and dismiss run after success, failure and no network. Only the
			// nearby early returns skip them, having posted their own.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
		
	// 好友列表
	private class FriendAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mListFriendAddToAdapter == null ? 0 : mListFriendAddToAdapter.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * The adapter's own copy of the rows, filled once by the constructor. It hides the
		 * activity's field of the same name, so every method here reads this copy.
		 */
		ArrayList<FunnyRankList> mListFriendAddToAdapter = new ArrayList<FunnyRankList>();
		
		public FriendAdapter(ArrayList<FunnyRankList> mListFriend) {
			mListFriendAddToAdapter.addAll(mListFriend);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int mposition = position;
			View mView = convertView;
			if (mView == null) {
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mView = inflater.inflate(R.layout.list_item_friend_interest, null);
			}
			HolderView holderView = new HolderView();
			// Both optional sections are hidden first because a recycled row may still show them
			// from an earlier position. The distance section is shown again below for the nearby
			// ranking.
			mView.findViewById(R.id.firend_history_sync_time_linearlayout).setVisibility(View.GONE);
			mView.findViewById(R.id.near_firend_distance_linearlayout).setVisibility(View.GONE);
			// 序号
			holderView.mTextViewNo = (TextView) mView.findViewById(R.id.textview_item_no);
			// 昵称
			holderView.mTextViewNickname = (TextView) mView.findViewById(R.id.textview_item_nickname);
			holderView.mTextViewLevel = (TextView) mView.findViewById(R.id.textview_item_level);
			// 步数
			holderView.mTextViewStep = (TextView) mView.findViewById(R.id.textview_item_step);
			// 头像
			holderView.mImageViewAvatar= (CircleImageView) mView.findViewById(R.id.imageview_item_avatar);
			// 距离
			holderView.mTextViewDistance = (TextView) mView.findViewById(R.id.textview_near_friend_distance);
			try {
				final FunnyRankList friend = mListFriendAddToAdapter.get(mposition);
				// Tapping a row opens that user's personal home page by uid.
				mView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
						intent.setClass(FriendInterestListActivity.this, PersonalHomeActivityNew.class);
						intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, friend.getUid());
						startActivity(intent);
					}
				});
				// 序号
				holderView.mTextViewNo.setText((mposition + 1) + "");
				// 昵称
				if (MyApplication.UserId.equals(friend.getUid())) {
					// The current user's row shows a fixed label in blue instead of the nickname.
					holderView.mTextViewNickname.setTextColor(Color.parseColor("#0042ff"));
					holderView.mTextViewNickname.setText(getString(R.string.me));
				} else {
					holderView.mTextViewNickname.setTextColor(getResources().getColor(R.color.black));
					holderView.mTextViewNickname.setText(friend.getNickname());
				}
				holderView.mTextViewLevel.setText(friend.getLevel());
				// 步数
				holderView.mTextViewStep.setText(Utils.formatStringWithComma(friend.getStep()) + mResources.getString(R.string.step));
				// 头像
				
				String avatar = friend.getAvatar();
				LogUtils.logDebug("********avatar=" + avatar);
				// Empty avatar strings and the literal string "null" get the placeholder image.
				if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
					// 相对路径补全为完整地址
					if (!Utils.isAbsoluteUrlPath(avatar)) {
						// Relative paths are made absolute under the server's download path; for
						// example "/a.png" becomes BASE_URL + "api/download/a.png".
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar, ImageLoadOptions.getOptionsAvatar(), 
							new ImageLoadingListener() {
		    					@Override
		    					public void onLoadingStarted(String imageUri, View view) {
		    					}
		    					
		    					@Override
		    					public void onLoadingFailed(final String url, View view, FailReason failReason) {
		    						try {
		    						    if (url != null && !url.equals("")) {
		    						    	File cacheFile = ImageLoader.getInstance().getDiskCache().get(url); // 先把坏缓存文件删除，防止当做好缓存文件取出来
		    						    	if (null != cacheFile) {
		    						    		cacheFile.delete();
		    						    	}
		    						    }
		    						} catch (Exception e) {
		    							e.printStackTrace();
		    						}
		    					}
		    					
		    					@Override
		    					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    					}
		    					
		    					@Override
		    					public void onLoadingCancelled(String imageUri, View view) {
		    					}
							});
				} else {
					holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
				}
					// Distance is shown only on the nearby tab with sub-ranking 0.
					if (sortType == NEAR_RANK_TYPE && nearrank == 0) {
						mView.findViewById(R.id.near_firend_distance_linearlayout).setVisibility(View.VISIBLE);
						// The distance string is parsed as a double and multiplied by 1000 before
						// going to Utils.getAboutDistance; "2.5" gives 2500. If parsing fails, the
						// catch below leaves the rest of the row as already set.
						int distance = (int) (Double.parseDouble(friend.getDistance())*1000);
						distance = Utils.getAboutDistance(distance);
						holderView.mTextViewDistance.setText(String.format(mResources.getString(R.string.funny_rank_distance_inner_format), distance + ""));
					}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return mView;
		}
	}
	
	/**
	 * Groups the row's views for one getView call; it is rebuilt each time rather than kept on the
	 * view.
	 */
	private class HolderView { 
		private TextView mTextViewNo;
		private TextView mTextViewNickname;
		private TextView mTextViewLevel;
		private TextView mTextViewStep;
		private CircleImageView mImageViewAvatar;
		private TextView mTextViewDistance;//距离
	}
	
	/**
	 * 设置点击等级（性别等）后所有参数
	 * @param levelSort 分类条件，1----等级排行；2----性别排行；3----年龄排行；4----附近排行
	 * @param subtype 子分类条件
	 */
	private void SetPostData(int levelSort, int subtype) {
		// Stores the sub-ranking for its tab, then makes that tab current and restarts paging, so
		// the next cache load and request both target page 1 of the new choice. A levelSort
		// outside 1 to 4 stores no rank but still becomes sortType.
		if (levelSort == 1) { // 等级排行
			levelrank = subtype;
		}else if (levelSort == 2) { // 性别排行
			genderrank = subtype;
		}else if (levelSort == 3) { // 年龄排行
			agerank = subtype;
		}else if (levelSort == 4) { // 附近排行
			nearrank = subtype;
		}
		sortType = levelSort;
		currentPage = 1;
	}
	/*
	 * 选择不同排行，对应显示不同背景色
	 * @param sortType 
	 */
	private void SetGenderAndLevelBackground(int sortType) {
		// Gives the selected tab the red background and pressed text color and resets the other
		// three; values outside 1 to 4 change nothing. The parameter hides the field of the same
		// name.
		if (sortType == 1) {
			mLevelRankRR.setBackgroundResource(R.drawable.bg_tab_red);
			mGenderRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			mAgeRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			mNearRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			tvNearSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
			tvLevelSort.setTextColor(mResources.getColor(R.color.trend_title_pressed));
			tvSexSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
			tvAgeSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
		} else if(sortType == 2) {
			mLevelRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			mGenderRankRR.setBackgroundResource(R.drawable.bg_tab_red);
			mAgeRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			mNearRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			tvNearSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
			tvLevelSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
			tvSexSort.setTextColor(mResources.getColor(R.color.trend_title_pressed));
			tvAgeSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
		} else if(sortType == 3) {
			mLevelRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			mGenderRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			mAgeRankRR.setBackgroundResource(R.drawable.bg_tab_red);
			mNearRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			tvNearSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
			tvLevelSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
			tvSexSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
			tvAgeSort.setTextColor(mResources.getColor(R.color.trend_title_pressed));
		} else if(sortType == 4) {
			mLevelRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			mGenderRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			mAgeRankRR.setBackgroundResource(R.drawable.bg_tab_black);
			mNearRankRR.setBackgroundResource(R.drawable.bg_tab_red);
			tvNearSort.setTextColor(mResources.getColor(R.color.trend_title_pressed));
			tvLevelSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
			tvSexSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
			tvAgeSort.setTextColor(mResources.getColor(R.color.trend_title_normal));
		}
	}
	/**
	 * 加载中时排行按钮及下拉刷新不可用，加载完成后恢复
	 * @param status
	 */
	private void setButtonClickable(boolean status) {
		// Tabs lose clickability during a load, so a tap cannot change sortType or the rank fields
		// while the thread still reads them.
		tvLevelSort.setClickable(status);
		tvSexSort.setClickable(status);
		tvAgeSort.setClickable(status);
		tvNearSort.setClickable(status);
		if (status) {
			// Once a load finishes, the listener set in initView is put back; on the near tab it
			// asks for location consent until that consent is stored.
			mPullToRefreshListViewFriendLevel.setOnRefreshListener(mRefreshListener);
		} else {
			// During a load, pull gestures go to this empty listener and start nothing.
			mPullToRefreshListViewFriendLevel.setOnRefreshListener(new OnRefreshListener2<ListView>() {
    			@Override
    			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    			}
    			
    			@Override
    			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    			}
    		});
		}
	}
	
	/** 返回时设置结果并关闭页面 */
	@Override
	public void onBackPressed() {
		// Back acts like the back text view: RESULT_OK is set before the screen closes.
		setResult(RESULT_OK);
		FriendInterestListActivity.this.finish();
		super.onBackPressed();
	}
	
	/**
	 * Reports whether the GPS or network location provider is on and also stores the answer in
	 * isLocationEnable. Any exception while asking leaves it false.
	 */
	private boolean isLocationEnable() {
		isLocationEnable = false;
		try {
			LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnable = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnable = alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if ((isGPSEnable || isNetworkEnable)) {
				isLocationEnable = true;
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return isLocationEnable;
	}
	
	
}
