package com.mobile.chili.user;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity answers getParent() from a field of its own, so a page that
 * LocalActivityManager embeds in a tab or an activity group would see no parent. This answers
 * the parent Android attached it to.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
