/*
 * Robolectric tests that the About us and Terms menu items start their screen and finish
 * MainActivity, and that the back key on that screen starts MainActivity again and finishes the
 * screen.
 */
package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity's menu reaches About us and Terms, whose back key returns to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private void assertMenuOpensAndBackReturns(int itemId, Class<? extends Activity> screen) {
		// InitialDownload set to 1 makes onCreate show HomeFragment directly instead of starting
		// GlobalAsync, so no network is needed.
		RuntimeEnvironment.getApplication().getSharedPreferences("MaterialAnalysis", 0).edit()
				.putInt("InitialDownload", 1).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(shadowOf(main).clickMenuItem(itemId));
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		assertTrue(main.isFinishing());

		// The screen is built from the very intent that MainActivity sent, as the system would
		// deliver it.
		Activity shown = Robolectric.buildActivity(screen, opened).setup().get();
		// onKeyDown is called directly with a back key-down event rather than going through the
		// window.
		shown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(shown).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(shown.isFinishing());
	}

	@Test
	public void menuOpensAboutUs() {
		assertMenuOpensAndBackReturns(R.id.action_about, AboutUs.class);
	}

	@Test
	public void menuOpensTermsAndConditions() {
		assertMenuOpensAndBackReturns(R.id.action_terms, TermsAndCondition.class);
	}
}
