/*
 * Draws a touch indicator over a chart: a vertical line at the stored x and a centred time label
 * at the top. The owner sets x and the text, then invalidates.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chili.R;

/**
 * Overlay on a day chart: a vertical line at the touched x position with the time text above it.
 */
public class IndicatorView extends View {

	private float x = 0;
	private String timeText = "";
	private Paint linePaint;
	private Paint textPaint;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int color = context.getResources().getColor(R.color.speed_time_color);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(color);
		// Two dp wide, converted to pixels.
		linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(color);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Twelve sp, so the label follows the user's font scale.
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Does not redraw; callers invalidate.
	 */
	public void setTimeText(String timeText) {
		this.timeText = timeText == null ? "" : timeText;
	}

	/**
	 * Moves the line to x, in the coordinates of the chart it overlays. Does not redraw.
	 */
	public void changeX(float x) {
		this.x = x;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An x outside the view is drawn at the nearest edge.
		float lineX = Math.max(0, Math.min(x, getWidth()));
		float textHeight = textPaint.getTextSize();
		// The line starts just below the label, using the text size as the label's height.
		canvas.drawLine(lineX, textHeight + 4, lineX, getHeight(), linePaint);
		// The label is kept inside the view near the edges.
		float half = textPaint.measureText(timeText) / 2;
		// Example: a 40-pixel-wide label in a 300-pixel view is centred no nearer than 20 pixels
		// to either edge, so x 5 puts it at 20 and x 295 puts it at 280.
		float textX = Math.max(half, Math.min(lineX, getWidth() - half));
		canvas.drawText(timeText, textX, textHeight, textPaint);
	}
}
