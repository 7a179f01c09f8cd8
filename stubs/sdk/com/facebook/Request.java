/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.Request). Not the vendor's code: only
 * the members the app uses. There is no Graph API here: a request answers on the main thread with
 * the reply a test set for its path (setTestResponse) when its session is open, and otherwise
 * with a failed Response (no raw reply).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private static final Map<String, String> testResponses = new HashMap<String, String>();

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		// parameters and httpMethod are ignored in this stub; the real Request sends them with the
		// Graph API call.
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	/** For tests: the raw JSON reply of graphPath (null removes it). */
	public static void setTestResponse(String graphPath, String rawResponse) {
		if (rawResponse == null) {
			testResponses.remove(graphPath);
		} else {
			testResponses.put(graphPath, rawResponse);
		}
	}

	public void executeAsync() {
		String raw = null;
		if (session != null && session.isOpened()) {
			raw = testResponses.get(graphPath);
		}
		final Response response = new Response(raw);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}
}
