/*
 * Robolectric tests, on WithServer's served data, checking that an account reported as deactivated
 * sends MainActivity to CheckphoneNumber and finishes it, both when Home opens and when the
 * analysis screen resumes.
 */
package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On resume, Home and RateAnalysis ask the account status; a deactivated number is sent back. */
@RunWith(RobolectricTestRunner.class)
public class AccountStatusTest extends WithServer {

	@Test
	public void deactivatedNumberOnHomeReturnsToNumberEntry() throws Exception {
		MainActivity main = openHome("5550199999");
		nextStarted(main, CheckphoneNumber.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void activeNumberStaysAndDeactivationShowsOnAnalysisResume() throws Exception {
		openAnalysis("Concrete", "Plain cement concrete", "PCC 1:4:8");
		// Home's status request ran before the image download that opened the analysis.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		// Puts a deactivated status for the number in use into the served data, stamped with
		// now(); pausing and resuming makes the screen ask for the status again.
		editData(line -> line, "deactivated|5551234567|" + now());
		mainController.pause().resume();
		nextStarted(main, CheckphoneNumber.class);
		assertTrue(main.isFinishing());
	}
}
