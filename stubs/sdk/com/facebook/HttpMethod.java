/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.HttpMethod). Not the vendor's code.
 */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
