/* Part of the server stand-in (see StubServer): family care: family groups, invitations, member titles and the weekly family health report. */
package chili.server;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

class FamilyActions {

	/** Codes of family care: uid has a family already (or gave no title), members that cannot be invited. */
	static final String HAS_FAMILY = "0158";
	static final String BAD_MEMBERS = "0163";
	/** Codes of accepting an invitation: already a member, no such invitation (any more). */
	static final String JOINED = "0152";
	static final String NO_INVITATION = "0162";

	static void register(final StubServer server) {
		final Store store = server.store;
		final CommunityData data = store.community;

		// Founds uid's family (one a user) and invites the members of familyUids
		// {"familylist":[{"uid","name"}]}, name being the title uid gives each.
		server.on("getUpdateFamilyGroupInfo", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account owner = store.byUid(r.get("uid"));
				if (owner == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				String title = r.get("familyTitle").trim();
				if (title.isEmpty() || owned(data, owner.uid) != null) {
					return StubServer.fail(HAS_FAMILY);
				}
				Map<String, String> invited = new LinkedHashMap<String, String>();
				StringBuilder bad = new StringBuilder();
				JSONArray list = list(r.get("familyUids"));
				for (int i = 0; i < list.length(); i++) {
					JSONObject m = list.getJSONObject(i);
					String uid = m.optString("uid"), name = m.optString("name");
					if (store.byUid(uid) == null) {
						bad.append(name.isEmpty() ? uid : name).append(';');
					} else if (!uid.equals(owner.uid)) {
						invited.put(uid, name);
					}
				}
				if (bad.length() > 0) {
					return StubServer.fail(BAD_MEMBERS).put("message", bad.toString());
				}
				CommunityData.Family f = new CommunityData.Family();
				f.id = String.valueOf(data.newId());
				f.owner = owner.uid;
				f.title = title;
				f.time = System.currentTimeMillis();
				f.members.put(owner.uid, true);
				data.families.add(f);
				for (Map.Entry<String, String> e : invited.entrySet()) {
					invite(store, f, e.getKey(), e.getValue());
				}
				return StubServer.ok();
			}
		});

