/*
 * Overrides only measurement, so the grid reports the full height of all its rows to its parent
 * instead of a scrollable window.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures all of its rows instead of scrolling, so it can sit inside a ScrollView
 * next to other content.
 */
public class ExpanderGridView extends GridView {

	public ExpanderGridView(Context context) {
		super(context);
	}

	public ExpanderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes the grid lay out every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
