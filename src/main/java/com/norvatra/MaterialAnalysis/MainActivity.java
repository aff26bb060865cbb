/*
 * Takes the phone number from the launching intent or, failing that, from shared preferences. It
 * then either shows HomeFragment or starts the initial GlobalAsync download, depending on the
 * InitialDownload flag. The menu runs an update download in place, or hands off to the region,
 * about and terms screens and finishes this activity.
 */
package com.norvatra.MaterialAnalysis;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The hub every screen returns to. It shows the home fragment once the initial download has
 * finished, and starts that download otherwise.
 */
public class MainActivity extends Activity {

	/**
	 * Kept so that the region screen is handed the same number that HomeFragment was created with.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		SharedPreferences pref = getSharedPreferences(BuildInfoGlobal.MY_PREFS, MODE_PRIVATE);
		phoneNumber = getIntent().getStringExtra("PhoneNumber");
		// The intent extra takes precedence and the stored value is only a fallback; both may be
		// null.
		if (phoneNumber == null) {
			phoneNumber = pref.getString("phoneNumber", null);
		}

		// Any value other than 1 starts the download, including the default 0 when the key was
		// never written.
		if (pref.getInt("InitialDownload", 0) == 1) {
			getFragmentManager().beginTransaction()
					.replace(R.id.frame_container, new HomeFragment(phoneNumber)).commit();
		} else {
			// GlobalAsync shows the home fragment when the download is done.
			new GlobalAsync(this, "initial");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_update) {
			new GlobalAsync(this, "update");
			return true;
		}
		Intent intent;
		if (id == R.id.action_region) {
			intent = new Intent(this, Activity_regionList.class);
			intent.putExtra("PhoneNumber", phoneNumber);
			intent.putExtra("regionID", getSharedPreferences(BuildInfoGlobal.MY_PREFS,
					MODE_PRIVATE).getString("REGIONID", ""));
		} else if (id == R.id.action_about) {
			intent = new Intent(this, AboutUs.class);
		} else if (id == R.id.action_terms) {
			intent = new Intent(this, TermsAndCondition.class);
		} else {
			return super.onOptionsItemSelected(item);
		}
		// These screens start a new MainActivity when they close.
		startActivity(intent);
		finish();
		return true;
	}
}
