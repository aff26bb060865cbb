/*
 * Sends a verification-code SMS by posting form fields to an HTTP gateway on a background thread.
 * The phone number and code come from the parameters passed to execute. The reply is read line by
 * line and printed. Any exception is printed and swallowed, and the task always returns null, so
 * the caller gets no success or failure result.
 */
package com.norvatra.MaterialAnalysis;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SendSMS extends AsyncTask<String, Void, String> {
	// constructor
	public SendSMS() {
		
	}

	// params[0]: phone number, params[1]: verification code
	@Override
	protected String doInBackground(String... params) {
		// Declared outside the try so the finally block can disconnect it even when opening,
		// writing or reading fails.
		HttpURLConnection httpConnection = null;
		try {
			Log.e("In method", "Sendsms");
			
			// Send data
			URL sendurl = new URL("https://user.orcainfosolutions.com/vendorsms/pushsms.aspx?");

			// Send data
			httpConnection = (HttpURLConnection) sendurl
					.openConnection();
			httpConnection.setRequestMethod("POST");
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.setUseCaches(false);
			// Writing a body here depends on setDoOutput(true) above.
			DataOutputStream dataStreamToServer= new DataOutputStream(
					httpConnection.getOutputStream());
			// Each value is URL-encoded so spaces and symbols in the message survive the form
			// body. A null params[0] makes encode throw, and the catch block absorbs that.
			dataStreamToServer
					.writeBytes("user=" +
							 URLEncoder.encode("SMS_USER", "UTF-8")+
							"&password=" +
							 URLEncoder.encode("SMS_PASSWORD", "UTF-8") +
							"&msisdn=" +
							 URLEncoder.encode(params[0], "UTF-8") +
							"&sid=" +
							 URLEncoder.encode("SENDER_ID", "UTF-8") +
							"&msg=" +
							 URLEncoder.encode("Welcome to Material Analysis. Your Verification code is "+params[1], "UTF-8") +
							"&fl="+0+"&gwid=2");
			dataStreamToServer.flush();
			dataStreamToServer.close();

			// Get the server response
			BufferedReader dataStreamFromUrl = new BufferedReader(
					new InputStreamReader(httpConnection.getInputStream()));
			String dataBuffer = null;

			// Lines are concatenated without their newlines, so a multi-line reply becomes one
			// string.
			String dataFromUrl = "";
			Log.e("URL", "URL=" + dataFromUrl);
			// Read Server Response
			while ((dataBuffer = dataStreamFromUrl.readLine()) != null) {
				// Append server response in string
				 dataFromUrl += dataBuffer;

			}
			dataStreamFromUrl.close();

			 System.out.println("Response : "+ dataFromUrl );

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return null;
	}
}
