/*
 * Supplies RingProgressView with the arc sweep and the centre text, both derived from one stored
 * progress fraction. setProgress clamps bad input and requests a redraw.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mobile.chili.R;

/**
 * 步数进度圆环. A background ring with an arc for the fraction of the step goal reached (0..1,
 * more than 1 draws a full ring) and the percent in the middle.
 */
public class CircleProgressView extends RingProgressView {

	private float progress = 0;

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs, 10, R.color.progress_bg_color, R.color.speed_color, 18);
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
	protected float getSweep() {
		// The sweep is capped at 360 degrees; for example, progress 0.25 sweeps 90.
		return 360f * Math.min(progress, 1f);
	}

	@Override
	protected String getText() {
		// The text is neither capped nor rounded but truncated: 1.234 shows 123% and 0.999 shows
		// 99%.
		return (int) (progress * 100) + "%";
	}
}
