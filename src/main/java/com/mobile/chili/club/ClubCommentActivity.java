/*
 * Shows one club activity's details followed by its comments in a pull-to-refresh list, and sends
 * replies either to the activity or to a chosen comment. Each load runs in two chained background
 * threads. getActivityDetail fetches the details, then posts GET_COMMENT so the handler starts
 * getActivityComment. That thread fetches ten comments after the commentId cursor and posts
 * REFLASH_UI to rebuild the adapter. Worker threads pass results and errors to myHandler as
 * messages. threadStartflag marks a load in progress until DISMISS_PROGRESS_DIALOG clears it, and
 * a sent reply resets the cursor and reloads from the first page.
 */
package com.mobile.chili.club;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.club.adapter.ClubCommentAdpater;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.GetActivityCommentPost;
import com.mobile.chili.http.model.GetActivityCommentReturn;
import com.mobile.chili.http.model.GetClubActivityDetailPost;
import com.mobile.chili.http.model.GetClubActivityDetailReturn;
import com.mobile.chili.http.model.ReplyActivityCommentPost;
import com.mobile.chili.model.ClubComment;
import com.mobile.chili.pulllistview.PullToRefreshBase;
import com.mobile.chili.pulllistview.PullToRefreshListView;
import com.mobile.chili.user.PersonalHomeActivityNew;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.io.IOException;

