package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

	/** A device on Wi-Fi without a mobile radio, where getNetworkInfo(TYPE_MOBILE) is null. */
	static void withoutMobileRadio() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	private static VerificationScreen submitCode(String code) {
		VerificationScreen verification = Robolectric.buildActivity(VerificationScreen.class).setup().get();
		((EditText) verification.findViewById(R.id.edt_verification)).setText(code);
		verification.findViewById(R.id.btn_submit).performClick();
		ShadowLooper.idleMainLooper();
		return verification;
	}

	@Test
	public void wifiOnlyDeviceProceedsAndWrongOrMissingCodeIsRefused() {
		withoutMobileRadio();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		splash.findViewById(R.id.proceedBtnId).performClick();
		assertEquals(CheckphoneNumber.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		VerificationScreen verification = submitCode("0");
		assertEquals("Please enter the correct verification code.", latestAlertMessage());
		assertNull(shadowOf(verification).getNextStartedActivity());

		verification.getSharedPreferences("MaterialAnalysis", 0).edit()
				.putInt("verificationNumber", 123457).commit();
		verification = submitCode("123456");
		assertEquals("Please enter the correct verification code.", latestAlertMessage());
		assertNull(shadowOf(verification).getNextStartedActivity());
	}

	@Test
	public void rightCodeWithServerUnreachableStaysOnVerification() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("MaterialAnalysis", 0).edit()
				.putInt("verificationNumber", 123456).commit();
		WithServer.proxyTo(WithServer.closedPort());
		try {
			VerificationScreen verification = submitCode("123456");
			WithServer.waitFor("the alert", () -> "The network connectivity is poor. Please try again later."
					.equals(latestAlertMessage()));
			assertNull(shadowOf(verification).getNextStartedActivity());
			assertEquals(1, verification.getSharedPreferences("MaterialAnalysis", 0).getInt("verificationState", 0));
		} finally {
			WithServer.clearProxy();
		}
	}
}
