package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chili.R;

/**
 * 步数进度圆环. A background ring with an arc for the fraction of the step goal reached (0..1,
 * more than 1 draws a full ring) and the percent in the middle.
 */
public class CircleProgressView extends View {

	private float progress = 0;
	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private float strokeWidth;
	private RectF oval = new RectF();

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		strokeWidth = 10 * density;

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(context.getResources().getColor(R.color.progress_bg_color));

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(context.getResources().getColor(R.color.speed_color));

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(context.getResources().getColor(R.color.speed_color));
	}

	/**
	 * The fraction of the goal reached; negative or NaN counts as 0. Redraws the view.
	 */
	public void setProgress(float progress) {
		if (Float.isNaN(progress) || progress < 0) {
			progress = 0;
		}
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - strokeWidth / 2;
		if (radius <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, radius, backgroundPaint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float sweep = 360f * Math.min(progress, 1f);
		if (sweep > 0) {
			canvas.drawArc(oval, -90, sweep, false, progressPaint);
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText((int) (progress * 100) + "%", cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
