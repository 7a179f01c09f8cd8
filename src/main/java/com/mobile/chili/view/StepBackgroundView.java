/*
 * Draws hour lines for the same hour window as the sport chart, so they line up with the bars'
 * time scale when both views have the same width and window. setStardEndHour only stores the
 * hours; the owner invalidates.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chili.R;

/**
 * Background grid behind the sport day chart: one dashed vertical line per hour of the window set
 * by setStardEndHour, plus the base line.
 */
public class StepBackgroundView extends View {

	private int startHour = 0;
	private int endHour = 24;
	private Paint linePaint;
	private Paint basePaint;

	public StepBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		linePaint.setColor(context.getResources().getColor(R.color.sp_line_color));
		linePaint.setPathEffect(new DashPathEffect(new float[] { 6, 6 }, 0));
		basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		basePaint.setStrokeWidth(2);
		basePaint.setColor(context.getResources().getColor(R.color.sp_line_color));
	}

	/**
	 * The hour window, e.g. 6 and 17. An end at or before the start is widened to one hour. Does
	 * not redraw.
	 */
	public void setStardEndHour(int startHour, int endHour) {
		this.startHour = Math.max(0, startHour);
		this.endHour = endHour <= this.startHour ? this.startHour + 1 : endHour;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int hours = endHour - startHour;
		if (width == 0 || height == 0 || hours <= 0) {
			return;
		}
		// Example: 6 to 17 on a 550-pixel view is 11 hours 50 pixels apart, which gives 12 lines
		// from 0 to 550.
		float step = width / (float) hours;
		for (int i = 0; i <= hours; i++) {
			// The last line would sit at x = width, just outside the view, so it is pulled back
			// one pixel.
			float x = Math.min(i * step, width - 1);
			canvas.drawLine(x, 0, x, height, linePaint);
		}
		// Drawn one pixel up for the same reason, so the base line stays visible.
		canvas.drawLine(0, height - 1, width, height - 1, basePaint);
	}
}
