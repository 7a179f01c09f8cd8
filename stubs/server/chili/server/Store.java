/* Part of the server stand-in (see StubServer): the data it keeps, in memory. */
package chili.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Store {

	/** One account and its profile. */
	public static class Account {
		public String uid;
		public String email = "";
		public String phone = "";
		public String nickname = "";
		public String password = "";
		/** "1" for a third-party (Facebook/WeChat) identity, "0" otherwise. */
		public String fromType = "0";
		public boolean verified = true;
		public boolean firstLogin = true;
		public Map<String, String> profile = new HashMap<String, String>();
	}

	/** A start-up promotion picture shown between two dates (epoch ms). */
	public static class Promotion {
		public String image;
		public long start;
		public long end;
		public String wordType = "1";
	}

	public final List<Account> accounts = new ArrayList<Account>();
	public final List<Promotion> promotions = new ArrayList<Promotion>();
	/** Uploaded files by name, served under api/download/. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Friends of each uid (both directions are stored). */
	public final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	/** Steps of each uid by day ("yyyy-MM-dd"), from the uploaded band and phone data. */
	public final Map<String, TreeMap<String, Integer>> dailySteps = new HashMap<String, TreeMap<String, Integer>>();
	/** Sleep minutes of each uid by day ("yyyy-MM-dd"), from the uploaded band data. */
	public final Map<String, TreeMap<String, Integer>> dailySleep = new HashMap<String, TreeMap<String, Integer>>();
	/** Each area's own data. */
	public final SocialData social = new SocialData();
	public final CommunityData community = new CommunityData();
	public final DeviceData device = new DeviceData();
	private int nextUid = 10001;

	public Set<String> friendsOf(String uid) {
		Set<String> s = friends.get(uid);
		if (s == null) {
			s = new HashSet<String>();
			friends.put(uid, s);
		}
		return s;
	}

	public TreeMap<String, Integer> stepsOf(String uid) {
		TreeMap<String, Integer> m = dailySteps.get(uid);
		if (m == null) {
			m = new TreeMap<String, Integer>();
			dailySteps.put(uid, m);
		}
		return m;
	}

	public TreeMap<String, Integer> sleepOf(String uid) {
		TreeMap<String, Integer> m = dailySleep.get(uid);
		if (m == null) {
			m = new TreeMap<String, Integer>();
			dailySleep.put(uid, m);
		}
		return m;
	}

	public Account newAccount() {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		accounts.add(a);
		return a;
	}

	public Account byUid(String uid) {
		for (Account a : accounts) {
			if (a.uid.equals(uid)) {
				return a;
			}
		}
		return null;
	}

	/** Finds an account by e-mail, phone or nickname, as the login screen accepts all three. */
	public Account byLogin(String login) {
		for (Account a : accounts) {
			if (login.equalsIgnoreCase(a.email) || login.equals(a.phone) || login.equals(a.nickname)) {
				return a;
			}
		}
		return null;
	}
}
