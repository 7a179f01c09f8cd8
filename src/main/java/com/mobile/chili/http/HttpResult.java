/*
 * Pairs a status code with a value; ProxyFactory.get builds one only for 2xx statuses, since
 * execute throws on the others.
 */
package com.mobile.chili.http;

/**
 * Result of a raw HTTP request: the HTTP status code and the value read from the body.
 */
public class HttpResult<T> {

	private int statusCode;
	private T value;

	public HttpResult(int statusCode, T value) {
		this.statusCode = statusCode;
		this.value = value;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public T getValue() {
		return value;
	}
}
