/*
 * Robolectric tests of Activity_regionList, opened with the number and the stored region id in its
 * intent. Submitting a region stores REGIONID and RegionCode in the MaterialAnalysis preferences
 * and starts MainActivity. After the first download, choosing another region also downloads that
 * region's tables into the RataAnalysis database. A failed request leaves both the region and the
 * tables as they were.
 */
package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.Spinner;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Region choice from MainActivity's menu, against the stand-in's Rate Analysis API. */
@RunWith(RobolectricTestRunner.class)
public class RegionTest extends WithServer {

	/**
	 * The list arrives asynchronously, so this waits until all three regions are loaded and one is
	 * selected, then checks their order.
	 */
	private static Spinner regions(Activity_regionList screen) throws InterruptedException {
		Spinner regions = (Spinner) screen.findViewById(R.id.spinnerstate);
		waitFor("the regions", () -> regions.getCount() == 3 && regions.getSelectedItem() != null);
		assertArrayEquals(new String[] { "Pune", "Mumbai", "Bengaluru" }, HomeTest.entries(regions));
		return regions;
	}

	@Test
	public void beforeFirstDownloadSubmitSavesRegionAndReturns() throws Exception {
		System.clearProperty("http.proxyHost"); // only HTTPS requests reach the stand-in
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_regionList.class)
				.putExtra("PhoneNumber", "5551234567").putExtra("regionID", "");
		Activity_regionList screen = Robolectric.buildActivity(Activity_regionList.class, intent).setup().get();
		choose(regions(screen), "Mumbai");
		screen.findViewById(R.id.Submit).performClick();
		nextStarted(screen, MainActivity.class);
		SharedPreferences prefs = screen.getSharedPreferences("MaterialAnalysis", 0);
		// Mumbai, the second entry, is stored as id "2" together with its code.
		assertEquals("2", prefs.getString("REGIONID", ""));
		assertEquals("MUM", prefs.getString("RegionCode", ""));
	}

	@Test
	public void otherRegionAfterDownloadFetchesItsTables() throws Exception {
		MainActivity main = openHome("5551234567");
		SharedPreferences prefs = main.getSharedPreferences("MaterialAnalysis", 0);
		// A stored REGIONID of 3 must preselect the third region, Bengaluru.
		prefs.edit().putString("REGIONID", "3").commit();
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_region));
		Intent opened = nextStarted(main, Activity_regionList.class);
		Activity_regionList screen = Robolectric.buildActivity(Activity_regionList.class, opened).setup().get();
		Spinner regions = regions(screen);
		assertEquals("Bengaluru", regions.getSelectedItem());

		choose(regions, "Mumbai");
		screen.findViewById(R.id.Submit).performClick();
		nextStarted(screen, MainActivity.class);
		assertEquals("2", prefs.getString("REGIONID", ""));
		// A non-null updatedAt for this device under "RA" shows that the server was asked for the
		// tables.
		assertNotNull(server.updatedAt(deviceId(), "RA"));
		assertEquals(5, UpdateTest.query("RataAnalysis", "SELECT itemTypeName FROM FirstDD").size());
		Set<String> subCategories = UpdateTest.query("RataAnalysis",
				"SELECT subItemTypeId || ' ' || subItemTypeName || ' ' || itemTypeId FROM SubCategoryDD");
		assertEquals(6, subCategories.size());
		assertTrue(subCategories.contains("31 Plain cement concrete 3"));
		assertEquals(9, UpdateTest.query("RataAnalysis", "SELECT itemId FROM SecondDD").size());
		// count of a column skips nulls, so no row has a WebRateAnalysisid. The set below lists
		// each stored material as item id, name, quantity and unit.
		assertEquals(Set.of("0"), UpdateTest.query("RataAnalysis", "SELECT count(WebRateAnalysisid) FROM RateAnalysisDD"));
		assertEquals(Set.of("101 Bricks 520 Nos", "101 Cement 1.3 bags", "101 Sand 0.32 cum",
				"101 Mason 0.7 day", "301 Cement 34 bags", "301 Sand 4.6 cum", "301 Aggregate 40 mm 9.2 cum"),
				UpdateTest.query("RataAnalysis", "SELECT ItemForRateAnalysisID || ' ' || Rateanalysis_CommonMaterial"
						+ " || ' ' || MaterialQnty || ' ' || MaterialUnit FROM RateAnalysisDD"));

		// With the server gone, the download stops at its first step and keeps the tables.
		screen = Robolectric.buildActivity(Activity_regionList.class, opened).setup().get();
		regions = regions(screen);
		// Requests now go to a port that nobody listens on, so the first request fails.
		proxyTo(closedPort());
		choose(regions, "Pune");
		screen.findViewById(R.id.Submit).performClick();
		waitFor("the alert", () -> "The network connectivity is poor. Please try again later."
				.equals(RegistrationTest.latestAlertMessage()));
		// The failed download must leave REGIONID and the tables from region 2 untouched.
		assertEquals("2", prefs.getString("REGIONID", ""));
		assertEquals(5, UpdateTest.query("RataAnalysis", "SELECT itemTypeName FROM FirstDD").size());
		assertEquals(9, UpdateTest.query("RataAnalysis", "SELECT itemId FROM SecondDD").size());

		Activity_regionList again = Robolectric.buildActivity(Activity_regionList.class, opened).setup().get();
		// The back key starts MainActivity and finishes the region screen.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		nextStarted(again, MainActivity.class);
		assertTrue(again.isFinishing());
	}
}
