/*
 * Runs a live step-counting session screen on top of StepService and shows its step count, goal
 * progress, distance, calories, elapsed time and speed. Service callbacks store the newest values
 * in fields and post messages to mHanlder, which adds this session's stored minute records since
 * startTimer to them. On the UI side, getLocalHistry rebuilds the day's records into a
 * DailySportData through SportRecordToJson and getDataFromLocal, and refrshView then picks the
 * hour window for the timeline bar and its labels. The end, sync and visitor-login paths stop the
 * service, clear local minute tables on worker threads and upload through SyncLite; upload
 * broadcasts hide the progress bar.
 */
package com.mobile.chili.steps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.MyApplication;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.database.DatabaseUtils;
import com.mobile.chili.database.model.SportItemMin;
import com.mobile.chili.http.model.GetDailySportAndSleepDataReturn;
import com.mobile.chili.model.DailySportData;
import com.mobile.chili.model.SportPeriod;
import com.mobile.chili.more.GoalSettingsActivity;
import com.mobile.chili.user.LoginActivity;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.SharedPreferencesSettings;
import com.mobile.chili.view.HorizontalProgressBar;
import com.mobile.chili.view.IndicatorView;
import com.mobile.chili.view.SpeedVerticalBar;
import com.mobile.chili.view.StepBackgroundView;
import com.mobile.chili.wxapi.WXEntryActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SpeedActivityNew extends BaseActivity implements View.OnClickListener {
	/**
	 * what codes for mHanlder: REFREASH_VIEW recomputes the totals, TIME_ADD redraws the clock and
	 * speed, REFRSH_SPORT_VIEW rebuilds the timeline.
	 */
	private static final int REFREASH_VIEW = 0;
	private static final int SHOW_TOAST_MESSAGE = 1;
	private static final int TIME_ADD = 2;
	private static final int REFRSH_SPORT_VIEW = 3;
	private ImageView ivBack;
	private HorizontalProgressBar hpbSport;
	private TextView tvSport, tvSportPrecent, tvDistance, tvCalorie, tvSpeed, tvStartTime,
			tvEndTime, tvMidTime, tvWarning, tvPause, tvEnd, tvSync, tvShare, chronometer;
	/**
	 * ACTION_START_STEP is sent when a session starts, ACTION_EXIT_STEP when it is ended, and
	 * ACTION_EXIT_STEP_ACTIVITY when the screen is left; the two upload actions are the ones the
	 * receiver registered in onCreate listens for.
	 */
	public static final String ACTION_START_STEP = "com.mobile.chili.action_start_step";
	public static final String ACTION_EXIT_STEP = "com.mobile.chili.action_exit_step";
	public static final String ACTION_EXIT_STEP_ACTIVITY = "com.mobile.chili.action_exit_step_activity";
	public static final String ACITON_UPLOAD_SUCCESS = "com.mobile.chili.action_upload_success";
	public static final String ACITON_UPLOAD_FAIL = "com.mobile.chili.action_upload_fail";
	private LinearLayout lySpeed;
	private ProgressBar uploadBar;;
	private TextView tvStrat;
	private SpeedVerticalBar sportBar;
	private ScrollView svView;
	private FrameLayout flSportBar;
	private IndicatorView indicatorView;
	private ContentResolver resolver;
	private SportRecordToJson mSportRecordToJson;
	/** 时间轴控件 **/
	private StepBackgroundView baseBackgroundView;
	/**
	 * Hour of day read once in onCreate; it selects the 0-12, 6-18 or 12-24 window in
	 * initTimeClock, and in refrshView when there are no periods.
	 */
	private int nowHour;

	/**
	 * Latest values pushed by the service callbacks; REFREASH_VIEW adds them on top of the stored
	 * minute records.
	 */
	private long tempSteps = 0;
	private float mdistance = 0;
	private float mcalories = 0;

	/**
	 * Scratch sums, reset to zero at the start of every REFREASH_VIEW so repeated messages don't
	 * pile up.
	 */
	long total = 0;

	double cal = 0;

	float dic = 0;

	/**
	 * Last summed distance, used as metres: TIME_ADD divides it by elapsed seconds and multiplies
	 * by 3.6 to get km/h.
	 */
	float playDistance;
	
	private DailySportData dailySportData;
	/**
	 * Earliest and latest period start times found in refrshView; reset to MAX_VALUE and 0 before
	 * each scan so min and max work.
	 */
	private long sportStartTime = Long.MAX_VALUE;
	private long sportEndTime = 0;
	/**
	 * Default sleep goal of 8 hours in milliseconds, replaced by a nonzero value from the user
	 * table.
	 */
	long goalSleep = 8 * 60 * 60 * 1000;
	/**
	 * Step goal used as the denominator for progress; replaced by a nonzero "sport" column value.
	 */
	float goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;

	/**
	 * Static, so the session start survives when this activity is recreated; REFREASH_VIEW sums
	 * only records after this moment.
	 */
	private static long startTimer = 0;
	/**
	 * Elapsed session time in milliseconds as reported by timeChanged or read from
	 * StepService.stepTime.
	 */
	private long timer = 0;

	/**
	 * isStart mirrors StepDetector.isStart and decides whether the pause button pauses or resumes.
	 */
	private boolean isStart = false;
	private boolean isPause = false;
	/**
	 * df gives two decimals for distance and speed, df1 whole numbers for calories.
	 */
	private DecimalFormat df = new DecimalFormat("#####0.00");
	private DecimalFormat df1 = new DecimalFormat("#####0");

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtils.logDebug("Strong");
	}

	/**
	 * The order matters: views must be found before initTimeClock and the reattach branch touch
	 * them, and nowHour must be set before initTimeClock reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speed_new);
		initView();
		getGoalValue();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACITON_UPLOAD_FAIL);
		filter.addAction(ACITON_UPLOAD_SUCCESS);
		registerReceiver(receiver, filter);
		resolver = getContentResolver();
		nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		initTimeClock();
		stepService = new Intent(this,StepService.class);
		// When the service is already running, reattach to it: bind without starting it, copy its
		// start time, elapsed time and speed from StepService statics, reload history, and set the
		// pause button from the detector state.
		if (MyApplication.STEP_ISALIVE) {
			lySpeed.setVisibility(View.VISIBLE);
			tvStrat.setVisibility(View.GONE);
			// Binds through the application context; unbindStepService and stopStepService unbind
			// through the same context, which Android requires for the binding to match.
			getApplicationContext().bindService(stepService, mConnection,
					Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
			startTimer = StepService.startTime;
			timer = StepService.stepTime;
			getLocalHistry();
			chronometer.setText(getFormatTime(timer));
			tvSpeed.setText(getTotalSpeed(
					SpeedActivityNew.this, df.format(
							StepService.speed),
					"km/h"));
			// Button text follows the detector: a stopped detector shows the resume text, a
			// running one shows pause.
			if(!StepDetector.isStart){
				isStart = false;
				tvPause.setText(getString(R.string.guide_btn_next_text));
			}else{
				isStart = true;
				tvPause.setText(getString(R.string.speed_pause));
			}
		}
	}

	/**
	 * Only when the service is alive is the callback removed, so the service stops calling into
	 * this destroyed activity, and the binding released; the receiver is always unregistered
	 * because onCreate always registers it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MyApplication.STEP_ISALIVE) {
			if (mService != null)
				mService.unRegisterCallBack();
			unbindStepService();
		}
		unregisterReceiver(receiver);
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		hpbSport = (HorizontalProgressBar) findViewById(R.id.pbSportPrecent);
		tvSport = (TextView) findViewById(R.id.tvSport);
		tvSportPrecent = (TextView) findViewById(R.id.tvSportPrecent);
		chronometer = (TextView) findViewById(R.id.chronometer);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvCalorie = (TextView) findViewById(R.id.tvCalorie);
		tvSpeed = (TextView) findViewById(R.id.tvSpeed);
		tvPause = (TextView) findViewById(R.id.tvPause);
		tvEnd = (TextView) findViewById(R.id.tvEnd);
		tvSync = (TextView) findViewById(R.id.tvSync);
		tvShare = (TextView) findViewById(R.id.tvShare);
		uploadBar = (ProgressBar) findViewById(R.id.uploadBar);
		lySpeed = (LinearLayout) findViewById(R.id.lySpeed);
		tvStrat = (TextView) findViewById(R.id.tvStart);
		sportBar = (SpeedVerticalBar) findViewById(R.id.sportBar);
		svView = (ScrollView) findViewById(R.id.svView);
		sportBar.setScrollView(svView);
		indicatorView = (IndicatorView) findViewById(R.id.IndicatorViewSport);
		sportBar.setIndicatorView(indicatorView);
		flSportBar = (FrameLayout) findViewById(R.id.flSportBar);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tvMidTime = (TextView) findViewById(R.id.tvMidTime);
		tvWarning = (TextView) findViewById(R.id.tvStepWarning);
		baseBackgroundView = (StepBackgroundView) findViewById(R.id.basebackground);
		ivBack.setOnClickListener(this);
		tvStrat.setOnClickListener(this);
		tvSync.setOnClickListener(this);
		tvPause.setOnClickListener(this);
		tvEnd.setOnClickListener(this);
		tvShare.setOnClickListener(this);

		@SuppressWarnings("unused")
		GestureDetector mGestureDetector = new GestureDetector(new MyOnGestureListener());

		// The bar consumes every touch (always returns true) and reacts only once dailySportData
		// is loaded.
		sportBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {

					if (dailySportData != null) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							LogUtils.logDebug("ACTION_DOWN");
							float mDownX = event.getX();
							break;
						// While dragging, the indicator follows the finger's x and shows the time
						// sportBar maps for that x.
						case MotionEvent.ACTION_MOVE:
							// 禁止父控件(即ScrollView)拦截触摸事件
							if (svView != null) {
								svView.requestDisallowInterceptTouchEvent(true);
							}
							indicatorView.setVisibility(View.VISIBLE);
							float whiteX = event.getX();
							indicatorView.setTimeText(sportBar.getTimeText(whiteX));
							indicatorView.changeX(whiteX);
							indicatorView.postInvalidate();
							break;
						// On release the indicator is hidden and the scroll view may intercept
						// touches again.
						case MotionEvent.ACTION_UP:
							LogUtils.logDebug("ACTION_UP");
							if (indicatorView != null) {
								indicatorView.setVisibility(View.GONE);
							}
							if (svView != null) {
								svView.requestDisallowInterceptTouchEvent(false);
							}
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Leaves the screen without stopping the service, so counting continues in the background.
		case R.id.ivBack:
			sendBroadcast(new Intent(ACTION_EXIT_STEP_ACTIVITY));
			this.finish();
			break;
		// Toggles pause by flipping StepDetector.isStart and cancelling or restarting the service
		// timer; it calls mService directly, so the service must already be bound.
		case R.id.tvPause:

			if (isStart) {
				isStart = false;
				isPause = true;
				tvPause.setText(getString(R.string.guide_btn_next_text));
				StepDetector.isStart = false;
				mService.speedTimer.cancel();
			} else {
				tvPause.setText(getString(R.string.speed_pause));
				StepDetector.isStart = true;
				isStart = true;
				isPause = false;
				mService.startStepTime();
			}
			break;
		case R.id.tvEnd:
			showExitDialog();
			break;
		// Sharing needs a network connection; without one only a toast is shown.
		case R.id.tvShare:
			if(!com.mobile.chili.utils.Utils.isNetWorkConnect(this)){
				String str = getResources().getString(R.string.network_warning);
				com.mobile.chili.utils.Utils.showOwerToast(this,str);
				return;
			}
			shareMessage(10);
			break;
		case R.id.tvStart:
			// 计步已在设置中关闭：不启动计步服务
			if (!new SharedPreferencesSettings(this).getPreferenceValue(
					SharedPreferencesSettings.PREFERENCE_KEY_IS_STEP_ON, true)) {
				com.mobile.chili.utils.Utils.showToast(this, getString(R.string.setting_step_reopen));
				break;
			}

			lySpeed.setVisibility(View.VISIBLE);
			tvStrat.setVisibility(View.GONE);
			sendBroadcast(new Intent(ACTION_START_STEP));
			StepDetector.isStart = true;
			isStart = true;
			// Binding is asynchronous, so mService is set only once onServiceConnected runs; while
			// it is still null the start time falls back to the current clock.
			bindStepService();
			if (mService != null) {
				startTimer = StepService.startTime;
			}else {
				startTimer = System.currentTimeMillis();
			}
			tvSpeed.setText(getTotalSpeed(
					SpeedActivityNew.this, df.format(0),
					"km/h"));
			break;
		// Visitors have their minute records deleted and are asked to log in instead of uploading;
		// others may upload only when the service's isMin is false.
		case R.id.tvSync:
            if (com.mobile.chili.utils.Utils.isVisitor(SpeedActivityNew.this)) {
                new ClearLiteSportDateThread().start();
                uploadBar.setVisibility(View.GONE);
                showLoginDialogToVisitor(SpeedActivityNew.this);
                return;
            }else {
                if (!mService.isMin) {
                    // With no network only a warning toast is shown; the upload is still started.
                    if (!com.mobile.chili.utils.Utils.getNetWorkStatus(SpeedActivityNew.this)) {
                        com.mobile.chili.utils.Utils.showToast(SpeedActivityNew.this, getString(R.string.no_network_to_upload_syncdata));
                    }
                    uploadBar.setVisibility(View.VISIBLE);
                    doLiteSync();
                }else {
                    com.mobile.chili.utils.Utils.showToast(this, getString(R.string.run_one_min));
                }
            }
			break;
		}
	}

	/**
	 * Reads the first row of the user table; zero columns keep the defaults, and any exception
	 * leaves the goals unchanged.
	 */
	private void getGoalValue() {
		try {
			Cursor mCursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI,
					new String[] { "sleep", "sport" }, null, null, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				long sleep = mCursor.getLong(mCursor.getColumnIndexOrThrow("sleep"));
				if (sleep != 0x00) {
					goalSleep = sleep;
				}
				int sport = mCursor.getInt(mCursor.getColumnIndexOrThrow("sport"));
				if (sport != 0x00) {
					goalSport = sport;
				}
				Log.e("star","the goalSleep="+goalSleep+",the goalSport is="+goalSport);
			}
			if (mCursor != null) {
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a worker thread: saves pending minute records unless the service is already saving,
	 * then syncs; any exception broadcasts ACITON_UPLOAD_FAIL so the receiver hides the progress
	 * bar.
	 */
	private void doLiteSync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!mService.mSaving) {
						mService.saveSportRecordMin();
					}
					SyncLite mSyncLite = new SyncLite(SpeedActivityNew.this);
					mSyncLite.doSync();
				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(new Intent(ACITON_UPLOAD_FAIL));
				}
			}
		}).start();
	}

	/**
	 * On connect it keeps the service, registers mCallbackStep so step, distance, calorie and time
	 * updates reach this screen, and reloads the service settings.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			LogUtils.logDebug("&&&&&&&onServiceConnected()");
			mService = ((StepService.StepBinder) service).getService();
			mService.registerCallback(mCallbackStep);
			mService.reloadSettings();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	private StepService mService;
	private Intent stepService;

	/**
	 * The service is started before binding so it keeps running after this activity unbinds, until
	 * it is explicitly stopped.
	 */
	private void bindStepService() {
		LogUtils.logDebug("&&&&&&&step [SERVICE] Bind");
		startService(stepService);
		getApplicationContext().bindService(stepService, mConnection,
				Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
	}

	private void unbindStepService() {
		LogUtils.logDebug("&&&&&&&&&&&step [SERVICE] UnBind");
		getApplicationContext().unbindService(mConnection);
	}

	/**
	 * Does nothing unless a service is bound; otherwise it unbinds, then stops the service both
	 * from here and from inside.
	 */
	private void stopStepService() {
		if (mService != null) {
			LogUtils.logDebug("[SERVICE] stopService");
			getApplicationContext().unbindService(mConnection);
			stopService(stepService);
			mService.stopSelf();
		}
	}

	/**
	 * Created on the main thread, so every message and its database query run on the UI thread.
	 */
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFREASH_VIEW:
				// Example: tempSteps 30 plus stored records of 120 and 50 steps gives total 200.
				total = 0;
				cal = 0;
				dic = 0;

				total += tempSteps;
				cal += mcalories;
				dic += mdistance;
				List<SportItemMin> mSportItemMins = DatabaseUtils.getSportByAfterTimeForDraw(
						SpeedActivityNew.this, startTimer);
				for (int i = 0; i < mSportItemMins.size(); i++) {
					total += mSportItemMins.get(i).getStep();
					cal += mSportItemMins.get(i).getCalorie();
					dic += mSportItemMins.get(i).getDistance();
				}
				final long showStep = total;
				final double showCal = cal;
				final double showDis = dic;
				playDistance = dic;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tvSport.setText(showStep + "\u6b65");
						// With a goal of 10000, 200 steps gives 0.02, which is raised to 0.1 so a
						// small nonzero count stays visible; zero stays zero.
						float prencet = showStep / (float) goalSport;
						if (prencet <= 0.1f && prencet != 0) {
							prencet = (float) 0.1;
						}
						hpbSport.setProgressValue(prencet);
						hpbSport.invalidate();
						// Distance is summed in metres and shown divided by 1000.
						double distancekm = showDis / 1000;
						tvDistance.setText(getTotalDistance(SpeedActivityNew.this,
								df.format(distancekm), getString(R.string.unit_mile)));
						tvCalorie.setText(getTotalDistance(SpeedActivityNew.this,
								df1.format(showCal), getString(R.string.unit_carl)));
					}
				});
				break;
			case TIME_ADD:
				chronometer.setText(getFormatTime(timer));
				double speed;
				// Seconds come from integer division, so timer at 1000 ms or below is forced to
				// speed 0 to keep the divisor above zero. Example: 600 m over 300000 ms is
				// 600/300*3.6 = 7.2 km/h.
				if(timer<=1000){
					speed=0;
				}else{
					speed = (playDistance / (timer / 1000)) * 3.6;
				}
				tvSpeed.setText(getTotalSpeed(SpeedActivityNew.this,
						df.format(speed), "km/h"));
				// Stored back in the service's static so onCreate can show the current speed when
				// the screen is reopened.
				StepService.speed = speed;
				break;
			case REFRSH_SPORT_VIEW:
				refrshView();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Step and time updates trigger a redraw; distance and calories are only stored and appear on
	 * the next step update.
	 */
	private StepService.ICallback mCallbackStep = new StepService.ICallback() {
		/**
		 * 更新步数
		 * 
		 */
		public void stepsChanged(final int value) {
			try {
				runOnUiThread(new Runnable(){

					public void run() {
						// tempSteps is written on the UI thread before the handler reads it there.
						tempSteps = value;
						mHanlder.sendEmptyMessage(REFREASH_VIEW);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void paceChanged(int value) {

		}

		/**
		 * 更新 步距离回调
		 * 
		 */
		public void distanceChanged(float value) {
			mdistance = value;
		}

		@Override
		public void speedChanged(float value) {
		}

		/**
		 * 更新 卡路里回调
		 * 
		 */
		public void caloriesChanged(float value) {
			mcalories = value;
		}

		@Override
		public void timeChanged(long time) {
			// timer is written before TIME_ADD is posted so the handler formats the new value.
			timer = time;
			mHanlder.sendEmptyMessage(TIME_ADD);
		}

		@Override
		public void historyChange() {
			// Reloads the drawn history whenever the service reports a change; the redraw itself
			// is posted to the handler.
			getLocalHistry();
		}

	};

	/**
	 * Both upload outcomes just hide the progress bar.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SpeedActivityNew.ACITON_UPLOAD_SUCCESS)) {
				uploadBar.setVisibility(View.GONE);
			} else if (intent.getAction().equals(SpeedActivityNew.ACITON_UPLOAD_FAIL)) {
				uploadBar.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Example: 3725000 ms is 3725 s, giving 01:02:05. Each part keeps only its last two digits, so
	 * 100 hours would show as 00.
	 */
	private String getFormatTime(long time) {
		long second, minute, hour;
		time = time / 1000;
		long sec = time % 60;
		second = sec;
		minute = (time % 3600) / 60;
		hour = time / 3600;
		String strsec = ("00" + second).substring(("00" + second).length() - 2);
		String strmin = ("00" + minute).substring(("00" + minute).length() - 2);
		String strhour = ("00" + hour).substring(("00" + hour).length() - 2);
		return strhour + ":" + strmin + ":" + strsec;
	}

	/*
	 * 距离 、卡路里显示方法
	 */
	public static Spannable getTotalDistance(Context context, String num, String format) {
		Spannable word = new SpannableString(num + " " + format);

		if (word != null) {
			word.setSpan(new RelativeSizeSpan(0.6f), word.length() - 2, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return word;
	}

	/*
	 * 
	 * 速度显示方法
	 */
	public static Spannable getTotalSpeed(Context context, String num, String format) {
		Spannable word = new SpannableString(num + " " + format);

		if (word != null) {
			word.setSpan(new RelativeSizeSpan(0.6f), word.length() - 4, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return word;
	}

	/**
	 * The positive button only dismisses; the negative button ends the session. It removes the
	 * callback before stopping the service, so no update arrives after, then hides the live panel
	 * and shows share. Visitors get their records cleared without upload, and others sync.
	 * mService must be non-null here.
	 */
	private void showExitDialog() {
		new AlertDialog.Builder(this).setTitle(getString(R.string.gps_not_enable_title)).setMessage(getString(R.string.is_exit_step))
				.setPositiveButton(getString(R.string.dialog_cancle), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendBroadcast(new Intent(ACTION_EXIT_STEP));
						mService.unRegisterCallBack();
						stopStepService();
						isStart = false;
						isPause = false;
						lySpeed.setVisibility(View.GONE);
						tvShare.setVisibility(View.VISIBLE);
						if (!com.mobile.chili.utils.Utils.getNetWorkStatus(SpeedActivityNew.this)) {
							com.mobile.chili.utils.Utils.showToast(SpeedActivityNew.this, getString(R.string.fail_by_network));
						}
						new ClearLiteSportForDrawDateThread().start();
						uploadBar.setVisibility(View.VISIBLE);
						if (com.mobile.chili.utils.Utils.isVisitor(SpeedActivityNew.this)) {
						    new ClearLiteSportDateThread().start();
						    uploadBar.setVisibility(View.GONE);
						}else {
						    doLiteSync();						    
						}
					}
				}).show();
	}

	/**
	 * A back key press broadcasts the exit and finishes; every key event returns true, so none
	 * reaches the default handling unless an exception occurs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				sendBroadcast(new Intent(ACTION_EXIT_STEP_ACTIVITY));
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	/**
	 * Only onDoubleTap reports an event as consumed; onLongPress only logs.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		// 当滑动手势产生时调用
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			LogUtils.logDebug(getClass().getName(), "onLongPress-----");
		}

		// 快速滑动时触发
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		// 单击时触发
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

	}

	/**
	 * Builds the share text from the displayed strings, dropping the step suffix and spaces, and
	 * the hour and minute of timer.
	 */
	private void shareMessage(int type) {
		String value = tvSport.getText().toString().replace("\u6b65", "");
		String distance = tvDistance.getText().toString().replace(" ", "");
		String calories = tvCalorie.getText().toString();
		String speed = tvSpeed.getText().toString().replace(" ", "");
		
		long time = timer / 1000 ;
	    long second =time%60;
	    long minute =(time%3600)/60;
	    long hour =time/3600;
	    // second is always below 60, so any minute value of 0 becomes 1; for example 45 s is
	    // shared as 0 hours 1 minute.
	    if(minute==0 && second <=60){
	    	minute=1;
	    }


		String my = String.format(getString(R.string.speed_share1), value,hour,minute,distance,calories,speed);

		// A displayed count of 0 shows a no-data toast; any other count opens WXEntryActivity with
		// the step value, type and message.
		if (value != null && !value.equals("") && Integer.valueOf(value) == 0) {
			com.mobile.chili.utils.Utils.showToast(this, getString(R.string.no_data_share));
		} else {
			Intent intent = new Intent(this, WXEntryActivity.class);

			intent.putExtra("value", value);
			intent.putExtra("type", type);
			intent.putExtra("my", my);
			startActivity(intent);
		}
	}
	/**
	 * Without data it resets to the default window and clears the bar; with data it feeds the bar,
	 * then derives the hour window from the sport periods.
	 */
	private void refrshView() {
		if(dailySportData==null){
			initTimeClock();
			sportBar.setDailySportData(null);
		}else{
			try {
				int percent = (int) ((Float.valueOf(dailySportData.getTotalSteps()) / goalSport) * 100);
				initTimeClock();
				sportBar.setDailySportData(dailySportData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				sportStartTime = Long.MAX_VALUE;
				sportEndTime = 0;
				if (dailySportData != null) {
					List<SportPeriod> mListData = dailySportData.getmListSportPeriod();
					for(int i = 0; i < mListData.size(); i++){
						SportPeriod sportPeriod = mListData.get(i);
						// Both bounds use period start times, so the window spans the first to the
						// last period start.
						sportStartTime = Math.min(sportPeriod.getStartTime().longValue(), sportStartTime);
						sportEndTime = Math.max(sportPeriod.getStartTime().longValue(), sportEndTime);
					}
				}
				int startHour = com.mobile.chili.utils.Utils.getHour(sportStartTime);
				int endHour = com.mobile.chili.utils.Utils.getHour(sportEndTime);
				// With no periods the window comes from nowHour instead, so sportStartTime staying
				// at MAX_VALUE never reaches the views.
				if(dailySportData==null||dailySportData.getmListSportPeriod()==null||dailySportData.getmListSportPeriod().size()<1){
					if (0 <= nowHour && nowHour < 6) {
						startHour = 0;
						endHour = 12;
					}else if (6 <= nowHour && nowHour < 18) {
						startHour = 6;
						endHour = 18;
					}else if (18 <= nowHour && nowHour < 24) {
						startHour = 12;
						endHour = 24;
					}
				}
				LogUtils.logDebug("***start hour="+startHour+",end hour="+endHour);
				baseBackgroundView.setStardEndHour(startHour, endHour);
				baseBackgroundView.postInvalidate();
				sportBar.setStardEndHour(startHour, endHour);
				sportBar.postInvalidate();
				// Labels follow start and end hours; for example start 7 and end 20 match the
				// 6-to-18 start with end at or past 18, giving 0, 12 and 24.
				if(startHour >= 0 && startHour< 6 && endHour < 12){
					tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 0));
					tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
					tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 6));
				}else if(startHour >= 0 && startHour< 6  && endHour>=12  && endHour < 18){
					tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 0));
					tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 18));
					tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 9));
				}else if(startHour >= 0 && startHour< 6  && endHour>=18  && endHour <= 24){
					tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 0));
					tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 24));
					tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
				}else if(startHour >= 6 && startHour < 18 && endHour< 18){
					tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 6));
					tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 18));
					tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
				}else if(startHour >= 6 && startHour < 18 && endHour>= 18){
					tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 0));
					tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 24));
					tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
				}else if(startHour >= 18){
					tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
					tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 24));
					tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 18));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}
	/**
	 * Builds a JSON object with sportData from the drawn records, an empty liteSleepData and a
	 * timestamp of current milliseconds joined to a random 0-999 number. It then parses that
	 * object back into dailySportData. Nothing changes when there are no records. The redraw goes
	 * through the handler, so this also works when called from a service callback.
	 */
	private void getLocalHistry(){
		mSportRecordToJson = new SportRecordToJson(this);
		try {
			JSONArray mSportArray = new JSONArray();
			JSONArray mSleepArray = new JSONArray();
			List<SportItemMin> mSportRecords = DatabaseUtils.getSportRecordsForDraw(this);
			if(mSportRecords.size()>0){
				mSportRecordToJson.handleSportRecord(mSportRecords);
				mSportArray = mSportRecordToJson.getResult();
			}
			Random random = new Random();
			int ranNum = random.nextInt(1000);
			Calendar calendar = Calendar.getInstance();
			long dateNow = calendar.getTimeInMillis();
			String timestamp = dateNow + "" + ranNum;
			
			JSONStringer mSportSleepStringer = new JSONStringer();
			mSportSleepStringer.object();
			mSportSleepStringer.key("sportData");
			mSportSleepStringer.value(mSportArray);
			mSportSleepStringer.key("liteSleepData");
			mSportSleepStringer.value(mSleepArray);
			mSportSleepStringer.key("timestamp");
			mSportSleepStringer.value(timestamp);
			mSportSleepStringer.endObject();
			if(mSportRecords.size()>0){
				String buffer = mSportSleepStringer.toString();
				GetDailySportAndSleepDataReturn datas = getDataFromLocal(buffer);
				dailySportData = datas.getDailySportData();
				mHanlder.sendEmptyMessage(REFRSH_SPORT_VIEW);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses only the first sportData entry, copying each present field and each runData entry into
	 * a SportPeriod. It returns null for an empty array. A JSONException returns null if the
	 * buffer itself failed, or the empty holder if a later field failed.
	 */
	public GetDailySportAndSleepDataReturn getDataFromLocal(String buffer) {
		GetDailySportAndSleepDataReturn getDailySportAndSleepDataReturn = null;
		try {
			JSONObject jsonObject = new JSONObject(buffer);
			getDailySportAndSleepDataReturn = new GetDailySportAndSleepDataReturn();
			JSONArray jsonArray = jsonObject.getJSONArray("sportData");
			if (null != jsonArray && jsonArray.length() == 0x00)
				return null;
				JSONObject jsonObjectSport = jsonArray.getJSONObject(0);
				DailySportData dailySportData = new DailySportData();
				if (jsonObjectSport.has("distance")) {
					dailySportData.setTotalDistance(jsonObjectSport.getString("distance"));
				}
				if (jsonObjectSport.has("calorie")) {
					dailySportData.setTotalCalories(jsonObjectSport.getString("calorie"));
				}
				if (jsonObjectSport.has("steps")) {
					dailySportData.setTotalSteps(jsonObjectSport.getString("steps"));
				}
				if (jsonObjectSport.has("timeLength")) {
					dailySportData.setTimeLength(jsonObjectSport.getString("timeLength"));
				}
				if (jsonObjectSport.has("startTime")) {
					dailySportData.setStartTime(jsonObjectSport.getLong("startTime"));
				}
				if (jsonObjectSport.has("endTime")) {
					dailySportData.setEndTime(jsonObjectSport.getLong("endTime"));
				}
				if (jsonObjectSport.has("runId")) {
					dailySportData.setSportId(jsonObjectSport.getString("runId"));
				}
				if (jsonObjectSport.has("longestSportTime")) {
					dailySportData.setLongestSportTime(jsonObjectSport.getString("longestSportTime"));
				}
				if (jsonObjectSport.has("longestIdleTime")) {
					dailySportData.setLongestIdleTime(jsonObjectSport.getString("longestIdleTime"));
				}
				if(jsonObjectSport.has("sportComment")){
					dailySportData.setSportComment(jsonObjectSport.getString("sportComment"));
				}
				if (jsonObjectSport.has("runData")) {
					JSONArray jsonArraySport = jsonObjectSport.getJSONArray("runData");
					List<SportPeriod> mListSportPeriod = new ArrayList<SportPeriod>();
					SportPeriod sportPeriod = null;
					JSONObject jsonObjectSportPeriod;
					for (int i = 0; i < jsonArraySport.length(); i++) {
						sportPeriod = new SportPeriod();
						jsonObjectSportPeriod = (JSONObject) jsonArraySport.get(i);
						if (jsonObjectSportPeriod.has("startTime")) {
							sportPeriod.setStartTime(jsonObjectSportPeriod.getLong("startTime"));
						}
						if (jsonObjectSportPeriod.has("endTime")) {
							sportPeriod.setEndTime(jsonObjectSportPeriod.getLong("endTime"));
						}
						if (jsonObjectSportPeriod.has("step")) {
							sportPeriod.setSteps(jsonObjectSportPeriod.getLong("step"));
						}
						if (jsonObjectSportPeriod.has("dataFrom")) {
							sportPeriod.setFrom(jsonObjectSportPeriod.getString("dataFrom"));
						}
						mListSportPeriod.add(sportPeriod);
					}
					dailySportData.setmListSportPeriod(mListSportPeriod);
				}
				getDailySportAndSleepDataReturn.setDailySportData(dailySportData);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getDailySportAndSleepDataReturn;
	}
	/**
	 * Picks the window from nowHour: labels and the bar end at 12, 18 or 24, while the background
	 * view gets 11, 17 or 23.
	 */
	private void initTimeClock(){
		if (0 <= nowHour && nowHour < 6) {
			tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 0));
			tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
			tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 6));
			baseBackgroundView.setStardEndHour(0, 11);
			baseBackgroundView.postInvalidate();
			sportBar.setStardEndHour(0, 12);
			sportBar.postInvalidate();
		}else if (6 <= nowHour && nowHour < 18) {
			tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 6));
			tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 18));
			tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
			baseBackgroundView.setStardEndHour(6, 17);
			baseBackgroundView.postInvalidate();
			sportBar.setStardEndHour(6, 18);
			sportBar.postInvalidate();
		}else if (18 <= nowHour && nowHour < 24) {
			tvStartTime.setText(String.format(getString(R.string.sp_time_unit_format), 12));
			tvEndTime.setText(String.format(getString(R.string.sp_time_unit_format), 24));
			tvMidTime.setText(String.format(getString(R.string.sp_time_unit_format), 18));
			baseBackgroundView.setStardEndHour(12, 23);
			baseBackgroundView.postInvalidate();
			sportBar.setStardEndHour(12, 24);
			sportBar.postInvalidate();
		}
	}
	
	/**
     * 游客登录入口此方法
     * 
     */
    public void showLoginDialogToVisitor(final Context mContext) {
        try {
            new AlertDialog.Builder(mContext)
                    .setCancelable(false)
                    .setMessage(mContext.getString(R.string.visitor_dialog_message_login))
                    .setPositiveButton(mContext.getString(R.string.login_now),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        new ClearLiteSportForDrawDateThread().start();
                                        mContext.sendBroadcast(new Intent(ACTION_EXIT_STEP));
                                        mService.unRegisterCallBack();
                                        stopStepService();
                                        isStart = false;
                                        isPause = false;
                                        mContext.sendBroadcast(new Intent(BaseActivity.ACTION_LOGOUT));
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, LoginActivity.class);
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNegativeButton(mContext.getString(R.string.btn_give_up_label), null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes every row of the minute record table (null selection) off the UI thread; errors are
     * only printed.
     */
    private class ClearLiteSportDateThread extends Thread {
        public void run() {
            super.run();
            try {
                ContentResolver mContentResolver = getContentResolver();
                int rowsDelete = mContentResolver.delete(
                		DataStore.SportRecordMinTable.CONTENT_URI, null, null);
                LogUtils.logDebug("****delete lite sport rows=" + rowsDelete);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as ClearLiteSportDateThread, but for the table that feeds the timeline drawing.
     */
    private class ClearLiteSportForDrawDateThread extends Thread {
        public void run() {
            super.run();
            try {
                ContentResolver mContentResolver = getContentResolver();
                int rowsDelete = mContentResolver.delete(
                		DataStore.SportRecordMinForDrawTable.CONTENT_URI, null, null);
                LogUtils.logDebug("****delete lite sport rows=" + rowsDelete);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
