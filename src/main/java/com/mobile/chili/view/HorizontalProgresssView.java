/*
 * Draws a progress bar as a full-width background rectangle covered by a filled one whose width is
 * progress percent of the view width, with the number written at the fill's right end. setProgress
 * only stores the value, so the caller must invalidate; onLayout supplies the size drawValue
 * depends on.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chili.R;

public class HorizontalProgresssView extends View {
	private int w = 0;
	private int h = 0;
	private int itemHight = 0;
	private int progress = 0;
	private final int MARGIN = 30;
	private final int ITEM_HEIGHT = 20;

	private Paint mPaint;
	private Context context;
	private Paint redPaint;
	private Paint bgPaint;

	public HorizontalProgresssView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(26f);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		this.context = context;
		
		redPaint = new Paint();
		redPaint.setColor(context.getResources().getColor(R.color.reach_mark_color));
		redPaint.setAntiAlias(true);
		redPaint.setStyle(Paint.Style.FILL);
		
		bgPaint = new Paint();
		bgPaint.setColor(context.getResources().getColor(R.color.reach_mark_bg_color));
		bgPaint.setTextSize(26f);
		bgPaint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		w = right - left;
		h = bottom - top;
		// Bar height after a 30-pixel margin top and bottom; a 100-pixel view draws from y 30 to
		// 70.
		itemHight = h - MARGIN*2;
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	private void drawBackground(Canvas canvas) {

	}

	private void drawValue(Canvas canvas) {
		// 画矩形
		int p = progress;
		// Only the upper end is capped; 150 draws a full bar but the text still reads 150.
		if (progress >= 100) {
			p = 100;
		}
		// Example: width 600 and progress 40 give a fill 240 pixels wide.
		float totalRect = (float) (w * 0.01 * p);
		
		canvas.drawRect(0f, MARGIN, w, itemHight+MARGIN, bgPaint);
		canvas.drawRect(0f, MARGIN, totalRect, itemHight+MARGIN, redPaint);

		// Below 5 no text is drawn; otherwise the text is right-aligned to the fill's end.
		if (progress >= 5) {
			int len = getTextWidth(mPaint, "" + progress);
			canvas.drawText("" + progress, totalRect - len, itemHight / 2 + MARGIN + 10, mPaint);
		}
	}

	/**
	 * Sums each character's width rounded up, so the result can exceed the string's exact width;
	 * null or empty gives 0.
	 */
	public static int getTextWidth(Paint paint, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			drawBackground(canvas);
			drawValue(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
