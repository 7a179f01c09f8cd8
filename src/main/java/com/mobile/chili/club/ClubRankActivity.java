/*
 * Shows a club's member ranking as a paged pull-to-refresh list when the user has joined the club,
 * and otherwise a panel with the club avatar and a join button. The joining state comes from the
 * intent extras and is later changed by broadcasts. onResume picks which view to show and starts a
 * fetch of page 1. GetClubHomeThread posts the club id, page and a count of 10 to the server,
 * merges the rows into mGetClubRankListReturn, and reports back through myHandler, which rebuilds
 * the adapter and hides progress on the UI thread. The isThreadStart flag is shared by the thread
 * and the refresh callbacks and is checked before each new fetch.
 */
package com.mobile.chili.club;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.club.adapter.ClubRankAdapter;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetClubActivityPost;
import com.mobile.chili.http.model.GetClubRankListReturn;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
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

public class ClubRankActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes that the fetch thread and the refresh callbacks send to myHandler.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;

	private ProgressBar progressBar;

	/**
	 * Next page to request, starting at 1; it is reset to 1 for a full reload and advanced only
	 * when a fetch returns at least one row.
	 */
	private int page = 1;
	private Button btnPublish;
	private String clubId;
	private String avator;
	/**
	 * "1" means the user has joined; any other value, including null, shows the not-joined panel.
	 */
	private String isjoin;
	private String ifactivated;
	mBroadCastReceiver mReceiver;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Accumulated rank data: a page 1 result replaces it, and later pages append their rows to its
	 * list.
	 */
	GetClubRankListReturn mGetClubRankListReturn = new GetClubRankListReturn();
	ClubRankAdapter adapter = null;
	/**
	 * Set at the start of a fetch thread and cleared after its final messages are posted; onResume
	 * and both pull callbacks skip starting a fetch while it is true.
	 */
	private boolean isThreadStart = false;

	private LinearLayout llNotAdded;
	private Button btnAdd;
	private CircleImageView civNoAddAvator;
	private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_rank_activity);
		// 获取俱乐部id
		clubId = getIntent().getStringExtra("clubid");
		avator = getIntent().getStringExtra("avator");
		isjoin = getIntent().getStringExtra("isjoin");
		ifactivated = getIntent().getStringExtra("ifactivated");
		initView();
		mReceiver = new mBroadCastReceiver();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerBoradcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a joined user gets page 1 reloaded each time
		// unless a fetch is already running.
		if ("1".equals(isjoin)) {
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			llNotAdded.setVisibility(View.GONE);
			mScrollView.setVisibility(View.GONE);
			if (!isThreadStart) {
				page = 1;
				new GetClubHomeThread().start();
			}
		} else {
			mPullToRefreshListView.setVisibility(View.GONE);
			llNotAdded.setVisibility(View.VISIBLE);
			mScrollView.setVisibility(View.VISIBLE);
			// The avatar view is looked up only when the not-joined panel is shown.
			civNoAddAvator = (CircleImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);
			setNoAddAvator();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void initView() {
		btnPublish = (Button) findViewById(R.id.btnPublish);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_club_friend);
		// The progress bar belongs to the parent activity's window, so this activity must be
		// hosted inside a parent for getParent to be non-null.
		progressBar = (ProgressBar) getParent().getWindow().findViewById(R.id.progress_bar1);

		llNotAdded = (LinearLayout) findViewById(R.id.not_added_club);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		mScrollView = (ScrollView) findViewById(R.id.not_added_club_scroll);
		btnAdd.setOnClickListener(this);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (!isThreadStart) {
					page = 1;
					new GetClubHomeThread().start();
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// Pull up keeps the current page value, so the result is appended to the rows
				// already loaded.
				if (!isThreadStart) {
					new GetClubHomeThread().start();
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				}

			}
		});
	}

	private void setNoAddAvator() {
		String avatar = avator;
		LogUtils.logDebug("********avatar=" + avatar);
		// Null, empty and the literal text "null" all fall back to the bundled club icon.
		if (avatar == null || "".equals(avatar) || "null".equals(avatar)) {
			civNoAddAvator.setImageResource(R.drawable.club_icon);
		} else {
			if (!Utils.isAbsoluteUrlPath(avatar)) {
				// A relative path is appended to the download endpoint, e.g. "/a.png" becomes
				// BASE_URL + "api/download/a.png".
				avatar = HttpConfig.BASE_URL + "api/download" + avatar;
			}

			ImageLoader.getInstance().displayImage(avatar, civNoAddAvator, ImageLoadOptions.getOptions(R.drawable.club_icon),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String url, View view, FailReason failReason) {

							try {
								if (url != null && !url.equals("")) {
									// Deletes any disk-cached copy for the failed URL so that a
									// later display downloads it again.
									File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);

									if (cacheFile != null && cacheFile.exists()) {
										cacheFile.delete();
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 加入丛乐部
		case R.id.btnAdd: {
			// Opens the join screen with the club id and activation flag; a successful join is
			// reported back through the broadcast receiver.
			Intent addIntent = new Intent(this, AddClubActivity.class);
			addIntent.putExtra("clubId", clubId);
			addIntent.putExtra("ifactivated", ifactivated);
			startActivity(addIntent);
		}
			break;
		case R.id.btnPublish: {
			Intent publishIntent = new Intent(this, PublishClubActivity.class);
			publishIntent.putExtra("clubId", clubId);
			startActivity(publishIntent);
		}
			break;
		default:
			break;
		}
	}

	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// A new adapter is built over the whole accumulated list on every refresh.
					adapter = new ClubRankAdapter(ClubRankActivity.this, mGetClubRankListReturn);
					mPullToRefreshListView.setAdapter(adapter);
					// With more than 10 rows, the list is scrolled to the row at size minus 10;
					// e.g. after two full pages (20 rows) that is index 10, the first row of the
					// second page.
					if (mGetClubRankListReturn != null && mGetClubRankListReturn.getRankLists().size() > 10) {
						ListView listView = (ListView) mPullToRefreshListView.getRefreshableView();
						listView.setSelection(mGetClubRankListReturn.getRankLists().size() - 10);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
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
			case ON_REFLASH_ONCOMPLETE:
				mPullToRefreshListView.onRefreshComplete();
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					mPullToRefreshListView.onRefreshComplete();
					if (progressBar != null) {
						progressBar.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ClubRankActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				// This toast uses the parent activity as its context.
				Utils.showToast(ClubRankActivity.this.getParent(), getResources().getString(R.string.connection_error));
				break;
			}
		};
	};

	// 获取数据
	class GetClubHomeThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The flag is set inside run, so it only becomes true once the thread has started.
			isThreadStart = true;
			try {
				if (Utils.getNetWorkStatus(ClubRankActivity.this)) {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					String message;
					try {
						GetClubActivityPost mPost = new GetClubActivityPost();
						mPost.setClubId(clubId);
						mPost.setCount("10");
						mPost.setPage(page + "");
						mPost.setUid(MyApplication.UserId);
						GetClubRankListReturn returnData = PYHHttpServerUtils.getClubRankList(mPost);
						// Only a status of "true" counts as success; page 1 also replaces the
						// header fields such as avatar, rank and step, while later pages only add
						// rows.
						if (returnData != null && "true".equals(returnData.getStatus())) {
							if (page == 1) {
								mGetClubRankListReturn = new GetClubRankListReturn();
								mGetClubRankListReturn.setAvatar(returnData.getAvatar());
								mGetClubRankListReturn.setLastsyncTime(returnData.getLastsyncTime());
								mGetClubRankListReturn.setLevel(returnData.getLevel());
								mGetClubRankListReturn.setNickname(returnData.getNickname());
								mGetClubRankListReturn.setRank(returnData.getRank());
								mGetClubRankListReturn.setStep(returnData.getStep());
							}
							mGetClubRankListReturn.getRankLists().addAll(returnData.getRankLists());
							// An empty page leaves page unchanged, so the next pull-up asks for
							// the same page again.
							if (returnData.getRankLists().size() > 0) {
								page++;
							}

						} else {
							Message msgg = new Message();
							message = ErrorMessageUtils.getErrorMessage(ClubRankActivity.this, returnData.getCode());
							msgg.obj = message;
							msgg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msgg);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						message = getString(R.string.error_code_message_server);
						Message msgg = new Message();
						msgg.what = SHOW_TOAST_MESSAGE;
						msgg.obj = message;
						myHandler.sendMessage(msgg);
					} catch (ConnectionException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						String errorMessage = ErrorMessageUtils.getErrorMessage(ClubRankActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msgg = new Message();
						msgg.obj = errorMessage;
						msgg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msgg);
					}
				} else {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Posted after every outcome, including errors, so the list is redrawn from the
			// accumulated data and the pull indicator closes; the handler processes the two
			// messages in this order.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			isThreadStart = false;

		}
	}

	private class mBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A join broadcast shows the list and resets page but starts no fetch; the next
			// onResume or pull loads the data.
			if (intent.getAction().equals(ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT)) {
				Log.e("strong", "成功加入俱乐部");
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				llNotAdded.setVisibility(View.GONE);
				isjoin = "1";
				page = 1;
			} else if (intent.getAction().equals(ClubActivityAnnouncement.EXIT_CLUBACTIVITY_ANNOUNCEMENT)) {
				isjoin = "0";
			} else if (intent.getAction().equals(ClubActivityAnnouncement.ACTION_CLUB_ISMANAGER)) {
				// The join state arrives in the "isJoin" extra; an empty or missing value still
				// overwrites isjoin but leaves the views unchanged.
				isjoin = intent.getStringExtra("isJoin");
				if (!TextUtils.isEmpty(isjoin)) {
					if (isjoin.equals("1")) {
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						llNotAdded.setVisibility(View.GONE);
					} else {
						mPullToRefreshListView.setVisibility(View.GONE);
						llNotAdded.setVisibility(View.VISIBLE);
						civNoAddAvator = (CircleImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);
						setNoAddAvator();
					}
				}
			}
		}
	}

	/**
	 * Subscribes to the join, exit and manager-state broadcasts handled by mBroadCastReceiver.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT);
		mIntentFilter.addAction(ClubActivityAnnouncement.EXIT_CLUBACTIVITY_ANNOUNCEMENT);
		mIntentFilter.addAction(ClubActivityAnnouncement.ACTION_CLUB_ISMANAGER);

		registerReceiver(mReceiver, mIntentFilter);
	}
}
