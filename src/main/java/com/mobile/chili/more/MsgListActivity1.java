/*
 * Shows the message-center screen. onCreate binds the title bar and bottom action views, then
 * starts a GetThread that fetches push messages for the stored account off the main thread. The
 * worker posts what-codes to myHandler, which shows or dismisses the progress dialog, shows
 * toasts, ends the pull-to-refresh state and switches the select-all checkbox drawable. A
 * MARK_SUCCESS message starts the fetch again, so each successful mark reloads the messages.
 */
package com.mobile.chili.more;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.database.model.UserAccount;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.GetPushMessagePost;
import com.mobile.chili.http.model.GetPushMessageReturn;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import org.apache.http.conn.ConnectTimeoutException;

public class MsgListActivity1 extends BaseActivity implements View.OnClickListener {

	private static final int REFRESH_VIEW = 0x001;
	private static final int SHOW_PROGRESS_DIALOG = 0x002;
	private static final int DISMISS_PROGRESS_DIALOG = 0x003;
	private static final int SHOW_TOAST_MESSAGE = 0x004;
	private static final int AGREE_ADD_FRIEND_SUCCESS = 0x005;
	private static final int DISMISS_REFRESH = 0x006;
	private static final int SHOW_DELETE_TOAST_MESSAGE = 0x007;
	private static final int REFRESH_DELETE_VIEW = 0x008;
	
    private static final int MARK_SUCCESS = 0x009;
    private static final int ALL_SELECT_SUCCESSFUL = 10;
	
	private TextView mTextViewTitle;
	private ImageView mTextViewLeft;
	private ProgressDialog mProgressDialog;
	private ImageView mTextViewRight;
	private PullToRefreshListView mPullToRefreshListViewMsg;
	private LinearLayout mBottomLL;
	private ImageView mCheckBox;
	private LinearLayout mTextViewAllSelect;
	private TextView mTextViewHaveRead;
	private TextView mTextViewDelete;
	private RelativeLayout mCheckboxRelativelayout;
	
	private Resources resources;
	
	/**
	 * Created with no Looper argument, so it runs handleMessage on the thread that builds the
	 * activity; GetThread hands its view work to it through these what-codes.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String value = "";
			switch (msg.what) {
			case REFRESH_VIEW:
				
				break;
			case SHOW_PROGRESS_DIALOG:
				try{
					// An open dialog is dismissed and dropped first, so only one progress dialog
					// is ever referenced and showing.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					// msg.obj must carry the String shown as the dialog text.
					mProgressDialog = Utils.getProgressDialog(MsgListActivity1.this, (String)msg.obj);
					mProgressDialog.setCancelable(true);
					mProgressDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try{
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				value = (String) msg.obj;
				Utils.showToast(MsgListActivity1.this, value);
				break;
			case DISMISS_REFRESH:
				try{
					mPullToRefreshListViewMsg.onRefreshComplete();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case SHOW_DELETE_TOAST_MESSAGE:
				value = (String)msg.obj;
				Utils.showToast(MsgListActivity1.this, value);
				break;
			case REFRESH_DELETE_VIEW:
				break;
				// 标记成功后重新加载消息
			case MARK_SUCCESS:
				new GetThread().start();
				break;
				// 全选成功
			case ALL_SELECT_SUCCESSFUL:
				// 获取 toggle 的状态
				String msgString = (String) msg.obj;
				// 如果 toggle 为 true
				if (msgString.equals("true")) {
					mCheckBox.setBackgroundResource(R.drawable.message_checkbox_unfocus);
				} else {
					mCheckBox.setBackgroundResource(R.drawable.message_checkbox_focus);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msglist_activity);
		resources = getResources();
		initViews();
		// The first fetch starts straight after the views are bound, because the handler cases
		// touch those views.
		new GetThread().start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewRight = (ImageView) findViewById(R.id.textview_right2);
		mCheckBox = (ImageView) findViewById(R.id.iv_message_checkbox);
		mBottomLL = (LinearLayout) findViewById(R.id.message_bottom_read_delete_framelayout);
		mTextViewAllSelect = (LinearLayout) findViewById(R.id.msg_bottom_all_select);
		mTextViewHaveRead = (TextView) findViewById(R.id.msg_bottom_read);
		mTextViewDelete = (TextView) findViewById(R.id.msg_bottom_delete);
		mCheckboxRelativelayout = (RelativeLayout) findViewById(R.id.iv_msglist_checkbox_relativelayout);
		
		mTextViewRight.setVisibility(View.VISIBLE );
		mTextViewRight.setImageResource(R.drawable.message_right_button1);
		mTextViewRight.setOnClickListener(this);
		mTextViewLeft.setOnClickListener(this);
		mTextViewAllSelect.setOnClickListener(this);
		mTextViewHaveRead.setOnClickListener(this);
		mTextViewDelete.setOnClickListener(this);
		mPullToRefreshListViewMsg = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_pushmsg);
		String str = resources.getString(R.string.message_center);
		mTextViewTitle.setText(str);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.textview_left:
			finish();
			break;
		case R.id.textview_right2:
			// Visitors get the login dialog and the method returns without going further.
			if (Utils.isVisitor(MsgListActivity1.this)) {
				Utils.showLoginDialogToVisitor(MsgListActivity1.this);
				return;
			}
			break;
		default:
			break;
		}

	}
	/**
	 * Each run shows the progress dialog, reads the account's uid, requests push messages and, on
	 * failure, posts an error toast. The dismiss message at the end is sent whether the request
	 * succeeded or one of the caught exceptions occurred.
	 */
	private class GetThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(msg);
			String msgString = "";
			try {
				// The account is loaded and closed before its mUid is read for the request.
				UserAccount userlaccount = new UserAccount(MsgListActivity1.this);
				userlaccount.getAccount();
				userlaccount.close();

				GetPushMessagePost getPushMessagePost = new GetPushMessagePost();
				getPushMessagePost.setUid(userlaccount.mUid);
				GetPushMessageReturn getPushMessageReturn = PYHHttpServerUtils.getGetPushMessage(getPushMessagePost);
				// Comparing against the literal keeps a null status from throwing; it simply falls
				// to the else branch.
				if ("true".equals(getPushMessageReturn.getStatus())) {

				} else {
					String code = getPushMessageReturn.getCode();
					if( code.equals( "0652" )) {
					}
				}
			} catch (ConnectionException ce) {
				ce.printStackTrace();
				msgString = resources.getString(R.string.connection_error);
				Message msgERROR = new Message();
				msgERROR.what = SHOW_TOAST_MESSAGE;
				msgERROR.obj = msgString;
				myHandler.sendMessage(msgERROR);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				msgString = resources.getString(R.string.connection_error);
				Message msgERROR = new Message();
				msgERROR.what = SHOW_TOAST_MESSAGE;
				msgERROR.obj = msgString;
				myHandler.sendMessage(msgERROR);
			}catch (Exception e) {
				e.printStackTrace();
				// Every other exception shows the generic error message mapped from code "-1".
				msgString = ErrorMessageUtils.getErrorMessage(MsgListActivity1.this, "-1");
				Message msgERROR = new Message();
				msgERROR.what = SHOW_TOAST_MESSAGE;
				msgERROR.obj = msgString;
				myHandler.sendMessage(msgERROR);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
}
