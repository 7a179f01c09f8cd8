/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager). Not the vendor's
 * code: only the members the app uses. The push service is not installed here, so calls do
 * nothing and no result ever arrives, unless a test's own call sets setTestInstalled(true): then
 * each call answers at once with a success broadcast (FrontiaPushMessageReceiver.ACTION_RECEIVE)
 * to the app's push receiver. startWork binds the app, giving it a user id and channel id made
 * from its package and key.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	private static boolean installed = false;

	/** For tests: whether the push service counts as installed. */
	public static void setTestInstalled(boolean isInstalled) {
		installed = isInstalled;
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		// loginType is ignored here; the real SDK uses it to tell an API key from an access token.
		if (!installed || context == null) {
			return;
		}
		// The push server knows this phone's app by its package and key.
		String userId = String.valueOf(Math.abs((context.getPackageName() + apiKey).hashCode()));
		// The real ids come from the push server; these are hashes of the package name and key,
		// the same on every run.
		String channelId = String.valueOf(Math.abs(context.getPackageName().hashCode()));
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, FrontiaPushMessageReceiver.METHOD_BIND);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, apiKey);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, userId);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		context.sendBroadcast(intent);
	}

	public static void setTags(Context context, List<String> tags) {
		answer(context, FrontiaPushMessageReceiver.METHOD_SET_TAGS, tags);
	}

	public static void delTags(Context context, List<String> tags) {
		answer(context, FrontiaPushMessageReceiver.METHOD_DEL_TAGS, tags);
	}

	private static void answer(Context context, String method, List<String> tags) {
		if (!installed || context == null) {
			return;
		}
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, method);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_SUCCESS_TAGS,
				tags == null ? new ArrayList<String>() : new ArrayList<String>(tags));
		intent.putStringArrayListExtra(FrontiaPushMessageReceiver.EXTRA_FAIL_TAGS,
				new ArrayList<String>());
		context.sendBroadcast(intent);
	}
}
