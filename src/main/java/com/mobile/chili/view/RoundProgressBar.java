/*
 * Stores a percent parsed from text and gives RingProgressView a sweep of 3.6 degrees per percent
 * and the text "NN%".
 */
package com.mobile.chili.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mobile.chili.R;

/**
 * 达标率圆环. A ring whose arc covers the given percent (clockwise from the top), with "NN%" in the
 * middle.
 */
public class RoundProgressBar extends RingProgressView {

	private static final int MAX = 100;

	private int progress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		// A 6 dp ring with 14 sp text, drawn in the yellow progress colour.
		super(context, attrs, 6, R.color.roundprogressbar_bg_color, R.color.roundprogressbar_yellow_color, 14);
	}

	/**
	 * The percent as a whole-number string, e.g. "88"; empty or unreadable text counts as 0 and
	 * values are kept within 0..100. Redraws the ring.
	 */
	public void setProgress(String progress) {
		int value = 0;
		if (!TextUtils.isEmpty(progress)) {
			try {
				// Decimal text is rounded, e.g. "87.5" becomes 88.
				value = (int) Math.round(Double.parseDouble(progress.trim()));
			} catch (NumberFormatException e) {
				value = 0;
			}
		}
		this.progress = Math.max(0, Math.min(MAX, value));
		postInvalidate();
	}

	@Override
	protected float getSweep() {
		// Example: 25 percent sweeps 90 degrees, a quarter of the ring.
		return 360f * progress / MAX;
	}

	@Override
	protected String getText() {
		return progress + "%";
	}
}
