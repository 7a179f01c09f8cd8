/*
 * Runs a timed walking session and shows steps, distance, calories, elapsed time and speed.
 * Tapping start binds StepService, records the start time and starts a one-second Timer. Step
 * callbacks and timer ticks post messages to a Handler, which rebuilds the totals and the speed.
 * Pause cancels the Timer and clears StepDetector.isStart, and resume sets it again and starts a
 * new Timer. Ending from the dialog unbinds the service, shows the share button and runs a
 * background save and sync, and the upload broadcasts hide the progress bar.
 */
package com.mobile.chili.steps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.SportItemMin;
import com.mobile.chili.more.GoalSettingsActivity;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.Utils;
import com.mobile.chili.view.CircleProgressView;
import com.mobile.chili.wxapi.WXEntryActivity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpeedActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout flSpeedStart;
	private ImageView ivBack;
	private CircleProgressView stepBar;
	private TextView tvPause;
	private TextView tvEnd;
	private TextView tvShare;
	private ProgressBar uploadBar;
	private ImageView ivSpeedStart;
	private LinearLayout lySpeed;
	private StepService mService;
	/**
	 * Latest count passed to stepsChanged; each refresh adds it to the minute records stored since
	 * startTimer.
	 */
	private long tempSteps = 0;
	private float mdistance = 0;
	private float mcalories = 0;
	private TextView stepNumber;
	private TextView chronometer, tvDistance, tvCalorie, tvSpeed;
	private Timer speedTimer;
	/**
	 * Running totals, reset and rebuilt from scratch on every REFREASH_VIEW message.
	 */
	long total = 0;
	double cal = 0;
	float dic = 0;
	/**
	 * Default sleep goal in milliseconds (8 × 3600 × 1000 = 28,800,000), replaced by a stored
	 * nonzero value in getGoalValue.
	 */
	long goalSleep = 8 * 3600 * 1000;
	int goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;
	public static final String ACITON_UPLOAD_SUCCESS = "com.mobile.chili.action_upload_success";
	public static final String ACITON_UPLOAD_FAIL = "com.mobile.chili.action_upload_fail";
	/**
	 * Elapsed session time in milliseconds, raised by 1000 per tick; pause does not reset it, so
	 * resuming continues the count.
	 */
	private long timer = 0;
	private Thread timeThread = null;
	private boolean isStart = false;
	private boolean isPause = false;
	/**
	 * Session start time, used as the lower bound when querying stored minute records.
	 */
	private static long startTimer = 0;
	private DecimalFormat df = new DecimalFormat("#####0.00");
	private static final int REFREASH_VIEW = 0;
	private static final int TIME_ADD = 2;
	private static final int SHOW_TOAST_MESSAGE = 1;

	private void bindStepService() {
		LogUtils.logDebug("&&&&&&&step [SERVICE] Bind");
		// The two flags are distinct bits, so adding them gives the same result as OR-ing them;
		// binding through the application context means unbinding must use it too.
		getApplicationContext().bindService(
				new Intent(SpeedActivity.this, StepService.class), mConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	private void unbindStepService() {
		LogUtils.logDebug("&&&&&&&&&&&step [SERVICE] UnBind");
		getApplicationContext().unbindService(mConnection);
	}

	private void stopStepService() {
		// Stops the service only while a connection is held.
		if (mService != null) {
			LogUtils.logDebug("[SERVICE] stopService");
			stopService(new Intent(SpeedActivity.this, StepService.class));
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			LogUtils.logDebug("&&&&&&&onServiceConnected()");
			// Once connected, the activity's callback is registered so step, distance and calorie
			// changes reach this screen.
			mService = ((StepService.StepBinder) service).getService();
			mService.registerCallback(mCallbackStep);
			mService.reloadSettings();
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};
	private Handler mHanlder = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFREASH_VIEW:
				
				total = 0;
				cal = 0;
				dic = 0;
				// Example: tempSteps 120 and two stored records of 300 and 250 steps give total
				// 670.
				total += tempSteps;
				cal += mcalories;
				dic += mdistance;
				List<SportItemMin> mSportItemMins = DatabaseUtils
						.getSportByAfterTime(SpeedActivity.this, startTimer);
				for (int i = 0; i < mSportItemMins.size(); i++) {
					total += mSportItemMins.get(i).getStep();
					cal += mSportItemMins.get(i).getCalorie();
					dic += mSportItemMins.get(i).getDistance();
				}

				final long showStep = total;
				final double showCal = cal;
				final double showDis = dic;
				// Kept in meters so that TIME_ADD can derive speed from it on the next tick.
				playDistance = dic;
				runOnUiThread(new Runnable() {
					public void run() {
						stepNumber.setText("" + showStep);
						// Progress as a fraction of the goal, e.g. 670 steps with a goal of 8000
						// gives 0.08375.
						float prencet = (showStep / (goalSport * 1.0f));
						stepBar.setProgress(prencet);
						// Meters to kilometers before formatting to two decimals.
						double distance = showDis / 1000;
						tvDistance.setText(getTotalDistance(
								SpeedActivity.this, df.format(distance),
								getString(R.string.unit_mile)));
						tvCalorie.setText(getTotalDistance(SpeedActivity.this,
								df.format(showCal),
								getString(R.string.unit_carl)));
					}
				});
				break;
			case SHOW_TOAST_MESSAGE:

				break;
			case TIME_ADD:
				
				chronometer.setText(getFormatTime(timer));
				double speed = 0;
				// At the first tick (1000 ms) or earlier, speed shows 0 to avoid dividing by zero
				// seconds.
				if (timer <= 1000) {
					speed = 0;
				} else {
					// Meters per second times 3.6 gives km/h; the seconds use integer division,
					// e.g. 500 m at 300000 ms gives 500 / 300 × 3.6 = 6.00.
					speed = (playDistance / (timer / 1000)) * 3.6;
				}
				tvSpeed.setText(getTotalDistance(SpeedActivity.this,
						df.format(speed), "km/h"));
				break;
			}
			super.handleMessage(msg);
		}

	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Success and failure both just hide the upload progress bar.
			if (intent.getAction().equals(ACITON_UPLOAD_SUCCESS)) {
				uploadBar.setVisibility(View.GONE);
			} else if (intent.getAction().equals(ACITON_UPLOAD_FAIL)) {
				uploadBar.setVisibility(View.GONE);
			}
		}
	};

	private StepService.ICallback mCallbackStep = new StepService.ICallback() {
		public void stepsChanged(final int value) {

			try {
				// The count is stored on the UI thread, then a refresh is queued; distance and
				// calories are read from whatever values their callbacks last set.
				runOnUiThread(new Runnable() {
					public void run() {
						tempSteps = value;
						mHanlder.sendEmptyMessage(REFREASH_VIEW);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void paceChanged(int value) {
		}

		public void distanceChanged(final float value) {
			mdistance = value;
		}

		public void speedChanged(float value) {
		}

		public void caloriesChanged(final float value) {
			mcalories = value;
		}

		@Override
		public void timeChanged(long time) {
		}

		@Override
		public void historyChange() {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed_activity);
		initView();
		getGoalValue();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACITON_UPLOAD_FAIL);
		intentFilter.addAction(ACITON_UPLOAD_SUCCESS);
		registerReceiver(receiver, intentFilter);
		// The detector flag is set as soon as the screen opens, before start is tapped.
		StepDetector.isStart = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Cleanup runs only if a session is running or paused, because only then was the service
		// bound; ending through the dialog clears both flags, so the service is not unbound twice.
		if (isStart || isPause) {
			if (speedTimer != null)
				speedTimer.cancel();
			if (mService != null)
				mService.unRegisterCallBack();
			unbindStepService();
		}
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		flSpeedStart = (FrameLayout) findViewById(R.id.flSpeedStart);
		stepBar = (CircleProgressView) findViewById(R.id.stepBar);
		
		stepNumber = (TextView) findViewById(R.id.stepNumber);
		chronometer = (TextView) findViewById(R.id.chronometer);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvCalorie = (TextView) findViewById(R.id.tvCalorie);
		tvSpeed = (TextView) findViewById(R.id.tvSpeed);
		tvPause = (TextView) findViewById(R.id.tvPause);
		tvEnd = (TextView) findViewById(R.id.tvEnd);
		tvShare = (TextView) findViewById(R.id.tvShare);
		uploadBar = (ProgressBar) findViewById(R.id.uploadBar);
		ivSpeedStart = (ImageView) findViewById(R.id.ivSpeedStart);
		lySpeed = (LinearLayout) findViewById(R.id.lySpeed);
		ivBack.setOnClickListener(this);
		tvPause.setOnClickListener(this);
		tvEnd.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		ivSpeedStart.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// With no session under way, back leaves at once; otherwise the user must confirm
			// ending.
			if (!isStart && !isPause) {
				finish();
			} else {
				showExitDialog();
			}
			break;
		case R.id.ivSpeedStart:
			// 开始记时计步
			isStart = true;
			// Hides the start overlay, binds the service, records the time used by the record
			// query, and starts ticking.
			flSpeedStart.setVisibility(View.GONE);
			bindStepService();
			startTimer = System.currentTimeMillis();
			startTime();
			break;
		case R.id.tvPause:
			// 暂停记时计步
			if (isStart) {
				// Pause cancels the Timer but keeps the elapsed time, and stops the detector
				// through its static flag.
				isStart = false;
				isPause = true;
				tvPause.setText(getString(R.string.guide_btn_next_text));
				speedTimer.cancel();
				StepDetector.isStart = false;
			} else {
				tvPause.setText(getString(R.string.speed_pause));
				StepDetector.isStart = true;
				isStart = true;
				isPause = false;
				timeThread = null;
				// A cancelled Timer cannot be scheduled again, so startTime builds a new one.
				startTime();
			}
			break;
		case R.id.tvEnd:
			// 结束记时计步
			showExitDialog();
			break;
		case R.id.tvShare:
			// 分享
			shareMessage(10);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the goals from the first user-info row; a zero or missing value keeps the default.
	 */
	private void getGoalValue() {
		try {
			Cursor mCursor = getContentResolver().query(
					DataStore.UserInfoTable.CONTENT_URI, new String[] {
							"sleep",
							"sport" }, null,
					null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				long sleep = mCursor.getLong(mCursor.getColumnIndexOrThrow("sleep"));
				if (sleep != 0) {
					goalSleep = sleep;
				}
				int sport = mCursor.getInt(mCursor.getColumnIndexOrThrow("sport"));
				if (sport != 0) {
					goalSport = sport;
				}
				Log.e("star", "the goalSleep=" + goalSleep
						+ ",the goalSport is=" + goalSport);
			}
			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a worker thread, saves the current minute record unless a save is already running, then
	 * syncs; any exception sends the failure broadcast, which hides the progress bar.
	 */
	private void doLiteSync() {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (!mService.mSaving)
						mService.saveSportRecordMin();
					SyncLite mSyncLite = new SyncLite(SpeedActivity.this);
					mSyncLite.doSync();
				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(new Intent(ACITON_UPLOAD_FAIL));
				}
				
			}
		}).start();
	}

	/**
	 * With zero delay the first tick fires at once, so the clock shows 00:00:01 right after start;
	 * ticks run on the Timer thread and reach the UI through the Handler.
	 */
	private void startTime() {
		speedTimer = new Timer();
		speedTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer += 1000;
				mHanlder.sendEmptyMessage(TIME_ADD);
			}
		}, 0, 1000);
	}

	/**
	 * Example: 3725000 ms gives 3725 s, then 01:02:05. Each part keeps only its last two digits,
	 * so 123 hours shows as 23.
	 */
	private String getFormatTime(long timer) {
		long s = timer / 1000;
		long sec = s % 60;
		long min = (s % 3600) / 60;
		long hour = s / 3600;
		String formatSec = ("00" + sec).substring(("00" + sec).length() - 2);
		String formatMin = ("00" + min).substring(("00" + min).length() - 2);
		String formatHour = ("00" + hour).substring(("00" + hour).length() - 2);
		return formatHour + ":" + formatMin + ":" + formatSec;
	}
	
	float playDistance;

	public static Spannable getTotalDistance(Context context, String num,
			String format) {
		// The number and unit are joined by two spaces; the span covers everything except the last
		// two characters, at scale 1.0.
		Spannable wordtoSpan = new SpannableString(num + "  " + format);
		if (wordtoSpan != null) {
			wordtoSpan.setSpan(new RelativeSizeSpan(1.0f), 0,
					wordtoSpan.length() - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return wordtoSpan;
	}

	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive button only closes the dialog; the negative button ends the session.
		builder.setTitle(getString(R.string.gps_not_enable_title))
				.setMessage(getString(R.string.is_exit_step))
				.setPositiveButton(getString(R.string.dialog_cancle),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								dialogInterface.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								dialogInterface.dismiss();
								
								// Ending unbinds, drops the callback and stops the clock, then
								// clears both flags so that back and onDestroy treat the session
								// as over.
								unbindStepService();
								mService.unRegisterCallBack();
								speedTimer.cancel();
								isStart = false;
								isPause = false;
								lySpeed.setVisibility(View.GONE);
								tvShare.setVisibility(View.VISIBLE);
								// An offline user is warned, but the save and sync still run.
								if (!Utils.getNetWorkStatus(SpeedActivity.this)) {
									Utils.showToast(
											SpeedActivity.this,
											getString(R.string.fail_by_network));
								}
								uploadBar.setVisibility(View.VISIBLE);
								doLiteSync();
							}
						}).show();

	}

	/**
	 * Every key event is consumed. Back acts only on key-down, and its key-up is swallowed too.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		try{
			switch (event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					if (!isStart && !isPause) {
						finish();
					} else {
						showExitDialog();
					}
				}
				return true;
			}
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return super.dispatchKeyEvent(event);
		}
		
	}
	
	private void shareMessage(final int type) {
		
		// Spaces are stripped from the displayed texts, except the calorie text, which is used as
		// shown.
		String steps = stepNumber.getText().toString().replace(" ", "");
		String distance = tvDistance.getText().toString().replace(" ", "");
		String calorie = tvCalorie.getText().toString();
		String speed = tvSpeed.getText().toString().replace(" ", "");

		long s = timer / 1000;
		long sec = s % 60;
		long min = (s % 3600) / 60;
		long hour = s / 3600;
		// sec is always below 60, so this applies whenever min is 0: 45 s reports 1 minute, and
		// 3605 s reports 1 hour 1 minute.
		if (min == 0 && sec <= 60) {
			min = 1;
		}
		String sendString = String.format(getString(R.string.speed_share1),
				steps, hour, min, distance, calorie, speed);

		// Shares unless the step text parses to 0; an empty step text is still shared.
		if (!(steps != null && !steps.equals("") && Integer.valueOf(steps) == 0)) {
			Intent intent = new Intent(SpeedActivity.this,
					WXEntryActivity.class);
			intent.putExtra("value", steps);
			intent.putExtra("type", type);
			intent.putExtra("my", sendString);
			startActivity(intent);
		} else {
			Utils.showToast(this, getString(R.string.no_data_share));
		}
	}
	
}
