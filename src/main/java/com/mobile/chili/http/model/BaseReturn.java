/*
 * The reply classes here all extend this, so status, code and message are read the same way
 * whatever the request; every field is a String, so status has to be compared as text.
 */
package com.mobile.chili.http.model;

/**
 * Base of all replies: status ("true"/"false"), code (4-digit error code), message, and data,
 * which keeps the raw JSON text of the whole reply.
 */
public class BaseReturn {

	private String status;
	private String code;
	private String message;
	private String data;

	public BaseReturn() {
	}

	public String getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
