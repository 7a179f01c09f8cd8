/*
 * Turns calls from worker threads into messages handled on the thread whose looper this handler
 * uses. showProgress, dismissProgress and sendToast only queue a message. handleMessage then calls
 * onProgress and shows or dismisses the single dialog held in mProgressDialog, or toasts the text.
 * One queue keeps the messages in order, so a show followed by a dismiss is handled in that order.
 * getErrorText and getNetworkErrorText map a thrown exception to a resource string.
 */
package com.mobile.chili.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;

/**
 * The main-thread side of a screen's worker threads: its progress dialog (a new one replaces the
 * one showing) and its toasts. A screen's handler extends this for its own messages and passes
 * the others on to super.handleMessage.
 */
public class ProgressHandler extends Handler {

	/**
	 * Negative codes leave zero and upward free for a subclass's own messages, which therefore
	 * never land in these cases.
	 */
	private static final int SHOW_PROGRESS_DIALOG = -1;
	private static final int DISMISS_PROGRESS_DIALOG = -2;
	/** A message of this kind toasts its String obj. */
	static final int SHOW_TOAST_MESSAGE = -3;

	private final Activity mActivity;
	/**
	 * Only read and replaced in handleMessage and showProgressDialog. It still points at the last
	 * dialog after that dialog is dismissed.
	 */
	private Dialog mProgressDialog;

	public ProgressHandler(Activity activity) {
		mActivity = activity;
	}

	public void showProgress(String message) {
		Message msg = obtainMessage(SHOW_PROGRESS_DIALOG);
		msg.obj = message;
		sendMessage(msg);
	}

	public void dismissProgress() {
		sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
	}

	public void sendToast(String message) {
		sendMessage(obtainToast(message));
	}

	/** A message that toasts message (for a ResultThread's onSuccess). */
	public Message obtainToast(String message) {
		return obtainMessage(SHOW_TOAST_MESSAGE, message);
	}

	/**
	 * The text for a request that threw: a server fault, no connection (connectionMessage), or
	 * anything else.
	 */
	public String getErrorText(Exception e, int connectionMessage) {
		// ResponseException is tested first. connectionMessage is a string resource id, such as
		// R.string.connection_error passed by ResultThread.
		if (e instanceof ResponseException) {
			return mActivity.getString(R.string.error_code_message_server);
		} else if (e instanceof ConnectionException) {
			return mActivity.getString(connectionMessage);
		}
		return ErrorMessageUtils.getErrorMessage(mActivity, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
	}

	/** The same where a server fault has no text of its own. */
	public String getNetworkErrorText(Exception e) {
		if (e instanceof ConnectionException) {
			return mActivity.getString(R.string.fail_by_network);
		}
		return ErrorMessageUtils.getErrorMessage(mActivity, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
	}

	/** On the main thread: shows the progress dialog at once, in place of the one showing. */
	public void showProgressDialog(String message) {
		try {
			// The old dialog is closed before the field is overwritten; otherwise it would stay on
			// screen with no reference left to close it.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = Utils.getProgressDialog(mActivity, message);
			mProgressDialog.show();
		} catch (Exception e) {
			// A failure to build or show the dialog is printed, not thrown, so the handler keeps
			// working.
			e.printStackTrace();
		}
	}

	/** The progress dialog is asked to show or to go (on the main thread, before it does). */
	protected void onProgress(boolean showing) {
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_PROGRESS_DIALOG:
			onProgress(true);
			showProgressDialog((String) msg.obj);
			break;
		case DISMISS_PROGRESS_DIALOG:
			onProgress(false);
			try {
				// With nothing showing this does nothing, so extra dismiss messages are harmless.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SHOW_TOAST_MESSAGE:
			Utils.showToast(mActivity, (String) msg.obj);
			break;
		default:
			break;
		}
	}
}
