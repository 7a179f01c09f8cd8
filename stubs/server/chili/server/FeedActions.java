/* Part of the server stand-in (see StubServer): the feeds of friends and clubs: posts with pictures, praise, collect, comments, replies to me. */
package chili.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FeedActions {

	static void register(final StubServer server) {
		final Store store = server.store;
		final CommunityData data = store.community;

		// The picture upload of posts and club avatars: the app posts it itself (part "file").
		server.on("uploadpopicture", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				byte[] file = r.files.get("file");
				if (file == null || file.length == 0) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				String original = r.fileNames.get("file");
				int dot = original == null ? -1 : original.lastIndexOf('.');
				String name = "picture" + data.newId() + (dot < 0 ? ".jpg" : original.substring(dot).toLowerCase());
				store.files.put(name, file);
				return StubServer.ok().put("pictureUrl", "/" + name);
			}
		});

		server.on("getSharePicture", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				if (store.byUid(r.get("uid")) == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				CommunityData.Dynamic d = new CommunityData.Dynamic();
				for (String path : r.get("pictureUrl").split(",")) {
					String name = path.trim().substring(path.trim().lastIndexOf('/') + 1);
					if (name.isEmpty()) {
						continue;
					}
					if (!store.files.containsKey(name) || d.pictures.size() == 3) {
						return StubServer.fail(CommunityActions.UNKNOWN);
					}
					d.pictures.add(name);
				}
				d.content = r.get("description").trim();
				if (d.content.isEmpty() && d.pictures.isEmpty()) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				d.id = data.newId();
				d.uid = r.get("uid");
				d.address = r.get("address");
				d.time = System.currentTimeMillis();
				data.dynamics.add(d);
				return StubServer.ok();
			}
		});

		// My posts and my friends' posts.
		server.on("getFriendDynamic", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				List<String> authors = new ArrayList<String>(store.friendsOf(r.get("uid")));
				authors.add(r.get("uid"));
				return list(store, authors, r);
			}
		});

		// The posts of a club's members.
		server.on("getClubDynamic", new ClubActions.OnClub(data) {
			@Override
			JSONObject handle(StubServer.Request r, CommunityData.Club club) throws Exception {
				return list(store, club.members, r);
			}
		});

		// The dynamic's id comes in uidFriend.
		server.on("getPraiseFriendDynamicReturn", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Dynamic d = data.dynamic(r.get("uidFriend"));
				if (d == null || store.byUid(r.get("uid")) == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				if (!d.praised.add(r.get("uid"))) {
					return StubServer.fail(CommunityActions.PRAISED);
				}
				return StubServer.ok();
			}
		});

		// type "0" collects, "1" takes the collect back.
		server.on("getCollectFriendDynamic", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Dynamic d = data.dynamic(r.get("dynamicId"));
				if (d == null || store.byUid(r.get("uid")) == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				boolean changed = "1".equals(r.get("type")) ? d.collected.remove(r.get("uid")) : d.collected.add(r.get("uid"));
				return changed ? StubServer.ok() : StubServer.fail(CommunityActions.REFUSED);
			}
		});

		server.on("getDeleteFriendDynamicReturn", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Dynamic d = data.dynamic(r.get("dynamicId"));
				if (d == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				if (!d.uid.equals(r.get("uid"))) {
					return StubServer.fail(CommunityActions.REFUSED);
				}
				data.dynamics.remove(d);
				return StubServer.ok();
			}
		});

		// The dynamic's id comes in activityId.
		server.on("getDynamicComment", CommunityActions.commentList(store, new CommunityActions.Commented() {
			@Override
			public List<CommunityData.Comment> commentsOf(String id) {
				CommunityData.Dynamic d = data.dynamic(id);
				return d == null ? null : d.comments;
			}
		}));

		// A comment on the dynamic tells its author (message 11), an answer the comment's author (12).
		server.on("replyDynamicComment", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				CommunityData.Dynamic d = data.dynamic(r.get("activityId"));
				CommunityData.Comment c = d == null ? null : CommunityActions.comment(store, d.comments, r);
				if (c == null) {
					return StubServer.fail(CommunityActions.UNKNOWN);
				}
				String from = store.byUid(c.uid).nickname;
				if ("0".equals(c.parent) && !d.uid.equals(c.uid)) {
					store.social.push(d.uid, "11", c.uid, from + " commented on your post");
				} else if (!"0".equals(c.parent) && !c.replyUid.equals(c.uid) && store.byUid(c.replyUid) != null) {
					store.social.push(c.replyUid, "12", c.uid, from + " replied to your comment");
				}
				return StubServer.ok();
			}
		});

		// Others' comments on my dynamics (content 0) and answers to my comments (content 1), newest
		// first, after the comment commentId ("0" from the newest); count is the total.
		server.on("getMyReplyListReturn", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String me = r.get("uid");
				List<Object[]> found = new ArrayList<Object[]>();
				for (CommunityData.Dynamic d : data.dynamics) {
					for (CommunityData.Comment c : d.comments) {
						if (c.uid.equals(me)) {
							continue;
						}
						if ("0".equals(c.parent) ? d.uid.equals(me) : c.replyUid.equals(me)) {
							found.add(new Object[] { d, c });
						}
					}
				}
				Collections.sort(found, new Comparator<Object[]>() {
					@Override
					public int compare(Object[] a, Object[] b) {
						return ((CommunityData.Comment) b[1]).id - ((CommunityData.Comment) a[1]).id;
					}
				});
				int cursor = SocialActions.parse(r.get("commentId"), 0);
				int count = SocialActions.parse(r.get("count"), 10);
				JSONArray list = new JSONArray();
				for (Object[] f : found) {
					CommunityData.Dynamic d = (CommunityData.Dynamic) f[0];
					CommunityData.Comment c = (CommunityData.Comment) f[1];
					if ((cursor > 0 && c.id >= cursor) || list.length() >= count) {
						continue;
					}
					Store.Account author = store.byUid(c.uid);
					list.put(new JSONObject().put("dynamicId", d.id).put("commentId", c.id)
							.put("content", "0".equals(c.parent) ? 0 : 1).put("nickName", CommunityActions.nickname(author))
							.put("uid", c.uid).put("avatar", CommunityActions.avatar(author)));
				}
				return StubServer.ok().put("mReplyList", list).put("count", String.valueOf(found.size()));
			}
		});
	}

	/** A page of the dynamics of authors, newest first, after the dynamic dynamicId on later pages. */
	static JSONObject list(Store store, Collection<String> authors, StubServer.Request r) throws Exception {
		int cursor = SocialActions.parse(r.get("dynamicId"), 0);
		boolean first = SocialActions.parse(r.get("page"), 1) <= 1 || cursor <= 0;
		int count = SocialActions.parse(r.get("count"), 10);
		JSONArray list = new JSONArray();
		List<CommunityData.Dynamic> all = store.community.dynamics;
		for (int i = all.size() - 1; i >= 0 && list.length() < count; i--) {
			CommunityData.Dynamic d = all.get(i);
			if (authors.contains(d.uid) && (first || d.id < cursor)) {
				list.put(json(store, d, r.get("uid")));
			}
		}
		return StubServer.ok().put("dynamicList", list);
	}

	/**
	 * A dynamic as the viewer sees it. One picture goes in mImageUri, two or three in mImageArray
	 * (the app shows them so), as paths below BASE_URL.
	 */
	static JSONObject json(Store store, CommunityData.Dynamic d, String viewer) throws Exception {
		Store.Account a = store.byUid(d.uid);
		List<String> paths = new ArrayList<String>();
		for (String name : d.pictures) {
			paths.add("api/download/" + name);
		}
		return new JSONObject().put("mDynamicId", d.id).put("mUID", d.uid).put("mNickName", CommunityActions.nickname(a))
				.put("mAvatar", CommunityActions.avatar(a)).put("mContent", d.content)
				.put("mType", d.pictures.isEmpty() ? 0 : 1).put("mFrom", d.address).put("mTime", String.valueOf(d.time))
				.put("mImageArray", paths.size() > 1 ? String.join(",", paths) : "")
				.put("mImageUri", paths.size() == 1 ? paths.get(0) : "").put("mLove", d.praised.size())
				.put("isLoved", d.praised.contains(viewer) ? 1 : 0).put("mComment", d.comments.size())
				.put("isCollect", d.collected.contains(viewer) ? "1" : "0").put("collect", String.valueOf(d.collected.size()))
				.put("isOfficial", 0).put("mDeclaration", a == null ? "" : AccountActions.get(a, "declaration", ""))
				.put("awardUrl", "");
	}
}
