/*
 * Clips the normal ImageView drawing to a circle centred in the view with radius half the shorter
 * side, then strokes a border on top. The clip path is rebuilt on every draw, so it follows size
 * changes.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像. An ImageView whose image is clipped to the largest circle that fits the view, with a
 * thin border around it. Images are set as on any ImageView (resources, bitmaps, image loaders).
 */
public class CircleImageView extends ImageView {

	private static final int DEFAULT_BORDER_WIDTH = 2;

	private Path clipPath = new Path();
	private Paint borderPaint;
	private int borderWidth = DEFAULT_BORDER_WIDTH;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Drawing is skipped while the view has no size, which would otherwise give a zero-radius
		// clip.
		if (w == 0 || h == 0) {
			return;
		}
		float cx = w / 2f;
		float cy = h / 2f;
		float radius = Math.min(w, h) / 2f;
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// Restoring to this saved count drops the clip before the border is drawn, so the stroke
		// is not cut off by it.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (borderWidth > 0) {
			// Insetting by half the stroke width keeps the whole stroke inside the circle. For
			// example, radius 50 and width 2 draw the stroke centred at 49, spanning 48 to 50.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
