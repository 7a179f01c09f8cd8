/*
 * Walks the app's screens the way a user would see them, starting from the StubServer and the
 * launcher intent. Each screen the app starts is launched, given 500 ms to settle, printed and
 * saved as a picture. The walk ends when the app starts no further screen within 10 seconds, or
 * after ten screens. The server is always stopped, even when a screen fails.
 */
package com.mobile.chili;

import java.io.File;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import chili.server.StubServer;

/**
 * The program's start (not a test: run it with -Dtest=StartApp): starts the server stand-in,
 * launches the launcher activity as Android would and follows the screens the app itself opens,
 * printing each screen's class and visible text and saving a picture of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			Intent intent = AppRunner.launcherIntent();
			// Ten screens at most, so two screens that start each other cannot loop forever; a
			// null intent means no screen came within the wait and ends the walk.
			for (int n = 1; intent != null && n <= 10; n++) {
				Activity screen = AppRunner.launch(intent);
				AppRunner.idle(500);
				System.out.println("== screen " + n + ": " + screen.getClass().getName());
				System.out.print(AppRunner.visibleText(screen));
				// The screen number leads the file name, so pictures sort in visiting order, for
				// example target/screens/1-SplashActivity.png.
				File png = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
				AppRunner.snapshot(screen, png);
				System.out.println("(picture: " + png.getPath() + ")");
				// Waits up to 10000 ms for the app itself to start its next screen, which becomes
				// the next turn of the loop.
				intent = AppRunner.nextStarted(10000);
			}
		} finally {
			server.stop();
		}
	}
}
