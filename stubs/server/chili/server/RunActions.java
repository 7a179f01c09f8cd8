/* Part of the server stand-in (see StubServer): group runs: creating, joining and leaving, rankings from the members' steps, invitations, comments, company runs. */
package chili.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class RunActions {

	/** The state of a run as the app shows it (runType, RunInfo type). */
	static final String RUNNING = "0";
	static final String SIGN_UP = "1";
	static final String ENDED = "2";

	static void register(final StubServer server) {
		final Store store = server.store;
		final CommunityData data = store.community;

		server.on("createRun", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				long start = parse(r.get("startDate")), end = parse(r.get("endDate"));
				long today = SocialStats.ms(SocialStats.day(System.currentTimeMillis()));
				if (store.byUid(r.get("uid")) == null || r.get("title").trim().isEmpty()) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				if (start < today || end <= start || SocialActions.parse(r.get("awardqualify"), 0) <= 0) {
					return StubServer.fail(CommunityActions.REFUSED);
				}
				CommunityData.Run run = new CommunityData.Run();
				run.id = String.valueOf(data.newId());
				run.uid = r.get("uid");
				run.title = r.get("title").trim();
				run.content = r.get("content");
				run.start = start;
				run.end = end;
				run.awardqualify = r.get("awardqualify").trim();
				run.members.add(run.uid);
				data.runs.add(run);
				return StubServer.ok().put("runid", run.id);
			}
		});

		// sort: 0 not ended, 1 ended, 2 mine (joined), 3 created by friends, 4 all, 5 running,
		// 6 open for sign-up, 7 created by me, 8 joined but not created by me, 9 joined by friends.
		server.on("getRunListVersionTwo", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				settle(store);
				String uid = r.get("uid"), sort = r.get("sort");
				long now = System.currentTimeMillis();
				List<JSONObject> rows = new ArrayList<JSONObject>();
				int created = 0;
				for (int i = data.runs.size() - 1; i >= 0; i--) {
					CommunityData.Run run = data.runs.get(i);
					String state = state(run, now);
					boolean mine = run.members.contains(uid), friends = false;
					for (String member : run.members) {
						friends |= store.friendsOf(uid).contains(member);
					}
					created += run.uid.equals(uid) ? 1 : 0;
					boolean in = "1".equals(sort) ? ENDED.equals(state) : "2".equals(sort) ? mine
							: "3".equals(sort) ? store.friendsOf(uid).contains(run.uid) : "4".equals(sort) ? true
							: "5".equals(sort) ? RUNNING.equals(state) : "6".equals(sort) ? SIGN_UP.equals(state)
							: "7".equals(sort) ? run.uid.equals(uid) : "8".equals(sort) ? mine && !run.uid.equals(uid)
							: "9".equals(sort) ? friends : !ENDED.equals(state);
					if (in) {
						rows.add(row(store, run, uid));
					}
				}
				JSONArray banners = new JSONArray();
				for (String image : data.banners) {
					banners.put(new JSONObject().put("image", image).put("type", "0").put("url", ""));
				}
				return StubServer.ok().put("totalSetupRun", String.valueOf(data.runs.size()))
						.put("alreadySetupRun", String.valueOf(created)).put("imgarray", banners)
						.put("runList", CommunityActions.page(rows, r.get("page"), r.get("count"), 10));
			}
		});

		// Any of: startdate (a day, ms), type (member count group 0 under 20, 1 under 50, 2 more),
		// condition (state), keyword (in the title).
		server.on("getSearchRunVersionTwo", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				settle(store);
				long now = System.currentTimeMillis();
				String day = r.get("startdate").isEmpty() ? "" : SocialStats.day(parse(r.get("startdate")));
				String keyword = r.get("keyword").trim().toLowerCase(Locale.ROOT);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = data.runs.size() - 1; i >= 0; i--) {
					CommunityData.Run run = data.runs.get(i);
					if ((day.isEmpty() || day.equals(SocialStats.day(run.start)))
							&& (r.get("type").isEmpty() || r.get("type").equals(group(run)))
							&& (r.get("condition").isEmpty() || r.get("condition").equals(state(run, now)))
							&& run.title.toLowerCase(Locale.ROOT).contains(keyword)) {
						rows.add(row(store, run, r.get("uid")));
					}
				}
				return StubServer.ok().put("runList", CommunityActions.page(rows, r.get("page"), r.get("count"), 10));
			}
		});

		// The run as uid sees it and its members ranked by steps in the run; type "1" ranks uid
		// with his friends only. myRunRank is uid's place among all members, "-1" if not one.
		server.on("getGetRunDescriptionVersionTwo", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				settle(store);
				CommunityData.Run run = data.run(r.get("runId"));
				if (run == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				String uid = r.get("uid");
				Store.Account me = store.byUid(uid), creator = store.byUid(run.uid);
				List<Store.Account> ranked = ranking(store, run);
				String myRank = "-1";
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = 0; i < ranked.size(); i++) {
					Store.Account a = ranked.get(i);
					if (a.uid.equals(uid)) {
						myRank = String.valueOf(i + 1);
					}
					if (!"1".equals(r.get("type")) || a.uid.equals(uid) || store.friendsOf(uid).contains(a.uid)) {
						rows.add(SocialActions.person(a).put("rank", String.valueOf(rows.size() + 1))
								.put("step", String.valueOf(steps(store, a.uid, run)))
								.put("level", CommunityActions.level(store, a.uid)).put("ismerchantrunpay", "0"));
					}
				}
				String level = CommunityActions.level(store, uid);
				JSONObject info = new JSONObject().put("title", run.title).put("type", state(run, System.currentTimeMillis()))
						.put("uid", run.uid).put("nickname", CommunityActions.nickname(creator))
						.put("avatar", CommunityActions.avatar(creator)).put("realname", CommunityActions.realname(creator))
						.put("content", run.content).put("startDate", String.valueOf(run.start))
						.put("endDate", String.valueOf(run.end)).put("totalpeople", String.valueOf(run.members.size()))
						.put("commentcount", String.valueOf(run.comments.size())).put("level", level)
						.put("runlevel", group(run)).put("step", String.valueOf(steps(store, uid, run)))
						.put("link", run.link).put("img", run.img)
						.put("joinCondition", run.members.contains(uid) ? "1" : "0").put("awardqualify", run.awardqualify)
						.put("awardlinkcn", "").put("awardlinktw", "").put("newawardquality", "").put("mylevelnum", level)
						.put("myavatar", CommunityActions.avatar(me)).put("isOffical", run.official ? "1" : "0")
						.put("isfirstjoin", "0").put("issetautorun", "0").put("ismerchantrun", "0")
						.put("ismerchantrunpay", "0");
				return StubServer.ok().put("myRunRank", myRank).put("runInfo", info)
						.put("rankList", CommunityActions.page(rows, r.get("page"), r.get("count"), 50));
			}
		});

		// type "1" joins a run that has not ended; "0" leaves it, which only members who did not
		// create it may do before it starts (else 9060).
		server.on("getAddRun", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Run run = data.run(r.get("runId"));
				String uid = r.get("uid");
				if (run == null || store.byUid(uid) == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				String state = state(run, System.currentTimeMillis());
				if ("0".equals(r.get("type"))) {
					if (!run.members.contains(uid)) {
						return StubServer.fail(CommunityActions.REFUSED);
					}
					if (run.uid.equals(uid) || !SIGN_UP.equals(state)) {
						return StubServer.fail(CommunityActions.CANNOT_LEAVE);
					}
					run.members.remove(uid);
					return StubServer.ok();
				}
				if (ENDED.equals(state) || !run.members.add(uid)) {
					return StubServer.fail(CommunityActions.REFUSED);
				}
				return StubServer.ok();
			}
		});

		CommunityActions.Commented runs = new CommunityActions.Commented() {
			@Override
			public List<CommunityData.Comment> commentsOf(String id) {
				CommunityData.Run run = data.run(id);
				return run == null ? null : run.comments;
			}
		};
		server.on("getRunComment", CommunityActions.commentList(store, runs));
		server.on("replyRunComment", CommunityActions.commentReply(store, runs));

		// Whom uid can invite: type "0" his friends, "1" people near his last position. isInvite
		// "2" already in the run, "1" invited, "0" neither.
		server.on("GetRunFriendList", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				final CommunityData.Run run = data.run(r.get("runid"));
				String uid = r.get("uid");
				if (run == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				final double[] here = store.social.locations.get(uid);
				List<Store.Account> people = new ArrayList<Store.Account>();
				if ("1".equals(r.get("type"))) {
					for (Store.Account a : store.accounts) {
						double[] there = store.social.locations.get(a.uid);
						if (here != null && there != null && !a.uid.equals(uid)
								&& SocialStats.km(here, there) <= SocialActions.NEARBY_KM) {
							people.add(a);
						}
					}
					Collections.sort(people, new Comparator<Store.Account>() {
						@Override
						public int compare(Store.Account a, Store.Account b) {
							return Double.compare(SocialStats.km(here, store.social.locations.get(a.uid)),
									SocialStats.km(here, store.social.locations.get(b.uid)));
						}
					});
				} else {
					people = CommunityActions.accounts(store, store.friendsOf(uid));
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (Store.Account a : people) {
					double[] there = store.social.locations.get(a.uid);
					rows.add(SocialActions.person(a).put("level", CommunityActions.level(store, a.uid))
							.put("distance", here == null || there == null ? "" : SocialStats.kmText(SocialStats.km(here, there)))
							.put("isInvite", run.members.contains(a.uid) ? "2" : run.invited.contains(a.uid) ? "1" : "0"));
				}
				return StubServer.ok().put("runFriendList", CommunityActions.page(rows, r.get("page"), r.get("count"), 20));
			}
		});

		// A member invites the uids of runlist (comma separated): each gets a message 8.
		server.on("getUploadRunFriendList", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Run run = data.run(r.get("runid"));
				Store.Account me = store.byUid(r.get("uid"));
				if (run == null || me == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				if (!run.members.contains(me.uid) || ENDED.equals(state(run, System.currentTimeMillis()))) {
					return StubServer.fail(CommunityActions.REFUSED);
				}
				int invited = 0;
				for (String uid : r.get("runlist").split(",")) {
					uid = uid.trim();
					if (store.byUid(uid) != null && !run.members.contains(uid)) {
						run.invited.add(uid);
						store.social.push(uid, "8", me.uid, me.nickname + " invites you to the run " + run.title).runId = run.id;
						invited++;
					}
				}
				return invited > 0 ? StubServer.ok() : StubServer.fail(CommunityActions.UNKNOWN);
			}
		});

		// What the run form needs to know of uid (the app checks it before creating a run).
		server.on("getVerifyRunUser", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account a = store.byUid(r.get("uid"));
				if (a == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				// the level as the app shows it: "Lv.00" to "Lv.12"
				int level = SocialActions.parse(AccountActions.get(a, "sportlevel", ""), SocialStats.level(store, a.uid));
				return StubServer.ok().put("realName", AccountActions.get(a, "realName", "")).put("phoneNumber", a.phone)
						.put("email", a.email).put("sportLevel", String.format(Locale.US, "Lv.%02d", Math.min(12, level)));
			}
		});

		// The newest company run offered to uid that has not ended.
		server.on("getAutoRunInfo", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Run run = offered(store, r.get("uid"), null);
				return StubServer.ok().put("ifallow", run == null ? "0" : "1")
						.put("ifjoin", run != null && run.members.contains(r.get("uid")) ? "1" : "0")
						.put("img", run == null ? "" : run.img).put("runid", run == null ? "" : run.id);
			}
		});

		server.on("uploadCompanyRun", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Run run = offered(store, r.get("uid"), r.get("runid"));
				if (run == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				run.members.add(r.get("uid"));
				return StubServer.ok();
			}
		});
	}

	static long parse(String ms) {
		try {
			return Long.parseLong(ms.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String state(CommunityData.Run run, long now) {
		return now < run.start ? SIGN_UP : now > run.end ? ENDED : RUNNING;
	}

	/** The member count group: 0 under 20, 1 under 50, 2 from 50. */
	static String group(CommunityData.Run run) {
		int n = run.members.size();
		return n < 20 ? "0" : n < 50 ? "1" : "2";
	}

	/** Steps of uid from the first day of the run to its last day (or today). */
	static int steps(Store store, String uid, CommunityData.Run run) {
		long last = Math.min(run.end, System.currentTimeMillis());
		if (last < run.start) {
			return 0;
		}
		return SocialStats.sum(store.stepsOf(uid), SocialStats.day(run.start), SocialStats.day(last));
	}

	/** The members, most steps first (earlier members first on a tie). */
	static List<Store.Account> ranking(final Store store, final CommunityData.Run run) {
		List<Store.Account> list = CommunityActions.accounts(store, run.members);
		Collections.sort(list, new Comparator<Store.Account>() {
			@Override
			public int compare(Store.Account a, Store.Account b) {
				return steps(store, b.uid, run) - steps(store, a.uid, run);
			}
		});
		return list;
	}

	/** Whether uid walked the steps the run asks for its certificate. */
	static boolean qualified(Store store, String uid, CommunityData.Run run) {
		int need = SocialActions.parse(run.awardqualify, 0);
		return need > 0 && steps(store, uid, run) >= need;
	}

	/** Gives the certificates of the runs that have ended to the members who qualified. */
	static void settle(Store store) {
		long now = System.currentTimeMillis();
		for (CommunityData.Run run : store.community.runs) {
			if (!run.settled && ENDED.equals(state(run, now))) {
				run.settled = true;
				for (String uid : run.members) {
					if (store.byUid(uid) != null && qualified(store, uid, run)) {
						store.social.certificate(uid, run.title);
					}
				}
			}
		}
	}

	/** A RunList row as uid sees it; myAward tells, once the run ended, whether he qualified. */
	static JSONObject row(Store store, CommunityData.Run run, String uid) throws Exception {
		Store.Account creator = store.byUid(run.uid);
		String state = state(run, System.currentTimeMillis());
		String award = !ENDED.equals(state) || !run.members.contains(uid) ? "" : qualified(store, uid, run) ? "1" : "0";
		return new JSONObject().put("runld", run.id).put("title", run.title)
				.put("nickname", CommunityActions.nickname(creator)).put("avatar", CommunityActions.avatar(creator))
				.put("startDate", String.valueOf(run.start)).put("endDate", String.valueOf(run.end))
				.put("runType", state).put("runlevel", group(run)).put("isjoin", run.members.contains(uid) ? "1" : "0")
				.put("alreadyJoin", String.valueOf(run.members.size())).put("isPresent", "0").put("myAward", award)
				.put("issetup", run.uid.equals(uid) ? "1" : "0");
	}

	/** The company run runid (or the newest one if null) offered to uid, if it has not ended. */
	static CommunityData.Run offered(Store store, String uid, String runid) {
		List<CommunityData.Run> runs = store.community.runs;
		for (int i = runs.size() - 1; i >= 0; i--) {
			CommunityData.Run run = runs.get(i);
			if (run.company && run.companyUsers.contains(uid) && (runid == null || run.id.equals(runid))
					&& !ENDED.equals(state(run, System.currentTimeMillis()))) {
				return run;
			}
		}
		return null;
	}
}
