/*
 * Shows the bundled terms page in a WebView under a custom action bar with an amber background.
 * Pressing Back sends the user to MainActivity instead of the previous screen.
 */
package com.norvatra.MaterialAnalysis;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public class TermsAndCondition extends Activity {
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termsandcondition_xml);
		// Setting only DISPLAY_SHOW_CUSTOM hides the title and home views, leaving the tandctext
		// view.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.tandctext);
		// The colour is ARGB with full alpha.
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(0xFFFECE68));
		mWebView = (WebView) findViewById(R.id.activity_main_webview);
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.loadUrl("file:///android_asset/terms.html");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back starts a new MainActivity and finishes this screen. The super call below still
			// runs for every key, including Back.
			if(keyCode==KeyEvent.KEYCODE_BACK) {
				Intent newIntent=new Intent(this, MainActivity.class);
				startActivity(newIntent);
				finish();
			}
				return super.onKeyDown(keyCode, event);
			}
}
