/*
 * Shows a paged list of health reports fetched from a server. Pull-down reloads from the first
 * page and pull-up fetches the next page. Each load runs on a new GetClubHomeThread, which reads
 * the shared page counter and posts the merge of the returned rows into
 * mGetHealthReportListToAdapter to the main thread. It then signals myHandler to rebind the list,
 * show a toast or toggle the progress bar. Every load ends with DISMISS_PROGRESS_DIALOG, so the
 * spinner and the pull indicator are released whatever the outcome.
 */
package com.mobile.chili.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.GetHealthReportListPost;
import com.mobile.chili.http.model.GetHealthReportListReturn;
import com.mobile.chili.more.Adapter.MyCollectAdapter;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

public class MyCollectActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView ivBack;
	private ProgressBar progressBar;
	private PullToRefreshListView mPullToRefreshListView;
	/*********** Handler相关变量 *************/
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE=4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;
	/**
	 * Rows shown so far, across all loaded pages; it is assigned only on the main thread and read
	 * there when REFRESH_VIEW builds the adapter.
	 */
	private GetHealthReportListReturn mGetHealthReportListToAdapter=new GetHealthReportListReturn();
	/**
	 * Next page number to request: it starts at 1, pull-down sets it back to 1, and it moves
	 * forward only after a page that returned rows.
	 */
	private int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect_activity);
		MyApplication.addActivity(this);
		initView();
		new GetClubHomeThread().start();
	}
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar1);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_collect_PullListView);
		ivBack.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Asks for whatever page the last non-empty load advanced to, and the returned
				// rows are appended to those already shown.
				new GetClubHomeThread().start();
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Reset before the thread starts so that it reads page 1, and its result replaces
				// the list instead of extending it.
				page=1;
				new GetClubHomeThread().start();
			}
		});
	
	}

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
	 * Fetches one page off the UI thread and reports back only on the UI thread (myHandler and
	 * runOnUiThread), because views and the list they show may only be touched there.
	 */
	class GetClubHomeThread extends Thread {
		@Override
		public void run() {
			try {
				super.run();
				// Without a connection no request is sent; only the connection toast shows, and
				// the dismiss at the end still runs.
				if (Utils.getNetWorkStatus(MyCollectActivity.this)) {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					try {
						GetHealthReportListPost mPost = new GetHealthReportListPost();
						mPost.setUid(MyApplication.UserId);
						mPost.setCount("10");
						// Read once, so the merge and the counter update both use the page this
						// request actually asked for, even if a pull-down rewrites page meanwhile.
						final int pageAsked = page;
						mPost.setPage(pageAsked+"");
						final GetHealthReportListReturn mReturn = PYHHttpServerUtils.getHealthReportList(mPost);
						if (mReturn != null && "true".equals(mReturn.getStatus())) {
							// Page 1 starts a fresh list, so a pull-down replaces what is shown,
							// and a load still under way at a pull-down adds no second copy;
							// later pages copy the accumulated list first, so the list the
							// adapter shows is never changed. This runs on the main thread,
							// ahead of REFRESH_VIEW.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									GetHealthReportListReturn next = new GetHealthReportListReturn();
									if(pageAsked!=1){
										next.getHealthinfolist().addAll(mGetHealthReportListToAdapter.getHealthinfolist());
									}
									next.getHealthinfolist().addAll(mReturn.getHealthinfolist());
									mGetHealthReportListToAdapter = next;
								}
							});
							// An empty page leaves page unchanged: with page 2 and ten rows
							// returned, page becomes 3; if page 3 then returns none, the next
							// pull-up asks for 3 again.
							if(mReturn.getHealthinfolist().size()>0){
								page = pageAsked + 1;
							}
							myHandler.sendEmptyMessage(REFRESH_VIEW);
						} else {
							// A reply whose status is not "true" becomes a toast, its text looked
							// up from the reply's error code.
							Message msg = new Message();
							String errorMessage = ErrorMessageUtils
									.getErrorMessage(
											MyCollectActivity.this,
											mReturn.getCode());
							msg.obj = errorMessage;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						// Server response errors show one fixed message; connection failures share
						// the no-network toast, and any other failure uses the unknown-error
						// code's message.
						String errorMessage = getString(R.string.error_code_message_server);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = errorMessage;
						myHandler.sendMessage(msg);

					} catch (ConnectionException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						String unknowExceptionMessage = ErrorMessageUtils.getErrorMessage(MyCollectActivity.this,MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj =unknowExceptionMessage;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}
				} else {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Outside both try blocks, so it is sent on every path, including no network and every
			// caught error. It stops the spinner and the pull indicator even when REFRESH_VIEW was
			// never sent.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}
	/**
	 * Created with the field initializers on the thread that builds the activity, so its messages
	 * are handled on that thread's looper, where views may be changed.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					// A fresh adapter over the current list each time, so the whole list is
					// rebound; an exception here is logged and the pull indicator still stops
					// below.
					mPullToRefreshListView.setAdapter(new MyCollectAdapter(MyCollectActivity.this,mGetHealthReportListToAdapter));
					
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
					Utils.showToast(MyCollectActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(MyCollectActivity.this, MyCollectActivity.this.getResources().getString(R.string.connection_error));
				break;
			case ON_REFLASH_ONCOMPLETE:
				mPullToRefreshListView.onRefreshComplete();
				break;
			default:
				break;

			}
		}
	};

}
