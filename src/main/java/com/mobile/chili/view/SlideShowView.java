/*
 * Adds no behaviour to FrameLayout; it only gives the banner layout a named type.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the run list's advert banner (an AutoScrollViewPager and its row of dots, laid out
 * in XML).
 */
public class SlideShowView extends FrameLayout {

	public SlideShowView(Context context) {
		super(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
