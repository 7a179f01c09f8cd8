/*
 * Shows the last seven days, ending today, as two rows of bars: steps summed per day from the
 * sport table, and sleep minutes summed per day from the sleep table. loadTrend runs on every
 * onResume, so the charts are rebuilt whenever the screen returns. It queries each day through
 * sumColumn, derives the axis maxima and writes them to the public static fields before it creates
 * the item views. It then fills both containers with one item per day.
 */
package com.mobile.chili.trend;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.database.DataStore;
import com.mobile.chili.model.TrendDataPeriod;
import com.mobile.chili.utils.DensityUtil;
import com.mobile.chili.view.TrendSleepViewItem;
import com.mobile.chili.view.TrendSportViewItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * @ClassName: TrendActivity
 * @Description: 趋势：最近七天的步数（柱状）与睡眠时长（柱状）。
 * 数据来自 sport / sleep 表（date 为 yyyy-MM-dd，睡眠单位为分钟）。
 */
public class TrendActivity extends BaseActivity implements View.OnClickListener {
	/** 单项趋势（TrendSportViewItem）的纵轴最大值 */
	public static double mCurrentSingleMax = 1;
	/**
	 * Always set to the same value as mCurrentSingleMax by loadTrend.
	 */
	public static double mSingleTrendMax = 1;
	/** 双项趋势（TrendSleepViewItem）两组数据的最大、最小值 */
	public static double mDoubleTrendMax1 = 1;
	public static double mDoubleTrendMax2 = 1;
	public static double mDoubleTrendMin1 = 0;
	public static double mDoubleTrendMin2 = 0;

	private static final int DAYS = 7;

	private ImageView mBackButton;
	private LinearLayout mSportContainer, mSleepContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trend_activity);
		mBackButton = (ImageView) findViewById(R.id.ivBack);
		mSportContainer = (LinearLayout) findViewById(R.id.linearlayout_data);
		mSleepContainer = (LinearLayout) findViewById(R.id.linearlayout_data2);
		mBackButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadTrend();
	}

	private void loadTrend() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat labelFormat = new SimpleDateFormat("MM/dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		// Starting six days back makes the seventh pass land on today. If today is the 10th, the
		// days are the 4th through the 10th.
		calendar.add(Calendar.DAY_OF_YEAR, -(DAYS - 1));
		String[] dates = new String[DAYS];
		String[] labels = new String[DAYS];
		long[] steps = new long[DAYS];
		long[] sleeps = new long[DAYS];
		for (int i = 0; i < DAYS; i++) {
			// The key must match the tables' yyyy-MM-dd date column exactly; Locale.US keeps the
			// digits ASCII whatever the phone's locale.
			dates[i] = dateFormat.format(calendar.getTime());
			labels[i] = labelFormat.format(calendar.getTime());
			// A day with no rows sums to 0, and a failed query also gives 0 or a partial sum.
			steps[i] = sumColumn(DataStore.SportTable.CONTENT_URI, DataStore.SportTable.SPT_STEPS,
					DataStore.SportTable.SPT_DATE, dates[i]);
			sleeps[i] = sumColumn(DataStore.SleepTable.CONTENT_URI, DataStore.SleepTable.SLP_TOTAL,
					DataStore.SleepTable.SLP_DATE, dates[i]);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}

		long maxStep = 0, maxSleep = 0;
		for (int i = 0; i < DAYS; i++) {
			maxStep = Math.max(maxStep, steps[i]);
			maxSleep = Math.max(maxSleep, sleeps[i]);
		}
		// 最高的柱子占图高的 80%
		mCurrentSingleMax = Math.max(1, maxStep * 1.25);
		mSingleTrendMax = mCurrentSingleMax;
		// The same 1.25 headroom applies to sleep, so a 480-minute peak gives an axis of 600.
		// Math.max(1, …) keeps the axis at 1 rather than 0 for a week with no data.
		mDoubleTrendMax1 = Math.max(1, maxSleep * 1.25);
		mDoubleTrendMax2 = mDoubleTrendMax1;
		// Sleep bars always start from zero for both series.
		mDoubleTrendMin1 = 0;
		mDoubleTrendMin2 = 0;

		// Clearing first keeps repeated onResume calls from stacking a second set of bars.
		mSportContainer.removeAllViews();
		mSleepContainer.removeAllViews();
		// Each item gets width 0 and weight 1, so the seven bars share the row width equally at a
		// 160 dp height.
		int height = DensityUtil.dip2px(this, 160);
		for (int i = 0; i < DAYS; i++) {
			TrendDataPeriod sport = new TrendDataPeriod();
			sport.setData0(steps[i]);
			TrendSportViewItem sportItem = new TrendSportViewItem(this, null);
			sportItem.setMode(0);
			sportItem.setTrendItem(sport);
			// The frame value is "label,value", for example "03/05,8000".
			sportItem.setFrameValue(labels[i] + "," + steps[i]);
			// Only the last bar, today, is shown as selected.
			sportItem.setSelected(i == DAYS - 1);
			mSportContainer.addView(sportItem, new LinearLayout.LayoutParams(0, height, 1));

			TrendDataPeriod sleep = new TrendDataPeriod();
			sleep.setData1(sleeps[i]);
			TrendSleepViewItem sleepItem = new TrendSleepViewItem(this, null);
			sleepItem.setMode(0);
			sleepItem.setTrendItem(sleep);
			// Minutes are shown as h:mm; for example, 455 minutes becomes "7:35".
			sleepItem.setFrameValue(labels[i] + "," + String.format(Locale.US, "%d:%02d",
					sleeps[i] / 60, sleeps[i] % 60));
			sleepItem.setSelected(i == DAYS - 1);
			mSleepContainer.addView(sleepItem, new LinearLayout.LayoutParams(0, height, 1));
		}
	}

	/**
	 * Selects only the summed column with a "date = ?" argument and adds every row's value with
	 * getLong(0). Any exception is logged and the sum so far is returned. The cursor is always
	 * closed in finally.
	 */
	private long sumColumn(Uri uri, String column, String dateColumn, String date) {
		long sum = 0;
		Cursor cursor = null;
		try {
			ContentResolver resolver = getContentResolver();
			cursor = resolver.query(uri, new String[] { column }, dateColumn + "=?",
					new String[] { date }, null);
			while (cursor != null && cursor.moveToNext()) {
				sum += cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return sum;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}
}
