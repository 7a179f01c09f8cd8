/*
 * Read-only reply holding nickname, openid and sex as strings. sex is kept as raw text and is
 * never turned into a number here.
 */
package com.mobile.chili.http.model;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class WeiXinInfoReturn extends BaseReturn {

	private String nickname;
	private String openid;
	private String sex;

	public String getNickname() {
		return nickname;
	}

	public String getOpenid() {
		return openid;
	}

	public String getSex() {
		return sex;
	}
}
