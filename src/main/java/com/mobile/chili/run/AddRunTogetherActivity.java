package com.mobile.chili.run;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.CreateRunPost;
import com.mobile.chili.http.model.CreateRunReturn;
import com.mobile.chili.utils.ClickUtils;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 创建约跑: the form for a new group run (title, description, first and last day, the step count
 * needed for the award). Reached from VerificationInfoActivity (Bundle "flag1": 1 when the
 * profile is complete but the sport level is too low; "hasPermission": whether the level
 * allows creating) or straight from CommunityActivityGroup for users already checked. A created
 * run goes on to DetailInviteRunActivity to invite people, and the verification screen closes.
 */
public class AddRunTogetherActivity extends BaseActivity implements View.OnClickListener {

	private static final int CREATE_SUCCESS = 1;

	private ImageView ivBack;
	private TextView tvPermission;
	private EditText etTitle;
	private EditText etContent;
	private TextView tvStartTime;
	private TextView tvEndTime;
	private EditText etStep;
	private TextView tvCreate;

	private int flag1;
	private boolean hasPermission;
	/** First and last day of the run; 0 until picked. Start is 00:00, end is 23:59:59.999. */
	private long startDate = 0;
	private long endDate = 0;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_runtogether);
		flag1 = getIntent().getIntExtra("flag1", 0);
		hasPermission = getIntent().getBooleanExtra("hasPermission", true);
		initView();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvPermission = (TextView) findViewById(R.id.tvLevel);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		etStep = (EditText) findViewById(R.id.etStep);
		tvCreate = (TextView) findViewById(R.id.tvCreate);
		// The verification result is repeated here: a low sport level is named.
		if (hasPermission) {
			tvPermission.setText(getString(R.string.run_permisson_ok));
		} else if (flag1 == 1) {
			tvPermission.setText(getString(R.string.run_permisson_fail1));
		} else {
			tvPermission.setText(getString(R.string.run_permisson_fail));
		}
		ivBack.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvEndTime.setOnClickListener(this);
		tvCreate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.tvStartTime:
			pickDate(true);
			break;
		case R.id.tvEndTime:
			pickDate(false);
			break;
		case R.id.tvCreate:
			if (ClickUtils.isFastDoubleClick()) {
				break;
			}
			String error = checkInput();
			if (error != null) {
				Utils.showToast(this, error);
				break;
			}
			new CreateRunThread(etTitle.getText().toString().trim(), etContent.getText().toString().trim(),
					etStep.getText().toString().trim()).start();
			break;
		default:
			break;
		}
	}

	private void pickDate(final boolean isStart) {
		Calendar calendar = Calendar.getInstance();
		long current = isStart ? startDate : endDate;
		if (current > 0) {
			calendar.setTimeInMillis(current);
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar day = Calendar.getInstance();
				day.clear();
				day.set(year, monthOfYear, dayOfMonth);
				if (isStart) {
					startDate = day.getTimeInMillis();
					tvStartTime.setText(mDateFormat.format(day.getTime()));
				} else {
					day.add(Calendar.DAY_OF_MONTH, 1);
					endDate = day.getTimeInMillis() - 1;
					tvEndTime.setText(mDateFormat.format(endDate));
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** Returns the message for the first missing or wrong field, or null when the run can be sent. */
	private String checkInput() {
		if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
			return getString(R.string.run_title_hint);
		}
		if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
			return getString(R.string.run_info_hint);
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// The run cannot start in the past, and must end after it starts.
		if (startDate == 0 || endDate == 0 || startDate < today.getTimeInMillis() || endDate <= startDate) {
			return getString(R.string.run_time_error);
		}
		String step = etStep.getText().toString().trim();
		try {
			if (Long.parseLong(step) <= 0) {
				return getString(R.string.run_total_step_least);
			}
		} catch (NumberFormatException e) {
			return getString(R.string.run_total_step_least);
		}
		return null;
	}

	private class CreateRunThread extends ResultThread<CreateRunReturn> {
		private String mTitle;
		private String mContent;
		private String mStep;

		public CreateRunThread(String title, String content, String step) {
			super(AddRunTogetherActivity.this, myHandler, getString(R.string.progress_message_send));
			mTitle = title;
			mContent = content;
			mStep = step;
		}

		@Override
		protected CreateRunReturn send() throws Exception {
			CreateRunPost post = new CreateRunPost();
			post.setUid(MyApplication.UserId);
			post.setTitle(mTitle);
			post.setContent(mContent);
			post.setStartDate(startDate + "");
			post.setEndDate(endDate + "");
			post.setAwardqualify(mStep);
			return PYHHttpServerUtils.createRun(post);
		}

		@Override
		protected Message onSuccess(CreateRunReturn createReturn) {
			Intent intent = new Intent(AddRunTogetherActivity.this, DetailInviteRunActivity.class);
			intent.putExtra("runid", createReturn.getRunid());
			intent.putExtra(DetailInviteRunActivity.EXTRA_TITLE, mTitle);
			intent.putExtra(DetailInviteRunActivity.EXTRA_STARTTIME, startDate + "");
			intent.putExtra(DetailInviteRunActivity.EXTRA_ENDTIME, endDate + "");
			intent.putExtra(DetailInviteRunActivity.EXTRA_STEP, mStep);
			intent.putExtra(DetailInviteRunActivity.EXTRA_CONTENT, mContent);
			return myHandler.obtainMessage(CREATE_SUCCESS, intent);
		}
	}

	private ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CREATE_SUCCESS:
				Utils.showToast(AddRunTogetherActivity.this, getString(R.string.run_create_success));
				// The verification screen registered itself before opening this one.
				if (MyApplication.activityList != null) {
					MyApplication.removeAllActivity();
				}
				startActivity((Intent) msg.obj);
				finish();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
