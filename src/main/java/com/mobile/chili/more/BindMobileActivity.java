package com.mobile.chili.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BindPhonePost;
import com.mobile.chili.http.model.GetVerificationPost;
import com.mobile.chili.http.model.GetVerificationReturn;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.Utils;

import java.util.regex.Pattern;

/**
 * 绑定/更换手机：取短信验证码（getVerificationNew，与手机注册相同），验证码相符后服务器绑定
 * （getBindPhone）。Extras PersonalInfoActivity.PHONE_PARAMETER (current number, "" = none) and
 * PHONE_STATE_PARAMETER (verified). The new number goes back in PHONE_PARAMETER with RESULT_OK.
 */
public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
	private static final int SHOW_PROGRESS_DIALOG = 1;
	private static final int DISMISS_PROGRESS_DIALOG = 2;
	private static final int SHOW_TOAST_MESSAGE = 3;
	private static final int GET_VERIFCATION_SUCCESS = 4;
	private static final int BIND_SUCCESS = 5;

	private TextView mOldMobileView;
	private EditText mPhoneText;
	private EditText mCodeText;
	private TextView mGetCodeView;
	private Dialog mProgressDialog;
	private TimeCount timeCount;

	private String mPhone = "";
	private String verifcationString = "";
	private boolean clickable = true;

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					mProgressDialog = Utils.getProgressDialog(BindMobileActivity.this, "");
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(BindMobileActivity.this, String.valueOf(msg.obj));
				break;
			case GET_VERIFCATION_SUCCESS:
				timeCount.start();
				Utils.showToast(BindMobileActivity.this,
						String.format(getString(R.string.register_verification), mPhone));
				break;
			case BIND_SUCCESS:
				Intent data = new Intent();
				data.putExtra(PersonalInfoActivity.PHONE_PARAMETER, mPhone);
				setResult(RESULT_OK, data);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mobile);

		mOldMobileView = (TextView) findViewById(R.id.old_mobile);
		mPhoneText = (EditText) findViewById(R.id.new_phone_certificate);
		mCodeText = (EditText) findViewById(R.id.input_certificate_state);
		mGetCodeView = (TextView) findViewById(R.id.tvGetCode);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tvChangeMobile).setOnClickListener(this);
		mGetCodeView.setOnClickListener(this);
		timeCount = new TimeCount(60 * 1000, 1000);

		String oldPhone = getIntent().getStringExtra(PersonalInfoActivity.PHONE_PARAMETER);
		boolean verified = getIntent().getBooleanExtra(
				PersonalInfoActivity.PHONE_STATE_PARAMETER, false);
		if (oldPhone == null || oldPhone.equals("")) {
			mOldMobileView.setText(getString(R.string.psninfo_unbinded));
		} else if (verified) {
			mOldMobileView.setText(oldPhone);
		} else {
			mOldMobileView.setText(oldPhone + " " + getString(R.string.psninfo_uncertificate));
		}
	}

	@Override
	protected void onDestroy() {
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tvGetCode:
			String phone = mPhoneText.getEditableText().toString().trim();
			if (phone.equals("")) {
				Utils.showToast(this, getString(R.string.write_mobile));
			} else if (!Pattern.matches(MyApplication.phoneFormat, phone)
					&& !Pattern.matches(MyApplication.phoneTwFormat, phone)) {
				Utils.showToast(this, getString(R.string.phone_number_error));
			} else if (!Utils.getNetWorkStatus(this)) {
				Utils.showToast(this, getString(R.string.connection_error));
			} else {
				mPhone = phone;
				verifcationString = "";
				new GetVerificationThread().start();
			}
			break;
		case R.id.tvChangeMobile:
			String code = mCodeText.getEditableText().toString().trim();
			if (!clickable) {
				break;
			}
			if (code.equals("")) {
				Utils.showToast(this, getString(R.string.write_verification));
			} else if (verifcationString.equals("") || !code.equals(verifcationString)
					|| !mPhone.equals(mPhoneText.getEditableText().toString().trim())) {
				Utils.showToast(this, getString(R.string.verification_fail));
			} else if (!Utils.getNetWorkStatus(this)) {
				Utils.showToast(this, getString(R.string.connection_error));
			} else {
				clickable = false;
				new BindThread().start();
			}
			break;
		default:
			break;
		}
	}

	private void sendError(Message msg, Exception e) {
		e.printStackTrace();
		if (e instanceof ResponseException) {
			msg.obj = getString(R.string.error_code_message_server);
		} else if (e instanceof ConnectionException) {
			msg.obj = getString(R.string.connection_error);
		} else {
			msg.obj = ErrorMessageUtils.getErrorMessage(BindMobileActivity.this, "-1");
		}
	}

	private class GetVerificationThread extends Thread {
		@Override
		public void run() {
			myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			try {
				GetVerificationPost post = new GetVerificationPost();
				post.setPhoneNumber(mPhone);
				post.setMd5(Utils.MD5(mPhone + "YOUR_VERIFICATION_SALT"));
				GetVerificationReturn result = PYHHttpServerUtils.getVerificationNew(post);
				if (result != null && "true".equals(result.getStatus())) {
					verifcationString = result.getText();
					msg.what = GET_VERIFCATION_SUCCESS;
				} else {
					msg.obj = ErrorMessageUtils.getErrorMessage(BindMobileActivity.this,
							result == null ? "-1" : result.getCode());
				}
			} catch (Exception e) {
				sendError(msg, e);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendMessage(msg);
		}
	}

	private class BindThread extends Thread {
		@Override
		public void run() {
			myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
			Message msg = new Message();
			msg.what = SHOW_TOAST_MESSAGE;
			try {
				BindPhonePost post = new BindPhonePost();
				post.setUid(MyApplication.UserId);
				post.setPhone(mPhone);
				BaseReturn result = PYHHttpServerUtils.getBindPhone(post);
				if (result != null && "true".equals(result.getStatus())) {
					msg.what = BIND_SUCCESS;
				} else {
					msg.obj = ErrorMessageUtils.getErrorMessage(BindMobileActivity.this,
							result == null ? "-1" : result.getCode());
				}
			} catch (Exception e) {
				sendError(msg, e);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendMessage(msg);
			clickable = true;
		}
	}

	/** 60 秒后才能重新获取验证码 */
	private class TimeCount extends CountDownTimer {
		TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetCodeView.setText(getString(R.string.register_retry));
			mGetCodeView.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetCodeView.setEnabled(false);
			mGetCodeView.setText(getString(R.string.register_retry) + "("
					+ millisUntilFinished / 1000 + getString(R.string.second) + ")");
		}
	}
}
