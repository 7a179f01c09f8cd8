package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chili.R;

/**
 * 达标率圆环. A ring whose arc covers the given percent (clockwise from the top), with "NN%" in the
 * middle.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private int progress = 0;
	private Paint roundPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private float roundWidth;
	private RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		roundWidth = 6 * density;

		roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		roundPaint.setStyle(Paint.Style.STROKE);
		roundPaint.setStrokeWidth(roundWidth);
		roundPaint.setColor(context.getResources().getColor(R.color.roundprogressbar_bg_color));

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(roundWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(context.getResources().getColor(R.color.roundprogressbar_yellow_color));

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(context.getResources().getColor(R.color.roundprogressbar_yellow_color));
	}

	/**
	 * The percent as a whole-number string, e.g. "88"; empty or unreadable text counts as 0 and
	 * values are kept within 0..100. Redraws the ring.
	 */
	public void setProgress(String progress) {
		int value = 0;
		if (!TextUtils.isEmpty(progress)) {
			try {
				value = (int) Math.round(Double.parseDouble(progress.trim()));
			} catch (NumberFormatException e) {
				value = 0;
			}
		}
		this.progress = Math.max(0, Math.min(MAX, value));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - roundWidth / 2;
		if (radius <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, radius, roundPaint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		if (progress > 0) {
			canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
	}
}
