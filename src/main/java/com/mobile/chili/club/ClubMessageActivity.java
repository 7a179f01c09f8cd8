/*
 * Shows a club's posts in a pull-to-refresh list and opens a post's comment page when a row is
 * tapped. Each load runs on a new background thread that requests ten posts for the current page
 * and reports back through messages to a main-thread Handler. The Handler then updates the shared
 * post list and the adapter, or shows a toast. The page counter is shared by both sides: loads
 * read it, and only a successful result advances it. A pull-down resets it to 1, so the next
 * result replaces the list instead of appending.
 */
package com.mobile.chili.club;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.club.adapter.ClubMessageAdapter;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.GetClubMessagePost;
import com.mobile.chili.http.model.GetClubMessageReturn;
import com.mobile.chili.model.ClubMessage;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 俱乐部主贴页
 */
public class ClubMessageActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 *服务器返回数据
	 */
	private GetClubMessageReturn clubMessageReturn;
	/**
	 * 返回按钮
	 */
	private ImageView ivBack;
	/**
	 *帖子集合
	 */
	private List<ClubMessage> clubMessages;
	/**
	 * 俱乐部帖子的listView
	 */
	private PullToRefreshListView pullToRefreshListView;
	/**
	 *俱乐部帖子的适配器
	 */
	private ClubMessageAdapter adapter;
	/**
	 *俱乐部ID
	 */
	private String clubId = "";
	/**
	 *加载页数
	 */
	private int page = 1;
	/**
	 * isMrLi标记，原样传给评论页
	 */
	private String isMrLi="0";
	
	/**
	 * 是否是管理员
	 */
	private String isManage="0";
	/**
	 * 管理员id
	 */
	private String  manageId;
	/**
	 *显示加载条
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	/**
	 * 隐藏加载条
	 */
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	/**
	 * 显示Toast信息
	 */
	private static final int SHOW_TOAST_MESSAGE = 4;
	/**
	 *刷新listview
	 */
	private static final int GET_MESSAGE_SUCCESS = 5;
	/**
	 * 默认显示的加载条
	 */
	private Dialog mProgressDialog;
	/**
	 * Worker threads never touch views directly; they send the message codes above to this
	 * Handler, which handles them on the thread that created it (the activity's main thread).
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any dialog still showing is dismissed and dropped first, so repeated loads never
			// stack progress dialogs.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							ClubMessageActivity.this, (String) msg.obj);
					mProgressDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Ending the refresh here as well as on success stops the pull indicator from spinning
			// after a failed load.
			case DISMISS_PROGRESS_DIALOG:
				pullToRefreshListView.onRefreshComplete();
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ClubMessageActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// On page 1 the list is replaced; otherwise results are appended. Example: the first
			// load uses page 1, fills the list and sets page to 2. A pull-up then requests page 2,
			// appends it and sets page to 3.
			case GET_MESSAGE_SUCCESS:
				pullToRefreshListView.onRefreshComplete();
				if (page==1) {
					clubMessages.clear();
				}
				// The result was stored in the field by the worker thread before this message was
				// sent.
				clubMessages.addAll(clubMessageReturn.getClubMessages());
				page++;
				adapter.notifyDataSetChanged();
				
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_message);
		// getStringExtra returns null for a missing extra, so these assignments can replace the
		// field defaults with null.
		clubId = getIntent().getStringExtra("clubId");
		isMrLi=getIntent().getStringExtra("isMrLi");
		isManage=getIntent().getStringExtra("isManage");
		manageId=getIntent().getStringExtra("manageId");
		initView();
		
		clubMessages = new ArrayList<ClubMessage>();
		adapter = new ClubMessageAdapter(ClubMessageActivity.this, clubMessages);
		pullToRefreshListView.setAdapter(adapter);
		
		//跳转到评论页面
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		        Intent intent=new Intent(ClubMessageActivity.this,ClubMessageCommentActivity.class);
		        intent.putExtra("clubId", clubId);
		        // Row positions are one greater than indexes into clubMessages, so position-1
		        // selects the tapped post.
		        intent.putExtra("uid", clubMessages.get(position-1).getUid());
		        intent.putExtra("isMrLi", isMrLi);
		        intent.putExtra("isManage", isManage);
		        intent.putExtra("manageId", manageId);
		        // The post's count is set to "0" and the adapter is notified, so the row shows the
		        // change before the comment page opens.
		        clubMessages.get(position-1).setMessagecount("0");
		        adapter.notifyDataSetChanged();
		        startActivity(intent);
			}
		});
		
		//下拉刷新，上拉加载更多
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Resetting to 1 makes the success handler clear the list before adding
						// the fresh first page.
						page = 1;
						getClubMessageList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						// A pull-up keeps the page value left by the last successful load, so it
						// fetches the next page.
						getClubMessageList();
					}
				});
		getClubMessageList();

	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_club);
		ivBack.setOnClickListener(this);
	}

	/**
	 * The page is read when the request is built; the handler changes it only after a successful
	 * response, and ten posts are requested per page.
	 */
	private void getClubMessageList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				GetClubMessagePost clubMessagePost = new GetClubMessagePost();
				clubMessagePost.setClubId(clubId);
				clubMessagePost.setCount("10");
				clubMessagePost.setPage(page+"");
				try {
					clubMessageReturn = PYHHttpServerUtils
							.getclubmessage(clubMessagePost);
					// Success is the status string "true". The dismiss message is queued before
					// the data message, so the Handler closes the dialog and then fills the list.
					if (clubMessageReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(GET_MESSAGE_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						// Server errors are mapped from the returned code to a readable message
						// shown as a toast.
						String message = ErrorMessageUtils.getErrorMessage(
								ClubMessageActivity.this,
								clubMessageReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		// The back image is the only view handled here; it closes the activity.
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		default:
			break;
		}

	}

}
