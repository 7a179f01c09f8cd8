/*
 * Submits one sport-and-sleep comment on a worker thread and reports the outcome through mHanlder,
 * a Handler tied to the thread that constructed this object. run() first asks the handler to show
 * a progress dialog, then calls PYHHttpServerUtils.getCommendSportAndSleepRecord. On success it
 * queues an append of a locally built SportAndSleepComment plus a REFREASH_VIEW message; otherwise
 * it queues a SHOW_TOAST_MESSAGE with an error text. The handler dismisses the dialog, shows the
 * toast and, on success, calls the IRefresh listener, which is read only when that message is
 * handled, so it must be set by then.
 */
package com.mobile.chili.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.mobile.chili.MyApplication;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.CommentSportAndSleepRecordPost;
import com.mobile.chili.model.SportAndSleepComment;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.List;

public class CommentThread extends Thread {
	/**
	 * Message codes read in mHanlder.handleMessage; run() sends SHOW_PROGRESS_DIALOG once, then
	 * exactly one of the other two.
	 */
	private static final int REFREASH_VIEW = 0;
	private static final int SHOW_TOAST_MESSAGE = 1;
	private static final int SHOW_PROGRESS_DIALOG = 4;
	private CommentSportAndSleepRecordPost post;
	private ProgressDialog mProgressDialog;
	Activity activity;
	private IRefresh iRefresh;
	/**
	 * Shared with the caller. On success the new comment is appended to this list on the thread
	 * of mHanlder.
	 */
	private List<SportAndSleepComment> mListComment;

	public interface IRefresh {
		public abstract void refreash();

	}

	public CommentThread(Activity activity,
			CommentSportAndSleepRecordPost post,
			List<SportAndSleepComment> mListComment) {
		this.activity = activity;
		this.post = post;
		this.mListComment = mListComment;
	}

	public void setRefreshListen(IRefresh iRefresh) {
		this.iRefresh = iRefresh;
	}

	@Override
	public void run() {
		super.run();
		// A single Message is filled by whichever branch runs and sent once, and the text in obj
		// becomes the toast.
		Message msg = new Message();
		try {
			mHanlder.sendEmptyMessage(SHOW_PROGRESS_DIALOG);

			// 提交评论
			BaseReturn basRetrun = PYHHttpServerUtils
					.getCommendSportAndSleepRecord(post);
			// Only a null return counts as failure; the content of a non-null BaseReturn is not
			// checked.
			if (basRetrun != null) {
				msg.obj = "添加成功!";
				msg.what = REFREASH_VIEW;

				// The comment is appended through mHanlder before the REFREASH_VIEW message is
				// sent, so refreash() already sees it in the list.
				if (post != null) {
					final SportAndSleepComment comment = new SportAndSleepComment();
					comment.setComment(post.getContent());
					comment.setUid(MyApplication.UserId);
					comment.setCommentTime(post.getDate());
					comment.setNickname("nickName");
					mHanlder.post(new Runnable() {
						@Override
						public void run() {
							mListComment.add(comment);
						}
					});
				}
			} else {
				msg.obj = "上传失败请重试!";
				msg.what = SHOW_TOAST_MESSAGE;
			}
			
			mHanlder.sendMessage(msg);

		} catch (ConnectionException e) {
			e.printStackTrace();
			// Connection failures get their own reconnect toast, and any other exception falls to
			// the generic retry toast below.
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = "请重新连接网络!";
			mHanlder.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = SHOW_TOAST_MESSAGE;
			msg.obj = "请重试!";
			mHanlder.sendMessage(msg);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread running this field initializer,
	 * that is the one calling the constructor. That thread therefore needs a Looper, and all
	 * dialog, toast and list work here runs on it rather than inside run().
	 */
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Utils.showToast(
							activity,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:

				// msg.obj is null here because sendEmptyMessage carries no object; any previous
				// dialog is dismissed first so only one is shown.
				try {
					if (mProgressDialog != null) {

						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(activity,
							(String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REFREASH_VIEW:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Utils.showToast(activity, msg.obj.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
				if (iRefresh != null) {
					iRefresh.refreash();
				}
				break;
			default:
				break;
			}

		}
	};

}
