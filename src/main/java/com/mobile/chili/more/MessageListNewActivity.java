/*
 * Shows six categories of push messages in tabs over one pull-to-refresh list, with unread badges,
 * multi-select delete and accept actions for friend and family requests. Each tab first shows a
 * cached first page read through the ContentResolver. A background thread then fetches pages of
 * ten from the server, merges them into that tab's list and rewrites the cache. Worker threads
 * never touch views: they post codes to myHandler, which rebuilds the list and badges for
 * mCurrentMsgType on the main thread. Selection state lives in public static fields, so initFlag
 * runs when the screen opens and when it is left.
 */
package com.mobile.chili.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivityGroup;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.AgreeAddFriendPost;
import com.mobile.chili.http.model.AgreeaddFamilyPost;
import com.mobile.chili.http.model.AgreeaddFamilyReturn;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.DeletePushMessagePost;
import com.mobile.chili.http.model.DeletePushMessageReturn;
import com.mobile.chili.http.model.GetPushMessagePost;
import com.mobile.chili.http.model.GetPushMessageReturn;
import com.mobile.chili.http.model.ReadPushMessagePost;
import com.mobile.chili.model.PushMessage;
import com.mobile.chili.more.Adapter.MessageListAdapter;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.JSONParserFactory;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Activity group that is also the click listener for the header buttons, the six tabs, the
 * all-select button and the delete button wired in initView; onClick dispatches on the view id.
 */
