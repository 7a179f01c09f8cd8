/*
 * Draws two arrow-shaped horizontal bars in a custom View, the step count on the upper row and
 * sleep on the lower, each with its icon at the left, a label inside and a percentage above its
 * tip. The setters only store values; dataChange posts an invalidate so onDraw reads them.
 * onLayout splits the height into SHOW_NUMBER rows and derives the bar height, which drawBitmap
 * and drawValues both use, so nothing is placed correctly before the first layout.
 */
package com.mobile.chili.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chili.R;
import com.mobile.chili.utils.Utils;

public class HorizontalBar extends View {
	/**
	 * Totals start at 1 so the ratios in drawValues never divide by zero before a setter runs.
	 */
	private int walkStep = 0, totalStep = 1; // 走动步数
	private long sleepTime = 0, totalTime = 1;// 睡眠时间
	private float calorieCount = 1000f, calorieSetting = 2000f; // 热量
	private Paint linePaint, bFilledPaint;
	private TextPaint wPaint,mPrecentPaint;//文字画笔
	private Bitmap moveBitmap, sleepBitmap;
	private Context context;
	private Resources mResources;
	private Path walkPath,sleepPath, caloriePath;  //多边形
	private Shader mShaderWalk, mShaderCalorie,mShaderSleep;//颜色渲染
	private int height, width;//控件的宽度和高度
	private int ITEM_TOTAL_HEIGHT, ITEM_HEIGHT;
	private static final int LEFT_MARGIN = 10, RIGHT_MARGIN = 10,BOTTOM_MARGIN = 40,TOP_MARGIN = 40;
	private static final int RECT_FILL_LEFT = 80;//矩形框距离左边的距离
	private static final int RECT_VALUE_LEFT = 10;//矩形框距离左边的距离
	private int SHOW_NUMBER = 2;//几个显示框
	private boolean reDraw = true;
	private int TRIANGLE_WIDTH = 30;//三角形的宽度
	private int TOP_GAP_MARGIN = 20;//上下边距
	private int LEFT_VALUE_GAP = 200;//到左边缘距离
	public HorizontalBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 绘制直线画笔
		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(1.0f);
		
