/*
 * Holds a single compile-time flag, LOG, fixed at false.
 */
package com.mobile.chili.camera;

class MyDebug {
	static final boolean LOG = false;
}
