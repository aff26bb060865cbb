package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import stubs.ServerStub;

/**
 * Runs each test with the server stand-in on a copy of stubs/data.txt, which a test may edit,
 * and the JVM proxy setting pointing the app at it.
 */
public abstract class WithServer {

	protected ServerStub server;
	protected Path data;

	@Before
	public void startServer() throws Exception {
		Path folder = Files.createTempDirectory("stub");
		data = Files.copy(Paths.get("stubs/data.txt"), folder.resolve("data.txt"));
		Files.createSymbolicLink(folder.resolve("images"), Paths.get("stubs/images").toAbsolutePath());
		server = ServerStub.start(0, data);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	/** Runs the main looper, where the app's AsyncTasks finish, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("Timed out waiting for " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
