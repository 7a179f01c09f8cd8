/*
 * Stand-in for the old WeChat Android SDK (com.tencent.mm.sdk.openapi). Not the vendor's code:
 * only the members the app uses.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/** WXTextObject or WXWebpageObject. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
