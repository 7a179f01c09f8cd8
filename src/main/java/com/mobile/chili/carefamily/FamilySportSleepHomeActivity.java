/*
 * Fetches one family member's health report on a background ResultThread and shows steps per day,
 * sleep per day and the member's last active time. onCreate reads the member and uid from the
 * intent and fills the header at once. It then starts the request. The thread stores the reply in
 * mReturn and posts REFRESH_VIEW to mHandler, and handling that message rebuilds both lists from
 * mReturn. Messages other than REFRESH_VIEW, such as progress and error messages, are left to
 * ProgressHandler.
 */
package com.mobile.chili.carefamily;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.http.model.GetFamilyHealthGramPost;
import com.mobile.chili.http.model.GetFamilyHealthGramReturn;
import com.mobile.chili.model.CaringFamilyMember;
import com.mobile.chili.model.FamilyHealthGramSleepItem;
import com.mobile.chili.model.FamilyHealthGramSportItem;
import com.mobile.chili.utils.ImageLoadOptions;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

import java.util.List;

/**
 * 家庭成员运动睡眠: one family member's recent sport (steps) and sleep per day and his last active
 * time, from the member's health report (healthReport). Started by FamilyCaringActivity with the
 * member (INTENT_KEY_CARING_FAMILY_MEMBER), his uid (INTENT_KEY_UID) and, for the caring side,
 * INTENT_KEY_SHOW_TEL_DIALOG = true, which offers to phone the member when the page opens.
 */
public class FamilySportSleepHomeActivity extends BaseActivity implements View.OnClickListener {

	public static final String INTENT_KEY_CARING_FAMILY_MEMBER = "caring_family_member";
	public static final String INTENT_KEY_UID = "uid";
	public static final String INTENT_KEY_SHOW_TEL_DIALOG = "show_tel_dialog";

	private static final int REFRESH_VIEW = 1;

	private ImageView ivBack;
	private ImageView ivAvatar;
	private TextView tvName;
	private TextView tvNickname;
	private TextView tvActiveTime;
	private LinearLayout llSport;
	private LinearLayout llSleep;
	private Resources res;

	private CaringFamilyMember mMember;
	/**
	 * The uid sent in the request: the INTENT_KEY_UID extra wins, and the member's own uid is used
	 * only when that extra is empty.
	 */
	private String uid;
	private boolean showTelDialog;
	private GetFamilyHealthGramReturn mReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_sport_sleep_home_activity);
		res = getResources();
		try {
			// A wrong extra type would throw ClassCastException; it is caught, mMember stays null
			// and the name, nickname and avatar are left as laid out.
			mMember = (CaringFamilyMember) getIntent().getSerializableExtra(INTENT_KEY_CARING_FAMILY_MEMBER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		uid = getIntent().getStringExtra(INTENT_KEY_UID);
		if (TextUtils.isEmpty(uid) && mMember != null) {
			uid = mMember.getUid();
		}
		showTelDialog = getIntent().getBooleanExtra(INTENT_KEY_SHOW_TEL_DIALOG, false);
		initView();
		// The request is started before the call dialog is shown, so data loads while the user
		// answers the dialog.
		new GetHealthDataThread().start();
		if (showTelDialog) {
			showTelDialog();
		}
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivAvatar = (ImageView) findViewById(R.id.imageview_avatar);
		tvName = (TextView) findViewById(R.id.tv_family_name);
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvActiveTime = (TextView) findViewById(R.id.tvfamily_health_active_time);
		llSport = (LinearLayout) findViewById(R.id.linearlayout_data);
		llSleep = (LinearLayout) findViewById(R.id.linearlayout_data2);
		ivBack.setOnClickListener(this);

		if (mMember != null) {
			tvName.setText(mMember.getName());
			tvNickname.setText(mMember.getNickname());
			ImageLoadOptions.displayAvatar(mMember.getAvatar(), ivAvatar);
		}
	}

	/**
	 * The caring side is offered a call to the member; the dialer opens without a number.
	 */
	private void showTelDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.family_tel_caring_tips)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							startActivity(new Intent(Intent.ACTION_DIAL));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton(R.string.dialog_cancle, null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		default:
			break;
		}
	}

	private class GetHealthDataThread extends ResultThread<GetFamilyHealthGramReturn> {
		public GetHealthDataThread() {
			// res is read here, so the thread must be built only after onCreate has assigned it.
			super(FamilySportSleepHomeActivity.this, mHandler, res.getString(R.string.progress_message_get_data));
		}

		@Override
		protected GetFamilyHealthGramReturn send() throws Exception {
			GetFamilyHealthGramPost post = new GetFamilyHealthGramPost();
			post.setUid(uid);
			return PYHHttpServerUtils.healthReport(post);
		}

		@Override
		protected Message onSuccess(GetFamilyHealthGramReturn healthReturn) {
			// mReturn is written only here and read only by refreshView once REFRESH_VIEW arrives,
			// so the rows are always built from the latest reply.
			mReturn = healthReturn;
			return mHandler.obtainMessage(REFRESH_VIEW);
		}

		@Override
		protected String getErrorText(Exception e) {
			return mHandler.getNetworkErrorText(e);
		}
	}

	/** One "date: value" line in a section. */
	private void addRow(LinearLayout container, String date, String value) {
		TextView row = new TextView(this);
		// Padding values are raw pixels, not dp.
		row.setPadding(0, 8, 0, 8);
		// With an empty date only the value is shown; otherwise the row reads "date: value".
		if (TextUtils.isEmpty(date)) {
			row.setText(value);
		} else {
			row.setText(date + ": " + value);
		}
		container.addView(row);
	}

	private void refreshView() {
		// Both lists are cleared first so that a second refresh replaces the rows instead of
		// appending duplicates.
		llSport.removeAllViews();
		llSleep.removeAllViews();
		if (mReturn.getSportData() != null) {
			List<FamilyHealthGramSportItem> sportList = mReturn.getSportData().getSportDataList();
			if (sportList != null) {
				for (FamilyHealthGramSportItem item : sportList) {
					// An empty step count is shown as "0", followed by the step unit string.
					String step = TextUtils.isEmpty(item.getStep()) ? "0" : item.getStep();
					addRow(llSport, item.getDate(), step + res.getString(R.string.step));
				}
			}
		}
		if (mReturn.getSleepData() != null) {
			List<FamilyHealthGramSleepItem> sleepList = mReturn.getSleepData().getSleepDataList();
			if (sleepList != null) {
				for (FamilyHealthGramSleepItem item : sleepList) {
					// An empty sleep time is passed as "0", and Utils.getTimeFormat turns the
					// value into display text.
					String sleepTime = TextUtils.isEmpty(item.getSleepTime()) ? "0" : item.getSleepTime();
					addRow(llSleep, item.getDate(), Utils.getTimeFormat(this, sleepTime));
				}
			}
		}
		// When the reply has no active time, the label keeps its layout text.
		if (!TextUtils.isEmpty(mReturn.getActiveTime())) {
			tvActiveTime.setText(res.getString(R.string.family_health_active_time) + " " + mReturn.getActiveTime());
		}
	}

	private ProgressHandler mHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				// An exception while building rows is logged, and the page keeps whatever it
				// already showed.
				try {
					refreshView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
