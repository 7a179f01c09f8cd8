/*
 * Lets the user pick friends or nearby users and invite them to the run whose id arrives in the
 * intent. Network work runs on short-lived worker threads that fill mFriendList or mListNearFriend
 * and then post codes to myHandler. On the main thread, the handler copies those results into the
 * lists the two adapters read, notifies the adapters and settles the progress dialog and pull
 * gestures. Ticks from both tabs collect in one shared uid list, which the send buttons join with
 * commas and hand to an upload thread; a successful upload closes the screen. The nearby fetch
 * needs stored location consent, a network connection, an enabled location provider and a non-zero
 * coordinate from HomeActivity, and it uploads that position before asking for the page.
 */
package com.mobile.chili.run;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.home.HomeActivity;
import com.mobile.chili.http.model.GetRunFriendListPost;
import com.mobile.chili.http.model.GetRunFriendListReturn;
import com.mobile.chili.http.model.UploadLocationPost;
import com.mobile.chili.http.model.UploadRunFriendListPost;
import com.mobile.chili.http.model.UploadRunFriendListReturn;
import com.mobile.chili.model.CreateRunPostData;
import com.mobile.chili.model.RunFriendList;
import com.mobile.chili.model.User;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshBase.OnRefreshListener2;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles every button itself through onClick, which dispatches on the view id.
 */
