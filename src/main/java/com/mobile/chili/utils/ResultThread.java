/*
 * Runs one request on its own thread and reports back through a ProgressHandler. run asks for the
 * dialog, calls send and turns the answer into one Message. It then queues the dismissal and that
 * Message on the same handler, so the main thread closes the dialog before handling the result.
 * Subclasses supply send and onSuccess; getErrorText and onDone are optional hooks.
 */
package com.mobile.chili.utils;

import android.app.Activity;
import android.os.Message;

import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;

/**
 * Sends one request with a progress dialog. Once the dialog is gone the main thread gets the
 * message onSuccess gives for an accepted answer, or a toast of why the request failed.
 */
public abstract class ResultThread<T extends BaseReturn> extends Thread {

	private final Activity mActivity;
	private final ProgressHandler mHandler;
	private final String mProgressMessage;

	/** progressMessage is null when the screen showed the dialog itself. */
	public ResultThread(Activity activity, ProgressHandler handler, String progressMessage) {
		mActivity = activity;
		mHandler = handler;
		mProgressMessage = progressMessage;
	}

	protected abstract T send() throws Exception;

	/** The message for the main thread when the server took the request (on this thread). */
	protected abstract Message onSuccess(T result);

	/** The toast for an error; a server fault and a lost connection have their own. */
	protected String getErrorText(Exception e) {
		return mHandler.getErrorText(e, R.string.connection_error);
	}

	/** Runs last, once the answer is on its way to the main thread. */
	protected void onDone() {
	}

	@Override
	public void run() {
		// A null message skips showProgress, but dismissProgress still runs at the end and closes
		// a dialog the screen opened.
		if (mProgressMessage != null) {
			mHandler.showProgress(mProgressMessage);
		}
		Message msg = new Message();
		// The failure paths only fill obj, so they reach the handler as a toast.
		msg.what = ProgressHandler.SHOW_TOAST_MESSAGE;
		try {
			T result = send();
			// Only the exact status "true" counts as accepted. A null answer goes to
			// ErrorMessageUtils with code "-1".
			if (result != null && "true".equals(result.getStatus())) {
				msg = onSuccess(result);
			} else {
				msg.obj = ErrorMessageUtils.getErrorMessage(mActivity, result == null ? "-1" : result.getCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.obj = getErrorText(e);
		}
		mHandler.dismissProgress();
		mHandler.sendMessage(msg);
		// Runs on this worker thread after both messages are queued, so it may run before the main
		// thread has handled them.
		onDone();
	}
}
