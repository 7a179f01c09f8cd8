/*
 * Declares the shared touch contract of the vertical-bar day charts: subclasses draw themselves as
 * a View and turn a horizontal touch coordinate into the clock text to show.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the day charts that draw periods as vertical bars along a time axis. A touch position
 * on the bar maps back to a clock time through getTimeText.
 */
public abstract class BaseVerticalBar extends View {

	public BaseVerticalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The clock time under horizontal position touch_x, or "" when there is no data.
	 */
	public abstract String getTimeText(float touch_x);
}
