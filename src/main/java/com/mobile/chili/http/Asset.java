/*
 * Wraps a byte array and returns that same array reference; no copy is made.
 */
package com.mobile.chili.http;

/**
 * A downloaded file: its bytes.
 */
public class Asset {

	private byte[] data;

	public Asset(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
