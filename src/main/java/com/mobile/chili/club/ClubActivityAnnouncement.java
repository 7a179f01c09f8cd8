/*
 * Shows a club's activity announcements as a paged pull-to-refresh list, or a join panel with the
 * club avatar when the user is not a member. Intent extras supply the club id and the join and
 * manager flags, and onResume picks the panel and queues a fetch on a shared single-thread
 * executor. GetClubHomeThread requests one page of 10 items, merges it into a new result object,
 * then posts REFRESH_VIEW and DISMISS_PROGRESS_DIALOG to myHandler, which rebuilds the adapter on
 * the main thread. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * updates the join and manager state from other screens. The page counter and the isThreadStart
 * flag are shared between the worker and the main thread.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.HttpConfig;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.club.adapter.ClubActivityAnnouncementAdapter;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetClubActivityPost;
import com.mobile.chili.http.model.GetClubActivityReturn;
import com.mobile.chili.model.ClubActivity;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClubActivityAnnouncement extends BaseActivity implements
		View.OnClickListener {
	private Button btnPublish;
	private RelativeLayout llAdded;
	private LinearLayout llNotAdded;
	private Button btnAdd;
	
	private CircleImageView civNoAddAvator;
	private String clubId;
	private String avator;
	private ImageView ivAdvert;
	private ProgressBar progressBar;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Both flags are compared only against "1"; onCreate overwrites these defaults with the intent
	 * extras, and a null value makes onResume skip that visibility update.
	 */
	private String isManage = "";
	private String isJoin = "1";
	private String ifactivated;
	/**
	 * One-based number of the next page to request. It is reset to 1 by pull-down and by joining,
	 * and advanced only when a page returns items: page 1 with 10 items makes it 2, and an empty
	 * page 2 leaves it at 2.
	 */
	private int page = 1;
	/**
	 * Set at the start of a fetch and cleared at its end on the worker thread; the main thread
	 * reads it to avoid queuing a second fetch.
	 */
	private boolean isThreadStart = false;
	/**
	 * Replaced as a whole by the worker after each successful page; the handler and the item click
	 * listener read whichever object is current.
	 */
	GetClubActivityReturn mGetClubActivityToAdapter = new GetClubActivityReturn();
	ClubActivityAnnouncementAdapter adapter = null;

	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE =7;
	/**
	 * A single thread runs fetches one at a time in submission order, and being static it is
	 * shared by every instance of this activity.
	 */
	public static ExecutorService exec = Executors.newSingleThreadExecutor();
	
	/**
	 * Action names for the receiver below; senders must use these exact strings.
	 */
	public static String REFLASH_CLUBACTIVITY_ANNOUNCEMENT = MyApplication.PACKAGE_NAME + "reflash_clubactivity_announcement";
	public static String EXIT_CLUBACTIVITY_ANNOUNCEMENT = MyApplication.PACKAGE_NAME + "exit_clubactivity_announcement";
	public static String ACTION_CLUB_ISMANAGER = MyApplication.PACKAGE_NAME + "action_club_ismanger";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_activity_announcement);

		clubId = getIntent().getStringExtra("clubid");
		avator = getIntent().getStringExtra("avator");
		isJoin = getIntent().getStringExtra("isjoin");
		isManage = getIntent().getStringExtra("isManage");
		ifactivated = getIntent().getStringExtra("ifactivated");
		initView();
		mReceiver = new mBroadCastReceiver();
		registerBoradcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// page is not reset here, so a resume after earlier loads requests the current page and
		// appends it to the list.
		if(isJoin != null){
			if (isJoin.equals("1")) {
				llAdded.setVisibility(View.VISIBLE);
				llNotAdded.setVisibility(View.GONE);
				
					exec.execute(new GetClubHomeThread());
			} else {
				llAdded.setVisibility(View.GONE);
				llNotAdded.setVisibility(View.VISIBLE);
				// The avatar view is looked up only on the not-joined path, just before it is
				// filled.
				civNoAddAvator = (CircleImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);
				setNoAddAvator();
			}
		}
		
		if(isManage !=null){
			if (isManage.equals("1")) {
				btnPublish.setVisibility(View.VISIBLE);
			} else {
				btnPublish.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void initView() {
		btnPublish = (Button) findViewById(R.id.btnPublish);
		llAdded = (RelativeLayout) findViewById(R.id.added_club);
		llNotAdded = (LinearLayout) findViewById(R.id.not_added_club);
		btnAdd = (Button) findViewById(R.id.btnAdd);
		ivAdvert = (ImageView) findViewById(R.id.advert);
		// Looked up in the parent activity's window, so this activity must run embedded in a
		// parent; getParent() is not null-checked.
		progressBar = (ProgressBar) getParent().getWindow().findViewById(R.id.progress_bar1);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_activity_announcement_club);

		btnPublish.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// While a fetch runs, a pull only stops the refresh indicator so the gesture does
				// not stay pending.
				if(!isThreadStart){
					page = 1;
					exec.execute(new GetClubHomeThread());
				}else
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);;
				

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up keeps the current page value, so the result is appended after the items
				// already shown.
				if(!isThreadStart){
					exec.execute(new GetClubHomeThread());
				}
				else
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);;

			}

		});
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				Intent intent = new Intent(ClubActivityAnnouncement.this,
						ClubCommentActivity.class);
				// The position is shifted by one before indexing, so list position 1 maps to the
				// first activity.
				intent.putExtra(
						"activityId",
						((ClubActivity) mGetClubActivityToAdapter.getClubActivities()
								.get(pos - 1)).getActivityId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The join screen needs the club id and the activation flag.
		case R.id.btnAdd:// 加入 俱乐部
			intent = new Intent(ClubActivityAnnouncement.this,
					AddClubActivity.class);
			intent.putExtra("clubId", clubId);
			intent.putExtra("ifactivated", ifactivated);
			startActivity(intent);
			break;
		case R.id.btnPublish:
			intent = new Intent(ClubActivityAnnouncement.this,
					PublishClubActivity.class);
			intent.putExtra("clubId", clubId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Relative avatar paths get the download prefix: "/a.png" becomes BASE_URL +
	 * "api/download/a.png". Null, empty or the literal string "null" fall back to the default club
	 * icon.
	 */
	private void setNoAddAvator() {
		String avatar = avator;
		LogUtils.logDebug("********avatar=" + avatar);
		if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
			if (!Utils.isAbsoluteUrlPath(avatar)) {
				avatar = HttpConfig.BASE_URL + "api/download" + avatar;
			}
			ImageLoader.getInstance().displayImage( avatar,
					civNoAddAvator, ImageLoadOptions.getOptions(R.drawable.club_icon),
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String url, View view,
								FailReason failReason) {
							// Removes any disk-cached file for the failed url, so a later display
							// does not reuse that cached file.
							try {
								if (url != null && !url.equals("")) {
									File file = ImageLoader.getInstance()
											.getDiskCache().get(url);
									if (file != null && file.exists()) {
										file.delete();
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
		} else
			civNoAddAvator.setImageResource(R.drawable.club_icon);
	}
	/**
	 * Created as a field while the activity is constructed on the main thread, so every message
	 * below runs on the UI thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_REFLASH_ONCOMPLETE:
				mPullToRefreshListView.onRefreshComplete();
				break;
			case CONNECTION_ERROR:
				Utils.showToast(getParent(), ClubActivityAnnouncement.this.getResources().getString(R.string.connection_error));
				break;
			case REFRESH_VIEW:
				try{
					// Both branches build a fresh adapter, because the worker replaces the result
					// object instead of changing the old one.
					if(adapter == null){
						adapter = new  ClubActivityAnnouncementAdapter(ClubActivityAnnouncement.this, mGetClubActivityToAdapter,isManage);
						mPullToRefreshListView.setAdapter(adapter);
					}else{
						adapter = new ClubActivityAnnouncementAdapter(ClubActivityAnnouncement.this, mGetClubActivityToAdapter,isManage);
						mPullToRefreshListView.setAdapter(adapter);
					}
					// An empty list shows the no-activity panel and, when the server sent one, an
					// advert image that opens the web view only if a url is present.
					if(mGetClubActivityToAdapter.getClubActivities().size() > 0){
						findViewById(R.id.club_not_activity_linearlayout).setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
					}else{
						try{
							
							findViewById(R.id.club_not_activity_linearlayout).setVisibility(View.VISIBLE);
							mPullToRefreshListView.setVisibility(View.GONE);
							if(!TextUtils.isEmpty(mGetClubActivityToAdapter.getImg())){
								ivAdvert.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(mGetClubActivityToAdapter.getImg(), ivAdvert, ImageLoadOptions.getNoneOptions(),ImageLoadOptions.getImageLoadigListener());
								if(!TextUtils.isEmpty(mGetClubActivityToAdapter.getUrl()) && !mGetClubActivityToAdapter.getUrl().equals("")){
									ivAdvert.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(ClubActivityAnnouncement.this,AdvertWebView.class);
											intent.putExtra("url", mGetClubActivityToAdapter.getUrl());
											startActivity(intent);
										}
									});
								}
							}else{
								ivAdvert.setVisibility(View.GONE);
								
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					 // With more than 10 items the list jumps to index size minus 10, where the
					 // newest 10-item page starts: 30 items select index 20.
					 if(mGetClubActivityToAdapter != null && mGetClubActivityToAdapter.getClubActivities().size() > 10){
						  ((ListView)mPullToRefreshListView.getRefreshableView()).setSelection(mGetClubActivityToAdapter.getClubActivities().size() - 10);
					 }
				}catch(Exception e){
					e.printStackTrace();
				}
				// Stops the pull indicator even when building the view threw.
				mPullToRefreshListView.onRefreshComplete();
				break;
			case SHOW_PROGRESS_DIALOG:
				try{
					if(progressBar!=null)progressBar.setVisibility(View.VISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG:
				try{
					// Clears both the pull indicator and the parent's progress bar.
					mPullToRefreshListView.onRefreshComplete();
					if(progressBar!=null)progressBar.setVisibility(View.INVISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try{
					// msg.obj carries the error text built by the worker.
					Utils.showToast(ClubActivityAnnouncement.this, msg.obj.toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Passed to the executor as a Runnable and never started itself, so run executes on the
	 * executor's thread.
	 */
	class GetClubHomeThread extends Thread {
		public void run() {
			super.run();
			isThreadStart = true;
			Message msg;
			try{
				// Offline posts a connection error, but execution still reaches the final
				// REFRESH_VIEW, which redraws the existing data.
				if (Utils.getNetWorkStatus(ClubActivityAnnouncement.this)) {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					try {

						GetClubActivityPost mPost = new GetClubActivityPost();
						mPost.setClubId(clubId);
						// The page size of 10 matches the 10 used when scrolling in REFRESH_VIEW.
						mPost.setCount("10");
						mPost.setPage(page + "");
						mPost.setUid(MyApplication.UserId);
						GetClubActivityReturn mReturn = PYHHttpServerUtils
								.getClubActivity(mPost);
						if (mReturn != null
								&& "true".equals(mReturn.getStatus())) {
							// Every page builds a fresh result object, so the list the adapter
							// shows is never changed here. A pull-down drops the old items and
							// takes the new image and url; later pages copy the old items first.
							GetClubActivityReturn mNext = new GetClubActivityReturn();
							// Page 1 takes the server's advert image and url; later pages keep the
							// previous ones and copy the old items first.
							if (page == 1) {
								mNext.setImg(mReturn.getImg());
								mNext.setUrl(mReturn.getUrl());
							} else {
								mNext.setImg(mGetClubActivityToAdapter.getImg());
								mNext.setUrl(mGetClubActivityToAdapter.getUrl());
								mNext.getClubActivities()
										.addAll(mGetClubActivityToAdapter.getClubActivities());
							}
							mNext.getClubActivities()
									.addAll(mReturn.getClubActivities());
							// The reference is swapped only after the new object is complete.
							mGetClubActivityToAdapter = mNext;
							Log.e("strong", mGetClubActivityToAdapter.getClubActivities()
									.size()+"");
							// An empty page leaves page unchanged, so the next pull-up asks for
							// the same page again.
							if (mReturn.getClubActivities().size()>0) {
								page++;
							}

						} else {
							// A status other than "true" is mapped from the server code to a
							// message and shown as a toast.
							String error = ErrorMessageUtils.getErrorMessage(
									ClubActivityAnnouncement.this,
									(mReturn).getCode());
							msg = new Message();
							msg.obj = error;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						String error = getString(R.string.error_code_message_server);
						msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = error;
						myHandler.sendMessage(msg);
					} catch (ConnectionException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						String error = ErrorMessageUtils
								.getErrorMessage(
										ClubActivityAnnouncement.this,
										MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						msg = new Message();
						msg.obj = error;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}
				}else{
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Posted after every attempt, success or not, so the list redraws and the progress bar
			// hides; isThreadStart is cleared only after both messages are queued.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			isThreadStart = false;

		}

	}

	mBroadCastReceiver mReceiver;

	private class mBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Joining shows the joined panel and resets page without fetching; the fetch comes
			// from the next onResume, which sees isJoin "1".
			if (intent.getAction().equals(REFLASH_CLUBACTIVITY_ANNOUNCEMENT)) {
				// 加入俱乐园的公告首页
				Log.e("strong","成功加入俱乐部");
				llAdded.setVisibility(View.VISIBLE);
				llNotAdded.setVisibility(View.GONE);
				isJoin = "1";
				page = 1;

			} else if (intent.getAction().equals(EXIT_CLUBACTIVITY_ANNOUNCEMENT)) {
				// Only the flag changes here; the panels switch at the next onResume.
				isJoin = "0";
			} else if(intent.getAction().equals(ACTION_CLUB_ISMANAGER)){
				// The fields are overwritten before the check, so an empty flag still replaces the
				// stored values even though no view changes.
				isManage = intent.getStringExtra("isManager");
				isJoin = intent.getStringExtra("isJoin");
				ifactivated = intent.getStringExtra("ifactivated");
				if(TextUtils.isEmpty(isManage)||TextUtils.isEmpty(isJoin))
					return;
				if (isManage.equals("1")) {
					btnPublish.setVisibility(View.VISIBLE);
				}else{
					btnPublish.setVisibility(View.GONE);
				}

				if (isJoin.equals("1")) {
					llAdded.setVisibility(View.VISIBLE);
					llNotAdded.setVisibility(View.GONE);
					// Refetches from page 1 unless a fetch is already running.
					if(!isThreadStart){
						page = 1;
						exec.execute(new GetClubHomeThread());
					}
				} else {
					llAdded.setVisibility(View.GONE);
					llNotAdded.setVisibility(View.VISIBLE);
					civNoAddAvator = (CircleImageView) findViewById(R.id.club_home_detail_circleimageView_avatar);
					setNoAddAvator();
				}
			}
		}

	}

	/**
	 * The receiver object must exist before this call, which is why onCreate creates it first.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(REFLASH_CLUBACTIVITY_ANNOUNCEMENT);
		mIntentFilter.addAction(EXIT_CLUBACTIVITY_ANNOUNCEMENT);
		mIntentFilter.addAction(ACTION_CLUB_ISMANAGER);
		registerReceiver(mReceiver, mIntentFilter);
	}

}
