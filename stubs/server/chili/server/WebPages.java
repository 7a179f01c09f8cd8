/* Part of the server stand-in (see StubServer): the plain web pages the app opens in its web views or the browser: the site root, the product and shop pages, the invitation page and the forum home. */
package chili.server;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class WebPages {

	/** The pages by path (no leading "/"), with their titles. */
	private static final Map<String, String> TITLES = new LinkedHashMap<String, String>();
	static {
		TITLES.put("", "Chili");
		TITLES.put("products", "Band QT1");
		TITLES.put("products/Stylish", "Band QT2");
		TITLES.put("products/Beauty", "Body scale BS02");
		TITLES.put("mall", "Shop");
		TITLES.put("invite", "Invitation");
		TITLES.put("bbs/forum.php", "Forum");
	}

	/** The page at an address, or null when there is none. */
	static byte[] page(Store store, URI uri) {
		String path = uri.getPath().substring(1);
		String title = TITLES.get(path);
		if (title == null) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		if (path.isEmpty() || path.equals("mall")) {
			// the root and the shop lead to the product pages
			for (Map.Entry<String, String> e : TITLES.entrySet()) {
				if (e.getKey().startsWith("products")) {
					body.append("<p><a href=\"/").append(e.getKey()).append("\">").append(e.getValue()).append("</a></p>");
				}
			}
		} else if (path.equals("invite")) {
			// invite?uid=<inviter>&timestamp=...&type=1
			String uid = "";
			String query = uri.getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("uid=")) {
					uid = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
				}
			}
			Store.Account a = store.byUid(uid);
			body.append("<p>").append(BBSActions.html(a == null ? "A friend" : a.nickname))
					.append(" invites you to count your steps together.</p>");
		}
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
