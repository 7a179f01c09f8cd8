/*
 * Screen for writing and posting a reply to a forum thread that arrives through the intent. The
 * user types text, may insert expressions picked from a popup, and taps post; after a length check
 * a background thread logs in to the forum if needed, sends the reply with the current form hash,
 * and reports the outcome. The worker never touches views itself: it sends messages to a
 * main-thread handler that shows or dismisses the progress dialog, shows toasts, and closes the
 * screen with RESULT_OK on success. Login state and the form hash live in static fields on
 * HotActivity, which this screen reads and updates.
 */
package com.mobile.chili.community;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BBSReplyThreadPost;
import com.mobile.chili.http.model.BBSReplyThreadReturn;
import com.mobile.chili.http.model.BBSReturnMessage;
import com.mobile.chili.model.BBSThread;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ExpressionViewControl;

public class BBSThreadCommentActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Intent extra key whose value is the serializable BBSThread; its tid addresses the reply.
	 */
	public static String INTENT_KEY_BBS_THREAD="bbs_thread";
	
	private static final int REFRESH_VIEW = 1;
	/**
	 * Message codes handled by myHandler, so the worker thread can drive the UI without touching
	 * views itself.
	 */
	private static final int SHOW_PROGRESS_DIALOG=2;
	private static final int DISMISS_PROGRESS_DIALOG=3;
	private static final int SHOW_TOAST_MESSAGE=4;
	private static final int PUBLISH_SUCCESS=5;

	private BBSThread bbsThread;
	
	private ImageView mTextViewBack;	//返回
	private TextView mTextViewPostComment;	//发表帖子回复
	private EditText mEditTextComment;	//正文内容
	private TextView mTextViewExpression;	//显示表情
	
	private PopupWindow mPopupWindowSort;	//表情框
	
	private ProgressDialog mProgressDialog;
	private Resources resources;
	/**
	 * Trimmed comment text, captured on the UI thread when post is tapped and read later by
	 * CommentThread.
	 */
	private String content;
	
	/**
	 * Written by the worker and read by the back view: once true, leaving needs no confirmation
	 * and returns RESULT_OK. Each new attempt resets it to false.
	 */
	private boolean isSuccess=false;
	
	/**
	 * Created during construction on the main thread, so each message is handled on the UI thread
	 * in the order it was sent.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case  SHOW_PROGRESS_DIALOG:
				try {
					// Any existing dialog is dismissed and dropped, so at most one progress dialog
					// is shown; msg.obj carries its text.
					if(mProgressDialog!=null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						mProgressDialog=null;
					}
					mProgressDialog=Utils.getProgressDialog(BBSThreadCommentActivity.this, (String)msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if(mProgressDialog!=null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;	
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(BBSThreadCommentActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PUBLISH_SUCCESS:
				try {
					// RESULT_OK tells the caller that a reply was posted.
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;	
				
			}
		}
	};
	
	private ExpressionViewControl.IExpressionCallBack expressionCallBack=new ExpressionViewControl.IExpressionCallBack() {
		
		@Override
		public void callback(String expression) {
			try {
				//正文内容添加表情
				mEditTextComment.getText().insert(mEditTextComment.getSelectionStart(),expression);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_thread_comment_activity);
		
		try {
			// A failed read or cast is caught and leaves bbsThread null.
			bbsThread = (BBSThread) getIntent().getSerializableExtra(INTENT_KEY_BBS_THREAD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		resources = getResources();
		initViews();
	}
	
	private void initViews(){
		mTextViewBack = (ImageView)findViewById(R.id.textview_back);
		mTextViewPostComment = (TextView)findViewById(R.id.textview_post);
		mEditTextComment = (EditText)findViewById(R.id.edittext_comment);
		mTextViewExpression = (TextView)findViewById(R.id.textview_expression);
		
		mTextViewBack.setOnClickListener(this);
		mTextViewPostComment.setOnClickListener(this);
		mTextViewExpression.setOnClickListener(this);
		
		initPopupMenu();
		
		// While the field is touched, the parent is asked not to intercept, so the field can
		// scroll its own text; ACTION_UP releases this. Returning false lets the EditText still
		// handle the event normally.
		mEditTextComment.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					switch (v.getId()) {
					  case R.id.edittext_comment:
				          v.getParent().requestDisallowInterceptTouchEvent(true);
				          switch (event.getAction() & MotionEvent.ACTION_MASK) {
				          case MotionEvent.ACTION_UP:
				              v.getParent().requestDisallowInterceptTouchEvent(false);
				              break;
				          }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return false;
			}
		});
	}
	
	/**
	 * 初始化表情菜单
	 */
	private void initPopupMenu(){
		// The expression control is a shared instance, so the callback is set here to route picks
		// into this screen's edit text at the cursor.
		ExpressionViewControl expressionViewControl=ExpressionViewControl.getInstance();
		expressionViewControl.setExpressionCallBack(expressionCallBack);

		View view = expressionViewControl.getRootView(this);	
		mPopupWindowSort=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives touches and the back key. A background drawable is also
		// set, which older platform versions need before an outside touch dismisses the popup.
		mPopupWindowSort.setFocusable(true);
		mPopupWindowSort.update();
		/** 设置PopupWindow的背景 */
		mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_title_bg));
	}
	
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				// After a successful post the screen closes at once with RESULT_OK; otherwise the
				// user must confirm discarding the text, and that path finishes without setting a
				// result.
				if(isSuccess){
					setResult(RESULT_OK);
					finish();
				}else {
					new AlertDialog.Builder(this).setMessage(
							R.string.dialog_message_give_up_comment).setPositiveButton(
							R.string.dialog_ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										finish();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).setNegativeButton(R.string.dialog_cancle,
							null).show();
				}
				
				break;	
			case R.id.textview_expression:
				if (mPopupWindowSort != null) {
					// Shows the expression popup anchored to the bottom of the window.
					mPopupWindowSort.showAtLocation((View) findViewById(R.id.textview_expression), Gravity.BOTTOM, 0, 0);
				}
				break;
			case R.id.textview_post:
				// Two checks run before posting: empty text gives the keyword_not_null toast, and
				// fewer than 10 characters after trimming gives the too-short toast. For example
				// "hello" (5 characters) is rejected; only text of 10 or more characters starts a
				// CommentThread.
				content=mEditTextComment.getText().toString().trim();
				//判断关键字输入是否正确
				if (TextUtils.isEmpty(content)) {
					Utils.showToast(this, resources
							.getString(R.string.keyword_not_null));
				} else {
					if(content==null||"".equals(content)||content.length()<10){
						Utils.showToast(this, resources
								.getString(R.string.post_message_too_short));
					}else {
						CommentThread thread = new CommentThread();
						thread.start();
					}
					
				}

				break;	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private class CommentThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The progress dialog is requested first; the network check follows.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj=resources.getString(R.string.progress_message_publish);
			myHandler.sendMessage(msg);
			isSuccess=false;
			
				try {
					boolean isNetWorkOk = Utils.getNetWorkStatus(BBSThreadCommentActivity.this);
					// With no network, a toast is shown, the dialog is dismissed, and the attempt
					// ends. If the check itself throws, the attempt goes on.
					if(!isNetWorkOk){
						String message = resources.getString(R.string.connection_error);
						Message resultMsg=new Message();
						resultMsg.what=SHOW_TOAST_MESSAGE;
						resultMsg.obj=message;
						myHandler.sendMessage(resultMsg);
						
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						return;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			try {
				// Logs in when there is no cached login or the last login did not succeed. The
				// form hash is replaced only by a non-empty one, and success means the message
				// value contains "succe".
				if (HotActivity.bbsLoginReturn == null||!HotActivity.isLoginSuccess) {
					//用户登陆BBS
					HotActivity.bbsLoginReturn=HotActivity.loginBBS();
					if(HotActivity.bbsLoginReturn!=null){
						if (HotActivity.bbsLoginReturn != null && HotActivity.bbsLoginReturn.getFormhash()!=null&&!"".equals(HotActivity.bbsLoginReturn.getFormhash())) {
							HotActivity.forumHash=HotActivity.bbsLoginReturn.getFormhash();
						}
						
						BBSReturnMessage bbsReturnMessage=HotActivity.bbsLoginReturn.getBbsReturnMessage();
						if(bbsReturnMessage!=null){
							if(bbsReturnMessage.getMessageVal().contains("succe")){
								HotActivity.isLoginSuccess=true;
							}else {
								HotActivity.isLoginSuccess=false;
							}
						}
					}					
				}
				
				// The reply carries the content and the cached form hash and is sent to the
				// thread's tid.
				BBSReplyThreadPost  bbsReplyThreadPost= new BBSReplyThreadPost();
				bbsReplyThreadPost.setMessage(content);
				bbsReplyThreadPost.setFormhash(HotActivity.forumHash);
				BBSReplyThreadReturn bbsReplyThreadReturn = PYHHttpServerUtils.getBBSReplyThread(bbsReplyThreadPost,bbsThread.getTid());
				
				
				if(bbsReplyThreadReturn!=null){
					// A non-empty form hash from the server replaces the cached one for the next
					// post.
					if (bbsReplyThreadReturn != null && bbsReplyThreadReturn.getFormhash()!=null&&!"".equals(bbsReplyThreadReturn.getFormhash())) {
						HotActivity.forumHash=bbsReplyThreadReturn.getFormhash();
					}
					BBSReturnMessage bbsReturnMessage = bbsReplyThreadReturn.getBbsReturnMessage();
					if(bbsReturnMessage!=null){
						String messageval = bbsReturnMessage.getMessageVal();
						String message;
						// Three outcomes: a value containing "succe" is success, exactly
						// "post_flood_ctrl" gives the too-frequent message, and anything else is a
						// failure. A null return message shows no toast.
						if(messageval.contains("succe")){
							message = resources.getString(R.string.post_comment_success);
							isSuccess=true;
						}else if("post_flood_ctrl".equals(messageval)) {
							message = resources.getString(R.string.publish_too_frequent_error_message);
							isSuccess=false;
						} else {
							message = resources.getString(R.string.post_comment_fail);
							isSuccess=false;
						}
						
						Message resultMsg=new Message();
						resultMsg.what=SHOW_TOAST_MESSAGE;
						resultMsg.obj=message;
						myHandler.sendMessage(resultMsg);
						
						// PUBLISH_SUCCESS is queued after the toast message, so the toast is shown
						// before the screen finishes.
						if(isSuccess){
							myHandler.sendEmptyMessage(PUBLISH_SUCCESS);
						}
					}
				}else {
					// A null reply result is reported as a failed post.
					String message = resources.getString(R.string.post_comment_fail);
					
					Message resultMsg=new Message();
					resultMsg.what=SHOW_TOAST_MESSAGE;
					resultMsg.obj=message;
					myHandler.sendMessage(resultMsg);
				}
				
				if (bbsReplyThreadReturn != null && bbsReplyThreadReturn.getBbsReturnMessage() != null) {
					LogUtils.logDebug("*****comment="+bbsReplyThreadReturn.getBbsReturnMessage().getMessageVal());
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				
				String message = resources.getString(R.string.post_comment_fail_by_network);
				
				Message resultMsg=new Message();
				resultMsg.what=SHOW_TOAST_MESSAGE;
				resultMsg.obj=message;
				myHandler.sendMessage(resultMsg);
			} catch (Exception e) {
				e.printStackTrace();
				
				String message  = ErrorMessageUtils.getErrorMessage(BBSThreadCommentActivity.this, "-1");
				
				Message resultMsg=new Message();
				resultMsg.what=SHOW_TOAST_MESSAGE;
				resultMsg.obj=message;
				myHandler.sendMessage(resultMsg);
			}
			// Reached after every outcome except the no-network return, which dismisses the dialog
			// itself.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	
	
	/**
	 * Empty body: the hardware back key does nothing, so the screen is left only through the back
	 * view or a successful post.
	 */
	@Override
	public void onBackPressed() {
		
	}
}
