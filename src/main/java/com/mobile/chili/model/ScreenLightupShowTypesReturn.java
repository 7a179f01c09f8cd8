package com.mobile.chili.model;

import com.mobile.chili.http.model.BaseReturn;

/**
 * Reply of the server. Fields are named as the JSON keys and filled by
 * JSONParserFactory.fill.
 */
public class ScreenLightupShowTypesReturn extends BaseReturn {

}
