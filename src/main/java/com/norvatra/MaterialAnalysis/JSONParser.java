/*
 * Reads a URL's whole body into memory and turns it into a JSONObject, logging and swallowing
 * every failure so that the only error signal is a null return.
 */
package com.norvatra.MaterialAnalysis;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a URL with GET and parses the body as one JSON object.
 */
public class JSONParser {

	// Returns null when the request fails or the body is not a JSON object, so callers only
	// test for null.
	public JSONObject getJSONFromUrl(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			InputStream input = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 only at end of stream, so every chunk is copied and a zero-byte read
			// just loops again.
			while ((count = input.read(buffer)) >= 0) {
				body.write(buffer, 0, count);
			}
			input.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSONParser", "Error for " + url + ": " + e.toString());
			return null;
		} finally {
			// Runs on success and on failure alike, so the connection is released even after an
			// exception.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
