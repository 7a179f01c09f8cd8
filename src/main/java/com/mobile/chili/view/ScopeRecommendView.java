/*
 * Draws a horizontal scale along the bottom of the padded area. When the recommended range is not
 * empty, it also draws a highlighted block between the range's two ends, with the range text
 * centred above it. toX maps a weight in kg to x: the offset from START_VALUE divided by maxStep
 * gives a share of the width, clamped to 0..1. The min and max setters redraw but the text setter
 * does not, so setting the text before them lets their redraw pick it up.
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
 * 推荐范围. Sits above the target-weight seek bar and marks the recommended weight range on the
 * same scale: the bar runs from START_VALUE (35 kg, the seek bar's zero) over maxStep kilograms, the
 * recommended part is highlighted and the range text is written above it.
 */
public class ScopeRecommendView extends View {

	private static final int START_VALUE = 35;
	private static final int DEFAULT_MAX_STEP = 115;

	private int maxStep = DEFAULT_MAX_STEP;
	private int recommendMin = 0;
	private int recommendMax = 0;
	private String mWeightString = "";

	private Paint linePaint;
	private Paint rangePaint;
	private Paint textPaint;
	private RectF rect = new RectF();

	public ScopeRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			// The scale length may come from the layout as srv_maxstep.
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("srv_maxstep".equals(attrs.getAttributeName(i))) {
					maxStep = attrs.getAttributeIntValue(i, DEFAULT_MAX_STEP);
				}
			}
		}
		// A zero or negative length would divide by zero or reverse the scale in toX, so it falls
		// back to the default.
		if (maxStep <= 0) {
			maxStep = DEFAULT_MAX_STEP;
		}
		float density = context.getResources().getDisplayMetrics().density;
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(context.getResources().getColor(R.color.gray));
		linePaint.setStrokeWidth(2 * density);
		rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rangePaint.setStyle(Paint.Style.FILL);
		rangePaint.setColor(context.getResources().getColor(R.color.weight_recommended_value));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(context.getResources().getColor(R.color.weight_recommended_value));
	}

	/**
	 * The range text, e.g. "53kg~65kg". Does not redraw.
	 */
	public void setmWeightString(String mWeightString) {
		this.mWeightString = mWeightString == null ? "" : mWeightString;
	}

	/**
	 * Lower end of the recommended range in kg. Redraws the view.
	 */
	public void setRecommendMin(int recommendMin) {
		this.recommendMin = recommendMin;
		postInvalidate();
	}

	/**
	 * Upper end of the recommended range in kg. Redraws the view.
	 */
	public void setRecommendMax(int recommendMax) {
		this.recommendMax = recommendMax;
		postInvalidate();
	}

	private float toX(int value, float left, float width) {
		// Example: with the defaults, 53 kg gives (53 - 35) / 115, about 0.157 of the width.
		float share = (value - START_VALUE) / (float) maxStep;
		// Weights below 35 kg or above 35 + maxStep land at the ends of the scale.
		share = Math.max(0, Math.min(1, share));
		return left + share * width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return;
		}
		// The highlight is twice the scale line's stroke, sits on the bottom edge and has the line
		// through its middle.
		float barHeight = linePaint.getStrokeWidth() * 2;
		float barBottom = getHeight() - getPaddingBottom();
		float barTop = barBottom - barHeight;
		canvas.drawLine(left, barTop + barHeight / 2, left + width, barTop + barHeight / 2, linePaint);
		// An empty or inverted range draws only the scale, with no highlight or text.
		if (recommendMax > recommendMin) {
			float x1 = toX(recommendMin, left, width);
			float x2 = toX(recommendMax, left, width);
			// At least one pixel wide, so a range squeezed together by clamping still shows.
			rect.set(x1, barTop, Math.max(x2, x1 + 1), barBottom);
			canvas.drawRect(rect, rangePaint);
			float textX = (x1 + x2) / 2;
			float half = textPaint.measureText(mWeightString) / 2;
			// Keeps the whole text inside the padded width.
			textX = Math.max(left + half, Math.min(textX, left + width - half));
			// The text baseline sits four pixels above the highlight.
			canvas.drawText(mWeightString, textX, barTop - 4, textPaint);
		}
	}
}
