/*
 * Loads the user's clubs page by page on a background thread and shows them in a pull-to-refresh
 * list. GetMyClubThread posts the page number and a count of 10 to the server and appends the
 * returned rows to one accumulated list. It then sends message codes to myHandler, which runs on
 * the main thread, rebuilds the adapter, toggles the progress bar and shows toasts. The thread and
 * the handler share page, isThreadStart and the accumulated list. Pull-down and the refresh
 * broadcast both reset to page 1, while pull-up asks for the next page.
 */
package com.mobile.chili.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.club.adapter.ClubMyHotHomeAdpater;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.ClubListPost;
import com.mobile.chili.http.model.GetMoreMyClubListReturn;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

public class MyClubActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	/**
	 * Next page to request; starts at 1 and is reset to 1 by pull-down and by the broadcast.
	 */
	private int page = 1;
	/**
	 * Set by the fetch thread and cleared by the handler on DISMISS_PROGRESS_DIALOG; the pull
	 * listeners check it so they do not start a second fetch while one is running.
	 */
	private boolean isThreadStart = false;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Holds every row fetched so far across pages; it is replaced with an empty object when page 1
	 * succeeds, so a refresh does not show rows twice.
	 */
	private GetMoreMyClubListReturn mGetMoreMyClubListToAdapter = new GetMoreMyClubListReturn();
	private ClubMyHotHomeAdpater adapter = null;

	private ProgressBar progressBar;

	/**
	 * Message codes sent from the fetch thread to myHandler; they must stay distinct because
	 * handleMessage switches on them.
	 */
	private final static int REFRESH_VIEW = 1;
	private final static int SHOW_PROGRESS_DIALOG = 2;
	private final static int DISMISS_PROGRESS_DIALOG = 3;
	private final static int SHOW_TOAST_MESSAGE = 4;
	private final static int REFRESH_VIEW_FRIEND_LIST = 5;
	private final static int CONNECTION_ERROR = 6;
	private final static int ON_REFLASH_ONCOMPLETE = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_club_activity);
		initView();
		new GetMyClubThread().start();
		broadCastReceiver = new RefrshBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ClubMessageCommentActivity.ACTION_REFRSH_MESSAGE_NUMBER);
		// The receiver registered here is unregistered in onDestroy.
		registerReceiver(broadCastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadCastReceiver);
	}

	
	private RefrshBroadCastReceiver broadCastReceiver;
	private class RefrshBroadCastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ClubMessageCommentActivity.ACTION_REFRSH_MESSAGE_NUMBER)){
				// Resetting the page makes the next successful load replace the list instead of
				// appending to it.
				page = 1;
				new GetMyClubThread().start();
			}
		}
	}
	
	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_club);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar1);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// While a fetch is running, the pull only closes its indicator through the
						// handler.
						if (!isThreadStart) {
							page = 1;
							new GetMyClubThread().start();
						} else {
							myHandler.sendEmptyMessage(ON_REFLASH_ONCOMPLETE);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isThreadStart) {
							// page is left as it is, so the next page is appended: after pages 1
							// and 2 have loaded, page is 3.
							new GetMyClubThread().start();
						} else {
							myHandler.sendEmptyMessage(ON_REFLASH_ONCOMPLETE);
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}
	}

	class GetMyClubThread extends Thread {

		@Override
		public void run() {
			super.run();
			isThreadStart = true;
			try {
				boolean isNetWorkAva = Utils
						.getNetWorkStatus(MyClubActivity.this);
				if (isNetWorkAva) {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					String message = "";
					try {
						ClubListPost mPost = new ClubListPost();
						// The page size of 10 matches the 10 used in REFRESH_VIEW to choose the
						// scroll position.
						mPost.setCount("10");
						mPost.setPage(page+"");
						mPost.setUid(MyApplication.UserId);
						GetMoreMyClubListReturn mReturn = PYHHttpServerUtils
								.myClubList(mPost);
						if (mReturn != null
								&& "true".equals(mReturn.getStatus())) {
							// Example: a pull-down sets page to 1, so a success starts a fresh
							// list; on pull-up with page 3, rows are added after the first 20.
							if(page == 1){
								 mGetMoreMyClubListToAdapter = new GetMoreMyClubListReturn();
							}
							mGetMoreMyClubListToAdapter.getMyclubList().addAll(
									mReturn.getMyclubList());
							// only advance to the next page when this one returned data
							if (mReturn.getMyclubList().size() > 0) {
								page++;
							}
						} else {
							Message msg = new Message();
							// A status other than "true" is turned into user text from the
							// server's code.
							message = ErrorMessageUtils.getErrorMessage(
									MyClubActivity.this, mReturn.getCode());
							msg.obj = message;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						message = getString(R.string.error_code_message_server);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					} catch (ConnectionException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						message = ErrorMessageUtils.getErrorMessage(
								MyClubActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = message;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}
				} else {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// These two messages are sent on every path, including failures and no network, so the
			// list is redrawn and isThreadStart is always cleared.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it is bound to
	 * the main thread's looper and every view change runs here.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REFRESH_VIEW:
				try {
					// A new adapter wraps the whole accumulated list on each refresh instead of
					// updating the list in place.
					adapter = new ClubMyHotHomeAdpater(MyClubActivity.this,mGetMoreMyClubListToAdapter);
					mPullToRefreshListView.setAdapter(adapter);
					// Example: after page 2 has loaded, 20 rows give a selection of 10, the first
					// row of the newest page, so the list does not jump back to the top.
					if(mGetMoreMyClubListToAdapter != null && mGetMoreMyClubListToAdapter.getMyclubList().size()>10){
						((ListView)mPullToRefreshListView.getRefreshableView()).setSelection(mGetMoreMyClubListToAdapter.getMyclubList().size() - 10);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListView.onRefreshComplete();
				break;

			case ON_REFLASH_ONCOMPLETE:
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
					mPullToRefreshListView.onRefreshComplete();
					if (progressBar != null) {
						progressBar.setVisibility(View.INVISIBLE);
					}
					// This is cleared after REFRESH_VIEW in queue order, so new pulls are accepted
					// only once the list has been rebuilt.
					isThreadStart = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(MyClubActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case CONNECTION_ERROR:
				// The toast is given the parent activity as its context.
				Utils.showToast(MyClubActivity.this.getParent(), MyClubActivity.this
						.getResources().getString(R.string.connection_error));
				break;
			default:
				break;
			}
		}

	};

}
