/*
 * The goal step that ends the profile setup. It has three seek bars: daily steps, sleep time in
 * milliseconds and target weight in kg. onCreate reads the extras and loads stored goals from the
 * local user table. It then places each bar from those values and only afterwards attaches one
 * shared listener, which turns bar positions back into values. Complete starts SaveGoalThread. On
 * server success, the thread writes the local table, and the handler shows a toast, broadcasts a
 * goal update and calls done(). done() may open MainActivity and then ends the flow.
 */
package com.mobile.chili.user;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MainActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.http.model.DailyTargetPost;
import com.mobile.chili.more.GoalSettingsActivity;
import com.mobile.chili.utils.PYHHttpServerUtils;
import com.mobile.chili.utils.ProgressHandler;
import com.mobile.chili.utils.ResultThread;
import com.mobile.chili.utils.Utils;

/**
 * 填完个人资料后的目标设定：每日步数（2000 起每格 1000 步）、睡眠（5 小时起每格 30 分钟）和目标体重
 * （35 kg 起每格 1 kg）。保存到服务器（getSetDailyTargetNew）和本地用户表，然后结束引导流程。
 * Extras call_from and type as given to InputUserInfoActivity; types 3/4 (from login or binding)
 * end in MainActivity. Returns RESULT_OK.
 */
public class UserGoalSettingsActivity extends BaseActivity implements View.OnClickListener {
	private static final int SAVE_SUCCESS = 1;

	private static final int STEP_MIN = 2000;
	/**
	 * Sleep values are in milliseconds: 5 hours is 18,000,000 and one step of 30 minutes is
	 * 1,800,000.
	 */
	private static final int SLEEP_MIN = 5 * 3600 * 1000;
	private static final int SLEEP_STEP = 30 * 60 * 1000;
	private static final int WEIGHT_MIN = 35;

	private SeekBar mSportSeekbar, mSleepSeekbar, mWeightSeekbar;
	private TextView mSportText, mSleepText, mWeightText;

	/**
	 * onCreate overwrites this with call_from, which also falls back to 1 when the extra is
	 * missing.
	 */
	private int fromId = 1;
	private int type = 0;
	private int mStepValue = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
	/**
	 * These are the defaults when the table has nothing. Eight hours is 28,800,000 ms, which puts
	 * the sleep bar at (28,800,000 − 18,000,000) / 1,800,000 = 6.
	 */
	private int mSleepTime = 8 * 3600 * 1000;
	private int mWeightValue = 60;
	private boolean clickable = true;

