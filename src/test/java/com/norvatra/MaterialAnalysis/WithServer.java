package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ServerStub;

/**
 * Runs each test with the server stand-in on a copy of stubs/data.txt, which a test may edit,
 * and the JVM proxy settings pointing the app at it.
 */
public abstract class WithServer {

	protected ServerStub server;
	protected ActivityController<MainActivity> mainController;
	protected MainActivity main;
	protected Path data;

	@Before
	public void startServer() throws Exception {
		Path folder = Files.createTempDirectory("stub");
		data = Files.copy(Paths.get("stubs/data.txt"), folder.resolve("data.txt"));
		Files.createSymbolicLink(folder.resolve("images"), Paths.get("stubs/images").toAbsolutePath());
		server = serve(data);
	}

	/**
	 * Starts the stand-in on a data file, points the app's HTTPS and HTTP requests at it and has
	 * HTTPS trust its certificate.
	 */
	static ServerStub serve(Path dataFile) throws IOException, GeneralSecurityException {
		ServerStub stub = ServerStub.start(0, dataFile);
		proxyTo(stub.port());
		HttpsURLConnection.setDefaultSSLSocketFactory(ServerStub.clientContext().getSocketFactory());
		return stub;
	}

	/** Sends the app's requests, HTTPS and HTTP, to a proxy on this machine. */
	static void proxyTo(int port) {
		for (String scheme : new String[] { "https", "http" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(port));
		}
	}

	static void clearProxy() {
		for (String scheme : new String[] { "https", "http" }) {
			System.clearProperty(scheme + ".proxyHost");
			System.clearProperty(scheme + ".proxyPort");
		}
	}

	/** A local port where nothing listens, so requests sent there fail at once. */
	static int closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@After
	public void stopServer() {
		clearProxy();
		server.stop();
	}

	/**
	 * Runs the main looper, where the app's AsyncTasks finish and views are laid out, until the
	 * condition holds.
	 */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("Timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	protected static String deviceId() {
		return Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/** The next activity that the given one started, once it has started one. */
	protected static Intent nextStarted(Activity activity, Class<?> expected) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(expected.getSimpleName(), () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** MainActivity for a registered number, once it shows Home after the initial download. */
	protected MainActivity openHome(String phoneNumber) throws InterruptedException {
		RuntimeEnvironment.getApplication().getSharedPreferences("MaterialAnalysis", 0).edit()
				.putString("phoneNumber", phoneNumber).commit();
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		home(main);
		return main;
	}

	/** Home, then the item type, sub category (null: none) and item, then the button. */
	protected View openAnalysis(String type, String subCategory, String item) throws Exception {
		View home = home(openHome("5551234567")).getView();
		choose((Spinner) home.findViewById(R.id.spinnerstate), type);
		if (subCategory != null) {
			choose((Spinner) home.findViewById(R.id.spinner_subcategory), subCategory);
		}
		choose((Spinner) home.findViewById(R.id.spinner1), item);
		home.findViewById(R.id.RateData).performClick();
		waitFor("the analysis", () -> main.getFragmentManager()
				.findFragmentById(R.id.frame_container) instanceof RateAnalysis);
		View analysis = main.getFragmentManager().findFragmentById(R.id.frame_container).getView();
		waitFor("layout", () -> analysis.getHeight() > 0);
		return analysis;
	}

	/** Rewrites the stand-in's data file line by line; null drops a line. */
	protected void editData(UnaryOperator<String> edit, String... added) throws Exception {
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(data)) {
			String edited = edit.apply(line);
			if (edited != null) {
				lines.add(edited);
			}
		}
		lines.addAll(Arrays.asList(added));
		Files.write(data, lines);
	}

	/** A modified time for data rows: now, as the stand-in writes it. */
	protected static String now() {
		return LocalDateTime.now().format(ServerStub.TIME);
	}

	/** The home fragment once MainActivity shows it. */
	protected static HomeFragment home(MainActivity main) throws InterruptedException {
		waitFor("home screen", () -> main.getFragmentManager()
				.findFragmentById(R.id.frame_container) instanceof HomeFragment);
		return (HomeFragment) main.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Chooses an entry of a spinner as a user would, and lets the screen react. */
	protected static void choose(Spinner spinner, String entry) throws InterruptedException {
		int position = -1;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (entry.equals(spinner.getItemAtPosition(i))) {
				position = i;
			}
		}
		assertTrue(entry + " is not listed", position >= 0);
		spinner.setSelection(position);
		waitFor(entry, () -> entry.equals(spinner.getSelectedItem()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
