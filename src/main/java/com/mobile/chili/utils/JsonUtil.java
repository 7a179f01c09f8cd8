/*
 * Parses JSON text into the requested class with one shared Gson, returning null on any failure.
 */
package com.mobile.chili.utils;

import com.google.gson.Gson;

public class JsonUtil {

	private static Gson sGson = new Gson();

	public static <T> T parseJson(String response, Class<T> resultType) {
		try {
			return sGson.fromJson(response, resultType);
		} catch (Exception e) {
			return null;
		}
	}

}
