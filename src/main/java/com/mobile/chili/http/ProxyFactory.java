/*
 * Builds one lazily created HTTP client shared by every caller through getDefaultProxy. post and
 * postMultipart encode a form or multipart body, get fetches raw bytes, and all three go through
 * execute. execute reads the whole body into memory and turns failures into two exceptions:
 * ConnectionException for network, address or reading problems and ResponseException for non-2xx
 * statuses. Cookies live in that one client, so clearCookies affects every later caller.
 */
package com.mobile.chili.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.exception.ResponseException;

/**
 * Gives the one HTTP client the app talks to its server with. The client keeps the session
 * cookies the server sets (login), so every request after a login carries them until
 * clearCookies() is called at logout.
 */
public class ProxyFactory {

	/**
	 * Up to 15 s to connect and up to 30 s of silence while waiting for data.
	 */
	private static final int CONNECTION_TIMEOUT = 15 * 1000;
	private static final int SOCKET_TIMEOUT = 30 * 1000;
	private static final String CHARSET = "UTF-8";

	private static HttpProxy sDefaultProxy;

	/**
	 * Synchronized so two threads calling at once cannot each build a client with its own cookies.
	 */
	public static synchronized HttpProxy getDefaultProxy() {
		if (sDefaultProxy == null) {
			sDefaultProxy = new HttpProxy();
		}
		return sDefaultProxy;
	}

	/**
	 * One shared, thread-safe, cookie-keeping DefaultHttpClient. Network failures become
	 * ConnectionException; an HTTP status other than 2xx becomes ResponseException.
	 */
	private static class Reply {
		/**
		 * The status code and the full body, already read into memory.
		 */
		int statusCode;
		byte[] body;
	}

	public static class HttpProxy {

		private final DefaultHttpClient mHttpClient;

		HttpProxy() {
			SchemeRegistry registry = new SchemeRegistry();
			// Only plain http on port 80 is registered; an https URL has no scheme here, and the
			// IllegalStateException the client throws becomes a ConnectionException in execute.
			registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
			PoolingClientConnectionManager manager = new PoolingClientConnectionManager(registry);
			// At most 20 pooled connections in all and 10 to any one host.
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(10);
			mHttpClient = new DefaultHttpClient(manager);
			mHttpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					CONNECTION_TIMEOUT);
			mHttpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIMEOUT);
		}

		/** Forgets the session: later requests carry no cookie of the user who logged out. */
		public void clearCookies() {
			mHttpClient.getCookieStore().clear();
		}

		/** Form POST (UTF-8) of the given fields; returns the reply text. */
		public String post(String url, Map<String, String> params) throws ConnectionException,
				ResponseException {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Entries with a null value are left out of the body, not sent as empty
					// fields.
					if (entry.getValue() != null) {
						pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
			}
			try {
				post.setEntity(new UrlEncodedFormEntity(pairs, CHARSET));
			} catch (UnsupportedEncodingException e) {
				throw new ConnectionException(e);
			}
			// The reply is always decoded as UTF-8, whatever charset the server declares.
			return new String(execute(post).body, StandardCharsets.UTF_8);
		}

		/**
		 * Multipart POST: the text fields plus one file part named fileField; returns the reply
		 * text.
		 */
		public String postMultipart(String url, Map<String, String> params, String fileField,
				byte[] fileData, String fileName, String mimeType) throws ConnectionException,
				ResponseException {
			HttpPost post = new HttpPost(url);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			// Text fields and the file name are written as UTF-8, so non-ASCII values survive.
			builder.setCharset(StandardCharsets.UTF_8);
			ContentType textType = ContentType.create("text/plain", CHARSET);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getValue() != null) {
						builder.addTextBody(entry.getKey(), entry.getValue(), textType);
					}
				}
			}
			// With null data the request carries only the text fields and no file part.
			if (fileData != null) {
				builder.addBinaryBody(fileField, fileData, ContentType.create(mimeType), fileName);
			}
			post.setEntity(builder.build());
			return new String(execute(post).body, StandardCharsets.UTF_8);
		}

		/** GET of a file; returns its bytes. */
		public HttpResult<Asset> get(String url) throws ConnectionException, ResponseException {
			Reply reply = execute(new HttpGet(url));
			// Only a 2xx status reaches this line, so the status here is always in that range.
			return new HttpResult<Asset>(reply.statusCode, new Asset(reply.body));
		}

		private Reply execute(HttpUriRequest request) throws ConnectionException,
				ResponseException {
			HttpResponse response;
			try {
				response = mHttpClient.execute(request);
			} catch (IOException e) {
				// Aborting frees the connection, so a failed request does not hold a pool slot.
				request.abort();
				throw new ConnectionException(e);
			} catch (IllegalArgumentException e) {
				// 地址无法解析
				throw new ConnectionException(e);
			} catch (IllegalStateException e) {
				throw new ConnectionException(e);
			}
			Reply reply = new Reply();
			reply.statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			try {
				// The body is read before the status check, which uses up the entity and returns
				// the connection to the pool even for error replies; a reply with no entity gets
				// an empty array.
				reply.body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			} catch (IOException e) {
				throw new ConnectionException(e);
			}
			// E.g. a 404 throws with the status and URL in the message, while a 204 returns an
			// empty body.
			if (reply.statusCode < 200 || reply.statusCode >= 300) {
				throw new ResponseException("HTTP " + reply.statusCode + " for " + request.getURI());
			}
			return reply;
		}
	}
}
