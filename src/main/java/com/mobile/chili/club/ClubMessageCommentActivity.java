/*
 * Shows a one-to-one club conversation between a member and a club manager and lets the user send
 * replies. When isManage is "1", a click on tvManage fetches a health result and shows it in a
 * dialog. Each server call runs on its own new thread: it builds a request, calls
 * PYHHttpServerUtils, and reports back only through myHandler, which runs on the UI thread and
 * owns the views, the message list and the progress dialog. A worker stores its result in a field
 * (clubConversationListReturn, newClubMessage or getHealthResultReturn) before it posts the
 * matching success message, so the handler reads the field only after it is set. The isManage flag
 * decides whether uid or manageId is the sender in each request.
 */
package com.mobile.chili.club;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.club.adapter.ClubMessageCommentAdapter;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetClubConversationListPost;
import com.mobile.chili.http.model.GetClubConversationListReturn;
import com.mobile.chili.http.model.GetHealthResultPost;
import com.mobile.chili.http.model.GetHealthResultReturn;
import com.mobile.chili.http.model.MarkNewConversationPost;
import com.mobile.chili.http.model.ReplyConversationPost;
import com.mobile.chili.model.ClubMessage;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ClubHelthDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClubMessageCommentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for myHandler; each worker thread posts them instead of touching views
	 * directly.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_MESSAGE_SUCCESS = 5;
	private static final int ADD_MESSAGE_SUCCESS = 6;
	private static final int GET_RESULT_SUCCESS = 7;

	/**
	 * Broadcast action sent on open, so listeners can refresh their unread-message counts.
	 */
	public static String ACTION_REFRSH_MESSAGE_NUMBER = MyApplication.PACKAGE_NAME + "clubmessagecommentactivity_action_refrsh_message";

	private ImageView ivBack;
	private PullToRefreshListView pullToRefreshListView;
	private ClubMessageCommentAdapter adapter;
	private EditText etContent;
	private Button btnSend;
	private TextView tvTitle;

	private Dialog mProgressDialog;

	/**
	 * Set by the list worker before it posts GET_MESSAGE_SUCCESS; the handler reads it from there.
	 */
	private GetClubConversationListReturn clubConversationListReturn;

	/**
	 * Backing list shared with the adapter; it is changed only on the UI thread, followed by
	 * notifyDataSetChanged.
	 */
	private List<ClubMessage> clubMessages;

	private String clubId = "";
	private String isMrLi = "";
	private String isManage = "";
	private String uid = "";
	private String manageId;

	/**
	 * Next page to load; reset to 1 on pull-down, and incremented after each successful load.
	 */
	private int page = 1;
	/**
	 * Locally built copy of the reply just sent, handed from the reply worker to the
	 * ADD_MESSAGE_SUCCESS case.
	 */
	private ClubMessage newClubMessage;

	/**
	 * Set by the health worker before GET_RESULT_SUCCESS, which reads it to build the dialog.
	 */
	private GetHealthResultReturn getHealthResultReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_message_comment);
		// All five extras come from the starting intent; isManage is compared with "1" in every
		// request builder.
		clubId = getIntent().getStringExtra("clubId");
		uid = getIntent().getStringExtra("uid");
		isMrLi = getIntent().getStringExtra("isMrLi");
		isManage = getIntent().getStringExtra("isManage");
		manageId = getIntent().getStringExtra("manageId");

		initView();
		clubMessages = new ArrayList<ClubMessage>();
		// The adapter gets this activity as its click listener and the isManage flag, so row views
		// can route clicks back to onClick.
		adapter = new ClubMessageCommentAdapter(ClubMessageCommentActivity.this, clubMessages, ClubMessageCommentActivity.this, isManage);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes GET_MESSAGE_SUCCESS clear the list before adding the fresh
				// result, instead of appending a duplicate copy.
				page = 1;
				getClubMessageList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// No further pages are loaded; just end the refresh.
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		});

		
		// The load, the mark-as-read call and both broadcasts are started together; the broadcasts
		// go out without waiting for either thread to finish.
		getClubMessageList();
		marknewconversation();
		sendBroadcast(new Intent(ClubHomeActivity.ACTION_REFRSH));
		sendBroadcast(new Intent(ACTION_REFRSH_MESSAGE_NUMBER));
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_list);
		etContent = (EditText) findViewById(R.id.comments_value);
		btnSend = (Button) findViewById(R.id.btn_send);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
	}

	/**
	 * Loads the conversation on a worker thread. Success posts DISMISS then GET_MESSAGE_SUCCESS; a
	 * status other than "true" shows the server's error message; any exception shows the generic
	 * network failure toast.
	 */
	private void getClubMessageList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				GetClubConversationListPost clubConversationListPost = new GetClubConversationListPost();

				clubConversationListPost.setClubId(clubId);

				// A manager sends as manageId and asks about uid; a member does the reverse, so
				// both sides request the same conversation.
				if (isManage.equals("1")) {
					clubConversationListPost.setUid(manageId);
					clubConversationListPost.setOtherid(uid);
				}else{
					clubConversationListPost.setUid(uid);
					clubConversationListPost.setOtherid(manageId);
				}

				try {
					clubConversationListReturn = PYHHttpServerUtils.getclubconversationlist(clubConversationListPost);

					// Only the exact string "true" counts as success; anything else takes the
					// error-code path.
					if (clubConversationListReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(GET_MESSAGE_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

						String message = ErrorMessageUtils.getErrorMessage(ClubMessageCommentActivity.this, clubConversationListReturn.getCode());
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

	/**
	 * Sends one reply on a worker thread. On success it shows the text locally rather than
	 * reloading the list from the server.
	 */
	private void replyconversation(final String content) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

				ReplyConversationPost replyConversationPost = new ReplyConversationPost();

				replyConversationPost.setClubId(clubId);

				if (isManage.equals("1")) {
					replyConversationPost.setUid(manageId);
					replyConversationPost.setReceiveduid(uid);
				}else{
					replyConversationPost.setUid(uid);
					replyConversationPost.setReceiveduid(manageId);
				}

				replyConversationPost.setContent(content);

				try {
					BaseReturn baseReturn = PYHHttpServerUtils.getReplyconversation(replyConversationPost);

					if (baseReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

						// Built from the sent text, the stored avatar and the current time in
						// milliseconds, with a fixed nickname; it gets no server-side fields.
						newClubMessage = new ClubMessage();
						newClubMessage.setAvatar(MyApplication.Avatar);
						newClubMessage.setContent(content);
						newClubMessage.setNikcname("我");
						newClubMessage.setTime(String.valueOf(System.currentTimeMillis()));
						myHandler.sendEmptyMessage(ADD_MESSAGE_SUCCESS);

					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

						String message = ErrorMessageUtils.getErrorMessage(ClubMessageCommentActivity.this, baseReturn.getCode());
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

	/**
	 * Marks the conversation as read on the server. The result is only logged, and failures never
	 * reach the user.
	 */
	private void marknewconversation() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				MarkNewConversationPost markNewConversationPost = new MarkNewConversationPost();

				markNewConversationPost.setClubId(clubId);
				if (isManage.equals("1")) {
					markNewConversationPost.setUid(manageId);
					markNewConversationPost.setOtheruid(uid);
				}else{
					markNewConversationPost.setUid(uid);
					markNewConversationPost.setOtheruid(manageId);
				}
				// Uses the same sender/other swap as the list request, so it marks the
				// conversation that this screen just loaded.
				markNewConversationPost.setMark("1");

				try {
					BaseReturn baseReturn = PYHHttpServerUtils.getMarknewconversation(markNewConversationPost);

					if (baseReturn.getStatus().equals("true")) {
						Log.e("strong", "标记已读");
					} else {
						Log.e("strong", "标记已读失败");
					}

				} catch (ConnectionException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Fetches the health result for uid in this club. Unlike the other calls, it always sends uid
	 * whatever isManage is.
	 */
	private void getHealthResult() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

				GetHealthResultPost getHealthResultPost = new GetHealthResultPost();
				getHealthResultPost.setClubid(clubId);
				getHealthResultPost.setUid(uid);

				try {
					getHealthResultReturn = PYHHttpServerUtils.getHealthresult(getHealthResultPost);

					if (getHealthResultReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(GET_RESULT_SUCCESS);

					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

						String message = ErrorMessageUtils.getErrorMessage(ClubMessageCommentActivity.this, getHealthResultReturn.getCode());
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
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btn_send:
			String content = etContent.getText().toString();
			// An empty field only shows a prompt; no request is sent.
			if (TextUtils.isEmpty(content)) {
				Utils.showToast(ClubMessageCommentActivity.this, getString(R.string.pls_input_reply_content));
				return;
			}

			// The field is cleared before the request finishes, so after a failure the text is
			// gone and must be typed again.
			etContent.setText("");
			replyconversation(content);
			break;
		// Managers get the health-result dialog; everyone else opens AdvertWebView with a fixed
		// page address in the "url" extra.
		case R.id.tvManage:
			if (isManage.equals("1")) {
				getHealthResult();
			} else {
				Intent intent = new Intent(this, com.mobile.chili.club.AdvertWebView.class);
				intent.putExtra("url", "http://www.healthinfo.example");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created when the activity object is built, on the main thread, so handleMessage runs there
	 * even when a worker thread posts.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any existing dialog is dismissed and dropped before a new one is created, so
			// back-to-back requests leave only one dialog.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}

					// Senders use sendEmptyMessage, so msg.obj is null here and the dialog gets no
					// custom text.
					mProgressDialog = Utils.getProgressDialog(ClubMessageCommentActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				// Also ends any pull gesture, which is why onPullUpToRefresh posts this code to
				// stop the spinner.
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
					Utils.showToast(ClubMessageCommentActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_MESSAGE_SUCCESS:
				pullToRefreshListView.onRefreshComplete();
				// Example: the first load runs with page 1, so the list is cleared, filled, and
				// page becomes 2. Only a pull-down, which resets page to 1, triggers another load.
				if (page == 1) {
					clubMessages.clear();
				}

				clubMessages.addAll(clubConversationListReturn.getConversationList());
				page++;

				adapter.setAvatar(clubConversationListReturn.getAvatar());
				adapter.setIsMrLi(isMrLi);
				adapter.notifyDataSetChanged();

				tvTitle.setText(String.valueOf(clubConversationListReturn.getRealname()));
				break;
			case ADD_MESSAGE_SUCCESS:
				// Inserted at index 0, so the new reply appears at the top of the list.
				clubMessages.add(0, newClubMessage);
				adapter.notifyDataSetChanged();
				break;
			case GET_RESULT_SUCCESS:
				// The dialog gets the pressure flag and level from the stored health result.
				new ClubHelthDialog(ClubMessageCommentActivity.this, getHealthResultReturn.getIspresure(),
						getHealthResultReturn.getPresurelevel()).show();
				break;
			default:
				break;
			}
		}
	};

}
