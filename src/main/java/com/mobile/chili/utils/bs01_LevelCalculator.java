/*
 * Maps raw body-scale readings to a level code from 0 to 4 by comparing them against fixed bands.
 * Each method is a pure static lookup, and zero or negative input always gives LEVEL_NONE before
 * any band is tested. Readings with one decimal arrive multiplied by 10, so every band stays an
 * integer. Gender 0 selects the male bands, and any other value selects the female ones.
 */
package com.mobile.chili.utils;

/**
 * Levels of the body-scale values, stored with each measurement: 0 no value, 1 low, 2 normal,
 * 3 high, 4 very high. The bands are the ones utils.Health uses for its faces. Gender 0 is male.
 */
public class bs01_LevelCalculator {

	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_LOW = 1;
	public static final int LEVEL_NORMAL = 2;
	public static final int LEVEL_HIGH = 3;
	public static final int LEVEL_VERY_HIGH = 4;

	/**
	 * BMI x 10: below 18.5 low, below 24 normal, below 28 high, above very high.
	 */
	public static int bs01_GetBMILevel(int bmiX10) {
		if (bmiX10 <= 0) {
			return LEVEL_NONE;
		}
		// Example: BMI 22.3 arrives as 223, fails 223 < 185 and passes 223 < 240, so the result is
		// LEVEL_NORMAL. A value exactly on a bound, such as 240, falls into the next band up.
		if (bmiX10 < 185) {
			return LEVEL_LOW;
		} else if (bmiX10 < 240) {
			return LEVEL_NORMAL;
		} else if (bmiX10 < 280) {
			return LEVEL_HIGH;
		}
		return LEVEL_VERY_HIGH;
	}

	/**
	 * Fat rate x 10 (%). Men: below 10 low, below 21 normal, below 26 high; women: below 20, 31
	 * and 36.
	 */
	public static int bs01_GetFatRateLevel(int gender, int fatX10) {
		if (fatX10 <= 0) {
			return LEVEL_NONE;
		}
		// Any gender other than 0 takes the female bands. For example, fatX10 250 is HIGH for
		// gender 0 (210 ≤ 250 < 260) but NORMAL for other genders (250 < 310).
		int low = gender == 0 ? 100 : 200;
		int normal = gender == 0 ? 210 : 310;
		int high = gender == 0 ? 260 : 360;
		if (fatX10 < low) {
			return LEVEL_LOW;
		} else if (fatX10 < normal) {
			return LEVEL_NORMAL;
		} else if (fatX10 < high) {
			return LEVEL_HIGH;
		}
		return LEVEL_VERY_HIGH;
	}

	/**
	 * Body water (%). Men: below 49 low, up to 60 normal; women: below 44, up to 55; above is
	 * high.
	 */
	public static int bs01_GetBodyWaterLevel(int gender, int water) {
		if (water <= 0) {
			return LEVEL_NONE;
		}
		int low = gender == 0 ? 49 : 44;
		int high = gender == 0 ? 60 : 55;
		if (water < low) {
			return LEVEL_LOW;
		} else if (water <= high) {
			return LEVEL_NORMAL;
		}
		return LEVEL_HIGH;
	}

	/**
	 * Visceral fat rating x 10: below 10 normal, below 14.5 high, above very high. There is no
	 * low band.
	 */
	public static int bs01_GetVcFatLevel(int vcFatX10) {
		if (vcFatX10 <= 0) {
			return LEVEL_NONE;
		}
		// Any positive value under 100 is NORMAL, so this method never returns LEVEL_LOW.
		if (vcFatX10 < 100) {
			return LEVEL_NORMAL;
		} else if (vcFatX10 < 145) {
			return LEVEL_HIGH;
		}
		return LEVEL_VERY_HIGH;
	}

	/**
	 * Basal metabolism (kcal/day) against the reference value of the gender and age group:
	 * below it low, otherwise normal.
	 */
	public static int bs01_GetMetabolismLevel(int gender, int age, int kcal) {
		if (kcal <= 0) {
			return LEVEL_NONE;
		}
		int reference;
		if (gender == 0) {
			if (age < 18) {
				reference = 1410;
			} else if (age < 30) {
				reference = 1520;
			} else if (age < 50) {
				reference = 1530;
			} else if (age < 70) {
				reference = 1400;
			} else {
				reference = 1290;
			}
		} else {
			if (age < 18) {
				reference = 1240;
			} else if (age < 30) {
				reference = 1110;
			} else if (age < 50) {
				reference = 1150;
			} else if (age < 70) {
				reference = 1100;
			} else {
				reference = 1020;
			}
		}
		// Only LOW or NORMAL can come out. For example, gender 0 at age 35 with 1500 kcal is under
		// 1530, so LOW. The age bands are half-open, so age 30 falls into the group below 50.
		return kcal < reference ? LEVEL_LOW : LEVEL_NORMAL;
	}
}
