/*
 * Draws one column of a trend chart: in mode 0 a single bar scaled from data1, otherwise two line
 * series (data0 in an upper band, data1 in a lower band) with optional filled areas, plus a one-
 * or two-line label under the chart. The owner supplies the current, previous and next
 * TrendDataPeriod, the label text, the mode and the selection state, and onLayout must run before
 * drawing so chatHeight is known. Scaling reads static maxima and minima from TrendActivity, and
 * two option indices are read from shared preferences on every line-mode draw. Line segments run
 * from the previous column's centre (x = -width/2) to the next column's centre (x = width * 3/2),
 * and each draw stores the point height that getCurrentY returns.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chili.R;
import com.mobile.chili.model.TrendDataPeriod;
import com.mobile.chili.trend.TrendActivity;
import com.mobile.chili.utils.DensityUtil;
import com.mobile.chili.utils.SharedPreferencesSettings;

public class TrendSleepViewItem extends View {
	
	/**
	 * Pixel value is set in the constructor (2dp), so this initializer only holds before
	 * construction finishes.
	 */
	private int TIME_TOP = 2;
	/**
	 * Vertical space (30dp after the constructor) removed from chatHeight before it is split into
	 * the one-third and two-thirds bands of line mode.
	 */
	private int MIDDLE_GAP = 10;
	int width;
	int height;

	/**
	 * Drawable chart height, computed in onLayout; it stays 0 until the first layout, and every
	 * height scaled in the draw methods is a fraction of it.
	 */
	int chatHeight;

	/**
	 * Dash of 16px on and 8px off with phase 1, applied to line segments that lead to a point
	 * flagged as pre data or that is zero under a min-max option.
	 */
	PathEffect effects = new DashPathEffect(new float[] { 16, 8, 16, 8 }, 1);

	private Paint fristAreaPaint;
	private Paint secondAreaPaint;
	
	private Paint deepPaint;
	private Paint blackPaint;

	private Paint polyLinePaint;

	private Paint polyLineYellowPaint;
	private Paint polyLineOrangePaint;
	
	private Paint whitePaint;
	private Paint whitePaint2;


	private Paint mTextPaint;

	/**
	 * Both gaps are replaced in the constructor with 10dp and 15dp, and onLayout subtracts them
	 * from the height.
	 */
	private int mTopGap = 10;
	private int mBottomGap = 10;

	private TrendDataPeriod trendItem;
	private TrendDataPeriod nextTrend;
	private TrendDataPeriod preTrend;
	private String frameValue;

	/**
	 * 0 selects the bar chart and any other value the two-series line chart (see onDraw).
	 */
	private int mode = 0;

	private boolean isSelected = false;
	
	private int type = 0;
	
	private String[] mTrendOptionList;
	
	private SharedPreferencesSettings mShared;
	
	private Context context;

	 /**
	  * Half the side of the highlight square drawn around the data1 point when the item is
	  * selected.
	  */
	 private final int POLY_SIZE = 12;

	/**
	 * Y positions stored by the last draw: currentY1 for the bar top or the data1 point, currentY
	 * for the data0 point.
	 */
	private float currentY1 = 0;
	private float currentY = 0;

	/**
	 * Builds every paint once, so onDraw allocates none; the option label array loaded here is
	 * later indexed by the preference values in drawSleepPolyLine.
	 */
	public TrendSleepViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mTrendOptionList = context.getResources().getStringArray(R.array.trend_option_array);
		mShared = new SharedPreferencesSettings(context);
		fristAreaPaint = new Paint();
		fristAreaPaint.setAntiAlias(true);
		fristAreaPaint.setStyle(Paint.Style.FILL);
		fristAreaPaint.setColor(context.getResources().getColor(
				R.color.trend_type_orange));
		fristAreaPaint.setStrokeWidth(0f);
		
		secondAreaPaint = new Paint();
		secondAreaPaint.setAntiAlias(true);
		secondAreaPaint.setStyle(Paint.Style.FILL);
		secondAreaPaint.setColor(context.getResources().getColor(
				R.color.trend_type_yellow1));
		secondAreaPaint.setStrokeWidth(0f);
		
		deepPaint = new Paint();
		deepPaint.setColor(context.getResources().getColor(
				R.color.trend_sleep_item_normal));
		deepPaint.setAntiAlias(true);
		deepPaint.setStyle(Paint.Style.FILL);
		deepPaint.setStrokeWidth(0f);

		blackPaint = new Paint();
		blackPaint.setColor(context.getResources().getColor(
				R.color.black));
		blackPaint.setAntiAlias(true);
		blackPaint.setStyle(Paint.Style.FILL);
		blackPaint.setStrokeWidth(0f);
		blackPaint.setTextSize(DensityUtil.sp2px(context, 12f));
		blackPaint.setTextAlign(Paint.Align.CENTER);
		
		polyLinePaint = new Paint();
		polyLinePaint.setColor(context.getResources().getColor(
				R.color.trend_sleep_item_normal));
		polyLinePaint.setAntiAlias(true);
		polyLinePaint.setStyle(Paint.Style.STROKE);
		polyLinePaint.setStrokeCap(Paint.Cap.SQUARE);
		polyLinePaint.setStrokeWidth(4f);

		polyLineYellowPaint = new Paint();
		polyLineYellowPaint.setColor(context.getResources().getColor(
				R.color.trend_type_yellow1));
		polyLineYellowPaint.setAntiAlias(true);
		polyLineYellowPaint.setStyle(Paint.Style.STROKE);
		polyLineYellowPaint.setStrokeCap(Paint.Cap.SQUARE);
		polyLineYellowPaint.setStrokeWidth(4f);

		polyLineOrangePaint = new Paint();
		polyLineOrangePaint.setColor(context.getResources().getColor(
				R.color.trend_type_orange));
		polyLineOrangePaint.setAntiAlias(true);
		polyLineOrangePaint.setStyle(Paint.Style.STROKE);
		polyLineOrangePaint.setStrokeCap(Paint.Cap.SQUARE);
		polyLineOrangePaint.setStrokeWidth(4f);

		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setAntiAlias(true);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setStrokeWidth(0f);
		whitePaint.setAlpha(100);

		whitePaint2 = new Paint();
		whitePaint2.setColor(getResources().getColor(R.color.trend_sleep_item_pressed));
		whitePaint2.setAntiAlias(true);
		whitePaint2.setStyle(Paint.Style.STROKE);
		whitePaint2.setStrokeWidth(1f);
		
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setStrokeWidth(2f);
		mTextPaint.setTextSize(DensityUtil.sp2px(context, 10f));

		// Converting the spacing constants to pixels here, after the paints are built, makes the
		// layout scale with screen density; onLayout depends on mTopGap and mBottomGap being set
		// by then.
		TIME_TOP = DensityUtil.dip2px(context, 2);
		MIDDLE_GAP = DensityUtil.dip2px(context, 30);
		mTopGap = DensityUtil.dip2px(context, 10);
		mBottomGap = DensityUtil.dip2px(context, 15);
	}
	
	public void setMode(int mode){
		this.mode = mode;
	}

	/**
	 * Returns data1, the same value as getCurrentValueY; 0 when no item is set.
	 */
	public long getCurrentValue() {
		return trendItem != null ? trendItem.getData1() : 0;
	}

	/**
	 * data0 is cast to long, so any fractional part is dropped.
	 */
	public long getCurrentValueX() {
		return trendItem != null ? (long) trendItem.getData0() : 0;
	}

	public long getCurrentValueY() {
		return trendItem != null ? trendItem.getData1() : 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// For example, with height 400, FRAME_HEIGHT plus TOP_GAP of 100, and gaps of 30 and 45
		// (density 3), chatHeight is 400 - 100 - 30 - 45 = 225.
		width = right - left;
		height = bottom - top;
		chatHeight = height - CoordinatesView.FRAME_HEIGHT
				- CoordinatesView.TOP_GAP - mTopGap - mBottomGap;
	}
	
	

	public void setTrendItem(TrendDataPeriod trendItem) {
		this.trendItem = trendItem;
	}

	public void setFrameValue(String s) {
		this.frameValue = s;
	}

	/**
	 * Stores the flag without calling super and without invalidating, so only this class's
	 * highlight drawing reacts, and the caller has to request a redraw.
	 */
	@Override
	public void setSelected(boolean selected) {
		this.isSelected = selected;
	}

	/**
	 * Draws a bar across the middle two thirds of the column whose height is data1 in proportion
	 * to mDoubleTrendMax1; for example, chatHeight 200, data1 50 and max 100 give t_height 100 and
	 * a top 100px below the chart top.
	 */
	private void drawSleepChartBar(Canvas canvas) {
		if (trendItem != null) {
			// Integer arithmetic on width: a width of 90 gives left 15 and right 75.
			float left = width * 1 / 6;
			float right = left + width * 2/3;
			float stopY;
			float t_height = (float) (chatHeight
					* trendItem.getData1() / TrendActivity.mDoubleTrendMax1);
			float t_top = 0;
			t_top = chatHeight - t_height;
			stopY = t_top
					+ CoordinatesView.TOP_GAP;
	
			// keep at least a 1px bar
			if(t_height <= 1)
				stopY = chatHeight - 1 + CoordinatesView.TOP_GAP;
			
			// Stored before drawing so getCurrentY reports the bar top even while the selection
			// overlay is drawn.
			currentY1 = stopY + CoordinatesView.TITLE_GAP;
	
			// The top is capped at the baseline minus 1, so even a zero value leaves a 1px bar; 3
			// * TIME_TOP of space is left above the bar top.
			canvas.drawRect(left, Math.min(stopY + CoordinatesView.TITLE_GAP+TIME_TOP*3,chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP - 1), right,
					chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP,
					deepPaint);
			// Selection draws a translucent white fill (alpha 100) over the bar and then a 1px
			// outline one pixel outside it.
			if(isSelected){
				canvas.drawRect(left, Math.min(stopY + CoordinatesView.TITLE_GAP+TIME_TOP*3,chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP - 1), right,
						chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP,
						whitePaint);
				canvas.drawRect(left-1, Math.min(stopY + CoordinatesView.TITLE_GAP+TIME_TOP*3,chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP - 1)-1, right+1,
						chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+1,
						whitePaint2);
			}
		}
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	/**
	 * Writes the label text centred under the chart on two lines, at one quarter and three
	 * quarters of FRAME_HEIGHT below the chart.
	 */
	private void drawFrame(Canvas canvas) {
		if(frameValue!=null){
		float stopY0 = CoordinatesView.TOP_GAP + chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.FRAME_HEIGHT * 1/4 + TIME_TOP + mTopGap + mBottomGap;
		float stopY1 = CoordinatesView.TOP_GAP + chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.FRAME_HEIGHT * 3/4 + mTopGap + mBottomGap;
		String value0 = "";
		String value1 = "";
			// "Mon,12" is split into "Mon" on the first line and "12" on the second; text without
			// a comma goes entirely on the first line, and the second line draws an empty string.
			if (frameValue != null && !"".equals(frameValue)) {
				if(frameValue != null && frameValue.contains(",")){
					String[] frameStr = frameValue.split(",");
					value0 = frameStr[0];
					value1 = frameStr[1];
				}else{
					value0 = frameValue;
				}
			}
			canvas.drawText(value0, width / 2, stopY0+6, blackPaint);
			canvas.drawText(value1, width / 2, stopY1+6, blackPaint);
		}
	}
	
	public void setNextTrend(TrendDataPeriod nextTrend) {
		this.nextTrend = nextTrend;
	}
	
	public void setPreTrend(TrendDataPeriod preTrend) {
		this.preTrend = preTrend;
	}


	/**
	 * Draws the data0 series in the top third of (chatHeight - MIDDLE_GAP) and the data1 series in
	 * the lower two thirds measured up from the chart bottom, joining each point to its neighbours
	 * and optionally filling the area beneath.
	 */
	private void drawSleepPolyLine(Canvas canvas) {
		
		// Option indices default to 6 and 9; below 9 a series is scaled between min and max, and
		// above 8 it is scaled from zero and gets a filled area.
		int mType1 = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1, 6);
		int mType2 = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2, 9);
		if (trendItem != null && !trendItem.isBeforeRegister()) {
			float stopY1 = 0;
			float stopY = 0;
			float nextStopY=0,preStopY=0;
			float nextStopY1=0,preStopY1=0;
			// second series uses the lower two thirds, first series the upper third
			float t_height1 = (float) (trendItem.getData1() * (chatHeight - MIDDLE_GAP) * 2L / 3L / TrendActivity.mDoubleTrendMax2);
			// For example, chatHeight 330 and MIDDLE_GAP 30 leave 300px: data0 at its max rises
			// 100px to the top of its band, and data1 at its max rises 200px from the bottom.
			float t_height = (float) (trendItem.getData0() * (chatHeight - MIDDLE_GAP) / 3.0 / TrendActivity.mDoubleTrendMax1);
			
			// The min-max scaling is skipped when max equals min, which avoids dividing by zero;
			// the plain max-based height is kept in that case.
			if (mType1 < 9 && TrendActivity.mDoubleTrendMax1 != TrendActivity.mDoubleTrendMin1) {
				t_height = (float) ((trendItem.getData0() - TrendActivity.mDoubleTrendMin1) * (chatHeight - MIDDLE_GAP) / 3.0 / (TrendActivity.mDoubleTrendMax1 - TrendActivity.mDoubleTrendMin1));
			}
			if (mType2 < 9 && TrendActivity.mDoubleTrendMax2 != TrendActivity.mDoubleTrendMin2) {
				t_height1 = (float) ((trendItem.getData1() - TrendActivity.mDoubleTrendMin2) * (chatHeight - MIDDLE_GAP) * 2.0 / 3.0 / (TrendActivity.mDoubleTrendMax2 - TrendActivity.mDoubleTrendMin2));
			}
			
			stopY1 = CoordinatesView.TITLE_GAP + (chatHeight - t_height1) + CoordinatesView.TOP_GAP + mTopGap;
			stopY = CoordinatesView.TITLE_GAP + (chatHeight - MIDDLE_GAP) / 3 - t_height + CoordinatesView.TOP_GAP + mTopGap;
			// Stored before the clamping below, so getCurrentY can report a point that lies below
			// the baseline.
			currentY1 = stopY1;
			currentY = stopY;
			
			Path path1 = new Path();
			Path path0 = new Path();
			Path linePath0 = new Path();
			Path linePath1 = new Path();
			
			// With a drawable previous item, its points are scaled the same way and the incoming
			// half-segments are drawn now, because the paints' dash effects are switched again for
			// the outgoing segments.
			if(preTrend != null && !preTrend.isBeforeRegister()){
				float preH = (float) (preTrend.getData0() * (chatHeight - MIDDLE_GAP) / 3.0 / TrendActivity.mDoubleTrendMax1);
				float preHeat1 = (float) (preTrend.getData1() * (chatHeight - MIDDLE_GAP) * 2L / 3L / TrendActivity.mDoubleTrendMax2);
				if (mType1 < 9 && TrendActivity.mDoubleTrendMax1 != TrendActivity.mDoubleTrendMin1) {
					preH = (float) ((preTrend.getData0() - TrendActivity.mDoubleTrendMin1) * (chatHeight - MIDDLE_GAP) / 3.0 / (TrendActivity.mDoubleTrendMax1 - TrendActivity.mDoubleTrendMin1));
				}
				if (mType2 < 9 && TrendActivity.mDoubleTrendMax2 != TrendActivity.mDoubleTrendMin2) {
					preHeat1 = (float) ((preTrend.getData1() - TrendActivity.mDoubleTrendMin2) * (chatHeight - MIDDLE_GAP) * 2.0 / 3.0 / (TrendActivity.mDoubleTrendMax2 - TrendActivity.mDoubleTrendMin2));
				}
				
				preStopY = CoordinatesView.TOP_GAP + CoordinatesView.TITLE_GAP + (chatHeight - MIDDLE_GAP)/3 - preH + mTopGap;
				preStopY1 = CoordinatesView.TOP_GAP + CoordinatesView.TITLE_GAP + (chatHeight- preHeat1) + mTopGap;
				
				// The incoming segment is styled by the current item's flags, so a dashed line
				// always ends at the flagged point.
				if((trendItem.isPreData()||(mType1<9&&trendItem.getData0()==0))){
					polyLineOrangePaint.setPathEffect(effects);
				}else{
					polyLineOrangePaint.setPathEffect(null);
				}
				if((trendItem.isPreData1()||(mType2<9&&trendItem.getData1()==0))){
					polyLineYellowPaint.setPathEffect(effects);
				}else{
					polyLineYellowPaint.setPathEffect(null);
				}
				// Clamping to each band's baseline keeps values below the minimum from dropping
				// under their band.
				stopY = Math.min(stopY, ((chatHeight - MIDDLE_GAP)/3 + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap));
				stopY1 = Math.min(stopY1, ((chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP - 1+mTopGap)));
				preStopY = Math.min(preStopY, ((chatHeight - MIDDLE_GAP)/3 + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap));
				preStopY1 = Math.min(preStopY1, ((chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP - 1+mTopGap)));
				// Point on the line from the previous centre to this centre, stopped 6px short of
				// x = width/2; for example width 100, preStopY 50 and stopY 150 give startY 144,
				// leaving a gap for the radius-6 circle.
				float startY = (stopY - preStopY)*(width-6)/width + preStopY;
				float startY1 = (stopY1 - preStopY1)*(width-6)/width + preStopY1;
				
				path0.moveTo(0 - width / 2, preStopY);
				path0.lineTo(width / 2-6, startY);
				
				path1.moveTo(0 - width / 2, preStopY1);
				path1.lineTo(width / 2-6, startY1);
				canvas.drawPath(path1, polyLineYellowPaint);
				canvas.drawPath(path0, polyLineOrangePaint);
				
				// The paths are cleared for reuse by the outgoing segments; if there is no next
				// item they remain empty and the later drawPath calls paint nothing.
				path0.reset();
				path1.reset();
				
				// Area outline: it starts on the baseline under the previous centre, rises to the
				// previous point, crosses to this point, and is completed toward the next item
				// below.
				linePath0.moveTo(0 - width / 2,
						chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap);
				linePath0.lineTo(0 - width / 2, preStopY);
				linePath0.lineTo(width / 2, stopY);
				
				linePath1.moveTo(0 - width / 2,
						chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap);
				linePath1.lineTo(0 - width / 2, preStopY1);
				linePath1.lineTo(width / 2, stopY1);
			}else{
				// Without a previous item the area starts as a vertical edge at this column's
				// centre.
				linePath0.moveTo(width / 2,
						chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap);
				linePath0.lineTo(width / 2, stopY);
				
				linePath1.moveTo(width / 2,
						chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap);
				linePath1.lineTo(width / 2, stopY1);
			}
			
			if(nextTrend != null && !nextTrend.isBeforeRegister()){
				float nextH = (float) (nextTrend.getData0() * (chatHeight - MIDDLE_GAP) / 3.0 / TrendActivity.mDoubleTrendMax1);
				float nextHeat1 = (float) (nextTrend.getData1() * (chatHeight - MIDDLE_GAP) * 2L / 3L / TrendActivity.mDoubleTrendMax2);
				if (mType1 < 9 && TrendActivity.mDoubleTrendMax1 != TrendActivity.mDoubleTrendMin1) {
					nextH = (float) ((nextTrend.getData0() - TrendActivity.mDoubleTrendMin1) * (chatHeight - MIDDLE_GAP) / 3.0 / (TrendActivity.mDoubleTrendMax1 - TrendActivity.mDoubleTrendMin1));
				}
				if (mType2 < 9 && TrendActivity.mDoubleTrendMax2 != TrendActivity.mDoubleTrendMin2) {
					nextHeat1 = (float) ((nextTrend.getData1() - TrendActivity.mDoubleTrendMin2) * (chatHeight - MIDDLE_GAP) * 2.0 / 3.0 / (TrendActivity.mDoubleTrendMax2 - TrendActivity.mDoubleTrendMin2));
				}
				
				nextStopY = CoordinatesView.TOP_GAP + CoordinatesView.TITLE_GAP + (chatHeight - MIDDLE_GAP)/3 - nextH + mTopGap;
				nextStopY1 = CoordinatesView.TOP_GAP + CoordinatesView.TITLE_GAP + (chatHeight- nextHeat1) + mTopGap;
				
				nextStopY = Math.min(nextStopY, ((chatHeight - MIDDLE_GAP)/3 + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap));
				nextStopY1 = Math.min(nextStopY1, ((chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP - 1+mTopGap)));
				
				// The outgoing segment is styled by the next item's flags, matching the rule used
				// for incoming segments.
				if((nextTrend.isPreData()||(mType1<9&&nextTrend.getData0()==0))){
					polyLineOrangePaint.setPathEffect(effects);
				}else{
					polyLineOrangePaint.setPathEffect(null);
				}
				if((nextTrend.isPreData1()||(mType2<9&&nextTrend.getData1()==0))){
					polyLineYellowPaint.setPathEffect(effects);
				}else{
					polyLineYellowPaint.setPathEffect(null);
				}
				// Repeats the clamp because the previous-item branch, which also clamps, may not
				// have run.
				stopY = Math.min(stopY, ((chatHeight - MIDDLE_GAP)/3 + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap));
				stopY1 = Math.min(stopY1, ((chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP - 1+mTopGap)));
				// Mirror of the incoming start: a point 6px along the line toward the next centre;
				// for example width 100, stopY 150 and nextStopY 50 give startY 144.
				float startY = (nextStopY - stopY) * 6 /  width + stopY;
				float startY1 = (nextStopY1 - stopY1) * 6 /  width + stopY1;
				
				path0.moveTo(width / 2 + 6, startY);
				path1.moveTo(width / 2 + 6, startY1);
				path0.lineTo(width + width / 2, nextStopY);
				path1.lineTo(width + width / 2, nextStopY1);
				
				// The area runs to the next centre, drops to the baseline and closes back to its
				// start, so adjacent columns' fills overlap by half a column on each side.
				linePath0.lineTo(width + width / 2, nextStopY);
				linePath0.lineTo(width + width / 2,
						chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap);
				linePath0.close();
				
				linePath1.lineTo(width + width / 2, nextStopY1);
				linePath1.lineTo(width + width / 2,
						chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap);
				linePath1.close();
			}else{
				// Without a next item the outline closes straight down at this column's centre.
				linePath0.lineTo(width / 2,
						chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap);
				linePath0.close();
				
				linePath1.lineTo(width / 2,
						chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap);
				linePath1.close();
			}
			
			// The highlight square is centred on the data1 point, with its top and bottom capped
			// relative to the baseline so it does not slide below the chart.
			float left1 = width / 2 - POLY_SIZE;
			float top1 = Math.min(stopY1 - POLY_SIZE, ((chatHeight
					+ CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP
					- 1 - POLY_SIZE+mTopGap)));
			float right1 = width / 2 + POLY_SIZE;
			float bottom1 = Math.min(stopY1 + POLY_SIZE, ((chatHeight
					+ CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP
					- 1 + POLY_SIZE+mTopGap)));
			
			if(isSelected){
				canvas.drawRect(left1, top1, right1,
						bottom1,
						whitePaint);
				canvas.drawRect(left1-1, top1-1, right1+1,
						bottom1+1,
						whitePaint2);
			}
			
			fristAreaPaint.setStyle(Paint.Style.FILL);
		    // Vertical fades from almost opaque to almost transparent at the baseline; the data0
		    // fill starts at the chart top, and the data1 fill starts one third of chatHeight
		    // down.
		    LinearGradient gradient1 = new LinearGradient(0, CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP - 1+mTopGap, 0, chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap, Color.argb(0xfe, 0xfe, 0xcb, 0xbf), Color.argb(0x05, 0xfe, 0xcb, 0xbf), Shader.TileMode.CLAMP);
		    fristAreaPaint.setShader(gradient1);
		    
		    secondAreaPaint.setStyle(Paint.Style.FILL);
		     LinearGradient gradient2 = new LinearGradient(0, chatHeight/3 + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP - 1+mTopGap, 0, chatHeight + CoordinatesView.TITLE_GAP + CoordinatesView.TOP_GAP+mTopGap, Color.argb(0xa0, 0x40, 0xbe, 0xd0), Color.argb(0x05, 0x40, 0xbe, 0xd0), Shader.TileMode.CLAMP);
		     secondAreaPaint.setShader(gradient2);
			
			canvas.drawPath(path1, polyLineYellowPaint);
			canvas.drawPath(path0, polyLineOrangePaint);

			// Fill is drawn only for options above 8, i.e. the zero-based scaling.
			if (mType1 > 8) {
				canvas.drawPath(linePath0, fristAreaPaint);
			}
			if(mType2 > 8){
				canvas.drawPath(linePath1, secondAreaPaint);
			}
			// Both branches clear the dash effect, so the point circles below are drawn as solid
			// rings (onDraw sets the STROKE style).
			if((trendItem.isPreData()||(mType1<9&&(trendItem.getData0()==0)))){
				polyLineOrangePaint.setPathEffect(null);
			}else{
				polyLineOrangePaint.setPathEffect(null);
			}
			if((trendItem.isPreData1()||(mType2<9&&trendItem.getData1()==0))){
				polyLineYellowPaint.setPathEffect(null);
			}else{
				polyLineYellowPaint.setPathEffect(null);
			}

			// Radius 6 matches the 6px gaps left at both ends of the segments.
			canvas.drawCircle(width/2, Math.min(stopY, ((chatHeight - MIDDLE_GAP)/3 + CoordinatesView.TOP_GAP+mTopGap)), 6, polyLineOrangePaint);
			canvas.drawCircle(width/2, Math.min(stopY1,((chatHeight + CoordinatesView.TOP_GAP+mTopGap))), 6, polyLineYellowPaint);
			
			Paint.FontMetricsInt mTopFontMetrics = mTextPaint.getFontMetricsInt();
			int mTopLabelHeight = (mTopFontMetrics.descent - mTopFontMetrics.ascent);
			
			// The preference values index the option array directly; an index outside it throws,
			// which onDraw catches, and then drawFrame is skipped for that draw.
			String top1Str = mTrendOptionList[mType1];
			String top1Str1 = mTrendOptionList[mType2];
			Rect text_bound = new Rect();
			
			mTextPaint.getTextBounds(top1Str, 0, top1Str.length(), text_bound); 
			int top1StrWidth = text_bound.width();
			// The option name is drawn centred 5dp above a point only on the item flagged as
			// holding the latest maximum for that series.
			if(trendItem.isLatestMaxData1()){
				canvas.drawText(top1Str, width / 2 - top1StrWidth / 2, stopY - DensityUtil.dip2px(context,5), mTextPaint);
			}
			
			mTextPaint.getTextBounds(top1Str1, 0, top1Str1.length(), text_bound); 
			int top1StrWidth1 = text_bound.width();
			if (trendItem.isLatestMaxData2()) {
				canvas.drawText(top1Str1, width / 2 - top1StrWidth1 / 2, stopY1 - DensityUtil.dip2px(context,5), mTextPaint);
			}
		}
	}
	/**
	 * Returns the value from the last draw: the bar top plus TITLE_GAP in bar mode or the data1
	 * point in line mode, and 0 before the first draw.
	 */
	public float getCurrentY(){
		return currentY1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Restores the stroke style on each draw so the segments and circles are outlines,
		// whatever another caller set on these paints.
		polyLineYellowPaint.setStyle(Paint.Style.STROKE);
		
		polyLineOrangePaint.setStyle(Paint.Style.STROKE);


		// Any exception while drawing is printed and swallowed, so the column may be partly drawn,
		// but the draw pass is not aborted.
		try {
			if (mode == 0) {
				drawSleepChartBar(canvas);
			} else {
				drawSleepPolyLine(canvas);
			}
			drawFrame(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