public class ClubCommentActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView ivBack;
	private PullToRefreshListView mCommentsListView;
	private TextView mReplyTextView;
	private EditText mReplyContext;
	private RelativeLayout mDeleteLayout;
	/**
	 * 删除回复按钮
	 */
	private Button mBtnDelete;
	private Button mDeleteReplyButton;
	private GetClubActivityDetailReturn mClubActivityDetailReturn;
	private GetActivityCommentReturn mGetActivityCommentReturn;
	/**
	 * 进度提示框
	 */
	private Dialog mProgressDialog;	
	private static final int SHOW_PROGRESS_DIALOG=2;
	private static final int DISMISS_PROGRESS_DIALOG=3;
	private static final int SHOW_TOAST_MESSAGE=4;
	private static final int GET_MEMBERLIST_SUCCESS=5;
	private static final int AGREE_MEMBERLIST_SUCCESS=6;
	private static final int GET_COMMENT=7;
	private static final int REFLASH_UI=8;
	private static final int DISMISS_REFLASH=9;
	private static final int REPLY_SUCCESS=10;
	/**
	 * Paging cursor sent with each comment request. "0" asks for the first page; otherwise it
	 * holds the id of the last entry loaded, so the next request continues after it.
	 */
	private String commentId = "0";
	/**
	 * Target of the next reply. Both ids stay "0" until a comment's reply icon is tapped, and only
	 * the delete button sets them back to "0"; sending a reply does not.
	 */
	private String replyCommentId = "0";
	private String replyUid = "0";
	private String activityId;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_comment );
		initView();
		// Read before the first load, because both request threads put activityId into their
		// posts.
		activityId = getIntent().getStringExtra("activityId");
		getActivityDetail();
	}
	private void initView(){
		ivBack = (ImageView) findViewById(R.id.ivBack);
		mCommentsListView = (PullToRefreshListView) findViewById(R.id.comment_list);
		mDeleteLayout = (RelativeLayout) findViewById(R.id.delete_layout);
		mDeleteLayout.setVisibility(View.GONE);
		mReplyTextView = (TextView) findViewById(R.id.reply_text);
		mReplyContext = (EditText) findViewById(R.id.comments_value);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		mDeleteReplyButton = (Button) findViewById(R.id.btn_send);
		mBtnDelete.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		mDeleteReplyButton.setOnClickListener(this);
		mCommentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only logs the position; opening a profile and choosing a reply target go through
				// onClick instead.
				switch (view.getId()) {
					case R.id.person_iamge:
						System.out.println("person_image"+position);
						break;
					case R.id.comment_image:
						System.out.println("comment_image"+position);
						break;
						
					default:
						break;
				}
			}
			
		});
		mCommentsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull down restarts paging: with the cursor at "0", the comment load replaces the
				// list instead of appending to it.
				if(!threadStartflag) {
					commentId = "0";
					getActivityDetail();
				} else {
					// A load is already running, so no new thread starts and only the pull
					// indicator is stopped.
					myHandler.sendEmptyMessage(DISMISS_REFLASH);
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(!threadStartflag) {
					// Pull up keeps the cursor, so after the details are fetched again the next
					// ten comments are appended to those already shown.
					getActivityDetail();
				} else {
					myHandler.sendEmptyMessage(DISMISS_REFLASH);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ivBack :
				finish();
				break;
			case R.id.btn_send:
				// The text is taken and the field cleared before the empty check, so an empty send
				// only closes the keyboard and shows a toast, and no request is made.
				if (!ClickUtils.isFastDoubleClick()) {
					String context = mReplyContext.getText().toString();
					mReplyContext.setText("");
					Utils.closeSoftInput(ClubCommentActivity.this);
					if (Utils.isNullOrEmpty(context)) {
						Utils.showToast(ClubCommentActivity.this, getResources().getString(R.string.keyword_not_null));
					}else {
						// Both ids are "0" unless a comment's reply icon was tapped; in that case
						// the reply goes to that comment and its author.
						replyactivitycomment(replyCommentId,context,replyUid);
					}
				} 
				
				break;
			case R.id.btn_delete:
				// Cancels the chosen reply target: the ids go back to "0", and the banner naming
				// the author is hidden and emptied.
				replyCommentId = "0";
				replyUid = "0";
				findViewById(R.id.delete_layout).setVisibility(View.GONE);
				String str = "";
				mReplyTextView.setText(str);
				break;
			case R.id.person_iamge:
				// The view's tag is parsed as an index into the loaded comment list, the same list
				// the adapter was built from, including the empty placeholder at index 0.
				int position = Integer.parseInt( String.valueOf(view.getTag()));
				Intent intent = new Intent(this, PersonalHomeActivityNew.class);
				intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mGetActivityCommentReturn.getClubCommentList().get(position).getUid());
				startActivity(intent);
				break;
			case R.id.comment_image:
				int positionc = Integer.parseInt( String.valueOf(view.getTag()));
				// Remembers the tapped comment and its author as the reply target, and shows
				// "reply:nickname" above the input until the delete button cancels it.
				replyCommentId = mGetActivityCommentReturn.getClubCommentList().get(positionc).getCommentId();
				replyUid = mGetActivityCommentReturn.getClubCommentList().get(positionc).getUid();
				findViewById(R.id.delete_layout).setVisibility(View.VISIBLE);
				String str1 = this.getResources().getString(R.string.reply)+":"+mGetActivityCommentReturn.getClubCommentList().get(positionc).getNickname();
				mReplyTextView.setText(str1);
				break;
			default :
				break;
		}
	}
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and dropped first, so only one dialog is
					// ever referenced; the text comes from msg.obj.
					if (null!=mProgressDialog) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog=Utils.getProgressDialog(ClubCommentActivity.this, (String)msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				// Ends every load, whether it succeeded or failed. It stops the pull animation,
				// hides any dialog, clears threadStartflag and makes send clickable again after
				// getActivityDetail disabled it.
				mCommentsListView.onRefreshComplete();
				try {
					if(null!=mProgressDialog){
						if(mProgressDialog.isShowing())
							mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				threadStartflag = false;
				mDeleteReplyButton.setClickable(true);
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ClubCommentActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_COMMENT:
				getActivityComment();
				break;
			case REFLASH_UI:
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The screen width is measured again on each refresh and handed to the adapter.
				screenWidth = dm.widthPixels;
				// Both branches build a fresh adapter over the current detail and comment results,
				// so each page replaces the adapter instead of updating it.
				if(adapter == null) {
					adapter = new ClubCommentAdpater(ClubCommentActivity.this,mClubActivityDetailReturn,mGetActivityCommentReturn,ClubCommentActivity.this,screenWidth);
					mCommentsListView.setAdapter(adapter);
				}
				else {
					adapter = new ClubCommentAdpater(ClubCommentActivity.this,mClubActivityDetailReturn,mGetActivityCommentReturn,ClubCommentActivity.this,screenWidth);
					mCommentsListView.setAdapter(adapter);
				}
				// With more than ten entries, the list jumps to where the newest page begins. For
				// example, the placeholder plus twenty comments makes 21 entries and selects
				// position 11, the first of the last ten.
				if(mGetActivityCommentReturn != null &&mGetActivityCommentReturn.getClubCommentList().size() > 10) {
					((ListView) mCommentsListView.getRefreshableView()).setSelection(mGetActivityCommentReturn.getClubCommentList().size() - 10);
				}
				break;
				
			case DISMISS_REFLASH:
				mCommentsListView.onRefreshComplete();
				break;
			case REPLY_SUCCESS:
				Utils.showToast(ClubCommentActivity.this, getResources().getString(R.string.post_comment_success));
				// After a successful reply the cursor is reset, so the details and the first page
				// are fetched again and the list is rebuilt.
				commentId = "0";
				getActivityDetail();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Null until the first comment page arrives; afterwards it is replaced on every REFLASH_UI.
	 */
	ClubCommentAdpater adapter = null;
	/**
	 * 防止点击过快的变量
	 */
	private boolean threadStartflag = false;
	/**
	 * 获取comment列表
	 */
	private void getActivityComment(){
		new Thread(new Runnable() {
			public void run() {
				GetActivityCommentPost activityCommentPost = new GetActivityCommentPost();
				activityCommentPost.setActivityId(activityId);
				activityCommentPost.setCommentId(commentId);
				// Pages hold ten comments, the same size REFLASH_UI uses for its scroll offset.
				activityCommentPost.setCount("10");
				try {
					GetActivityCommentReturn activityDetailReturn=PYHHttpServerUtils.getClubActivityComment(activityCommentPost);
					if("true".equals(activityDetailReturn.getStatus())){
						// "0" means first page: the list is replaced, and an empty ClubComment is
						// put at index 0 ahead of the fetched comments. Every page builds a fresh
						// result object, so the list the adapter shows is never changed here.
						GetActivityCommentReturn next = new GetActivityCommentReturn();
						if(commentId.equals("0")) {
							next.getClubCommentList().add(new ClubComment());
						} else {
							next.getClubCommentList().addAll(mGetActivityCommentReturn.getClubCommentList());
						}
						next.getClubCommentList().addAll(activityDetailReturn.getClubCommentList());
						next.setCount(activityDetailReturn.getCount());
						mGetActivityCommentReturn = next;
						// Moves the cursor to the last entry's id so the next pull up continues
						// after it. On a first page that entry may be the placeholder if no
						// comments came back.
						commentId = mGetActivityCommentReturn.getClubCommentList().get(mGetActivityCommentReturn.getClubCommentList().size()-1).getCommentId();
						myHandler.sendEmptyMessage(REFLASH_UI);
					}else{
						// Failure posts DISMISS before the toast, ending the load while the cursor
						// and the shown list stay unchanged.
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(ClubCommentActivity.this, activityDetailReturn.getCode());
						//弹出错误/提示信息
						Message msg = new Message();
						msg.what=SHOW_TOAST_MESSAGE;
						msg.obj=message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what=SHOW_TOAST_MESSAGE;
					msg.obj=getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what=SHOW_TOAST_MESSAGE;
					msg.obj=getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e){
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what=SHOW_TOAST_MESSAGE;
					msg.obj=getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
				// Also reached on success, so DISMISS_PROGRESS_DIALOG clears threadStartflag after
				// every comment load. On failure it has already been posted once, and this second
				// message repeats the same resets.
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}
	/**
	 * 获取俱乐部活动详情
	 */
	private void getActivityDetail(){
		new Thread(new Runnable() {
			public void run() {
				// Set on the worker thread as it starts; the pull handlers read it to avoid
				// starting a second load while this one runs.
				threadStartflag = true;
				mDeleteReplyButton.setClickable(false);
				GetClubActivityDetailPost activityDetailPost = new GetClubActivityDetailPost();
				activityDetailPost.setActivityId(activityId);
				activityDetailPost.setUid(MyApplication.UserId);
				try {
					GetClubActivityDetailReturn activityDetailReturn=PYHHttpServerUtils.getClubActivityDetail(activityDetailPost);
					if("true".equals(activityDetailReturn.getStatus())){
						mClubActivityDetailReturn = activityDetailReturn;
						myHandler.sendEmptyMessage(GET_COMMENT);
						// Returning here skips the trailing DISMISS, so the load stays marked as
						// running across the hand-off to getActivityComment.
						return;
					}else{
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(ClubCommentActivity.this, activityDetailReturn.getCode());
						//弹出错误/提示信息
						Message msg = new Message();
						msg.what=SHOW_TOAST_MESSAGE;
						msg.obj=message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what=SHOW_TOAST_MESSAGE;
					msg.obj=getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what=SHOW_TOAST_MESSAGE;
					msg.obj=getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e){
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what=SHOW_TOAST_MESSAGE;
					msg.obj=getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
				// Posted on every failure path. On success the comment load posts it instead. It
				// clears threadStartflag and makes the send button clickable again.
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}).start();
	}
	/**
	 * 回复评论
	 */
	private void replyactivitycomment(final  String commentId,final String reply,final String replyuid){
		new Thread(new Runnable() {
			public void run() {
				// The commentId parameter shadows the paging field, so the request carries the
				// reply target and not the cursor, sent as the current user.
				ReplyActivityCommentPost activityCommentPost = new ReplyActivityCommentPost();
				activityCommentPost.setActivityId(activityId);
				activityCommentPost.setCommentId(commentId);
				activityCommentPost.setReply(reply);
				activityCommentPost.setReplyuid(replyuid);
				activityCommentPost.setUid(MyApplication.UserId);
				try {
					BaseReturn baseReturn=PYHHttpServerUtils.replyActivityComment(activityCommentPost);
					// On success, REPLY_SUCCESS triggers the full reload, which sets and clears
					// threadStartflag itself. Failures post DISMISS and a toast, and the typed
					// text has already been cleared.
					if("true".equals(baseReturn.getStatus())){
						myHandler.sendEmptyMessage(REPLY_SUCCESS);
					}else{
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(ClubCommentActivity.this, baseReturn.getCode());
						//弹出错误/提示信息
						Message msg = new Message();
						msg.what=SHOW_TOAST_MESSAGE;
						msg.obj=message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what=SHOW_TOAST_MESSAGE;
					msg.obj=getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what=SHOW_TOAST_MESSAGE;
					msg.obj=getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e){
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what=SHOW_TOAST_MESSAGE;
					msg.obj=getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
}
