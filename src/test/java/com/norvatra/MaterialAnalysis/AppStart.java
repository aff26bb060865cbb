/*
 * Boots the app under Robolectric the way a launcher tap would, against a ServerStub serving
 * stubs/data.txt. The activity to start is looked up from the manifest's launch intent rather than
 * named, so it follows manifest changes. Once the main looper is idle, the visible texts of the
 * decor view are printed depth-first. The whole window is then rendered into a PNG, and the server
 * is stopped.
 */
package com.norvatra.MaterialAnalysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.ServerStub;

/**
 * Starts the app under Robolectric: the server stand-in on stubs/data.txt, which the proxy
 * setting points the app at, and the launcher activity of the manifest, drawn with real graphics.
 * Prints the texts on screen and saves target/screenshot.png. Run it by name (README);
 * its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		ServerStub server = WithServer.serve(Paths.get("stubs/data.txt"));

		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity of the manifest; its
		// component name gives the class to build.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs work that was posted during setup, such as handler messages and layout passes, so
		// the screen is settled before it is read.
		ShadowLooper.idleMainLooper();

		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getSimpleName() + ": " + activity.getActionBar().getTitle());
		printTexts(screen);

		// Sized from the laid-out decor view; createBitmap rejects a width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screenshot.png");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
		server.stop();
	}

	private static void printTexts(View view) {
		// A hidden or gone view is skipped together with all its children, so only what a user
		// would see is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
