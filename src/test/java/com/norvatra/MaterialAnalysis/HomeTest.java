/*
 * Robolectric tests of the home fragment on WithServer's data. Choosing an item type refills the
 * sub-category and item spinners and shows or hides the RateData button. Pressing the button
 * downloads the images once and then opens RateAnalysis. Further cases cover a download cut off
 * mid-body, a download that ends while the activity is stopped, and a device without a mobile
 * radio.
 */
package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's three spinners and its button, on the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends WithServer {

	/**
	 * Reads a spinner's adapter items as strings; RateAnalysisTest and RegionTest reuse it, so it
	 * needs String items.
	 */
	static String[] entries(Spinner spinner) {
		String[] entries = new String[spinner.getCount()];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = (String) spinner.getItemAtPosition(i);
		}
		return entries;
	}

	@Test
	public void itemTypeFillsSubCategoriesAndItems() throws Exception {
		View home = home(openHome("5551234567")).getView();
		Spinner types = (Spinner) home.findViewById(R.id.spinnerstate);
		Spinner subCategories = (Spinner) home.findViewById(R.id.spinner_subcategory);
		Spinner items = (Spinner) home.findViewById(R.id.spinner1);
		View button = home.findViewById(R.id.RateData);

		choose(types, "Brickwork");
		assertArrayEquals(new String[] { "Brick masonry", "Brick partition wall" }, entries(subCategories));
		assertArrayEquals(new String[] { "Brickwork in CM 1:6 (superstructure)",
				"Brickwork in CM 1:4 (foundation)" }, entries(items));
		assertEquals(View.VISIBLE, button.getVisibility());
		choose(subCategories, "Brick partition wall");
		assertArrayEquals(new String[] { "Half brick wall in CM 1:4" }, entries(items));

		choose(types, "Flooring");
		// A type without sub-categories gets one placeholder entry, yet its items still load and
		// the button stays visible.
		assertArrayEquals(new String[] { "No sub category available" }, entries(subCategories));
		assertArrayEquals(new String[] { "Vitrified tile flooring 600 x 600 mm", "Kota stone flooring" },
				entries(items));
		assertEquals(View.VISIBLE, button.getVisibility());

		choose(types, "Waterproofing");
		assertArrayEquals(new String[] { "No sub category available" }, entries(subCategories));
		assertArrayEquals(new String[] { "No item available" }, entries(items));
		// With neither sub-categories nor items, the button is INVISIBLE rather than GONE, so it
		// still takes up its layout space.
		assertEquals(View.INVISIBLE, button.getVisibility());
	}

	@Test
	public void buttonDownloadsImagesOnceAndOpensAnalysis() throws Exception {
		View analysis = openAnalysis("Concrete", "Plain cement concrete", "PCC 1:4:8");
		File images = main.getDir("MaterialAnalysisImages", 0);
		assertTrue(new File(images, "brickwork.png").isFile());
		assertTrue(new File(images, "concrete.png").isFile());
		// The activity-level preference ImageDownloadState reads "N" after a complete download;
		// the tests below use that value as the success mark.
		assertEquals("N", main.getPreferences(0).getString("ImageDownloadState", ""));
		assertEquals("PCC 1:4:8", RateAnalysisTest.text(analysis, R.id.textView2));
	}

	/** Home with the item chosen whose analysis has the two note images. */
	private View homeWithItem() throws Exception {
		View home = home(openHome("5551234567")).getView();
		choose((Spinner) home.findViewById(R.id.spinnerstate), "Brickwork");
		choose((Spinner) home.findViewById(R.id.spinner1), "Brickwork in CM 1:6 (superstructure)");
		return home;
	}

	@Test
	public void imageCutOffMidwayIsNotCountedAsDownloaded() throws Exception {
		View home = homeWithItem();
		// Answers every request with the start of a body, then drops the connection.
		ServerSocket cutOff = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread dropper = new Thread(() -> {
			while (!cutOff.isClosed()) {
				try (Socket connection = cutOff.accept()) {
					connection.getInputStream().read(new byte[8192]);
					connection.getOutputStream().write(
							"HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n0123456789".getBytes());
					connection.getOutputStream().flush();
					Thread.sleep(100);
					connection.setSoLinger(true, 0);
				} catch (Exception e) {
					// closed
				}
			}
		});
		dropper.start();
		// Pointing the HTTP proxy port here routes the app's image requests to this socket.
		System.setProperty("http.proxyPort", String.valueOf(cutOff.getLocalPort()));
		try {
			home.findViewById(R.id.RateData).performClick();
			waitFor("the alert", () -> ("Poor network connectivity. Unable to download images at this moment."
					+ " App will try to download later.").equals(RegistrationTest.latestAlertMessage()));
			// Any value other than "N" counts as not downloaded, so a cut-off body must not leave
			// the success mark behind.
			assertNotEquals("N", main.getPreferences(0).getString("ImageDownloadState", ""));
		} finally {
			// Closing the socket also ends the dropper thread, because accept throws and isClosed
			// turns true.
			cutOff.close();
		}
	}

	@Test
	public void analysisOpensWhenAppReturnsAfterDownloadEndedInBackground() throws Exception {
		View home = homeWithItem();
		home.findViewById(R.id.RateData).performClick();
		// Stops the activity after its state is saved, where fragment transactions can no longer
		// be committed, while the download carries on.
		mainController.pause().saveInstanceState(new Bundle()).stop();
		waitFor("the images", () -> "N".equals(main.getPreferences(0).getString("ImageDownloadState", "")));
		mainController.start().resume();
		waitFor("the analysis", () -> main.getFragmentManager()
				.findFragmentById(R.id.frame_container) instanceof RateAnalysis);
	}

	@Test
	public void wifiOnlyDeviceOpensAnalysisAndRecreatedAppShowsHome() throws Exception {
		// withoutMobileRadio is shared from RegistrationTest. After recreate, the controller's new
		// instance replaces main; Home must list all five item types and keep the number under
		// storephoneNumber.
		RegistrationTest.withoutMobileRadio();
		openAnalysis("Concrete", "Plain cement concrete", "PCC 1:4:8");
		mainController.recreate();
		main = mainController.get();
		assertEquals(5, ((Spinner) home(main).getView().findViewById(R.id.spinnerstate)).getCount());
		assertEquals("5551234567", main.getPreferences(0).getString("storephoneNumber", ""));
	}
}