		server.on("getFamilyGroup", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String uid = r.get("uid");
				if (store.byUid(uid) == null) {
					return StubServer.fail(CommunityActions.UNKNOWN).put("message", "No such user");
				}
				JSONArray created = new JSONArray(), joined = new JSONArray();
				for (CommunityData.Family f : data.families) {
					if (f.owner.equals(uid) || f.joined(uid)) {
						int n = 0;
						for (boolean in : f.members.values()) {
							n += in ? 1 : 0;
						}
						(f.owner.equals(uid) ? created : joined).put(new JSONObject().put("familyId", f.id)
								.put("familyTitle", f.title).put("joinNmber", String.valueOf(n))
								.put("ownerNickname", CommunityActions.nickname(store.byUid(f.owner)))
								.put("setTime", SocialStats.day(f.time)));
					}
				}
				return StubServer.ok().put("myCreateFamily", created).put("myJoinFamily", joined);
			}
		});

		// One family as its member uid sees it (without familyId: his own, else the first he
		// joined): role "1" for the owner (who looks after the others), "0" for the others; the
		// invited who did not accept yet have isJoin "0".
		server.on("getFamilyList", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Family f = family(data, r.get("uid"), r.get("familyId"));
				String uid = r.get("uid");
				if (f == null) {
					// No family: nothing to answer (an empty reply, which the app takes for an error).
					return null;
				}
				if (!f.joined(uid)) {
					return StubServer.fail(CommunityActions.REFUSED);
				}
				JSONArray members = new JSONArray();
				for (Map.Entry<String, Boolean> e : f.members.entrySet()) {
					Store.Account a = store.byUid(e.getKey());
					if (a != null) {
						members.put(SocialActions.person(a).put("name", title(f, uid, a.uid))
								.put("isJoin", e.getValue() ? "1" : "0"));
					}
				}
				return StubServer.ok().put("caringFamily", new JSONObject().put("familyId", f.id).put("familyTitle", f.title)
						.put("ownerUserId", f.owner).put("role", f.owner.equals(uid) ? "1" : "0")
						.put("setTime", SocialStats.day(f.time)).put("mListMembers", members));
			}
		});

		// The titles uid gives the members: {"familylist":[{"uid","name"}]}; familyId as above.
		server.on("UpdateFamilyListGroup", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Family f = family(data, r.get("uid"), r.get("familyId"));
				String uid = r.get("uid");
				if (f == null || !f.joined(uid)) {
					return StubServer.fail(f == null ? CommunityActions.UNKNOWN : CommunityActions.REFUSED);
				}
				JSONArray list = list(r.get("familyUids"));
				for (int i = 0; i < list.length(); i++) {
					JSONObject m = list.getJSONObject(i);
					if (f.members.containsKey(m.optString("uid")) && !m.optString("name").isEmpty()) {
						f.titlesOf(uid).put(m.optString("uid"), m.optString("name"));
					}
				}
				return StubServer.ok();
			}
		});

		// type "0": the owner dissolves the family, another member leaves it; "1": a member leaves;
		// "2": the owner removes changeId; "3": the owner invites changeId with the title name.
		server.on("managerFamilyGroup", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Family f = data.family(r.get("familyId"));
				String uid = r.get("uid"), type = r.get("type"), other = r.get("changeId");
				if (f == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				boolean owner = f.owner.equals(uid);
				if (!f.joined(uid) || ("1".equals(type) && owner) || (("2".equals(type) || "3".equals(type)) && !owner)) {
					return StubServer.fail(CommunityActions.REFUSED);
				}
				if ("0".equals(type) && owner) {
					data.families.remove(f);
				} else if ("0".equals(type) || "1".equals(type)) {
					leave(f, uid);
				} else if ("2".equals(type)) {
					if (other.equals(f.owner) || !f.members.containsKey(other)) {
						return StubServer.fail(CommunityActions.REFUSED);
					}
					leave(f, other);
				} else if ("3".equals(type)) {
					if (store.byUid(other) == null || f.members.containsKey(other)) {
						return StubServer.fail(CommunityActions.REFUSED);
					}
					invite(store, f, other, r.get("name"));
				} else {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				return StubServer.ok();
			}
		});

		// uid accepts the invitation (message messageId) of uidFamily to familyId.
		server.on("AgreeaddFamily", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Family f = data.family(r.get("familyId"));
				String uid = r.get("uid");
				SocialData.PushMessage m = store.social.message(r.get("messageId"));
				if (m != null && m.owner.equals(uid) && "13".equals(m.type)) {
					m.familyhandle = "1";
				}
				if (f == null || !f.members.containsKey(uid)) {
					return StubServer.fail(NO_INVITATION);
				}
				if (f.joined(uid)) {
					return StubServer.fail(JOINED);
				}
				f.members.put(uid, true);
				SocialData.PushMessage joined = store.social.push(f.owner, "13", uid,
						store.byUid(uid).nickname + " joined the family " + f.title);
				joined.subType = "1";
				joined.familyid = f.id;
				joined.familyhandle = "1";
				return StubServer.ok();
			}
		});

		// Last week (Monday to Sunday, the order of the screen's day labels) of uid: each day's
		// steps and sleep (minutes) with the change from the day before, the best of each, and
		// when he last synced his band.
		server.on("healthReport", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account a = store.byUid(r.get("uid"));
				if (a == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				String first = SocialStats.addDays(SocialStats.weekStart(SocialStats.day(System.currentTimeMillis())), -7);
				TreeMap<String, Integer> steps = store.stepsOf(a.uid), sleep = store.sleepOf(a.uid);
				JSONArray sport = new JSONArray(), rest = new JSONArray();
				JSONObject highest = new JSONObject().put("step", "0"), longest = new JSONObject().put("sleepTime", "0");
				for (int i = 0; i < 7; i++) {
					String day = SocialStats.addDays(first, i), before = SocialStats.addDays(day, -1);
					String date = day.substring(5);
					int s = value(steps, day), m = value(sleep, day);
					JSONObject step = new JSONObject().put("date", date).put("step", String.valueOf(s))
							.put("diffStep", String.valueOf(s - value(steps, before)));
					JSONObject night = new JSONObject().put("date", date).put("sleepTime", String.valueOf(m))
							.put("diffTime", String.valueOf(m - value(sleep, before)));
					sport.put(step);
					rest.put(night);
					if (s > Integer.parseInt(highest.getString("step"))) {
						highest = step;
					}
					if (m > Integer.parseInt(longest.getString("sleepTime"))) {
						longest = night;
					}
				}
				String synced = AccountActions.get(a, "lastSyncTime", "");
				String active = "";
				if (!synced.isEmpty()) {
					active = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Long.parseLong(synced));
				} else if (!steps.isEmpty()) {
					active = steps.lastKey();
				}
				return StubServer.ok().put("weekTime", first).put("activeTime", active)
						.put("sportData", new JSONObject().put("sportDataList", sport).put("highestSport", highest))
						.put("sleepData", new JSONObject().put("sleepDataList", rest).put("longestSleep", longest));
			}
		});
	}

	static int value(TreeMap<String, Integer> byDay, String day) {
		Integer v = byDay.get(day);
		return v == null ? 0 : v;
	}

	/** The family uid owns, or null. */
	static CommunityData.Family owned(CommunityData data, String uid) {
		for (CommunityData.Family f : data.families) {
			if (f.owner.equals(uid)) {
				return f;
			}
		}
		return null;
	}

	/** The family familyId, or without one the family uid owns, else the first he joined. */
	static CommunityData.Family family(CommunityData data, String uid, String familyId) {
		if (!familyId.isEmpty()) {
			return data.family(familyId);
		}
		CommunityData.Family f = owned(data, uid);
		for (int i = 0; f == null && i < data.families.size(); i++) {
			if (data.families.get(i).joined(uid)) {
				f = data.families.get(i);
			}
		}
		return f;
	}

	static JSONArray list(String familyUids) {
		try {
			return new JSONObject(familyUids).getJSONArray("familylist");
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	/** The title viewer gave member, else the one the owner gave him, else none. */
	static String title(CommunityData.Family f, String viewer, String member) {
		String t = f.titlesOf(viewer).get(member);
		if (t == null) {
			t = f.titlesOf(f.owner).get(member);
		}
		return t == null ? "" : t;
	}

	/** Invites uid to the family with a message 13 that he accepts in the message centre. */
	static void invite(Store store, CommunityData.Family f, String uid, String title) {
		f.members.put(uid, false);
		if (!title.isEmpty()) {
			f.titlesOf(f.owner).put(uid, title);
		}
		SocialData.PushMessage m = store.social.push(uid, "13", f.owner,
				store.byUid(f.owner).nickname + " invites you to the family " + f.title);
		m.familyid = f.id;
		m.familyhandle = "0";
	}

	static void leave(CommunityData.Family f, String uid) {
		f.members.remove(uid);
		f.titles.remove(uid);
		for (Map<String, String> titles : f.titles.values()) {
			titles.remove(uid);
		}
	}
}
