/*
 * Runs the app's own start-up, with the environment prepared first so the app already sees it in
 * onCreate. External storage points at one folder shared with the public folders. The SDK sandbox
 * flag is turned off by replacing the static flags object with a fake that wraps the current one.
 * The tap guard's static last-tap time is reset. Lifecycle callbacks then keep each activity's
 * Robolectric shadow in step with the real parent and with the window's focus. All of this must
 * come before super.onCreate, or screens the app opens during start-up would miss it.
 */
package com.mobile.chili;

import java.lang.reflect.Field;
import java.nio.file.Path;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.TempDirectory;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.mobile.chili.utils.ClickUtils;

/**
 * The app under Robolectric, as Android hosts it.
 * For the screens the app's tab groups embed through a LocalActivityManager:
 * - Android 15 first asks the SDK sandbox service whether such an intent is a sandbox activity,
 *   a service Robolectric lacks; no app here uses the SDK sandbox, so its feature flag is off, as
 *   on a device without it;
 * - Robolectric answers getParent() from its own record, which embedding does not fill; it is
 *   given the parent that Android attached.
 * Each test is a new start of the app, so the tap guard's memory of the last tap starts empty,
 * as in a new process.
 * A screen's getCurrentFocus() is the view that holds the focus in its window, as on Android;
 * Robolectric answers only a view that a test has set. (A new screen's first focusable view gets
 * the focus from Robolectric's window itself, which is not in touch mode.)
 * External storage, where the app keeps its files, is a new folder for each start of the process
 * (StartApp, each test class), as on a new install, with the public folders in it, as on Android
 * (Robolectric gives each test another and keeps the public folders apart). The app targets
 * below Android 10, so Android keeps its external storage legacy.
 */
public class TestMyApplication extends MyApplication {

	/**
	 * Created once when the class is loaded, so every app start that shares this loaded class also
	 * shares the folder and its files.
	 */
	private static final Path STORAGE = new TempDirectory("chili-storage").getBasePath();

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageDirectory(STORAGE);
		ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
		// The app targets below Android 10 (Q), so the check is true and storage is reported as
		// legacy.
		ShadowEnvironment.setIsExternalStorageLegacy(getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q);
		try {
			Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			// The fake wraps the flags already installed, so every other flag keeps its current
			// answer and only the sandbox flag set below changes.
			FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl((FeatureFlags) field.get(null));
			flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			field.set(null, flags);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		try {
			Field last = ClickUtils.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			// Zero means no earlier tap, so the first tap of a test is never taken as a double
			// tap.
			last.setLong(null, 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Registered before super.onCreate, so the activities the app creates during its own
		// start-up are covered too.
		registerActivityLifecycleCallbacks(new EmptyCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
				try {
					Field parent = Activity.class.getDeclaredField("mParent");
					parent.setAccessible(true);
					// Android has already attached mParent before the pre-created callback, so an
					// embedded tab screen's shadow answers getParent() with its real host
					// activity.
					Shadows.shadowOf(activity).setParent((Activity) parent.get(activity));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
				// peekDecorView does not create a window decor; a screen that set no content view
				// yet has none and gets no focus tracking.
				final View decor = activity.getWindow().peekDecorView();
				final ShadowActivity shadow = Shadows.shadowOf(activity);
				if (decor != null) {
					decor.getViewTreeObserver().addOnGlobalFocusChangeListener(
							new ViewTreeObserver.OnGlobalFocusChangeListener() {
								@Override
								public void onGlobalFocusChanged(View oldFocus, View newFocus) {
									// The shadow is updated on every focus move, so
									// getCurrentFocus() always names the view that findFocus()
									// finds in the window at that moment.
									shadow.setCurrentFocus(decor.findFocus());
								}
							});
				}
			}
		});
		super.onCreate();
	}

	/**
	 * Empty bodies for the callbacks that ActivityLifecycleCallbacks requires, so the anonymous
	 * subclass above overrides only the pre- and post-created hooks.
	 */
	private static class EmptyCallbacks implements ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity a, Bundle b) {
		}

		public void onActivityStarted(Activity a) {
		}

		public void onActivityResumed(Activity a) {
		}

		public void onActivityPaused(Activity a) {
		}

		public void onActivityStopped(Activity a) {
		}

		public void onActivitySaveInstanceState(Activity a, Bundle b) {
		}

		public void onActivityDestroyed(Activity a) {
		}
	}
}
