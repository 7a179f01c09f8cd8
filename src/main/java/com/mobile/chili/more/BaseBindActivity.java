/*
 * Gives the bind screens one flow. A subclass supplies the extra name, its own input checks and
 * bind. startBind runs bind on a BindThread, whose onSuccess builds a BIND_SUCCESS message for
 * myHandler that holds the bound value. myHandler answers that message itself and hands every
 * other one first to handleScreenMessage, then to ProgressHandler, so subclasses share one handler
 * with their own message numbers.
 */
package com.mobile.chili.more;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

/**
 * 绑定/更换邮箱或手机的共同部分：显示当前的账号（没有时为“未绑定”），服务器绑定新账号（bind）后
 * 把它放在同一个 extra 中以 RESULT_OK 返回。绑定请求结束前 clickable 为 false。
 */
public abstract class BaseBindActivity extends BaseActivity implements View.OnClickListener {
	/** Apart from the numbers of the screens' own messages. */
	private static final int BIND_SUCCESS = 100;

	/** The extra that holds the current account and, in the result, the new one. */
	private final String mParameter;
	protected boolean clickable = true;

	protected ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BIND_SUCCESS:
				Intent data = new Intent();
				// msg.obj is the value BindThread was given, so the result carries exactly what
				// was sent to the server.
				data.putExtra(mParameter, (String) msg.obj);
				setResult(RESULT_OK, data);
				finish();
				break;
			default:
				if (!handleScreenMessage(msg)) {
					super.handleMessage(msg);
				}
				break;
			}
		}
	};

	protected BaseBindActivity(String parameter) {
		mParameter = parameter;
	}

	/** A message of the screen's own (on the main thread); false passes it on to ProgressHandler. */
	protected boolean handleScreenMessage(Message msg) {
		return false;
	}

	/** Sends the request that binds value to the user (on the worker thread). */
	protected abstract BaseReturn bind(String value) throws Exception;

	/** Shows the current account in view; an unverified one is marked so. */
	protected void showOldValue(TextView view, boolean verified) {
		String oldValue = getIntent().getStringExtra(mParameter);
		// Both a null extra and an empty one count as no account bound.
		if (oldValue == null || oldValue.equals("")) {
			view.setText(getString(R.string.psninfo_unbinded));
		} else if (verified) {
			view.setText(oldValue);
		} else {
			view.setText(oldValue + " " + getString(R.string.psninfo_uncertificate));
		}
	}

	/** Binds value once the checks have passed, if there is a network. */
	protected void startBind(String value) {
		// Without a network nothing is sent and clickable stays true, so the user can try again.
		if (!Utils.getNetWorkStatus(this)) {
			Utils.showToast(this, getString(R.string.connection_error));
		} else {
			clickable = false;
			new BindThread(value).start();
		}
	}

	private class BindThread extends ResultThread<BaseReturn> {
		private final String value;

		BindThread(String value) {
			super(BaseBindActivity.this, myHandler, "");
			this.value = value;
		}

		@Override
		protected BaseReturn send() throws Exception {
			return bind(value);
		}

		@Override
		protected Message onSuccess(BaseReturn result) {
			return myHandler.obtainMessage(BIND_SUCCESS, value);
		}

		@Override
		protected void onDone() {
			// Resetting clickable here lets the bind button work again once the request is over.
			clickable = true;
		}
	}
}
