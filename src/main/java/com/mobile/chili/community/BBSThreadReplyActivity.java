/*
 * Screen for writing a reply to a forum post, with an expression picker and a quoted excerpt of
 * the post being answered. A tap on the reply view checks the trimmed text and starts
 * CommentThread, which runs the network work off the main thread. CommentThread logs in through
 * HotActivity's static fields when needed, builds a BBSReplyReplyThreadPost, sends it, and posts
 * message codes to myHandler for progress, toasts and closing. The content, isSuccess and
 * HotActivity.forumHash fields carry state between the click handler, the worker thread and the
 * back view.
 */
package com.mobile.chili.community;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.mobile.chili.http.model.BBSReplyReplyThreadPost;
import com.mobile.chili.http.model.BBSReplyReplyThreadReturn;
import com.mobile.chili.http.model.BBSReturnMessage;
import com.mobile.chili.model.BBSPost;
import com.mobile.chili.model.BBSThread;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.ExpressionViewControl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BBSThreadReplyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra keys under which callers supply the Serializable BBSThread being replied in and the
	 * BBSPost being answered.
	 */
	public static String INTENT_KEY_BBS_THREAD = "bbs_thread";
	public static String iNTENT_KEY_BBS_POST = "bbs_post";
	
	private Resources resources;
	private ProgressDialog mProgressDialog;
	private PopupWindow mPopupWindowSort;
	
	private ImageView mTextViewBack;
	private EditText mEditTextComment;
	private TextView mTextViewPostComment;
	private TextView mTextViewExpression;
	
	private BBSThread bbsThread;
	private BBSPost bbsPost;
	
	/**
	 * Written on the main thread at the reply tap before CommentThread starts, then read by that
	 * thread to build the request.
	 */
	private String content;
	
	/**
	 * Set true only by CommentThread after the server reports success; the back view then finishes
	 * with RESULT_OK instead of asking to discard the reply.
	 */
	private boolean isSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_thread_reply_activity);
		// A missing extra leaves its field null; an extra of the wrong type throws
		// ClassCastException, which is caught here, so the field also stays null.
		try {
			bbsThread = (BBSThread) getIntent().getSerializableExtra(INTENT_KEY_BBS_THREAD);
			bbsPost = (BBSPost) getIntent().getSerializableExtra(iNTENT_KEY_BBS_POST);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		
		resources = this.getResources();
		
		initViews();
	}
	
	private void initViews() {
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mTextViewPostComment = (TextView) findViewById(R.id.textview_reply);
		mEditTextComment = (EditText) findViewById(R.id.edittext_comment);
		mTextViewExpression = (TextView) findViewById(R.id.textview_expression);
		
		mTextViewBack.setOnClickListener(this);
		mTextViewPostComment.setOnClickListener(this);
		mTextViewExpression.setOnClickListener(this);
		
		initPopupMenu();
		
		// While a finger is on the editor, the parent is told not to intercept touches so the
		// editor can scroll its own text; on ACTION_UP the parent gets them back. Returning false
		// lets the EditText handle the event as usual.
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
						break;
					}
				} catch (Exception exc) {
					exc.printStackTrace();
				}
				return false;
			}
		});
	}
	
	/**
	 * Registers this screen's callback on the shared ExpressionViewControl instance, so a picked
	 * expression goes into this editor, then wraps its root view in a full-width popup.
	 */
	private void initPopupMenu() {
		ExpressionViewControl control = ExpressionViewControl.getInstance();
		control.setExpressionCallBack(expressionCallBack);
		View contentView = control.getRootView(this);
		mPopupWindowSort = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindowSort.setFocusable(true);
		mPopupWindowSort.update();
		mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_title_bg));
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				// Without a successful reply, the user must confirm giving up; confirming finishes
				// without setting a result.
				if (isSuccess) {
					setResult(RESULT_OK);
					finish();
				} else {
					new AlertDialog.Builder(this).setMessage(R.string.dialog_message_give_up_reply).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								finish();
							} catch (Exception exc) {
								exc.printStackTrace();
							}
						}
					}).setNegativeButton(R.string.dialog_cancle, null).show();
				}
				break;
			case R.id.textview_reply:
				// Trimmed text is checked in two steps: empty gives the not-null toast, fewer than
				// 10 characters gives the too-short toast. For example, "hello" (5 characters) is
				// rejected and only 10 or more start CommentThread.
				content = mEditTextComment.getText().toString().trim();
				if ((TextUtils.isEmpty(content)))
					Utils.showToast(BBSThreadReplyActivity.this, resources.getString(R.string.keyword_not_null));
				else {
					if ((content != null) && (!"".equals(content)) && (content.length() >= 10)) {
						new CommentThread().start(); 
					} else {
						Utils.showToast(BBSThreadReplyActivity.this, resources.getString(R.string.post_reply_message_too_short));
					}
				}
				break;
			case R.id.textview_expression:
				if (mPopupWindowSort != null)
					mPopupWindowSort.showAtLocation((View) findViewById(R.id.textview_expression), Gravity.BOTTOM, 0, 0);
				break;
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Codes that CommentThread posts to myHandler, so dialog, toast and finish calls run on the
	 * main thread.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW = 1;
	private static final int PUBLISH_SUCCESS = 5;
	
	/**
	 * Created during field setup on the main thread with no Looper argument, so it handles
	 * messages on the main looper.
	 */
	private Handler myHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(BBSThreadReplyActivity.this, msg.obj.toString());
				} catch (Exception exc) {
					exc.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Closes the expression popup and replaces any earlier dialog, so at most one
					// progress dialog is held in mProgressDialog.
					if (mPopupWindowSort != null && mPopupWindowSort.isShowing())
						mPopupWindowSort.dismiss();
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(BBSThreadReplyActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
				break;
			// Sent after the success toast message, so the toast is queued before the screen
			// finishes with RESULT_OK.
			case PUBLISH_SUCCESS:
				try {
					setResult(RESULT_OK);
					finish();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
				break;
			}
		}
	};
	
	private ExpressionViewControl.IExpressionCallBack expressionCallBack = new ExpressionViewControl.IExpressionCallBack() {
		
		@Override
		public void callback(String expression) {
			try {
				// Inserts the chosen expression at the cursor position, not at the end of the
				// text.
				mEditTextComment.getText().insert(mEditTextComment.getSelectionStart(), expression);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	};
	
	private class CommentThread extends Thread {
		
		@Override
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_reply);
			myHandler.sendMessage(msg);
			// Reset at the start of each attempt so a failed retry does not keep an earlier
			// success.
			isSuccess = false;
			String comment = null;
			try {
				// With no network, the thread queues an error toast and its own dismiss message,
				// then returns before any login or request.
				boolean isConnected = Utils.getNetWorkStatus(BBSThreadReplyActivity.this);
				if (!isConnected) {
					comment = resources.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = comment;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			try {
				// Logs in again only when there is no cached login or the last one failed. The
				// form hash is replaced only by a non-empty value, and the login flag is left
				// unchanged when the reply has no return message.
				if ((HotActivity.bbsLoginReturn == null) || (!HotActivity.isLoginSuccess)) {
					HotActivity.bbsLoginReturn = HotActivity.loginBBS();
					if (HotActivity.bbsLoginReturn != null && HotActivity.bbsLoginReturn.getFormhash() != null && !"".equals(HotActivity.bbsLoginReturn.getFormhash()))
						HotActivity.forumHash = HotActivity.bbsLoginReturn.getFormhash();
					if (HotActivity.bbsLoginReturn != null) {
						BBSReturnMessage bbsReturnMessage = HotActivity.bbsLoginReturn.getBbsReturnMessage();
						if (bbsReturnMessage != null) {
							String result = bbsReturnMessage.getMessageVal();
							if (result.contains("succe")) {
								HotActivity.isLoginSuccess = true;
							} else {
								HotActivity.isLoginSuccess = false;
							}
						}
					}
				}
				// The request carries the trimmed text and the current form hash, which the login
				// step above may have just refreshed.
				BBSReplyReplyThreadPost bbsReplyReplyThreadPost = new BBSReplyReplyThreadPost();
				bbsReplyReplyThreadPost.setMessage(content);
				bbsReplyReplyThreadPost.setFormhash(HotActivity.forumHash);
				if (bbsPost != null) {
					String message = bbsPost.getMessage();
					if (message == null) {
						message = "";
					}
					
					// strip nested quotes, images and links from the replied post before quoting it
					for (;;) {
						// With DOTALL and a greedy .*, one match runs from the first quote opener
						// to the last closer, so everything between them goes. Example: A<div
						// class="quote"><blockquote>x</blockquote></div>B becomes AB. The loop
						// repeats until no match remains.
						Pattern pattern = Pattern.compile("<div class=\"quote\"><blockquote>(?s)(.).*(</blockquote></div>|</blockquote></font></div>)", Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(message);
						if (matcher.find()) {
							String group = matcher.group();
							int start = matcher.start();
							int end = matcher.end();
							message = message.substring(0, start) + message.substring(end);
							LogUtils.logDebug("****group=" + group + ",group count=" + matcher.groupCount() + ",message=" + message);
						} else {
							break;
						}
					}
					LogUtils.logDebug("****after trim blockquote/quote message=" + message);
					// Converts the remaining HTML to plain text; the patterns below then work on
					// that text.
					message = Html.fromHtml(message).toString();
					
					for (;;) {
						// The src part [^>]+ stops before the closing '>', so the cut skips one
						// more character after the match. Example: a<img src=x>b matches "<img
						// src=x", end points at '>', and the result is ab.
						Pattern imgPattern = Pattern.compile("<img\\s+(?:[^>]*)src\\s*=\\s*([^>]+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
						Matcher imgMatcher = imgPattern.matcher(message);
						if (imgMatcher.find()) {
							String group = imgMatcher.group();
							int start = imgMatcher.start();
							int end = imgMatcher.end();
							message = message.substring(0, start) + message.substring(end + 1);
							LogUtils.logDebug("****group=" + group + ",group count=" + imgMatcher.groupCount() + ",message=" + message);
						} else {
							break;
						}
					}
					LogUtils.logDebug("****after trim img message=" + message);
					
					for (;;) {
						// Removes opening anchor tags only; closing </a> tags are removed in the
						// next step.
						Pattern pattern = Pattern.compile("(<a([^>]*)href=[\"|']([^\"']*)[\"|']([^>]*)>)", Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(message);
						if (matcher.find()) {
							String group = matcher.group();
							int start = matcher.start();
							int end = matcher.end();
							message = message.substring(0, start) + message.substring(end);
							LogUtils.logDebug("****group=" + group + ",group count=" + matcher.groupCount() + ",message=" + message);
						} else {
							break;
						}
					}
					LogUtils.logDebug("****after trim href message=" + message);
					message = message.replaceAll("<br />", "").replaceAll("</a>", "").replaceAll("\r", "").replaceAll("\n", "");
					// Removes any remaining tag-like text, shortest match first, so text between
					// two tags is kept.
					message = message.replaceAll("\\<.*?>", "");
					// Dbdateline is in seconds and is multiplied by 1000 for milliseconds, so "1"
					// becomes 1000. Text that is not a number throws NumberFormatException, which
					// the generic catch turns into the "-1" error toast.
					bbsReplyReplyThreadPost.setNoticeTrimstr(String.format(resources.getString(R.string.notice_trimstr_format), bbsPost.getAuthor(), Utils.getDateFormat(Long.parseLong(bbsPost.getDbdateline()) * 1000) + "\n " , message));
				}
				bbsReplyReplyThreadPost.setUserIg(HotActivity.bbsLoginReturn.getUid());
				// The answered post's pid fills both the reply-id and reply-post fields.
				bbsReplyReplyThreadPost.setRepId(bbsPost.getPid());
				bbsReplyReplyThreadPost.setRepPost(bbsPost.getPid());
				BBSReplyReplyThreadReturn bbsReplyReplyThreadReturn = PYHHttpServerUtils.getBBSReplyReplyThread(bbsReplyReplyThreadPost, bbsThread.getTid());
				if (bbsReplyReplyThreadReturn != null) {
					// A non-empty form hash from the response replaces the stored one for the next
					// request.
					if (bbsReplyReplyThreadReturn != null && bbsReplyReplyThreadReturn.getFormhash() != null && !"".equals(bbsReplyReplyThreadReturn.getFormhash()))
						HotActivity.forumHash = bbsReplyReplyThreadReturn.getFormhash();
					BBSReturnMessage bbsReturnMessage = bbsReplyReplyThreadReturn.getBbsReturnMessage();
					if (bbsReturnMessage != null) {
						String result = bbsReturnMessage.getMessageVal();
						// Results are sorted three ways: text containing "succe" is success,
						// exactly "post_flood_ctrl" means posting too often, and anything else is
						// failure. A response with no return message gives no toast.
						if (result.contains("succe")) {
							comment = resources.getString(R.string.post_reply_success);
							isSuccess = true;
						} else if ("post_flood_ctrl".equals(result)) {
							comment = resources.getString(R.string.publish_too_frequent_error_message);
							isSuccess = false;
						} else {
							comment = resources.getString(R.string.post_reply_fail);
							isSuccess = false;
						}
						msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = comment;
						myHandler.sendMessage(msg);
						if (isSuccess) {
							myHandler.sendEmptyMessage(PUBLISH_SUCCESS);
						}
					}
				} else {
					// A null response gives the generic failure toast.
					comment = resources.getString(R.string.post_reply_fail);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = comment;
					myHandler.sendMessage(msg);
				}
				if (bbsReplyReplyThreadReturn != null && bbsReplyReplyThreadReturn.getBbsReturnMessage() != null) {
					LogUtils.logDebug("*****comment=" + bbsReplyReplyThreadReturn.getBbsReturnMessage().getMessageVal());
				}
			} catch (ConnectionException ce) {
				ce.printStackTrace();
				comment = resources.getString(R.string.post_reply_fail_by_network);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = comment;
				myHandler.sendMessage(msg);
			} catch (Exception exc) {
				exc.printStackTrace();
				comment = ErrorMessageUtils.getErrorMessage(BBSThreadReplyActivity.this, "-1");
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = comment;
				myHandler.sendMessage(msg);
			}
			
			// Reached after the request path and after either catch, so the progress dialog is
			// dismissed however the request ends.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
		
	}
	
	/**
	 * The empty body means the back key does nothing here; leaving goes through the back view and
	 * its confirmation.
	 */
	@Override
	public void onBackPressed() {
		
	}

}
