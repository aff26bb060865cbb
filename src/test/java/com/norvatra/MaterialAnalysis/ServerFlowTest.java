package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ServerStub;

/** Registration by SMS and the initial download, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerFlowTest extends WithServer {

	@Test
	public void smsCodeRegistersAndInitialDownloadFillsItemTypes() throws Exception {
		System.clearProperty("http.proxyHost"); // only HTTPS requests reach the stand-in
		CheckphoneNumber number = Robolectric.buildActivity(CheckphoneNumber.class).setup().get();
		// This number used to skip the SMS and get a fixed code.
		((EditText) number.findViewById(R.id.edt_enter_no)).setText("5550000000");
		number.findViewById(R.id.submit).performClick();
		Intent verify = nextStarted(number, VerificationScreen.class);

		waitFor("the SMS", () -> !server.messagesTo("5550000000").isEmpty());
		List<String> sms = server.messagesTo("5550000000");
		String code = sms.get(0).replaceAll(".*code is (\\d{6})$", "$1");

		VerificationScreen screen = Robolectric.buildActivity(VerificationScreen.class, verify).setup().get();
		((EditText) screen.findViewById(R.id.edt_verification)).setText(code);
		screen.findViewById(R.id.btn_submit).performClick();
		Intent main = nextStarted(screen, MainActivity.class);
		assertEquals("5550000000", main.getStringExtra("PhoneNumber"));

		JSONObject status = new JSONParser().getJSONFromUrl(BuildInfoGlobal.baseURL
				+ BuildInfoGlobal.UserStatus_URL + "DeviceId=" + deviceId() + "&mobilenumber=5550000000&AppCode=MA");
		assertEquals("ACTIVE", status.getString("UserStatus"));

		MainActivity hub = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Spinner itemTypes = (Spinner) home(hub).getView().findViewById(R.id.spinnerstate);
		String[] expected = { "Brickwork", "Concrete", "Flooring", "Plaster", "Waterproofing" };
		assertEquals(expected.length, itemTypes.getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], itemTypes.getItemAtPosition(i));
		}
		assertEquals(1, hub.getSharedPreferences("MaterialAnalysis", 0).getInt("InitialDownload", 0));
	}

	@Test
	public void answerWithoutItsArrayShowsPoorConnectivity() throws Exception {
		ServerStub empty = ServerStub.start(0, exchange -> {
			byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		proxyTo(empty.port());
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The download's progress dialog shows first; wait for the alert that replaces it.
			waitFor("the alert", () -> "The network connectivity is poor. Please try again later."
					.equals(RegistrationTest.latestAlertMessage()));
			assertEquals(0, main.getSharedPreferences("MaterialAnalysis", 0).getInt("InitialDownload", 0));
		} finally {
			empty.stop();
		}
	}
}
