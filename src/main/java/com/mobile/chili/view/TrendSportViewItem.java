/*
 * Draws one column of a sport trend chart, either as a bar or as a polyline point joined to its
 * neighbours, with one or two lines of label text in a strip below. Callers pass in the data item,
 * its neighbours, the label text, the mode and the selection through setters. onLayout then sets
 * the width, height and chart height, and onDraw picks the bar or polyline painter by mode before
 * drawing the label. Values are scaled against maxima held statically on TrendActivity. Each draw
 * stores the value's y in currentY for callers to read back.
 */
package com.mobile.chili.view;

import static com.mobile.chili.view.CoordinatesView.FRAME_HEIGHT;
import static com.mobile.chili.view.CoordinatesView.TITLE_GAP;
import static com.mobile.chili.view.CoordinatesView.TOP_GAP;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chili.R;
import com.mobile.chili.model.TrendDataPeriod;
import com.mobile.chili.trend.TrendActivity;
import com.mobile.chili.utils.DensityUtil;

public class TrendSportViewItem extends View {

    private TrendDataPeriod trendItem;
    private TrendDataPeriod nextTrend;
    private TrendDataPeriod preTrend;
    /**
     * The starting value of 2 is replaced in the constructor by 2dp in pixels; three times this
     * value is the drop between a value's y and the top of its bar or point.
     */
    private int TIME_TOP = 2;
    private Paint deepPaint;// 深色背景
    private Paint bottomPaint;// 底部方框paint
    private Paint blackPaint;// 黑色文字
    private Paint polyLinePaint;// 折线图
    private int mode = 0; // 0:柱状图 其他:折线图
    /**
     * Stays 0 until a draw runs with a data item set.
     */
    private float currentY = 0;
    private Paint whitePaint;// 选中
    private Paint whitePaint2;// 选中外框线
    private boolean isSelected = false;
    private String frameValue;
    private int type = 0;
    int width;
    int height;
    /**
     * Vertical pixels available for values: the view height minus the label strip and the top gap.
     * It is only set in onLayout, so a draw before layout scales against 0.
     */
    int chatHeight;
    /**
     * Half the side of the square point marker, so the marker is 16px across.
     */
    private final int POLY_SIZE = 8;

    public TrendSportViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        deepPaint = new Paint();
        deepPaint.setColor(context.getResources().getColor(R.color.trend_sport_item_normal));
        deepPaint.setAntiAlias(true);
        deepPaint.setStyle(Style.FILL);
        deepPaint.setStrokeWidth(0);

        bottomPaint = new Paint();
        bottomPaint.setColor(Color.BLACK);
        bottomPaint.setAntiAlias(true);
        bottomPaint.setStyle(Style.STROKE);
        bottomPaint.setStrokeWidth(2);


        blackPaint = new Paint();
        blackPaint.setColor(context.getResources().getColor(R.color.black));
        blackPaint.setAntiAlias(true);
        blackPaint.setStyle(Style.FILL);
        blackPaint.setStrokeWidth(0);
        blackPaint.setTextSize(DensityUtil.sp2px(context, 12));
        blackPaint.setTextAlign(Align.CENTER);

