/*
 * Adds nothing to SpeedVerticalBar; it only gives this screen its own type, so all drawing and
 * time mapping come from the parent.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sport day chart of the manual-record screen; it draws the same sport periods as
 * SpeedVerticalBar.
 */
public class SportVerticalBar extends SpeedVerticalBar {

	public SportVerticalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
