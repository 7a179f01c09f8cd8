/*
 * Wraps the single CaringFamily object of a family list reply; it is null until filled and has no
 * setter.
 */
package com.mobile.chili.http.model;

import com.mobile.chili.model.CaringFamily;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class GetFamilyListReturn extends BaseReturn {

	private CaringFamily caringFamily;

	public CaringFamily getCaringFamily() {
		return caringFamily;
	}
}
