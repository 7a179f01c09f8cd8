/* Part of the server stand-in (see StubServer): accounts' social data: friend requests, praise, comments, messages, reports. */
package chili.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SocialData {

	/** A friend request from one user to another; state "0" pending, "1" accepted. */
	public static class FriendRequest {
		public String id;
		public String from;
		public String to;
		public String remark = "";
		public String way = "";
		public String state = "0";
		public long time;
	}

	/** A comment (type "1") or a reply (type "2") on a user's personal page. */
	public static class PageComment {
		public int id;
		public String owner;
		public String uid;
		public String content = "";
		public String type = "1";
		public String replyUid = "";
		public long time;
	}

	/** One praise given to a user's page. */
	public static class Praise {
		public String from;
		public String to;
		public long time;
	}

	/**
	 * A message of the message centre, owned by one user. Category is the centre's tab ("0"
	 * system notice, "1" friend, "2" system message, "3" run, "4" community, "5" family), type the
	 * app's item type (see categoryOf). The other fields are the PushMessage fields the app reads.
	 */
	public static class PushMessage {
		public String id;
		public String owner;
		public String category;
		public String type;
		public String subType = "";
		public String title = "";
		public long time;
		public boolean read;
		public String uid = "";
		public String reqId = "";
		public String runId = "";
		public String friendHandle = "";
		public String familyhandle = "";
		public String familyid = "";
		public String sysmessageid = "";
		public String activityUrl = "";
		public String clubid = "";
		public String clubAvatar = "";
		public String isjoin = "";
		public String ismanage = "";
	}

	/** A weekly health report page, made for a user from his steps and sleep. */
	public static class Report {
		public String id;
		public String uid;
		public String title;
		public String week;
		public long time;
		public String url;
	}

	/** A run certificate of a user; its id is that of the message that announced it. */
	public static class Certificate {
		public String id;
		public String title;
		public long time;
	}

	/** A mail or SMS the server "sent" (kept here instead of being delivered). */
	public static class Sent {
		public String to;
		public String text;
	}

	/** A WeChat identity a test sets up: the auth code the WeChat app hands over, and the user. */
	public static class WeixinUser {
		public String code;
		public String openid;
		public String nickname = "";
		/** "1" male, "2" female, as WeChat reports it. */
		public String sex = "1";
		public String accessToken;
	}

	/** The current app release: its version name and the file (in store.files) to download. */
	public static class Release {
		public String version;
		public String file;
	}

	public final List<FriendRequest> requests = new ArrayList<FriendRequest>();
	public final List<PageComment> comments = new ArrayList<PageComment>();
	public final List<Praise> praises = new ArrayList<Praise>();
	public final List<PushMessage> messages = new ArrayList<PushMessage>();
	public final Map<String, Report> reports = new HashMap<String, Report>();
	/** Report ids each user collected, in order. */
	public final Map<String, LinkedHashSet<String>> collected = new HashMap<String, LinkedHashSet<String>>();
	public final Map<String, List<Certificate>> certificates = new HashMap<String, List<Certificate>>();
	/** Each user's chosen circle of friends (his own uid included). */
	public final Map<String, LinkedHashSet<String>> groups = new HashMap<String, LinkedHashSet<String>>();
	/** Last uploaded position of each user: latitude, longitude (decimal degrees). */
	public final Map<String, double[]> locations = new HashMap<String, double[]>();
	/** Weight (kg) of each user by day ("yyyy-MM-dd"): profile updates; scale data may add to it. */
	public final Map<String, TreeMap<String, Double>> weights = new HashMap<String, TreeMap<String, Double>>();
	/** Push registration id of each user. */
	public final Map<String, String> pushIds = new HashMap<String, String>();
	/** Last SMS code sent to each phone number. */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final List<Sent> sent = new ArrayList<Sent>();
	public final List<String[]> feedback = new ArrayList<String[]>();
	public final List<Map<String, String>> analytics = new ArrayList<Map<String, String>>();
	/** Comments on a day's sport/sleep record: date, content, uid (if the app sent one). */
	public final List<String[]> recordComments = new ArrayList<String[]>();
	public final List<WeixinUser> weixinUsers = new ArrayList<WeixinUser>();
	/** Splash cover picture: a name in store.files, or null for none. */
	public String cover;
	public Release release;
	private int nextId = 1;

	public String newId() {
		return String.valueOf(nextId++);
	}

	public TreeMap<String, Double> weightOf(String uid) {
		TreeMap<String, Double> m = weights.get(uid);
		if (m == null) {
			m = new TreeMap<String, Double>();
			weights.put(uid, m);
		}
		return m;
	}

	public Set<String> groupOf(String uid) {
		LinkedHashSet<String> s = groups.get(uid);
		if (s == null) {
			s = new LinkedHashSet<String>();
			groups.put(uid, s);
		}
		return s;
	}

	/** Adds a message of the given app type for owner; the caller fills the type's own fields. */
	public PushMessage push(String owner, String type, String fromUid, String title) {
		PushMessage m = new PushMessage();
		m.id = newId();
		m.owner = owner;
		m.type = type;
		m.category = categoryOf(type);
		m.uid = fromUid == null ? "" : fromUid;
		m.title = title;
		m.time = System.currentTimeMillis();
		messages.add(m);
		return m;
	}

	public PushMessage message(String id) {
		for (PushMessage m : messages) {
			if (m.id.equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** Gives a user a run certificate and announces it with a type 24 message. */
	public Certificate certificate(String uid, String title) {
		PushMessage m = push(uid, "24", "0", title);
		Certificate c = new Certificate();
		c.id = m.id;
		c.title = title;
		c.time = m.time;
		List<Certificate> list = certificates.get(uid);
		if (list == null) {
			list = new ArrayList<Certificate>();
			certificates.put(uid, list);
		}
		list.add(c);
		return c;
	}

	/**
	 * The message centre tab of an app item type: 1, 2, 3, 29 system notice; 0, 7 system message;
	 * 4, 5, 6, 9, 10 friend; 8, 21-28 run; 11, 12, 30, 31 community; 13, 15 family.
	 */
	public static String categoryOf(String type) {
		int t = Integer.parseInt(type);
		if (t == 0 || t == 7) {
			return "2";
		}
		if (t == 4 || t == 5 || t == 6 || t == 9 || t == 10) {
			return "1";
		}
		if (t == 8 || (t >= 21 && t <= 28)) {
			return "3";
		}
		if (t == 11 || t == 12 || t == 30 || t == 31) {
			return "4";
		}
		if (t == 13 || t == 15) {
			return "5";
		}
		return "0";
	}
}
