/*
 * Shows one run's detail page: a header row with the run's settings, prizes, join button and the
 * user's own rank, followed by a paged leaderboard. Fetches go through a shared single-thread
 * executor running GetRunDetailThread, which writes into getRunDescriptionFromServer off the main
 * thread and posts codes to myHandler. The REFRESH_VIEW case then copies that data into
 * setRunDescriptionToAdatper, which DetailAdapter reads. Joining or leaving runs on its own thread
 * in addRun and ends by queueing a fresh fetch. Two popup menus, one for sharing and inviting and
 * one for choosing the ranking type, open other screens or start further fetches.
 */
package com.mobile.chili.run;

import a_vcard.android.text.TextUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.mobile.chili.database.model.BiRecord;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetAddRunReturn;
import com.mobile.chili.http.model.GetRunAddPost;
import com.mobile.chili.http.model.GetRunDescriptionVersionTwoPost;
import com.mobile.chili.http.model.GetRunDescriptionVersionTwoReturn;
import com.mobile.chili.model.RankList;
import com.mobile.chili.model.RunInfo;
import com.mobile.chili.more.SecurityPrivacyActivity;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshBase.OnRefreshListener2;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.user.PersonalHomeActivityNew;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleImageView;
import com.mobile.chili.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RunDetailActivity extends BaseActivity implements OnClickListener {
	private String TAG = RunDetailActivity.class.getSimpleName();
	private PopupWindow mPopupWindowSort;	//分享--弹出框
	/**
	 * After onCreate this field refers to the rank menu's list, because initRankPopupMenu
	 * reassigns it; each PopupWindow keeps the list it was built with.
	 */
	private ListView mListViewSort;		//分享--弹出框
	/**
	 * Share menu labels; SortAdapter's no-argument constructor reads this array, so it must be
	 * loaded before initPopupMenu runs.
	 */
	private String[] sorts;
	private TextView tvBack;                                                  //返回键
	private TextView ivRunShare;
	/**
	 * Run title from the latest successful fetch; the share action refuses to share while it is
	 * null or empty.
	 */
	private String mRunTheme;
	/**
	 * True from the start of a detail fetch until SET_COMMENT_BTN_CLICKABLE is handled; the advert
	 * click does nothing while it is set.
	 */
	private boolean isStartThread=false;
	private ProgressDialog mProgressDialog;			//弹出转动圈的提示
	private PullToRefreshListView mPullToRefreshListView;  //排名List 显示
	/**
	 * Values sent as the request type to the join endpoint; getView picks one from the run state
	 * on each header bind, and addRun sends whichever was picked last.
	 */
	private final String TYPE_EXIT_RUN = "0";
	private final String TYPE_ADD_RUN = "1";
	private String mAddOrExitRunType;
	private ProgressBar progressBar;
	/**
	 * Set by addRun's thread and cleared only in SET_COMMENT_BTN_CLICKABLE, which arrives after
	 * the follow-up fetch, so the join button ignores taps for that whole round trip.
	 */
	private boolean isThreadExecution=false;
	private DetailAdapter mDetailAdapter;
	private List<RankList> pushToAdapter;
	private View v;
	/**
	 * 2 means the run description is collapsed and any other value means expanded; getView reads
	 * it to choose the line limit and arrow icon of the more button.
	 */
	private int tvNameMaxLine=2;
	/**
	 * Set after a successful join; the next REFRESH_VIEW reads it to decide whether to offer the
	 * open-auto-run dialog, then resets it.
	 */
	private boolean isAfterAddRun=false;
	/**
	 * Y of the latest ACTION_DOWN, recorded in dispatchTouchEvent.
	 */
	private float mHeightPostion=0;
	/**
	 * Top of the window's content view, refreshed just before the share popup opens and added to
	 * that popup's y offset.
	 */
	int contentTop=0;
	private RelativeLayout rlTitle;
	/**
	 * Views of the header row whose button was last tapped, taken from that button's tag; both
	 * worker threads toggle its join and comment buttons.
	 */
	private HolderView holder = null;
	/**
	 * Written by the worker thread: cleared on page 1 and appended to on every page, with a null
	 * placeholder at index 0 for the header row.
	 */
	private GetRunDescriptionVersionTwoReturn getRunDescriptionFromServer = new GetRunDescriptionVersionTwoReturn();	//从Server返回的数据
	/**
	 * Read by DetailAdapter; only the main-thread REFRESH_VIEW case refills it, so the list the
	 * ListView counts does not change under it between refreshes.
	 */
	private GetRunDescriptionVersionTwoReturn setRunDescriptionToAdatper = new GetRunDescriptionVersionTwoReturn();	//传递给Adatper的数据
	private PopupWindow mRankPopupWindowSort;
	private Resources resources;
	private Button commentButton;
	private Dialog openAutoRunDialog;
	private Dialog closeAutoRunDialog;
	/**
	 * Run id from the launching intent's RunId extra; it is sent with every fetch and join request
	 * and passed to the comment, invite and search screens.
	 */
	private String thisRunId;
	/**
	 * Ranking type chosen in the rank popup, "0" or "1"; it is sent as the request type and
	 * selects the ranking label's text.
	 */
	private String mRunType="0";	//默认类型为0
	/**
	 * Indexed 0, 2 and 3 by getView to label the join button for the different run types.
	 */
	private String[] runStatus;
	/**
	 * Whether the run description is expanded; the tvMore click toggles it.
	 */
	private boolean mShowMoreBtn=false;
	/**
	 * Indexed 0 to 2 by the team-size brackets and 3 by run level "3" to label the game type.
	 */
	private String[] runStatusType;
	/**
	 * When false, the next onResume skips the reload once and sets it back to true; a leaderboard
	 * avatar tap clears it before opening a profile.
	 */
	private boolean reflashFlag = true;
	/**
	 * User's own rank string from the last fetch; "-1", "-2" and empty are all shown as dashes.
	 */
	private String mRunRank="";
	private String[] runRankSort;
	/**
	 * Next leaderboard page to request, counting from 1; reset to 1 for a full reload and raised
	 * only after a page that returned rows.
	 */
	private int page = 1;
	/**
	 * Static, so every instance shares it: fetches queue one behind another in submission order
	 * instead of overlapping. GetRunDetailThread objects are only passed to execute, so their
	 * run() executes on this executor's single thread and start() is never called on them.
	 */
	public static ExecutorService exec = Executors.newSingleThreadExecutor();
    /**
     * Loads the run id and string arrays before building views, because both popup adapters and
     * getView index those arrays. The first fetch is not started here; onResume, which follows,
     * starts it.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_detail_activity);
		
		resources = getResources();
		
		thisRunId = getIntent().getStringExtra("RunId");
		runStatus = resources.getStringArray(R.array.run_status_list);
		runStatusType = resources.getStringArray(R.array.run_status_type_list);
		sorts = resources.getStringArray(R.array.run_invite_share);
		runRankSort = resources.getStringArray(R.array.my_run_rank_sort);
		
		// Views are bound first because setAdapter below needs mPullToRefreshListView.
		initView();
		initPopupMenu();
		initRankPopupMenu();
		
		// The adapter starts with the empty list in setRunDescriptionToAdatper; rows appear once
		// REFRESH_VIEW copies fetched data in.
		mDetailAdapter = new DetailAdapter();
		mPullToRefreshListView.setAdapter(mDetailAdapter);
	}
    
    /**
     * Reloads from page 1 on each resume, which covers the first launch and a return from the
     * comment, share or invite screens. Example: after a leaderboard avatar tap reflashFlag is
     * false, so coming back from the profile keeps the current list and re-arms the flag for the
     * next resume.
     */
    @Override
	protected void onResume() {
		super.onResume();
		if (reflashFlag) {
			page =1; 
        	exec.execute(new GetRunDetailThread());
		}else{
			reflashFlag = true;
		}
	}

	/**
	 * Binds the list, back and share views and the pull handlers. Pulling down restarts at page 1
	 * and replaces the data; pulling up requests the current page value and appends to it.
	 */
	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.seach_result_PullListView);
		tvBack = (TextView) findViewById(R.id.textview_back_run_seach);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar3);
		ivRunShare = (TextView) findViewById(R.id.imageview_publish_thread);
		tvBack.setOnClickListener(this);
		ivRunShare.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page =1; 
	        	exec.execute(new GetRunDetailThread());
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// page is not reset here; after page 1 returned rows it is 2, so this fetches the
				// next 50 entries.
				exec.execute(new GetRunDetailThread());
			}
		});
		LogUtils.logDebug("BI", "***016約跑詳情***");
		// Records a usage entry for opening this screen through BiRecord; the codes are passed as
		// they stand.
		new BiRecord(RunDetailActivity.this).addContact("02","016",null);
	}

	/**
	 * One handler for the share and back buttons and for header-row views that getView wires to
	 * this activity: the more button, the join button, the comment button and the ranking-type
	 * label.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_publish_thread:
			// The share popup opens only after a fetch has filled run info with a non-empty type,
			// and only while Utils reports a network connection.
			if (Utils.getNetWorkStatus(RunDetailActivity.this)&&getRunDescriptionFromServer.getRunInfo()!=null&&mPopupWindowSort!=null&&!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getType())) {
					// Refreshes contentTop so the popup's y offset matches the content view's
					// current position.
					OnWindowFocusChangeListener();
					Drawable drawable = getResources().getDrawable(R.drawable.spinner_up);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					// Placed from the top of the screen, with the list's width as the x offset and
					// the list top plus contentTop as the y offset.
					mPopupWindowSort.showAtLocation((View) RunDetailActivity.this.findViewById(R.id.imageview_publish_thread),Gravity.TOP| Gravity.CENTER_HORIZONTAL, mPullToRefreshListView.getWidth(), mPullToRefreshListView.getTop()+contentTop);
			}
			break;
		case R.id.textview_back_run_seach:
			RunDetailActivity.this.finish();
			break;
		case R.id.tvMore:
			try {
				// The tag is the description TextView that getView attached, not the button that
				// was tapped.
				TextView tvName = (TextView) v.getTag();
				// Expands only when the text wraps past two lines and is currently collapsed; any
				// other tap collapses it. Setting the adapter again on collapse makes the list
				// build its rows from scratch.
				if (tvName.getLineCount()>2&&!mShowMoreBtn) {
					mShowMoreBtn=true;
					tvName.setMaxLines(30);
					tvNameMaxLine=3;
					mDetailAdapter.notifyDataSetChanged();
				}else {
					mShowMoreBtn=false;
					tvName.setMaxLines(2);
					tvNameMaxLine=2;
					mPullToRefreshListView.setAdapter(mDetailAdapter);
					mDetailAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.run_add:
			// Ignores rapid repeat taps and any tap while a join request or its follow-up fetch is
			// still pending.
			if (ClickUtils.isFastDoubleClick() || isThreadExecution) {
				return;
			}	
			try {
				// Both branches below do the same thing; a type that does not parse as an int
				// throws and the catch swallows it, so no request is sent.
				if (!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getType())&&!Utils.isNullOrEmpty(getRunDescriptionFromServer.getRunInfo().getType())) {
					int type=Integer.parseInt(getRunDescriptionFromServer.getRunInfo().getType());
					if (type==0) {
						// The tag holds the header row's HolderView, which addRun needs to disable
						// that row's buttons; page is reset because addRun ends with a full
						// reload.
						holder = (HolderView) v.getTag();
						page =1; 
			        	addRun();
					}else{
						holder = (HolderView) v.getTag();
			        	page =1; 
						addRun();
					}
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.run_comment:    	//留言
			// Opens the comment list for this run; getView puts the comment count in this button's
			// label.
			Intent intentComment = new Intent(RunDetailActivity.this,RunCommentActivity.class);
			intentComment.putExtra("RunId",thisRunId);
			startActivity(intentComment);
			LogUtils.logDebug("BI", "***087好友 - 英雄榜-最佳纪录榜***");
			new BiRecord(RunDetailActivity.this).addContact("02","089",null);
			break;
		case R.id.run_rank_show:   //显示排行榜
			System.out.println("mHeightPostion : "+mHeightPostion);
			// The arrow switches to the up icon while the menu is open; the dismiss listener's
			// notifyDataSetChanged rebuilds the header, and getView puts the right arrow back.
			holder = (HolderView) v.getTag();
			int[] position = new int[2];
			holder.tvrank.getLocationOnScreen(position);
			Drawable drawable = getResources().getDrawable(R.drawable.spinner_up1);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tvrank.setCompoundDrawables(null, null, drawable, null);
			// The y offset is the label's bottom edge on screen. Example: a label at screen y 400
			// that is 48 px tall puts the menu's top at 448, centered horizontally.
			mRankPopupWindowSort.showAtLocation(holder.tvrank, Gravity.TOP| Gravity.CENTER_HORIZONTAL,0, position[1]+holder.tvrank.getHeight());
			break;
		default:
			break;
		}

	}
	/**
	 * Sends a join or leave request, chosen by mAddOrExitRunType, on a new thread outside exec.
	 * Every outcome posts a toast or dialog, then REGET_ACTIVITY_UI to queue a full reload, then
	 * DISMISS_PROGRESS_DIALOG. The reload's SET_COMMENT_BTN_CLICKABLE is what finally clears
	 * isThreadExecution and re-enables the buttons.
	 */
	private void addRun() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				isThreadExecution=true;
				try {
					// holder must already be set by the join click; otherwise this throws, and the
					// generic catch reports a failed join.
					holder.btnComment.setClickable(false);
					holder.btnAdd.setClickable(false);
					ivRunShare.setClickable(false);
					Message msg = new Message();
					msg.what = SHOW_PROGRESS_DIALOG;
					msg.obj = resources.getString(R.string.progress_message_get_data);
					myHandler.sendMessage(msg);
					GetRunAddPost getRunDescriptionPost = new GetRunAddPost();
					getRunDescriptionPost.setUid(MyApplication.UserId);
					getRunDescriptionPost.setRunId(thisRunId);
					// mAddOrExitRunType was chosen by the last header bind in getView from the run
					// type, the join condition and whether the user created the run.
					getRunDescriptionPost.setType(mAddOrExitRunType);
					GetAddRunReturn addRunReturn = PYHHttpServerUtils.getAddRun(getRunDescriptionPost);
					// A null reply skips this branch and the getCode call below throws, so the
					// generic catch posts JOIN_RUN_FAIL.
					if (addRunReturn != null && addRunReturn.getStatus().equals("true")) {
						if (mAddOrExitRunType.equals(TYPE_EXIT_RUN)) {
							Message msg2 = new Message();
							msg2.obj = getResources().getString(R.string.run_exit_success);
							msg2.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg2);
						} else {
							// The REFRESH_VIEW of the follow-up fetch reads this flag and may
							// offer to turn auto run on.
							isAfterAddRun = true;
							Message msg2 = new Message();
							msg2.obj = getResources().getString(R.string.run_add_success);
							msg2.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg2);
						}
					} else {
						// This one server code gets a dedicated dialog instead of a toast;
						// ErrorMessageUtils maps every other code to text.
						if(addRunReturn.getCode().equals("9060")){
							myHandler.sendEmptyMessage(CANNT_EXIT_RUN);
						}else{
							Message msg2 = new Message();
							String message = ErrorMessageUtils.getErrorMessage(RunDetailActivity.this,addRunReturn.getCode());
							msg2.obj = message;
							msg2.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg2);
						}
						
					}
				} catch (ResponseException e) {
					// ResponseException gets the generic server-error text; connection, I/O and
					// any other failure all show the connection-error toast through JOIN_RUN_FAIL.
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(JOIN_RUN_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(JOIN_RUN_FAIL);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(JOIN_RUN_FAIL);
				}
				// Queued whether the request succeeded or not, so the header shows the server's
				// current join state afterwards.
				myHandler.sendEmptyMessage(REGET_ACTIVITY_UI);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}
	/**
	 * Loads one page of run detail and leaderboard into getRunDescriptionFromServer, then posts
	 * REFRESH_VIEW on success. It updates shared fields (page, mRunRank, mRunTheme and the rank
	 * list) from the executor thread; the main thread sees the list only through the copy that
	 * REFRESH_VIEW makes.
	 */
	private class GetRunDetailThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Blocks the advert click and disables share and, if a header row has been tapped
			// before, that row's join and comment buttons until the fetch ends.
			isStartThread=true;
			ivRunShare.setClickable(false);
			if (holder!=null&&holder!=null) {
				holder.btnComment.setClickable(false);
				holder.btnAdd.setClickable(false);
			}
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);			
			try {
				if (!Utils.getNetWorkStatus(RunDetailActivity.this)) {
					String message = resources.getString(R.string.connection_error);
					Message msgs = new Message();
					msgs.what = SHOW_TOAST_MESSAGE;
					msgs.obj = message;
					myHandler.sendMessage(msgs);
					// With no network, REFRESH_VIEW shows the old data again and stops the
					// pull-to-refresh spinner; the cached lists have not been cleared at this
					// point.
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// A full reload empties the cached run and list first, so a failed page-1 fetch leaves
			// no old rows for the next REFRESH_VIEW to copy.
			if (page == 1) {
				getRunDescriptionFromServer.setRunInfo(null);
				getRunDescriptionFromServer.getRankList().clear();
			}

			try {
				GetRunDescriptionVersionTwoPost msgPost = new GetRunDescriptionVersionTwoPost();
				// Pages hold 50 entries; the page number and ranking type are sent as strings.
				msgPost.setCount("50");
				msgPost.setPage(page+"");
				msgPost.setRunId(thisRunId);
				msgPost.setType(mRunType);
				msgPost.setUid(MyApplication.UserId);
				GetRunDescriptionVersionTwoReturn msgReturn = PYHHttpServerUtils
						.getGetRunDescriptionVersionTwo(msgPost);
				// Comparing from the literal side treats a null status as failure; a null reply
				// object still throws and ends up in the generic catch.
				if ("true".equals(msgReturn.getStatus())) {
					mRunRank = msgReturn.getMyRunRank();
					getRunDescriptionFromServer.setRunInfo(msgReturn.getRunInfo()); 
					getRunDescriptionFromServer.getRankList().addAll(msgReturn.getRankList());
					mRunTheme = getRunDescriptionFromServer.getRunInfo().getTitle();
					if (page == 1) {
						// The null placeholder keeps index 0 for the header row, so leaderboard
						// entries line up with adapter positions 1 and up. Example: a first page
						// of 50 entries gives a list of 51 items, with the header at 0.
						getRunDescriptionFromServer.getRankList().add(0,null);
					}
					// page advances only when rows came back, so pulling up after the last page
					// asks for the same page again and appends nothing.
					if (msgReturn.getRankList().size() > 0) {
						page++;
					}
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} else {
					// On a server-reported failure the cached data is left as the page-1 clearing
					// above left it, and no REFRESH_VIEW is posted.
					String message = ErrorMessageUtils.getErrorMessage(RunDetailActivity.this, msgReturn.getCode());
					Message msgs = new Message();
					msgs.what = SHOW_TOAST_MESSAGE;
					msgs.obj = message;
					myHandler.sendMessage(msgs);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				Message msgs = new Message();
				msgs.what = SHOW_TOAST_MESSAGE;
				msgs.obj = message;
				myHandler.sendMessage(msgs);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = resources.getString(R.string.connection_error);
				Message msgs = new Message();
				msgs.what = SHOW_TOAST_MESSAGE;
				msgs.obj = message;
				myHandler.sendMessage(msgs);
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(RunDetailActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msgs = new Message();
				msgs.what = SHOW_TOAST_MESSAGE;
				msgs.obj = message;
				myHandler.sendMessage(msgs);
			}
			// Both are posted whatever the request's outcome: they hide the spinner, close the
			// rank menu and re-enable the buttons.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendEmptyMessage(SET_COMMENT_BTN_CLICKABLE);
		}
	}
	
	/**
	 * Message codes for myHandler and view-type codes for DetailAdapter share one set of ints, and
	 * several pairs are equal: SHOW_TOAST_MESSAGE and ADAPTER_ERROR are both 4, and CANNT_EXIT_RUN
	 * and GET_RUNDETAIL_SUCCESS are both 16. A message sent with either member of a pair lands in
	 * the same handler case, so a new code needs a value the switch does not already use.
	 */
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int ADAPTER_ERROR = 4;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int REGET_ACTIVITY_UI = 14;

	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	/**
	 * View types returned by getItemViewType; getViewTypeCount reports 4, so these must stay
	 * between 0 and 3.
	 */
	private static final int ADAPTER_HEAD = 1;
	private static final int ADAPTER_SECOND = 2;
	private static final int ADAPTER_NORMAL = 3;
	private static final int SET_COMMENT_BTN_CLICKABLE = 15;
	private static final int CANNT_EXIT_RUN = 16;

	private final int JOIN_RUN_SUCCESS = 6;
	private final int JOIN_RUN_FAIL = 7;
	private final int GET_REPLY_SUCCESS = 8;
	private final int GET_REPLY_FAIL = 9;
	private final int GET_RUNDETAIL_SUCCESS = 16;
	private final int GET_RUNDETAIL_FAIL = 17;
	private final int START_GET_COMMENT_LIST = 18;

	/**
	 * Created with the no-argument constructor in a field initializer, so it runs on the main
	 * thread, and every view change the two worker threads request happens here.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// 把从服务器返回的数据拷贝给传递给adatper的对象
					if (setRunDescriptionToAdatper != null) {
						// Rebuilds the adapter's list in place from the server-side list, so the
						// adapter only ever sees a complete snapshot taken on the main thread; the
						// placeholder at index 0 is copied too.
						setRunDescriptionToAdatper.getRankList().clear();
						setRunDescriptionToAdatper.setRunInfo(new RunInfo());
					} else {
						setRunDescriptionToAdatper = new GetRunDescriptionVersionTwoReturn();
					}
					for (int i = 0; i < getRunDescriptionFromServer.getRankList().size(); i++) {
						setRunDescriptionToAdatper.getRankList().add(getRunDescriptionFromServer.getRankList().get(i));
					}
					// Run info is handed over as is; it can be null here after a failed page-1
					// fetch.
					setRunDescriptionToAdatper.setRunInfo(getRunDescriptionFromServer.getRunInfo());
				
					// onCreate already creates the adapter, so after that the notify branch is the
					// one taken.
					if (mDetailAdapter==null) {
						mDetailAdapter = new DetailAdapter();
						mPullToRefreshListView.setAdapter(mDetailAdapter);
					}else {
						mDetailAdapter.notifyDataSetChanged();
					}	
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stops the pull-to-refresh indicator however the fetch ended.
				mPullToRefreshListView.onRefreshComplete();
				//加入运动时显示运动弹出框  显示后不显示
				try {
					// Offers to switch auto run off when the server flags this as a first join
					// with auto run already on; a null run info throws, the exception is
					// swallowed, and no dialog appears.
					if (!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getIsfirstjoin())&&!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getIssetautorun())&&getRunDescriptionFromServer.getRunInfo().getIsfirstjoin().equals("1")&&getRunDescriptionFromServer.getRunInfo().getIssetautorun().equals("1")) {
						showCloseAutoRunDialog();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				//运动后如果没有开启自动设置显示开启弹出框
				try {
					// Offers to switch auto run on only right after a successful join of a run
					// flagged official whose auto run is off.
					if (isAfterAddRun&&!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getIssetautorun())&&!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getIsOffical())&&getRunDescriptionFromServer.getRunInfo().getIsOffical().equals("1")&&getRunDescriptionFromServer.getRunInfo().getIssetautorun().equals("0")) {
						showOpenAutoRunDialog();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				
				// Cleared on every refresh, so the open-auto-run offer appears at most once per
				// join.
				isAfterAddRun=false;
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(RunDetailActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// The progress indicator is an inline ProgressBar shown in the layout, not a
					// dialog.
					if (progressBar!=null) {
						progressBar.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (progressBar!=null) {
						progressBar.setVisibility(View.INVISIBLE);
					}
					// Closing the rank menu here means that choosing a ranking type leaves the
					// menu open until that fetch finishes.
					if(mRankPopupWindowSort.isShowing()){
						mRankPopupWindowSort.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ivRunShare.setClickable(true);
				break;
			case REGET_ACTIVITY_UI:
				// Queued behind any fetch already waiting in exec; addRun's caller reset page to
				// 1, so this is a full reload.
				exec.execute(new GetRunDetailThread());
				break;
			case SET_COMMENT_BTN_CLICKABLE:
				try {
					// End of a fetch: allows advert clicks and join taps again and re-enables the
					// buttons of the last tapped header row.
					isStartThread=false;
					isThreadExecution=false;
					if (holder!=null&&holder!=null) {
						holder.btnAdd.setClickable(true);
						holder.btnComment.setClickable(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case JOIN_RUN_FAIL:
				try {
					Utils.showToast(RunDetailActivity.this, resources.getString(R.string.connection_error));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CANNT_EXIT_RUN:
				// Single-button alert; the empty listener leaves closing to the dialog's default
				// button behaviour.
				new AlertDialog.Builder(RunDetailActivity.this)
				.setMessage(getResources().getString(R.string.cannt_exit_run))
				.setPositiveButton(getResources().getString(R.string.last_time_close_auto_run),new DialogInterface.OnClickListener(){
					
					public void onClick(DialogInterface dialog, int which)  
					{
						
					}  
				}).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * View references for one list row, filled differently for the header and for leaderboard
	 * rows. getView makes a new instance on every call; for the header it is stored as the tag of
	 * the join button and of the ranking label, so onClick can reach that row's views.
	 */
	private class HolderView {
		private LinearLayout llAll;
		private LinearLayout llRunDetailForWard;
		private LinearLayout llRunDetailPQ;
		private TextView tvNickName;
		private TextView tvRankNum;
		private TextView tvlevel;
		private TextView tvStep;
		private CircleImageView ivAvatar;
		private CircleImageView ivMyAvatar;
		private ImageView ivAdvert;
		private TextView ivSeachFriend;
		private TextView tvContent;
		private TextView tvFounder;
		private TextView tvPeopleNum;
		private TextView tvConfig;
		private TextView tvPrisetotle;
		private TextView tvPriseChampion;
		private TextView tvPriseJijun;
		private TextView tvPriseYajun;
		private TextView tvGameType;
		private TextView tvStartTime;
		private TextView tvEndTime;
		private TextView tvQualification;
		private TextView tvQualificationWeek;
		private TextView tvRunPraiseUrl;
		private TextView tvrank;
		private TextView tvMyRnak;
		private Button btnAdd;
		private Button btnComment;
		private TextView tvMyNickName;
		private TextView tvAllContentBtn;
	}
	/**
	 * Adapts a string array to a popup menu list. With isShowLeftPic set, rows 0 to 2 get fixed
	 * icons and later rows hide theirs; with it cleared, no row shows an icon.
	 */
	private class SortAdapter extends BaseAdapter {
		private boolean isShowLeftPic = true;
		public String[] sorts;

		public SortAdapter(String[] sorts, boolean isShowLeftPic) {
			this.sorts = sorts;
			this.isShowLeftPic = isShowLeftPic;
		}

		/**
		 * Share-menu form: uses the activity's sorts array and keeps isShowLeftPic at its default
		 * of true.
		 */
		public SortAdapter() {
			this.sorts = RunDetailActivity.this.sorts;
		}

		@Override
		public int getCount() {
			// A null array gives an empty menu instead of an exception.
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
			View view = null;
			final int mPosition = position;
			// Reuses the recycled row, but builds a new HolderViewSort and looks up the children
			// again on every call.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_item_friend_sort, null);
			} else {
				view = convertView;
			}
			HolderViewSort holderView = new HolderViewSort();
			holderView.mTextViewSort = (TextView) view.findViewById(R.id.textview_item_sort);
			holderView.mImageViewSort = (ImageView) view.findViewById(R.id.imageview_item_sort);
			holderView.mTextViewSort.setTextSize(14);
			try {
				holderView.mTextViewSort.setText(sorts[mPosition]);
				// An index past the end of the array is caught, and that row's text stays
				// unchanged.
				if (position == 0 && isShowLeftPic) {
					holderView.mImageViewSort.setVisibility(View.VISIBLE);
					holderView.mImageViewSort.setImageResource(R.drawable.run_out_share);
				} else if (position == 1 && isShowLeftPic) {
					holderView.mImageViewSort.setVisibility(View.VISIBLE);
					holderView.mImageViewSort.setImageResource(R.drawable.run_in_invite);
				} else if (position == 2 && isShowLeftPic) {
					holderView.mImageViewSort.setVisibility(View.VISIBLE);
					holderView.mImageViewSort.setImageResource(R.drawable.run_comunity_share);
				} else {
					holderView.mImageViewSort.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Child views of one menu row; only SortAdapter.getView uses it.
	 */
	private class HolderViewSort {
		private TextView mTextViewSort;
		private ImageView mImageViewSort;
	}
	
	/**
	 * Builds the share popup: a transparent ListView over SortAdapter with three actions, share
	 * outward, invite, and post to the community board. Each action closes the popup first and
	 * checks the network again, because the state may have changed since the popup opened.
	 */
	private void initPopupMenu() {
		mListViewSort = new ListView(RunDetailActivity.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(R.color.transparent_all);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(getResources().getDrawable(R.drawable.line_v_white));
		mListViewSort.setCacheColorHint(resources.getColor(R.color.transparent_all));
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setPadding(0, 0, 0, 0);
		// No-argument adapter, so the rows come from sorts and show icons.
		mListViewSort.setAdapter(new SortAdapter());
		mListViewSort.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					// Share: closes the popup, then needs a network connection, loaded run info,
					// run type 0 or 1 and a non-empty title before anything is sent.
					mPopupWindowSort.dismiss();
					if (!Utils.isNetWorkConnect(RunDetailActivity.this)) {
						String str = resources.getString(R.string.network_warning);
						Utils.showToast(RunDetailActivity.this, str);
						return;
					}
					if (getRunDescriptionFromServer.getRunInfo()==null) {
						Utils.showToast(RunDetailActivity.this, resources.getString(R.string.run_share_error));
						return;
					}
					// Only run types 0 and 1 can be shared; any other numeric type gets the
					// expired-share toast below.
					if (Integer.parseInt(getRunDescriptionFromServer.getRunInfo().getType()) == 1 || Integer.parseInt(getRunDescriptionFromServer.getRunInfo().getType()) == 0) {
						if (mRunTheme == null || mRunTheme.equals("")) {
							Utils.showToast(RunDetailActivity.this, getResources().getString(R.string.not_title_share));
							return;
						} else {
							String who = "";
							// The sharer is named with the "me" string when the signed-in user
							// created the run, otherwise by the creator's real name; this name and
							// the title fill the share-content template.
							if (MyApplication.UserId.equals(getRunDescriptionFromServer.getRunInfo().getUid())) {
								who = getResources().getString(R.string.me);
							} else {
								who = getRunDescriptionFromServer.getRunInfo().getRealname();
							}
							@SuppressWarnings("static-access")
							String string = String.format(getResources().getString(R.string.run_detail_share_content), who, mRunTheme);
							String bbsTitle = getRunDescriptionFromServer.getRunInfo().getTitle();
							String link = "";
							// A fixed trailing string is appended after the formatted text, and
							// the link extra is sent empty.
							string += getResources().getString(R.string.run_detail_share);
							Intent intent2 = new Intent();
							// WXEntryActivity receives the message text, the empty link, the
							// numeric type 21 and the run title as extras; a usage entry is
							// recorded afterwards.
							intent2.setClass(RunDetailActivity.this, WXEntryActivity.class);
							intent2.putExtra("value", string);
							intent2.putExtra("Link", link);
							intent2.putExtra("type", 21);
							intent2.putExtra("bbs_title", bbsTitle);
							startActivity(intent2);
							LogUtils.logDebug("BI", "***069一鍵分享***");
							new BiRecord(RunDetailActivity.this).addContact("02","069",null);
						}
					} else {
						Utils.showToast(RunDetailActivity.this, getResources().getString(R.string.run_share_overtime));
						return;
					}
					break;
				case 1:
					// Invite: same network and run-info checks as sharing, then opens
					// DetailInviteRunActivity for this run when its type is 0 or 1.
					mPopupWindowSort.dismiss();
					if (!Utils.isNetWorkConnect(RunDetailActivity.this)) {
						String str = resources.getString(R.string.network_warning);
						Utils.showToast(RunDetailActivity.this, str);
						return;
					}
					if (getRunDescriptionFromServer.getRunInfo()==null) {
						Utils.showToast(RunDetailActivity.this, resources.getString(R.string.run_invite_error));
						return;
					}
					if (Integer.parseInt(getRunDescriptionFromServer.getRunInfo().getType()) == 1 || Integer.parseInt(getRunDescriptionFromServer.getRunInfo().getType()) == 0) {
						Intent intent = new Intent(RunDetailActivity.this, DetailInviteRunActivity.class);
						intent.putExtra("runid", thisRunId);
						startActivity(intent);
					} else {
						Utils.showToast(RunDetailActivity.this, getResources().getString(R.string.run_invite_overtime));
						return;
					}
					break;
				case 2:
			    	// Post to the board: checks only the network, then opens PostRunToBBSActivity
			    	// with the run title, or an empty string when the title is empty.
			    	mPopupWindowSort.dismiss();
			    	if (!Utils.isNetWorkConnect(RunDetailActivity.this)) {
			    		String str = resources.getString(R.string.network_warning);
			    		Utils.showToast(RunDetailActivity.this, str);
						return;
					}
					String bbsTitle = getRunDescriptionFromServer.getRunInfo().getTitle();
					Intent intent = new Intent();
					intent.setClass(RunDetailActivity.this,PostRunToBBSActivity.class);
					if(TextUtils.isEmpty(bbsTitle)){
						bbsTitle = "";
					}
					intent.putExtra(PostRunToBBSActivity.INTENT_KEY_TITLE, bbsTitle);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		// 设置可以获取焦点
		mListViewSort.setFocusableInTouchMode(true);
		// Width is four ninths of the display width. Example: a 1080 px wide display gives a 480
		// px wide popup, whose height wraps the three rows.
		mPopupWindowSort = new PopupWindow(mListViewSort, getWindowManager().getDefaultDisplay().getWidth() * 4 / 9, LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes input while it is shown; the list was made focusable in
		// touch mode above for the same reason.
		mPopupWindowSort.setFocusable(true); // 获取焦点
		mPopupWindowSort.update();
		mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.global_button_background_black));
		mPopupWindowSort.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable drawable = getResources().getDrawable(R.drawable.spinner_right);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
		});
	}
	 /**
	  * Reports RESULT_OK to the caller before finishing; setResult has to come before finish for
	  * the result to be delivered.
	  */
	 @Override
    public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
    	super.onBackPressed();
    }
	    /**
	     * Shows a non-cancellable dialog from trace_dialog that offers to turn auto run on. The
	     * view with the negative id carries the "now" label and opens SecurityPrivacyActivity; the
	     * positive one carries the "later" label and only closes the dialog. Back cannot close it,
	     * so the user has to tap one of the two.
	     */
	    private void showOpenAutoRunDialog() {
	    	openAutoRunDialog = new Dialog(this, R.style.ProfileDialog);
	    	LayoutInflater li = LayoutInflater.from(this);
	 	   	final View view = li.inflate(R.layout.trace_dialog, null);
	 	   	openAutoRunDialog.setContentView(view);
	 	   	final TextView tv_nagetive = (TextView) view.findViewById(R.id.bn_evaluate_negative);
	 	   	TextView tv_positive = (TextView) view.findViewById(R.id.bn_evaluate_positive);
	 	   	TextView tv_title = (TextView) view.findViewById(R.id.tv_1);
	 	   	tv_title.setText(getResources().getString(R.string.title_open_auto_run));
	 	   	tv_positive.setText(getResources().getString(R.string.last_time_open_auto_run));
	 	   	tv_nagetive.setText(getResources().getString(R.string.now_open_auto_run));
 	    	tv_nagetive.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					openAutoRunDialog.dismiss();
 					Intent intent= new Intent(RunDetailActivity.this,SecurityPrivacyActivity.class);
 					startActivity(intent);
 				}
 			});
 	    	tv_positive.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					openAutoRunDialog.dismiss();
 				}
 			});
	 	   	openAutoRunDialog.setCancelable(false);
	 	   	openAutoRunDialog.show();
	    }
	    /**
	     * Same layout and wiring as showOpenAutoRunDialog but with the turn-off texts: the "now"
	     * view opens SecurityPrivacyActivity and the other view just closes. Each call builds a
	     * new Dialog and replaces closeAutoRunDialog.
	     */
	    private void showCloseAutoRunDialog() {
	    	closeAutoRunDialog = new Dialog(this, R.style.ProfileDialog);
	    	LayoutInflater li = LayoutInflater.from(this);
	 	   	final View view = li.inflate(R.layout.trace_dialog, null);
	 	   	closeAutoRunDialog.setContentView(view);
	 	   	final TextView tv_nagetive = (TextView) view.findViewById(R.id.bn_evaluate_negative);
	 	   	TextView tv_positive = (TextView) view.findViewById(R.id.bn_evaluate_positive);
	 	   	TextView tv_title = (TextView) view.findViewById(R.id.tv_1);
	 	   	tv_title.setText(getResources().getString(R.string.title_close_auto_run));
	 	   	tv_positive.setText(getResources().getString(R.string.last_time_close_auto_run));
	 	   	tv_nagetive.setText(getResources().getString(R.string.now_close_auto_run));
 	    	tv_nagetive.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					closeAutoRunDialog.dismiss();
 					Intent intent= new Intent(RunDetailActivity.this,SecurityPrivacyActivity.class);
 					startActivity(intent);
 				}
 			});
 	    	tv_positive.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					closeAutoRunDialog.dismiss();
 				}
 			});
	 	   	closeAutoRunDialog.setCancelable(false);
	 	   	closeAutoRunDialog.show();
	    }
	    /**
	     * Builds the ranking-type popup over runRankSort without icons. Picking row 0 or 1 stores
	     * that type in mRunType and queues a full reload from page 1; the menu then stays open
	     * until DISMISS_PROGRESS_DIALOG closes it.
	     */
	    private void initRankPopupMenu() {
			// Reassigns the shared field; the share popup built earlier keeps its own list.
			mListViewSort = new ListView(RunDetailActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			mListViewSort.setLayoutParams(params);
			mListViewSort.setBackgroundResource(0);
			mListViewSort.setDividerHeight(2);
			mListViewSort.setDivider(getResources().getDrawable(R.drawable.line_friend));
			mListViewSort.setCacheColorHint(0);
			mListViewSort.setSelector(R.color.transparent_all);
			mListViewSort.setPadding(0, 8, 0, 0);
			mListViewSort.setAdapter(new SortAdapter(runRankSort, false));
			mListViewSort.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					case 0:
						mRunType="0";
						page = 1;
			        	exec.execute(new GetRunDetailThread());
						break;
					case 1:
						mRunType="1";
						page = 1;
			        	exec.execute(new GetRunDetailThread());
						break;
					default:
						break;
					}
				}
			});
			mListViewSort.setFocusableInTouchMode(true);
			// One third of the display width. Example: a 1080 px display gives a 360 px wide menu.
			mRankPopupWindowSort = new PopupWindow(mListViewSort, getWindowManager().getDefaultDisplay().getWidth()/3, LayoutParams.WRAP_CONTENT);
			mRankPopupWindowSort.setFocusable(true); // 获取焦点
			mRankPopupWindowSort.update();
			mRankPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.friend_sort_popup_bg));
			// 弹框消失时刷新列表
			mRankPopupWindowSort.setOnDismissListener(new OnDismissListener() {
				// Rebuilding the header on dismiss puts the label's right arrow back and updates
				// its text from mRunType.
				@Override
				public void onDismiss() {
					mDetailAdapter.notifyDataSetChanged();
				}
			});
		}
	    
	/**
	 * Renders setRunDescriptionToAdatper's list: position 0 is the run header built from run info,
	 * and every other position is one leaderboard entry. The header mostly reads
	 * getRunDescriptionFromServer directly, while the count and the rows come from the adapter
	 * copy. Most binding steps sit in try blocks, so a missing or malformed field silently stops
	 * the rest of that block instead of crashing the list.
	 */
	private class DetailAdapter extends BaseAdapter {

		/**
		 * Two distinct types keep recycled header and row layouts apart, so a convertView always
		 * has the layout its position needs.
		 */
		@Override
		public int getItemViewType(int position) {
			return position==0?ADAPTER_HEAD:ADAPTER_NORMAL;
		}
		@Override
		public int getViewTypeCount() {
			return 4;
		}			
			
		/**
		 * Includes the null placeholder, so an empty leaderboard after a successful fetch still
		 * has one row, the header; before any fetch the count is 0.
		 */
		@Override
		public int getCount() {
			return setRunDescriptionToAdatper.getRankList().size();
		}

		@Override
		public Object getItem(int position) {
			return setRunDescriptionToAdatper.getRankList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is reused only when non-null, and because of the view types it already
			// has the right layout.
			View view = convertView;
			if (view == null) {			
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(position==0){
					view = inflater.inflate(R.layout.run_detail_top_part, null);
				}else{
					view = inflater.inflate(R.layout.run_detail_bottom_part, null);
				}
			}
			try {
			// A new holder on each call; the views are looked up again rather than cached in a
			// tag.
			HolderView holderView = new HolderView();
			if (position==0) {
					try {
                        // The pay flag shows only when both merchant flags are "1"; the literals 0
                        // and 8 are View.VISIBLE and View.GONE.
                        if (RunDetailActivity.this.getRunDescriptionFromServer.getRunInfo() != null) {
                            if (RunDetailActivity.this.getRunDescriptionFromServer.getRunInfo().getIsmerchantrunpay().equals("1") && RunDetailActivity.this.getRunDescriptionFromServer.getRunInfo().getIsmerchantrun().equals("1")) {
                                view.findViewById(R.id.lrf_pay_flag).setVisibility(0);
                            } else {
                                view.findViewById(R.id.lrf_pay_flag).setVisibility(8);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
				// Everything from here to the matching catch binds the header; one throwing call,
				// such as a non-numeric people count, skips all binding after it in this block.
				try {
					//find id
					holderView.llAll = (LinearLayout) view.findViewById(R.id.run_linearlayout);
					holderView.llRunDetailForWard = (LinearLayout) view.findViewById(R.id.run_detail_forward_linearlayout);
					holderView.llRunDetailPQ = (LinearLayout) view.findViewById(R.id.run_detail_praise_qualifications_linearlayout);
					holderView.tvFounder = (TextView) view.findViewById(R.id.run_detail_founder);
					holderView.tvConfig = (TextView) view.findViewById(R.id.run_detail_founder_attestation);
					holderView.tvPeopleNum = (TextView) view.findViewById(R.id.run_detail_people_num);
					holderView.tvGameType = (TextView) view.findViewById(R.id.run_detail_tpye);
					holderView.tvStartTime = (TextView) view.findViewById(R.id.run_detail_start_time);
					holderView.tvEndTime = (TextView) view.findViewById(R.id.run_detail_end_time);
					holderView.tvPrisetotle = (TextView) view.findViewById(R.id.run_detail_total_oubi);
					holderView.tvPriseChampion = (TextView) view.findViewById(R.id.run_detail_guanjun);
					holderView.tvPriseYajun = (TextView) view.findViewById(R.id.run_detail_yajun);
					holderView.tvPriseJijun = (TextView) view.findViewById(R.id.run_detail_jijun);
					holderView.tvQualification = (TextView) view.findViewById(R.id.run_detail_award_step_day);
					holderView.tvQualificationWeek = (TextView) view.findViewById(R.id.run_detail_award_step_week);
					holderView.tvRunPraiseUrl = (TextView) view.findViewById(R.id.run_praise_url);
					holderView.tvrank = (TextView) view.findViewById(R.id.run_rank_show);
					holderView.tvMyRnak = (TextView) view.findViewById(R.id.run_my_rank);
					holderView.ivAdvert = (ImageView) view.findViewById(R.id.advert_imageview);
					holderView.ivSeachFriend = (TextView) view.findViewById(R.id.textview_seach_friend);
					holderView.tvRankNum = (TextView) view.findViewById(R.id.textview_item_no_top);
					holderView.ivAvatar = (CircleImageView) view.findViewById(R.id.imageview_item_avatar_top);
					holderView.tvNickName = (TextView) view.findViewById(R.id.textview_item_nickname_top);
					holderView.tvlevel = (TextView) view.findViewById(R.id.textview_item_level_top);
					holderView.tvStep = (TextView) view.findViewById(R.id.textview_item_step_top);
					holderView.btnAdd = (Button) view.findViewById(R.id.run_add);
					holderView.btnComment = (Button) view.findViewById(R.id.run_comment);
					// Join, comment, more and ranking-label clicks all go to the activity's
					// onClick, which reaches this row's views through the tags set below.
					holderView.btnAdd.setOnClickListener(RunDetailActivity.this);
					holderView.ivMyAvatar=(CircleImageView) view.findViewById(R.id.ivIcon);
					holderView.tvMyNickName=(TextView) view.findViewById(R.id.tvName);
					holderView.tvAllContentBtn=(TextView) view.findViewById(R.id.tvMore);
					holderView.ivSeachFriend.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!ClickUtils.isFastDoubleClick()) {
								Intent intent = new Intent(RunDetailActivity.this,SeachRunRankActivity.class);
								intent.putExtra("runid", thisRunId);
								startActivity(intent);
							}
						}
					});
					// The label follows the ranking type sent with the last fetch: "0" shows the
					// first entry, any other value the second.
					if (mRunType.equals("0")) {
						holderView.tvrank.setText(runRankSort[0]);
					}else{
						holderView.tvrank.setText(runRankSort[1]);
					}
					holderView.tvrank.setOnClickListener(RunDetailActivity.this);
					holderView.tvrank.setTag(holderView);
					Drawable drawable = getResources().getDrawable(R.drawable.spinner_right1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					holderView.tvrank.setCompoundDrawables(null, null, drawable, null);
					// The collapsed state limits the more button to 2 lines with a down arrow; the
					// expanded state allows 10 lines with an up arrow.
					if (tvNameMaxLine==2) {
						holderView.tvAllContentBtn.setMaxLines(2);
						holderView.tvAllContentBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.btn_read_more_down),null);
					}else{
						holderView.tvAllContentBtn.setMaxLines(10);
						holderView.tvAllContentBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.btn_read_more_up),null);	
					}
					holderView.tvAllContentBtn.setOnClickListener(RunDetailActivity.this);
					// onClick reads this tag to measure and resize the description text.
					holderView.tvAllContentBtn.setTag(holderView.tvMyNickName);
					holderView.btnAdd.setTag(holderView);
					holderView.tvFounder.setText(getRunDescriptionFromServer.getRunInfo().getRealname());
					holderView.tvPeopleNum.setText(getRunDescriptionFromServer.getRunInfo().getTotalpeople());
					// Team-size brackets choose the game type label and fixed prize amounts: under
					// 20, 20 to 49, and 50 or more. Example: 35 people fall in the second bracket
					// and show 2000, 1000, 600 and 400. A negative count matches no bracket and
					// leaves those views unchanged.
					int peopleNum = Integer.parseInt(getRunDescriptionFromServer.getRunInfo().getTotalpeople());
					// group 1
					if (peopleNum >= 0 && peopleNum < 20) {
						holderView.tvGameType.setText(runStatusType[0]);
						holderView.tvPrisetotle.setText("1000");
						holderView.tvPriseChampion.setText("500");
						holderView.tvPriseYajun.setText("300");
						holderView.tvPriseJijun.setText("200");
					}
					// group 2
					else if (20 <= peopleNum && peopleNum < 50) {
						holderView.tvGameType.setText(runStatusType[1]);
						holderView.tvPrisetotle.setText("2000");
						holderView.tvPriseChampion.setText("1000");
						holderView.tvPriseYajun.setText("600");
						holderView.tvPriseJijun.setText("400");
					}
					// group 3
					else if (peopleNum >= 50) {
						holderView.tvGameType.setText(runStatusType[2]);
						holderView.tvPrisetotle.setText("4000");
						holderView.tvPriseChampion.setText("2000");
						holderView.tvPriseYajun.setText("1200");
						holderView.tvPriseJijun.setText("800");
					}
					// Start and end values arrive as strings, are parsed as long and are formatted
					// by Utils.getDateFormat.
					holderView.tvStartTime.setText(Utils.getDateFormat(Long.parseLong(getRunDescriptionFromServer.getRunInfo().getStartDate())));
					holderView.tvEndTime.setText(Utils.getDateFormat(Long.parseLong(getRunDescriptionFromServer.getRunInfo().getEndDate())));
					holderView.tvQualificationWeek.setText(getRunDescriptionFromServer.getRunInfo().getAwardqualify());
					// The comment button reads label(count); for example, a run with 12 comments
					// shows the label followed by (12).
					holderView.btnComment.setText(getResources().getString(R.string.new_tab_community_friend)+"("+getRunDescriptionFromServer.getRunInfo().getCommentcount()+")");
					// HTML template for an underlined, coloured link text; %s receives the
					// click-for-details string.
					String url="<u><font color=#73A1C0>%s</u>";
					// An empty level value still shows the details link, and so does a level of 4
					// or more; a lower level shows the no-award text without a click handler.
					if(!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getMylevelnum())){
						try {
							if (Integer.parseInt(getRunDescriptionFromServer.getRunInfo().getMylevelnum())>=4) {
								holderView.tvRunPraiseUrl.setText(Html.fromHtml(String.format(url,getString(R.string.run_click_detail))));
								holderView.tvRunPraiseUrl.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											// Falls back to the bundled help address whenever the
											// server's locale-specific award link is empty.
											Uri uri = Uri.parse(getString(R.string.run_help_4));
											// When Utils.isZh() is true the cn link is tried;
											// otherwise the tw link is tried.
											if (Utils.isZh()) {
												if (!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getAwardlinkcn())&&!Utils.isNullOrEmpty(getRunDescriptionFromServer.getRunInfo().getAwardlinkcn())) {
													uri = Uri.parse(getRunDescriptionFromServer.getRunInfo().getAwardlinkcn()); 
												}else{
													uri = Uri.parse(getString(R.string.run_help_4));
												}
											}else {
												if (!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getAwardlinktw())&&!Utils.isNullOrEmpty(getRunDescriptionFromServer.getRunInfo().getAwardlinktw())) {
													uri = Uri.parse(getRunDescriptionFromServer.getRunInfo().getAwardlinktw()); 
												}else{
													uri = Uri.parse(getString(R.string.run_help_4));
												}
											}
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}else{
								//不支持奖励
								holderView.tvRunPraiseUrl.setText(getResources().getString(R.string.run_no_support_award));
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}else{
						//点击查看详情
						holderView.tvRunPraiseUrl.setText(Html.fromHtml(String.format(url,getString(R.string.run_click_detail))));
						// Same link choice as in the level-4 branch above.
						holderView.tvRunPraiseUrl.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Uri uri = Uri.parse(getString(R.string.run_help_4));
									if (Utils.isZh()) {
										if (!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getAwardlinkcn())&&!Utils.isNullOrEmpty(getRunDescriptionFromServer.getRunInfo().getAwardlinkcn())) {
											uri = Uri.parse(getRunDescriptionFromServer.getRunInfo().getAwardlinkcn()); 
										}else{
											uri = Uri.parse(getString(R.string.run_help_4));
										}
									}else {
										if (!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getAwardlinktw())&&!Utils.isNullOrEmpty(getRunDescriptionFromServer.getRunInfo().getAwardlinktw())) {
											uri = Uri.parse(getRunDescriptionFromServer.getRunInfo().getAwardlinktw()); 
										}else{
											uri = Uri.parse(getString(R.string.run_help_4));
										}
									}
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					holderView.btnComment.setOnClickListener(RunDetailActivity.this);
					// The join button state depends on run type and joinCondition. For types 0 and
					// 1, joinCondition 0 offers joining; a non-zero value shows a disabled state
					// to the run's creator and switches other users to the exit request, which is
					// tappable only for type 1. Types 2 and 3 are disabled.
					int type = Integer.parseInt(getRunDescriptionFromServer.getRunInfo().getType());
					int joinCondition = Integer.parseInt(getRunDescriptionFromServer.getRunInfo().getJoinCondition());
					// Reset to joining on every header bind so an exit choice from an earlier
					// state is not reused; only the non-creator branches with a non-zero
					// joinCondition switch it to exit.
					mAddOrExitRunType = TYPE_ADD_RUN;
					if (type == 0) {
						if (joinCondition==0) {
							holderView.btnAdd.setBackgroundResource(R.drawable.run_comment_button);
							holderView.btnAdd.setText(resources.getString(R.string.run_now_add));
							holderView.btnAdd.setClickable(true);
						} else {
							if(MyApplication.UserId.equals(getRunDescriptionFromServer.getRunInfo().getUid())){
								holderView.btnAdd.setBackgroundResource(R.drawable.run_cannt_add_button);
								holderView.btnAdd.setText(runStatus[0]);
								holderView.btnAdd.setClickable(false);
							}else{
								mAddOrExitRunType = TYPE_EXIT_RUN;
								holderView.btnAdd.setBackgroundResource(R.drawable.run_comment_button);
								holderView.btnAdd.setText(runStatus[0]);
								holderView.btnAdd.setClickable(false);
							}
						}
					} else if (type == 1) {
						if (joinCondition==0) {
							holderView.btnAdd.setBackgroundResource(R.drawable.run_comment_button);
							holderView.btnAdd.setText(resources.getString(R.string.run_now_add));
							holderView.btnAdd.setClickable(true);
						}else{
							if(MyApplication.UserId.equals(getRunDescriptionFromServer.getRunInfo().getUid())){
								holderView.btnAdd.setBackgroundResource(R.drawable.run_cannt_add_button);
								holderView.btnAdd.setText(resources.getString(R.string.run_apply));
								holderView.btnAdd.setClickable(false);
							}else{
								mAddOrExitRunType = TYPE_EXIT_RUN;
								holderView.btnAdd.setBackgroundResource(R.drawable.run_comment_button);
								holderView.btnAdd.setText(resources.getString(R.string.run_exit));
								holderView.btnAdd.setClickable(true);
							}
						}
					} else if (type == 2) {
						holderView.btnAdd.setBackgroundResource(R.drawable.run_cannt_add_button);
						holderView.btnAdd.setText(runStatus[2]);
						holderView.btnAdd.setClickable(false);
					} else if (type == 3) {
						holderView.btnAdd.setBackgroundResource(R.drawable.run_cannt_add_button);
						holderView.btnAdd.setText(runStatus[3]);
						holderView.btnAdd.setClickable(false);
					}
					// 加载约跑头像
					String avatar = getRunDescriptionFromServer.getRunInfo().getAvatar();
					LogUtils.logDebug("********avatar="+avatar);
					// Server avatar values of null, empty and the text "null" fall back to the
					// placeholder image. Relative paths become a download URL: "/a.jpg" becomes
					// BASE_URL followed by api/download/a.jpg.
					if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
						if (!Utils.isAbsoluteUrlPath(avatar)) {
							avatar = HttpConfig.BASE_URL + "api/download" + avatar;
						}
						ImageLoader.getInstance().displayImage(avatar, holderView.ivMyAvatar, ImageLoadOptions.getOptionsAvatar(),new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							// On failure the cached file for that URL is deleted, so the next bind
							// downloads it again instead of reading the bad copy.
							@Override
							public void onLoadingFailed(String url,View arg1,FailReason arg2) {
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
							public void onLoadingComplete(String arg0,View arg1, Bitmap arg2) {
							}

							@Override
							public void onLoadingCancelled(String arg0,View arg1) {

							}
						});
					} else {
						holderView.ivMyAvatar.setImageResource(R.drawable.community_unkown_image);
					}
					holderView.ivMyAvatar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Opens the creator's profile, except for runs flagged official or
								// merchant.
								if (!getRunDescriptionFromServer.getRunInfo().getIsOffical().equals("1")&&!getRunDescriptionFromServer.getRunInfo().getIsmerchantrun().equals("1")) {
									Intent intent = new Intent();
									intent.setClass(RunDetailActivity.this, PersonalHomeActivityNew.class);
									intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, getRunDescriptionFromServer.getRunInfo().getUid());
									startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					if (!Utils.isNullOrEmpty(getRunDescriptionFromServer.getRunInfo().getNickname())) {
						holderView.tvMyNickName.setText(getRunDescriptionFromServer.getRunInfo().getContent());
					}
					String runLevel = getRunDescriptionFromServer.getRunInfo().getRunlevel();
					// Run level "3" hides the forward and prize/qualification sections and
					// replaces the game type label set by the team-size brackets.
					if (runLevel.equals("3")) {
						holderView.llRunDetailForWard.setVisibility(View.GONE);
						holderView.llRunDetailPQ.setVisibility(View.GONE);
						holderView.tvGameType.setText(runStatusType[3]);
					}else {
						holderView.llRunDetailForWard.setVisibility(View.VISIBLE);
						holderView.llRunDetailPQ.setVisibility(View.VISIBLE);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				//我的名次
				try {
					// Kept outside the header try, so the user's rank still shows if earlier
					// binding failed. "-1", "-2" and empty all show "- -"; any other value is
					// inserted as is.
					if (mRunRank.equals("-1")) {
						holderView.tvMyRnak.setText(String.format(resources.getString(R.string.run_my_rank), "- -"));
					}else if (mRunRank.equals("-2")) {
						holderView.tvMyRnak.setText(String.format(resources.getString(R.string.run_my_rank), "- -"));
					}else if (!mRunRank.equals("-1")&&!mRunRank.equals("-2")&&!mRunRank.equals("")) {
						holderView.tvMyRnak.setText(String.format(resources.getString(R.string.run_my_rank), mRunRank));
					}else{
						holderView.tvMyRnak.setText(String.format(resources.getString(R.string.run_my_rank), "- -"));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				//加载广告
				if (getRunDescriptionFromServer.getRunInfo()!=null) {
					// The advert image is hidden when run info or its image value is missing, and
					// also when loading fails.
					if (!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getImg())) {
						String img = getRunDescriptionFromServer.getRunInfo().getImg();
						LogUtils.logDebug("********avatar="+img);
						if (img != null && !"".equals(img) && !"null".equals(img)) {
							ImageLoader.getInstance().displayImage(img, holderView.ivAdvert, ImageLoadOptions.getNoneOptions(),new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String arg0, View arg1) {
								}
								
								@Override
								public void onLoadingFailed(String url,	View arg1, FailReason arg2) {
									try {
										if (url != null&& !url.equals("")) {
											File file = ImageLoader.getInstance().getDiskCache().get(url);
											if (file != null) {
												file.delete();
											}
										}
										holderView.ivAdvert.setVisibility(View.GONE);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onLoadingComplete(String arg0,	View arg1, Bitmap arg2) {
								}
								
								@Override
								public void onLoadingCancelled(String arg0, View arg1) {
								}
							});
						} else {
							holderView.ivAdvert.setVisibility(View.GONE);
						}
					} else {
						holderView.ivAdvert.setVisibility(View.GONE);
					}
				}else{
					holderView.ivAdvert.setVisibility(View.GONE);
				}
				holderView.ivAdvert.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ignored while a fetch is running or when the run has no link; otherwise
						// opens InviteFriendActivity with type 2 and the link.
						if(!isStartThread&&!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getLink())&&!getRunDescriptionFromServer.getRunInfo().getLink().equals("")){
							try {
								System.out.println("getRunDescriptionFromServer.getRunInfo().getLink() : "+getRunDescriptionFromServer.getRunInfo().getLink());
								Intent intent2 = new Intent(RunDetailActivity.this, InviteFriendActivity.class);
								intent2.putExtra("type", 2);
								intent2.putExtra("linkStr", getRunDescriptionFromServer.getRunInfo().getLink());
								startActivity(intent2);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				try {
					// The daily qualification text is cleared when absent, so a recycled header
					// does not keep the previous value.
					String newAwardQuality = getRunDescriptionFromServer.getRunInfo().getNewawardquality();
					if (!TextUtils.isEmpty(newAwardQuality)) {
						holderView.tvQualification.setText(newAwardQuality);
					}else{
						holderView.tvQualification.setText("");
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
					// joinCondition "0" hides the user's own-rank row; otherwise the row is shown
					// and filled with the user's rank, level, steps and avatar. This check is
					// outside any inner try, so a null run info here jumps to the outer catch and
					// skips the rest of this method's binding.
					if (getRunDescriptionFromServer.getRunInfo().getJoinCondition().equals("0")) {
						view.findViewById(R.id.run_my_rank_textview).setVisibility(View.GONE);
						view.findViewById(R.id.run_my_rank_linearlayout).setVisibility(View.GONE);
					}else{
						view.findViewById(R.id.run_my_rank_textview).setVisibility(View.VISIBLE);
						view.findViewById(R.id.run_my_rank_linearlayout).setVisibility(View.VISIBLE);
						// For type "1" the rank number always shows dashes; for other types only a
						// value other than empty, "-1" and "-2" is shown, in red.
						if (getRunDescriptionFromServer.getRunInfo().getType().equals("1")) {
							holderView.tvRankNum.setText("--");
						}else{
							if (TextUtils.isEmpty(mRunRank)) {
								holderView.tvRankNum.setText("--");
							}else{
								if (mRunRank.equals("-1")||mRunRank.equals("-2")||mRunRank.equals("")) {
									holderView.tvRankNum.setText("--");
								}else{
									holderView.tvRankNum.setText(mRunRank);
									holderView.tvRankNum.setTextColor(getResources().getColor(R.color.red));
								}
							}
						}
						holderView.tvNickName.setText(getResources().getString(R.string.me));
						holderView.tvNickName.setTextColor(getResources().getColor(R.color.blue));
						// Level and step come from the adapter copy's run info, which REFRESH_VIEW
						// took from the same server result.
						if (!TextUtils.isEmpty(setRunDescriptionToAdatper.getRunInfo().getLevel())) {
							holderView.tvlevel.setText(setRunDescriptionToAdatper.getRunInfo().getLevel());
						}else{
							holderView.tvlevel.setText("");
						}
						if (!TextUtils.isEmpty(setRunDescriptionToAdatper.getRunInfo().getStep())) {
							String str = Utils.formatStringWithComma(setRunDescriptionToAdatper
									.getRunInfo().getStep());
							holderView.tvStep.setText(str+" "+getResources().getString(R.string.unit_step));
							// A formatted step count of "0" replaces any rank with dashes.
							if (str.equals("0")) {
								holderView.tvRankNum.setText("--");
							}
						}else{
							holderView.tvStep.setText("-- "+getResources().getString(R.string.unit_step));
						}
						//显示头像
						if (!TextUtils.isEmpty(getRunDescriptionFromServer.getRunInfo().getMyavatar())) {
							// Checks the server copy for presence, then loads the adapter copy's
							// value with the same null, empty and relative-path handling as the
							// creator avatar.
							String avatar = setRunDescriptionToAdatper.getRunInfo().getMyavatar();
							LogUtils.logDebug("********avatar="+avatar);
							if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
								if (!Utils.isAbsoluteUrlPath(avatar)) {
									avatar = HttpConfig.BASE_URL + "api/download" + avatar;
								}
								ImageLoader.getInstance().displayImage(avatar, holderView.ivAvatar, ImageLoadOptions.getOptionsAvatar(),new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String arg0, View arg1) {
									}

									@Override
									public void onLoadingFailed(String url,	View arg1, FailReason arg2) {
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
									public void onLoadingComplete(String arg0, View arg1,	Bitmap arg2) {}
									

									@Override
									public void onLoadingCancelled(String arg0,View arg1) {

									}
								});
							} else {
								holderView.ivAvatar.setImageResource(R.drawable.community_unkown_image);
							}
						}else {
							holderView.ivAvatar.setImageResource(R.drawable.community_unkown_image);
						}
						// The user's own avatar opens the signed-in user's profile, with a
						// double-tap guard.
						holderView.ivAvatar.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									if (!ClickUtils.isFastDoubleClick()) {
										Intent intent = new Intent();
										intent.setClass(RunDetailActivity.this, PersonalHomeActivityNew.class);
										intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, MyApplication.UserId);
										startActivity(intent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
			} else {
				try {
					// Leaderboard row: position indexes the adapter copy, whose entry 0 is the
					// header placeholder, so real entries start at 1.
					holderView.tvRankNum = (TextView) view.findViewById(R.id.textview_item_no);
					holderView.ivAvatar = (CircleImageView) view.findViewById(R.id.imageview_item_avatar);
					holderView.tvNickName = (TextView) view.findViewById(R.id.textview_item_nickname);
					holderView.tvlevel = (TextView) view.findViewById(R.id.textview_item_level);
					holderView.tvStep = (TextView) view.findViewById(R.id.textview_item_step);

					holderView.ivAvatar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.e(TAG, "RankList Avatar");
							try {
								// Clearing reflashFlag makes onResume keep the current list when
								// the profile screen returns.
								reflashFlag = false;
								Intent intent = new Intent();
								intent.setClass(RunDetailActivity.this, PersonalHomeActivityNew.class);
								// Reads the uid from the server-side list at the same index; the
								// two lists match after each REFRESH_VIEW, but the server list can
								// change during a later fetch.
								intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, getRunDescriptionFromServer.getRankList().get(position).getUid());
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					try {
						// Red marks ranks 1 to 3 and is checked only on the first three rows.
						// Example: row 2 with rank "2" is red, while row 4 is grey whatever its
						// rank.
						if (position==1||position==2||position==3) {
							if (Integer.parseInt(setRunDescriptionToAdatper.getRankList().get(position).getRank())<=3) {
								holderView.tvRankNum.setTextColor(getResources().getColor(R.color.red));
							}else{
								holderView.tvRankNum.setTextColor(Color.rgb(97, 97, 97));
							}
						}else{
							holderView.tvRankNum.setTextColor(Color.rgb(97, 97, 97));
						}
						holderView.tvRankNum.setText(setRunDescriptionToAdatper.getRankList().get(position).getRank());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					String avatar = setRunDescriptionToAdatper.getRankList().get(position).getAvatar();
					LogUtils.logDebug("********avatar="+avatar);
					if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
						if (!Utils.isAbsoluteUrlPath(avatar)) {
							avatar = HttpConfig.BASE_URL + "api/download" + avatar;
						}
						ImageLoader.getInstance().displayImage(avatar, holderView.ivAvatar, ImageLoadOptions.getOptionsAvatar(),new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String url,	View arg1, FailReason arg2) {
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
							public void onLoadingComplete(String arg0,View arg1, Bitmap arg2) {
							}

							@Override
							public void onLoadingCancelled(String arg0,View arg1) {

							}
						});
					} else {
						holderView.ivAvatar.setImageResource(R.drawable.community_unkown_image);
					}
					// The signed-in user's own row shows the "me" string in blue instead of the
					// nickname.
					if (setRunDescriptionToAdatper.getRankList().get(position).getUid().equals(MyApplication.UserId)) {
						holderView.tvNickName.setText(getResources().getString(R.string.me));
						holderView.tvNickName.setTextColor(getResources().getColor(R.color.blue));
					}else {
						holderView.tvNickName.setTextColor(getResources().getColor(R.color.black));
						holderView.tvNickName.setText(setRunDescriptionToAdatper.getRankList().get(position).getNickname());
					}
					holderView.tvlevel.setText(setRunDescriptionToAdatper.getRankList()	.get(position).getLevel());
					String str = Utils.formatStringWithComma(setRunDescriptionToAdatper
							.getRankList().get(position).getStep());
					holderView.tvStep.setText(str+" "+getResources().getString(R.string.unit_step));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// Row taps only log whether the header or a body row was hit.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (position == 0) {
						Log.e(TAG, "Top of List");
					} else {
						Log.e(TAG, "List body");
					}
				}
			});
			
			if (position>=1) {
				try {
					// The per-row pay flag needs the entry's own pay flag and the run's merchant
					// flag both to be "1".
					if (getRunDescriptionFromServer.getRankList().get(position).getIsmerchantrunpay().equals("1")&&getRunDescriptionFromServer.getRunInfo().getIsmerchantrun().equals("1")) {
						view.findViewById(R.id.lrf_pay_flag).setVisibility(View.VISIBLE);
					}else{
						view.findViewById(R.id.lrf_pay_flag).setVisibility(View.GONE);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
			return view;
		}
}
	/**
	 * Stores the top of the content view within the window; onClick calls this just before showing
	 * the share popup and uses the value as a y offset.
	 */
	public void OnWindowFocusChangeListener(){  
    contentTop =  this.getWindow().findViewById(android.R.id.content).getTop();
		}
	/**
	 * Records the y of each ACTION_DOWN before normal dispatch; touch handling itself is
	 * unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction()==MotionEvent.ACTION_DOWN) {
			mHeightPostion = ev.getY();
		}
		return super . dispatchTouchEvent(ev);
	};
}
