/* Part of the server stand-in (see StubServer): step rankings among friends, the circle, the hero and fun boards, weekly records. */
package chili.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

class RankingActions {

	/** Radius (km) of the fun board's "nearby" choices, by nearrank (0-based; the last for higher ones). */
	static final double[] NEAR_KM = { 5, 10, 20, 50, 100 };

	static void register(final StubServer server) {
		final Store store = server.store;
		final SocialData social = store.social;

		server.on("getFriendList", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account me) throws Exception {
				String today = SocialStats.day(System.currentTimeMillis());
				String day = r.get("time").isEmpty() ? today : SocialStats.day(Long.parseLong(r.get("time")));
				int sort = SocialActions.parse(r.get("sort"), 1);
				String from = sort == 2 ? SocialStats.weekStart(day) : sort >= 3 ? SocialStats.monthStart(day) : day;
				String to = sort == 2 ? SocialStats.addDays(from, 6) : sort >= 3 ? SocialStats.monthEnd(day) : day;
				String last = to.compareTo(today) > 0 ? today : to;
				int days = Math.max(1, (int) Math.round((SocialStats.ms(last) - SocialStats.ms(from)) / (double) SocialStats.DAY_MS) + 1);
				Set<String> uids = new LinkedHashSet<String>();
				uids.add(me.uid);
				uids.addAll(store.friendsOf(me.uid));
				final Map<String, Double> value = new HashMap<String, Double>();
				for (String uid : uids) {
					if (store.byUid(uid) == null) {
						continue;
					}
					value.put(uid, sort == 4 ? SocialStats.weightLoss(social.weightOf(uid), from, to)
							: SocialStats.sum(store.stepsOf(uid), from, to));
				}
				List<String> ranked = rank(value);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (String uid : ranked) {
					Store.Account a = store.byUid(uid);
					JSONObject row = SocialActions.person(a).put("level", String.valueOf(SocialStats.level(store, uid)))
							.put("lastsynctime", AccountActions.get(a, "lastSyncTime", ""));
					if (sort == 4) {
						row.put("percent", String.valueOf(value.get(uid))).put("step", "0");
					} else {
						int steps = value.get(uid).intValue();
						row.put("step", String.valueOf(steps)).put("averagestep", String.valueOf(steps / days));
					}
					rows.add(row);
				}
				JSONObject mine = rows.get(ranked.indexOf(me.uid));
				JSONObject o = SocialActions.listReply(SocialActions.page(rows, r, 20));
				o.put("mynickname", me.nickname).put("myavatar", mine.get("avatar")).put("level", mine.get("level"));
				o.put("step", mine.get("step")).put("lastsynctime", mine.get("lastsynctime"));
				o.put("averagestep", mine.optString("averagestep", "0"));
				o.put("friendrank", String.valueOf(ranked.indexOf(me.uid) + 1)).put("totalfriend", String.valueOf(rows.size()));
				return o;
			}
		});

		server.on("getMyGroupList", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account me) throws Exception {
				// The circle ranked by today's steps.
				String today = SocialStats.day(System.currentTimeMillis());
				Map<String, Double> value = new HashMap<String, Double>();
				for (String uid : social.groupOf(me.uid)) {
					if (uid.equals(me.uid) || store.friendsOf(me.uid).contains(uid)) {
						Integer steps = store.stepsOf(uid).get(today);
						value.put(uid, steps == null ? 0.0 : steps);
					}
				}
				List<String> ranked = rank(value);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (String uid : ranked) {
					Store.Account a = store.byUid(uid);
					rows.add(SocialActions.person(a).put("level", String.valueOf(SocialStats.level(store, uid)))
							.put("step", String.valueOf(value.get(uid).intValue())));
				}
				JSONObject o = SocialActions.listReply(SocialActions.page(rows, r, 20));
				Integer mySteps = store.stepsOf(me.uid).get(today);
				o.put("mynickname", me.nickname).put("myavatar", AccountActions.get(me, "avatar", ""));
				o.put("level", String.valueOf(SocialStats.level(store, me.uid)));
				o.put("step", String.valueOf(mySteps == null ? 0 : mySteps));
				o.put("rankgroup", ranked.contains(me.uid) ? String.valueOf(ranked.indexOf(me.uid) + 1) : "");
				o.put("totalfriend", String.valueOf(rows.size()));
				return o;
			}
		});

		server.on("getMyFriendGroupList", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account me) throws Exception {
				List<String> uids = new ArrayList<String>();
				uids.add(me.uid);
				uids.addAll(store.friendsOf(me.uid));
				Set<String> group = social.groupOf(me.uid);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (String uid : uids) {
					Store.Account a = store.byUid(uid);
					if (a != null) {
						rows.add(new JSONObject().put("uid", uid).put("nickName", a.nickname)
								.put("avatar", AccountActions.get(a, "avatar", ""))
								.put("level", String.valueOf(SocialStats.level(store, uid)))
								.put("isMyGroup", group.contains(uid) ? "1" : "0"));
					}
				}
				JSONArray chosen = new JSONArray();
				for (String uid : group) {
					chosen.put(uid);
				}
				return SocialActions.listReply(SocialActions.page(rows, r, 10)).put("uidList", chosen);
			}
		});

		server.on("getUploadMyFriendGroup", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				String me = r.get("uid");
				Set<String> group = social.groupOf(me);
				group.clear();
				group.add(me);
				for (String uid : r.get("groupUids").split(",")) {
					if (store.friendsOf(me).contains(uid.trim())) {
						group.add(uid.trim());
					}
				}
				return StubServer.ok();
			}
		});

		server.on("GetHeroList", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account me) throws Exception {
				// Me and my friends: sorttype 1 by today / this week / this month (recentsort),
				// sorttype 2 by best day / week / month / all time (sort).
				boolean best = "2".equals(r.get("sorttype"));
				int kind = SocialActions.parse(best ? r.get("sort") : r.get("recentsort"), 1);
				String today = SocialStats.day(System.currentTimeMillis());
				List<String> uids = new ArrayList<String>();
				uids.add(me.uid);
				uids.addAll(store.friendsOf(me.uid));
				Map<String, Double> value = new HashMap<String, Double>();
				Map<String, String> when = new HashMap<String, String>();
				for (String uid : uids) {
					TreeMap<String, Integer> steps = store.stepsOf(uid);
					if (!best || kind == 4) {
						String from = kind == 2 ? SocialStats.weekStart(today) : kind == 3 ? SocialStats.monthStart(today) : today;
						value.put(uid, (double) (best ? SocialStats.total(store, uid) : SocialStats.sum(steps, from, today)));
						when.put(uid, "");
					} else {
						Map.Entry<String, Integer> top = max(kind == 1 ? steps : byPeriod(steps, kind == 2));
						value.put(uid, top == null ? 0.0 : top.getValue());
						when.put(uid, top == null ? "" : kind == 3 ? top.getKey().substring(0, 7) : top.getKey());
					}
				}
				List<String> ranked = rank(value);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (String uid : ranked) {
					Store.Account a = store.byUid(uid);
					if (a != null) {
						rows.add(SocialActions.person(a).put("level", String.valueOf(SocialStats.level(store, uid)))
								.put("step", String.valueOf(value.get(uid).intValue()))
								.put(kind == 1 ? "dayTime" : kind == 2 ? "weekTime" : "monthTime", when.get(uid)));
					}
				}
				JSONObject o = StubServer.ok().put("herolist", SocialActions.page(rows, r, 20));
				o.put("myHeroRank", String.valueOf(ranked.indexOf(me.uid) + 1));
				o.put("step", String.valueOf(value.get(me.uid).intValue())).put("mynickname", me.nickname);
				o.put("myavatar", AccountActions.get(me, "avatar", "")).put("level", String.valueOf(SocialStats.level(store, me.uid)));
				o.put(kind == 1 ? "daytime" : kind == 2 ? "weektime" : "monthime", when.get(me.uid));
				return o;
			}
		});

		server.on("getFunnyRankList", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account me) throws Exception {
				// All users of one level / gender / age group / distance, by yesterday's steps.
				String yesterday = SocialStats.addDays(SocialStats.day(System.currentTimeMillis()), -1);
				int sort = SocialActions.parse(r.get("sort"), 1);
				double[] here = social.locations.get(me.uid);
				Map<String, Double> value = new HashMap<String, Double>();
				Map<String, Double> km = new HashMap<String, Double>();
				boolean fresh = false;
				for (Store.Account a : store.accounts) {
					if (sort == 4) {
						double[] there = social.locations.get(a.uid);
						int near = Math.min(NEAR_KM.length - 1, Math.max(0, SocialActions.parse(r.get("nearrank"), 0)));
						if (here == null || there == null || SocialStats.km(here, there) > NEAR_KM[near]) {
							continue;
						}
						km.put(a.uid, SocialStats.km(here, there));
					} else if (!inGroup(store, a, sort, r)) {
						continue;
					}
					Integer steps = store.stepsOf(a.uid).get(yesterday);
					fresh |= steps != null;
					value.put(a.uid, steps == null ? 0.0 : steps);
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (String uid : rank(value)) {
					Store.Account a = store.byUid(uid);
					rows.add(SocialActions.person(a).put("level", String.valueOf(SocialStats.level(store, uid)))
							.put("step", String.valueOf(value.get(uid).intValue()))
							.put("distance", km.containsKey(uid) ? SocialStats.kmText(km.get(uid)) : ""));
				}
				return StubServer.ok().put("funnyRankList", SocialActions.page(rows, r, 20)).put("isnewest", fresh ? "1" : "0");
			}
		});

		server.on("oneWeekBestRecordReturn", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				// One row per week with steps, newest first: its best day and the week's daily average.
				TreeMap<String, Integer> steps = store.stepsOf(r.get("uid"));
				String today = SocialStats.day(System.currentTimeMillis());
				JSONArray list = new JSONArray();
				for (String week : byPeriod(steps, true).descendingKeySet()) {
					String end = SocialStats.addDays(week, 6);
					Map.Entry<String, Integer> top = max(new TreeMap<String, Integer>(steps.subMap(week, true, end, true)));
					String last = end.compareTo(today) > 0 ? today : end;
					int days = (int) Math.round((SocialStats.ms(last) - SocialStats.ms(week)) / (double) SocialStats.DAY_MS) + 1;
					list.put(new JSONObject().put("date", String.valueOf(SocialStats.ms(top.getKey())))
							.put("step", String.valueOf(top.getValue()))
							.put("averageSteps", String.valueOf(SocialStats.sum(steps, week, end) / Math.max(1, days))));
				}
				return StubServer.ok().put("mOneWeekBestRecordList", list);
			}
		});
	}

	/** Whether a user belongs to the fun board's level (1), gender (2) or age (3) group asked for. */
	static boolean inGroup(Store store, Store.Account a, int sort, StubServer.Request r) {
		if (sort == 1) {
			int want = SocialActions.parse(r.get("levelrank"), 1), level = SocialStats.level(store, a.uid);
			return want >= 11 ? level >= 11 : level == want;
		}
		if (sort == 2) {
			// genderrank 1 men (gender "0"), 2 women (gender "1").
			return String.valueOf(SocialActions.parse(r.get("genderrank"), 1) - 1).equals(a.profile.get("gender"));
		}
		// agerank 1 under 20, 2 in the twenties ... 6 sixty and over.
		int age = SocialStats.age(AccountActions.get(a, "birthday", ""));
		int band = age < 0 ? 0 : Math.min(6, Math.max(1, age / 10));
		return band == Math.min(6, SocialActions.parse(r.get("agerank"), 1));
	}

	/** The uids by value, highest first (ties by uid). */
	static List<String> rank(final Map<String, Double> value) {
		List<String> uids = new ArrayList<String>(value.keySet());
		Collections.sort(uids, new Comparator<String>() {
			@Override
			public int compare(String x, String y) {
				int c = Double.compare(value.get(y), value.get(x));
				return c != 0 ? c : x.compareTo(y);
			}
		});
		return uids;
	}

	/** Steps summed by week (key: Monday) or by month (key: first day). */
	static TreeMap<String, Integer> byPeriod(TreeMap<String, Integer> steps, boolean weeks) {
		TreeMap<String, Integer> m = new TreeMap<String, Integer>();
		for (Map.Entry<String, Integer> e : steps.entrySet()) {
			String key = weeks ? SocialStats.weekStart(e.getKey()) : SocialStats.monthStart(e.getKey());
			m.put(key, (m.containsKey(key) ? m.get(key) : 0) + e.getValue());
		}
		return m;
	}

	/** The entry with the highest value (the earliest of equal ones), or null. */
	static Map.Entry<String, Integer> max(TreeMap<String, Integer> m) {
		Map.Entry<String, Integer> top = null;
		for (Map.Entry<String, Integer> e : m.entrySet()) {
			if (top == null || e.getValue() > top.getValue()) {
				top = e;
			}
		}
		return top;
	}
}
