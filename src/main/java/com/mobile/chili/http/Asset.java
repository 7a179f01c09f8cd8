package com.mobile.chili.http;

/**
 * A downloaded file: its bytes and the content type the server gave.
 */
public class Asset {

	private byte[] data;
	private String contentType;

	public Asset(byte[] data, String contentType) {
		this.data = data;
		this.contentType = contentType;
	}

	public byte[] getData() {
		return data;
	}

	public String getContentType() {
		return contentType;
	}
}