	private ProgressHandler myHandler = new ProgressHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_SUCCESS:
				Utils.showToast(UserGoalSettingsActivity.this,
						getString(R.string.goalsetting_success_tips));
				sendBroadcast(new Intent(GoalSettingsActivity.Update_goal_setting));
				done();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_goalsettings_activity);
		fromId = getIntent().getIntExtra("call_from", 1);
		type = getIntent().getIntExtra("type", 0);

		mSportSeekbar = (SeekBar) findViewById(R.id.sport_seekbar);
		mSleepSeekbar = (SeekBar) findViewById(R.id.sleep_seekbar);
		mWeightSeekbar = (SeekBar) findViewById(R.id.weight_seekbar);
		mSportText = (TextView) findViewById(R.id.sport_text_value);
		mSleepText = (TextView) findViewById(R.id.sleep_text_value);
		mWeightText = (TextView) findViewById(R.id.weight_text_value);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);

		loadLocalGoals();
		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (seekBar == mSportSeekbar) {
					// One listener serves all three bars and picks by identity. Any bar that is
					// neither sport nor sleep is treated as the weight bar.
					mStepValue = STEP_MIN + progress * GoalSettingsActivity.DEFAULT_SPORT_STEP_LENGTH;
				} else if (seekBar == mSleepSeekbar) {
					mSleepTime = SLEEP_MIN + progress * SLEEP_STEP;
				} else {
					// The weight bar uses DEFAULT_TARGET_WEIGHT_VALUE as its step size per
					// position.
					mWeightValue = WEIGHT_MIN + progress * GoalSettingsActivity.DEFAULT_TARGET_WEIGHT_VALUE;
				}
				showValues();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		};
		// The positions are set before the listener is attached, so loaded values that fall
		// between steps are not snapped. For example, a stored sleep of 27,900,000 ms (7 h 45 min)
		// gives position 5, yet mSleepTime stays 7 h 45 min until the bar is moved.
		mSportSeekbar.setProgress((mStepValue - STEP_MIN) / GoalSettingsActivity.DEFAULT_SPORT_STEP_LENGTH);
		mSleepSeekbar.setProgress((mSleepTime - SLEEP_MIN) / SLEEP_STEP);
		mWeightSeekbar.setProgress((mWeightValue - WEIGHT_MIN) / GoalSettingsActivity.DEFAULT_TARGET_WEIGHT_VALUE);
		mSportSeekbar.setOnSeekBarChangeListener(listener);
		mSleepSeekbar.setOnSeekBarChangeListener(listener);
		mWeightSeekbar.setOnSeekBarChangeListener(listener);
		// This call is needed because the listener has not run yet, so the texts would otherwise
		// be empty.
		showValues();
	}

	/** 本地用户表中已有的目标值 */
	private void loadLocalGoals() {
		Cursor c = null;
		try {
			c = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI,
					new String[] { "sleep", "sport", "target_weight" }, null, null, null);
			// Only the first row is read, with columns in projection order: 0 sleep, 1 sport, 2
			// target_weight. A null column keeps its default. A non-numeric value throws, and the
			// catch leaves any columns read before it applied.
			if (c != null && c.moveToFirst()) {
				if (c.getString(0) != null) {
					mSleepTime = Integer.valueOf(c.getString(0));
				}
				if (c.getString(1) != null) {
					mStepValue = Integer.valueOf(c.getString(1));
				}
				if (c.getString(2) != null) {
					mWeightValue = Integer.valueOf(c.getString(2));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including after a parse failure.
			if (c != null) {
				c.close();
			}
		}
	}

	private void showValues() {
		// For example, 27,000,000 ms gives 7 hours and (27,000,000 % 3,600,000) / 60,000 = 30
		// minutes.
		int hour = mSleepTime / 3600000;
		int minute = (mSleepTime % 3600000) / 60000;
		mSleepText.setText(String.format(getString(R.string.sleep_time_h_m_format), hour + "",
				minute + ""));
		mSportText.setText(String.format(getString(R.string.sport_step_format), mStepValue + ""));
		mWeightText.setText(String.format(getString(R.string.target_weight_format),
				mWeightValue + ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_complete:
			// The flag is set when a save starts and released in SaveGoalThread.onDone, so taps in
			// between are ignored.
			if (!clickable) {
				break;
			}
			if (Utils.getNetWorkStatus(this)) {
				clickable = false;
				new SaveGoalThread().start();
			} else {
				Utils.showToast(this, getString(R.string.connection_error));
			}
			break;
		default:
			break;
		}
	}

	/** 结束引导：从登录或绑定来的进入主页面 */
	private void done() {
		setResult(RESULT_OK);
		// MainActivity opens for type 3 or 4, or when call_from is 1 (which includes a missing
		// extra). Otherwise the flow just closes.
		if (type == 3 || type == 4 || fromId == 1) {
			startActivity(new Intent(this, MainActivity.class));
		}
		// MainActivity is started before this call, then this screen finishes.
		MyApplication.removeAllActivity();
		finish();
	}

	private class SaveGoalThread extends ResultThread<BaseReturn> {
		SaveGoalThread() {
			super(UserGoalSettingsActivity.this, myHandler, "");
		}

		@Override
		protected BaseReturn send() throws Exception {
			DailyTargetPost post = new DailyTargetPost();
			post.setUid(MyApplication.UserId);
			// The values are sent as strings: sleep in ms, steps, and weight in kg.
			post.setSleepTime(mSleepTime + "");
			post.setSteps(mStepValue + "");
			post.setGoalWeight(mWeightValue + "");
			return PYHHttpServerUtils.getSetDailyTargetNew(post);
		}

		@Override
		protected Message onSuccess(BaseReturn result) {
			// The local table is written only after the server accepts the goals. The column names
			// are the ones loadLocalGoals reads.
			ContentValues values = new ContentValues();
			values.put("sleep", mSleepTime + "");
			values.put("sport", mStepValue + "");
			values.put("target_weight", mWeightValue + "");
			getContentResolver().update(DataStore.UserInfoTable.CONTENT_URI, values,
					null, null);
			// The handler then shows the toast, broadcasts Update_goal_setting and calls done().
			return myHandler.obtainMessage(SAVE_SUCCESS);
		}

		@Override
		protected void onDone() {
			// This releases the lock that onClick set.
			clickable = true;
		}
	}
}