        // 曲线基础数据,颜色等
        polyLinePaint = new Paint();
        polyLinePaint.setColor(context.getResources().getColor(R.color.trend_sport_item_normal));
        polyLinePaint.setAntiAlias(true);
        polyLinePaint.setStyle(Style.STROKE);
        polyLinePaint.setStrokeWidth(4);
        polyLinePaint.setStrokeCap(Cap.ROUND);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Style.FILL);
        whitePaint.setStrokeWidth(0);
        // Alpha 100 out of 255 lets the bar colour show through the white selection overlay.
        whitePaint.setAlpha(100);

        whitePaint2 = new Paint();
        whitePaint2.setColor(context.getResources().getColor(R.color.trend_sport_item_pressed));
        whitePaint2.setAntiAlias(true);
        whitePaint2.setStyle(Style.STROKE);
        whitePaint2.setStrokeWidth(1);
        TIME_TOP = DensityUtil.dip2px(context, 2);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = r - l;
        height = b - t;
        // For example, with height 300, FRAME_HEIGHT 60 and TOP_GAP 20, chatHeight would be 220.
        chatHeight = height - FRAME_HEIGHT - TOP_GAP;
    }

    public void setTrendItem(TrendDataPeriod trendItem) {
        this.trendItem = trendItem;
    }

    public void setFrameValue(String frameValue) {
        this.frameValue = frameValue;
    }

    public double getCurrentValue() {
        return trendItem != null ? trendItem.getData0() : 0.0;
    }

    /**
     * Does not call super, so View's own selected and drawable state are left unchanged, and
     * nothing is invalidated; the new look appears on the next draw.
     */
    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    private void drawSportChartBar(Canvas canvas) {
        if (trendItem != null) {
            float left = 0;
            float rigth = width;
            float top = TITLE_GAP;
            float bottom = chatHeight + TITLE_GAP + TOP_GAP;

            // 柱子从宽度的1/6处开始,占宽度的2/3
            int space = width * 2 / 3;
            // Integer arithmetic: width 60 gives left 10, space 40 and right edge 50; width 100
            // gives left 16 and space 66.
            left = width * 1 / 6;
            rigth = left + space;
            // Bar height in pixels: data0 50 against a maximum of 100 with chatHeight 200 gives
            // 100.
            float end = (float) (trendItem.getData0() * chatHeight / TrendActivity.mCurrentSingleMax);
            float right = chatHeight - end + TOP_GAP;
            // Values no more than 1px tall are pinned to one pixel above the baseline, so the bar
            // still shows.
            if (end <= 1)
                right = chatHeight - 1 + TOP_GAP;

            // In bar mode currentY is the value's top without the 3*TIME_TOP drop.
            currentY = right + top;
            // The top is lowered by 3*TIME_TOP but clamped to one pixel above the baseline, so the
            // rectangle never inverts; the bottom is always the baseline.
            canvas.drawRect(left, Math.min(right + top + TIME_TOP * 3, chatHeight + TITLE_GAP + TOP_GAP - 1), rigth,
                    bottom, deepPaint);
            if (isSelected) {
                canvas.drawRect(left, Math.min(right + top + TIME_TOP * 3, chatHeight + TITLE_GAP + TOP_GAP - 1), rigth,
                        bottom, whitePaint);
                // The outline sits one pixel outside the filled area on every side.
                canvas.drawRect(left - 1, Math.min(right + top + TIME_TOP * 3, chatHeight + TITLE_GAP + TOP_GAP - 1)
                        - 1, rigth + 1, bottom + 1, whitePaint2);
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    private void drawFrame(Canvas canvas) {
        if (frameValue != null) {
            // The first line is centred near a quarter of the label strip and nudged down by
            // TIME_TOP; the second line sits at three quarters.
            float y1 = TOP_GAP + chatHeight + TITLE_GAP + FRAME_HEIGHT / 4 + TIME_TOP;
            float y2 = TOP_GAP + chatHeight + TITLE_GAP + FRAME_HEIGHT * 3 / 4;

            String line1 = "";
            String line2 = "";
            if (frameValue != null && !"".equals(frameValue)) {
                if (frameValue != null && frameValue.contains(",")) {
                    // "Mon,12" gives line1 "Mon" and line2 "12"; anything after a second comma is
                    // dropped.
                    String[] value = frameValue.split(",");
                    line1 = value[0];
                    line2 = value[1];
                }
                else {
                    line1 = frameValue;
                }
            }
            // Centre alignment makes width/2 the middle of the text; the +6 lowers the baseline.
            canvas.drawText(line1, width / 2, y1 + 6, blackPaint);
            canvas.drawText(line2, width / 2, y2 + 6, blackPaint);
        }
    }

    public void setNextTrend(TrendDataPeriod nextTrend) {
        this.nextTrend = nextTrend;
    }

    public void setPreTrend(TrendDataPeriod preTrend) {
        this.preTrend = preTrend;
    }

    private void drawSportPolyLine(Canvas canvas) {
        if (trendItem != null) {
            // This point is scaled by mCurrentSingleMax, while the neighbours below are scaled by
            // mSingleTrendMax.
            float end = (float) (trendItem.getData0() * chatHeight / TrendActivity.mCurrentSingleMax);
            float stop = chatHeight - end + TITLE_GAP
                    + TOP_GAP + TIME_TOP * 3;

            // Unlike bar mode, currentY here includes the 3*TIME_TOP drop and is not clamped.
            currentY = stop;

            Path path = new Path();

            if (preTrend != null) {
                float start = (float) (preTrend.getData0() * chatHeight / TrendActivity.mSingleTrendMax);
                float startY = chatHeight - start + TITLE_GAP
                        + TOP_GAP + TIME_TOP * 3;
                // -width/2 and width*1.5 are where an adjacent column of equal width has its
                // centre, so each segment runs past this view's edge toward its neighbour's point.
                path.moveTo(-width / 2, Math.min(startY, chatHeight + TITLE_GAP + TOP_GAP - 1));
                path.lineTo(width / 2, Math.min(stop, chatHeight + TITLE_GAP + TOP_GAP - 1));
            }
            else {
                // With no previous item, the path starts at this point.
                path.moveTo(width / 2, Math.min(stop, chatHeight + TITLE_GAP + TOP_GAP - 1));
            }

            if (nextTrend != null) {
                float end2 = (float) (nextTrend.getData0() * chatHeight / TrendActivity.mSingleTrendMax);
                float endY = chatHeight - end2 + TITLE_GAP
                        + TOP_GAP + TIME_TOP * 3;
                path.lineTo(width + width / 2, Math.min(endY, chatHeight + TITLE_GAP + TOP_GAP - 1));
            }

            // The square is centred on the point, and its clamps match the point's clamp, so its
            // centre never falls below one pixel above the baseline.
            canvas.drawRect(width / 2 - POLY_SIZE, Math.min(stop - POLY_SIZE, chatHeight + TITLE_GAP + TOP_GAP - 1
                    - POLY_SIZE), width / 2 + POLY_SIZE, Math.min(stop + POLY_SIZE, chatHeight + TITLE_GAP + TOP_GAP
                    - 1 + POLY_SIZE), deepPaint);
            if (isSelected) {
                canvas.drawRect(width / 2 - POLY_SIZE, Math.min(stop - POLY_SIZE, chatHeight + TITLE_GAP + TOP_GAP - 1
                        - POLY_SIZE), width / 2 + POLY_SIZE, Math.min(stop + POLY_SIZE, chatHeight + TITLE_GAP
                        + TOP_GAP - 1 + POLY_SIZE), whitePaint);
                canvas.drawRect(width / 2 - POLY_SIZE - 1, Math.min(stop - POLY_SIZE,
                        chatHeight + TITLE_GAP + TOP_GAP - 1 - POLY_SIZE)
                        - 1, width / 2 + POLY_SIZE + 1, Math.min(stop + POLY_SIZE, chatHeight + TITLE_GAP + TOP_GAP
                        - 1 + POLY_SIZE) + 1,
                        whitePaint2);
            }

            // The path is drawn after the marker, so the line lies on top of the square.
            canvas.drawPath(path, polyLinePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (mode == 0) {
                drawSportChartBar(canvas);
            }
            else {
                drawSportPolyLine(canvas);
            }
            // The label is drawn in both modes, after the chart.
            drawFrame(canvas);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getCurrentY() {
        return currentY;
    }

    public void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

}
