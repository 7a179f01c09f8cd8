/* Part of the server stand-in (see StubServer): a user's personal page (profile, totals, goal rates, best records), computed from his stored data. */
package chili.server;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

class PersonalPage {

	/** The page of user a as myUid sees it. */
	static JSONObject reply(Store store, Store.Account a, String myUid) throws Exception {
		TreeMap<String, Integer> steps = store.stepsOf(a.uid);
		String today = SocialStats.day(System.currentTimeMillis());
		JSONObject o = StubServer.ok();
		o.put("user", user(store, a, myUid));

		int target = SocialStats.target(a);
		String first = steps.isEmpty() ? today : steps.firstKey();
		o.put("successRate", new JSONObject().put("weekRate", rate(steps, SocialStats.weekStart(today), today, target))
				.put("monthRate", rate(steps, SocialStats.monthStart(today), today, target))
				.put("totalRate", rate(steps, first, today, target)));

		// Longest run of consecutive days with steps; time is its last day.
		int longest = 0, run = 0;
		String end = null, previous = null;
		for (Map.Entry<String, Integer> e : steps.entrySet()) {
			if (e.getValue() <= 0) {
				run = 0;
				previous = null;
				continue;
			}
			run = previous != null && SocialStats.addDays(previous, 1).equals(e.getKey()) ? run + 1 : 1;
			previous = e.getKey();
			if (run > longest) {
				longest = run;
				end = e.getKey();
			}
		}
		o.put("longestContinuousMovement", new JSONObject().put("days", String.valueOf(longest))
				.put("time", end == null ? "0" : String.valueOf(SocialStats.ms(end))));

		// Distance, calories and time as the uploaded data gives them; for days without them,
		// from the step length, 1.036 kcal per kg and km, and 100 steps a minute.
		int total = 0, active = 0;
		double meters = 0, kcal = 0, minutes = 0;
		for (Map.Entry<String, Integer> e : steps.entrySet()) {
			DeviceData.Day d = store.device.daysOf(a.uid).get(e.getKey());
			int n = e.getValue();
			total += n;
			active += n > 0 ? 1 : 0;
			boolean known = d != null && d.distance > 0;
			double m = known ? d.distance : n * SocialStats.stride(a);
			meters += m;
			kcal += known ? d.calorie : SocialStats.weight(a) * m / 1000 * 1.036;
			minutes += known ? d.sportTime / 60000.0 : n / 100.0;
		}
		o.put("sportAndSleepPerformance", new JSONObject().put("totalSteps", String.valueOf(total))
				.put("totalDistance", String.valueOf(Math.round(meters)))
				.put("totalTime", String.valueOf(Math.round(minutes)))
				.put("totalCalorie", String.format(Locale.US, "%.1f", kcal))
				.put("activityDays", String.valueOf(active)));

		o.put("bestGradeDaily", best(RankingActions.max(steps)));
		o.put("bestGradeWeek", best(RankingActions.max(RankingActions.byPeriod(steps, true))));
		o.put("bestGradeMonth", best(RankingActions.max(RankingActions.byPeriod(steps, false))));
		o.put("bestGradeSleep", best(RankingActions.max(store.sleepOf(a.uid))));
		// No running speeds are stored: no best run.
		o.put("bestGradeRun", best(null));
		return o;
	}

	static JSONObject user(Store store, Store.Account a, String myUid) throws Exception {
		int praises = 0, comments = 0;
		for (SocialData.Praise p : store.social.praises) {
			praises += p.to.equals(a.uid) ? 1 : 0;
		}
		for (SocialData.PageComment c : store.social.comments) {
			comments += c.owner.equals(a.uid) ? 1 : 0;
		}
		int total = SocialStats.total(store, a.uid);
		JSONObject u = SocialActions.person(a).put("level", String.valueOf(SocialStats.level(store, a.uid)))
				.put("awardLevel", String.valueOf(SocialStats.awardLevel(store, a.uid)))
				.put("ouBi", String.valueOf(total / 1000))
				.put("declaraton", AccountActions.get(a, "declaration", ""))
				.put("praiseTimes", String.valueOf(praises)).put("commentTimes", String.valueOf(comments))
				.put("isMyFriend", SocialActions.relation(store, myUid, a.uid))
				.put("realName", AccountActions.get(a, "realName", ""));
		// Privacy choices kept in the profile: page shown to all ("0"), friends ("1") or the owner;
		// friend requests need the owner's consent ("1"); real name shown ("1") or hidden ("0").
		u.put("permission", AccountActions.get(a, "permission", "0"));
		u.put("isNeedVerify", AccountActions.get(a, "isNeedVerify", "1"));
		u.put("realnameVisible", AccountActions.get(a, "realnameVisible", "1"));
		for (String key : new String[] { "birthday", "gender", "height", "weight" }) {
			u.put(key, AccountActions.get(a, key, ""));
		}
		return u;
	}

	/** Percent of the days from..to on which the goal was reached. */
	static String rate(TreeMap<String, Integer> steps, String from, String to, int target) {
		int days = (int) Math.round((SocialStats.ms(to) - SocialStats.ms(from)) / (double) SocialStats.DAY_MS) + 1;
		int reached = 0;
		for (int v : steps.subMap(from, true, to, true).values()) {
			reached += v >= target ? 1 : 0;
		}
		return days <= 0 || reached == 0 ? "0" : String.format(Locale.US, "%.1f", reached * 100.0 / days);
	}

	static JSONObject best(Map.Entry<String, Integer> e) throws Exception {
		return new JSONObject().put("data", e == null ? "0" : String.valueOf(e.getValue()))
				.put("time", e == null ? "0" : String.valueOf(SocialStats.ms(e.getKey())));
	}
}
