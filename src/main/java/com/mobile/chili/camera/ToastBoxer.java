/*
 * Wraps one mutable Toast reference, which is null until a caller assigns it.
 */
package com.mobile.chili.camera;

import android.widget.Toast;

public class ToastBoxer {
	public Toast toast = null;
	
	ToastBoxer() {
	}
}
