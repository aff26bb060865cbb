/*
 * Shows a screen where the user types the code kept under "verificationNumber" in the
 * "MaterialAnalysis" preferences. If the code matches and a network is up, it sends the device and
 * phone number to the server, then opens MainActivity. onCreate loads the stored phone number and
 * code and sets up the views. SubmitBtnClick checks connectivity and the code, then starts
 * AsyncPostUserNumber, which shares progressDialog with messageHandler. The task posts to
 * messageHandler when the reply is missing or malformed, and on success it stores
 * verificationState 2 and moves on.
 */
package com.norvatra.MaterialAnalysis;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationScreen extends Activity {
	private int verificationCode;
	private TextView txt_enterCode,txt_reEnterCode;
	private EditText edt_verification;
	private String phoneNumber,str_EnterCode;
	private String android_id;
	private String userInfo;
	private String AppVersionName;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		SharedPreferences prf = getSharedPreferences("MaterialAnalysis", MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prf.edit();
		// The screen writes state 1 as soon as it is created, before any input. It is set to 2
		// when the user leaves by success or by editing the number.
		editor.putInt("verificationState", 1);
		editor.commit();   
		
		Log.e("Verification ", "Verification Screen");
		
		try {
			AppVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// If the package lookup failed, AppVersionName is still null and string concatenation
		// gives "Material_Analysis_vnull".
		userInfo = "Material_Analysis_v"+AppVersionName;
		
		android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
		        Settings.Secure.ANDROID_ID); 
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.reg_device_xml);
		getActionBar().setBackgroundDrawable(new ColorDrawable(0xfffece68));

		
		setContentView(R.layout.verificationscreen);
		
		progressDialog = new ProgressDialog(this);
		
		SharedPreferences prfs = getSharedPreferences("MaterialAnalysis",
				Activity.MODE_PRIVATE);
		// Without a stored number, the literal "empty" is kept and later placed in the request URL
		// as it is.
		phoneNumber = prfs.getString("phoneNumber", "empty");
		
		// A missing code reads as 0, which SubmitBtnClick refuses to treat as a match.
		verificationCode = prfs.getInt("verificationNumber", 0);
		
		getReferences();
		
		InputMethodManager imm  = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		
		// Forces the soft keyboard open so the code field can be typed into at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/Roboto-Regular.ttf");
		txt_enterCode.setTypeface(custom_font, Typeface.BOLD);
		txt_reEnterCode.setTypeface(custom_font, Typeface.BOLD);
	}

	public void getReferences()
	{
		txt_enterCode = (TextView)findViewById(R.id.lbl_enterCode);
		txt_reEnterCode = (TextView)findViewById(R.id.lbl_reEnterCode);
		edt_verification = (EditText)findViewById(R.id.edt_verification);

	}
	
	public void SubmitBtnClick(View view)
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		NetworkInfo mMobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// Submission goes ahead if mobile data is connected, Wi-Fi is connecting, or Wi-Fi is
		// connected. Otherwise the offline alert below is shown.
		if( (mMobile != null && mMobile.getState() == NetworkInfo.State.CONNECTED) ||
				conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
				mWifi.isConnected())
		{
			str_EnterCode = edt_verification.getText().toString();
			
			// The comparison is done on text with no trimming or parsing. A stored 1234 becomes
			// "1234", so typing "01234" or "1234 " fails.
			String str_verifiedNumber = Integer.toString(verificationCode);
			
			// 0 means no code was stored, so nothing can match it
			if(verificationCode != 0 && str_verifiedNumber.equals(str_EnterCode))
			{
				InputMethodManager imm  = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		        // Closes the keyboard before the progress dialog covers the screen.
		        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				
		        new AsyncPostUserNumber().execute();
			}
			else
			{
				AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			     builder1.setMessage("Please enter the correct verification code.");
			     builder1.setCancelable(true);
			     builder1.setPositiveButton("Ok",
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int id) {
			                    	dialog.cancel();
			                    }
			                });
			     AlertDialog alert11 = builder1.create();
			     alert11.show();
			}
		}
		else
		{
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		     builder1.setMessage("You are offline. Please connect to mobile Internet/WiFi and try again.");
		     builder1.setCancelable(true);
		     builder1.setPositiveButton("Ok",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                    	dialog.cancel();
		                    }
		                });
		     AlertDialog alert11 = builder1.create();
		     alert11.show();
		}
	}
	
	public void fn_editNumber(View view)
	{
		SharedPreferences prf = getSharedPreferences("MaterialAnalysis", MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prf.edit();
		// Writes the same state 2 as a successful verification before going back to
		// CheckphoneNumber to change the number.
		editor.putInt("verificationState", 2);
		editor.commit(); 
		
		Intent intent = new Intent(this, CheckphoneNumber.class);
		startActivity(intent);
		// Finishing means going back later cannot reopen this screen with the old number.
		finish();
	}
	
	/**
	 * An empty body turns off the back key, so the user can leave only by submitting or by editing
	 * the number.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * The field is created along with the activity on the main thread, so handleMessage runs
	 * there. This lets doInBackground safely trigger the dialog close and the alert.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			progressDialog.cancel();
			/* Alert User Let him know we are not connected */
			if (!isFinishing()) {
				showAlert();
			}
		}
	};
	
	public void showAlert() {

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setMessage("The network connectivity is poor. Please try again later.");
		builder1.setCancelable(true);
		builder1.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

		/** Sends the verified user details to the server */
		public class AsyncPostUserNumber extends AsyncTask<String, String, String> 
		{
			final String TAG = "AsyncTaskParseJson.java";
			String yourJsonStringUrl = "";
			String strTitle = "";
			String strMessege = "";
			String strInstallDate = "";
			JSONArray dataJsonArr = null;
			
			/**
			 * Runs on the UI thread before doInBackground, so the non-cancelable dialog blocks
			 * input while the request is made.
			 */
			@Override
			protected void onPreExecute()
			{
				if (!isFinishing())
				{
					progressDialog.setMessage("Loading Data...");
					progressDialog.setCancelable(false);
					progressDialog.show();
				}
			}
			
			@Override
			protected String doInBackground(String... arg0) {
				try {
					Log.e("Hello", "welcome");
					JSONParser jParser = new JSONParser();
					// Only userInfo is URL-encoded. android_id and phoneNumber are added exactly
					// as read.
					yourJsonStringUrl = BuildInfoGlobal.baseURL+BuildInfoGlobal.UserValdation_URL+
							"DeviceId="+android_id+"&mobilenumber="+phoneNumber+"&AppCode=MA"+"&UserInfo="+URLEncoder.encode(userInfo, "UTF-8");

					Log.e("App User URL", "final url="+yourJsonStringUrl);

					// getting JSON string from URL
					JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
					
					// A null result is treated as a connection failure. The handler shows the
					// poor-connectivity alert and the task returns "Error".
					if (json == null) {
						messageHandler.sendEmptyMessage(0);
						return "Error";
					}
					// getString throws JSONException if any of the three keys is missing, which
					// sends control to the error path below.
					strTitle = json.getString("Title");
					strMessege = json.getString("Message");
					strInstallDate = json.getString("InstalledDate");
					
				} catch (JSONException e) {
					messageHandler.sendEmptyMessage(0);
					e.printStackTrace();
					return "Error";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return "Success";
			}

			@Override
			protected void onPostExecute(String strFromDoInBg) {
				
				// The dialog is closed whatever the result. On "Error" the handler closes it too.
				progressDialog.cancel();
				
				// Only "Success" moves on. On "Error" the user stays on this screen with the alert
				// from messageHandler.
				if (strFromDoInBg.equalsIgnoreCase("Success")) 
				{
					SharedPreferences prf = getSharedPreferences("MaterialAnalysis", MODE_PRIVATE);
					
					SharedPreferences.Editor editor = prf.edit();
					editor.putInt("verificationState", 2);
					editor.commit(); 
		
					Intent intent = new Intent(VerificationScreen.this, MainActivity.class);
					// MainActivity gets the verified phone number and an empty regionID.
					intent.putExtra("PhoneNumber", phoneNumber);
					intent.putExtra("regionID", "");
					startActivity(intent);
					finish();
				} 
			}
		}
	
}
