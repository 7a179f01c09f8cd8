/*
 * Draws the static frame that sits behind the trend charts. On each draw it works out the plot
 * height as the view height minus the label row and the top gap. It then draws a solid line where
 * the plot's base meets the label row, and three dashed guides between the plot top and that base.
 * The two paints are built once in the constructor and only read in onDraw.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chili.R;

/**
 * Frame behind the trend charts. The trend items share its layout constants: TOP_GAP at the top,
 * the plot shifted down by TITLE_GAP, and the FRAME_HEIGHT label row at the bottom. It draws the top of the
 * label row and dashed guide lines at a quarter, half and three quarters of the plot.
 */
public class CoordinatesView extends View {

	/**
	 * Height of the label row below the plot, in pixels.
	 */
	public static final int FRAME_HEIGHT = 80;
	/**
	 * Offset of the plot (and its base line) from the top gap, in pixels.
	 */
	public static final int TITLE_GAP = 2;
	/**
	 * Empty space at the top of the chart, in pixels.
	 */
	public static final int TOP_GAP = 30;

	private Paint framePaint;
	private Paint guidePaint;

	public CoordinatesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both paints take the same resource colour; only the guide paint is dashed, with 8-pixel
		// dashes and 8-pixel gaps.
		framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		framePaint.setStrokeWidth(2);
		framePaint.setColor(context.getResources().getColor(R.color.coor_color));
		guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setStrokeWidth(1);
		guidePaint.setColor(context.getResources().getColor(R.color.coor_color));
		guidePaint.setPathEffect(new DashPathEffect(new float[] { 8, 8 }, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Example: a 300-pixel-high view gives chartHeight 300 - 80 - 30 = 190, while a view 110
		// pixels high or shorter has no plot and nothing is drawn.
		int chartHeight = height - FRAME_HEIGHT - TOP_GAP;
		if (width == 0 || chartHeight <= 0) {
			return;
		}
		// The trend items put the plot's base line here, TITLE_GAP below the top of the label
		// row.
		float bottom = TOP_GAP + TITLE_GAP + chartHeight;
		canvas.drawLine(0, bottom, width, bottom, framePaint);
		float top = TOP_GAP + TITLE_GAP;
		for (int i = 1; i <= 3; i++) {
			// With that example bottom is 222 and top is 32, so the span is 190 and the guides
			// fall at 174.5, 127 and 79.5, a quarter, a half and three quarters of the way up.
			float y = bottom - (bottom - top) * i / 4f;
			canvas.drawLine(0, y, width, y, guidePaint);
		}
	}
}
