/* Part of the server stand-in (see StubServer): the forum, a small Discuz-like one: log-in hash, threads, posts, replies and quotes. */
package chili.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers forum actions on the server that keep threads and posts in the store's shared
 * CommunityData. getBBSLogin checks the account and password and hands out an 8-character formhash
 * for each user, kept in data.formhashes and reused on later log-ins. The posting actions map that
 * formhash back to a uid through forumUser, so a user must log in before posting. New threads,
 * replies and quoting replies all pass refused(), which rejects an unknown formhash, an empty
 * message, or the same escaped text from the same user within FLOOD_S seconds; a passing post then
 * goes to posted(), which appends it with a fresh id and the current time in seconds. thread()
 * takes the author and date from a thread's first post, so it expects every thread to hold at
 * least one post.
 */
class BBSActions {

	/** The same text again from one user within this time counts as flooding. */
	static final long FLOOD_S = 15;

	static void register(final StubServer server) {
		final Store store = server.store;
		final CommunityData data = store.community;

		// The forum logs in with the app's own account; its formhash then names the user in posts.
		server.on("getBBSLogin", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account a = store.byLogin(r.get("account"));
				if (a == null || !a.password.equals(r.get("password"))) {
					return StubServer.fail("0105").put("formhash", "").put("bbsReturnMessage", message("login_invalid"));
				}
				String hash = data.formhashes.get(a.uid);
				if (hash == null) {
					hash = AccountActions.md5(a.uid + ":" + AccountActions.RANDOM.nextLong()).substring(0, 8);
					data.formhashes.put(a.uid, hash);
				}
				return StubServer.ok().put("formhash", hash).put("uid", a.uid)
						.put("bbsReturnMessage", message("login_succeed"));
			}
		});

		// Threads of forum fid, newest first by orderby: dateline, lastpost, replies or views.
		server.on("getBBSThreads", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				final String order = r.get("orderby");
				List<CommunityData.ForumThread> list = new ArrayList<CommunityData.ForumThread>();
				for (CommunityData.ForumThread t : data.threads) {
					if (r.get("fid").isEmpty() || r.get("fid").equals(t.fid)) {
						list.add(0, t);
					}
				}
				Collections.sort(list, new Comparator<CommunityData.ForumThread>() {
					@Override
					public int compare(CommunityData.ForumThread a, CommunityData.ForumThread b) {
						return Long.compare(key(b, order), key(a, order));
					}
				});
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (CommunityData.ForumThread t : list) {
					rows.add(thread(store, t));
				}
				return StubServer.ok().put("formhash", "").put("bbsFourm", new JSONObject().put("threads", String.valueOf(rows.size())))
						.put("mListBBSThread", CommunityActions.page(rows, r.get("page"), r.get("count"), 10));
			}
		});

		// The posts of a thread, count a page; the first page counts as a view.
		server.on("getBBSThreadContent", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.ForumThread t = data.thread(r.get("tid"));
				if (t == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				if (SocialActions.parse(r.get("page"), 1) <= 1) {
					t.views++;
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = 0; i < t.posts.size(); i++) {
					CommunityData.ForumPost p = t.posts.get(i);
					Store.Account a = store.byUid(p.uid);
					rows.add(new JSONObject().put("pid", String.valueOf(p.pid)).put("author", CommunityActions.nickname(a))
							.put("authorid", p.uid).put("username", CommunityActions.nickname(a))
							.put("dbdateline", String.valueOf(p.dateline)).put("message", p.message)
							.put("number", String.valueOf(i + 1)).put("mMapImage", new JSONObject()));
				}
				return StubServer.ok().put("formhash", "").put("bbsThread", thread(store, t))
						.put("mListBBSPost", CommunityActions.page(rows, r.get("page"), r.get("count"), 10));
			}
		});

		server.on("getBBSPostThread", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String refused = refused(data, r);
				if (refused == null && r.get("subject").trim().isEmpty()) {
					refused = "post_subject_isnull";
				}
				if (refused != null) {
					return refusal(refused);
				}
				CommunityData.ForumThread t = new CommunityData.ForumThread();
				t.tid = data.newId();
				t.fid = r.get("fid").isEmpty() ? "2" : r.get("fid");
				t.subject = r.get("subject").trim();
				data.threads.add(t);
				return posted(data, t, r, html(r.get("message")), "post_newthread_succeed");
			}
		});

		server.on("getBBSReplyThread", new ThreadReply(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.ForumThread t) throws Exception {
				return posted(data, t, r, html(r.get("message")), "post_reply_succeed");
			}
		});

		// A reply quoting the post repPost: noticeTrimstr is the quoted text the app made of it.
		server.on("getBBSReplyReplyThread", new ThreadReply(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.ForumThread t) throws Exception {
				CommunityData.ForumPost quoted = null;
				for (CommunityData.ForumPost p : t.posts) {
					if (String.valueOf(p.pid).equals(r.get("repPost"))) {
						quoted = p;
					}
				}
				if (quoted == null) {
					return refusal("post_nonexistence");
				}
				String quote = r.get("noticeTrimstr").replaceAll("\\[/?[a-z]+(=[^\\]]*)?\\]", "").trim();
				if (quote.isEmpty()) {
					quote = quoted.message.replaceAll("<[^>]*>", "");
				}
				return posted(data, t, r, "<div class=\"quote\"><blockquote>" + html(quote) + "</blockquote></div>"
						+ html(r.get("message")), "post_reply_succeed");
			}
		});

		// The forms of the post page; the stand-in keeps no forum session apart from the log-in.
		server.on("getBBSPostThreadSec", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				return StubServer.ok().put("formhash", "");
			}
		});

		server.on("getBBSPostThreadType", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				return StubServer.ok().put("formhash", "");
			}
		});
	}

	/** A post in the thread tid: refused as refused() says, or when there is no such thread. */
	abstract static class ThreadReply implements StubServer.Action {
		private final CommunityData data;

		ThreadReply(CommunityData data) {
			this.data = data;
		}

		@Override
		public JSONObject handle(StubServer.Request r) throws Exception {
			CommunityData.ForumThread t = data.thread(r.get("tid"));
			String refused = refused(data, r);
			if (refused != null || t == null) {
				return refusal(refused != null ? refused : "thread_nonexistence");
			}
			return handle(r, t);
		}

		abstract JSONObject handle(StubServer.Request r, CommunityData.ForumThread t) throws Exception;
	}

	static JSONObject message(String val) throws Exception {
		return new JSONObject().put("messageVal", val);
	}

	static JSONObject refusal(String val) throws Exception {
		return StubServer.fail(CommunityActions.REFUSED).put("formhash", "").put("bbsReturnMessage", message(val));
	}

	/** Why a post is refused: a formhash of nobody, no text, or the same text again too soon; else null. */
	static String refused(CommunityData data, StubServer.Request r) {
		String uid = data.forumUser(r.get("formhash"));
		if (uid == null) {
			return "submit_invalid";
		}
		if (r.get("message").trim().isEmpty()) {
			return "post_sm_isnull";
		}
		long now = System.currentTimeMillis() / 1000;
		for (CommunityData.ForumThread t : data.threads) {
			for (CommunityData.ForumPost p : t.posts) {
				if (p.uid.equals(uid) && now - p.dateline < FLOOD_S && p.message.endsWith(html(r.get("message")))) {
					return "post_flood_ctrl";
				}
			}
		}
		return null;
	}

	static JSONObject posted(CommunityData data, CommunityData.ForumThread t, StubServer.Request r, String message,
			String val) throws Exception {
		CommunityData.ForumPost p = new CommunityData.ForumPost();
		p.pid = data.newId();
		p.uid = data.forumUser(r.get("formhash"));
		p.message = message;
		p.dateline = System.currentTimeMillis() / 1000;
		t.posts.add(p);
		return StubServer.ok().put("formhash", r.get("formhash")).put("bbsReturnMessage", message(val));
	}

	static JSONObject thread(Store store, CommunityData.ForumThread t) throws Exception {
		CommunityData.ForumPost first = t.posts.get(0);
		return new JSONObject().put("tid", String.valueOf(t.tid)).put("subject", html(t.subject))
				.put("author", CommunityActions.nickname(store.byUid(first.uid)))
				.put("dbdateline", String.valueOf(first.dateline)).put("replies", String.valueOf(t.posts.size() - 1))
				.put("views", String.valueOf(t.views));
	}

	static long key(CommunityData.ForumThread t, String order) {
		if ("lastpost".equals(order)) {
			return t.posts.get(t.posts.size() - 1).pid;
		}
		if ("replies".equals(order)) {
			return t.posts.size();
		}
		if ("views".equals(order)) {
			return t.views;
		}
		return t.tid;
	}

	/** Text as the forum shows it: HTML-escaped, line breaks as <br />. */
	static String html(String text) {
		return text.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\r\n", "\n").replace("\n", "<br />");
	}
}
