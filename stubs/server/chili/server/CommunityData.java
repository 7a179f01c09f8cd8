/* Part of the server stand-in (see StubServer): feeds, forum, clubs, runs and families. */
package chili.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommunityData {

	/** A comment on a feed dynamic, a club activity or a run; parent "0" is a top-level comment. */
	public static class Comment {
		public int id;
		public String uid;
		public String parent = "0";
		/** The user answered: the author of the dynamic/comment replied to. */
		public String replyUid = "";
		public String content = "";
		public long time;
	}

	/** A feed dynamic (a user's post with up to three pictures). */
	public static class Dynamic {
		public int id;
		public String uid;
		public String content = "";
		public String address = "";
		/** Names of the pictures in store.files. */
		public final List<String> pictures = new ArrayList<String>();
		public long time;
		public final Set<String> praised = new LinkedHashSet<String>();
		public final Set<String> collected = new LinkedHashSet<String>();
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	/** A forum post; the first post of a thread is its body. */
	public static class ForumPost {
		public int pid;
		public String uid;
		public String message = "";
		/** Seconds, as the forum counts. */
		public long dateline;
	}

	/** A forum thread of forum fid. */
	public static class ForumThread {
		public int tid;
		public String fid = "2";
		public String subject = "";
		public int views;
		public final List<ForumPost> posts = new ArrayList<ForumPost>();
	}

	/** A request to join a club, waiting for the manager. */
	public static class JoinRequest {
		public String uid;
		public String reason = "";
		public long time;
	}

	/** An activity or announcement a club manager published. */
	public static class ClubActivity {
		public int id;
		public String title = "";
		public String content = "";
		public String img = "";
		public long time;
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	/** A message between a club member and the club manager. */
	public static class Talk {
		public String from;
		public String to;
		public String content = "";
		public long time;
		public boolean read;
	}

	public static class Club {
		public String id;
		public String manager;
		public String title = "";
		public String city = "";
		public String content = "";
		public String label = "";
		/** The real name the founder gave, shown as the club's master. */
		public String realname = "";
		/** The picture path from api/uploadpopicture. */
		public String avatar = "";
		/** The code members join with. */
		public String code = "";
		/** A health club: its manager sees his members' stress results (the app's "isMrLi"). */
		public boolean health;
		/** Members in order of joining, the manager first. */
		public final Set<String> members = new LinkedHashSet<String>();
		public final Map<String, JoinRequest> requests = new LinkedHashMap<String, JoinRequest>();
		public final List<ClubActivity> activities = new ArrayList<ClubActivity>();
		public final List<Talk> talks = new ArrayList<Talk>();
	}

	/** A group run between two days; steps count from the first to the last day. */
	public static class Run {
		public String id;
		public String uid;
		public String title = "";
		public String content = "";
		/** First day 00:00 and last day 23:59:59.999, in ms. */
		public long start;
		public long end;
		/** Steps a member needs in the run for its certificate. */
		public String awardqualify = "";
		public String img = "";
		public String link = "";
		/** A company run, offered to the users in companyUsers through getAutoRunInfo. */
		public boolean company;
		public final Set<String> companyUsers = new LinkedHashSet<String>();
		public boolean official;
		/** Certificates have been given out after the run ended. */
		public boolean settled;
		public final Set<String> members = new LinkedHashSet<String>();
		public final Set<String> invited = new LinkedHashSet<String>();
		public final List<Comment> comments = new ArrayList<Comment>();
	}

	/** A family group: its owner looks after the members who accepted the invitation. */
	public static class Family {
		public String id;
		public String owner;
		public String title = "";
		public long time;
		/** Member uid -> true once he accepted (the owner is in from the start). */
		public final Map<String, Boolean> members = new LinkedHashMap<String, Boolean>();
		/** Titles each member gave the others: viewer uid -> (member uid -> title). */
		public final Map<String, Map<String, String>> titles = new HashMap<String, Map<String, String>>();

		public Map<String, String> titlesOf(String viewer) {
			Map<String, String> m = titles.get(viewer);
			if (m == null) {
				m = new HashMap<String, String>();
				titles.put(viewer, m);
			}
			return m;
		}

		public boolean joined(String uid) {
			return Boolean.TRUE.equals(members.get(uid));
		}
	}

	public final List<Dynamic> dynamics = new ArrayList<Dynamic>();
	public final List<ForumThread> threads = new ArrayList<ForumThread>();
	/** Forum login hash of each user (the forum's formhash); posts are made with it. */
	public final Map<String, String> formhashes = new HashMap<String, String>();
	public final List<Club> clubs = new ArrayList<Club>();
	public final List<Run> runs = new ArrayList<Run>();
	/** Image address of each banner over the run list (no link). */
	public final List<String> banners = new ArrayList<String>();
	public final List<Family> families = new ArrayList<Family>();
	private int nextId = 1;

	/** One sequence for every id of this area, so comment ids also order comments by time. */
	public int newId() {
		return nextId++;
	}

	public Dynamic dynamic(String id) {
		for (Dynamic d : dynamics) {
			if (String.valueOf(d.id).equals(id)) {
				return d;
			}
		}
		return null;
	}

	public ForumThread thread(String tid) {
		for (ForumThread t : threads) {
			if (String.valueOf(t.tid).equals(tid)) {
				return t;
			}
		}
		return null;
	}

	public Club club(String id) {
		for (Club c : clubs) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	public ClubActivity activity(String id) {
		for (Club c : clubs) {
			for (ClubActivity a : c.activities) {
				if (String.valueOf(a.id).equals(id)) {
					return a;
				}
			}
		}
		return null;
	}

	public Run run(String id) {
		for (Run r : runs) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	public Family family(String id) {
		for (Family f : families) {
			if (f.id.equals(id)) {
				return f;
			}
		}
		return null;
	}

	/** The uid a forum formhash belongs to, or null. */
	public String forumUser(String formhash) {
		for (Map.Entry<String, String> e : formhashes.entrySet()) {
			if (e.getValue().equals(formhash)) {
				return e.getKey();
			}
		}
		return null;
	}
}
