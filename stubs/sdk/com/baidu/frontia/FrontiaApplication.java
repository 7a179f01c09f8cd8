/*
 * Stand-in for the Baidu Frontia SDK (com.baidu.frontia.FrontiaApplication). Not the vendor's
 * code: the app's Application extends it; it adds nothing to android.app.Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
