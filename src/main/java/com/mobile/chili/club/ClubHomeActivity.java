/*
 * The club home page loads two short lists, my clubs and hot clubs, on a worker thread and draws
 * each one into its own LinearLayout on the main thread through myHandler. The worker, the
 * broadcast receiver and the handler share isThreadStart: run sets it, the DISMISS_PROGRESS_DIALOG
 * case clears it, and the receiver starts a reload only while it is false. The receiver is
 * registered in onCreate and unregistered in onDestroy, so refresh broadcasts are heard for the
 * activity's whole life, not only while it is in front.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.club.adapter.ClubMyHotHomeAdpater;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.ClubListPost;
import com.mobile.chili.http.model.GetMoreMyClubListReturn;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

/**
 * 俱乐部首页, embedded in CommunityActivityGroup. It shows the first clubs of
 * "my clubs" and of "hot clubs"; each section's "more" opens the full list (MyClubActivity,
 * HotClubActivity). ACTION_REFRSH (sent after a club was applied for or a club message was read)
 * reloads both sections.
 */
public class ClubHomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Senders must broadcast this exact string; the receiver compares the action with equals and
	 * ignores any other.
	 */
	public static String ACTION_REFRSH = MyApplication.PACKAGE_NAME + "ClubHomeActivity" + "_action_refrsh";

	/** Clubs shown per section; the full lists are one tap away. */
	private static final String SECTION_COUNT = "3";

	/**
	 * Codes for myHandler. The worker only posts them; every view change happens in handleMessage
	 * on the main thread.
	 */
	private final static int REFRESH_MY_CLUB = 1;
	private final static int REFRESH_HOT_CLUB = 2;
	private final static int SHOW_PROGRESS_DIALOG = 3;
	private final static int DISMISS_PROGRESS_DIALOG = 4;
	private final static int SHOW_TOAST_MESSAGE = 5;
	private final static int CONNECTION_ERROR = 6;

	private TextView tvMyMore, tvHotMore, tvMyEmpty;
	private LinearLayout llMyClub, llHotClub;
	private ProgressBar progressBar;
	/**
	 * True from the start of GetClubHomeThread.run until the handler processes
	 * DISMISS_PROGRESS_DIALOG, which every path through run sends at its end.
	 */
	private boolean isThreadStart = false;
	/**
	 * Starts as an empty reply so the fields are never null before the first load; each successful
	 * reply replaces it.
	 */
	private GetMoreMyClubListReturn mMyClubReturn = new GetMoreMyClubListReturn();
	private GetMoreMyClubListReturn mHotClubReturn = new GetMoreMyClubListReturn();
	private RefrshBroadCastReceiver broadCastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_home_activity);
		initView();
		broadCastReceiver = new RefrshBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_REFRSH);
		registerReceiver(broadCastReceiver, intentFilter);
		new GetClubHomeThread().start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The group's search text belongs to the run pages; clubs have no search.
		try {
			// When the screen is not hosted in a group, getParent() is null; the exception that
			// follows is caught and printed, and onResume carries on.
			getParent().findViewById(R.id.textview_seach_friend).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; Android reports a leaked receiver if an
		// activity is destroyed while still registered.
		unregisterReceiver(broadCastReceiver);
		super.onDestroy();
	}

	private void initView() {
		tvMyMore = (TextView) findViewById(R.id.textview_my_club_more);
		tvHotMore = (TextView) findViewById(R.id.textview_hot_club_more);
		tvMyEmpty = (TextView) findViewById(R.id.textview_my_club_empty);
		llMyClub = (LinearLayout) findViewById(R.id.linearlayout_my_club);
		llHotClub = (LinearLayout) findViewById(R.id.linearlayout_hot_club);
		// The progress bar belongs to the parent group when embedded.
		if (getParent() != null) {
			// Outside a group progressBar stays null, and the handler's null checks then skip the
			// progress display.
			progressBar = (ProgressBar) getParent().findViewById(R.id.progress_bar1);
		}
		tvMyMore.setOnClickListener(this);
		tvHotMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_my_club_more:
			startActivity(new Intent(this, MyClubActivity.class));
			break;
		case R.id.textview_hot_club_more:
			startActivity(new Intent(this, HotClubActivity.class));
			break;
		default:
			break;
		}
	}

	private class RefrshBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast arriving while a load is running is dropped rather than queued, because
			// that load will redraw both sections anyway.
			if (ACTION_REFRSH.equals(intent.getAction()) && !isThreadStart) {
				new GetClubHomeThread().start();
			}
		}
	}

	/**
	 * Loads page 1 of my clubs, then page 1 of hot clubs. Each section is redrawn as soon as its
	 * reply arrives; a failed section keeps what it showed before.
	 */
	class GetClubHomeThread extends Thread {
		@Override
		public void run() {
			super.run();
			isThreadStart = true;
			// Offline, DISMISS_PROGRESS_DIALOG is sent along with the connection toast because it
			// is what clears isThreadStart, so a later broadcast can still retry.
			if (!Utils.getNetWorkStatus(ClubHomeActivity.this)) {
				myHandler.sendEmptyMessage(CONNECTION_ERROR);
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				return;
			}
			myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			// Section 0 is my clubs and section 1 is hot clubs. Each has its own try, so a failure
			// in one does not stop the other: a ConnectionException from myClubList shows the
			// connection toast and the loop still fetches hot clubs.
			for (int section = 0; section < 2; section++) {
				try {
					ClubListPost mPost = new ClubListPost();
					mPost.setCount(SECTION_COUNT);
					mPost.setPage("1");
					mPost.setUid(MyApplication.UserId);
					GetMoreMyClubListReturn mReturn;
					if (section == 0) {
						mReturn = PYHHttpServerUtils.myClubList(mPost);
					} else {
						mReturn = PYHHttpServerUtils.hotClubList(mPost);
					}
					// The status is compared as the string "true"; any other value, or a null
					// reply, counts as failure.
					if (mReturn != null && "true".equals(mReturn.getStatus())) {
						Message msg = myHandler.obtainMessage();
						msg.what = section == 0 ? REFRESH_MY_CLUB : REFRESH_HOT_CLUB;
						msg.obj = mReturn;
						myHandler.sendMessage(msg);
					} else {
						// With a null reply, getCode throws; the general catch below handles that
						// and shows the unknown-error message instead.
						sendToast(ErrorMessageUtils.getErrorMessage(ClubHomeActivity.this, mReturn.getCode()));
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					sendToast(getString(R.string.error_code_message_server));
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				} catch (Exception e) {
					e.printStackTrace();
					sendToast(ErrorMessageUtils.getErrorMessage(ClubHomeActivity.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE));
				}
			}
			// Sent after both sections whatever their outcome, so the progress bar always hides
			// and isThreadStart is cleared.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * The worker only posts the text; the toast itself is shown from handleMessage on the main
	 * thread.
	 */
	private void sendToast(String message) {
		Message msg = myHandler.obtainMessage();
		msg.what = SHOW_TOAST_MESSAGE;
		msg.obj = message;
		myHandler.sendMessage(msg);
	}

	/**
	 * Rows come from ClubMyHotHomeAdpater, which also opens ClubDetailInfoGroup on a tap.
	 */
	private void fillSection(LinearLayout container, GetMoreMyClubListReturn clubs) {
		// Old rows are removed first so a reload replaces them rather than adding to them: a
		// second refresh with three clubs leaves three rows, not six.
		container.removeAllViews();
		ClubMyHotHomeAdpater adapter = new ClubMyHotHomeAdpater(this, clubs);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing a null convertView makes the adapter build every row fresh, since a
			// LinearLayout has no recycling; the row count equals adapter.getCount().
			container.addView(adapter.getView(i, null, container));
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_MY_CLUB:
				mMyClubReturn = (GetMoreMyClubListReturn) msg.obj;
				fillSection(llMyClub, mMyClubReturn);
				// With no club of his own, the user is asked to join one.
				tvMyEmpty.setVisibility(mMyClubReturn.getMyclubList().size() > 0 ? View.GONE : View.VISIBLE);
				break;
			case REFRESH_HOT_CLUB:
				mHotClubReturn = (GetMoreMyClubListReturn) msg.obj;
				fillSection(llHotClub, mHotClubReturn);
				break;
			case SHOW_PROGRESS_DIALOG:
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				if (progressBar != null) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				// The flag is cleared here, on the main thread, so a new load can start only after
				// the end of the previous one has been processed.
				isThreadStart = false;
				break;
			case SHOW_TOAST_MESSAGE:
				// When embedded, the group activity is the toast's context; otherwise this
				// activity is.
				Utils.showToast(getParent() != null ? getParent() : ClubHomeActivity.this, msg.obj.toString());
				break;
			case CONNECTION_ERROR:
				Utils.showToast(getParent() != null ? getParent() : ClubHomeActivity.this,
						getString(R.string.connection_error));
				break;
			default:
				break;
			}
		}
	};
}
