/*
 * Draws a coloured ruler for one body index and marks where the current reading falls.
 * SetHealthCategory fills ranges and limits for the chosen index and stores the face category.
 * onDraw splits the width into equal ranges, writes each limit on the border after its range, and
 * asks getMarkPosition where the triangle goes. The caller must invalidate after SetHealthCategory
 * for a new ruler to show. An unknown index leaves both arrays empty, and nothing is drawn.
 */
package com.mobile.chili.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mobile.chili.R;

import java.text.DecimalFormat;

/**
 * 健康标尺. The level ruler of the selected body index: equal-width coloured ranges (blue low,
 * green normal, yellow high, red too high), the range limits written under their borders, and a
 * triangle above the range of the current face category. The limits are the ones utils.Health
 * judges with; a face code that is a sum (5, 7, 8) marks the value lying on a border. Index ids
 * are those of bs01_HomeActivity: 0 BMI, 1 fat rate, 2 visceral fat, 3 body water, 6 basal
 * metabolism; other indexes have no ruler.
 */
public class bs01_HealthRulerView extends View {

	// Face codes, as in utils.Health
	private static final int GREEN = 1;
	private static final int RED = 2;
	private static final int BLUE = 3;
	private static final int YELLOW = 4;
	private static final int GREEN_YELLOW = 5;
	private static final int BLUE_YELLOW = 7;
	private static final int YELLOW_RED = 8;

	/**
	 * 0, or any code not handled in getMarkPosition, draws no marker.
	 */
	private int faceCategory = 0;
	/** Colour code of each range, left to right. */
	private int[] ranges = new int[0];
	/** The limits between neighbouring ranges; one fewer than ranges. */
	private float[] limits = new float[0];

	private Paint rangePaint;
	private Paint textPaint;
	private Paint markPaint;
	private DecimalFormat format = new DecimalFormat("#.#");

