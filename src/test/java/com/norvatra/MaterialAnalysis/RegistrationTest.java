package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Splash, number entry and code check, as the manifest starts them. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	static String latestAlertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void proceedOnlineOpensNumberEntry() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		splash.findViewById(R.id.proceedBtnId).performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CheckphoneNumber.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void proceedOfflineShowsOfflineAlert() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, false,
					NetworkInfo.State.DISCONNECTED));
		}
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		splash.findViewById(R.id.proceedBtnId).performClick();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(latestAlertMessage().startsWith("You are offline"));
	}

	@Test
	public void numberThatIsNotTenDigitsIsRefused() {
		CheckphoneNumber screen = Robolectric.buildActivity(CheckphoneNumber.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_enter_no)).setText("55500");
		screen.findViewById(R.id.submit).performClick();
		assertEquals("Enter the correct mobile number.", latestAlertMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void fixedNumberSavesCodeAndVerificationRefusesWrongCode() {
		CheckphoneNumber screen = Robolectric.buildActivity(CheckphoneNumber.class).setup().get();
		((EditText) screen.findViewById(R.id.edt_enter_no)).setText("5550000000");
		screen.findViewById(R.id.submit).performClick();
		SharedPreferences prefs = screen.getSharedPreferences("MaterialAnalysis", 0);
		assertEquals(999999, prefs.getInt("verificationNumber", 0));
		assertEquals("5550000000", prefs.getString("phoneNumber", null));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(VerificationScreen.class.getName(), next.getComponent().getClassName());

		VerificationScreen verification = Robolectric.buildActivity(VerificationScreen.class, next)
				.setup().get();
		((EditText) verification.findViewById(R.id.edt_verification)).setText("123456");
		verification.findViewById(R.id.btn_submit).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Please enter the correct verification code.", latestAlertMessage());
		assertNull(shadowOf(verification).getNextStartedActivity());
	}
}
