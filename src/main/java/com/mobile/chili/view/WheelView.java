/*
 * Draws a vertical picker of adapter strings and turns touch into changes of the current item. A
 * drag goes from onTouchEvent through the GestureDetector to doScroll, which moves scrollingOffset
 * and turns each whole row crossed into a new currentItem. A fling feeds a Scroller, and
 * computeScroll passes its positions to doScroll in the same way. When a finger lifts without a
 * fling, or a fling ends, justify snaps the rows back to rest. onDraw recomputes itemHeight from
 * the view height, so scrolling counts in the row size last drawn.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件. Shows visibleItems rows of the adapter with the current item in the middle row
 * between two lines. Dragging or flinging scrolls the rows and the wheel settles on the nearest
 * item; a cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {

	/**
	 * Called whenever the current item changes, from user scrolling or from setCurrentItem.
	 */
	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 20;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic = false;

	/**
	 * Pixel offset of the rows from their rest position while dragging; positive moves the rows
	 * down, toward earlier items.
	 */
	private int scrollingOffset = 0;
	private int itemHeight = 0;

	private Paint itemPaint;
	private Paint currentPaint;
	private Paint linePaint;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);

		currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		currentPaint.setTextSize(textSize);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);

		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);

		// Starting row height of two text heights; onMeasure uses it for the wanted height until
		// onDraw replaces it with the real row size.
		itemHeight = (int) (textSize * 2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		// An index past the end of the new data moves to the last item, or to 0 when the adapter
		// is empty, without notifying listeners.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Adding count before the second modulo keeps negative indexes positive: with 10
				// items, -1 gives ((-1 % 10) + 10) % 10 = 9, and 12 gives 2.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Jumping to an item drops any partial drag, so the item lands exactly in the middle
			// row.
			scrollingOffset = 0;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy, so a listener may add listeners inside onChanged without breaking
		// the loop.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width from the parent the wheel is four text sizes wide; otherwise it takes
			// the offered size whatever its mode.
			width = (int) (itemPaint.getTextSize() * 4);
		}
		// Example: a text size of 40 px gives itemHeight 80, so five rows want 400 px plus
		// padding; resolveSize then fits this to the parent's limit.
		int desired = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		int height = resolveSize(desired, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int h = getHeight();
		int centerY = h / 2;
		int centerX = getWidth() / 2;
		// Rows split the real height evenly (400 px over 5 rows gives 80). The result is written
		// back into itemHeight, so doScroll and justify count rows in the same pixels that are
		// drawn.
		int rowHeight = visibleItems > 0 ? Math.max(1, h / visibleItems) : itemHeight;
		itemHeight = rowHeight;

		// Selection lines above and below the middle row.
		canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
		canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
		if (count == 0) {
			return;
		}
		// Draws one extra row on each side of the visible ones, so rows sliding in from an edge
		// during a drag are already there; 5 visible items draw i from -3 to 3.
		int half = visibleItems / 2 + 1;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Ascent is negative, so this lowers the baseline by half the glyph height and centres the
		// text on each row's middle.
		float textOffset = -(fm.ascent + fm.descent) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * rowHeight + scrollingOffset + textOffset;
			// The middle row gets the dark paint only while it is less than half a row away from
			// rest.
			canvas.drawText(text, centerX, y, i == 0 && Math.abs(scrollingOffset) < rowHeight / 2
					? currentPaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		// The detector returns false for an up that ends a plain drag, but true for one that
		// starts a fling. Only the plain drag snaps at once; a fling snaps when the Scroller
		// finishes.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps a scrolling parent from taking the vertical drag away from the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	/**
	 * Moves the rows by delta pixels, turning every whole row passed into a change of the current
	 * item. A non-cyclic wheel stops at its first and last item.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero. Example: itemHeight 60, currentItem 5 and offset
		// 130 give steps 2 and item 3 with 10 px left over; offset -130 gives steps -2, item 7 and
		// -10 px.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else {
			if (pos < 0) {
				// Past the first item, only currentItem rows can be passed; the offset is capped
				// at that many rows, so the leftover below comes out as zero.
				steps = currentItem;
				pos = 0;
				scrollingOffset = Math.min(scrollingOffset, steps * itemHeight);
			} else if (pos >= count) {
				// Past the last item the same cap works the other way, with a negative steps.
				steps = currentItem - count + 1;
				pos = count - 1;
				scrollingOffset = Math.max(scrollingOffset, steps * itemHeight);
			}
		}
		// Kept aside so that a listener which resets scrollingOffset through setCurrentItem does
		// not change the leftover computed below.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		scrollingOffset = offset - steps * itemHeight;
		invalidate();
	}

	/**
	 * Snaps the rows back so the current item sits exactly in the middle row.
	 */
	private void justify() {
		if (itemHeight == 0) {
			return;
		}
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			// Past half a row, this scrolls the rest of the way so that doScroll moves the item.
			// An offset of 40 with rows of 60 scrolls 20 more, reaching one full step toward
			// earlier items; -40 scrolls -20 to the next item. Within half a row the current item
			// stays.
			doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
		}
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			// The Scroller reports positions from 0 (lastScrollY is reset in onFling), so only the
			// change since the previous frame is applied.
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				justify();
			} else {
				// Asks for another frame, so computeScroll keeps running until the fling ends.
				postInvalidate();
			}
		}
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops a running fling, so the finger catches the wheel.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the old y minus the new y, so it is negated: dragging down gives a
			// positive delta and moves toward earlier items.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// Uses half the fling speed, with bounds far out on both sides; doScroll, not the
			// Scroller, keeps the wheel's own ends.
			scroller.fling(0, 0, 0, (int) velocityY / 2, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			invalidate();
			return true;
		}
	};
}
