/*
 * Base for write-and-send screens. The back key and the screen's own back button both go through
 * giveUp, which asks hasDraft. A subclass starts a BasePublishThread: its run shows the progress
 * dialog, checks the network, calls publish, turns exceptions into toasts and always dismisses the
 * dialog. publish calls onPublished on success, which queues PUBLISH_SUCCESS so the main thread
 * sets RESULT_OK and finishes.
 */
package com.mobile.chili.community;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.Utils;

/**
 * 发布界面的基类: a screen where the user writes something and sends it. Back (the key or the
 * screen's button, through giveUp) leaves at once when nothing is written, otherwise it asks
 * first. A BasePublishThread sends the post; PUBLISH_SUCCESS on myHandler closes the screen with
 * RESULT_OK.
 */
public abstract class BasePublishActivity extends BaseActivity {

	/**
	 * Message code handled by myHandler; subclass messages need other codes so they do not land in
	 * this case.
	 */
	protected static final int PUBLISH_SUCCESS = 1;

	/** True while the progress dialog of a send shows. */
	protected boolean isPublishing = false;

	/** True when leaving would lose something the user wrote or picked. */
	protected abstract boolean hasDraft();

	/** The question asked before a draft is given up. */
	protected abstract int getGiveUpMessage();

	@Override
	public void onBackPressed() {
		giveUp();
	}

	/** Leaving with a draft asks first. */
	protected void giveUp() {
		// Nothing to lose, so the screen closes without asking.
		if (!hasDraft()) {
			finish();
			return;
		}
		new AlertDialog.Builder(this).setMessage(getGiveUpMessage())
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton(R.string.dialog_cancle, null).show();
	}

	/**
	 * Sends the post with the progress dialog up. Without a network a toast says so; a lost
	 * connection on the way has its own toast, any other error the one of getErrorText.
	 */
	protected abstract class BasePublishThread extends Thread {

		protected abstract void publish() throws Exception;

		/** The toast for an error other than a lost connection. */
		protected abstract String getErrorText(Exception e);

		/** The post was accepted: says so, then the screen closes. */
		protected void onPublished() {
			myHandler.sendToast(getString(R.string.publish_thread_success));
			myHandler.sendEmptyMessage(PUBLISH_SUCCESS);
		}

		@Override
		public void run() {
			super.run();
			myHandler.showProgress(getString(R.string.progress_message_publish));
			// The check runs after the dialog is up, so the dialog is dismissed here before
			// returning.
			if (!Utils.getNetWorkStatus(BasePublishActivity.this)) {
				myHandler.sendToast(getString(R.string.connection_error));
				myHandler.dismissProgress();
				return;
			}
			try {
				publish();
			} catch (ConnectionException e) {
				e.printStackTrace();
				myHandler.sendToast(getString(R.string.publish_thread_fail_by_network));
			} catch (Exception e) {
				e.printStackTrace();
				myHandler.sendToast(getErrorText(e));
			}
			// Reached after every way out of publish, success or failure, so isPublishing drops
			// back to false.
			myHandler.dismissProgress();
		}
	}

	protected ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		protected void onProgress(boolean showing) {
			// The handler reports the dialog state here, keeping isPublishing in step with the
			// dialog.
			isPublishing = showing;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PUBLISH_SUCCESS:
				// RESULT_OK tells the caller the post went through, so it can reload.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