public class DetailInviteRunActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Bottom-bar containers. SetFriendBottomBackGround and SetNearBottomBackGround switch their
	 * backgrounds between gray and white to mark the last button pressed.
	 */
	private LinearLayout llSelectNearCurrent, llSelectFriendAll,
			llSelectFriendCurrent;// 选中当前附近人、全部好友、当前好友
	private TextView tvSelectNearCurrent, tvNearSend, tvSelectFriendAll,
			tvSelectFriendCurrent, tvFriendSend;
	List<User> users;
	/**
	 * Friend tab list, backed by UserAdapter over mFriendPushToAdapter; the nearby list below uses
	 * NearUserAdapter over mNearFriendPushToAdapter.
	 */
	private PullToRefreshListView runnerListView;
	private PullToRefreshListView runnerListView_near;
	private NearUserAdapter nearAdapter;
	private TextView tvFriend;
	private TextView tvNearby, tvDistance;
	private UserAdapter adapter;
	private ImageView ivBack, ivForward;
	/**
	 * Intent extra keys read in onCreate; the run id itself is read under the literal key "runid".
	 */
	public static String EXTRA_TITLE = "title";
	public static String EXTRA_STARTTIME = "starttime";
	public static String EXTRA_ENDTIME = "endtime";
	public static String EXTRA_STEP = "step";
	public static String EXTRA_CONTENT = "content";
	/**
	 * Filled once in onCreate; runId is sent with every list fetch and with the invite upload.
	 */
	private String runId, title, starttime, endtime, step, content;
	private Dialog mProgressDialog;
	private Resources resources;
	/**
	 * Labels picked by the server's isInvite value "0", "1" or "2" in UserAdapter.getView, so the
	 * array needs at least three entries.
	 */
	private String[] mInviteState;
	private ImageView imFriendSelectAllIcon, imFriendSelectCurrIcon,
			imNearSelectCurrIcon;
	private FrameLayout nearFramelayout, friendFramelayout;
	/*
	 * 1:我的好友邀约 2:附近人邀约
	 */
	private int typeFlag = 1;// 默认是我的好友
	private int sort = 1;
	/**
	 * Page counter of the friend fetch; nearCurrentPage is the nearby one. Pull-down and opening
	 * a tab with an empty list reset it to 1. Pull-up keeps it, so the next page is appended.
	 */
	private int currentPage = 1;
	private int nearCurrentPage = 1;
	/**
	 * Last result of isLocationEnable(), written from the nearby fetch thread.
	 */
	private boolean isLocationEnable = false;
	private SharedPreferencesSettings preferencesSettings;
	/**
	 * Uids currently ticked, shared by both tabs: friend and nearby ticks go into this same list,
	 * and every send button joins the whole list. Each add is preceded by a contains check, so a
	 * uid appears at most once.
	 */
	private List<String> mFriendUidList;
	/**
	 * Written by GetFriendListThread on a worker thread and copied into mFriendPushToAdapter only
	 * in REFRESH_VIEW, so the list the adapter reads is changed only on the main thread.
	 */
	private List<RunFriendList> mFriendList = new ArrayList<RunFriendList>();
	private List<RunFriendList> mFriendPushToAdapter = new ArrayList<RunFriendList>();
	/**
	 * Worker-side buffer for nearby rows, copied into mNearFriendPushToAdapter by
	 * Near_Friend_REFRESH_VIEW.
	 */
	private List<RunFriendList> mListNearFriend = new ArrayList<RunFriendList>();
	private List<RunFriendList> mNearFriendPushToAdapter = new ArrayList<RunFriendList>();
	/**
	 * Comma-joined uids, e.g. ["12","7"] becomes "12,7". It is built on the main thread just
	 * before UpLoadRunFriendListThread starts, and that thread sends it as the runlist field.
	 */
	private String postFriendUidString = "";
	/**
	 * True while the select-all box shows as checked. REFRESH_VIEW sets it after a select-all
	 * fetch; toggling select-all off, or toggling select-current off, clears it.
	 */
	private boolean mFriendSelectAllType = false;
	private boolean mFriendSelectCurrType = false;
	private boolean mNearSelectCurrType = false;
	/**
	 * One-shot request flag set by pressing select-all. While it is true, GetFriendListThread asks
	 * for count -1 and REFRESH_VIEW ticks every loaded friend. REFRESH_VIEW clears it afterwards.
	 */
	private boolean mFriendSelectAllPostType = false;
	/**
	 * Message codes for myHandler; worker threads post them so that every view change runs on the
	 * main thread.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_MY_GROUP_SUCESS = 5;
	private static final int SHOULD_OPEN_GPS_DIALOG = 6;
	private static final int CREATE_RUN_SUCCESS = 7;
	private static final int Near_Friend_REFRESH_VIEW = 8;
	private static final int INVITE_FRIEND_SUCCESS = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_invited);
		// 发送广播，请求获取一次定位
		sendBroadcast(new Intent(HomeActivity.ACTION_REQUEST_LOCATION));
		resources = getResources();
		preferencesSettings = new SharedPreferencesSettings(this);
		mFriendUidList = new ArrayList<String>();
		mInviteState = resources.getStringArray(R.array.run_invite_state);
		runId = getIntent().getStringExtra("runid");
		Intent intent = getIntent();
		title = intent.getStringExtra(EXTRA_TITLE);
		starttime = intent.getStringExtra(EXTRA_STARTTIME);
		endtime = intent.getStringExtra(EXTRA_ENDTIME);
		step = intent.getStringExtra(EXTRA_STEP);
		content = intent.getStringExtra(EXTRA_CONTENT);
		// Static fields, so these values stay readable through CreateRunPostData independently of
		// this activity instance.
		CreateRunPostData.title = title;
		CreateRunPostData.content = content;
		CreateRunPostData.startDate = starttime;
		CreateRunPostData.endDate = endtime;
		CreateRunPostData.awardqualify = step;
		initView();
		// Adapters are attached only after initView has found both list views, and before the
		// fetch thread starts, so REFRESH_VIEW always has an adapter to notify.
		adapter = new UserAdapter();
		nearAdapter = new NearUserAdapter();
		runnerListView_near.setAdapter(nearAdapter);
		runnerListView.setAdapter(adapter);
		new GetFriendListThread().start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 发送广播，取消定位
		sendBroadcast(new Intent(HomeActivity.ACTION_REMOVE_LOCATION));
	}

	/**
	 * Looks up all views, marks the friend tab as selected, routes every button to onClick and
	 * installs the pull listeners on both lists.
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivForward = (ImageView) findViewById(R.id.ivForward);
		runnerListView = (PullToRefreshListView) findViewById(R.id.runPeopleView_friend);
		runnerListView_near = (PullToRefreshListView) findViewById(R.id.runPeopleView_near);
		tvFriend = (TextView) findViewById(R.id.tvFriend);
		tvNearby = (TextView) findViewById(R.id.tvNearby);
		tvDistance = (TextView) findViewById(R.id.tvdistance);
		tvSelectFriendAll = (TextView) findViewById(R.id.run_invited_friend_select_all);
		tvSelectFriendCurrent = (TextView) findViewById(R.id.run_invited_friend_select_current);
		tvFriendSend = (TextView) findViewById(R.id.run_invited_friend_send);
		tvSelectNearCurrent = (TextView) findViewById(R.id.run_invited_near_select_current);
		tvNearSend = (TextView) findViewById(R.id.run_invited_near_send);
		llSelectFriendAll = (LinearLayout) findViewById(R.id.run_invited_friend_select_all_linearlayout);
		llSelectFriendCurrent = (LinearLayout) findViewById(R.id.run_invited_friend_select_current_linearlayout);
		llSelectNearCurrent = (LinearLayout) findViewById(R.id.run_invited_near_select_current_linearlayout);
		nearFramelayout = (FrameLayout) findViewById(R.id.runPeopleVIew_near_framelayout);
		friendFramelayout = (FrameLayout) findViewById(R.id.runPeopleVIew_friend_framelayout);
		imFriendSelectAllIcon = (ImageView) findViewById(R.id.run_invited_friend_select_all_message_checkbox);
		imFriendSelectCurrIcon = (ImageView) findViewById(R.id.run_invited_friend_select_current_message_checkbox);
		imNearSelectCurrIcon = (ImageView) findViewById(R.id.run_invited_near_select_current_message_checkbox);
		// Hidden, so its onClick branch runs only if the view is made visible again.
		ivForward.setVisibility(View.GONE);//发送按钮去掉
		/* 默认是显示我的好友邀约 */
		tvFriend.setBackgroundResource(R.drawable.community_tab_blue);
		tvFriend.setOnClickListener(this);
		tvNearby.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivForward.setOnClickListener(this);
		llSelectFriendAll.setOnClickListener(this);
		llSelectFriendCurrent.setOnClickListener(this);
		llSelectNearCurrent.setOnClickListener(this);
		tvFriendSend.setOnClickListener(this);
		tvNearSend.setOnClickListener(this);
		runnerListView_near
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads from page 1. Pull-up fetches the page held in
						// nearCurrentPage and appends it. Neither fetches, nor sends the
						// position, until the user has allowed it on the tab.
						if (!hadAgreeLocation()) {
							return;
						}
						nearCurrentPage = 1;
						new GetNearFriendListThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!hadAgreeLocation()) {
							return;
						}
						new GetNearFriendListThread().start();
					}
				});
		// Pull-down restarts at page 1, so GetFriendListThread replaces mFriendList; pull-up keeps
		// currentPage, so the next page is appended. Select-all swaps these listeners out, and
		// clearing select-all installs equivalent ones again.
		runnerListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						reFreshChoiceBtn();
						currentPage = 1;
						new GetFriendListThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						reFreshChoiceBtn();
						new GetFriendListThread().start();
					}
				});
	}

	/**
	 * Reads the stored location consent, which defaults to false. Without consent the pull gesture
	 * is ended here, because no fetch will run to post the messages that would otherwise end it.
	 */
	private boolean hadAgreeLocation() {
		if (preferencesSettings.getPreferenceValue(
				SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false)) {
			return true;
		}
		runnerListView_near.onRefreshComplete();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivForward:
			// Joins the ticked uids with commas, e.g. ["3","8","5"] gives "3,8,5". An empty list
			// yields "" and shows a prompt instead of uploading.
			postFriendUidString = "";
			String allFriendUid = "";
			for (int i = 0; i < mFriendUidList.size(); i++) {
				if (i == 0) {
					allFriendUid = allFriendUid + mFriendUidList.get(i);
				} else {
					allFriendUid = allFriendUid + "," + mFriendUidList.get(i);
				}
			}
			postFriendUidString = allFriendUid;
			if (postFriendUidString == null || postFriendUidString.equals("")) {
				Utils.showToast(this, getResources().getString(
						R.string.chioce_invite_friend_success));
				return;
			}
			// 点击发送按钮，通过网络发给服务器
			new UpLoadRunFriendListThread().start();
			break;
		case R.id.tvFriend:
			/* 我的好友邀约 */
			typeFlag = 1;
			reFreshChoiceBtn();
			// 装本地数据
			if (mFriendPushToAdapter.isEmpty()
					|| mFriendPushToAdapter.size() == 0) {
				mFriendList.clear();
				mFriendPushToAdapter.clear();
				currentPage = 1;
				nearFramelayout.setVisibility(View.GONE);
				friendFramelayout.setVisibility(View.VISIBLE);
				new GetFriendListThread().start();
			} else {
				nearFramelayout.setVisibility(View.GONE);
				friendFramelayout.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.tvNearby:
			/* 附近人邀约 */
			typeFlag = 2;
			reFreshChoiceBtn();
			// 装本地数据
			if (mNearFriendPushToAdapter.isEmpty()
					|| mNearFriendPushToAdapter.size() == 0) {
				mListNearFriend.clear();
				mNearFriendPushToAdapter.clear();
				nearCurrentPage = 1;
				nearFramelayout.setVisibility(View.VISIBLE);
				friendFramelayout.setVisibility(View.GONE);
				/* 判断用户是否已经授权了获取用户位置权限 */
				boolean hadAgree = preferencesSettings.getPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION,
						false);
				if (hadAgree) {
					new GetNearFriendListThread().start();
					return;
				}
				AlertDialog alert = new AlertDialog.Builder(this)
						.setMessage(
								resources
										.getString(R.string.dialog_title_get_location))
						.setCancelable(false)
						.setNegativeButton(
								resources.getString(R.string.dialog_not_allow),
								new DialogInterface.OnClickListener() {
									// Declining stores nothing, so the list stays empty and later
									// pulls end at once in hadAgreeLocation.
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								})
						.setPositiveButton(
								resources.getString(R.string.dialog_allow),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The fetch starts before consent is written. The thread
										// does not read the preference, so this order does not
										// affect the first fetch.
										try {
											// 开始定位
											new GetNearFriendListThread()
													.start();
											preferencesSettings
													.setPreferenceValue(
															SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION,
															true);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).create();
				alert.show();
			} else {
				nearFramelayout.setVisibility(View.VISIBLE);
				friendFramelayout.setVisibility(View.GONE);
				nearAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.run_invited_friend_select_all_linearlayout:
			// Select-all toggles. When it is on, unticking removes the uid of every loaded friend
			// row from the shared list, restores normal pull listeners and clears select-current
			// too. When it is off, it only flags a full fetch; the ticking happens later in
			// REFRESH_VIEW.
			SetFriendBottomBackGround(0);
			if (mFriendSelectAllType) {
				// The temp variable refers to the same object as mFriendUidList. The helper
				// therefore edits the shared selection in place, and the reassignment after it
				// keeps the same list.
				List<String> mFriendUidListTemp = mFriendUidList;
				if (DeleteFriendUIDToList(mFriendUidListTemp,
						mFriendPushToAdapter)) {
					runnerListView
							.setOnRefreshListener(new OnRefreshListener2<ListView>() {

								@Override
								public void onPullDownToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									reFreshChoiceBtn();
									currentPage = 1;
									new GetFriendListThread().start();
								}

								@Override
								public void onPullUpToRefresh(
										PullToRefreshBase<ListView> refreshView) {
									reFreshChoiceBtn();
									new GetFriendListThread().start();
								}
							});
					imFriendSelectAllIcon
							.setBackgroundResource(R.drawable.message_checkbox_unfocus);
					mFriendUidList = mFriendUidListTemp;
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
					Utils.showToast2(
							DetailInviteRunActivity.this,
							getResources().getString(
									R.string.run_invite_friend_fail));
				}
				mFriendSelectAllType = false;
				if (mFriendSelectCurrType) {
					mFriendSelectCurrType = false;
					imFriendSelectCurrIcon
							.setBackgroundResource(R.drawable.message_checkbox_unfocus);
				}
			} else {
				/* 我没有选择，我要去选择 */
				mFriendSelectAllPostType = true;
				currentPage = 1;
				new GetFriendListThread().start();
			}
			break;
		case R.id.run_invited_friend_select_current_linearlayout:
			// Ticks or unticks every row loaded in the friend list, not only the rows on screen.
			// Unticking also drops the select-all state and icon, since those rows are no longer
			// all ticked.
			SetFriendBottomBackGround(1);
			if (mFriendSelectCurrType) {
				List<String> mFriendUidListTemp = mFriendUidList;
				if (DeleteFriendUIDToList(mFriendUidListTemp,
						mFriendPushToAdapter)) {
					imFriendSelectCurrIcon
							.setBackgroundResource(R.drawable.message_checkbox_unfocus);
					mFriendUidList = mFriendUidListTemp;
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
					Utils.showToast2(
							DetailInviteRunActivity.this,
							getResources().getString(
									R.string.run_invite_friend_fail));
				}
				mFriendSelectCurrType = false;
				if (mFriendSelectAllType) {
					mFriendSelectAllType = false;
					imFriendSelectAllIcon
							.setBackgroundResource(R.drawable.message_checkbox_unfocus);
				}
			} else {
				List<String> mFriendUidListTemp = mFriendUidList;
				if (AddFriendUIDToList(mFriendUidListTemp, mFriendPushToAdapter)) {
					imFriendSelectCurrIcon
							.setBackgroundResource(R.drawable.message_checkbox_focus);
					mFriendUidList = mFriendUidListTemp;
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
					Utils.showToast2(
							DetailInviteRunActivity.this,
							getResources().getString(
									R.string.run_invite_friend_fail));
				}
				mFriendSelectCurrType = true;
			}
			break;
		case R.id.run_invited_friend_send:
			// Sends only when friend rows are loaded, some uid is ticked and at least one loaded
			// friend is not in state "2". The joined string may include uids ticked on the nearby
			// tab, because both tabs share mFriendUidList.
			SetFriendBottomBackGround(2);
			postFriendUidString = "";
			String allFriendUid1 = "";
			if (mFriendPushToAdapter.size() >= 1) {
				for (int i = 0; i < mFriendUidList.size(); i++) {
					if (i == 0) {
						allFriendUid1 = allFriendUid1 + mFriendUidList.get(i);
					} else {
						allFriendUid1 = allFriendUid1 + "," + mFriendUidList.get(i);
					}
				}
				postFriendUidString = allFriendUid1;
				if (postFriendUidString == null || postFriendUidString.equals("")) {
					Utils.showToast(DetailInviteRunActivity.this,
							getResources().getString(R.string.chioce_invite_friend_success));
					return;
				}
				/* 列表中所有人的邀约状态都为"2"时，不发送 */
				boolean isInvate2 = true; 
				for (int i = 0; i < mFriendPushToAdapter.size(); i++) {
					if(!mFriendPushToAdapter.get(i).getIsInvite().equals("2")){
						isInvate2 = false;
						break;
					}
				}
				if(isInvate2){
					Utils.showToast(DetailInviteRunActivity.this,
							getResources().getString(R.string.chioce_invite_friend_failed));
					return;
				}
				new UpLoadRunFriendListThread().start();
			}
			break;
		case R.id.run_invited_near_select_current_linearlayout:
			// Same toggle as the friend select-current, but over the nearby rows, writing into the
			// same shared uid list.
			SetNearBottomBackGround(1);
			if (mNearSelectCurrType) {
				List<String> mNearUidListTemp = mFriendUidList;
				if (DeleteFriendUIDToList(mNearUidListTemp,
						mNearFriendPushToAdapter)) {
					imNearSelectCurrIcon
							.setBackgroundResource(R.drawable.message_checkbox_unfocus);
					mFriendUidList = mNearUidListTemp;
					nearAdapter.notifyDataSetChanged();
				} else {
					nearAdapter.notifyDataSetChanged();
					Utils.showToast2(
							DetailInviteRunActivity.this,
							getResources().getString(
									R.string.run_invite_friend_fail));
				}
				mNearSelectCurrType = false;
			} else {
				List<String> mNearUidListTemp = mFriendUidList;
				if (AddFriendUIDToList(mNearUidListTemp, mNearFriendPushToAdapter)) {
					imNearSelectCurrIcon
							.setBackgroundResource(R.drawable.message_checkbox_focus);
					mFriendUidList = mNearUidListTemp;
					nearAdapter.notifyDataSetChanged();
				} else {
					nearAdapter.notifyDataSetChanged();
					Utils.showToast2(
							DetailInviteRunActivity.this,
							getResources().getString(
									R.string.run_invite_friend_fail));
				}
				mNearSelectCurrType = true;
			}
			break;
		case R.id.run_invited_near_send:
			// Unlike the friend send, this needs only a non-empty uid list, not loaded rows, and
			// it skips the invite-state check.
			SetNearBottomBackGround(2);
			postFriendUidString = "";
			String allFriendUid2 = "";
			if (mFriendUidList.size() >= 1) {
				for (int i = 0; i < mFriendUidList.size(); i++) {
					if (i == 0) {
						allFriendUid2 = allFriendUid2 + mFriendUidList.get(i);
					} else {
						allFriendUid2 = allFriendUid2 + "," + mFriendUidList.get(i);
					}
				}
				postFriendUidString = allFriendUid2;
				if (postFriendUidString == null || postFriendUidString.equals("")) {
					Utils.showToast(DetailInviteRunActivity.this,
							getResources().getString(R.string.chioce_invite_friend_success));
					return;
				}
				new UpLoadRunFriendListThread().start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示附近人邀约和我的好友邀约具体的礼仪Bar
	 */
	private void reFreshChoiceBtn() {
		if (typeFlag == 1) {
			tvFriend.setBackgroundResource(R.color.TabBlue);
			tvNearby.setBackgroundResource(R.color.TabGary);
			tvFriend.setTextColor(resources.getColor(R.color.white));
			tvNearby.setTextColor(resources.getColor(R.color.gray_color1));
		} else {
			tvFriend.setBackgroundResource(R.color.TabGary);
			tvNearby.setBackgroundResource(R.color.TabBlue);
			tvFriend.setTextColor(resources.getColor(R.color.gray_color1));
			tvNearby.setTextColor(resources.getColor(R.color.white));
		}
	}

	/**
	 * True when either the GPS or the network provider is enabled. If the service lookup or a
	 * provider query throws, the result stays false, and the nearby fetch treats that as location
	 * being off.
	 */
	private boolean isLocationEnable() {
		isLocationEnable = false;
		try {
			// 首先先判断是不是已经打开GPS了,定位之前，要检查手机的GPS是否打开
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnable = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnable = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (!isGPSEnable && !isNetworkEnable) {
				isLocationEnable = false;
			} else {
				isLocationEnable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLocationEnable;
	}

	/**
	 * 好友list点击
	 * */
	private void SetFriendBottomBackGround(int selectWho) {
		switch (selectWho) {
		case 0:// 全选
			llSelectFriendAll
					.setBackgroundResource(R.drawable.message_bottom_gray);
			llSelectFriendCurrent
					.setBackgroundResource(R.drawable.message_bottom_white);
			tvFriendSend.setBackgroundResource(R.drawable.message_bottom_white);
			break;
		case 1:// 当前选中
			llSelectFriendAll
					.setBackgroundResource(R.drawable.message_bottom_white);
			llSelectFriendCurrent
					.setBackgroundResource(R.drawable.message_bottom_gray);
			tvFriendSend.setBackgroundResource(R.drawable.message_bottom_white);
			break;
		case 2:// 发送
			llSelectFriendAll
					.setBackgroundResource(R.drawable.message_bottom_white);
			llSelectFriendCurrent
					.setBackgroundResource(R.drawable.message_bottom_white);
			tvFriendSend.setBackgroundResource(R.drawable.message_bottom_gray);
			break;
		default:
			break;
		}
	}

	/**
	 * 附近人list点击
	 * */
	private void SetNearBottomBackGround(int selectWho) {
		switch (selectWho) {
		case 1:// 当前选中
			llSelectNearCurrent
					.setBackgroundResource(R.drawable.message_bottom_gray);
			tvNearSend.setBackgroundResource(R.drawable.message_bottom_white);
			break;
		case 2:// 发送
			llSelectNearCurrent
					.setBackgroundResource(R.drawable.message_bottom_white);
			tvNearSend.setBackgroundResource(R.drawable.message_bottom_gray);
			break;
		default:
			break;
		}
	}

	/**
	 * Appends each row's uid that is not yet in the list, e.g. list ["4"] with rows 4 and 9 gives
	 * ["4","9"]. Returns false only when an exception is thrown; uids added before the exception
	 * stay in the list.
	 */
	private boolean AddFriendUIDToList(List<String> mFriendUidListTemp,
			List<RunFriendList> mFriendPushToAdapter) {
		try {
			for (int i = 0; i < mFriendPushToAdapter.size(); i++) {
				if (!mFriendUidListTemp.contains(mFriendPushToAdapter.get(i)
						.getUid())) {
					mFriendUidListTemp.add(mFriendPushToAdapter.get(i)
							.getUid());
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes each row's uid from the list. Uids ticked on the other tab that are not among these
	 * rows remain. remove(Object) drops one matching entry, which is enough because adds never
	 * create duplicates.
	 */
	private boolean DeleteFriendUIDToList(List<String> mFriendUidListTemp,
			List<RunFriendList> mFriendPushToAdapter) {
		try {
			for (int i = 0; i < mFriendPushToAdapter.size(); i++) {
				if (mFriendUidListTemp.contains(mFriendPushToAdapter.get(i)
						.getUid())) {
					mFriendUidListTemp.remove(mFriendPushToAdapter.get(i)
							.getUid());
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				// Copies mFriendList into the adapter's list. When that list is empty a new
				// ArrayList replaces the field; UserAdapter reads the field on every call, so it
				// picks up the new object.
				try {
					if (mFriendPushToAdapter.isEmpty()) {
						mFriendPushToAdapter = new ArrayList<RunFriendList>();
					} else {
						mFriendPushToAdapter.clear();
					}
					for (int i = 0; i < mFriendList.size(); i++) {
						mFriendPushToAdapter.add(mFriendList.get(i));
					}
					// After a select-all fetch, every loaded friend is ticked and both pull
					// gestures are replaced by ones that only dismiss the dialog, so the full list
					// is neither paged nor reloaded while select-all is on.
					if (mFriendSelectAllPostType) {
						List<String> mFriendUidListTemp = mFriendUidList;
						if (AddFriendUIDToList(mFriendUidListTemp,
								mFriendPushToAdapter)) {
							runnerListView
									.setOnRefreshListener(new OnRefreshListener2<ListView>() {

										@Override
										public void onPullDownToRefresh(
												PullToRefreshBase<ListView> refreshView) {
											myHandler
													.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
										}

										@Override
										public void onPullUpToRefresh(
												PullToRefreshBase<ListView> refreshView) {
											myHandler
													.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
										}
									});
							mFriendUidList = mFriendUidListTemp;
							imFriendSelectAllIcon
									.setBackgroundResource(R.drawable.message_checkbox_focus);
						} else {
							Utils.showToast2(
									DetailInviteRunActivity.this,
									getResources().getString(
											R.string.run_invite_friend_fail));
						}
						mFriendSelectAllType = true;
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Ends the pull animation even if the copy threw, and clears the one-shot
				// select-all request so the next fetch pages normally.
				runnerListView.onRefreshComplete();
				mFriendSelectAllPostType = false;
				break;
			// Same copy for the nearby rows; this tab has no select-all step.
			case Near_Friend_REFRESH_VIEW:
				try {
					if (mNearFriendPushToAdapter.isEmpty()) {
						mNearFriendPushToAdapter = new ArrayList<RunFriendList>();
					} else {
						mNearFriendPushToAdapter.clear();
					}
					for (int i = 0; i < mListNearFriend.size(); i++) {
						mNearFriendPushToAdapter.add(mListNearFriend.get(i));
					}
					nearAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				runnerListView_near.onRefreshComplete();
				break;
			// Posted by the upload thread after a "true" status; shows the success toast and
			// closes the screen.
			case INVITE_FRIEND_SUCCESS:
				 Utils.showToast(DetailInviteRunActivity.this, getResources().getString(R.string.invite_friend_success));
				 DetailInviteRunActivity.this.finish();
				break;
			// Stores 1 under PREFERENCE_IS_STEP and calls MyApplication.removeAllActivity before
			// closing.
			case CREATE_RUN_SUCCESS:
				new SharedPreferencesSettings(DetailInviteRunActivity.this)
				.setPreferenceValue(
						SharedPreferencesSettings.PREFERENCE_IS_STEP, 1);
				MyApplication.removeAllActivity();
				Utils.showToast(DetailInviteRunActivity.this,
						getString(R.string.run_create_success));
				finish();
				break;
			// Posted when neither location provider is on. Yes opens the system location settings;
			// No only closes the dialog.
			case SHOULD_OPEN_GPS_DIALOG: {
				try {
					new AlertDialog.Builder(DetailInviteRunActivity.this)
							.setTitle(R.string.gps_not_enable_title)
							.setMessage(R.string.gps_not_enable_message2)
							.setNegativeButton(
									resources
											.getString(R.string.dialog_no),
									null)
							.setPositiveButton(
									resources
											.getString(R.string.dialog_yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												Intent myIntent = new Intent(
														Settings.ACTION_LOCATION_SOURCE_SETTINGS);
												startActivity(myIntent);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Any dialog still on screen is dismissed and dropped first, so only one progress
			// dialog exists at a time. msg.obj must be the message String.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							DetailInviteRunActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Also re-enables the tab opposite typeFlag and ends the pull animation on both lists,
			// whichever list started the fetch.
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
				if (typeFlag == 1) {
					// 启用按钮
					tvNearby.setClickable(true);
				} else {
					// 启用按钮
					tvFriend.setClickable(true);
				}
				runnerListView.onRefreshComplete();
				runnerListView_near.onRefreshComplete();
				break;
			// msg.obj carries the text; a null obj throws inside the try and is only printed.
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(DetailInviteRunActivity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_MY_GROUP_SUCESS:
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Fetches one page of friends (type "0") for runId. Success or failure, it always posts
	 * REFRESH_VIEW and then DISMISS_PROGRESS_DIALOG, so the list and dialog are settled either
	 * way; errors arrive first as SHOW_TOAST_MESSAGE.
	 */
	private class GetFriendListThread extends Thread {
		@Override
		public void run() {
			super.run();
			android.os.Message msg = new android.os.Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {
				GetRunFriendListPost getRunFriendListPost = new GetRunFriendListPost();
				getRunFriendListPost.setRunid(runId);
				getRunFriendListPost.setUid(MyApplication.UserId);
				// -1 asks for the whole list in one response during select-all; otherwise pages
				// hold 20 rows.
				if(mFriendSelectAllPostType){
					getRunFriendListPost.setCount("-1");
				}else{
					getRunFriendListPost.setCount("20");
				}
				getRunFriendListPost.setPage(currentPage + "");
				getRunFriendListPost.setType("0");
				GetRunFriendListReturn getRunFriendListReturn = PYHHttpServerUtils.GetRunFriendList(getRunFriendListPost);
				if ("true".equals(getRunFriendListReturn.getStatus())) {
					// Page 1 replaces the list and later pages append to it. After a select-all
					// the counter moves past every loaded page; otherwise it only advances when
					// the server returns at least one entry, so an empty page is requested again
					// on the next pull-up.
					if (currentPage == 1) {
						mFriendList.clear();
					}
					// A null row list from the server throws here and is reported through the
					// unknown-error branch below.
					mFriendList.addAll(getRunFriendListReturn.getRunFriendList());
					if (mFriendSelectAllPostType) {
						// Example: 45 friends loaded gives (45+19)/20+1 = 4, so three pages of 20
						// count as covered and the next pull-up asks for page 4. With 0 rows it
						// gives 1.
						currentPage = (mFriendList.size() + 19) / 20 + 1;
					} else if (getRunFriendListReturn.getRunFriendList().size() > 0) {
						currentPage++;// 请求下一页
					}
				}else {
					// A non-"true" status maps the server code to a message and leaves mFriendList
					// as it was.
					String message = ErrorMessageUtils.getErrorMessage(
							DetailInviteRunActivity.this,
							getRunFriendListReturn.getCode());
					android.os.Message msg2 = new android.os.Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				android.os.Message msg2 = new android.os.Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.fail_by_network);
				android.os.Message msg2 = new android.os.Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils
						.getErrorMessage(
								DetailInviteRunActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				android.os.Message msg2 = new android.os.Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			// Also sent after an error, so REFRESH_VIEW recopies the unchanged list and ends the
			// pull.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Checks the network, then the location providers, then that HomeActivity holds a non-zero
	 * coordinate. Each failed check posts its prompt plus REFRESH_VIEW and DISMISS_PROGRESS_DIALOG
	 * and stops. Otherwise it uploads the position and fetches one page of nearby users (type
	 * "1").
	 */
	private class GetNearFriendListThread extends Thread {
		@Override
		public void run() {
			super.run();
			// 显示正在获取数据ProgressDialog
			android.os.Message msg = new android.os.Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {
				// 1. 检查网络
				boolean b = Utils.getNetWorkStatus(DetailInviteRunActivity.this);
				if (!b) {
					// 检查到用户网络不可用，需要提示用户设置网络
					String message = resources.getString(R.string.connection_error);
					android.os.Message msg2 = new android.os.Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					// Posts REFRESH_VIEW rather than Near_Friend_REFRESH_VIEW, so the nearby list
					// is not recopied here; DISMISS_PROGRESS_DIALOG still ends the nearby pull.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;//如果网络不可用，则不往下走了。
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				// 2.检查GPS或网络位置打开的情况
				boolean b = isLocationEnable();
				if (!b) {
					// 检查到GPS没有打开的情况
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(SHOULD_OPEN_GPS_DIALOG);
					return;//如果GPS没有打开的情况下，则不往下走了。
				}
				//3.判断当前获取到的地理位置信息的情况
				if (HomeActivity.lat == 0 && HomeActivity.lng == 0
						&& HomeActivity.latNetwork == 0
						&& HomeActivity.lngNetWork == 0) {
					// GPS已经打开，但是地理位置还没有获取到，提示用户
					String message = resources.getString(R.string.get_position_fail_message);
					android.os.Message msg2 = new android.os.Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;//如果网络和GPS都已经打开了，但是地理位置还是没有获取到。则提示用户，不往下走了。
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				//4. 先上传位置信息
				try {
					LogUtils.logDebug("****lat=" + HomeActivity.lat + ",lng="
							+ HomeActivity.lng + ",lat netword="
							+ HomeActivity.latNetwork + ", lng netword="
							+ HomeActivity.lngNetWork);
					// The GPS pair is preferred, and the network pair is used only when a GPS
					// component is 0. For example, GPS lat 0 with lng 120 falls through to the
					// network pair, and if that pair also has a 0 nothing is uploaded.
					if (HomeActivity.lat != 0 && HomeActivity.lng != 0) {
						UploadLocationPost uploadLocationPost = new UploadLocationPost();
						uploadLocationPost.setUid(MyApplication.UserId);
						uploadLocationPost.setLatitude(HomeActivity.lat + "");
						uploadLocationPost.setLongitude(HomeActivity.lng + "");
						PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
					} else if (HomeActivity.latNetwork != 0
							&& HomeActivity.lngNetWork != 0) {
						UploadLocationPost uploadLocationPost = new UploadLocationPost();
						uploadLocationPost.setUid(MyApplication.UserId);
						uploadLocationPost
								.setLatitude(HomeActivity.latNetwork + "");
						uploadLocationPost
								.setLongitude(HomeActivity.lngNetWork + "");
						PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				//5. 获取附近的人
				GetRunFriendListPost getRunFriendListPost = new GetRunFriendListPost();
				getRunFriendListPost.setRunid(runId);
				getRunFriendListPost.setUid(MyApplication.UserId);
				getRunFriendListPost.setCount("20");
				getRunFriendListPost.setPage(nearCurrentPage + "");
				getRunFriendListPost.setType("1");
				GetRunFriendListReturn getRunFriendListReturn = PYHHttpServerUtils.GetRunFriendList(getRunFriendListPost);
				// Same page rules as the friend fetch: page 1 replaces the list and the counter
				// advances only when rows come back. There is no select-all case here.
				if ("true".equals(getRunFriendListReturn.getStatus())) {
					if (nearCurrentPage == 1) {
						mListNearFriend.clear();
					}
					mListNearFriend.addAll(getRunFriendListReturn.getRunFriendList());
					if (getRunFriendListReturn.getRunFriendList().size() > 0) {
						nearCurrentPage++;// 请求下一页
					}
				}else {
					String message = ErrorMessageUtils.getErrorMessage(
							DetailInviteRunActivity.this,
							getRunFriendListReturn.getCode());
					android.os.Message msg2 = new android.os.Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				android.os.Message msg2 = new android.os.Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.fail_by_network);
				android.os.Message msg2 = new android.os.Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils
						.getErrorMessage(
								DetailInviteRunActivity.this,
								"-1");
				android.os.Message msg2 = new android.os.Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(Near_Friend_REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Shows mFriendPushToAdapter rows. A row's checkbox reflects whether its uid is in
	 * mFriendUidList, so ticks survive reloads and tab switches.
	 */
	private class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mFriendPushToAdapter.size();
		}

		@Override
		public Object getItem(int position) {
			return mFriendPushToAdapter.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			// Rows are reused when the list passes a convertView, so the checkbox background, its
			// listener and the text fields are set again below for the current position.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.run_invite_item, null);
			} else {
				view = convertView;
			}
			// A new holder is built on every call and not stored on the view; it only gives the
			// click listener below a final handle to this row's checkbox.
			final HolderView holderView = new HolderView();
			holderView.mImageViewAvatar = (ImageView) view
					.findViewById(R.id.ivIcon);
			holderView.mTextViewNickname = (TextView) view
					.findViewById(R.id.tvName);
			holderView.mTextViewLevel = (TextView) view
					.findViewById(R.id.tvlevel);
			holderView.mTextViewState = (TextView) view
					.findViewById(R.id.tvState);
			holderView.mCheckBoxAdd = (ImageView) view.findViewById(R.id.cbAdd);
			holderView.mTextViewDistance = (TextView) view.findViewById(R.id.tvdistance);
			/*设置当前的状态*/
			if (mFriendUidList.contains(mFriendPushToAdapter.get(position)
					.getUid())) {
				holderView.mCheckBoxAdd
						.setBackgroundResource(R.drawable.icon_run_checked);
			} else {
				holderView.mCheckBoxAdd
						.setBackgroundResource(R.drawable.icon_run_unchecked);
			}
			// Toggles this row's uid in the shared list and redraws. position is captured per
			// bind, so the listener acts on the row last bound into this view.
			holderView.mCheckBoxAdd.setOnClickListener(new OnClickListener() {
				@Override 
				public void onClick(View v) {
					if (mFriendUidList.contains(mFriendPushToAdapter.get(position).getUid())) {
						holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_unchecked);
						mFriendUidList.remove(mFriendPushToAdapter.get(position).getUid());
					}else{
						holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_checked);
						mFriendUidList.add(mFriendPushToAdapter.get(position).getUid());
					}
					adapter.notifyDataSetChanged();
				}
			});
			try {
				holderView.mTextViewNickname.setText(mFriendPushToAdapter
						.get(position).getNickname());
				holderView.mTextViewLevel.setText(mFriendPushToAdapter
						.get(position).getLevel());
				// Friend rows show invite state instead of distance.
				holderView.mTextViewDistance.setVisibility(View.GONE);
				holderView.mTextViewState.setVisibility(View.VISIBLE);
				String avatar = mFriendPushToAdapter.get(position).getAvatar();
				LogUtils.logDebug("********avatar=" + avatar);
				// The string "null" also counts as no avatar. Relative paths are prefixed with
				// HttpConfig.BASE_URL plus "api/download".
				if (avatar != null && !"".equals(avatar)
						&& !"null".equals(avatar)) {
					if (!Utils.isAbsoluteUrlPath(avatar)) {
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					final String avatar_view = avatar;
					ImageLoader.getInstance().displayImage(avatar_view,
							holderView.mImageViewAvatar,
							ImageLoadOptions.getOptionsAvatar(),
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String url,
										View view, FailReason failReason) {
									// 失败删除缓存文件
									try {
										if (url != null && !url.equals("")) {
											File cacheFile = ImageLoader
													.getInstance()
													.getDiskCache().get(url);
											// 删除缓存
											if (cacheFile != null) {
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
					holderView.mImageViewAvatar
							.setImageResource(R.drawable.community_unkown_image);
				}
				// State "2" hides the checkbox with INVISIBLE, which keeps its space, so such
				// friends can't be ticked from the row; select-current still adds their uids.
				if(mFriendPushToAdapter.get(position).getIsInvite().equals("0")){
					holderView.mTextViewState.setText(mInviteState[0]);
					holderView.mCheckBoxAdd.setVisibility(View.VISIBLE);
				}else if(mFriendPushToAdapter.get(position).getIsInvite().equals("1")){
					holderView.mTextViewState.setText(mInviteState[1]);
					holderView.mCheckBoxAdd.setVisibility(View.VISIBLE);
				}else if(mFriendPushToAdapter.get(position).getIsInvite().equals("2")){
					holderView.mTextViewState.setText(mInviteState[2]);
					holderView.mCheckBoxAdd.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Same row layout as UserAdapter, over the nearby rows, showing distance instead of invite
	 * state; ticks go into the same mFriendUidList.
	 */
	private class NearUserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mNearFriendPushToAdapter.size();
		}

		@Override
		public Object getItem(int position) {
			return mNearFriendPushToAdapter.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.run_invite_item, null);
			} else {
				view = convertView;
			}
			final HolderView holderView = new HolderView();
			holderView.mImageViewAvatar = (ImageView) view
					.findViewById(R.id.ivIcon);
			holderView.mTextViewNickname = (TextView) view
					.findViewById(R.id.tvName);
			holderView.mTextViewLevel = (TextView) view
					.findViewById(R.id.tvlevel);
			holderView.mTextViewState = (TextView) view
					.findViewById(R.id.tvState);
			holderView.mCheckBoxAdd = (ImageView) view.findViewById(R.id.cbAdd);
			holderView.mTextViewDistance = (TextView) view.findViewById(R.id.tvdistance);
			/*设置当前的状态*/
			if (mFriendUidList.contains(mNearFriendPushToAdapter.get(position)
					.getUid())) {
				holderView.mCheckBoxAdd
						.setBackgroundResource(R.drawable.icon_run_checked);
			} else {
				holderView.mCheckBoxAdd
						.setBackgroundResource(R.drawable.icon_run_unchecked);
			}
			holderView.mCheckBoxAdd.setOnClickListener(new OnClickListener() {
				@Override 
				public void onClick(View v) {
					if (mFriendUidList.contains(mNearFriendPushToAdapter.get(position).getUid())) {
						holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_unchecked);
						mFriendUidList.remove(mNearFriendPushToAdapter.get(position).getUid());
					}else{
						holderView.mCheckBoxAdd.setBackgroundResource(R.drawable.icon_run_checked);
						mFriendUidList.add(mNearFriendPushToAdapter.get(position).getUid());
					}
					adapter.notifyDataSetChanged();
				}
			});
			try {
				holderView.mTextViewNickname.setText(mNearFriendPushToAdapter
						.get(position).getNickname());
				holderView.mTextViewLevel.setText(mNearFriendPushToAdapter
						.get(position).getLevel());
				holderView.mTextViewState.setVisibility(View.GONE);
				
				// The server distance string is parsed, multiplied by 1000 and truncated, e.g.
				// "0.25" gives 250, before Utils.getAboutDistance rounds it for display. A null or
				// non-numeric distance throws and skips the rest of the row, including the avatar.
				int distance = (int) (Double
						.parseDouble(mNearFriendPushToAdapter.get(position)
								.getDistance()) * 1000);
				distance = Utils.getAboutDistance(distance);
				holderView.mTextViewState.setVisibility(View.GONE);
				holderView.mTextViewDistance.setVisibility(View.VISIBLE);
				holderView.mTextViewDistance.setText(String.format(
						resources.getString(R.string.distance_inner_format),
						distance + ""));
				String avatar = mNearFriendPushToAdapter.get(position).getAvatar();
				LogUtils.logDebug("********avatar=" + avatar);
				if (avatar != null && !"".equals(avatar)
						&& !"null".equals(avatar)) {
					if (!Utils.isAbsoluteUrlPath(avatar)) {
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					final String avatar_view = avatar;
					ImageLoader.getInstance().displayImage(avatar_view,
							holderView.mImageViewAvatar,
							ImageLoadOptions.getOptionsAvatar(),
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String url,
										View view, FailReason failReason) {
									// 失败删除缓存文件
									try {
										if (url != null && !url.equals("")) {
											File cacheFile = ImageLoader
													.getInstance()
													.getDiskCache().get(url);
											// 删除缓存
											if (cacheFile != null) {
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
					holderView.mImageViewAvatar
							.setImageResource(R.drawable.community_unkown_image);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Plain bundle of one row's views, filled by both adapters.
	 */
	private class HolderView {
		private ImageView mImageViewAvatar;
		private TextView mTextViewNickname, mTextViewLevel, mTextViewState,
				mTextViewDistance;
		private ImageView mCheckBoxAdd;
	}

	// ------------------------------------------------------------跑团邀约------------------------------------------------------------------
	/* 上传已经邀请的人 */
	private class UpLoadRunFriendListThread extends Thread {
		@Override
		public void run() {
			super.run();
			android.os.Message msg = new android.os.Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {

				UploadRunFriendListPost uploadRunFriendListPost = new UploadRunFriendListPost();
				uploadRunFriendListPost.setRunid(runId);
				// Read on this worker thread; onClick sets it just before starting the thread and
				// does not change it while the upload runs.
				uploadRunFriendListPost
						.setRunlist(postFriendUidString);
				uploadRunFriendListPost.setUid(MyApplication.UserId);
				UploadRunFriendListReturn uploadRunFriendListReturn = PYHHttpServerUtils
						.getUploadRunFriendList(uploadRunFriendListPost);
				if ("true".equals(uploadRunFriendListReturn.getStatus())) {
					myHandler.sendEmptyMessage(INVITE_FRIEND_SUCCESS);
				} else {
					String message = ErrorMessageUtils.getErrorMessage(
							DetailInviteRunActivity.this,
							uploadRunFriendListReturn.getCode());
					android.os.Message msg2 = new android.os.Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				android.os.Message msg2 = new android.os.Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.fail_by_network);
				android.os.Message msg2 = new android.os.Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils
						.getErrorMessage(
								DetailInviteRunActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				android.os.Message msg2 = new android.os.Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
