/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.Response). Not the vendor's code: only
 * the members the app uses. A failed request has no raw response (null).
 */
package com.facebook;

public class Response {
	private final String rawResponse;

	public Response(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	public String getRawResponse() {
		return rawResponse;
	}
}
