/*
 * Maps time to x across a window. The window starts startHour hours after local midnight of the
 * first period's day and spreads endHour - startHour hours over the view's width. onDraw first
 * finds the largest step count. It then draws each period with positive steps as a rect from its
 * start time to its end time, with a height equal to its share of that maximum. getTimeText
 * inverts the same mapping to turn a touch x into a time. The scroll and indicator views are only
 * stored here.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.mobile.chili.R;
import com.mobile.chili.model.DailySportData;
import com.mobile.chili.model.SportPeriod;
import com.mobile.chili.utils.Utils;

import java.util.Calendar;
import java.util.List;

/**
 * Draws one day's sport periods as vertical bars over the hour window set by setStardEndHour.
 * Each bar spans its period's start and end time and its height is the period's steps relative to
 * the largest period; the colour marks a large, middle or small share of that maximum.
 */
public class SpeedVerticalBar extends BaseVerticalBar {

	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 60 * 60 * 1000L;
	/**
	 * Minimum bar width in pixels, so a very short period stays visible.
	 */
	private static final int MIN_BAR_WIDTH = 2;

	private DailySportData dailySportData;
	private int startHour = 0;
	private int endHour = 24;
	private ScrollView scrollView;
	private IndicatorView indicatorView;

	private Paint largePaint;
	private Paint midPaint;
	private Paint smallPaint;

	public SpeedVerticalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		largePaint = createPaint(context.getResources().getColor(R.color.sport_large_color2));
		midPaint = createPaint(context.getResources().getColor(R.color.sport_mid_color2));
		smallPaint = createPaint(context.getResources().getColor(R.color.sport_small_color2));
	}

	private Paint createPaint(int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	/**
	 * The scroll view holding the bar; the owner uses it to keep drags on the bar.
	 */
	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * The indicator showing the time under the finger.
	 */
	public void setIndicatorView(IndicatorView indicatorView) {
		this.indicatorView = indicatorView;
	}

	/**
	 * Null clears the chart. Redraws the view.
	 */
	public void setDailySportData(DailySportData dailySportData) {
		this.dailySportData = dailySportData;
		invalidate();
	}

	/**
	 * The hour window of the axis, e.g. 6 and 18. An end at or before the start is widened to one
	 * hour. Does not redraw.
	 */
	public void setStardEndHour(int startHour, int endHour) {
		this.startHour = Math.max(0, startHour);
		// Example: (6, 18) is kept as is, (18, 6) becomes 18 to 19, and (-3, 4) becomes 0 to 4.
		this.endHour = endHour <= this.startHour ? this.startHour + 1 : endHour;
	}

	/**
	 * Local midnight of the data's day (of the first period), or of today without data.
	 */
	private long getDayStart() {
		Calendar c = Calendar.getInstance();
		List<SportPeriod> list = getPeriods();
		// Only the first period's start sets the day; with no periods, or a null start, the
		// current day is used.
		if (list != null && list.size() > 0 && list.get(0).getStartTime() != null) {
			long first = list.get(0).getStartTime();
			c.setTimeInMillis(first);
		}
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private List<SportPeriod> getPeriods() {
		return dailySportData == null ? null : dailySportData.getmListSportPeriod();
	}

	private long getWindowStart() {
		return getDayStart() + startHour * HOUR;
	}

	private long getWindowSpan() {
		return (endHour - startHour) * HOUR;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<SportPeriod> list = getPeriods();
		int width = getWidth();
		int height = getHeight();
		if (list == null || list.size() == 0 || width == 0 || height == 0) {
			return;
		}
		try {
			// A first pass over all periods finds the largest step count, which scales every bar
			// against the full height.
			long maxSteps = 0;
			for (SportPeriod period : list) {
				long steps = period.getSteps();
				maxSteps = Math.max(maxSteps, steps);
			}
			// With no positive step count there is nothing to scale against, so nothing is drawn.
			if (maxSteps <= 0) {
				return;
			}
			long windowStart = getWindowStart();
			float span = getWindowSpan();
			RectF rect = new RectF();
			for (SportPeriod period : list) {
				long start = period.getStartTime();
				long end = period.getEndTime();
				long steps = period.getSteps();
				if (steps <= 0) {
					continue;
				}
				if (end < start) {
					end = start;
				}
				// Example: a 6 to 18 window (12 hours) on a 600-pixel view; a period from 9:00 to
				// 9:30 gives left (3/12)·600 = 150 and right 162.5.
				rect.left = (start - windowStart) / span * width;
				rect.right = Math.max(rect.left + MIN_BAR_WIDTH, (end - windowStart) / span * width);
				// Periods wholly before or after the window are skipped; those only partly inside
				// are drawn as computed.
				if (rect.right < 0 || rect.left > width) {
					continue;
				}
				// Example: 3000 steps against a maximum of 4000 gives 0.75, three quarters of the
				// height, in the large colour; 1000 steps would give 0.25 and the small colour.
				float share = steps / (float) maxSteps;
				rect.top = height - share * height;
				rect.bottom = height;
				// Shares above two thirds get the large colour, those above one third the middle
				// colour, and the rest the small colour, so the tallest bar is always large.
				Paint paint = share > 2f / 3 ? largePaint : (share > 1f / 3 ? midPaint : smallPaint);
				canvas.drawRect(rect, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getTimeText(float touch_x) {
		try {
			if (dailySportData == null || getWidth() == 0) {
				return "";
			}
			// The clamp makes a touch outside the view map to the window's start or end.
			float x = Math.max(0, Math.min(touch_x, getWidth()));
			// Example: a 600-pixel view over a 6 to 18 window, touched at x 300, gives 12:00 of
			// that day.
			long time = getWindowStart() + (long) (getWindowSpan() * x / getWidth());
			return Utils.getTimeFormat2(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
