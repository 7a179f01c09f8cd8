/*
 * Shows a pull-to-refresh list of hot clubs and loads it from the server ten items at a time on a
 * background thread. The worker thread reports back to the main thread through myHandler messages:
 * show the progress bar, show an error toast, refresh the list, then hide the progress bar and
 * clear the busy flag. Pulling down reloads from page 1, and pulling up fetches the next page. The
 * shared page counter and the isThreadStart flag keep two fetches from overlapping.
 */
package com.mobile.chili.club;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.club.adapter.ClubMyHotHomeAdpater;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.ClubListPost;
import com.mobile.chili.http.model.GetMoreMyClubListReturn;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

public class HotClubActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	
	private ProgressBar progressBar;		//进度条
	private ImageView ivBack;				//返回按钮
	private TextView tvTitle;				//标题文字
	
	/**
	 * Next page to request. Pull-down resets it to 1, and it only advances after a successful
	 * response that has at least one item.
	 */
	private int page = 1;
	
	/**
	 * Set on the worker thread when a fetch begins and cleared only by DISMISS_PROGRESS_DIALOG on
	 * the main thread. While it is true, refresh gestures just end the pull animation.
	 */
	private boolean isThreadStart = false;
	
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;
	
	/**
	 * The list object the adapter is built on. A page-1 load replaces it, and later pages append
	 * to it.
	 */
	private GetMoreMyClubListReturn mGetMoreMyClubListToAdapter = new GetMoreMyClubListReturn();	//数据变量
	
	private ClubMyHotHomeAdpater adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_club_activity);
		initView();
		new GetMyClubThread().start();		//获取数据
	}
	
	private void initView(){
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView_club);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar1);	
		ivBack = (ImageView)findViewById(R.id.ivBack);
		
		tvTitle = (TextView)findViewById(R.id.title);
		tvTitle.setText(getResources().getString(R.string.club_hot_club));
		
		ivBack.setOnClickListener(this);
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Only starts a fetch when none is running, otherwise the pull indicator would
				// stay stuck until the running fetch finished.
				if(!isThreadStart){
					page = 1;
					
					new GetMyClubThread().start();
				}else{
					myHandler.sendEmptyMessage(ON_REFLASH_ONCOMPLETE);
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(!isThreadStart){
					new GetMyClubThread().start();
				}else {
					myHandler.sendEmptyMessage(ON_REFLASH_ONCOMPLETE);
				}
			}
		});
	}
	
	private Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case CONNECTION_ERROR:
					Utils.showToast(getParent(), getResources().getString(R.string.connection_error));
					break;
					
				case REFRESH_VIEW:
					try {
						// The adapter is null on the first refresh and after a page-1 reload, so a
						// new adapter is bound to the new list object. Otherwise the same list was
						// appended to and only needs a notify.
						if(adapter == null){
							adapter = new ClubMyHotHomeAdpater(HotClubActivity.this, mGetMoreMyClubListToAdapter);
							mPullToRefreshListView.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();									
					}
					
					mPullToRefreshListView.onRefreshComplete();
					break;
					
				case DISMISS_PROGRESS_DIALOG:
					try {
						mPullToRefreshListView.onRefreshComplete();
						if(progressBar != null){
							progressBar.setVisibility(View.INVISIBLE);	
						}
						// DISMISS_PROGRESS_DIALOG is queued after REFRESH_VIEW, so the flag clears
						// only once the list has been updated.
						isThreadStart = false;
					} catch (Exception e) {
						e.printStackTrace();
					}				
					break;
					
				case SHOW_PROGRESS_DIALOG:
					try {
						if(progressBar != null){
							progressBar.setVisibility(View.VISIBLE);	
						}
					} catch (Exception e) {
						e.printStackTrace();
					}											
					break;
					
				case SHOW_TOAST_MESSAGE:
					try {
						Utils.showToast(HotClubActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}					
					
					break;
					
				case ON_REFLASH_ONCOMPLETE:
					mPullToRefreshListView.onRefreshComplete();
					break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取热门俱乐部信息
	 *
	 */
	class GetMyClubThread extends Thread{
		@Override
		public void run() {
			super.run();
			
			isThreadStart = true;
			
			try {
				
				if(Utils.getNetWorkStatus(HotClubActivity.this)) {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					try {
						//请求热门俱乐部列表
						ClubListPost mPost = new ClubListPost();
						// Page size of ten, sent as strings together with the current page and
						// user id.
						mPost.setCount("10");
						mPost.setPage(page + "");
						mPost.setUid(MyApplication.UserId);
						
						final GetMoreMyClubListReturn hotClubResult = PYHHttpServerUtils.hotClubList(mPost);
						
						if(hotClubResult != null && "true".equals(hotClubResult.getStatus())){
							
							// Captured before page is incremented below, because the runnable runs
							// later on the main thread and would otherwise see page already
							// advanced.
							final boolean firstPage = page == 1;
							// The list the adapter reads changes on the main thread, ahead of
							// REFRESH_VIEW. Page 1 means a fresh load or a pull-down, so the results
							// start a new list instead of appending to the old one, and REFRESH_VIEW
							// hands it to a new adapter.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(firstPage){
										mGetMoreMyClubListToAdapter = new GetMoreMyClubListReturn();
										adapter = null;
									}
									mGetMoreMyClubListToAdapter.getMyclubList().addAll(hotClubResult.getMyclubList());
								}
							});
							
							// An empty page leaves the counter unchanged. For example, if page 3
							// returns nothing, the next pull-up asks for page 3 again.
							if (hotClubResult.getMyclubList().size() > 0) {
								page += 1;
							}
							
						}else{
							// A status other than "true" is turned into a localized message from
							// the response code and shown as a toast.
							Message msg = new Message();
							String error_message = ErrorMessageUtils.getErrorMessage(HotClubActivity.this, hotClubResult.getCode());
							msg.obj = error_message;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						}				
					
					} catch (ResponseException e) {
						e.printStackTrace();
						String error_message = getString(R.string.error_code_message_server);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = error_message;
						myHandler.sendMessage(msg);
					} catch (com.mobile.chili.exception.ConnectionException e) {
						e.printStackTrace();	
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						String error_message = ErrorMessageUtils.getErrorMessage(HotClubActivity.this, com.mobile.chili.MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = error_message;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}												
								
				}else{
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
						
			// Sent on every path, success or failure. The list-update runnable was posted earlier
			// to the same main looper, so it runs before these two messages and the adapter sees
			// the new items.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
}
