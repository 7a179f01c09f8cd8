/*
 * Draws a night's sleep as a row of filled rectangles across the view's width, one per light, deep
 * and wake period in the attached DailySleepData, and turns a touch x position back into a
 * formatted time. setDailySleepData stores the data and requests a redraw. onDraw then derives the
 * pixels-per-minute scale in initValue, recomputes the three band tops from the current height,
 * and paints light, deep and wake periods in that order, so later kinds cover earlier ones where
 * they overlap. The scale, window length and size are kept in fields that the draw methods and
 * getTimeText read, so they hold whatever the last layout or draw set.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.mobile.chili.R;
import com.mobile.chili.model.DailySleepData;
import com.mobile.chili.model.SleepPeriod;
import com.mobile.chili.utils.LogUtils;
import com.mobile.chili.utils.Utils;

public class SleepVerticalBar extends BaseVerticalBar {

    /**
     * Static, so every instance shares it; the starting value is replaced in each onDraw before
     * any band is drawn.
     */
    private static int WAKE_HEIGH = 220;

    private static int LIGHT_HEIGH = 160;;

    private static int DEEP_HEIGH = 60;

    private Bitmap barBg;

    private DailySleepData dailySleepData;

    private Paint deepPaint;

    private Paint wakePaint;

    private Paint lightPaint;

    /**
     * Milliseconds per minute; period offsets are divided by it to get minutes.
     */
    private final int M_SECOND = 60*1000;

    /**
     * View size in pixels, set in onLayout; height is the bottom edge of every bar, and width
     * spans the whole sleep window.
     */
    int height;
    int width;
    /**
     * gapTime is the sleep window in milliseconds and itemWidth is the pixels per minute, both set
     * by initValue.
     */
    long gapTime;
    float itemWidth;

    public SleepVerticalBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        deepPaint = new Paint();
        deepPaint.setColor(context.getResources().getColor(R.color.sleep_deep_color2));
        deepPaint.setAntiAlias(true);
        deepPaint.setStyle(Paint.Style.FILL);
        deepPaint.setStrokeWidth(0);


        wakePaint = new Paint();
        wakePaint.setColor(context.getResources().getColor(R.color.sleep_wake_color2));
        wakePaint.setAntiAlias(true);
        wakePaint.setStyle(Paint.Style.FILL);
        wakePaint.setStrokeWidth(0);

        lightPaint = new Paint();
        lightPaint.setColor(context.getResources().getColor(R.color.sleep_light_color2));
        lightPaint.setAntiAlias(true);
        lightPaint.setStyle(Paint.Style.FILL);
        lightPaint.setStrokeWidth(0);

    }

    /**
     * Invalidating makes the next onDraw rescale to the new start and end times.
     */
    public void setDailySleepData (DailySleepData dailySleepData){
        this.dailySleepData = dailySleepData;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        height = bottom - top;
        width = right -left;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtils.logDebug("****SleepVeritical Bar height="+getHeight()+",width="+getWidth()+",height="+height);
        try {
            initValue();

            // A smaller top reaches higher, so deep bars are tallest and wake bars shortest; with
            // a height of 180 the tops are 110, 80 and 30.
            WAKE_HEIGH = (int) (getHeight()*11.0f/18.0f);
            LIGHT_HEIGH = (int) (getHeight()*4.0f/9.0f);
            DEEP_HEIGH = (int) (getHeight()*1.0f/6.0f);

            drawLightSleep(canvas);
            drawDeepSleep(canvas);
            drawWakeSleep(canvas);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initValue(){
        try {
            if (dailySleepData != null){
                gapTime = dailySleepData.getSleepEndTime() - dailySleepData.getSleepStartTime();
                // For an 8-hour window of 28,800,000 ms, tempTime is 480 minutes, and a 480-pixel
                // width gives an itemWidth of 1.0.
                long tempTime = gapTime/M_SECOND;
                itemWidth = width / (float)tempTime;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void drawLightSleep(Canvas canvas){
        try {
            if (dailySleepData == null || dailySleepData.getmListLightSleepTime() == null){
                return;
            }
            for (int i = 0 ; i < dailySleepData.getmListLightSleepTime().size(); i ++){
                SleepPeriod info = dailySleepData.getmListLightSleepTime().get(i);
                // The long division truncates to whole minutes before the float conversion, so
                // 90,500 ms after the start gives 1.0; left and right are those minutes times
                // itemWidth.
                float startMin = (info.getStartTime() - dailySleepData.getSleepStartTime())/M_SECOND;
                float endMin = (info.getEndTime() - dailySleepData.getSleepStartTime())/M_SECOND;

                RectF mRectf = new RectF();
                mRectf.left = startMin * itemWidth;
                mRectf.top = LIGHT_HEIGH;
                mRectf.right = endMin * itemWidth;
                mRectf.bottom = height;
                canvas.drawRect(mRectf, lightPaint);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void drawDeepSleep(Canvas canvas){
        try {
            if (dailySleepData == null || dailySleepData.getmListDeepSleepTime() == null){
                return;
            }
            for (int i = 0 ; i < dailySleepData.getmListDeepSleepTime().size(); i ++){
                SleepPeriod info = dailySleepData.getmListDeepSleepTime().get(i);
                float startMin = (info.getStartTime() - dailySleepData.getSleepStartTime())/M_SECOND;
                float endMin = (info.getEndTime() - dailySleepData.getSleepStartTime())/M_SECOND;
                RectF mRectf = new RectF();
                mRectf.left = startMin * itemWidth;
                mRectf.top = DEEP_HEIGH;
                mRectf.right = endMin * itemWidth;
                mRectf.bottom = height;
                canvas.drawRect(mRectf, deepPaint);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void drawWakeSleep(Canvas canvas){
        try {
            if (dailySleepData == null || dailySleepData.getmListWakeupSleepTime() == null){
                return;
            }
            for (int i = 0 ; i < dailySleepData.getmListWakeupSleepTime().size(); i ++){
                SleepPeriod info = dailySleepData.getmListWakeupSleepTime().get(i);
                float startMin = (info.getStartTime() - dailySleepData.getSleepStartTime())/M_SECOND;
                float endMin = (info.getEndTime() - dailySleepData.getSleepStartTime())/M_SECOND;
                RectF mRectf = new RectF();
                mRectf.left = startMin * itemWidth;
                mRectf.top = WAKE_HEIGH;
                mRectf.right = endMin * itemWidth;
                mRectf.bottom = height;
                canvas.drawRect(mRectf, wakePaint);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String getTimeText(float touch_x){
        try {
            // Maps x linearly onto the window: with width 300 and gapTime 28,800,000, a touch at
            // 150 gives 14,400,000 ms, four hours after sleep start, and the result is then
            // clamped to the start and end times.
            long mTempTime = (long) (gapTime * touch_x / width);
            long baseTime = dailySleepData.getSleepStartTime();
            baseTime += mTempTime;
            if (baseTime > dailySleepData.getSleepEndTime()) {
                baseTime = dailySleepData.getSleepEndTime();
            }
            else if (baseTime < dailySleepData.getSleepStartTime()) {
                baseTime = dailySleepData.getSleepStartTime();
            }
            String timeText = Utils.getTimeFormat2(baseTime);
            return timeText;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }


}
