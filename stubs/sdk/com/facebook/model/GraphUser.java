/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.model.GraphUser). Not the vendor's code:
 * only the members the app uses. asMap() holds the other profile fields ("email", "gender").
 */
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
	String getId();

	String getName();

	String getFirstName();

	String getLastName();

	String getLink();

	/** MM/dd/yyyy */
	String getBirthday();

	Map<String, Object> asMap();
}
