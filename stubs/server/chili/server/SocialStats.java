/* Part of the server stand-in (see StubServer): figures computed from the stored steps, sleep and weights (days, sums, levels, distances). */
package chili.server;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

class SocialStats {

	static final long DAY_MS = 24L * 60 * 60 * 1000;

	/** The day "yyyy-MM-dd" of a time (local time zone, as the app's). */
	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(ms);
	}

	/** The start (00:00) of a day "yyyy-MM-dd", in ms. */
	static long ms(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day).getTime();
		} catch (Exception e) {
			throw new IllegalArgumentException(day);
		}
	}

	static String addDays(String day, int n) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms(day));
		c.add(Calendar.DAY_OF_MONTH, n);
		return day(c.getTimeInMillis());
	}

	/** Monday of the week of day (the app's weeks start on Monday). */
	static String weekStart(String day) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms(day));
		int dow = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		return addDays(day, -dow);
	}

	static String monthStart(String day) {
		return day.substring(0, 8) + "01";
	}

	static String monthEnd(String day) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms(monthStart(day)));
		c.add(Calendar.MONTH, 1);
		return addDays(day(c.getTimeInMillis()), -1);
	}

	/** Sum of the values of the days from..to (inclusive). */
	static int sum(TreeMap<String, Integer> byDay, String from, String to) {
		int s = 0;
		for (int v : byDay.subMap(from, true, to, true).values()) {
			s += v;
		}
		return s;
	}

	static int total(Store store, String uid) {
		int s = 0;
		for (int v : store.stepsOf(uid).values()) {
			s += v;
		}
		return s;
	}

	/** The user level: 1, then one more for each square of 10,000 steps walked in all (1 + sqrt(total / 10,000)). */
	static int level(Store store, String uid) {
		return 1 + (int) Math.sqrt(total(store, uid) / 10000.0);
	}

	/** The award (medal) level 0..20: one per level above the first. */
	static int awardLevel(Store store, String uid) {
		return Math.min(20, level(store, uid) - 1);
	}

	/** Daily step goal of a user (the goal the app sets, 10,000 if none). */
	static int target(Store.Account a) {
		try {
			return Integer.parseInt(a.profile.get("targetSteps"));
		} catch (Exception e) {
			return 10000;
		}
	}

	/** Age in years from a birthday "yyyy-M-d", or -1. */
	static int age(String birthday) {
		try {
			String[] p = birthday.split("-");
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - Integer.parseInt(p[0]);
			int m = now.get(Calendar.MONTH) + 1;
			if (m < Integer.parseInt(p[1])
					|| (m == Integer.parseInt(p[1]) && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(p[2]))) {
				age--;
			}
			return age;
		} catch (Exception e) {
			return -1;
		}
	}

	/** Great-circle distance in km between two positions {latitude, longitude}. */
	static double km(double[] a, double[] b) {
		double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
		double dla = la2 - la1, dlo = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** Km with three decimals, as the app reads distances. */
	static String kmText(double km) {
		return String.format(Locale.US, "%.3f", km);
	}

	/**
	 * Weight lost from..to in percent of the weight at the start: the last weight known on or
	 * before from (else the first in the period) against the last one on or before to. 0 without
	 * two weights.
	 */
	static double weightLoss(TreeMap<String, Double> weights, String from, String to) {
		Map.Entry<String, Double> start = weights.floorEntry(from);
		if (start == null) {
			start = weights.ceilingEntry(from);
		}
		Map.Entry<String, Double> end = weights.floorEntry(to);
		if (start == null || end == null || end.getKey().compareTo(start.getKey()) <= 0 || start.getValue() <= 0) {
			return 0;
		}
		return Math.round((start.getValue() - end.getValue()) * 1000 / start.getValue()) / 10.0;
	}

	/** Step length in m from the height in cm (0.415 of the height; 170 cm if unknown). */
	static double stride(Store.Account a) {
		try {
			return Double.parseDouble(a.profile.get("height")) * 0.00415;
		} catch (Exception e) {
			return 170 * 0.00415;
		}
	}

	static double weight(Store.Account a) {
		try {
			return Double.parseDouble(a.profile.get("weight"));
		} catch (Exception e) {
			return 70;
		}
	}
}
