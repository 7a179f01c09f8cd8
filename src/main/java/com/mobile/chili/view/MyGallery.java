/*
 * Replaces the Gallery fling with a single directional key step, so each swipe moves the selection
 * by exactly one item whatever its speed.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves exactly one picture per fling, like paging through photos.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling is turned into one left/right key step, so it never skips pictures.
		if (e1 != null && e2 != null && e2.getX() > e1.getX()) {
			// A rightward swipe moves to the previous item; a leftward one, or one without both
			// events, moves to the next.
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}
}
