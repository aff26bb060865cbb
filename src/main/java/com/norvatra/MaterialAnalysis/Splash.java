/*
 * Routes app start-up using flags read from the "MaterialAnalysis" preferences. A verification
 * flag of 1 opens VerificationScreen, an idName of 1 goes straight to MainActivity, and otherwise
 * the welcome screen is shown with a proceed button. The proceed button checks Wi-Fi and mobile
 * state: when online it opens CheckphoneNumber and stores a flag, and when offline it shows an
 * alert. fn_openAboutPopup shows the bundled terms page in a popup. The popup is kept in the
 * pwindow field so the close listener can dismiss it.
 */
package com.norvatra.MaterialAnalysis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Splash extends Activity implements View.OnClickListener {

	private Button btn_proceed, btn_ClosePopup;
	TextView txt_welcome, txt_rateAnalysis;
	RelativeLayout splash_Layout;
	private PopupWindow pwindow;
	/**
	 * These flags are loaded from preferences in onCreate, and 0 is the value when a key was never
	 * stored.
	 */
	private int int_idName_splash, int_purchaseState,int_verificationSate;
	private String AppVersionName;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		int_idName_splash = 0;
		
		// Action bar title shows the app version
		
	    try {
	    	AppVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
		
		// The version is appended with no separator, e.g. versionName "1.2" gives the title
		// "Material Analysis1.2".
		getActionBar().setTitle("Material Analysis"+ AppVersionName);
		
		// get from shared prefrence
		SharedPreferences obj_Pref = getSharedPreferences("MaterialAnalysis", Context.MODE_PRIVATE);

		int_idName_splash = obj_Pref.getInt("idName", 0);
		int_purchaseState=obj_Pref.getInt("purchaseState", 0);
		int_verificationSate=obj_Pref.getInt("verificationState", 0);
		
		// The verification check runs first, so it takes priority over idName. finish() removes
		// the splash from the back stack, so Back does not return here.
		if(int_verificationSate==1){
		// verification state set: open the verification screen
			
			Intent intent = new Intent(Splash.this, VerificationScreen.class);
			startActivity(intent);
			finish();
		}
		else{
		
		
		
		if (int_idName_splash == 1) {
			Log.e("TAG", "do nothing");
			splash_Layout = (RelativeLayout) findViewById(R.id.SplashLayout);
			// The splash layout is hidden before forwarding, so its content is not seen while
			// MainActivity starts.
			splash_Layout.setVisibility(View.INVISIBLE);

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		else{
		
		// font from assets/fonts/Roboto-Regular.ttf
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");

		// connecting the ids
		txt_welcome = (TextView) findViewById(R.id.txt_welcome);
		txt_rateAnalysis = (TextView) findViewById(R.id.txt_rateAnalysis);

		// set the font defined above
		txt_welcome.setTypeface(custom_font);
		txt_rateAnalysis.setTypeface(custom_font);

		// getting the proceedButton id &
		// making it clickable
		btn_proceed = (Button) findViewById(R.id.proceedBtnId);
		// The listener is set only in this branch, so onClick can fire only when the welcome
		// screen is actually shown.
		btn_proceed.setOnClickListener(this);
		}
	}
	}

	
	 public void fn_openAboutPopup(View v) {   
         try { 
              LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
             View layout = inflater.inflate(R.layout.aboutus_launch,(ViewGroup) findViewById(R.id.popup_element));   
             
             // The action bar height is passed as the vertical offset, so the centred popup is
             // shifted down by that many pixels.
             int height = getActionBar().getHeight();
             Log.d("HEIGHT", "height="+height);
             WebView mWebView = (WebView) layout.findViewById(R.id.webView_pop);
             mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
             mWebView.loadUrl("file:///android_asset/terms.html");
             DisplayMetrics displaymetrics = new DisplayMetrics(); getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
              int heightMetrics = displaymetrics.heightPixels; 
              int width = displaymetrics.widthPixels;
              
             // The popup is 50 px narrower and 150 px shorter than the display, e.g. 1030x1770 on
             // a 1080x1920 screen, and is focusable.
             pwindow = new PopupWindow(layout, width-50, heightMetrics-150, true);   
             
              pwindow.showAtLocation(layout, Gravity.CENTER, 0, height);
              
             // The close button is looked up in the inflated popup layout, not in the activity's
             // own view.
             btn_ClosePopup = (Button) layout.findViewById(R.id.btn_close_popup);
             btn_ClosePopup.setOnClickListener(cancel_button_click_listener); 
               
              } 

         catch (Exception e) { 
              e.printStackTrace(); 
         } 
    } 
	
	 // Whenever button is clicked, it navigates to the phone number check screen
	// Before that, it checks the connectivity of the device.
	@Override
	public void onClick(View v) {
		 ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
         // A device that is online through Wi-Fi or mobile data passes the first test below. Wi-Fi
         // still connecting also counts as online.
         NetworkInfo mWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         // null on a device without a mobile radio
         NetworkInfo mMobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// Check if wifi or mobile network is available or not. If any of them is
		// available or connected then it proceeds to the phone number check,
		// else application will show error message
		if ((mMobile != null && mMobile.getState() == NetworkInfo.State.CONNECTED)
				|| conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState() == NetworkInfo.State.CONNECTING
				|| mWifi.isConnected()) {
			
			  Intent intent = new Intent(Splash.this, CheckphoneNumber.class);
				startActivity(intent);
				// finish() only schedules the close, so the preference write below still runs
				// after CheckphoneNumber is started.
				finish();
			
				// For Shared Preferences
				SharedPreferences.Editor editor = getSharedPreferences("MaterialAnalysis",Context.MODE_PRIVATE).edit();
				editor.putInt("idName_splash", 1);
				Log.e("CAll", "splash called"+int_idName_splash);
				// commit() writes synchronously before returning.
				editor.commit();
		}
		else if ((mMobile != null && mMobile.getState() == NetworkInfo.State.DISCONNECTED)
				|| conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState() == NetworkInfo.State.DISCONNECTED) {

			// Alert dialog is defined here
			AlertDialog.Builder builder1 = new AlertDialog.Builder(Splash.this);
			// This alert appears only when a network reports DISCONNECTED. If both networks are in
			// some other state, such as SUSPENDED, a click does nothing.
			builder1.setMessage("You are offline. Please connect to mobile Internet/WiFi and try again.");
			builder1.setCancelable(true);
			builder1.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancelling only closes the dialog, which leaves the user on the
							// splash screen to retry.
							dialog.cancel();

						}
					});

			AlertDialog alert11 = builder1.create();
			alert11.show();
			Log.e("TAG", "Ofline ofline");

		}

	}	
		
		/**
		 * pwindow is assigned in fn_openAboutPopup before this listener is attached, so it is set
		 * whenever this runs.
		 */
		private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() { 
	        public void onClick(View v) { 
	        	pwindow.dismiss(); 
	        } 
	   };
	 
	 
}
