/*
 * Holds the mutable server addresses in static fields; setBaseUrl normalizes a root and rebuilds
 * the derived ones so they stay consistent with it.
 */
package com.mobile.chili;

/**
 * Server addresses. BASE_URL is the site root and always ends with "/" (callers append "api/..."
 * directly). It is set at start-up from the "chili.server" system property (Utils.initBaseUrl()),
 * the other addresses are derived from it by setBaseUrl.
 */
public class HttpConfig {

	public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

	// 服务器根地址
	public static String BASE_URL = DEFAULT_BASE_URL;
	// 论坛根地址
	public static String BASE_URL_BBS = DEFAULT_BASE_URL + "bbs/";
	// 论坛首页 (外部浏览器打开)
	public static String BASE_URL_BBS_HOME = DEFAULT_BASE_URL + "bbs/forum.php";
	// 邀请好友页面
	public static String BASE_URL_INVITE_FRIEND = DEFAULT_BASE_URL + "invite";

	/**
	 * Sets the server root and re-derives every other address from it. A missing trailing "/" is
	 * added; null or empty falls back to the default.
	 */
	public static void setBaseUrl(String baseUrl) {
		// Example: a root R given without a trailing slash is trimmed and becomes R/, so
		// BASE_URL_BBS becomes R/bbs/.
		if (baseUrl == null || baseUrl.trim().length() == 0) {
			baseUrl = DEFAULT_BASE_URL;
		}
		baseUrl = baseUrl.trim();
		if (!baseUrl.endsWith("/")) {
			baseUrl = baseUrl + "/";
		}
		BASE_URL = baseUrl;
		BASE_URL_BBS = baseUrl + "bbs/";
		// Built from the BASE_URL_BBS just updated above, so the two lines must keep this order.
		BASE_URL_BBS_HOME = BASE_URL_BBS + "forum.php";
		BASE_URL_INVITE_FRIEND = baseUrl + "invite";
	}
}
