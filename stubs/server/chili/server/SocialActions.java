/* Part of the server stand-in (see StubServer): friends, friend requests, personal pages, praise and page comments. */
package chili.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class SocialActions {

	/** How far away (km) "people nearby" may be. */
	static final double NEARBY_KM = 50;

	static void register(final StubServer server) {
		final Store store = server.store;
		final SocialData social = store.social;
		RankingActions.register(server);
		MessageCentreActions.register(server);

		server.on("getAddFriend", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account me = store.byUid(r.get("uid"));
				Store.Account other = store.byUid(r.get("uidFriend"));
				if (me == null || other == null || me == other) {
					return StubServer.fail(me == other ? "0001" : "0104");
				}
				if (store.friendsOf(me.uid).contains(other.uid)) {
					return StubServer.ok();
				}
				SocialData.FriendRequest theirs = pending(social, other.uid, me.uid);
				if (theirs != null || "0".equals(AccountActions.get(other, "isNeedVerify", "1"))) {
					// The other side asked already, or lets anyone add him: friends at once.
					befriend(store, me.uid, other.uid, theirs);
					social.push(other.uid, "6", me.uid, me.nickname + " added you as a friend");
					return StubServer.ok();
				}
				SocialData.FriendRequest q = pending(social, me.uid, other.uid);
				if (q == null) {
					q = new SocialData.FriendRequest();
					q.id = social.newId();
					q.from = me.uid;
					q.to = other.uid;
					social.requests.add(q);
				}
				q.remark = r.get("remark");
				q.way = r.get("friendWay");
				q.time = System.currentTimeMillis();
				for (SocialData.PushMessage m : social.messages) {
					if ("4".equals(m.type) && q.id.equals(m.reqId)) {
						return StubServer.ok();
					}
				}
				SocialData.PushMessage m = social.push(other.uid, "4", me.uid, me.nickname + " asks to be your friend"
						+ (q.remark.isEmpty() ? "" : ": " + q.remark));
				m.reqId = q.id;
				m.friendHandle = "0";
				return StubServer.ok();
			}
		});

		server.on("getAgreeAddFriend", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				// uid is the one who asked, uidFriend the one who agrees.
				Store.Account asker = store.byUid(r.get("uid"));
				Store.Account me = store.byUid(r.get("uidFriend"));
				if (asker == null || me == null) {
					return StubServer.fail("0104");
				}
				SocialData.FriendRequest q = null;
				for (SocialData.FriendRequest x : social.requests) {
					if (x.from.equals(asker.uid) && x.to.equals(me.uid)
							&& (x.id.equals(r.get("reqId")) || r.get("reqId").isEmpty() && "0".equals(x.state))) {
						q = x;
					}
				}
				if (q == null) {
					return StubServer.fail("0001");
				}
				if (!store.friendsOf(me.uid).contains(asker.uid)) {
					befriend(store, me.uid, asker.uid, q);
					social.push(asker.uid, "5", me.uid, me.nickname + " accepted your friend request");
				}
				return StubServer.ok();
			}
		});

		server.on("getDeleteFriend", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String me = r.get("uid"), other = r.get("uidFriend");
				if (!store.friendsOf(me).contains(other)) {
					return StubServer.fail("0001");
				}
				store.friendsOf(me).remove(other);
				store.friendsOf(other).remove(me);
				social.groupOf(me).remove(other);
				social.groupOf(other).remove(me);
				return StubServer.ok();
			}
		});

		server.on("getPersonalData", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				return PersonalPage.reply(store, a, r.get("myUid"));
			}
		});

		server.on("praiseCount", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String from = r.get("uid"), to = r.get("praiseId");
				if (store.byUid(from) == null || store.byUid(to) == null) {
					return StubServer.fail("0104");
				}
				if (from.equals(to)) {
					return StubServer.fail("0003");
				}
				String today = SocialStats.day(System.currentTimeMillis());
				for (SocialData.Praise p : social.praises) {
					if (p.from.equals(from) && p.to.equals(to) && SocialStats.day(p.time).equals(today)) {
						// One praise a day for the same page.
						return StubServer.fail("0004");
					}
				}
				SocialData.Praise p = new SocialData.Praise();
				p.from = from;
				p.to = to;
				p.time = System.currentTimeMillis();
				social.praises.add(p);
				return StubServer.ok();
			}
		});

		server.on("getPraiseList", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = social.praises.size() - 1; i >= 0; i--) {
					SocialData.Praise p = social.praises.get(i);
					Store.Account from = store.byUid(p.from);
					if (p.to.equals(r.get("uid")) && from != null) {
						rows.add(person(from).put("time", String.valueOf(p.time)));
					}
				}
				return StubServer.ok().put("praiseList", page(rows, r, 20));
			}
		});

		server.on("getPersonalCommentListReturn", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				// Newest first, older than commentId ("0": from the newest), count "" = 20.
				int before = parse(r.get("commentId"), 0);
				int count = parse(r.get("count"), 20);
				JSONArray list = new JSONArray();
				for (int i = social.comments.size() - 1; i >= 0 && list.length() < count; i--) {
					SocialData.PageComment c = social.comments.get(i);
					if (c.owner.equals(r.get("uid")) && (before <= 0 || c.id < before)) {
						list.put(commentJson(store, c));
					}
				}
				return StubServer.ok().put("mGetPersonalCommentList", list);
			}
		});

		server.on("replyPersonalCommentReturn", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account me = store.byUid(r.get("uid"));
				Store.Account owner = store.byUid(r.get("ownerUid"));
				if (me == null || owner == null || r.get("reply").trim().isEmpty()) {
					return StubServer.fail(me == null || owner == null ? "0104" : "0001");
				}
				SocialData.PageComment c = new SocialData.PageComment();
				c.id = Integer.parseInt(social.newId());
				c.owner = owner.uid;
				c.uid = me.uid;
				c.content = r.get("reply");
				c.time = System.currentTimeMillis();
				SocialData.PageComment to = comment(social, parse(r.get("commentId"), 0));
				if (to != null) {
					c.type = "2";
					c.replyUid = r.get("replyuid").isEmpty() ? to.uid : r.get("replyuid");
				} else {
					c.replyUid = owner.uid;
				}
				social.comments.add(c);
				if (to != null && !c.replyUid.equals(me.uid)) {
					social.push(c.replyUid, "10", owner.uid, me.nickname + " replied to your comment: " + c.content);
				}
				if (!owner.uid.equals(me.uid) && !owner.uid.equals(to == null ? "" : c.replyUid)) {
					social.push(owner.uid, "9", owner.uid, me.nickname + " commented on your page: " + c.content);
				}
				return StubServer.ok().put("commendId", String.valueOf(c.id));
			}
		});

		server.on("getDeleteComment", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				SocialData.PageComment c = comment(social, parse(r.get("commentId"), 0));
				if (c == null) {
					return StubServer.fail("0001");
				}
				// The author or the owner of the page may delete it.
				if (!c.uid.equals(r.get("uid")) && !c.owner.equals(r.get("uid"))) {
					return StubServer.fail("0001");
				}
				social.comments.remove(c);
				return StubServer.ok();
			}
		});

		server.on("getSearchFriendList", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String key = r.get("keyword").trim().toLowerCase();
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (Store.Account a : store.accounts) {
					if (!key.isEmpty() && !a.uid.equals(r.get("uid")) && (a.nickname.toLowerCase().contains(key)
							|| key.equalsIgnoreCase(a.email) || key.equals(a.phone))) {
						rows.add(friendRow(store, a, r.get("uid")));
					}
				}
				return listReply(page(rows, r, 20));
			}
		});

		server.on("getUploadLocation", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				try {
					social.locations.put(r.get("uid"), new double[] { Double.parseDouble(r.get("latitude")),
							Double.parseDouble(r.get("longitude")) });
				} catch (NumberFormatException e) {
					return StubServer.fail("0001");
				}
				return StubServer.ok();
			}
		});

		server.on("getSearchNearbyFriendList", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				final double[] here = social.locations.get(r.get("uid"));
				List<Store.Account> near = new ArrayList<Store.Account>();
				final Map<String, Double> km = new HashMap<String, Double>();
				for (Store.Account a : store.accounts) {
					double[] there = social.locations.get(a.uid);
					if (here != null && there != null && !a.uid.equals(r.get("uid")) && SocialStats.km(here, there) <= NEARBY_KM) {
						near.add(a);
						km.put(a.uid, SocialStats.km(here, there));
					}
				}
				Collections.sort(near, new Comparator<Store.Account>() {
					@Override
					public int compare(Store.Account x, Store.Account y) {
						return Double.compare(km.get(x.uid), km.get(y.uid));
					}
				});
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (Store.Account a : near) {
					rows.add(friendRow(store, a, r.get("uid")).put("distance", SocialStats.kmText(km.get(a.uid))));
				}
				return listReply(page(rows, r, 20));
			}
		});

		server.on("getRecommendFriendList", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				// Friends of friends, most friends in common first.
				String me = r.get("uid");
				final Map<String, Integer> common = new HashMap<String, Integer>();
				for (String f : store.friendsOf(me)) {
					for (String ff : store.friendsOf(f)) {
						if (!ff.equals(me) && !store.friendsOf(me).contains(ff)) {
							common.put(ff, common.containsKey(ff) ? common.get(ff) + 1 : 1);
						}
					}
				}
				List<String> uids = new ArrayList<String>(common.keySet());
				Collections.sort(uids, new Comparator<String>() {
					@Override
					public int compare(String x, String y) {
						int c = common.get(y) - common.get(x);
						return c != 0 ? c : x.compareTo(y);
					}
				});
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (String uid : uids) {
					if (store.byUid(uid) != null) {
						rows.add(friendRow(store, store.byUid(uid), me));
					}
				}
				return listReply(page(rows, r, 20));
			}
		});

		server.on("getRunCertificateList", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				JSONArray list = new JSONArray();
				List<SocialData.Certificate> mine = social.certificates.get(r.get("uid"));
				if (mine != null) {
					for (int i = mine.size() - 1; i >= 0; i--) {
						SocialData.Certificate c = mine.get(i);
						list.put(new JSONObject().put("id", c.id).put("title", c.title).put("time", String.valueOf(c.time)));
					}
				}
				return StubServer.ok().put("certificateList", list);
			}
		});

		server.on("getCommendSportAndSleepRecord", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				if (r.get("content").trim().isEmpty()) {
					return StubServer.fail("0001");
				}
				social.recordComments.add(new String[] { r.get("date"), r.get("content"), r.get("uid") });
				return StubServer.ok();
			}
		});
	}

	/** The pending request from one user to another, or null. */
	static SocialData.FriendRequest pending(SocialData social, String from, String to) {
		for (SocialData.FriendRequest q : social.requests) {
			if (q.from.equals(from) && q.to.equals(to) && "0".equals(q.state)) {
				return q;
			}
		}
		return null;
	}

	/** Makes two users friends; the request (if any) is accepted and its messages marked done. */
	static void befriend(Store store, String a, String b, SocialData.FriendRequest q) {
		store.friendsOf(a).add(b);
		store.friendsOf(b).add(a);
		for (SocialData.FriendRequest x : store.social.requests) {
			if ((x == q || pending(store.social, a, b) == x || pending(store.social, b, a) == x) && "0".equals(x.state)) {
				x.state = "1";
				for (SocialData.PushMessage m : store.social.messages) {
					if ("4".equals(m.type) && x.id.equals(m.reqId)) {
						m.friendHandle = "1";
					}
				}
			}
		}
	}

	/** "1" friends, "2" my request waits for an answer, "0" neither. */
	static String relation(Store store, String me, String other) {
		if (store.friendsOf(me).contains(other)) {
			return "1";
		}
		return pending(store.social, me, other) != null ? "2" : "0";
	}

	static JSONObject person(Store.Account a) throws Exception {
		return new JSONObject().put("uid", a.uid).put("nickname", a.nickname)
				.put("avatar", AccountActions.get(a, "avatar", ""));
	}

	/** A Friend row of the search lists. */
	static JSONObject friendRow(Store store, Store.Account a, String me) throws Exception {
		return person(a).put("level", String.valueOf(SocialStats.level(store, a.uid)))
				.put("declaration", AccountActions.get(a, "declaration", ""))
				.put("isMyFriend", relation(store, me, a.uid));
	}

	static JSONObject listReply(JSONArray rows) throws Exception {
		return StubServer.ok().put("mListFriend", rows);
	}

	static SocialData.PageComment comment(SocialData social, int id) {
		for (SocialData.PageComment c : social.comments) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	static JSONObject commentJson(Store store, SocialData.PageComment c) throws Exception {
		Store.Account author = store.byUid(c.uid);
		Store.Account target = store.byUid(c.replyUid);
		return new JSONObject().put("commentId", String.valueOf(c.id)).put("uid", c.uid)
				.put("nickname", author == null ? "" : author.nickname)
				.put("avatar", author == null ? "" : AccountActions.get(author, "avatar", ""))
				.put("content", c.content).put("type", c.type).put("replyUid", c.replyUid)
				.put("replyNickname", target == null ? "" : target.nickname)
				.put("replytime", String.valueOf(c.time));
	}

	/** The rows of the requested page (page 1-based, count rows a page). */
	static JSONArray page(List<JSONObject> rows, StubServer.Request r, int defaultCount) {
		int count = parse(r.get("count"), defaultCount);
		int from = (Math.max(1, parse(r.get("page"), 1)) - 1) * count;
		JSONArray a = new JSONArray();
		for (int i = from; i < rows.size() && i < from + count; i++) {
			a.put(rows.get(i));
		}
		return a;
	}

	static int parse(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}
}