public class MessageListNewActivity extends BaseActivityGroup implements
		View.OnClickListener {
	/**
	 * message type
	 */
	public static final String MSG_SYSTEM_NOTIFY = "msg_system_notify";
	/**
	 * Together with MSG_SYSTEM_NOTIFY above, these keys name the categories. Each maps to a local
	 * cache type and a server type: system notify "1"/"0", friend "2"/"1", system message "3"/"2",
	 * run "4"/"3", community "5"/"4", family "6"/"5". Cache type "7" is the row of unread counts.
	 */
	public static final String MSG_FRIEND_NOTIFY = "msg_friend_notify";
	public static final String MSG_SYSTEM_MESSAGE = "msg_system_message";
	public static final String MSG_COMMUNITY_NOTIFY = "msg_community_notify";
	public static final String MSG_RUN_NOTIFY = "msg_run_notify";
	public static final String MSG_FAMILY_SERVICE = "msg_family_service";
	private LinearLayout container;
	public LinearLayout.LayoutParams layoutParams;
	Intent intent;
	/**
	 * head top layout button
	 */
	private TextView tvBack, tvTitle, tvMore;
	/**
	 * body top layout button
	 */
	private ImageView ivAllSelect;
	private LinearLayout allSelectBtn, llSystemNotify, llFriendNotify,
			llSystemMessage, llRunNotify, llCommunityMessage, llFamilyService;
	/**
	 * body top layout icon
	 */
	private ImageView ivSystemNotify, ivFriendNotity, ivSystemMessage,
			ivRunNotify, ivCommunityNotify, ivFamilyService;
	// unread layout
	private TextView tvUnReadIcon1, tvUnReadIcon2, tvUnReadIcon3,
			tvUnReadIcon4, tvUnReadIcon5, tvUnReadIcon6;
	// unread layout
	private RelativeLayout rlUnReadIcon1, rlUnReadIcon2, rlUnReadIcon3,
			rlUnReadIcon4, rlUnReadIcon5, rlUnReadIcon6;
	/**
	 * body bottom layout button
	 */
	private TextView tvNotifyTitle, tvDelete;
	/**
	 * One list view shared by all six categories; REFRESH_VIEW attaches the shown category's
	 * adapter to it each time it runs.
	 */
	private PullToRefreshListView mPullToRefreshListView;
	private Resources resources;
	/**
	 * unread message number
	 */
	private String systemRemindCount = null, friendMessageCount = null,
			systemMessageCount = null, runMessageCount = null,
			societyMessageCount = null, familyMessageCount = null;
	/**
	 * localstorage
	 */
	private ContentResolver mResolver;
	/**
	 * bottom menu and selection flags
	 */
	public static boolean isSystemNotifyBottomMenuShow = false;
	/**
	 * Bottom delete menu visibility, kept per category so switching tabs restores each tab's own
	 * menu. Public and static, so the values outlive an activity instance; initFlag clears them.
	 */
	public static boolean isFriendNotifyBottomMenuShow = false;
	public static boolean isSystemMsgBottomMenuShow = false;
	public static boolean isCommunityNotifyBottomMenuShow = false;
	public static boolean isRunNotifyBottomMenuShow = false;
	public static boolean isFamilyServiceBottomMenuShow = false;

	/**
	 * Ids checked for deletion, one list per category. All-select fills a list with every loaded
	 * id, a successful batch delete empties it, and a successful single-row delete removes just
	 * that row's id.
	 */
	public static List<String> mSystemNotifyDeleteList = new ArrayList<String>();
	public static List<String> mFriendNotifyDeleteList = new ArrayList<String>();
	public static List<String> mSystemMsgDeleteList = new ArrayList<String>();
	public static List<String> mCommunityNotifyDeleteList = new ArrayList<String>();
	public static List<String> mRunNotifyDeleteList = new ArrayList<String>();
	public static List<String> mFamilyServiceDeleteList = new ArrayList<String>();

	/**
	 * When a category's flag is set, the delete button sends "-1" instead of an id list, and the
	 * confirm handler empties that category's whole in-memory list.
	 */
	public static boolean mSystemNotifyAllSelect = false;
	public static boolean mFriendNotifyAllSelect = false;
	public static boolean mSystemMsgAllSelect = false;
	public static boolean mCommunityNotifyAllSelect = false;
	public static boolean mRunNotifyAllSelect = false;
	public static boolean mFamilyServiceAllSelect = false;

	/**
	 * Category whose tab is shown. Nearly every method branches on it, with the family tab as the
	 * fallback else branch, and the fetch and delete threads copy it when they are created.
	 */
	public static String mCurrentMsgType = "msg_system_notify";
	/**
	 * Id string for the next delete request: a comma-joined list from the delete button, "-1"
	 * under all-select, a single id from the row callback, or "" after a successful delete.
	 */
	private String MessageId = "";
	// 消息列表
	private List<PushMessage> mSystemNotifyList = new ArrayList<PushMessage>();
	/**
	 * Loaded messages per category in the order received. The cached first page or a first fetched
	 * page replaces the list; later fetched pages are appended to it.
	 */
	private List<PushMessage> mFriendNotifyList = new ArrayList<PushMessage>();
	private List<PushMessage> mSystemMsgList = new ArrayList<PushMessage>();
	private List<PushMessage> mCommunityNotifyList = new ArrayList<PushMessage>();
	private List<PushMessage> mRunNotifyList = new ArrayList<PushMessage>();
	private List<PushMessage> mFamilyServiceList = new ArrayList<PushMessage>();

	/**
	 * Created lazily in REFRESH_VIEW, one per category, the first time that category is the shown
	 * tab, and then reused for every later refresh.
	 */
	private MessageListAdapter mSystemNotifyAdapter, mFriendNotifyAdapter,
			mSystemMsgAdapter, mCommunityNotifyAdapter, mRunNotifyAdapter,
			mFamilyServiceAdapter;

	/**
	 * Number of messages loaded so far per category, sent as the offset of the next fetch. Zero
	 * means the next reply replaces the list and rewrites the cached first page; pull-down and
	 * initFlag set it back to zero.
	 */
	private int firstSystemNotifyId = 0, firstFriendNotifyId = 0,
			firstSystemMsgId = 0, firstCommunityNotifyId = 0,
			firstRunNotifyId = 0, firstFamilyServiceId = 0;

	/**
	 * Set by the per-row delete callback just before DeleteMsgThread starts; the thread clears it
	 * when it finishes, whatever the outcome.
	 */
	private boolean isOnLongClickDelete = false;

	/**
	 * Setup order matters: static state is reset, the adapter callbacks are registered, views are
	 * found, and only then are the cache read and the first fetch started, since both end by
	 * posting REFRESH_VIEW, which reads the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_new_activity);
		resources = this.getResources();
		// Used for the message cache: per-category reply rows and the unread-count row, all under
		// DataStore.MessageTable.CONTENT_URI.
		mResolver = getContentResolver();
		// Reset the static selection, menu and offset values first; values left by an earlier
		// instance would otherwise carry over into this screen.
		initFlag();
		// Hands the row-delete, accept-friend and accept-family callbacks to MessageListAdapter's
		// registration methods; the local instance itself is not stored in a field.
		MessageListAdapter dlAdapter = new MessageListAdapter();
		dlAdapter.rigisterOnclick(onclickCallBack);
		dlAdapter.AddFriendrigisterOnclick(friendrigisterOnclick);
		dlAdapter.AddFamilyrigisterOnclick(familyrigisterOnclick);
		initView();

		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Show the cached first page right away, then refresh it from the server in the
		// background; both act on mCurrentMsgType, which initFlag has just set to the
		// system-notification tab.
		GetMessageLocal();
		new GetMessageThread().start();
	}

	/**
	 * Looks up every view and routes clicks to onClick. It runs before anything posts
	 * REFRESH_VIEW, and that handler dereferences these fields.
	 */
	private void initView() {
		// Body Top
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvMore = (TextView) findViewById(R.id.textview_more);

		// One all-select icon shared by every tab; each tab switch or menu toggle repaints it from
		// that tab's own all-select flag.
		ivAllSelect = (ImageView) findViewById(R.id.all_select_checkbox);

		allSelectBtn = (LinearLayout) findViewById(R.id.all_select_linearlayout);
		llSystemNotify = (LinearLayout) findViewById(R.id.msg_system_notify);
		llFriendNotify = (LinearLayout) findViewById(R.id.msg_friend_notify);
		llSystemMessage = (LinearLayout) findViewById(R.id.msg_system_message);
		llRunNotify = (LinearLayout) findViewById(R.id.msg_run_notify);
		llCommunityMessage = (LinearLayout) findViewById(R.id.msg_community_message);
		llFamilyService = (LinearLayout) findViewById(R.id.msg_family_service);

		// Tab icons; changeBackGroundColor swaps each between its selected and unselected
		// drawable.
		ivSystemNotify = (ImageView) findViewById(R.id.iamgeview1);
		ivFriendNotity = (ImageView) findViewById(R.id.iamgeview2);
		ivSystemMessage = (ImageView) findViewById(R.id.iamgeview3);
		ivRunNotify = (ImageView) findViewById(R.id.iamgeview4);
		ivCommunityNotify = (ImageView) findViewById(R.id.iamgeview5);
		ivFamilyService = (ImageView) findViewById(R.id.iamgeview6);

		// unread number
		tvUnReadIcon1 = (TextView) findViewById(R.id.unread_icon1);
		tvUnReadIcon2 = (TextView) findViewById(R.id.unread_icon2);
		tvUnReadIcon3 = (TextView) findViewById(R.id.unread_icon3);
		tvUnReadIcon4 = (TextView) findViewById(R.id.unread_icon4);
		tvUnReadIcon5 = (TextView) findViewById(R.id.unread_icon5);
		tvUnReadIcon6 = (TextView) findViewById(R.id.unread_icon6);

		// Badge containers and texts are numbered in tab order: 1 system notify, 2 friend, 3
		// system message, 4 run, 5 community, 6 family, matching the six count fields REFRESH_VIEW
		// reads.
		rlUnReadIcon1 = (RelativeLayout) findViewById(R.id.rl_unread_icon1);
		rlUnReadIcon2 = (RelativeLayout) findViewById(R.id.rl_unread_icon2);
		rlUnReadIcon3 = (RelativeLayout) findViewById(R.id.rl_unread_icon3);
		rlUnReadIcon4 = (RelativeLayout) findViewById(R.id.rl_unread_icon4);
		rlUnReadIcon5 = (RelativeLayout) findViewById(R.id.rl_unread_icon5);
		rlUnReadIcon6 = (RelativeLayout) findViewById(R.id.rl_unread_icon6);
		// Body Bottom
		tvNotifyTitle = (TextView) findViewById(R.id.notify_title);
		tvDelete = (TextView) findViewById(R.id.delete);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.message_listview);

		// Only these ten views report clicks here; row clicks inside the list reach this class
		// through the adapter callbacks instead.
		tvBack.setOnClickListener(this);
		tvMore.setOnClickListener(this);
		allSelectBtn.setOnClickListener(this);
		llSystemNotify.setOnClickListener(this);
		llFriendNotify.setOnClickListener(this);
		llSystemMessage.setOnClickListener(this);
		llRunNotify.setOnClickListener(this);
		llCommunityMessage.setOnClickListener(this);
		llFamilyService.setOnClickListener(this);
		tvDelete.setOnClickListener(this);

		// Both pull directions start GetMessageThread; only pull-down resets the offset, so
		// pull-up asks for the page that follows what is already loaded.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Zero the shown category's offset so the reply replaces the list instead
						// of appending to it; the final else covers the family tab.
						if (mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)) {
							firstSystemNotifyId = 0;
						} else if (mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)) {
							firstFriendNotifyId = 0;
						} else if (mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)) {
							firstSystemMsgId = 0;
						} else if (mCurrentMsgType.equals(MSG_RUN_NOTIFY)) {
							firstRunNotifyId = 0;
						} else if (mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
							firstCommunityNotifyId = 0;
						} else {
							firstFamilyServiceId = 0;
						}
						// Reload the cached first page so it shows while the network request runs;
						// for system notifications the reload happens only because the offset is
						// now zero.
						GetMessageLocal();
						new GetMessageThread().start();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The offset is kept. Example: with 10 rows loaded the request asks for
						// messages from offset 10, and a reply of 4 brings the list to 14.
						new GetMessageThread().start();
					}
				});
	}

	/**
	 * Handles back, more, all-select, the six tabs and delete. Every branch works on
	 * mCurrentMsgType, except a tab click, which sets it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clear all static selection state before leaving so the next visit starts from the system
		// tab with nothing checked.
		case R.id.textview_back:
			initFlag();
			finish();
			break;
		// All-select toggles for the shown category only. Turning it on replaces its delete list
		// with every loaded id; turning it off empties the list. The shared icon is repainted to
		// match.
		case R.id.all_select_linearlayout: {
			if (mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)) {
				if (mSystemNotifyAllSelect) {
					mSystemNotifyAllSelect = false;
					mSystemNotifyDeleteList.clear();
					ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
				} else {
					mSystemNotifyAllSelect = true;
					ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					mSystemNotifyDeleteList.clear();
					// contains() keeps the delete list free of repeats. Example: rows with ids a,
					// b, a give the delete list a, b.
					for (int i = 0; i < mSystemNotifyList.size(); i++) {
						if (!mSystemNotifyDeleteList.contains(mSystemNotifyList
								.get(i).getId()))
							mSystemNotifyDeleteList.add(mSystemNotifyList
									.get(i).getId());
					}
				}

			} else if (mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)) {
				if (mFriendNotifyAllSelect) {
					mFriendNotifyAllSelect = false;
					mFriendNotifyDeleteList.clear();
					ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
				} else {
					mFriendNotifyAllSelect = true;
					ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					mFriendNotifyDeleteList.clear();
					for (int i = 0; i < mFriendNotifyList.size(); i++) {
						if (!mFriendNotifyDeleteList.contains(mFriendNotifyList
								.get(i).getId()))
							mFriendNotifyDeleteList.add(mFriendNotifyList
									.get(i).getId());
					}
				}

			} else if (mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)) {
				if (mSystemMsgAllSelect) {
					mSystemMsgAllSelect = false;
					mSystemMsgDeleteList.clear();
					ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
				} else {
					mSystemMsgAllSelect = true;
					ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					mSystemMsgDeleteList.clear();
					for (int i = 0; i < mSystemMsgList.size(); i++) {
						if (!mSystemMsgDeleteList.contains(mSystemMsgList
								.get(i).getId()))
							mSystemMsgDeleteList.add(mSystemMsgList.get(i)
									.getId());
					}
				}
			} else if (mCurrentMsgType.equals(MSG_RUN_NOTIFY)) {
				if (mRunNotifyAllSelect) {
					mRunNotifyAllSelect = false;
					mRunNotifyDeleteList.clear();
					ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
				} else {
					mRunNotifyAllSelect = true;
					ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					mRunNotifyDeleteList.clear();
					for (int i = 0; i < mRunNotifyList.size(); i++) {
						if (!mRunNotifyDeleteList.contains(mRunNotifyList
								.get(i).getId()))
							mRunNotifyDeleteList.add(mRunNotifyList.get(i)
									.getId());
					}
				}
			} else if (mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
				if (mCommunityNotifyAllSelect) {
					mCommunityNotifyAllSelect = false;
					mCommunityNotifyDeleteList.clear();
					ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
				} else {
					mCommunityNotifyAllSelect = true;
					ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					mCommunityNotifyDeleteList.clear();
					for (int i = 0; i < mCommunityNotifyList.size(); i++) {
						if (!mCommunityNotifyDeleteList
								.contains(mCommunityNotifyList.get(i).getId()))
							mCommunityNotifyDeleteList.add(mCommunityNotifyList
									.get(i).getId());
					}
				}
			} else if (mCurrentMsgType.equals(MSG_FAMILY_SERVICE)) {
				if (mFamilyServiceAllSelect) {
					mFamilyServiceAllSelect = false;
					mFamilyServiceDeleteList.clear();
					ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
				} else {
					mFamilyServiceAllSelect = true;
					ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					mFamilyServiceDeleteList.clear();
					for (int i = 0; i < mFamilyServiceList.size(); i++) {
						if (!mFamilyServiceDeleteList
								.contains(mFamilyServiceList.get(i).getId()))
							mFamilyServiceDeleteList.add(mFamilyServiceList
									.get(i).getId());
					}
				}
			}
			// Redraw the list so the rows reflect the new selection state.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			break;
		}
		// The more button toggles the bottom delete menu for the shown category only; each
		// category keeps its own visibility flag, so other tabs are untouched.
		case R.id.textview_more:
			if (mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)) {
				if (isSystemNotifyBottomMenuShow) {
					isSystemNotifyBottomMenuShow = false;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE);
				} else {
					isSystemNotifyBottomMenuShow = true;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
					// The menu has just opened: sync the shared all-select icon to this category's
					// flag, since another tab may have left it in the other state.
					if (mSystemNotifyAllSelect)
						ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					else
						ivAllSelect
								.setBackgroundResource(R.drawable.msg_not_select);
				}
			} else if (mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)) {
				if (isFriendNotifyBottomMenuShow) {
					isFriendNotifyBottomMenuShow = false;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE);
				} else {
					isFriendNotifyBottomMenuShow = true;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
					if (mFriendNotifyAllSelect)
						ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					else
						ivAllSelect
								.setBackgroundResource(R.drawable.msg_not_select);
				}
			} else if (mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)) {
				if (isSystemMsgBottomMenuShow) {
					isSystemMsgBottomMenuShow = false;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE);
				} else {
					isSystemMsgBottomMenuShow = true;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
					if (mSystemMsgAllSelect)
						ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					else
						ivAllSelect
								.setBackgroundResource(R.drawable.msg_not_select);
				}
			} else if (mCurrentMsgType.equals(MSG_RUN_NOTIFY)) {
				if (isRunNotifyBottomMenuShow) {
					isRunNotifyBottomMenuShow = false;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE);
				} else {
					isRunNotifyBottomMenuShow = true;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
					if (mRunNotifyAllSelect)
						ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					else
						ivAllSelect
								.setBackgroundResource(R.drawable.msg_not_select);
				}
			} else if (mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
				if (isCommunityNotifyBottomMenuShow) {
					isCommunityNotifyBottomMenuShow = false;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE);
				} else {
					isCommunityNotifyBottomMenuShow = true;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
					if (mCommunityNotifyAllSelect)
						ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					else
						ivAllSelect
								.setBackgroundResource(R.drawable.msg_not_select);
				}
			} else if (mCurrentMsgType.equals(MSG_FAMILY_SERVICE)) {
				if (isFamilyServiceBottomMenuShow) {
					isFamilyServiceBottomMenuShow = false;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.GONE);
				} else {
					isFamilyServiceBottomMenuShow = true;
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
					if (mFamilyServiceAllSelect)
						ivAllSelect.setBackgroundResource(R.drawable.msg_select);
					else
						ivAllSelect
								.setBackgroundResource(R.drawable.msg_not_select);
				}
			}
			break;
		// Tab switch: restore this tab's bottom menu and all-select icon from its own flags,
		// highlight it, then make it current. mCurrentMsgType must change before the refresh or
		// load below, since both read it.
		case R.id.msg_system_notify:
			if (isSystemNotifyBottomMenuShow)
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.bottom_menu).setVisibility(View.GONE);
			if (mSystemNotifyAllSelect)
				ivAllSelect.setBackgroundResource(R.drawable.msg_select);
			else
				ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
			changeBackGroundColor(R.id.msg_system_notify);
			mCurrentMsgType = MSG_SYSTEM_NOTIFY;
			// A tab that already has rows is only redrawn and keeps its offset; an empty one loads
			// its cache and fetches from its current offset.
			if (mSystemNotifyList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				GetMessageLocal();
				new GetMessageThread().start();
			}
			break;
		// Same steps as the system tab, using the friend list, flags and offset; its cache row is
		// type "2".
		case R.id.msg_friend_notify:
			if (isFriendNotifyBottomMenuShow)
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.bottom_menu).setVisibility(View.GONE);
			if (mFriendNotifyAllSelect)
				ivAllSelect.setBackgroundResource(R.drawable.msg_select);
			else
				ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
			changeBackGroundColor(R.id.msg_friend_notify);
			mCurrentMsgType = MSG_FRIEND_NOTIFY;
			if (mFriendNotifyList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				GetMessageLocal();
				new GetMessageThread().start();
			}
			break;
		// Same steps for the system-message tab, cache row type "3".
		case R.id.msg_system_message:
			if (isSystemMsgBottomMenuShow)
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.bottom_menu).setVisibility(View.GONE);
			if (mSystemMsgAllSelect)
				ivAllSelect.setBackgroundResource(R.drawable.msg_select);
			else
				ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
			changeBackGroundColor(R.id.msg_system_message);
			mCurrentMsgType = MSG_SYSTEM_MESSAGE;
			if (mSystemMsgList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				GetMessageLocal();
				new GetMessageThread().start();
			}
			break;
		// Same steps for the run tab, cache row type "4".
		case R.id.msg_run_notify:
			if (isRunNotifyBottomMenuShow)
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.bottom_menu).setVisibility(View.GONE);
			if (mRunNotifyAllSelect)
				ivAllSelect.setBackgroundResource(R.drawable.msg_select);
			else
				ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
			changeBackGroundColor(R.id.msg_run_notify);
			mCurrentMsgType = MSG_RUN_NOTIFY;
			if (mRunNotifyList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				GetMessageLocal();
				new GetMessageThread().start();
			}
			break;
		// Same steps for the community tab; its button id is msg_community_message but the key set
		// is MSG_COMMUNITY_NOTIFY, cache row type "5".
		case R.id.msg_community_message:
			if (isCommunityNotifyBottomMenuShow)
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.bottom_menu).setVisibility(View.GONE);
			if (mCommunityNotifyAllSelect)
				ivAllSelect.setBackgroundResource(R.drawable.msg_select);
			else
				ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
			changeBackGroundColor(R.id.msg_community_message);
			mCurrentMsgType = MSG_COMMUNITY_NOTIFY;
			if (mCommunityNotifyList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				GetMessageLocal();
				new GetMessageThread().start();
			}
			break;
		// Same steps for the family tab, cache row type "6".
		case R.id.msg_family_service:
			if (isFamilyServiceBottomMenuShow)
				findViewById(R.id.bottom_menu).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.bottom_menu).setVisibility(View.GONE);
			if (mFamilyServiceAllSelect)
				ivAllSelect.setBackgroundResource(R.drawable.msg_select);
			else
				ivAllSelect.setBackgroundResource(R.drawable.msg_not_select);
			changeBackGroundColor(R.id.msg_family_service);
			mCurrentMsgType = MSG_FAMILY_SERVICE;
			if (mFamilyServiceList.size() > 0) {
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} else {
				GetMessageLocal();
				new GetMessageThread().start();
			}
			break;
		case R.id.delete:
			// Builds MessageId for the shown category, then asks for confirmation. Without
			// all-select the checked ids are joined; with none checked a toast appears and nothing
			// else happens. With all-select on the id is "-1", or the method stops silently when
			// the delete list holds no ids.
			if (mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)) {
				if (!mSystemNotifyAllSelect) {
					if (mSystemNotifyDeleteList.size() > 0) {
						// The first id seeds the string and the loop starts at index 1, so there
						// is no leading or trailing comma. Example: checked ids 12, 15 and 20 give
						// "12,15,20".
						MessageId = mSystemNotifyDeleteList.get(0);
						for (int i = 1; i < mSystemNotifyDeleteList.size(); i++) {
							MessageId = MessageId + ","
									+ mSystemNotifyDeleteList.get(i);
						}
					} else {
						Utils.showToast(this,
								getString(R.string.choice_delete_message));
						return;
					}
				} else {
					// All-select with an empty delete list means no rows were loaded when it was
					// turned on, so no dialog appears.
					if (mSystemNotifyDeleteList.size() == 0)
						return;
					else
						MessageId = "-1";
				}
			} else if (mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)) {
				// Same rule for friend notifications: joined ids, a toast when none are checked,
				// "-1" under all-select.
				if (!mFriendNotifyAllSelect) {
					if (mFriendNotifyDeleteList.size() > 0) {
						MessageId = mFriendNotifyDeleteList.get(0);
						for (int i = 1; i < mFriendNotifyDeleteList.size(); i++) {
							MessageId = MessageId + ","
									+ mFriendNotifyDeleteList.get(i);
						}
					} else {
						Utils.showToast(this,
								getString(R.string.choice_delete_message));
						return;
					}
				} else {
					if (mFriendNotifyDeleteList.size() == 0)
						return;
					else
						MessageId = "-1";
				}
			} else if (mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)) {
				// Same rule for system messages.
				if (!mSystemMsgAllSelect) {
					if (mSystemMsgDeleteList.size() > 0) {
						MessageId = mSystemMsgDeleteList.get(0);
						for (int i = 1; i < mSystemMsgDeleteList.size(); i++) {
							MessageId = MessageId + ","
									+ mSystemMsgDeleteList.get(i);
						}
					} else {
						Utils.showToast(this,
								getString(R.string.choice_delete_message));
						return;
					}
				} else {
					if (mSystemMsgDeleteList.size() == 0)
						return;
					else
						MessageId = "-1";
				}
			} else if (mCurrentMsgType.equals(MSG_RUN_NOTIFY)) {
				// Same rule for run notifications.
				if (!mRunNotifyAllSelect) {
					if (mRunNotifyDeleteList.size() > 0) {
						MessageId = mRunNotifyDeleteList.get(0);
						for (int i = 1; i < mRunNotifyDeleteList.size(); i++) {
							MessageId = MessageId + ","
									+ mRunNotifyDeleteList.get(i);
						}
					} else {
						Utils.showToast(this,
								getString(R.string.choice_delete_message));
						return;
					}
				} else {
					if (mRunNotifyDeleteList.size() == 0)
						return;
					else
						MessageId = "-1";
				}
			} else if (mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
				// Same rule for community notifications.
				if (!mCommunityNotifyAllSelect) {
					if (mCommunityNotifyDeleteList.size() > 0) {
						MessageId = mCommunityNotifyDeleteList.get(0);
						for (int i = 1; i < mCommunityNotifyDeleteList.size(); i++) {
							MessageId = MessageId + ","
									+ mCommunityNotifyDeleteList.get(i);
						}
					} else {
						Utils.showToast(this,
								getString(R.string.choice_delete_message));
						return;
					}
				} else {
					if (mCommunityNotifyDeleteList.size() == 0)
						return;
					else
						MessageId = "-1";
				}
			} else {
				// Fallback branch: the family category, with the same rule.
				if (!mFamilyServiceAllSelect) {
					if (mFamilyServiceDeleteList.size() > 0) {
						MessageId = mFamilyServiceDeleteList.get(0);
						for (int i = 1; i < mFamilyServiceDeleteList.size(); i++) {
							MessageId = MessageId + ","
									+ mFamilyServiceDeleteList.get(i);
						}
					} else {
						Utils.showToast(this,
								getString(R.string.choice_delete_message));
						return;
					}
				} else {
					if (mFamilyServiceDeleteList.size() == 0)
						return;
					else
						MessageId = "-1";
				}
			}
			// Confirmation dialog. Cancel has no listener, so the selection and MessageId stay as
			// they are. On confirm the rows leave the in-memory list before the request is sent,
			// and the server reply does not gate that removal.
			new AlertDialog.Builder(this)
					.setMessage(resources.getString(R.string.delete_one_message))
					.setNegativeButton(
							resources.getString(R.string.dialog_cancle), null)
					.setPositiveButton(
							resources.getString(R.string.dialog_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										if (mCurrentMsgType
												.equals(MSG_SYSTEM_NOTIFY)) {
											// All-select empties the whole list; otherwise each
											// checked id is compared with every row's id and
											// matching rows are removed.
											if (mSystemNotifyAllSelect) {
												mSystemNotifyList.clear();
											} else {
												for (int j = 0; j < mSystemNotifyDeleteList
														.size(); j++) {
													for (int i = 0; i < mSystemNotifyList
															.size(); i++) {
														if (mSystemNotifyDeleteList
																.get(j)
																.equals(mSystemNotifyList
																		.get(i)
																		.getId())) {
															mSystemNotifyList
																	.remove(i);
														}
													}
												}
											}

										} else if (mCurrentMsgType
												.equals(MSG_FRIEND_NOTIFY)) {
											// Same removal for the friend list.
											if (mFriendNotifyAllSelect) {
												mFriendNotifyList.clear();
											} else {
												for (int j = 0; j < mFriendNotifyDeleteList
														.size(); j++) {
													for (int i = 0; i < mFriendNotifyList
															.size(); i++) {
														if (mFriendNotifyDeleteList
																.get(j)
																.equals(mFriendNotifyList
																		.get(i)
																		.getId())) {
															mFriendNotifyList
																	.remove(i);
														}
													}
												}
											}

										} else if (mCurrentMsgType
												.equals(MSG_SYSTEM_MESSAGE)) {
											// Same removal for the system-message list.
											if (mSystemMsgAllSelect) {
												mSystemMsgList.clear();
											} else {
												for (int j = 0; j < mSystemMsgDeleteList
														.size(); j++) {
													for (int i = 0; i < mSystemMsgList
															.size(); i++) {
														if (mSystemMsgDeleteList
																.get(j)
																.equals(mSystemMsgList
																		.get(i)
																		.getId())) {
															mSystemMsgList
																	.remove(i);
														}
													}
												}
											}

										} else if (mCurrentMsgType
												.equals(MSG_RUN_NOTIFY)) {
											// Same removal for the run list.
											if (mRunNotifyAllSelect) {
												mRunNotifyList.clear();
											} else {
												for (int j = 0; j < mRunNotifyDeleteList
														.size(); j++) {
													for (int i = 0; i < mRunNotifyList
															.size(); i++) {
														if (mRunNotifyDeleteList
																.get(j)
																.equals(mRunNotifyList
																		.get(i)
																		.getId())) {
															mRunNotifyList
																	.remove(i);
														}
													}
												}
											}

										} else if (mCurrentMsgType
												.equals(MSG_COMMUNITY_NOTIFY)) {
											// Same removal for the community list.
											if (mCommunityNotifyAllSelect) {
												mCommunityNotifyList.clear();
											} else {
												for (int j = 0; j < mCommunityNotifyDeleteList
														.size(); j++) {
													for (int i = 0; i < mCommunityNotifyList
															.size(); i++) {
														if (mCommunityNotifyDeleteList
																.get(j)
																.equals(mCommunityNotifyList
																		.get(i)
																		.getId())) {
															mCommunityNotifyList
																	.remove(i);
														}
													}
												}
											}

										} else {
											// Fallback branch: same removal for the family list.
											if (mFamilyServiceAllSelect) {
												mFamilyServiceList.clear();
											} else {
												for (int j = 0; j < mFamilyServiceDeleteList
														.size(); j++) {
													for (int i = 0; i < mFamilyServiceList
															.size(); i++) {
														if (mFamilyServiceDeleteList
																.get(j)
																.equals(mFamilyServiceList
																		.get(i)
																		.getId())) {
															mFamilyServiceList
																	.remove(i);
														}
													}
												}
											}

										}
										// The thread takes mCurrentMsgType when it is created
										// here, and reads that category's all-select flag and
										// MessageId when it runs.
										new DeleteMsgThread().start();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights one tab: its row gets the "#EEEEEE" background and its selected icon drawable,
	 * the other five get "#FFFFFF" and their _red drawables, and the bottom title shows the tab's
	 * name. An id that is not one of the six tabs changes nothing.
	 */
	private void changeBackGroundColor(int id) {
		switch (id) {
		case R.id.msg_system_notify:
			llSystemNotify.setBackgroundColor(Color.parseColor("#EEEEEE"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llRunNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFamilyService.setBackgroundColor(Color.parseColor("#FFFFFF"));

			tvNotifyTitle.setText(getString(R.string.msg_system_notify));

			// The system-notification tab's selected icon is msg_message_notify_red_black; each
			// other tab's selected icon is its _black drawable.
			ivSystemNotify
					.setBackgroundResource(R.drawable.msg_message_notify_red_black);
			ivFriendNotity
					.setBackgroundResource(R.drawable.msg_friend_notify_red);
			ivSystemMessage
					.setBackgroundResource(R.drawable.msg_system_message_red);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_red);
			ivCommunityNotify
					.setBackgroundResource(R.drawable.msg_community_message_red);
			ivFamilyService
					.setBackgroundResource(R.drawable.msg_family_service_red);
			break;
		case R.id.msg_friend_notify:
			llSystemNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#EEEEEE"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llRunNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFamilyService.setBackgroundColor(Color.parseColor("#FFFFFF"));

			tvNotifyTitle.setText(getString(R.string.msg_friend_notify));

			// Friend tab selected: only ivFriendNotity takes its _black drawable, the rest go back
			// to _red.
			ivSystemNotify
					.setBackgroundResource(R.drawable.msg_message_notify_red);
			ivFriendNotity
					.setBackgroundResource(R.drawable.msg_friend_notify_black);
			ivSystemMessage
					.setBackgroundResource(R.drawable.msg_system_message_red);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_red);
			ivCommunityNotify
					.setBackgroundResource(R.drawable.msg_community_message_red);
			ivFamilyService
					.setBackgroundResource(R.drawable.msg_family_service_red);
			break;
		case R.id.msg_system_message:
			llSystemNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#EEEEEE"));
			llRunNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFamilyService.setBackgroundColor(Color.parseColor("#FFFFFF"));

			tvNotifyTitle.setText(getString(R.string.msg_system_message));

			ivSystemNotify
					.setBackgroundResource(R.drawable.msg_message_notify_red);
			ivFriendNotity
					.setBackgroundResource(R.drawable.msg_friend_notify_red);
			ivSystemMessage
					.setBackgroundResource(R.drawable.msg_system_message_black);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_red);
			ivCommunityNotify
					.setBackgroundResource(R.drawable.msg_community_message_red);
			ivFamilyService
					.setBackgroundResource(R.drawable.msg_family_service_red);
			break;
		case R.id.msg_run_notify:
			llSystemNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llRunNotify.setBackgroundColor(Color.parseColor("#EEEEEE"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFamilyService.setBackgroundColor(Color.parseColor("#FFFFFF"));

			tvNotifyTitle.setText(getString(R.string.msg_run_notify));

			ivSystemNotify
					.setBackgroundResource(R.drawable.msg_message_notify_red);
			ivFriendNotity
					.setBackgroundResource(R.drawable.msg_friend_notify_red);
			ivSystemMessage
					.setBackgroundResource(R.drawable.msg_system_message_red);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_black);
			ivCommunityNotify
					.setBackgroundResource(R.drawable.msg_community_message_red);
			ivFamilyService
					.setBackgroundResource(R.drawable.msg_family_service_red);
			break;
		case R.id.msg_community_message:
			llSystemNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llRunNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#EEEEEE"));
			llFamilyService.setBackgroundColor(Color.parseColor("#FFFFFF"));

			tvNotifyTitle.setText(getString(R.string.msg_community_message));

			ivSystemNotify
					.setBackgroundResource(R.drawable.msg_message_notify_red);
			ivFriendNotity
					.setBackgroundResource(R.drawable.msg_friend_notify_red);
			ivSystemMessage
					.setBackgroundResource(R.drawable.msg_system_message_red);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_red);
			ivCommunityNotify
					.setBackgroundResource(R.drawable.msg_community_message_black);
			ivFamilyService
					.setBackgroundResource(R.drawable.msg_family_service_red);
			break;
		case R.id.msg_family_service:
			llSystemNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFriendNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llSystemMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llRunNotify.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llCommunityMessage.setBackgroundColor(Color.parseColor("#FFFFFF"));
			llFamilyService.setBackgroundColor(Color.parseColor("#EEEEEE"));

			tvNotifyTitle.setText(getString(R.string.msg_family_service));

			ivSystemNotify
					.setBackgroundResource(R.drawable.msg_message_notify_red);
			ivFriendNotity
					.setBackgroundResource(R.drawable.msg_friend_notify_red);
			ivSystemMessage
					.setBackgroundResource(R.drawable.msg_system_message_red);
			ivRunNotify.setBackgroundResource(R.drawable.msg_run_message_red);
			ivCommunityNotify
					.setBackgroundResource(R.drawable.msg_community_message_red);
			ivFamilyService
					.setBackgroundResource(R.drawable.msg_family_service_black);
			break;
		default:
			break;
		}
	}

	/**
	 * Called by the adapter with a row position to delete that one row after confirmation. The id
	 * at that position in the shown category's list becomes MessageId; a position past the end
	 * throws, is caught at the bottom, and no dialog opens.
	 */
	public MessageListAdapter.CallBackInterface onclickCallBack = new MessageListAdapter.CallBackInterface() {

		@Override
		public void callBackFunction(final int position) {
			try {
				if (mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)) {
					MessageId = mSystemNotifyList.get(position).getId();
					System.out.println("position : " + position);
					System.out.println("message id  : " + MessageId);
				} else if (mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)) {
					MessageId = mFriendNotifyList.get(position).getId();
					System.out.println("position : " + position);
					System.out.println("message id  : " + MessageId);
				} else if (mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)) {
					MessageId = mSystemMsgList.get(position).getId();
					System.out.println("position : " + position);
					System.out.println("message id  : " + MessageId);
				} else if (mCurrentMsgType.equals(MSG_RUN_NOTIFY)) {
					MessageId = mRunNotifyList.get(position).getId();
					System.out.println("position : " + position);
					System.out.println("message id  : " + MessageId);
				} else if (mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
					MessageId = mCommunityNotifyList.get(position).getId();
					System.out.println("position : " + position);
					System.out.println("message id  : " + MessageId);
				} else {
					MessageId = mFamilyServiceList.get(position).getId();
					System.out.println("position : " + position);
					System.out.println("message id  : " + MessageId);
				}
				// MessageId now names this row. If the user cancels it keeps that value until the
				// delete button or a later row delete overwrites it.
				new AlertDialog.Builder(MessageListNewActivity.this)
						.setMessage(
								resources
										.getString(R.string.delete_one_message))
						.setNegativeButton(
								resources.getString(R.string.dialog_cancle),
								null)
						.setPositiveButton(
								resources.getString(R.string.dialog_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											if (mCurrentMsgType
													.equals(MSG_SYSTEM_NOTIFY)) {
												// The id is read again at the same position on
												// confirm, so the id sent is whatever row is there
												// at that moment, and that same row is removed.
												MessageId = mSystemNotifyList
														.get(position).getId();
												mSystemNotifyList
														.remove(position);
											} else if (mCurrentMsgType
													.equals(MSG_FRIEND_NOTIFY)) {
												MessageId = mFriendNotifyList
														.get(position).getId();
												mFriendNotifyList
														.remove(position);
											} else if (mCurrentMsgType
													.equals(MSG_SYSTEM_MESSAGE)) {
												MessageId = mSystemMsgList.get(
														position).getId();
												mSystemMsgList.remove(position);
											} else if (mCurrentMsgType
													.equals(MSG_RUN_NOTIFY)) {
												MessageId = mRunNotifyList.get(
														position).getId();
												mRunNotifyList.remove(position);
											} else if (mCurrentMsgType
													.equals(MSG_COMMUNITY_NOTIFY)) {
												MessageId = mCommunityNotifyList
														.get(position).getId();
												mCommunityNotifyList
														.remove(position);

											} else {
												MessageId = mFamilyServiceList
														.get(position).getId();
												mFamilyServiceList
														.remove(position);
											}
											// The flag must be set before the thread starts.
											// DeleteMsgThread reads it to send only this id, even
											// with all-select on, and to remove only this id from
											// the selection instead of clearing it.
											isOnLongClickDelete = true;
											new DeleteMsgThread().start();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Adapter hook for accepting a friend request; the arguments are reordered to match
	 * AgreeAddFriendThread's constructor, which takes reqId, messageId, then uid.
	 */
	public MessageListAdapter.AddFriendCallBackInterface friendrigisterOnclick = new MessageListAdapter.AddFriendCallBackInterface() {

		@Override
		public void addFriendCallBackInterface(String uid, String reqid,
				String messageid) {
			System.out.println("call back method");
			new AgreeAddFriendThread(reqid, messageid, uid).start();
		}

	};

	/**
	 * Adapter hook for accepting a family invitation; the four values are passed on in the same
	 * order the thread's constructor takes them.
	 */
	public MessageListAdapter.AddFamilyCallBackInterface familyrigisterOnclick = new MessageListAdapter.AddFamilyCallBackInterface() {

		@Override
		public void addFamilyCallBackInterface(String familyId, String reqid,
				String messageid, String uid) {
			new AgreeaddFamilyThread(familyId, reqid, messageid, uid).start();
		}

	};

	/**
	 * Fills the shown category's list from its cached row, loads the six unread counts from row
	 * "7", then posts REFRESH_VIEW. The cached row holds one server reply as JSON in column
	 * "data". With no cached row the list is emptied; with no count row every count becomes "0".
	 * Any failure, such as JSON that cannot be parsed, is printed and the view is not refreshed.
	 */
	private void GetMessageLocal() {
		if (mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)) {
			// The system-notification branch runs only while its offset is zero; the other five
			// branches run at any offset.
			if (firstSystemNotifyId == 0) {
				try {
					Cursor c = mResolver.query(
							DataStore.MessageTable.CONTENT_URI, null,
							"type = ? ",
							new String[] { "1" }, null);
					// Only the first row is read; GetMessageThread replaces a category's row by
					// delete-then-insert, so one row per type is expected.
					if (c != null && c.getCount() > 0) {
						c.moveToFirst();
						String Data = c.getString(c
								.getColumnIndex("data"));
						// trim() drops surrounding whitespace before parsing; a null "data" column
						// throws here and ends in the catch.
						GetPushMessageReturn mReturn = JSONParserFactory
								.parserGetPushMessageNew(Data.trim());
						// A cached reply whose status is not "true" leaves the list as it was,
						// though the counts below are still loaded.
						if ("true".equals(mReturn.getStatus())) {
							// At offset zero the list is replaced by the cached page, so repeated
							// loads do not stack the same rows.
							if (firstSystemNotifyId == 0)
								mSystemNotifyList.clear();
							mSystemNotifyList.addAll(mReturn
									.getmListPublishMessage());
						}
					} else {
						// No cached row for this type: the list is emptied so the tab shows
						// nothing until the fetch returns.
						mSystemNotifyList.clear();
					}
					// Row "7" stores the six unread counts in their own columns, written by
					// GetMessageThread after each successful fetch.
					Cursor c1 = mResolver.query(
							DataStore.MessageTable.CONTENT_URI, null,
							"type = ? ",
							new String[] { "7" }, null);
					if (c1 != null && c1.getCount() > 0) {
						c1.moveToFirst();
						systemRemindCount = c1.getString(c1
								.getColumnIndex("systemRemindCount"));
						friendMessageCount = c1.getString(c1
								.getColumnIndex("friendMessageCount"));
						systemMessageCount = c1.getString(c1
								.getColumnIndex("systemMessageCount"));
						runMessageCount = c1.getString(c1
								.getColumnIndex("runMessageCount"));
						societyMessageCount = c1.getString(c1
								.getColumnIndex("societyMessageCount"));
						familyMessageCount = c1.getString(c1
								.getColumnIndex("familyMessageCount"));
					} else {
						// With no count row, every badge count falls back to "0", which
						// REFRESH_VIEW treats as hidden.
						systemRemindCount = "0";
						friendMessageCount = "0";
						systemMessageCount = "0";
						runMessageCount = "0";
						societyMessageCount = "0";
						familyMessageCount = "0";
					}
					if (c1 != null) {
						c1.close();
					}
					if (c != null) {
						c.close();
					}
					// Redraw the list and badges for the shown category from what was just loaded.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)) {
			// Same steps with cache row "2"; unlike the system branch, this one runs at any
			// offset.
			try {
				Cursor c = mResolver.query(
						DataStore.MessageTable.CONTENT_URI,
						null,
						"type = ? ",
						new String[] { "2" }, null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					String Data = c.getString(c
							.getColumnIndex("data"));
					GetPushMessageReturn mReturn = JSONParserFactory
							.parserGetPushMessageNew(Data.trim());
					if ("true".equals(mReturn.getStatus())) {
						// At a non-zero offset the cached first page is added after the rows
						// already loaded instead of replacing them.
						if (firstFriendNotifyId == 0)
							mFriendNotifyList.clear();
						mFriendNotifyList.addAll(mReturn
								.getmListPublishMessage());
					}
				} else {
					mFriendNotifyList.clear();
				}
				Cursor c1 = mResolver.query(
						DataStore.MessageTable.CONTENT_URI,
						null,
						"type = ? ",
						new String[] { "7" }, null);
				if (c1 != null && c1.getCount() > 0) {
					c1.moveToFirst();
					systemRemindCount = c1.getString(c1
							.getColumnIndex("systemRemindCount"));
					friendMessageCount = c1.getString(c1
							.getColumnIndex("friendMessageCount"));
					systemMessageCount = c1.getString(c1
							.getColumnIndex("systemMessageCount"));
					runMessageCount = c1.getString(c1
							.getColumnIndex("runMessageCount"));
					societyMessageCount = c1.getString(c1
							.getColumnIndex("societyMessageCount"));
					familyMessageCount = c1.getString(c1
							.getColumnIndex("familyMessageCount"));
				} else {
					systemRemindCount = "0";
					friendMessageCount = "0";
					systemMessageCount = "0";
					runMessageCount = "0";
					societyMessageCount = "0";
					familyMessageCount = "0";
				}
				if (c1 != null) {
					c1.close();
				}
				if (c != null) {
					c.close();
				}
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)) {
			// Same steps for system messages, cache row "3".
			try {
				Cursor c = mResolver.query(
						DataStore.MessageTable.CONTENT_URI,
						null,
						"type = ? ",
						new String[] { "3" }, null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					String Data = c.getString(c
							.getColumnIndex("data"));
					GetPushMessageReturn mReturn = JSONParserFactory
							.parserGetPushMessageNew(Data.trim());
					if ("true".equals(mReturn.getStatus())) {
						if (firstSystemMsgId == 0)
							mSystemMsgList.clear();
						mSystemMsgList.addAll(mReturn.getmListPublishMessage());
					}
				} else {
					mSystemMsgList.clear();
				}
				Cursor c1 = mResolver.query(
						DataStore.MessageTable.CONTENT_URI,
						null,
						"type = ? ",
						new String[] { "7" }, null);
				if (c1 != null && c1.getCount() > 0) {
					c1.moveToFirst();
					systemRemindCount = c1.getString(c1
							.getColumnIndex("systemRemindCount"));
					friendMessageCount = c1.getString(c1
							.getColumnIndex("friendMessageCount"));
					systemMessageCount = c1.getString(c1
							.getColumnIndex("systemMessageCount"));
					runMessageCount = c1.getString(c1
							.getColumnIndex("runMessageCount"));
					societyMessageCount = c1.getString(c1
							.getColumnIndex("societyMessageCount"));
					familyMessageCount = c1.getString(c1
							.getColumnIndex("familyMessageCount"));
				} else {
					systemRemindCount = "0";
					friendMessageCount = "0";
					systemMessageCount = "0";
					runMessageCount = "0";
					societyMessageCount = "0";
					familyMessageCount = "0";
				}
				if (c1 != null) {
					c1.close();
				}
				if (c != null) {
					c.close();
				}
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentMsgType.equals(MSG_RUN_NOTIFY)) {
			// Same steps for run notifications, cache row "4".
			try {
				Cursor c = mResolver.query(
						DataStore.MessageTable.CONTENT_URI,
						null,
						"type = ? ",
						new String[] { "4" }, null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					String Data = c.getString(c
							.getColumnIndex("data"));
					GetPushMessageReturn mReturn = JSONParserFactory
							.parserGetPushMessageNew(Data.trim());
					if ("true".equals(mReturn.getStatus())) {
						if (firstRunNotifyId == 0)
							mRunNotifyList.clear();
						mRunNotifyList.addAll(mReturn.getmListPublishMessage());
					}
				} else {
					mRunNotifyList.clear();
				}
				Cursor c1 = mResolver.query(
						DataStore.MessageTable.CONTENT_URI,
						null,
						"type = ? ",
						new String[] { "7" }, null);
				if (c1 != null && c1.getCount() > 0) {
					c1.moveToFirst();
					systemRemindCount = c1.getString(c1
							.getColumnIndex("systemRemindCount"));
					friendMessageCount = c1.getString(c1
							.getColumnIndex("friendMessageCount"));
					systemMessageCount = c1.getString(c1
							.getColumnIndex("systemMessageCount"));
					runMessageCount = c1.getString(c1
							.getColumnIndex("runMessageCount"));
					societyMessageCount = c1.getString(c1
							.getColumnIndex("societyMessageCount"));
					familyMessageCount = c1.getString(c1
							.getColumnIndex("familyMessageCount"));
				} else {
					systemRemindCount = "0";
					friendMessageCount = "0";
					systemMessageCount = "0";
					runMessageCount = "0";
					societyMessageCount = "0";
					familyMessageCount = "0";
				}
				if (c1 != null) {
					c1.close();
				}
				if (c != null) {
					c.close();
				}
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
			// Same steps for community notifications, cache row "5".
			try {
				Cursor c = mResolver.query(
						DataStore.MessageTable.CONTENT_URI,
						null,
						"type = ? ",
						new String[] { "5" }, null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					String Data = c.getString(c
							.getColumnIndex("data"));
					GetPushMessageReturn mReturn = JSONParserFactory
							.parserGetPushMessageNew(Data.trim());
					if ("true".equals(mReturn.getStatus())) {
						if (firstCommunityNotifyId == 0)
							mCommunityNotifyList.clear();
						mCommunityNotifyList.addAll(mReturn
								.getmListPublishMessage());
					}
				} else {
					mCommunityNotifyList.clear();
				}
				Cursor c1 = mResolver.query(
						DataStore.MessageTable.CONTENT_URI,
						null,
						"type = ? ",
						new String[] { "7" }, null);
				if (c1 != null && c1.getCount() > 0) {
					c1.moveToFirst();
					systemRemindCount = c1.getString(c1
							.getColumnIndex("systemRemindCount"));
					friendMessageCount = c1.getString(c1
							.getColumnIndex("friendMessageCount"));
					systemMessageCount = c1.getString(c1
							.getColumnIndex("systemMessageCount"));
					runMessageCount = c1.getString(c1
							.getColumnIndex("runMessageCount"));
					societyMessageCount = c1.getString(c1
							.getColumnIndex("societyMessageCount"));
					familyMessageCount = c1.getString(c1
							.getColumnIndex("familyMessageCount"));
				} else {
					systemRemindCount = "0";
					friendMessageCount = "0";
					systemMessageCount = "0";
					runMessageCount = "0";
					societyMessageCount = "0";
					familyMessageCount = "0";
				}
				if (c1 != null) {
					c1.close();
				}
				if (c != null) {
					c.close();
				}
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Fallback branch for the family category, cache row "6".
			try {
				Cursor c = mResolver.query(
						DataStore.MessageTable.CONTENT_URI,
						null,
						"type = ? ",
						new String[] { "6" }, null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					String Data = c.getString(c
							.getColumnIndex("data"));
					GetPushMessageReturn mReturn = JSONParserFactory
							.parserGetPushMessageNew(Data.trim());
					if ("true".equals(mReturn.getStatus())) {
						if (firstFamilyServiceId == 0)
							mFamilyServiceList.clear();
						mFamilyServiceList.addAll(mReturn
								.getmListPublishMessage());
					}
				} else {
					mFamilyServiceList.clear();
				}
				Cursor c1 = mResolver.query(
						DataStore.MessageTable.CONTENT_URI,
						null,
						"type = ? ",
						new String[] { "7" }, null);
				if (c1 != null && c1.getCount() > 0) {
					c1.moveToFirst();
					systemRemindCount = c1.getString(c1
							.getColumnIndex("systemRemindCount"));
					friendMessageCount = c1.getString(c1
							.getColumnIndex("friendMessageCount"));
					systemMessageCount = c1.getString(c1
							.getColumnIndex("systemMessageCount"));
					runMessageCount = c1.getString(c1
							.getColumnIndex("runMessageCount"));
					societyMessageCount = c1.getString(c1
							.getColumnIndex("societyMessageCount"));
					familyMessageCount = c1.getString(c1
							.getColumnIndex("familyMessageCount"));
				} else {
					systemRemindCount = "0";
					friendMessageCount = "0";
					systemMessageCount = "0";
					runMessageCount = "0";
					societyMessageCount = "0";
					familyMessageCount = "0";
				}
				if (c1 != null) {
					c1.close();
				}
				if (c != null) {
					c.close();
				}
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches from the server one page of the category shown when the thread was created. On
	 * success it updates the unread counts and merges the page into that category's list on the
	 * main thread: replace at offset 0, append otherwise. At offset 0 it also rewrites the cached
	 * first page. The offset advances by the number of messages returned. Every outcome ends by
	 * dismissing the progress dialog and the pull-to-refresh spinner.
	 */
	private class GetMessageThread extends Thread {
		// The category this fetch was started for: its page goes to that category's list,
		// offset and cache row even when another tab is shown by the time it returns.
		private final String mMsgType = mCurrentMsgType;

		@Override
		public void run() {
			super.run();
			// Show the progress dialog first; the two dismissals at the end of run are reached
			// after success and after every caught failure.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(msg);
			try {
				// Loads the stored account for its uid; it is closed before the request, and only
				// mUid is read afterwards.
				UserAccount mAccount = new UserAccount(
						MessageListNewActivity.this);
				mAccount.getAccount();
				mAccount.close();

				GetPushMessagePost msgPost = new GetPushMessagePost();
				msgPost.setUid(mAccount.mUid);
				// Asks for ten messages per request; the offset below advances by however many
				// actually come back.
				msgPost.setCount("10");
				// The offset sent must belong to the same category as the type sent. Both come
				// from mMsgType.
				if (mMsgType.equals(MSG_SYSTEM_NOTIFY)) {
					// The offset goes in the message-id field. Example: with 10 system
					// notifications loaded this sends message id "10" and type "0".
					msgPost.setMessageId(firstSystemNotifyId + "");
					msgPost.setType("0");
				} else if (mMsgType.equals(MSG_FRIEND_NOTIFY)) {
					msgPost.setMessageId(firstFriendNotifyId + "");
					msgPost.setType("1");
				} else if (mMsgType.equals(MSG_SYSTEM_MESSAGE)) {
					msgPost.setMessageId(firstSystemMsgId + "");
					msgPost.setType("2");
				} else if (mMsgType.equals(MSG_RUN_NOTIFY)) {
					msgPost.setMessageId(firstRunNotifyId + "");
					msgPost.setType("3");
				} else if (mMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
					msgPost.setMessageId(firstCommunityNotifyId + "");
					msgPost.setType("4");
				} else {
					msgPost.setMessageId(firstFamilyServiceId + "");
					msgPost.setType("5");
				}
				// Blocking network call on this worker thread; connection, timeout and any other
				// failure are handled by the catches below.
				GetPushMessageReturn msgReturn = PYHHttpServerUtils
						.getGetPushMessageNew(msgPost);
				if ("true".equals(msgReturn.getStatus())) {
					// The counts are written here on the worker thread and read by REFRESH_VIEW on
					// the main thread, which then zeroes the shown category's count again.
					systemRemindCount = msgReturn.getSystemremindCount();
					friendMessageCount = msgReturn.getFriendmessageCount();
					systemMessageCount = msgReturn.getSystemmessageCount();
					runMessageCount = msgReturn.getRunmessageCount();
					societyMessageCount = msgReturn.getSocietymessageCount();
					familyMessageCount = msgReturn.getFamilymessageCount();
					// The lists the adapters read change on the main thread, ahead of
					// REFRESH_VIEW.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Merge example: offset 0 and a reply of 10 clears the list, adds the
							// 10, caches the reply and sets the offset to 10; a later pull-up
							// reply of 4 appends them and sets it to 14.
							if (mMsgType.equals(MSG_SYSTEM_NOTIFY)) {
								if (firstSystemNotifyId == 0)
									mSystemNotifyList.clear();
								System.out
										.println("msystemnotifylist size: "
												+ mSystemNotifyList
														.size());
								System.out.println("msgReturn.getmListPublishMessage() size: "
										+ msgReturn.getmListPublishMessage().size());
								mSystemNotifyList.addAll(msgReturn
										.getmListPublishMessage());
								// Only a first-page reply is cached, replacing the old row by
								// delete then insert, so GetMessageLocal reads the newest first
								// page.
								if (firstSystemNotifyId == 0) {
									mResolver
											.delete(DataStore.MessageTable.CONTENT_URI,
													"type = ? ",
													new String[] { "1" });
									ContentValues mValues = new ContentValues();
									mValues.put("data",
											msgReturn.getData());
									mValues.put("type", "1");
									mResolver.insert(
											DataStore.MessageTable.CONTENT_URI,
											mValues);
								}
								// An empty page leaves the offset unchanged, so pulling up again
								// repeats the same request.
								if (msgReturn.getmListPublishMessage().size() > 0)
									firstSystemNotifyId = firstSystemNotifyId
											+ msgReturn.getmListPublishMessage().size();
							} else if (mMsgType.equals(MSG_FRIEND_NOTIFY)) {
								// Same merge for friend notifications, cached under type "2".
								if (firstFriendNotifyId == 0)
									mFriendNotifyList.clear();
								mFriendNotifyList.addAll(msgReturn
										.getmListPublishMessage());
								if (firstFriendNotifyId == 0) {
									mResolver
											.delete(DataStore.MessageTable.CONTENT_URI,
													"type = ? ",
													new String[] { "2" });
									ContentValues mValues = new ContentValues();
									mValues.put("data",
											msgReturn.getData());
									mValues.put("type", "2");
									mResolver.insert(
											DataStore.MessageTable.CONTENT_URI,
											mValues);
								}
								if (msgReturn.getmListPublishMessage().size() > 0)
									firstFriendNotifyId = firstFriendNotifyId
											+ msgReturn.getmListPublishMessage().size();
							} else if (mMsgType.equals(MSG_SYSTEM_MESSAGE)) {
								// Same merge for system messages, cached under type "3".
								if (firstSystemMsgId == 0)
									mSystemMsgList.clear();
								mSystemMsgList.addAll(msgReturn
										.getmListPublishMessage());
								if (firstSystemMsgId == 0) {
									mResolver
											.delete(DataStore.MessageTable.CONTENT_URI,
													"type = ? ",
													new String[] { "3" });
									ContentValues mValues = new ContentValues();
									mValues.put("data",
											msgReturn.getData());
									mValues.put("type", "3");
									mResolver.insert(
											DataStore.MessageTable.CONTENT_URI,
											mValues);
								}
								if (msgReturn.getmListPublishMessage().size() > 0)
									firstSystemMsgId = firstSystemMsgId
											+ msgReturn.getmListPublishMessage().size();
							} else if (mMsgType.equals(MSG_RUN_NOTIFY)) {
								// Same merge for run notifications, cached under type "4".
								if (firstRunNotifyId == 0)
									mRunNotifyList.clear();
								mRunNotifyList.addAll(msgReturn
										.getmListPublishMessage());
								if (firstRunNotifyId == 0) {
									mResolver
											.delete(DataStore.MessageTable.CONTENT_URI,
													"type = ? ",
													new String[] { "4" });
									ContentValues mValues = new ContentValues();
									mValues.put("data",
											msgReturn.getData());
									mValues.put("type", "4");
									mResolver.insert(
											DataStore.MessageTable.CONTENT_URI,
											mValues);
								}
								if (msgReturn.getmListPublishMessage().size() > 0)
									firstRunNotifyId = firstRunNotifyId
											+ msgReturn.getmListPublishMessage().size();
							} else if (mMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
								// Same merge for community notifications, cached under type "5".
								if (firstCommunityNotifyId == 0)
									mCommunityNotifyList.clear();
								mCommunityNotifyList.addAll(msgReturn
										.getmListPublishMessage());
								if (firstCommunityNotifyId == 0) {
									mResolver
											.delete(DataStore.MessageTable.CONTENT_URI,
													"type = ? ",
													new String[] { "5" });
									ContentValues mValues = new ContentValues();
									mValues.put("data",
											msgReturn.getData());
									mValues.put("type", "5");
									mResolver.insert(
											DataStore.MessageTable.CONTENT_URI,
											mValues);
								}
								if (msgReturn.getmListPublishMessage().size() > 0)
									firstCommunityNotifyId = firstCommunityNotifyId
											+ msgReturn.getmListPublishMessage().size();
							} else {
								// Fallback branch: the family merge, cached under type "6".
								if (firstFamilyServiceId == 0)
									mFamilyServiceList.clear();
								mFamilyServiceList.addAll(msgReturn
										.getmListPublishMessage());
								if (firstFamilyServiceId == 0) {
									mResolver
											.delete(DataStore.MessageTable.CONTENT_URI,
													"type = ? ",
													new String[] { "6" });
									ContentValues mValues = new ContentValues();
									mValues.put("data",
											msgReturn.getData());
									mValues.put("type", "6");
									mResolver.insert(
											DataStore.MessageTable.CONTENT_URI,
											mValues);
								}
								if (msgReturn.getmListPublishMessage().size() > 0)
									firstFamilyServiceId = firstFamilyServiceId
											+ msgReturn.getmListPublishMessage().size();
							}
						}
					});
					// Replace the count row: every type "7" row is deleted, then the fresh counts
					// are inserted, leaving a single row for GetMessageLocal.
					mResolver.delete(DataStore.MessageTable.CONTENT_URI,
							"type = ? ",
							new String[] { "7" });
					ContentValues mValuesUnRead = new ContentValues();
					mValuesUnRead.put("type", "7");
					mValuesUnRead.put("systemRemindCount",
							msgReturn.getSystemremindCount());
					mValuesUnRead.put("friendMessageCount",
							msgReturn.getFriendmessageCount());
					mValuesUnRead.put("systemMessageCount",
							msgReturn.getSystemmessageCount());
					mValuesUnRead.put("runMessageCount",
							msgReturn.getRunmessageCount());
					mValuesUnRead.put("societyMessageCount",
							msgReturn.getSocietymessageCount());
					mValuesUnRead.put("familyMessageCount",
							msgReturn.getFamilymessageCount());
					mResolver.insert(DataStore.MessageTable.CONTENT_URI,
							mValuesUnRead);
					// Rebuilds the shown tab, which may differ from mMsgType if the user switched
					// tabs while the request ran; the badges still update for all six.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} else {
					// Status other than "true": the reply code is turned into readable text and
					// toasted; the list, offset and cache stay as they were.
					String message = ErrorMessageUtils.getErrorMessage(
							MessageListNewActivity.this, msgReturn.getCode());
					Message msg2 = new Message();
					msg2.obj = message;
					msg2.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg2);
				}
			} catch (ConnectionException ce) {
				// Connection failures and connect timeouts share the connection-error text.
				ce.printStackTrace();
				String message = resources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_TOAST_MESSAGE;
				myHandler.sendMessage(msg2);
			} catch (ConnectTimeoutException connectService) {
				connectService.printStackTrace();
				String message = resources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_TOAST_MESSAGE;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				// Any other failure, including a null reply or a bad list field, shows the message
				// for code "-1".
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MessageListNewActivity.this, "-1");
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_TOAST_MESSAGE;
				myHandler.sendMessage(msg2);
			}
			// The dialog and the pull-to-refresh spinner are stopped after both success and
			// failure.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendEmptyMessage(DISMISS_REFRESH);
		}
	}

	/**
	 * Sends the delete request for the category shown when the thread was created. The type uses
	 * the server numbering "0" to "5". The message id is "-1" when that category's all-select
	 * flag is set and this is not a single-item delete, otherwise MessageId: a comma-joined list
	 * or a single id. The items were already taken out of the in-memory list before this thread
	 * starts.
	 */
	private class DeleteMsgThread extends Thread {
		// The category this delete was started for: its selection is the one updated even
		// when another tab is shown by the time the reply comes.
		private final String mMsgType = mCurrentMsgType;

		@Override
		public void run() {
			super.run();
			// Progress dialog shown before the request; dismissed at the end on every path.
			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = getString(R.string.updating);
			myHandler.sendMessage(Msg);
			try {

				UserAccount mAccount = new UserAccount(
						MessageListNewActivity.this);
				mAccount.getAccount();
				mAccount.close();

				DeletePushMessagePost mDeletePushMessagePost = new DeletePushMessagePost();
				// The uid comes from the stored account, whereas the accept threads send
				// MyApplication.UserId.
				mDeletePushMessagePost.setUid(mAccount.mUid);

				// Server type numbering: "0" system notify up to "5" family, as in
				// GetMessageThread.
				if (mMsgType.equals(MSG_SYSTEM_NOTIFY)) {
					mDeletePushMessagePost.setType("0");
					if (mSystemNotifyAllSelect && !isOnLongClickDelete)
						mDeletePushMessagePost.setMessageId("-1");
					else
						mDeletePushMessagePost.setMessageId(MessageId);
				} else if (mMsgType.equals(MSG_FRIEND_NOTIFY)) {
					mDeletePushMessagePost.setType("1");
					if (mFriendNotifyAllSelect && !isOnLongClickDelete)
						mDeletePushMessagePost.setMessageId("-1");
					else
						mDeletePushMessagePost.setMessageId(MessageId);
				} else if (mMsgType.equals(MSG_SYSTEM_MESSAGE)) {
					mDeletePushMessagePost.setType("2");
					if (mSystemMsgAllSelect && !isOnLongClickDelete)
						mDeletePushMessagePost.setMessageId("-1");
					else
						mDeletePushMessagePost.setMessageId(MessageId);
				} else if (mMsgType.equals(MSG_RUN_NOTIFY)) {
					mDeletePushMessagePost.setType("3");
					if (mRunNotifyAllSelect && !isOnLongClickDelete)
						mDeletePushMessagePost.setMessageId("-1");
					else
						mDeletePushMessagePost.setMessageId(MessageId);
				} else if (mMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
					mDeletePushMessagePost.setType("4");
					if (mCommunityNotifyAllSelect && !isOnLongClickDelete)
						mDeletePushMessagePost.setMessageId("-1");
					else
						mDeletePushMessagePost.setMessageId(MessageId);
				} else {
					mDeletePushMessagePost.setType("5");
					if (mFamilyServiceAllSelect && !isOnLongClickDelete)
						mDeletePushMessagePost.setMessageId("-1");
					else
						mDeletePushMessagePost.setMessageId(MessageId);
				}

				// Blocking request on this worker thread; a null status throws at equals() below
				// and ends in the catch with the generic message.
				DeletePushMessageReturn mDeletePushMessageReturn = PYHHttpServerUtils
						.getDeletePushMessageReturn(mDeletePushMessagePost);
				if (mDeletePushMessageReturn.getStatus().equals("true")) {
					// Example: with 12 and 15 checked and row 15 deleted on its own, 12 stays
					// checked; after a batch delete nothing stays checked.
					if (mMsgType.equals(MSG_SYSTEM_NOTIFY)) {
						if (!isOnLongClickDelete)
							mSystemNotifyDeleteList.clear();
						else {
							if (mSystemNotifyDeleteList.contains(MessageId)) {
								mSystemNotifyDeleteList.remove(MessageId);
							}
						}
					} else if (mMsgType.equals(MSG_FRIEND_NOTIFY)) {
						if (!isOnLongClickDelete)
							mFriendNotifyDeleteList.clear();
						else {
							if (mFriendNotifyDeleteList.contains(MessageId)) {
								mFriendNotifyDeleteList.remove(MessageId);
							}
						}
					} else if (mMsgType.equals(MSG_SYSTEM_MESSAGE)) {
						if (!isOnLongClickDelete)
							mSystemMsgDeleteList.clear();
						else {
							if (mSystemMsgDeleteList.contains(MessageId))
								mSystemMsgDeleteList.remove(MessageId);
						}
					} else if (mMsgType.equals(MSG_RUN_NOTIFY)) {
						if (!isOnLongClickDelete)
							mRunNotifyDeleteList.clear();
						else {
							if (mRunNotifyDeleteList.contains(MessageId))
								mRunNotifyDeleteList.remove(MessageId);
						}
					} else if (mMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
						if (!isOnLongClickDelete)
							mCommunityNotifyDeleteList.clear();
						else {
							if (mCommunityNotifyDeleteList.contains(MessageId))
								mCommunityNotifyDeleteList.remove(MessageId);
						}
					} else {
						if (!isOnLongClickDelete)
							mFamilyServiceDeleteList.clear();
						else {
							if (mFamilyServiceDeleteList.contains(MessageId))
								mFamilyServiceDeleteList.remove(MessageId);
						}
					}
					// Cleared after success only; after a refusal or a failure the id string keeps
					// its value.
					MessageId = "";
					Message Msg3 = new Message();
					Msg3.what = SHOW_DELETE_TOAST_MESSAGE;
					Msg3.obj = resources.getString(R.string.delete_message_success);
					myHandler.sendMessage(Msg3);
					// REFRESH_DELETE_VIEW just posts REFRESH_VIEW, which redraws the list the rows
					// were already removed from.
					myHandler.sendEmptyMessage(REFRESH_DELETE_VIEW);
				} else {
					// Refusal by the server: only a toast is shown.
					Message Msg3 = new Message();
					Msg3.what = SHOW_DELETE_TOAST_MESSAGE;
					Msg3.obj = resources
							.getString(R.string.delete_message_not_success);
					myHandler.sendMessage(Msg3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MessageListNewActivity.this, "-1");
				Message Msg2 = new Message();
				Msg2.obj = message;
				Msg2.what = SHOW_TOAST_MESSAGE;
				myHandler.sendMessage(Msg2);
			}
			// Reset on every path, so the next delete counts as a batch unless the row callback
			// sets it again.
			isOnLongClickDelete = false;
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Accepts a friend request on a worker thread and, on success, marks the request's message
	 * read on the server.
	 */
	private class AgreeAddFriendThread extends Thread {
		/**
		 * Values from the adapter callback; reqId and messageId become "" when null before they
		 * are sent.
		 */
		String reqId;
		String messageId;
		String uid;

		public AgreeAddFriendThread(String reqId, String messageId, String uid) {
			this.reqId = reqId;
			this.messageId = messageId;
			this.uid = uid;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			try {
				// Network check first. When it reports no connection, the toast and dismissal are
				// sent here because the early return skips the final dismissal. If the check
				// itself throws, the request still goes ahead.
				boolean b_connectivity = Utils
						.getNetWorkStatus(MessageListNewActivity.this);
				if (!b_connectivity) {
					String message = resources
							.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.obj = message;
					msg2.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				AgreeAddFriendPost agreeAddFriendPost = new AgreeAddFriendPost();
				// uid is the other party's id passed from the row; uidFriend is the signed-in user
				// from MyApplication.
				agreeAddFriendPost.setUid(uid);
				agreeAddFriendPost.setUidFriend(MyApplication.UserId);
				if (reqId == null) {
					reqId = "";
				}
				if (messageId == null) {
					messageId = "";
				}
				agreeAddFriendPost.setReqId(reqId);
				agreeAddFriendPost.setMessageId(messageId);

				BaseReturn baseReturn = PYHHttpServerUtils
						.getAgreeAddFriend(agreeAddFriendPost);
				// AGREE_ADD_FRIEND_SUCCESS only redraws the shown tab from the lists already
				// loaded; no fetch is started.
				if ("true".equals(baseReturn.getStatus())) {
					myHandler.sendEmptyMessage(AGREE_ADD_FRIEND_SUCCESS);

					UserAccount localaAccount = new UserAccount(
							MessageListNewActivity.this);
					localaAccount.getAccount();
					localaAccount.close();

					// The read mark is sent with the stored account's uid and the same message id;
					// its reply is not inspected, but an exception from it reaches the catches
					// below.
					ReadPushMessagePost reMsgPost = new ReadPushMessagePost();
					reMsgPost.setUid(localaAccount.mUid);
					reMsgPost.setMessageString(messageId);
					PYHHttpServerUtils.getReadPushMessage(reMsgPost);
				} else {

					// The error code from the reply picks the toast text.
					String message = ErrorMessageUtils.getErrorMessage(
							MessageListNewActivity.this, baseReturn.getCode());
					Message msg2 = new Message();
					msg2.obj = message;
					msg2.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				// ResponseException maps to the server-error text, ConnectionException to the
				// connection-error text, anything else to the text for code "-1".
				e.printStackTrace();
				String message = MessageListNewActivity.this
						.getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_TOAST_MESSAGE;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException ce) {
				ce.printStackTrace();
				String message = resources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_TOAST_MESSAGE;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MessageListNewActivity.this, "-1");
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_TOAST_MESSAGE;
				myHandler.sendMessage(msg2);
			}
			// Reached on every path except the offline early return, which dismissed the dialog
			// itself.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * Accepts a family invitation on a worker thread and sends a read mark for its message on
	 * success or on either of two listed error codes.
	 */
	private class AgreeaddFamilyThread extends Thread {
		String messageId;
		String uid;
		String familyId;

		boolean isRemove = true;

		/**
		 * Keeps familyId, messageId and uid for the request.
		 */
		public AgreeaddFamilyThread(String familyId, String reqId,
				String messageId, String uid) {
			this.messageId = messageId;
			this.uid = uid;
			this.familyId = familyId;
		}

		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			// Same network check as the friend thread, with the same early return and its own
			// dismissal.
			try {
				boolean b_connectivity = Utils
						.getNetWorkStatus(MessageListNewActivity.this);
				if (!b_connectivity) {
					String message = resources
							.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.obj = message;
					msg2.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg2);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				AgreeaddFamilyPost agreeaddFamilyPost = new AgreeaddFamilyPost();
				// Here uid is the signed-in user and uidFamily the other party, the reverse of how
				// the friend request fills its uid fields.
				agreeaddFamilyPost.setUid(MyApplication.UserId);
				agreeaddFamilyPost.setFamilyId(familyId);
				agreeaddFamilyPost.setMessageId(messageId);
				agreeaddFamilyPost.setUidFamily(uid);
				AgreeaddFamilyReturn agreeaddFamilyReturn = PYHHttpServerUtils
						.AgreeaddFamily(agreeaddFamilyPost);
				// The account is loaded after the request on both branches, since both may send a
				// read mark using its uid.
				UserAccount localaAccount = new UserAccount(
						MessageListNewActivity.this);
				localaAccount.getAccount();
				localaAccount.close();
				if ("true".equals(agreeaddFamilyReturn.getStatus())) {
					myHandler.sendEmptyMessage(AGREE_ADD_FRIEND_SUCCESS);
					ReadPushMessagePost reMsgPost = new ReadPushMessagePost();
					reMsgPost.setUid(localaAccount.mUid);
					reMsgPost.setMessageString(messageId);
					PYHHttpServerUtils.getReadPushMessage(reMsgPost);
				} else {
					// For codes "0162" and "0152" the message is marked read before the error
					// toast; any other code only toasts.
					if (agreeaddFamilyReturn.getCode().equals("0162")
							|| agreeaddFamilyReturn.getCode().equals("0152")) {
						ReadPushMessagePost reMsgPost = new ReadPushMessagePost();
						reMsgPost.setUid(localaAccount.mUid);
						reMsgPost.setMessageString(messageId);
						PYHHttpServerUtils.getReadPushMessage(reMsgPost);
					}
					String message = ErrorMessageUtils
							.getErrorMessage(MessageListNewActivity.this,
									agreeaddFamilyReturn.getCode());
					Message msg2 = new Message();
					msg2.obj = message;
					msg2.what = SHOW_TOAST_MESSAGE;
					myHandler.sendMessage(msg2);
				}
			} catch (ResponseException e) {
				// Same exception mapping as the friend thread: server error, connection error, or
				// the text for code "-1".
				e.printStackTrace();
				String message = MessageListNewActivity.this
						.getString(R.string.error_code_message_server);
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_TOAST_MESSAGE;
				myHandler.sendMessage(msg2);
			} catch (ConnectionException ce) {
				ce.printStackTrace();
				String message = resources.getString(R.string.connection_error);
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_TOAST_MESSAGE;
				myHandler.sendMessage(msg2);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						MessageListNewActivity.this, "-1");
				Message msg2 = new Message();
				msg2.obj = message;
				msg2.what = SHOW_TOAST_MESSAGE;
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * At most one progress dialog exists: each SHOW_PROGRESS_DIALOG dismisses and drops the
	 * previous one before showing the next.
	 */
	private Dialog mProgressDialog;
	/**
	 * Message codes for myHandler; the worker threads report through these codes instead of
	 * touching views.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int AGREE_ADD_FRIEND_SUCCESS = 5;
	private static final int DISMISS_REFRESH = 6;
	private static final int SHOW_DELETE_TOAST_MESSAGE = 7;
	private static final int REFRESH_DELETE_VIEW = 8;
	private static final int MARK_SUCCESS = 9;
	private static final int REFRESH_VIEW = 1;
	private static final int ALL_SELECT_SUCCESSFUL = 10;
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, the main thread, and every case runs there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebuilds only the shown category: zeroes its unread count, attaches its adapter,
			// then updates all six badges from the count fields.
			case REFRESH_VIEW: {
				try {
					if (mCurrentMsgType.equals(MSG_SYSTEM_NOTIFY)) {
						// Viewing a tab counts its messages as seen here, so its badge hides; the
						// next fetch reply overwrites this with the server's count.
						systemRemindCount = "0";
						// The first refresh for a category builds its adapter; later ones set the
						// category on it and attach it again, because the one list view may hold
						// another tab's adapter.
						if (mSystemNotifyAdapter == null) {
							mSystemNotifyAdapter = new MessageListAdapter(
									MessageListNewActivity.this,
									mSystemNotifyList, mCurrentMsgType,
									ivAllSelect, getWindowManager()
											.getDefaultDisplay());

							mPullToRefreshListView
									.setAdapter(mSystemNotifyAdapter);
						} else {
							mSystemNotifyAdapter.setmMessageType(mCurrentMsgType);
							mPullToRefreshListView
									.setAdapter(mSystemNotifyAdapter);
							mSystemNotifyAdapter.notifyDataSetChanged();
						}
						// With more than ten rows, scroll to the last ten. Example: 23 rows select
						// row 13, the first row of the newest page of ten.
						if (mSystemNotifyList != null
								&& mSystemNotifyList.size() > 10)
							((ListView) mPullToRefreshListView
									.getRefreshableView())
									.setSelection(mSystemNotifyList.size() - 10);
					} else if (mCurrentMsgType.equals(MSG_FRIEND_NOTIFY)) {
						friendMessageCount = "0";
						if (mFriendNotifyAdapter == null) {
							mFriendNotifyAdapter = new MessageListAdapter(
									MessageListNewActivity.this,
									mFriendNotifyList, mCurrentMsgType,
									ivAllSelect, getWindowManager()
											.getDefaultDisplay());

							mPullToRefreshListView
									.setAdapter(mFriendNotifyAdapter);
						} else {
							mFriendNotifyAdapter.setmMessageType(mCurrentMsgType);
							mPullToRefreshListView
									.setAdapter(mFriendNotifyAdapter);
							mFriendNotifyAdapter.notifyDataSetChanged();
						}
						if (mFriendNotifyList != null
								&& mFriendNotifyList.size() > 10)
							((ListView) mPullToRefreshListView
									.getRefreshableView())
									.setSelection(mFriendNotifyList.size() - 10);
					} else if (mCurrentMsgType.equals(MSG_SYSTEM_MESSAGE)) {
						systemMessageCount = "0";
						if (mSystemMsgAdapter == null) {
							mSystemMsgAdapter = new MessageListAdapter(
									MessageListNewActivity.this,
									mSystemMsgList, mCurrentMsgType,
									ivAllSelect, getWindowManager()
											.getDefaultDisplay());

							mPullToRefreshListView
									.setAdapter(mSystemMsgAdapter);
						} else {
							mSystemMsgAdapter.setmMessageType(mCurrentMsgType);
							mPullToRefreshListView.setAdapter(mSystemMsgAdapter);
							mSystemMsgAdapter.notifyDataSetChanged();
						}
						if (mSystemMsgList != null && mSystemMsgList.size() > 10)
							((ListView) mPullToRefreshListView
									.getRefreshableView())
									.setSelection(mSystemMsgList.size() - 10);
					} else if (mCurrentMsgType.equals(MSG_RUN_NOTIFY)) {
						runMessageCount = "0";
						if (mRunNotifyAdapter == null) {
							mRunNotifyAdapter = new MessageListAdapter(
									MessageListNewActivity.this,
									mRunNotifyList, mCurrentMsgType,
									ivAllSelect, getWindowManager()
											.getDefaultDisplay());

							mPullToRefreshListView
									.setAdapter(mRunNotifyAdapter);
						} else {
							mRunNotifyAdapter.setmMessageType(mCurrentMsgType);
							mPullToRefreshListView.setAdapter(mRunNotifyAdapter);
							mRunNotifyAdapter.notifyDataSetChanged();
						}
						if (mRunNotifyList != null && mRunNotifyList.size() > 10)
							((ListView) mPullToRefreshListView
									.getRefreshableView())
									.setSelection(mRunNotifyList.size() - 10);
					} else if (mCurrentMsgType.equals(MSG_COMMUNITY_NOTIFY)) {
						societyMessageCount = "0";
						if (mCommunityNotifyAdapter == null) {
							mCommunityNotifyAdapter = new MessageListAdapter(
									MessageListNewActivity.this,
									mCommunityNotifyList, mCurrentMsgType,
									ivAllSelect, getWindowManager()
											.getDefaultDisplay());

							mPullToRefreshListView
									.setAdapter(mCommunityNotifyAdapter);
						} else {
							mCommunityNotifyAdapter
									.setmMessageType(mCurrentMsgType);
							mPullToRefreshListView
									.setAdapter(mCommunityNotifyAdapter);
							mCommunityNotifyAdapter.notifyDataSetChanged();
						}
						if (mCommunityNotifyList != null
								&& mCommunityNotifyList.size() > 10)
							((ListView) mPullToRefreshListView
									.getRefreshableView())
									.setSelection(mCommunityNotifyList.size() - 10);
					} else {
						familyMessageCount = "0";
						if (mFamilyServiceAdapter == null) {
							mFamilyServiceAdapter = new MessageListAdapter(
									MessageListNewActivity.this,
									mFamilyServiceList, mCurrentMsgType,
									ivAllSelect, getWindowManager()
											.getDefaultDisplay());

							mPullToRefreshListView
									.setAdapter(mFamilyServiceAdapter);
						} else {
							mFamilyServiceAdapter.setmMessageType(mCurrentMsgType);
							mPullToRefreshListView
									.setAdapter(mFamilyServiceAdapter);
							mFamilyServiceAdapter.notifyDataSetChanged();
						}
						if (mFamilyServiceList != null
								&& mFamilyServiceList.size() > 10)
							((ListView) mPullToRefreshListView
									.getRefreshableView())
									.setSelection(mFamilyServiceList.size() - 10);
					}

					// Badges: an empty count leaves its badge unchanged, zero or less hides it, 1
					// to 99 shows the number, above 99 shows "99+". Example: "150" shows "99+".
					if (!TextUtils.isEmpty(systemRemindCount)) {
						// A count that is not a number throws here, and the catch below skips the
						// remaining badges for this refresh.
						if (Integer.parseInt(systemRemindCount) > 0) {
							rlUnReadIcon1.setVisibility(View.VISIBLE);
							if (Integer.parseInt(systemRemindCount) > 99)
								tvUnReadIcon1.setText("99+");
							else
								tvUnReadIcon1.setText(systemRemindCount);
						} else {
							rlUnReadIcon1.setVisibility(View.GONE);
						}
					}
					if (!TextUtils.isEmpty(friendMessageCount)) {
						if (Integer.parseInt(friendMessageCount) > 0) {
							rlUnReadIcon2.setVisibility(View.VISIBLE);
							if (Integer.parseInt(friendMessageCount) > 99)
								tvUnReadIcon2.setText("99+");
							else
								tvUnReadIcon2.setText(friendMessageCount);
						} else {
							rlUnReadIcon2.setVisibility(View.GONE);
						}
					}
					if (!TextUtils.isEmpty(systemMessageCount)) {
						if (Integer.parseInt(systemMessageCount) > 0) {
							rlUnReadIcon3.setVisibility(View.VISIBLE);
							if (Integer.parseInt(systemMessageCount) > 99)
								tvUnReadIcon3.setText("99+");
							else
								tvUnReadIcon3.setText(systemMessageCount);
						} else {
							rlUnReadIcon3.setVisibility(View.GONE);
						}
					}
					if (!TextUtils.isEmpty(runMessageCount)) {
						if (Integer.parseInt(runMessageCount) > 0) {
							rlUnReadIcon4.setVisibility(View.VISIBLE);
							if (Integer.parseInt(runMessageCount) > 99)
								tvUnReadIcon4.setText("99+");
							else
								tvUnReadIcon4.setText(runMessageCount);
						} else {
							rlUnReadIcon4.setVisibility(View.GONE);
						}
					}
					if (!TextUtils.isEmpty(societyMessageCount)) {
						if (Integer.parseInt(societyMessageCount) > 0) {
							rlUnReadIcon5.setVisibility(View.VISIBLE);
							if (Integer.parseInt(societyMessageCount) > 99)
								tvUnReadIcon5.setText("99+");
							else
								tvUnReadIcon5.setText(societyMessageCount);
						} else {
							rlUnReadIcon5.setVisibility(View.GONE);
						}
					}
					if (!TextUtils.isEmpty(familyMessageCount)) {
						if (Integer.parseInt(familyMessageCount) > 0) {
							rlUnReadIcon6.setVisibility(View.VISIBLE);
							if (Integer.parseInt(familyMessageCount) > 99)
								tvUnReadIcon6.setText("99+");
							else
								tvUnReadIcon6.setText(familyMessageCount);
						} else {
							rlUnReadIcon6.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			// msg.obj must be the dialog text as a String.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							MessageListNewActivity.this, (String) msg.obj);
					// Cancelable, so the user can close it while the worker thread keeps running.
					mProgressDialog.setCancelable(true);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Dismisses whichever dialog is current; with two threads running, the first to finish
			// hides the shared dialog.
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// msg.obj carries the text; SHOW_DELETE_TOAST_MESSAGE below does the same.
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(MessageListNewActivity.this, (String) msg.obj);
				break;
			// Starts a fresh fetch for the shown category at its current offset.
			case MARK_SUCCESS: {
				new GetMessageThread().start();
				break;
			}
			// Redraws from the lists already loaded; no fetch is started.
			case AGREE_ADD_FRIEND_SUCCESS: {
				myHandler.sendEmptyMessage(REFRESH_VIEW);

				break;
			}

			// Ends the pull-to-refresh animation; GetMessageThread sends this after every fetch,
			// including the first one from onCreate.
			case DISMISS_REFRESH:
				try {
					mPullToRefreshListView.onRefreshComplete();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Accepted and ignored.
			case ALL_SELECT_SUCCESSFUL:
				break;

			// Goes through the queue again by posting REFRESH_VIEW rather than rebuilding inline.
			case REFRESH_DELETE_VIEW: {
				try {
					myHandler.sendEmptyMessage(REFRESH_VIEW);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case SHOW_DELETE_TOAST_MESSAGE:
				Utils.showToast(MessageListNewActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 点击返回键,取消所有选中,并返回.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the static state and finishes; the key event is still passed to the
		// superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initFlag();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化flag
	 */
	private void initFlag() {
		// Resets every selection list, all-select flag, offset and menu flag, and the shown tab to
		// system notifications; the message lists and adapters are left alone. Called from
		// onCreate, the back button and the back key.
		mCurrentMsgType = MSG_SYSTEM_NOTIFY;
		mSystemNotifyDeleteList.clear();
		mFriendNotifyDeleteList.clear();
		mSystemMsgDeleteList.clear();
		mCommunityNotifyDeleteList.clear();
		mRunNotifyDeleteList.clear();
		mFamilyServiceDeleteList.clear();
		mSystemNotifyAllSelect = false;
		mFriendNotifyAllSelect = false;
		mSystemMsgAllSelect = false;
		mCommunityNotifyAllSelect = false;
		mRunNotifyAllSelect = false;
		mFamilyServiceAllSelect = false;
		firstSystemNotifyId = 0;
		firstFriendNotifyId = 0;
		firstSystemMsgId = 0;
		firstCommunityNotifyId = 0;
		firstRunNotifyId = 0;
		firstFamilyServiceId = 0;
		isSystemNotifyBottomMenuShow = false;
		isFriendNotifyBottomMenuShow = false;
		isSystemMsgBottomMenuShow = false;
		isCommunityNotifyBottomMenuShow = false;
		isRunNotifyBottomMenuShow = false;
		isFamilyServiceBottomMenuShow = false;
	}

}
