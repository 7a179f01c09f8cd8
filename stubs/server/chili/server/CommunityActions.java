/* Part of the server stand-in (see StubServer): feeds, forum, clubs, runs and family care; the comment lists and paging they share. */
package chili.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CommunityActions {

	/** Codes of this area: no such item, not allowed (or already done), already praised, cannot leave a run. */
	static final String UNKNOWN = "0001";
	static final String REFUSED = "0002";
	static final String PRAISED = "0315";
	static final String CANNOT_LEAVE = "9060";

	static void register(final StubServer server) {
		BBSActions.register(server);
		FeedActions.register(server);
		ClubActions.register(server);
		RunActions.register(server);
		FamilyActions.register(server);
	}

	/** The rows of a page: page 1-based, count rows a page ("-1" all of them). */
	static JSONArray page(List<JSONObject> rows, String page, String count, int defaultCount) {
		int n = SocialActions.parse(count, defaultCount);
		if (n < 0) {
			n = rows.size();
		}
		int from = (Math.max(1, SocialActions.parse(page, 1)) - 1) * n;
		JSONArray a = new JSONArray();
		for (int i = from; i < rows.size() && i < from + n; i++) {
			a.put(rows.get(i));
		}
		return a;
	}

	static String avatar(Store.Account a) {
		return a == null ? "" : AccountActions.get(a, "avatar", "");
	}

	static String nickname(Store.Account a) {
		return a == null ? "" : a.nickname;
	}

	/** The real name of a user, or his nickname. */
	static String realname(Store.Account a) {
		String name = a == null ? "" : AccountActions.get(a, "realName", "");
		return name.isEmpty() ? nickname(a) : name;
	}

	static String level(Store store, String uid) {
		return String.valueOf(SocialStats.level(store, uid));
	}

	/**
	 * The reply of getDynamicComment, getClubActivityComment and getRunComment: the comments newest
	 * first, count of them after the comment commentId ("0" from the newest), and their total.
	 */
	static JSONObject comments(Store store, List<CommunityData.Comment> all, StubServer.Request r) throws Exception {
		int cursor = SocialActions.parse(r.get("commentId"), 0);
		int count = SocialActions.parse(r.get("count"), 10);
		JSONArray list = new JSONArray();
		for (int i = all.size() - 1; i >= 0 && list.length() < count; i--) {
			CommunityData.Comment c = all.get(i);
			if (cursor > 0 && c.id >= cursor) {
				continue;
			}
			Store.Account author = store.byUid(c.uid);
			Store.Account target = "0".equals(c.parent) ? null : store.byUid(c.replyUid);
			list.put(new JSONObject().put("commentId", String.valueOf(c.id)).put("uid", c.uid)
					.put("nickname", nickname(author)).put("avatar", avatar(author)).put("content", c.content)
					.put("replyNickname", nickname(target)).put("time", String.valueOf(c.time)));
		}
		return StubServer.ok().put("clubCommentList", list).put("count", String.valueOf(all.size()));
	}

	/** The comments of a kind of item (dynamic, club activity, run), found by the item's id. */
	interface Commented {
		/** The comments of the item id, or null when there is no such item. */
		List<CommunityData.Comment> commentsOf(String id);
	}

	/** The action of getDynamicComment, getClubActivityComment and getRunComment: see comments; the item is activityId. */
	static StubServer.Action commentList(final Store store, final Commented items) {
		return new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				List<CommunityData.Comment> all = items.commentsOf(r.get("activityId"));
				if (all == null) {
					return StubServer.fail(UNKNOWN);
				}
				return comments(store, all, r);
			}
		};
	}

	/** The action of replyActivityComment and replyRunComment: see comment; the item is activityId. */
	static StubServer.Action commentReply(final Store store, final Commented items) {
		return new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				List<CommunityData.Comment> all = items.commentsOf(r.get("activityId"));
				if (all == null || comment(store, all, r) == null) {
					return StubServer.fail(UNKNOWN);
				}
				return StubServer.ok();
			}
		};
	}

	/**
	 * Adds the comment of replyDynamicComment, replyActivityComment or replyRunComment: on the item
	 * itself (commentId "0") or an answer to the comment commentId, from uid to replyuid.
	 */
	static CommunityData.Comment comment(Store store, List<CommunityData.Comment> all, StubServer.Request r) {
		String parent = r.get("commentId").isEmpty() ? "0" : r.get("commentId");
		CommunityData.Comment answered = null;
		for (CommunityData.Comment c : all) {
			if (String.valueOf(c.id).equals(parent)) {
				answered = c;
			}
		}
		if (store.byUid(r.get("uid")) == null || r.get("reply").trim().isEmpty()
				|| (!"0".equals(parent) && answered == null)) {
			return null;
		}
		CommunityData.Comment c = new CommunityData.Comment();
		c.id = store.community.newId();
		c.uid = r.get("uid");
		c.parent = parent;
		c.replyUid = answered != null && r.get("replyuid").isEmpty() ? answered.uid : r.get("replyuid");
		c.content = r.get("reply");
		c.time = System.currentTimeMillis();
		all.add(c);
		return c;
	}

	/** The accounts of the uids that still exist. */
	static List<Store.Account> accounts(Store store, Iterable<String> uids) {
		List<Store.Account> list = new ArrayList<Store.Account>();
		for (String uid : uids) {
			Store.Account a = store.byUid(uid);
			if (a != null) {
				list.add(a);
			}
		}
		return list;
	}
}
