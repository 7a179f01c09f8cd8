/*
 * Lets a user write and post a new forum thread from a title field, a body field that can take
 * emoticon strings from a popup keyboard, and a post button. Tapping post checks both fields on
 * the UI thread and then starts a CommentThread worker. The worker logs in through HotActivity's
 * shared static login state if needed, sends the post, and reports back only through myHandler
 * messages. Those messages show or hide a progress dialog, toast the outcome and, on success,
 * close the screen with RESULT_OK. A TextWatcher on the title field keeps its GB2312-encoded size
 * at 80 bytes or less.
 */
package com.mobile.chili.community;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.mobile.chili.http.model.BBSPostThreadPost;
import com.mobile.chili.http.model.BBSPublishThreadReturn;
import com.mobile.chili.http.model.BBSReturnMessage;
import com.mobile.chili.model.BBSThread;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ExpressionViewControl;

import java.io.UnsupportedEncodingException;

public class BBSPublishThreadActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	
	/* 投帖子的intent key*/
	public static String INTENT_KEY_BBS_THREAD = "bbs_thread";

	private ImageView mTextViewBack;

	private TextView mTextViewPostComment;

	private EditText mEditTextComment;
	
	private EditText mEditTextTitle;
	
	private TextView mTextViewExpression;
	
	/** 弹出表情键盘*/
	private PopupWindow mPopupWindowSort;

	/** 页面初始化 */
	private static final int REFRESH_VIEW = 1;
	/** 弹出等待框 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	/** 等待框消失 */
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	/** 弹出提示信息 */
	private static final int SHOW_TOAST_MESSAGE = 4;

	/**
	 * Sent only by the worker after a reply whose message value contains "succe"; its handler
	 * closes the screen with RESULT_OK.
	 */
	private static final int PUBLISH_SUCCESS = 5;
	
	/** 进度框 */
	private ProgressDialog mProgressDialog;

	/* 返回bbsThread*/
	private BBSThread bbsThread;

	/**
	 * Read from the title field on the UI thread just before the worker starts, then read by the
	 * worker as the post subject.
	 */
	private String title;

	private String content;
	
	private Resources resources;
	
	/**
	 * Set by the worker; the back button reads it to choose between closing straight away and
	 * asking the user to confirm giving up the post.
	 */
	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_publish_thread_activity);
		try {
			// A missing or wrong-typed extra is caught and printed, so bbsThread can end up null
			// without stopping the screen from opening.
			bbsThread = (BBSThread) getIntent().getSerializableExtra(
					INTENT_KEY_BBS_THREAD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		resources = getResources();
		initViews();
	}

	/** 初始化页面空间 */
	private void initViews() {

		mTextViewBack = (ImageView) findViewById(R.id.textview_back);

		mTextViewPostComment = (TextView) findViewById(R.id.textview_post);

		mEditTextComment = (EditText) findViewById(R.id.edittext_comment);
		
		mEditTextTitle = (EditText) findViewById(R.id.edittext_title);
		
		mTextViewExpression = (TextView) findViewById(R.id.textview_expression);

		mTextViewBack.setOnClickListener(this);

		mTextViewPostComment.setOnClickListener(this);

		mTextViewExpression.setOnClickListener(this);

		mEditTextTitle.addTextChangedListener(this);

		initPopupMenu();
		
		// While a finger is on the body field, the parent is told not to intercept touches, so a
		// scrolling container does not take the drag away from the field's own scrolling.
		mEditTextComment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (v.getId() == R.id.edittext_comment) {
						  v.getParent().requestDisallowInterceptTouchEvent(true);
						  switch (event.getAction()&MotionEvent.ACTION_MASK){
						    case MotionEvent.ACTION_UP:
						     // The parent may intercept again once the finger lifts.
						     v.getParent().requestDisallowInterceptTouchEvent(false);
						     break;
						  }
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning false lets the EditText still handle the event itself (cursor
				// placement, scrolling).
				return false;
			}
		});
	}

	/** 表情键盘初始化 */
	private void initPopupMenu() {
		// The emoticon view comes from a shared ExpressionViewControl instance; each picked
		// emoticon goes to expressionCallBack, which inserts it into the body field.
		ExpressionViewControl expressionViewControl = ExpressionViewControl
				.getInstance();
		expressionViewControl.setExpressionCallBack(expressionCallBack);
		View view = expressionViewControl.getRootView(this);
		mPopupWindowSort = new PopupWindow(view,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup takes key and touch focus, so tapping outside or pressing back closes
		// it.
		mPopupWindowSort.setFocusable(true);
		mPopupWindowSort.update();
		mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.white_title_bg));
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {

			case R.id.textview_back:

				if (isSuccess) {
					// -1 is Activity.RESULT_OK.
					setResult(-1);
					finish();
				} else {
					new AlertDialog.Builder(BBSPublishThreadActivity.this).setMessage(R.string.dialog_message_give_up_publish_thread)
							.setPositiveButton(R.string.dialog_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												finish();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).setNegativeButton(R.string.dialog_cancle, null).show();
				}

				break;

			case R.id.textview_expression:
				if (mPopupWindowSort != null) {
					mPopupWindowSort.showAtLocation((View) findViewById(R.id.textview_expression),
							Gravity.BOTTOM, 0, 0);
				}

				break;

			case R.id.textview_post:
				// Both values are trimmed, so surrounding spaces do not count toward the length
				// checks below.
				title = mEditTextTitle.getText().toString().trim();
				content = mEditTextComment.getText().toString().trim();
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
					// Title and body each need at least 10 characters after trimming. For example,
					// a 9-character title shows the title-too-short toast and sends nothing.
					if(title != null && !"".equals(title) && title.length() >= 10) {
						if(content != null && !"".equals(content) && content.length() >= 10) {
							// Network work runs on a new thread each time the button passes the
							// checks; the UI is updated only through myHandler.
							new CommentThread().start();
						}else{
							Utils.showToast(BBSPublishThreadActivity.this, resources.getString(R.string.publis_thread_message_too_short));
						}
					}else{
						Utils.showToast(BBSPublishThreadActivity.this, resources.getString(R.string.publis_thread_title_too_short));
					}
				} else {
					Utils.showToast(BBSPublishThreadActivity.this, resources.getString(R.string.keyword_not_null));
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Empty, so the hardware back key does nothing; the on-screen back control is the only way
	 * out.
	 */
	@Override
	public void onBackPressed() {}

	/**
	 * Created with the activity, so it is bound to the main looper and every case below runs on
	 * the UI thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(BBSPublishThreadActivity.this, (String) msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 取消进度等待框
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null
							&& mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 弹出进度框
			case SHOW_PROGRESS_DIALOG:
				// Any earlier dialog is dismissed and dropped first, so only one progress dialog
				// is ever held.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							BBSPublishThreadActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case PUBLISH_SUCCESS:
				try {
					setResult(-1);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};

	/**
	 * 发表帖子异步访问.
	 * 
	 */
	private class CommentThread extends Thread {
		@Override
		public void run() {
			super.run();
			// The progress dialog is requested before anything else, so every exit path below must
			// send DISMISS_PROGRESS_DIALOG.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_publish);
			myHandler.sendMessage(msg);
			
			isSuccess = false;
			
			String message;
			try {
				// 判断网络的连通性
				boolean hasNetwork = Utils
						.getNetWorkStatus(BBSPublishThreadActivity.this);
				// When there is no network, the toast and the dismiss are sent and the thread
				// returns. If the check itself throws, the exception is only printed and posting
				// goes on.
				if (!hasNetwork) {
					message = resources.getString(R.string.connection_error);
					Message resultMessage = new Message();
					resultMessage.what = SHOW_TOAST_MESSAGE;
					resultMessage.obj = message;
					myHandler.sendMessage(resultMessage);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			try {
				// 如果没有登录，先登录
				if (HotActivity.bbsLoginReturn == null || !HotActivity.isLoginSuccess) {
					HotActivity.bbsLoginReturn = HotActivity.loginBBS();
					// The shared form hash is replaced only by a non-null, non-empty value, so an
					// empty reply keeps the older hash.
					if(null != HotActivity.bbsLoginReturn && null != HotActivity.bbsLoginReturn.getFormhash() 
							&& !"".equals(HotActivity.bbsLoginReturn.getFormhash())) {
						HotActivity.forumHash = HotActivity.bbsLoginReturn.getFormhash();

					}

					if (HotActivity.bbsLoginReturn != null) {
						BBSReturnMessage bbsReturnMessage = HotActivity.bbsLoginReturn.getBbsReturnMessage();
						if (bbsReturnMessage != null) {
							String messageval = bbsReturnMessage.getMessageVal();
							// Success is taken as a substring match on "succe" in the server's
							// message value.
							if (messageval.contains("succe")) {
								HotActivity.isLoginSuccess = true;
							} else {
								HotActivity.isLoginSuccess = false;
							}
						}
					}

				}
				
				// 发表帖子逻辑
				
				BBSPostThreadPost bbsPostThread = new BBSPostThreadPost();
				
				bbsPostThread.setMessage(content);
				bbsPostThread.setSubject(title);
				// Uses whichever form hash is current: the one from login or the one returned by
				// an earlier post.
				bbsPostThread.setFormhash(HotActivity.forumHash);
				

				BBSPublishThreadReturn bbsPublishThreadReturn = PYHHttpServerUtils
						.getBBSPostThread(bbsPostThread,
								"bbsPostThreadSecReturn.getSechash()");
				if (bbsPublishThreadReturn != null) {
					//赋值formhash
					if (bbsPublishThreadReturn != null && bbsPublishThreadReturn.getFormhash() != null 
							 && !"".equals(bbsPublishThreadReturn.getFormhash())) {
						HotActivity.forumHash = bbsPublishThreadReturn.getFormhash();

					}
					
					
					BBSReturnMessage bbsReturnMessage = bbsPublishThreadReturn.getBbsReturnMessage();
					
					
					if (bbsReturnMessage != null) {
						String messageval = bbsReturnMessage.getMessageVal();
						if (messageval.contains("succe")) {
							message = resources.getString(R.string.publish_thread_success);
							isSuccess = true;
						} else if("post_flood_ctrl".equals(messageval)) {
							message = resources.getString(R.string.publish_too_frequent_error_message);
							isSuccess = false;
						}else{
							message = resources.getString(R.string.publish_thread_fail);
							isSuccess = false;
						}
						Message resultMessage = new Message();
						resultMessage.what = SHOW_TOAST_MESSAGE;
						resultMessage.obj = message;
						myHandler.sendMessage(resultMessage);
						
						// The success toast is queued before PUBLISH_SUCCESS, so the Handler shows
						// it and then finishes the activity.
						if (isSuccess) {
							myHandler.sendEmptyMessage(PUBLISH_SUCCESS);
						}
					}
					
				}else{
					message = resources.getString(R.string.publish_thread_fail);
					Message resultMessage = new Message();
					resultMessage.what = SHOW_TOAST_MESSAGE;
					resultMessage.obj = message;
					myHandler.sendMessage(resultMessage);
				}
				if (bbsPublishThreadReturn != null
						&& bbsPublishThreadReturn.getBbsReturnMessage() != null) {
					LogUtils.logDebug("*****comment="
							+ bbsPublishThreadReturn.getBbsReturnMessage().getMessageVal());
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources
						.getString(R.string.publish_thread_fail_by_network);
				Message resultMessage = new Message();
				resultMessage.what = SHOW_TOAST_MESSAGE;
				resultMessage.obj = message;
				myHandler.sendMessage(resultMessage);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						BBSPublishThreadActivity.this, "-1");
				Message resultMessage = new Message();
				resultMessage.what = SHOW_TOAST_MESSAGE;
				resultMessage.obj = message;
				myHandler.sendMessage(resultMessage);
			}
			// Reached after every path except the early no-network return, which sends its own
			// dismiss.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	private ExpressionViewControl.IExpressionCallBack expressionCallBack = new ExpressionViewControl.IExpressionCallBack() {
		@Override
		public void callback(String expression) {
			try {
				/** 输入表情 */
				mEditTextComment.getText().insert(
						mEditTextComment.getSelectionStart(), expression);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		try {
			int editStart = mEditTextTitle.getSelectionStart();
			int editEnd = mEditTextTitle.getSelectionEnd();
			// The watcher is detached while it edits the text, so its own deletions do not call
			// afterTextChanged again; it is added back at the end.
			mEditTextTitle.removeTextChangedListener(this);

			try {
				LogUtils.logDebug("**length=" + mEditTextTitle.getEditableText().toString().length());
				// The GB2312 byte count limits the title to 80 bytes. For example, a paste that
				// brings the title to 82 bytes with two-byte characters removes one character just
				// before the cursor, leaving 80.
				while (mEditTextTitle.getEditableText().toString().getBytes("GB2312").length > 80) {
					// Each pass removes the character just before the cursor and moves both ends
					// back one, so the newest input is trimmed first.
					s.delete(editStart-1, editEnd);
					editStart--;
					editEnd--;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// The cursor moves to where the trimmed text now ends.
			mEditTextTitle.setSelection(editStart);

			mEditTextTitle.addTextChangedListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only afterTextChanged is needed; the other two TextWatcher callbacks are left empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
