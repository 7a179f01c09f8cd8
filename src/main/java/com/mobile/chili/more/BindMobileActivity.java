/*
 * Binds a new mobile number in two steps. Getting a code checks the typed number and runs
 * GetVerificationThread. Its success stores the returned code and hands GET_VERIFCATION_SUCCESS to
 * handleScreenMessage, which starts the 60-second countdown. The change button then compares the
 * typed code and number with the stored ones before startBind. mPhone and verifcationString are
 * the state shared between the two steps.
 */
package com.mobile.chili.more;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.BindPhonePost;
import com.mobile.chili.http.model.GetVerificationPost;
import com.mobile.chili.http.model.GetVerificationReturn;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

import java.util.regex.Pattern;

/**
 * 绑定/更换手机：取短信验证码（getVerificationNew，与手机注册相同），验证码相符后服务器绑定
 * （getBindPhone）。Extras PersonalInfoActivity.PHONE_PARAMETER (current number, "" = none) and
 * PHONE_STATE_PARAMETER (verified). The new number goes back in PHONE_PARAMETER with RESULT_OK.
 */
public class BindMobileActivity extends BaseBindActivity {
	private static final int GET_VERIFCATION_SUCCESS = 1;

	private TextView mOldMobileView;
	private EditText mPhoneText;
	private EditText mCodeText;
	private TextView mGetCodeView;
	private TimeCount timeCount;

	private String mPhone = "";
	private String verifcationString = "";

	public BindMobileActivity() {
		super(PersonalInfoActivity.PHONE_PARAMETER);
	}

	@Override
	protected boolean handleScreenMessage(Message msg) {
		if (msg.what != GET_VERIFCATION_SUCCESS) {
			return false;
		}
		// The countdown starts only from this success message, so a request that does not succeed
		// leaves the get-code button as it was.
		timeCount.start();
		Utils.showToast(BindMobileActivity.this,
				String.format(getString(R.string.register_verification), mPhone));
		return true;
	}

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
		// 60,000 ms with a tick every 1,000 ms, so onTick can show the whole seconds left.
		timeCount = new TimeCount(60 * 1000, 1000);

		// Without the extra, the old number is shown as unverified.
		boolean verified = getIntent().getBooleanExtra(
				PersonalInfoActivity.PHONE_STATE_PARAMETER, false);
		showOldValue(mOldMobileView, verified);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here keeps later ticks from touching the views after the screen is gone.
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
			// The trimmed number must be non-empty, match either MyApplication.phoneFormat or
			// phoneTwFormat, and have a network to go out on. Each failure shows its own toast.
			if (phone.equals("")) {
				Utils.showToast(this, getString(R.string.write_mobile));
			} else if (!Pattern.matches(MyApplication.phoneFormat, phone)
					&& !Pattern.matches(MyApplication.phoneTwFormat, phone)) {
				Utils.showToast(this, getString(R.string.phone_number_error));
			} else if (!Utils.getNetWorkStatus(this)) {
				Utils.showToast(this, getString(R.string.connection_error));
			} else {
				// The number is fixed in mPhone and the old code is cleared before the request, so
				// a code fetched for an earlier number cannot be used.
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
			// A bind needs a received code, an exact match with it, and the same number still in
			// the field as the one the code was fetched for. Changing the number after getting a
			// code fails here.
			if (code.equals("")) {
				Utils.showToast(this, getString(R.string.write_verification));
			} else if (verifcationString.equals("") || !code.equals(verifcationString)
					|| !mPhone.equals(mPhoneText.getEditableText().toString().trim())) {
				Utils.showToast(this, getString(R.string.verification_fail));
			} else {
				startBind(mPhone);
			}
			break;
		default:
			break;
		}
	}

	private class GetVerificationThread extends ResultThread<GetVerificationReturn> {
		GetVerificationThread() {
			super(BindMobileActivity.this, myHandler, "");
		}

		@Override
		protected GetVerificationReturn send() throws Exception {
			GetVerificationPost post = new GetVerificationPost();
			post.setPhoneNumber(mPhone);
			// The request carries Utils.MD5 of the number joined to a fixed string.
			post.setMd5(Utils.MD5(mPhone + "YOUR_VERIFICATION_SALT"));
			return PYHHttpServerUtils.getVerificationNew(post);
		}

		@Override
		protected Message onSuccess(GetVerificationReturn result) {
			// The code is stored before the message is built, so verifcationString is set by the
			// time handleScreenMessage runs.
			verifcationString = result.getText();
			return myHandler.obtainMessage(GET_VERIFCATION_SUCCESS);
		}
	}

	@Override
	protected BaseReturn bind(String value) throws Exception {
		BindPhonePost post = new BindPhonePost();
		post.setUid(MyApplication.UserId);
		post.setPhone(value);
		return PYHHttpServerUtils.getBindPhone(post);
	}

	/** 60 秒后才能重新获取验证码 */
	private class TimeCount extends CountDownTimer {
		TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mGetCodeView.setText(getString(R.string.register_retry));
			// When the count ends, the button is enabled again and shows plain retry text.
			mGetCodeView.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetCodeView.setEnabled(false);
			// For example, 45,000 ms left shows the retry text followed by "(45", the seconds
			// label and ")". The button stays disabled on every tick.
			mGetCodeView.setText(getString(R.string.register_retry) + "("
					+ millisUntilFinished / 1000 + getString(R.string.second) + ")");
		}
	}
}