		bFilledPaint = new Paint();
		bFilledPaint.setAntiAlias(true);
		bFilledPaint.setStyle(Paint.Style.FILL);
		bFilledPaint.setStrokeWidth(0);
		// 绘制文字
		wPaint = new TextPaint();
		wPaint.setAntiAlias(true);
		wPaint.setTextSize(26f);
		wPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// 百分比
		mPrecentPaint = new TextPaint();
		mPrecentPaint.setColor(Color.WHITE);
		mPrecentPaint.setAntiAlias(true);
		mPrecentPaint.setTextSize(26f);
		mPrecentPaint.setTypeface(Typeface.DEFAULT_BOLD);	
		moveBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.me_bar_move_icon);
		sleepBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.me_bar_sleep_icon);
		mResources = context.getResources();	
		walkPath = new Path();
		sleepPath = new Path();
		caloriePath = new Path();
	}
	
	//走动
	public void setSportValue(int walkStep,int totalStep){
		this.walkStep = walkStep;
		this.totalStep = totalStep;
	}
	
	//热量
    public void setCalorieValue(long calorieCount,long calorieSetting){
    	this.calorieCount = calorieCount;
    	this.calorieSetting = calorieSetting;
	}

    //睡眠
	public void setSeelpTime(long sleepTime, long totalTime){
		this.sleepTime = sleepTime;
		this.totalTime = totalTime;
	}
	
	/**
	 * postInvalidate may be called from any thread; the redraw happens later on the UI thread.
	 */
	public void dataChange(){
		reDraw = false;
		this.postInvalidate();
	}

	/**
	 * Example: a 400-pixel-high view gives rows of 200 and bars of 200 - 40 - 40 = 120.
	 */
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		height = bottom - top;
		width = right - left;
		ITEM_TOTAL_HEIGHT = height / SHOW_NUMBER;
		ITEM_HEIGHT = ITEM_TOTAL_HEIGHT - BOTTOM_MARGIN - TOP_MARGIN;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			drawBitmap(canvas);
			drawValues(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	//画图片
	private void  drawBitmap(Canvas canvas){
		// Centres each icon vertically in its row, using the bitmap width as its height; the sleep
		// icon sits one row lower without the top gap.
		int moveW = moveBitmap.getWidth();
		int moveTop = (ITEM_TOTAL_HEIGHT - moveW) / 2;
		
		canvas.drawBitmap(moveBitmap, LEFT_MARGIN, TOP_GAP_MARGIN + moveTop, null);		
		canvas.drawBitmap(sleepBitmap, LEFT_MARGIN, (ITEM_TOTAL_HEIGHT + moveTop), null);		
	}
	
	//画各种数值
	public void drawValues(Canvas canvas){
		float walkTop = TOP_GAP_MARGIN + TOP_MARGIN;
		// The cast makes this a float division; a zero total passed to setSportValue gives
		// Infinity for any positive step count, which the clamp below turns into a full bar.
		float walkPrecent = (float) walkStep / totalStep;	
		// 绘制长度限制在0~1之间，百分比文字仍显示实际值
		float wp = walkPrecent;
		if (wp >= 1){
			wp = 1;			
		}else if (wp < 0){
			wp = 0;
		}	
		// The fill spans the room left after margins and the fixed gap, then is offset by that
		// gap, so an empty bar still reaches x = 200. Example: width 720 leaves 720 - 10 - 80 -
		// 200 = 430; at 50% walkRight = 215 + 200 = 415, and the tip ends at 445.
		float walkRight = (width - RIGHT_MARGIN -  RECT_FILL_LEFT - LEFT_VALUE_GAP) * wp;	
		walkRight +=  LEFT_VALUE_GAP;	
		mShaderWalk = new LinearGradient(RECT_FILL_LEFT,
				walkTop + ITEM_HEIGHT / 2, walkRight + TRIANGLE_WIDTH,walkTop + ITEM_HEIGHT/2,				
				new int[] { mResources.getColor(R.color.sport_one_color),mResources.getColor(R.color.sport_two_color)}, null, Shader.TileMode.CLAMP);			
		// Reset so points from the previous draw are not added; the path is a rectangle whose
		// right edge is replaced by a triangle pointing to mid-height.
		walkPath.reset();
		walkPath.moveTo(RECT_FILL_LEFT,walkTop);
		walkPath.lineTo(walkRight,walkTop);
		walkPath.lineTo(walkRight + TRIANGLE_WIDTH,walkTop + ITEM_HEIGHT / 2);
		walkPath.lineTo(walkRight ,walkTop + ITEM_HEIGHT);
		walkPath.lineTo(RECT_FILL_LEFT,walkTop + ITEM_HEIGHT);
		bFilledPaint.setColor(context.getResources().getColor(R.color.sport_pre_color));
		canvas.drawPath(walkPath, bFilledPaint);
		String walkText = "" + walkStep + "步";
		// Text appears only for positive steps; the percentage uses the unclamped ratio, so 15000
		// of 10000 steps reads near 150% on a full-length bar.
		if(walkStep>0){
			wPaint.setColor(Color.WHITE);
			canvas.drawText(walkText, RECT_FILL_LEFT+10,walkTop +45 , wPaint);
		    int text = Utils.getDoubleAccuracy(walkPrecent * 100);
			canvas.drawText("" + text +"%", walkRight - 60 , walkTop-10, mPrecentPaint);
		}
			
		float sleepPrecent = (float) sleepTime/ totalTime;	
		// The sleep row starts one row down plus TOP_MARGIN, without the TOP_GAP_MARGIN added to
		// the walk row.
		float sleepTop = ITEM_TOTAL_HEIGHT + TOP_MARGIN;
		float sleepP = sleepPrecent;
		if (sleepP > 1){
			sleepP = 1;			
		}else if (sleepP < 0){
			sleepP = 0;
		}	
		float sleepRight = (width - RIGHT_MARGIN -  RECT_FILL_LEFT - LEFT_VALUE_GAP) * sleepP;	
		sleepRight += LEFT_VALUE_GAP;	
		mShaderSleep = new LinearGradient(RECT_FILL_LEFT,sleepTop + ITEM_HEIGHT / 2, sleepRight + TRIANGLE_WIDTH,sleepTop + ITEM_HEIGHT/2,				
				new int[] { mResources.getColor(R.color.sleep_one_color),mResources.getColor(R.color.sleep_two_color)}, null, Shader.TileMode.CLAMP);			
		sleepPath.reset();
		sleepPath.moveTo(RECT_FILL_LEFT,sleepTop);
		sleepPath.lineTo(sleepRight,sleepTop);
		sleepPath.lineTo(sleepRight + TRIANGLE_WIDTH,sleepTop + ITEM_HEIGHT / 2);
		sleepPath.lineTo(sleepRight,sleepTop + ITEM_HEIGHT);
		sleepPath.lineTo(RECT_FILL_LEFT,sleepTop + ITEM_HEIGHT);
		bFilledPaint.setColor(context.getResources().getColor(R.color.sleep_pre_color));
		canvas.drawPath(sleepPath, bFilledPaint);//画睡眠
		wPaint.setColor(Color.WHITE);		
		if(sleepTime > 0){
			// The time is passed to Utils.getTimeFormat as its decimal string.
			String sleepText = Utils.getTimeFormat(context,String.valueOf(sleepTime));
			canvas.drawText(sleepText, RECT_FILL_LEFT+10, sleepTop + 45, wPaint);
			int sleepPrecentText = Utils.getDoubleAccuracy(sleepPrecent * 100) ;
			canvas.drawText("" + sleepPrecentText + "%", sleepRight - 60 , sleepTop-10, mPrecentPaint);
		}
	}
	

}
