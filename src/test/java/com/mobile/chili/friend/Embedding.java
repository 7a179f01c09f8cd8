package com.mobile.chili.friend;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows that let Android's own TabActivity, TabHost, ActivityGroup and LocalActivityManager run
 * under Robolectric, as the app's tabs (MainActivity) and groups (FriendActivityGroup) need:
 * Robolectric's own shadows of these fake the tabs and the parent, and SDK 35 asks the package
 * manager a question Robolectric cannot answer when an embedded page starts.
 * Use: @Config(shadows = { Embedding.Sandbox.class, Embedding.Page.class, Embedding.Group.class,
 * Embedding.Tabs.class, Embedding.Host.class, Embedding.Spec.class }).
 */
public class Embedding {

	/** No intent of this app is an SDK-sandbox one. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** An activity's parent is the one Android attached it to. */
	@Implements(Activity.class)
	public static class Page extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/** ActivityGroup as Android runs it. */
	@Implements(ActivityGroup.class)
	public static class Group extends Page {
	}

	/** TabActivity as Android runs it. */
	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	/** TabHost as Android runs it: a tab's intent starts its page. */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/** A tab's indicator and content as Android keeps them. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
