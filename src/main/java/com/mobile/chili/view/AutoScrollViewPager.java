/*
 * Swaps ViewPager's internal Scroller at construction for DurationScroller, which scales every
 * duration passed to startScroll by a stored factor. setScrollDurationFactor forwards to that
 * scroller, so it has an effect only if the reflective swap succeeded. If the swap failed,
 * scroller stays null and the call does nothing.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager for the banner, whose page-change animation can be slowed down with
 * setScrollDurationFactor. The owner advances the pages on its own timer.
 */
public class AutoScrollViewPager extends ViewPager {

	private DurationScroller scroller;

	public AutoScrollViewPager(Context context) {
		super(context);
		setViewPagerScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setViewPagerScroller();
	}

	/**
	 * Multiplies the duration of every page-change animation, e.g. 5 makes it five times slower.
	 */
	public void setScrollDurationFactor(double scrollFactor) {
		if (scroller != null) {
			scroller.setScrollDurationFactor(scrollFactor);
		}
	}

	/**
	 * ViewPager keeps its Scroller private, so it is replaced through reflection; if that fails the
	 * pager keeps its normal animation speed.
	 */
	private void setViewPagerScroller() {
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			// The pager's own interpolator is reused, so only the duration changes and the easing
			// curve stays the same.
			scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class DurationScroller extends Scroller {

		/**
		 * A factor of 1 leaves durations unchanged until setScrollDurationFactor is called.
		 */
		private double scrollFactor = 1;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		void setScrollDurationFactor(double scrollFactor) {
			this.scrollFactor = scrollFactor;
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The scaled duration is truncated to int; for example, 600 ms at factor 5 becomes
			// 3000 ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
		}
	}
}
