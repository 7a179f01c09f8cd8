/* Part of the server stand-in (see StubServer): accounts, log-in, profiles and the start-up pictures, versions and uploads of the app. */
package chili.server;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

class AccountActions {

	/** Profile values a log-in reply carries, under the names the app's LoginReturn reads. */
	static final String[] PROFILE = { "avatar", "birthday", "bleVersion", "declaration",
			"deviceSerialNumber", "gender", "height", "issetup", "osVersion", "phoneValid",
			"realName", "sportlevel", "targetSleep", "targetSteps", "targetWeight", "weight" };

	static void register(final StubServer server) {
		final Store store = server.store;

		server.on("getLoginNew", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				if ("1".equals(r.get("fromType"))) {
					// A third-party user logs in with his third-party id as the password.
					Store.Account t = byThirdUid(store, r.get("password"));
					return t == null ? StubServer.fail("0135") : loginReply(t);
				}
				Store.Account a = store.byLogin(r.get("account"));
				if (a == null) {
					return StubServer.fail("0104");
				}
				if (!a.password.equals(r.get("password"))) {
					return StubServer.fail("0105");
				}
				if (!a.verified) {
					// 0109: the e-mail is not verified yet, the app offers to resend the mail;
					// 0108: it was resent and is still not verified.
					return StubServer.fail(a.profile.containsKey("resent") ? "0108" : "0109");
				}
				return loginReply(a);
			}
		});

		server.on("getCoverPromote", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				long now = System.currentTimeMillis();
				for (Store.Promotion p : store.promotions) {
					if (p.start <= now && now <= p.end && p.wordType.equals(r.get("wordType"))) {
						JSONObject o = StubServer.ok();
						o.put("imgage3", p.image);
						o.put("startTime", String.valueOf(p.start));
						o.put("endTime", String.valueOf(p.end));
						return o;
					}
				}
				return StubServer.fail("0001");
			}
		});

		server.on("getRegister", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String account = r.get("account");
				if (account.isEmpty() || r.get("password").isEmpty()) {
					return StubServer.fail("0001");
				}
				Store.Account a = store.byLogin(account);
				if (a != null && "1".equals(r.get("fromType")) && !r.get("thirdUid").isEmpty()) {
					// Binding a third-party identity to an existing account.
					if (!a.password.equals(r.get("password"))) {
						return StubServer.fail("0105");
					}
					a.profile.put("thirdUid", r.get("thirdUid"));
					return StubServer.ok().put("uid", a.uid);
				}
				if (a != null) {
					return StubServer.fail("0103");
				}
				if (!r.get("nickname").isEmpty() && store.byLogin(r.get("nickname")) != null) {
					return StubServer.fail("0132");
				}
				a = store.newAccount();
				a.password = r.get("password");
				a.nickname = r.get("nickname");
				a.profile.put("realName", r.get("realname"));
				if (!r.get("thirdUid").isEmpty()) {
					a.profile.put("thirdUid", r.get("thirdUid"));
				}
				if (account.contains("@")) {
					// An e-mail account waits for the link of the validation mail.
					a.email = account;
					a.verified = false;
					send(store, account, "Validate the account " + account);
				} else {
					// The app registers a phone only after checking the SMS code.
					a.phone = account;
					a.profile.put("phoneValid", "1");
				}
				return StubServer.ok().put("uid", a.uid);
			}
		});

		server.on("sendregvalidateemail", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String email = r.get("revailidateemail");
				Store.Account a = store.byLogin(email);
				if (a == null || !email.equalsIgnoreCase(a.email)) {
					return StubServer.fail("0104");
				}
				if (!a.verified) {
					a.profile.put("resent", "1");
					send(store, a.email, "Validate the account " + a.email);
				}
				return StubServer.ok();
			}
		});

		server.on("getVerificationNew", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String phone = r.get("phoneNumber");
				if (phone.isEmpty() || !md5(phone + "YOUR_VERIFICATION_SALT").equalsIgnoreCase(r.get("md5"))) {
					return StubServer.fail("0001");
				}
				String code = String.valueOf(100000 + RANDOM.nextInt(900000));
				store.social.smsCodes.put(phone, code);
				send(store, phone, code);
				// The app compares the code the user types with this one.
				return StubServer.ok().put("text", code);
			}
		});

		server.on("getThirdLogin", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account a = byThirdUid(store, r.get("thirdUid"));
				if (a != null) {
					return loginReply(a);
				}
				if (store.byLogin(r.get("nickname")) != null) {
					return StubServer.fail("0132");
				}
				if (!"1".equals(r.get("for"))) {
					return StubServer.fail("0135");
				}
				if (store.byLogin(r.get("account")) != null) {
					return StubServer.fail("0103");
				}
				if (r.get("thirdUid").isEmpty() || r.get("password").isEmpty()) {
					return StubServer.fail("0001");
				}
				a = store.newAccount();
				a.email = r.get("account");
				a.password = r.get("password");
				a.nickname = r.get("nickname");
				a.fromType = "1";
				a.profile.put("thirdUid", r.get("thirdUid"));
				return loginReply(a);
			}
		});

		server.on("getWeixinCode", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				for (SocialData.WeixinUser w : store.social.weixinUsers) {
					if (w.code != null && w.code.equals(r.get("code"))) {
						w.code = null;
						w.accessToken = "wx" + Long.toHexString(RANDOM.nextLong());
						return StubServer.ok().put("access_token", w.accessToken).put("openid", w.openid);
					}
				}
				return StubServer.fail("0001");
			}
		});

		server.on("getWeixinInfo", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				for (SocialData.WeixinUser w : store.social.weixinUsers) {
					if (w.accessToken != null && w.accessToken.equals(r.get("access_token"))
							&& w.openid.equals(r.get("openid"))) {
						return StubServer.ok().put("openid", w.openid).put("nickname", w.nickname).put("sex", w.sex);
					}
				}
				return StubServer.fail("0001");
			}
		});

		server.on("getLogout", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				// No more pushes to the device of a logged-out user.
				store.social.pushIds.remove(r.get("uid"));
				return StubServer.ok();
			}
		});

		server.on("getUserInfoNew", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				JSONObject o = StubServer.ok();
				o.put("nickname", a.nickname).put("email", a.email);
				o.put("telephone", a.phone.isEmpty() ? get(a, "telephone", "") : a.phone);
				o.put("realname", get(a, "realName", ""));
				o.put("phoneValid", get(a, "phoneValid", "0"));
				// Defaults are the ones the app itself offers for a new profile.
				o.put("gender", get(a, "gender", "0")).put("height", get(a, "height", "170"));
				o.put("weight", get(a, "weight", "70.0")).put("birthday", get(a, "birthday", "1983-06-15"));
				for (String key : new String[] { "avatar", "declaration", "emergencyName", "emergencyPhone", "wristCir" }) {
					o.put(key, get(a, key, ""));
				}
				return o;
			}
		});

		server.on("getUpdateUserInfo", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				String nickname = r.get("nickname");
				if (!nickname.isEmpty() && !nickname.equals(a.nickname)) {
					if (store.byLogin(nickname) != null) {
						return StubServer.fail("0132");
					}
					a.nickname = nickname;
				}
				String[][] keys = { { "birthday", "birthday" }, { "declaration", "declaration" }, { "gender", "gender" },
						{ "height", "height" }, { "weight", "weight" }, { "realname", "realName" },
						{ "telephone", "telephone" }, { "wristCir", "wristCir" } };
				for (String[] k : keys) {
					if (r.params.containsKey(k[0])) {
						a.profile.put(k[1], r.get(k[0]));
					}
				}
				try {
					store.social.weightOf(a.uid).put(SocialStats.day(System.currentTimeMillis()), Double.valueOf(r.get("weight")));
				} catch (NumberFormatException e) {
					// no weight sent
				}
				return StubServer.ok();
			}
		});

		server.on("getUploadAvatar", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account a = store.byUid(r.get("uid"));
				byte[] png = r.files.get("file");
				if (a == null || png == null || png.length == 0) {
					return StubServer.fail(a == null ? "0104" : "0001");
				}
				String name = "avatar-" + a.uid + "-" + store.social.newId() + ".png";
				store.files.put(name, png);
				a.profile.put("avatar", "/" + name);
				return StubServer.ok().put("avatar", "/" + name);
			}
		});

		server.on("getGetAvatarByUid", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account a = store.byUid(r.get("id"));
				if (a == null || get(a, "avatar", "").isEmpty()) {
					return StubServer.fail("0104");
				}
				return StubServer.ok().put("avatar", a.profile.get("avatar"));
			}
		});

		server.on("getRegainPassword", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account a = store.byLogin(r.get("account"));
				if (a == null || !(r.get("account").equalsIgnoreCase(a.email) || r.get("account").equals(a.phone))) {
					return StubServer.fail("0104");
				}
				// A new password goes to the e-mail or phone the user gave.
				a.password = Long.toString(100000000L + (RANDOM.nextLong() & 0xffffffffL), 36);
				send(store, r.get("account"), "New password: " + a.password);
				return StubServer.ok();
			}
		});

		server.on("getBindEmail", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account a = store.byUid(r.get("uid"));
				String email = r.get("email");
				if (a == null || !email.contains("@")) {
					return StubServer.fail(a == null ? "0104" : "0001");
				}
				Store.Account other = store.byLogin(email);
				if (other != null && other != a) {
					return StubServer.fail("0103");
				}
				a.email = email;
				return StubServer.ok();
			}
		});

		server.on("getBindPhone", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				Store.Account a = store.byUid(r.get("uid"));
				String phone = r.get("phone");
				if (a == null || phone.isEmpty()) {
					return StubServer.fail(a == null ? "0104" : "0001");
				}
				Store.Account other = store.byLogin(phone);
				if (other != null && other != a) {
					return StubServer.fail("0103");
				}
				// The app binds the phone after the user typed the SMS code it was sent.
				a.phone = phone;
				a.profile.put("phoneValid", "1");
				return StubServer.ok();
			}
		});

		server.on("getUploadEmergencyContact", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				a.profile.put("emergencyName", r.get("emergencyName"));
				a.profile.put("emergencyPhone", r.get("emergencyPhone"));
				return StubServer.ok();
			}
		});

		server.on("getUploadCountryCode", new StubServer.UserAction(store) {
			@Override
			JSONObject handle(StubServer.Request r, Store.Account a) throws Exception {
				a.profile.put("countryCode", r.get("countryCode"));
				return StubServer.ok();
			}
		});

		server.on("getUploadFeedback", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				if (r.get("content").trim().isEmpty()) {
					return StubServer.fail("0001");
				}
				store.social.feedback.add(new String[] { r.get("uid"), r.get("content"),
						String.valueOf(System.currentTimeMillis()) });
				return StubServer.ok();
			}
		});

		server.on("getUploadBI", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				// pageId carries the batch as JSON {"bidata":[...]}.
				try {
					new JSONObject(r.get("pageId")).getJSONArray("bidata");
				} catch (Exception e) {
					return StubServer.fail("0145");
				}
				store.social.analytics.add(new HashMap<String, String>(r.params));
				return StubServer.ok();
			}
		});

		server.on("getServerTime", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				return StubServer.ok().put("time", String.valueOf(System.currentTimeMillis()));
			}
		});

		server.on("getAppServerVersion", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				SocialData.Release release = store.social.release;
				byte[] apk = release == null ? null : store.files.get(release.file);
				if (apk == null) {
					// No release published: no version is newer than the app's.
					return StubServer.ok().put("version", "");
				}
				return StubServer.ok().put("version", release.version).put("downloadUrl", "download/" + release.file)
						.put("md5", md5(apk));
			}
		});

		server.on("getCover", new StubServer.Action() {
			@Override
			public JSONObject handle(StubServer.Request r) throws Exception {
				String cover = store.social.cover;
				if (cover == null || !store.files.containsKey(cover)) {
					return StubServer.fail("0001");
				}
				return StubServer.ok().put("cover", "download/" + cover);
			}
		});
	}

	static final Random RANDOM = new Random();

	/** The account a third-party id (or one of the comma-separated ids of a login) is bound to. */
	static Store.Account byThirdUid(Store store, String thirdUid) {
		if (thirdUid.isEmpty()) {
			return null;
		}
		List<String> ids = Arrays.asList(thirdUid.split(","));
		for (Store.Account a : store.accounts) {
			String bound = a.profile.get("thirdUid");
			if (bound != null && !Collections.disjoint(ids, Arrays.asList(bound.split(",")))) {
				return a;
			}
		}
		return null;
	}

	static String get(Store.Account a, String key, String fallback) {
		String v = a.profile.get(key);
		return v == null ? fallback : v;
	}

	/** Keeps a mail or SMS the server would send. */
	static void send(Store store, String to, String text) {
		SocialData.Sent s = new SocialData.Sent();
		s.to = to;
		s.text = text;
		store.social.sent.add(s);
	}

	static String md5(String text) throws Exception {
		return md5(text.getBytes("UTF-8"));
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static JSONObject loginReply(Store.Account a) throws Exception {
		JSONObject o = StubServer.ok();
		o.put("uid", a.uid);
		o.put("nickname", a.nickname);
		o.put("email", a.email);
		o.put("telphone", a.phone);
		o.put("firstLogin", a.firstLogin);
		for (String key : PROFILE) {
			if (a.profile.containsKey(key)) {
				o.put(key, a.profile.get(key));
			}
		}
		a.firstLogin = false;
		return o;
	}
}
