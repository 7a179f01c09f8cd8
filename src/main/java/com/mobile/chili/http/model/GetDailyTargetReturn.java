/*
 * Holds the daily target reply as one nested DailyTarget object whose values all stay text.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetDailyTargetReturn extends BaseReturn {

	/**
	 * Null until filled and has no setter; the field keeps the spelling dailyTargect, and its
	 * getter does too.
	 */
	private DailyTarget dailyTargect;

	public DailyTarget getDailyTargect() {
		return dailyTargect;
	}

	/**
	 * The daily target of the user: sleep time (ms), steps, target weight, and the gender and
	 * height it was set for.
	 */
	public static class DailyTarget {

		/**
		 * All five values are strings with no setters; sleepTime, steps, targetWeight and height
		 * must be parsed by the caller, and each is null until filled.
		 */
		private String sleepTime;
		private String steps;
		private String targetWeight;
		private String gender;
		private String height;

		public String getSleepTime() {
			return sleepTime;
		}

		public String getSteps() {
			return steps;
		}

		public String getTargetWeight() {
			return targetWeight;
		}

		public String getGender() {
			return gender;
		}

		public String getHeight() {
			return height;
		}
	}
}
