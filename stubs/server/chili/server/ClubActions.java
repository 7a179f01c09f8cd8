/* Part of the server stand-in (see StubServer): clubs: founding, joining, members, activities and their comments, step ranking, messages to the manager. */
package chili.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers club actions that keep clubs, join requests, activities and members' messages to the
 * manager in CommunityData, and announce some events through store.social.push. OnClub looks up
 * clubId and fails with UNKNOWN when there is no such club. OfManager also requires the request's
 * uid to be that club's manager and fails with REFUSED otherwise, so manager-only actions check
 * this before their handler runs. Founding a club makes the founder both its manager and its first
 * member, with a random join code from 100000 to 999999. Joining either matches that code at once
 * or leaves a request, which agreeClubRequest turns into membership. The step ranking and the
 * stress result read the store's per-day step and sleep maps, keyed by SocialStats.day, and lists
 * are paged through CommunityActions.page.
 */
class ClubActions {

	static void register(final StubServer server) {
		final Store store = server.store;
		final CommunityData data = store.community;

		// Founds a club at once with uid as its manager, announced to him by a message 30.
		server.on("setepClubinfo", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account a = store.byUid(r.get("uid"));
				String title = r.get("clubTitle").trim();
				if (a == null || title.isEmpty()) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				for (CommunityData.Club c : data.clubs) {
					if (c.title.equalsIgnoreCase(title)) {
						return StubServer.fail(CommunityActions.REFUSED);
					}
				}
				CommunityData.Club c = new CommunityData.Club();
				c.id = String.valueOf(data.newId());
				c.manager = a.uid;
				c.title = title;
				c.city = r.get("clubCity");
				c.content = r.get("clubContent");
				c.label = r.get("clubLable");
				c.realname = r.get("clubRealname");
				c.avatar = r.get("clubAvatra");
				c.code = String.valueOf(100000 + AccountActions.RANDOM.nextInt(900000));
				c.members.add(a.uid);
				data.clubs.add(c);
				SocialData.PushMessage m = store.social.push(a.uid, "30", "0", "Your club " + title + " is set up");
				m.clubid = c.id;
				m.clubAvatar = c.avatar;
				return StubServer.ok();
			}
		});

		// The clubs with the most members first.
		server.on("hotClubList", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				List<CommunityData.Club> list = new ArrayList<CommunityData.Club>(data.clubs);
				Collections.reverse(list);
				Collections.sort(list, new Comparator<CommunityData.Club>() {
					@Override
					public int compare(CommunityData.Club a, CommunityData.Club b) {
						return b.members.size() - a.members.size();
					}
				});
				return clubs(store, list, r);
			}
		});

		// The clubs uid is a member (or the manager) of, newest first.
		server.on("myClubList", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				List<CommunityData.Club> list = new ArrayList<CommunityData.Club>();
				for (CommunityData.Club c : data.clubs) {
					if (c.members.contains(r.get("uid"))) {
						list.add(0, c);
					}
				}
				return clubs(store, list, r);
			}
		});

		server.on("getClubDescription", new OnClub(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				String uid = r.get("uid");
				JSONObject club = club(store, c, uid).put("isalreadyjoin", c.members.contains(uid) ? "1" : "0")
						.put("isMrLi", c.health ? "1" : "0").put("managerId", c.manager).put("ifactivated", "1").put("content", c.content)
						.put("master", c.realname.isEmpty() ? CommunityActions.realname(store.byUid(c.manager)) : c.realname)
						.put("unreadcount", String.valueOf(unread(c, uid)));
				return StubServer.ok().put("club", club);
			}
		});

		// type "1": join at once with the club's code (password); "0": ask the manager (reason).
		server.on("addClub", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Club c = data.club(r.get("clubId"));
				String uid = r.get("uid");
				if (c == null || store.byUid(uid) == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				if (c.members.contains(uid)) {
					return StubServer.fail(CommunityActions.REFUSED);
				}
				if ("1".equals(r.get("type"))) {
					if (!c.code.equals(r.get("password").trim())) {
						return StubServer.fail(CommunityActions.REFUSED);
					}
					c.requests.remove(uid);
					c.members.add(uid);
					return StubServer.ok();
				}
				CommunityData.JoinRequest q = new CommunityData.JoinRequest();
				q.uid = uid;
				q.reason = r.get("reason");
				q.time = System.currentTimeMillis();
				c.requests.remove(uid);
				c.requests.put(uid, q);
				return StubServer.ok();
			}
		});

		server.on("getClubRequestList", new OfManager(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				JSONArray list = new JSONArray();
				for (CommunityData.JoinRequest q : c.requests.values()) {
					Store.Account a = store.byUid(q.uid);
					list.put(new JSONObject().put("uid", q.uid).put("nickname", CommunityActions.nickname(a))
							.put("realname", a == null ? "" : AccountActions.get(a, "realName", ""))
							.put("reason", q.reason).put("time", String.valueOf(q.time)));
				}
				return StubServer.ok().put("requestList", list);
			}
		});

		// The manager accepts (type "1") or turns down the request of requestUid; the new member
		// gets a message 31 that opens the club.
		server.on("agreeClubRequest", new OfManager(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				CommunityData.JoinRequest q = c.requests.remove(r.get("requestUid"));
				if (q == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				if ("1".equals(r.get("type")) && store.byUid(q.uid) != null) {
					c.members.add(q.uid);
					SocialData.PushMessage m = store.social.push(q.uid, "31", c.manager, "You are a member of " + c.title);
					m.clubid = c.id;
					m.clubAvatar = c.avatar;
					m.isjoin = "1";
					m.ismanage = "0";
				}
				return StubServer.ok();
			}
		});

		server.on("getClubMemberList", new OnClub(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (Store.Account a : CommunityActions.accounts(store, c.members)) {
					rows.add(SocialActions.person(a).put("ismanager", a.uid.equals(c.manager) ? "1" : "0"));
				}
				String requests = c.manager.equals(r.get("uid")) ? String.valueOf(c.requests.size()) : "0";
				return StubServer.ok().put("requestNumer", requests)
						.put("clubMembers", CommunityActions.page(rows, r.get("clubPage"), r.get("clubCount"), 50));
			}
		});

		// The manager cannot leave his club.
		server.on("quitClub", new OnClub(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				if (c.manager.equals(r.get("uid")) || !c.members.remove(r.get("uid"))) {
					return StubServer.fail(CommunityActions.REFUSED);
				}
				return StubServer.ok();
			}
		});

		// The manager removes the members in memberList (comma separated).
		server.on("deleteClubMember", new OfManager(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				List<String> gone = new ArrayList<String>();
				for (String uid : r.get("memberList").split(",")) {
					if (!uid.trim().equals(c.manager) && c.members.contains(uid.trim())) {
						gone.add(uid.trim());
					}
				}
				if (gone.isEmpty()) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				c.members.removeAll(gone);
				return StubServer.ok();
			}
		});

		// The edit form of the manager; on success "code" carries the club's join code.
		server.on("getClubInfo", new OfManager(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				return StubServer.ok().put("code", c.code).put("title", c.title).put("clubId", c.id)
						.put("mangerNickname", CommunityActions.nickname(store.byUid(c.manager))).put("label", c.label)
						.put("city", c.city).put("content", c.content);
			}
		});

		server.on("updateClubInfo", new OfManager(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				c.content = r.get("content");
				c.label = r.get("label");
				if (!r.get("clubavatar").isEmpty()) {
					c.avatar = r.get("clubavatar");
				}
				return StubServer.ok();
			}
		});

		server.on("publishClubActivity", new OfManager(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				if (r.get("title").trim().isEmpty() || r.get("content").trim().isEmpty()) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				CommunityData.ClubActivity a = new CommunityData.ClubActivity();
				a.id = data.newId();
				a.title = r.get("title").trim();
				a.content = r.get("content").trim();
				a.time = System.currentTimeMillis();
				c.activities.add(a);
				return StubServer.ok();
			}
		});

		// The club's activities, newest first. The stand-in has no banner (img, url).
		server.on("getClubActivity", new OnClub(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = c.activities.size() - 1; i >= 0; i--) {
					CommunityData.ClubActivity a = c.activities.get(i);
					rows.add(new JSONObject().put("activityId", String.valueOf(a.id)).put("title", a.title)
							.put("content", a.content).put("img", a.img).put("time", String.valueOf(a.time))
							.put("commentcount", String.valueOf(a.comments.size())));
				}
				return StubServer.ok().put("img", "").put("url", "")
						.put("clubActivities", CommunityActions.page(rows, r.get("page"), r.get("count"), 10));
			}
		});

		server.on("getClubActivityDetail", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.ClubActivity a = data.activity(r.get("activityId"));
				if (a == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				return StubServer.ok().put("title", a.title).put("content", a.content).put("img", a.img)
						.put("time", String.valueOf(a.time));
			}
		});

		CommunityActions.Commented activities = new CommunityActions.Commented() {
			@Override
			public List<CommunityData.Comment> commentsOf(String id) {
				CommunityData.ClubActivity a = data.activity(id);
				return a == null ? null : a.comments;
			}
		};
		server.on("getClubActivityComment", CommunityActions.commentList(store, activities));
		server.on("replyActivityComment", CommunityActions.commentReply(store, activities));

		// The members ranked by today's steps; the header is uid's own row.
		server.on("getClubRankList", new OnClub(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				final String today = SocialStats.day(System.currentTimeMillis());
				List<Store.Account> members = CommunityActions.accounts(store, c.members);
				Collections.sort(members, new Comparator<Store.Account>() {
					@Override
					public int compare(Store.Account a, Store.Account b) {
						return steps(store, b.uid, today) - steps(store, a.uid, today);
					}
				});
				JSONObject o = StubServer.ok().put("rank", "");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = 0; i < members.size(); i++) {
					Store.Account a = members.get(i);
					JSONObject row = SocialActions.person(a).put("rank", String.valueOf(i + 1))
							.put("step", String.valueOf(steps(store, a.uid, today)))
							.put("level", CommunityActions.level(store, a.uid))
							.put("lastsyncTime", AccountActions.get(a, "lastSyncTime", ""));
					rows.add(row);
					if (a.uid.equals(r.get("uid"))) {
						for (String key : new String[] { "rank", "step", "level", "nickname", "avatar", "lastsyncTime" }) {
							o.put(key, row.get(key));
						}
					}
				}
				return o.put("rankLists", CommunityActions.page(rows, r.get("page"), r.get("count"), 10));
			}
		});

		// The manager's inbox: one row a member he talked with, the last message and how many of
		// that member's messages he has not read.
		server.on("getclubmessage", new OnClub(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				List<String> order = new ArrayList<String>();
				for (int i = c.talks.size() - 1; i >= 0; i--) {
					CommunityData.Talk t = c.talks.get(i);
					String member = t.from.equals(c.manager) ? t.to : t.from;
					if (!order.contains(member)) {
						order.add(member);
					}
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (String member : order) {
					CommunityData.Talk last = null;
					int unread = 0;
					for (CommunityData.Talk t : c.talks) {
						if (t.from.equals(member) || t.to.equals(member)) {
							last = t;
							if (t.from.equals(member) && !t.read) {
								unread++;
							}
						}
					}
					Store.Account a = store.byUid(member);
					rows.add(new JSONObject().put("uid", member).put("avatar", CommunityActions.avatar(a))
							.put("nikcname", CommunityActions.nickname(a)).put("content", last.content)
							.put("time", String.valueOf(last.time)).put("messagecount", String.valueOf(unread)));
				}
				return StubServer.ok().put("clubMessages", CommunityActions.page(rows, r.get("page"), r.get("count"), 10));
			}
		});

		// The messages between uid and otherid, newest first, with the other one's avatar and name.
		server.on("getclubconversationlist", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Club c = data.club(r.get("clubId"));
				String uid = r.get("uid"), other = r.get("otherid");
				if (c == null || !c.members.contains(uid)) {
					return StubServer.fail(CommunityActions.REFUSED);
				}
				JSONArray list = new JSONArray();
				for (int i = c.talks.size() - 1; i >= 0; i--) {
					CommunityData.Talk t = c.talks.get(i);
					if ((t.from.equals(uid) && t.to.equals(other)) || (t.from.equals(other) && t.to.equals(uid))) {
						Store.Account a = store.byUid(t.from);
						list.put(new JSONObject().put("uid", t.from).put("avatar", CommunityActions.avatar(a))
								.put("nikcname", CommunityActions.nickname(a)).put("content", t.content)
								.put("time", String.valueOf(t.time)));
					}
				}
				Store.Account o = store.byUid(other);
				return StubServer.ok().put("conversationList", list).put("avatar", CommunityActions.avatar(o))
						.put("realname", CommunityActions.realname(o));
			}
		});

		// A message between a member and the manager of the club.
		server.on("getReplyconversation", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Club c = data.club(r.get("clubId"));
				String uid = r.get("uid"), to = r.get("receiveduid");
				if (c == null || !c.members.contains(uid) || !c.members.contains(to) || uid.equals(to)
						|| !(uid.equals(c.manager) || to.equals(c.manager))) {
					return StubServer.fail(CommunityActions.REFUSED);
				}
				if (r.get("content").trim().isEmpty()) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				CommunityData.Talk t = new CommunityData.Talk();
				t.from = uid;
				t.to = to;
				t.content = r.get("content");
				t.time = System.currentTimeMillis();
				c.talks.add(t);
				return StubServer.ok();
			}
		});

		// mark "1": uid has read the messages otheruid sent him.
		server.on("getMarknewconversation", new OnClub(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception {
				for (CommunityData.Talk t : c.talks) {
					if (t.from.equals(r.get("otheruid")) && t.to.equals(r.get("uid"))) {
						t.read = "1".equals(r.get("mark"));
					}
				}
				return StubServer.ok();
			}
		});

		// A member's stress result from his last seven nights: under 7 hours' sleep on average
		// counts as pressure (level one per hour short), else tiredness (level by few steps).
		server.on("getHealthresult", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Club c = data.club(r.get("clubid"));
				String uid = r.get("uid");
				if (c == null || !c.members.contains(uid)) {
					return StubServer.fail(CommunityActions.REFUSED);
				}
				String today = SocialStats.day(System.currentTimeMillis());
				String from = SocialStats.addDays(today, -6);
				TreeMap<String, Integer> sleep = store.sleepOf(uid);
				int nights = sleep.subMap(from, true, today, true).size();
				if (nights == 0) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				int average = SocialStats.sum(sleep, from, today) / nights;
				int days = Math.max(1, store.stepsOf(uid).subMap(from, true, today, true).size());
				int steps = SocialStats.sum(store.stepsOf(uid), from, today) / days;
				boolean pressure = average < 7 * 60;
				int level = pressure ? Math.min(5, 1 + (7 * 60 - average) / 60) : steps < 3000 ? 3 : steps < 6000 ? 2 : 1;
				return StubServer.ok().put("ispresure", pressure ? "1" : "0").put("presurelevel", String.valueOf(level));
			}
		});
	}

	/** An action on the club clubId: without such a club it fails (UNKNOWN). */
	abstract static class OnClub implements StubServer.Action {
		final CommunityData data;

		OnClub(CommunityData data) {
			this.data = data;
		}

		/** The club of the request, or null. */
		CommunityData.Club find(StubServer.Request r) {
			return data.club(r.get("clubId"));
		}

		/** The code of the reply when find() finds none. */
		String failure() {
			return CommunityActions.UNKNOWN;
		}

		@Override
		public JSONObject handle(StubServer.Request r) throws Exception {
			CommunityData.Club c = find(r);
			if (c == null) {
				return StubServer.fail(failure());
			}
			return handle(r, c);
		}

		abstract JSONObject handle(StubServer.Request r, CommunityData.Club c) throws Exception;
	}

	/** An action of the manager of the club clubId: for anyone else (uid), or no such club, it fails (REFUSED). */
	abstract static class OfManager extends OnClub {

		OfManager(CommunityData data) {
			super(data);
		}

		@Override
		CommunityData.Club find(StubServer.Request r) {
			return managed(data, r.get("clubId"), r.get("uid"));
		}

		@Override
		String failure() {
			return CommunityActions.REFUSED;
		}
	}

	/** The club clubId if uid manages it, else null. */
	static CommunityData.Club managed(CommunityData data, String clubId, String uid) {
		CommunityData.Club c = data.club(clubId);
		return c != null && c.manager.equals(uid) ? c : null;
	}

	static int steps(Store store, String uid, String day) {
		Integer s = store.stepsOf(uid).get(day);
		return s == null ? 0 : s;
	}

	/** Messages to uid in the club that he has not read. */
	static int unread(CommunityData.Club c, String uid) {
		int n = 0;
		for (CommunityData.Talk t : c.talks) {
			if (t.to.equals(uid) && !t.read) {
				n++;
			}
		}
		return n;
	}

	/** A Club row as uid sees it; "company" is what the app shows as the member count. */
	static JSONObject club(Store store, CommunityData.Club c, String uid) throws Exception {
		return new JSONObject().put("clubld", c.id).put("title", c.title).put("city", c.city)
				.put("company", String.valueOf(c.members.size())).put("label", c.label).put("clubavatar", c.avatar)
				.put("isjoin", c.members.contains(uid) ? "1" : "0").put("ismanager", c.manager.equals(uid) ? "1" : "0")
				.put("ismessage", unread(c, uid) > 0 ? "1" : "0");
	}

	static JSONObject clubs(Store store, List<CommunityData.Club> list, StubServer.Request r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (CommunityData.Club c : list) {
			rows.add(club(store, c, r.get("uid")));
		}
		return StubServer.ok().put("myclubList", CommunityActions.page(rows, r.get("page"), r.get("count"), 10));
	}
}
