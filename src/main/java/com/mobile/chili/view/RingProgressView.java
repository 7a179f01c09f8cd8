/*
 * Base of the ring widgets. The constructor turns the dp and sp sizes into pixels and builds three
 * paints, and onDraw asks the subclass for the sweep and the text on every draw. The ring is
 * centred in the view, and its radius is half the shorter side minus half the stroke, so the
 * stroke stays inside the view.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A background ring with an arc clockwise from the top and a text in the middle. The views say
 * how far the arc goes and what the text is.
 */
public abstract class RingProgressView extends View {

	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private float strokeWidth;
	private RectF oval = new RectF();

	/**
	 * strokeDp and textSp are sizes in dp and sp; the colors are resource ids, the text has the
	 * arc's color.
	 */
	protected RingProgressView(Context context, AttributeSet attrs, int strokeDp, int backgroundColor,
			int progressColor, int textSp) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		strokeWidth = strokeDp * density;

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(context.getResources().getColor(backgroundColor));

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(context.getResources().getColor(progressColor));

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(textSp * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(context.getResources().getColor(progressColor));
	}

	/** The arc in degrees; none is drawn for 0. */
	protected abstract float getSweep();

	/**
	 * The text drawn at the centre on every draw.
	 */
	protected abstract String getText();

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Example: a 100 by 80 view with a 6 dp stroke at density 2 has a 12-pixel stroke and a
		// radius of 40 - 6 = 34.
		float radius = Math.min(cx, cy) - strokeWidth / 2;
		if (radius <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, radius, backgroundPaint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float sweep = getSweep();
		if (sweep > 0) {
			// -90 degrees is the top of the oval, and positive sweeps go clockwise; the round cap
			// makes the arc's ends reach half a stroke past the exact sweep.
			canvas.drawArc(oval, -90, sweep, false, progressPaint);
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
		// cy, since ascent is negative.
		canvas.drawText(getText(), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
