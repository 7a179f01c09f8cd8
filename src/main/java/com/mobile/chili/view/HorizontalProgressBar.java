/*
 * Draws a rounded bar: the full padded area in the background colour, then a rounded fill from the
 * left edge whose length is the stored fraction of the width. setType and setProgressValue only
 * store values. A caller that changes the type therefore calls changePaintColor and then
 * invalidates. The colours are resource colours picked by the type.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chili.R;

/**
 * Rounded horizontal bar that fills a fraction (0..1) of its width over a full-width background.
 * Type 2 uses the sleep colours and type 3 the sport colours; changePaintColor applies the type.
 */
public class HorizontalProgressBar extends View {

	public static final int TYPE_SLEEP = 2;
	public static final int TYPE_SPORT = 3;

	/**
	 * Defaults to the sport colours, which the constructor applies through changePaintColor.
	 */
	private int type = TYPE_SPORT;
	private float progressValue = 0;
	private Paint bgPaint;
	private Paint progressPaint;
	private RectF rect = new RectF();

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setStyle(Paint.Style.FILL);
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.FILL);
		changePaintColor();
	}

	/**
	 * Only stores the type; changePaintColor applies it.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void changePaintColor() {
		if (type == TYPE_SLEEP) {
			bgPaint.setColor(getResources().getColor(R.color.hpb_sl_bg));
			progressPaint.setColor(getResources().getColor(R.color.hpb_sl_progress));
		} else {
			bgPaint.setColor(getResources().getColor(R.color.hpb_sp_bg));
			progressPaint.setColor(getResources().getColor(R.color.hpb_sp_progress));
		}
	}

	/**
	 * The fraction of the width to fill, clamped to 0..1. This does not redraw; callers
	 * invalidate.
	 */
	public void setProgressValue(float progressValue) {
		// NaN fails every comparison, so it is checked first; otherwise it would pass both bounds
		// unchanged.
		if (Float.isNaN(progressValue) || progressValue < 0) {
			progressValue = 0;
		} else if (progressValue > 1) {
			progressValue = 1;
		}
		this.progressValue = progressValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		// A corner radius of half the height gives fully round ends.
		float radius = h / 2;
		rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
		canvas.drawRoundRect(rect, radius, radius, bgPaint);
		if (progressValue > 0) {
			// A fill shorter than the bar height is widened to the height so the rounded ends
			// still show as a dot.
			float fill = Math.max(w * progressValue, h);
			// Example: a 200 by 20 bar at 0.05 computes a 10-pixel fill, which is drawn 20 wide as
			// a round dot; at 1 the fill is exactly 200. The min keeps the fill inside the bar
			// when the height exceeds the width.
			rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + Math.min(fill, w), getPaddingTop() + h);
			canvas.drawRoundRect(rect, radius, radius, progressPaint);
		}
	}
}
