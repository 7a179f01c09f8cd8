/* Part of the server stand-in (see StubServer): the message centre, push registration and the weekly health reports. */
package chili.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageCentreActions {

	/** Reply keys of the unread counts, by category "0".."5". */
	static final String[] COUNTS = { "systemremindCount", "friendmessageCount", "systemmessageCount",
			"runmessageCount", "societymessageCount", "familymessageCount" };

	static void register(final StubServer server) {
		final Store store = server.store;
		final SocialData social = store.social;

		server.on("getGetPushMessageNew", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				// One category, newest first, from an offset (messageId counts the ones already shown).
				String uid = r.get("uid");
				weeklyReport(store, uid);
				int skip = SocialActions.parse(r.get("messageId"), 0), count = SocialActions.parse(r.get("count"), 10);
				JSONArray list = new JSONArray();
				for (SocialData.PushMessage m : mine(social, uid)) {
					if (m.category.equals(r.get("type")) && skip-- <= 0 && list.length() < count) {
						list.put(json(m));
						// The app shows what it fetched: read from now on.
						m.read = true;
					}
				}
				return counts(social, uid).put("mListPublishMessage", list);
			}
		});

		server.on("getGetPushMessage", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				String uid = r.get("uid");
				weeklyReport(store, uid);
				JSONArray list = new JSONArray();
				for (SocialData.PushMessage m : mine(social, uid)) {
					list.put(json(m));
					m.read = true;
				}
				// 0652: no messages.
				return list.length() == 0 ? StubServer.fail("0652") : counts(social, uid).put("mListPublishMessage", list);
			}
		});

		server.on("getReadPushMessage", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				List<String> ids = Arrays.asList(r.get("messageString").split(","));
				for (SocialData.PushMessage m : social.messages) {
					if (m.owner.equals(r.get("uid")) && ids.contains(m.id)) {
						m.read = true;
					}
				}
				return StubServer.ok();
			}
		});

		server.on("getDeletePushMessageReturn", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				// messageId: comma-separated ids, or "-1" for the whole category.
				List<String> ids = Arrays.asList(r.get("messageId").split(","));
				boolean all = "-1".equals(r.get("messageId"));
				for (Iterator<SocialData.PushMessage> i = social.messages.iterator(); i.hasNext();) {
					SocialData.PushMessage m = i.next();
					if (m.owner.equals(r.get("uid")) && m.category.equals(r.get("type")) && (all || ids.contains(m.id))) {
						i.remove();
					}
				}
				return StubServer.ok();
			}
		});

		server.on("getRegisterPushMessage", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				if (store.byUid(r.get("uid")) == null || r.get("regId").isEmpty()) {
					return StubServer.fail("0104");
				}
				social.pushIds.put(r.get("uid"), r.get("regId"));
				return StubServer.ok();
			}
		});

		server.on("getHealthReportInfo", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				SocialData.Report report = social.reports.get(r.get("id"));
				if (report == null || !report.uid.equals(r.get("uid"))) {
					return StubServer.fail("0001");
				}
				return StubServer.ok().put("reporturl", report.url);
			}
		});

		server.on("collectHealthReport", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				SocialData.Report report = social.reports.get(r.get("messageId"));
				if (report == null || !report.uid.equals(r.get("uid"))) {
					return StubServer.fail("0001");
				}
				LinkedHashSet<String> ids = social.collected.get(report.uid);
				if (ids == null) {
					ids = new LinkedHashSet<String>();
					social.collected.put(report.uid, ids);
				}
				ids.add(report.id);
				return StubServer.ok();
			}
		});

		server.on("getHealthReportList", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				LinkedHashSet<String> ids = social.collected.get(r.get("uid"));
				if (ids != null) {
					for (String id : ids) {
						SocialData.Report p = social.reports.get(id);
						rows.add(0, new JSONObject().put("id", p.id).put("title", p.title)
								.put("time", String.valueOf(p.time)).put("reporturl", p.url));
					}
				}
				return StubServer.ok().put("healthinfolist", SocialActions.page(rows, r, 10));
			}
		});
	}

	/** A user's messages, newest first. */
	static List<SocialData.PushMessage> mine(SocialData social, String uid) {
		List<SocialData.PushMessage> list = new ArrayList<SocialData.PushMessage>();
		for (SocialData.PushMessage m : social.messages) {
			if (m.owner.equals(uid)) {
				list.add(0, m);
			}
		}
		return list;
	}

	static JSONObject counts(SocialData social, String uid) throws Exception {
		int[] unread = new int[COUNTS.length];
		for (SocialData.PushMessage m : social.messages) {
			if (m.owner.equals(uid) && !m.read) {
				unread[Integer.parseInt(m.category)]++;
			}
		}
		JSONObject o = StubServer.ok();
		for (int i = 0; i < COUNTS.length; i++) {
			o.put(COUNTS[i], String.valueOf(unread[i]));
		}
		return o;
	}

	static JSONObject json(SocialData.PushMessage m) throws Exception {
		return new JSONObject().put("id", m.id).put("type", m.type).put("subType", m.subType).put("title", m.title)
				.put("time", String.valueOf(m.time)).put("isRead", m.read ? "true" : "false").put("uid", m.uid)
				.put("reqId", m.reqId).put("runId", m.runId).put("friendHandle", m.friendHandle)
				.put("familyhandle", m.familyhandle).put("familyid", m.familyid).put("sysmessageid", m.sysmessageid)
				.put("activityUrl", m.activityUrl).put("clubid", m.clubid).put("clubAvatar", m.clubAvatar)
				.put("isjoin", m.isjoin).put("ismanage", m.ismanage);
	}

	/**
	 * Makes the report of last week (Monday to Sunday) once the week is over, if the user walked
	 * in it: a page with each day's steps and sleep, announced by a type 29 message.
	 */
	static void weeklyReport(Store store, String uid) {
		String week = SocialStats.addDays(SocialStats.weekStart(SocialStats.day(System.currentTimeMillis())), -7);
		String end = SocialStats.addDays(week, 6);
		TreeMap<String, Integer> steps = store.stepsOf(uid);
		if (steps.subMap(week, true, end, true).isEmpty()) {
			return;
		}
		for (SocialData.Report p : store.social.reports.values()) {
			if (p.uid.equals(uid) && p.week.equals(week)) {
				return;
			}
		}
		String title = "Health report " + week + " - " + end;
		SocialData.PushMessage m = store.social.push(uid, "29", "0", title);
		SocialData.Report p = new SocialData.Report();
		p.id = m.id;
		p.uid = uid;
		p.week = week;
		p.title = title;
		p.time = m.time;
		p.url = "api/download/report-" + p.id + ".html";
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h1>").append(title).append("</h1><table>")
				.append("<tr><th>Day</th><th>Steps</th><th>Sleep (min)</th></tr>");
		int target = SocialStats.target(store.byUid(uid)), reached = 0;
		for (String day = week; day.compareTo(end) <= 0; day = SocialStats.addDays(day, 1)) {
			Integer s = steps.get(day), sleep = store.sleepOf(uid).get(day);
			reached += s != null && s >= target ? 1 : 0;
			html.append("<tr><td>").append(day).append("</td><td>").append(s == null ? 0 : s).append("</td><td>")
					.append(sleep == null ? 0 : sleep).append("</td></tr>");
		}
		int sum = SocialStats.sum(steps, week, end);
		html.append("</table><p>Total steps: ").append(sum).append(", daily average: ").append(sum / 7)
				.append(", goal of ").append(target).append(" steps reached on ").append(reached)
				.append(" days.</p></body></html>");
		store.files.put("report-" + p.id + ".html", html.toString().getBytes(StandardCharsets.UTF_8));
		store.social.reports.put(p.id, p);
	}
}
