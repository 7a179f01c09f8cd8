package com.mobile.chili.utils;

import android.app.Activity;

import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;

/**
 * Sends one request to the server with a progress dialog. Without a network, on a refused answer
 * or on an error a toast says why; an accepted answer goes to onSuccess (on this thread).
 */
public abstract class SendThread<T extends BaseReturn> extends Thread {

	private final Activity mActivity;
	private final ProgressHandler mHandler;
	private final String mProgressMessage;

	public SendThread(Activity activity, ProgressHandler handler, String progressMessage) {
		mActivity = activity;
		mHandler = handler;
		mProgressMessage = progressMessage;
	}

	protected abstract T send() throws Exception;

	protected abstract void onSuccess(T result);

	/** The toast for an error; a server fault and a lost connection have their own. */
	protected String getErrorText(Exception e) {
		return mHandler.getErrorText(e, R.string.fail_by_network);
	}

	/** Runs after the answer, before the progress dialog goes. */
	protected void onDone() {
	}

	@Override
	public void run() {
		super.run();
		mHandler.showProgress(mProgressMessage);
		if (!Utils.getNetWorkStatus(mActivity)) {
			mHandler.sendToast(mActivity.getString(R.string.connection_error));
		} else {
			try {
				T result = send();
				if ("true".equals(result.getStatus())) {
					onSuccess(result);
				} else {
					mHandler.sendToast(ErrorMessageUtils.getErrorMessage(mActivity, result.getCode()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendToast(getErrorText(e));
			}
		}
		onDone();
		mHandler.dismissProgress();
	}
}