	public bs01_HealthRulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rangePaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(context.getResources().getColor(R.color.bs01_home_gray_color));
		markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markPaint.setStyle(Paint.Style.FILL);
		markPaint.setColor(context.getResources().getColor(R.color.bs01_home_index_color));
	}

	/**
	 * Sets the index to show and the face category of the current value. Sex 0 is male; age,
	 * height (cm) and weight (kg) set the limits of fat rate and basal metabolism. Does not
	 * redraw.
	 */
	public void SetHealthCategory(int faceCategory, int healthIndexId, int sex, int age, int height, int weight) {
		this.faceCategory = faceCategory;
		boolean man = sex == 0;
		switch (healthIndexId) {
		case 0:// BMI
			ranges = new int[] { BLUE, GREEN, YELLOW, RED };
			limits = new float[] { 18.5f, 24, 28 };
			break;
		case 1:// 脂肪率
			ranges = new int[] { BLUE, GREEN, YELLOW, RED };
			if (man) {
				// The age bands are up to 39, 40 to 59, and 60 and over.
				limits = age <= 39 ? new float[] { 10, 21, 26 }
						: (age <= 59 ? new float[] { 11, 22, 27 } : new float[] { 13, 24, 29 });
			} else {
				limits = age <= 39 ? new float[] { 20, 34, 39 }
						: (age <= 59 ? new float[] { 21, 35, 40 } : new float[] { 22, 36, 41 });
			}
			break;
		case 2:// 内脏脂肪
			ranges = new int[] { GREEN, YELLOW, RED };
			limits = new float[] { 9.9f, 14 };
			break;
		case 3:// 身体水分
			ranges = new int[] { BLUE, GREEN, YELLOW };
			limits = man ? new float[] { 49, 60 } : new float[] { 44, 55 };
			break;
		case 6:// 基础代谢
			ranges = new int[] { BLUE, GREEN };
			int kcal;
			if (man) {
				// A single limit comes from weight, height and age; a man of 70 kg, 175 cm and 30
				// years gets 959 + 875 - 204 + 66 = 1696.
				kcal = (int) (weight * 13.7 + height * 5.0F - age * 6.8 + 66);
			} else {
				kcal = (int) (weight * 9.6 + height * 1.8 - age * 4.7 + 655);
			}
			limits = new float[] { kcal };
			break;
		default:
			ranges = new int[0];
			limits = new float[0];
			break;
		}
	}

	/**
	 * Every code except green, red and blue, the sums included, is drawn yellow.
	 */
	private int getColor(int code) {
		switch (code) {
		case GREEN:
			return getResources().getColor(R.color.BmiGreen);
		case RED:
			return getResources().getColor(R.color.BmiRed);
		case BLUE:
			return getResources().getColor(R.color.BmiBlue);
		default:
			return getResources().getColor(R.color.BmiYellow);
		}
	}

	private int indexOf(int code) {
		for (int i = 0; i < ranges.length; i++) {
			if (ranges[i] == code) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Position of the marker in range widths from the left (1.5 is the middle of the second
	 * range, 1 the border after the first), or -1 for none.
	 */
	private float getMarkPosition() {
		int i;
		switch (faceCategory) {
		case GREEN:
		case RED:
		case BLUE:
		case YELLOW:
			i = indexOf(faceCategory);
			// A plain colour marks the middle of its range; green on the BMI ruler (blue, green,
			// yellow, red) is 1.5.
			return i < 0 ? -1 : i + 0.5f;
		case GREEN_YELLOW:
			// Green plus yellow marks the border before the high range, which is 2 on the BMI
			// ruler.
			i = indexOf(YELLOW);
			if (i < 0) {
				// Without a high range (basal metabolism) the sum marks the low/normal border.
				i = indexOf(GREEN);
			}
			return i;
		case BLUE_YELLOW:
			i = indexOf(BLUE);
			// Blue plus yellow marks the border after the low range, which is 1 on the BMI ruler;
			// it is -1 when the ruler has no low range, as for visceral fat.
			return i < 0 ? -1 : i + 1;
		case YELLOW_RED:
			i = indexOf(RED);
			// Yellow plus red marks the border before the too-high range, which is 3 on the BMI
			// ruler; with no red range, as for body water, indexOf gives -1 and there is no
			// marker.
			return i;
		default:
			return -1;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = ranges.length;
		float left = getPaddingLeft();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (count == 0 || width <= 0) {
			return;
		}
		float textHeight = textPaint.getTextSize();
		float markSize = textHeight * 0.6f;
		// The bar starts below room for the triangle and ends above one line of limit text.
		float barTop = getPaddingTop() + markSize + 2;
		float barBottom = getHeight() - getPaddingBottom() - textHeight - 4;
		if (barBottom <= barTop) {
			// On a view too short for both, the bar keeps the marker's height so it is still
			// drawn.
			barBottom = barTop + markSize;
		}
		float rangeWidth = width / count;
		for (int i = 0; i < count; i++) {
			rangePaint.setColor(getColor(ranges[i]));
			canvas.drawRect(left + i * rangeWidth, barTop, left + (i + 1) * rangeWidth, barBottom, rangePaint);
		}
		for (int i = 0; i < limits.length; i++) {
			// Limit i sits on the border after range i. With 400 px and four ranges, the BMI
			// limits land at 100, 200 and 300 px, and "#.#" writes 18.5 and 24.
			float x = left + (i + 1) * rangeWidth;
			canvas.drawText(format.format(limits[i]), x, barBottom + textHeight + 2, textPaint);
		}
		float mark = getMarkPosition();
		if (mark >= 0) {
			float x = left + mark * rangeWidth;
			Path path = new Path();
			// A downward triangle whose tip stops 2 px above the bar at the marker position.
			path.moveTo(x - markSize / 2, barTop - markSize - 2);
			path.lineTo(x + markSize / 2, barTop - markSize - 2);
			path.lineTo(x, barTop - 2);
			path.close();
			canvas.drawPath(path, markPaint);
		}
	}
}
