/*
 * Shows three linked spinners filled from the local "RateAnalysis" database through DBAdapter,
 * then opens RateAnalysis for the chosen item. Picking in spinner1 looks up a type ID and loads
 * spinner3; if spinner3 has no entries, it fills spinner2 from the type alone. Picking in spinner3
 * fills spinner2 for that type and entry, and picking in spinner2 stores the item ID. The button
 * first runs saveImage to download images unless the "ImageDownloadState" preference is "N". Each
 * resume with a network asks the server for the user's status and sends a "DEACTIVATED" user to
 * CheckphoneNumber.
 */
package com.norvatra.MaterialAnalysis;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewHolder")
public class HomeFragment extends Fragment {

	private static final String TAG = null;


	private Button btn_getRateAnalysis;

	/**
	 * list1 and list2 take columns 0 and 1 of each fetchData row in the same order; only list2 is
	 * handed to spinner1's adapter.
	 */
	List<String> list1, list2;

	ListView lv;

	private Spinner spinner1, spinner2,spinner3;

	TextView txt_buildInfoUrl;

	int check2;
	
	int int_check1;

	private String android_id;

	Context context;

	ArrayList<HashMap<String, String>> jsonlist = new ArrayList<HashMap<String, String>>();

	/**
	 * subCategoryDD_ItemID and subCategoryDD_ItemName grow together, so spinner3 position i maps
	 * to ID i. The "No sub category available" placeholder goes only into the name list, which
	 * leaves the ID list empty when a type has no entries. Only scondDD_ItemName receives rows;
	 * the other two scondDD lists are just recreated empty on each load.
	 */
	List<String> subCategoryDD_ItemID,subCategoryDD_ItemName,subCategoryDD_ItemTypeID,scondDD_ItemID,scondDD_ItemName,scondDD_ItemTypeID;

	/**
	 * savePhoneNumber comes from the constructor or saved state, while phoneNumber is read back
	 * from preferences in onCreateView and is sent in the status request.
	 */
	String phoneNumber,savePhoneNumber;
	
	// The system recreates the fragment through this one, and onCreate restores the number.
	public HomeFragment() {
	}

	public HomeFragment(String phoneNumber) {
		this.savePhoneNumber = phoneNumber;
		Log.d("PHONE NUMBER","Phone in home= "+savePhoneNumber);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved Bundle exists only when the system recreates the fragment, and then its value
		// replaces the null left by the no-argument constructor.
		if (savedInstanceState != null) {
			savePhoneNumber = savedInstanceState.getString("savePhoneNumber");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("savePhoneNumber", savePhoneNumber);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept in a field so saveImage can call getDir from its background thread.
		context = getActivity();
		oneTimeImageDownload="Y";
		tempVariable=0;
		imageCounter=0;
		

		// setDisplayOptions replaces all display options with this single flag, so the action bar
		// shows only the custom view set below.
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		SharedPreferences prefregion=getActivity().getSharedPreferences(
				"MaterialAnalysis", Context.MODE_PRIVATE);
		// This uses the "MaterialAnalysis" preference file, a different file from
		// getPreferences(Context.MODE_PRIVATE) used for the phone number and image flag.
		regionName=prefregion.getString("RegionName", "Region");
		getActivity().getActionBar().setCustomView(R.layout.customtitle);
		View rootView = inflater
				.inflate(R.layout.fragment_home, container, false);

		check2 = 0;
		int_check1=0;

		android_id = Settings.Secure.getString(getActivity().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = pref.edit();
		
		// Editor.putString with a null value removes the key. A fragment built with no number and
		// no saved state therefore leaves phoneNumber as the default "empty" at the read below.
		edt.putString("storephoneNumber", savePhoneNumber);
		edt.commit();

		// One dialog is shared by saveImage and messageHandler, and each of them cancels it.
		progressDialog = new ProgressDialog(getActivity());

		phoneNumber=getActivity().getPreferences(Context.MODE_PRIVATE).getString("storephoneNumber", "empty");

		
		


		TextView tx = (TextView) rootView.findViewById(R.id.textView1);
		TextView tx2 = (TextView) rootView.findViewById(R.id.textView2);
		TextView tx3 = (TextView) rootView.findViewById(R.id.tv_subcategory);
		Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");

		tx.setTypeface(custom_font);
		tx2.setTypeface(custom_font);
		tx3.setTypeface(custom_font);

		txt_buildInfoUrl = (TextView) rootView.findViewById(R.id.textView3);

		spinner1 = (Spinner) rootView.findViewById(R.id.spinnerstate);
		spinner2 = (Spinner) rootView.findViewById(R.id.spinner1);
		spinner3 = (Spinner) rootView.findViewById(R.id.spinner_subcategory);

		// Each choice in spinner1 hides the button and starts the cascade in
		// fetchiTemTypeIDFromName, which reloads spinner3 and possibly spinner2.
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				spinner1.setSelection(arg2);
				String selState = (String) spinner1.getSelectedItem();

				// The stored item ID belongs to the previous type, so the button stays hidden
				// until ShowDataForScondDD finds items for the new one.
				btn_getRateAnalysis.setVisibility(View.INVISIBLE);
				fetchiTemTypeIDFromName(selState);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// The placeholder has no matching ID row, so choosing it leaves str_iTemID and the
				// item name at their previous values.
				if(!spinner2.getSelectedItem().equals("No item available")) { 
				String selState = (String) spinner2.getSelectedItem();
				iTemNameForRateAnalysis=selState;
				// Storing the name globally lets ShowDataForScondDD reselect it when spinner2's
				// list is rebuilt.
				BuildInfoGlobal.Item=selState;
				fetchItemIDFromItemNameSecondDD(selState);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			if(!spinner3.getSelectedItem().equals("No sub category available")) {	
				
				// The position indexes the parallel ID list. The placeholder guard above prevents
				// get(0) on an empty ID list.
				int spinner3pos=spinner3.getSelectedItemPosition();
				String subMenuID=subCategoryDD_ItemID.get(spinner3pos);
				String selState = (String) spinner3.getSelectedItem();
				BuildInfoGlobal.SubCategory=selState;
				// The fetch must run first because ShowDataForScondDD reads the scondDD_ItemName
				// list it rebuilds.
				fetchdataForSecondDD(str_iTemtypeId,subMenuID);
				ShowDataForScondDD();

				
			}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		
		btn_getRateAnalysis = (Button) rootView.findViewById(R.id.RateData);
		btn_getRateAnalysis.setVisibility(View.INVISIBLE);

		btn_getRateAnalysis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
								
				 // The flag is read again on each click. saveImage writes "N" only after every
				 // image is copied, so any other value, the default "empty" included, starts a
				 // download.
				 SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE); 
				   oneTimeImageDownload=pref.getString("ImageDownloadState", "empty");
				   Log.e("Flag","image Flag= "+oneTimeImageDownload);
				   
				   if(!oneTimeImageDownload.equals("N"))
				   {
					// list_ImageUrl is filled here, on the UI thread, before the task starts,
					// because saveImage iterates that list.
					fetchUrlAndImageName();
					new saveImage().execute();
				   }
				   
				   else
				   {
					   // The item ID and name reach RateAnalysis through its constructor, with an
					   // empty Bundle as arguments; the back stack entry returns here on Back.
					   Fragment newFragment = new RateAnalysis(str_iTemID,iTemNameForRateAnalysis);
					    Log.e("TAG","str_iTemID="+str_iTemID+" iTemNameForRateAnalysis="+iTemNameForRateAnalysis);
						Bundle args = new Bundle();
						newFragment.setArguments(args);

						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						transaction.replace(R.id.frame_container, newFragment);
						transaction.addToBackStack(null);
						transaction.commit();
				   }
				

			}

		});

		return rootView;

	}

	/**
	 * Requests the user's status for this device and phone number. Only the "UserStatus" value
	 * decides anything, once the task completes on the UI thread.
	 */
	public class AsyncSecondUserValidationURL extends
	AsyncTask<String, String, String> {
final String TAG = "AsyncTaskParseJson.java";

@Override
protected void onPreExecute() {
}

String strTitle = "";
String timeStamp = "";
String Expiry = "";

JSONArray dataJsonArr = null;
String yourJsonStringUrl = "";

@Override
protected String doInBackground(String... arg0) {

	try {
		JSONParser jParser = new JSONParser();
		// The query carries the device's ANDROID_ID, the stored phone number ("empty" if none) and
		// AppCode=MA.
		yourJsonStringUrl = BuildInfoGlobal.baseURL
				+ BuildInfoGlobal.UserStatus_URL + "DeviceId=" + android_id
				+ "&mobilenumber=" + phoneNumber+"&AppCode=MA";
		Log.e("URL", "Url home activity User Status=" + yourJsonStringUrl);
		JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);

		// A null response leaves all three fields at "", so onPostExecute does nothing. The fields
		// are read in order: if "UserStatus" is read and "SubscriptionDate" is missing, the
		// JSONException still leaves strTitle set.
		if (json != null) {

			strTitle = json.getString("UserStatus");
			timeStamp = json.getString("SubscriptionDate");
			Expiry = json.getString("Expire");

		}
	} catch (JSONException e) {
		e.printStackTrace();
	}

	// The result is not used; onPostExecute reads the fields set above instead.
	return null;

}

@Override
protected void onPostExecute(String strFromDoInBg) {

	// Only the exact string "DEACTIVATED" acts. The activity checks cover a task that completes
	// after the fragment is detached or the activity is closing.
	if (strTitle.equals("DEACTIVATED") && getActivity() != null && !getActivity().isFinishing()) {

		Intent ii = new Intent(getActivity(), CheckphoneNumber.class);
		startActivity(ii);
		// Finishing the activity keeps the user from pressing Back to return to this screen.
		getActivity().finish();

	}

}

}
	@Override
    public void onResume() {
        super.onResume();
        ConnectivityManager conMgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi info is used without a null check, while the mobile one is checked. The status
        // request runs when mobile is connected, or Wi-Fi is connecting or connected, and it
        // repeats on each resume.
        NetworkInfo mWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // null on a device without a mobile radio
        NetworkInfo mMobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
 
        if ((mMobile != null && mMobile.getState() == NetworkInfo.State.CONNECTED)
                || (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        .getState() == NetworkInfo.State.CONNECTING)
                        || mWifi.isConnected()) {
        	new AsyncSecondUserValidationURL().execute();
        }
	}
	
	/**
	 * Called only from messageHandler, and only while the activity is alive and not finishing.
	 */
	public void ShowAlert() {

		AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
		builder1.setMessage("Unable to download images. Please try with better network connectivity.");
		builder1.setCancelable(true);

		builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {

				dialog.cancel();

			}

		});

		AlertDialog alert11 = builder1.create();
		alert11.show();

	}
	/**
	 * Set by spinner2's listener and passed to RateAnalysis with str_iTemID.
	 */
	String iTemNameForRateAnalysis="";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		

		// The adapter wraps list2, so it must be filled before the adapter is built.
		fetchFirstDropDownData();
		ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(
				getActivity(), R.layout.mulitline_spinner_dropdown_item, android.R.id.text1, list2) {
			 // Lets long names wrap over several lines in the drop-down. setSingleLine(false) is
			 // posted to the row's message queue, so it runs after getDropDownView returns, not
			 // while the row is being bound.
			 @Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
				 
				   View v = super.getDropDownView(position, convertView, parent);

				    // to change the number of lines displayed 
				    final TextView tv = (TextView) v.findViewById(android.R.id.text1);
				    v.post(new Runnable() {
				        @Override
				        public void run() {
				            tv.setSingleLine(false);
				        }
				    });

				    return v;
				   
				  }
		};
		adapter_state
				.setDropDownViewResource(R.layout.mulitline_spinner_dropdown_item);
		spinner1.setAdapter(adapter_state);
		
	
		
		
		 
	}

	
	public void ShowDataForScondDD() {
		   
		// An empty result gets a placeholder so the spinner isn't blank. The button is hidden
		// because no item ID exists; the text must match the guard in spinner2's listener.
		if(scondDD_ItemName.size()==0)
		{
			scondDD_ItemName.add("No item available");
			btn_getRateAnalysis.setVisibility(View.INVISIBLE);	
		}
				else
		{
		    btn_getRateAnalysis.setVisibility(View.VISIBLE);
		}
	    

		ArrayAdapter<String> adapter_state1 = new ArrayAdapter<String>(
		getActivity(), R.layout.mulitline_spinner_dropdown_item, android.R.id.text1, scondDD_ItemName) {
			 @Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
				 
				   View v = super.getDropDownView(position, convertView, parent);

				    // to change the number of lines displayed 
				    final TextView tv = (TextView) v.findViewById(android.R.id.text1);
				    v.post(new Runnable() {
				        @Override
				        public void run() {
				            tv.setSingleLine(false);
				        }
				    });

				    return v;
				   
				  }
		};
		adapter_state1
		.setDropDownViewResource(R.layout.mulitline_spinner_dropdown_item);
		spinner2.setAdapter(adapter_state1);

		// Reselects the stored name if the new list has it. For ["A","B"] with Item "B", pos is 1.
		// An absent or null Item leaves pos at 0.
		int pos = 0;
		for(int l=0;l<scondDD_ItemName.size();l++)
		{
		if(scondDD_ItemName.get(l).equals(BuildInfoGlobal.Item))
		{
		pos=l;
		break;
		}
		}

		spinner2.setSelection(pos);

	}
	
	/**
	 * Same pattern as ShowDataForScondDD for spinner3, without touching the button. The
	 * placeholder matches the guard in spinner3's listener.
	 */
	public void ShowDataForSubCategoryDD() {
		if(subCategoryDD_ItemName.size()==0)
		{
			subCategoryDD_ItemName.add("No sub category available");
		}
		
		ArrayAdapter<String> adapter_state1 = new ArrayAdapter<String>(
		getActivity(), R.layout.mulitline_spinner_dropdown_item, android.R.id.text1, subCategoryDD_ItemName) {
			 @Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
				 
				   View v = super.getDropDownView(position, convertView, parent);

				    // to change the number of lines displayed
				    final TextView tv = (TextView) v.findViewById(android.R.id.text1);
				    v.post(new Runnable() {
				        @Override
				        public void run() {
				            tv.setSingleLine(false);
				        }
				    });

				    return v;
				   
				  }
		};
		adapter_state1
		.setDropDownViewResource(R.layout.mulitline_spinner_dropdown_item);
		spinner3.setAdapter(adapter_state1);

		int pos = 0;
		for(int l=0;l<subCategoryDD_ItemName.size();l++)
		{
		if(subCategoryDD_ItemName.get(l).equals(BuildInfoGlobal.SubCategory))
		{
		pos=l;
		break;
		}
		}

		spinner3.setSelection(pos);

	}
	/**
	 * Takes column 0 of the first matching row as the item ID. If the cursor is empty, getString
	 * throws, the catch absorbs it, and str_iTemID keeps its previous value.
	 */
	public void fetchItemIDFromItemNameSecondDD(String Name) {

		try {

			DBAdapter myDbHelper = new DBAdapter(getActivity(),
					"RateAnalysis");
			myDbHelper.open();

			Cursor rs = myDbHelper.fetchItemIDFromSecondDD(Name);

			rs.moveToFirst();
			str_iTemID = rs.getString(0);

			rs.close();
			myDbHelper.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Runs the cascade in order: type ID, then sub entries, then spinner3. Only when the type has
	 * no sub entries does it load and show spinner2 from the type ID alone. Any exception stops
	 * the cascade where it occurs.
	 */
	public void fetchiTemTypeIDFromName(String name) {

		try {

			DBAdapter myDbHelper = new DBAdapter(getActivity(),
					"RateAnalysis");
			myDbHelper.open();

			Cursor rs = myDbHelper.fetchItemTypeIDFromFIrstDD(name);

			rs.moveToFirst();
			str_iTemtypeId = rs.getString(0);

			Log.e(TAG, "Item typye ID=" + str_iTemtypeId);
			fetchSubMenuData(str_iTemtypeId);
			ShowDataForSubCategoryDD();
			// The ID list is tested, not the name list, because ShowDataForSubCategoryDD has just
			// added the placeholder to the name list.
			if(subCategoryDD_ItemID.size()==0)
			{
				fetchScondDDData(str_iTemtypeId);
				ShowDataForScondDD();

			}

			rs.close();
			myDbHelper.close();
		} catch (Exception e) {

		}

	}


	/**
	 * Any exception leaves list1 and list2 holding whatever rows were read before it.
	 */
	public void fetchFirstDropDownData() {

		try {

			DBAdapter myDbHelper = new DBAdapter(getActivity(),
					"RateAnalysis");
			myDbHelper.open();

			Cursor rs = myDbHelper.fetchData();
			list1 = new ArrayList<String>();
			list2 = new ArrayList<String>();

			if (rs.moveToFirst()) {

				while (rs.isAfterLast() == false) {
					
					list1.add(rs.getString(0));
					list2.add(rs.getString(1));
					

					rs.moveToNext();
				}
			}

			rs.close();
			myDbHelper.close();
		} catch (Exception e) {

		}
	}

	public void FetchAllDataFromRateAnalysis() {

		try {

			DBAdapter myDbHelper = new DBAdapter(getActivity(),
					"RateAnalysis");
			myDbHelper.open();

			Cursor rs = myDbHelper.fetchAllRateAnalysisData();
			List<String> list18 = new ArrayList<String>();
			List<String> list19 = new ArrayList<String>();

			if (rs.moveToFirst()) {

				while (rs.isAfterLast() == false) {

					list18.add(rs.getString(15));
					list19.add(rs.getString(16));
					
					rs.moveToNext();
				}
			}

			rs.close();
			myDbHelper.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Fresh lists on each call keep items from a previous choice from piling up; only column 2,
	 * the displayed name, is gathered.
	 */
	public void fetchdataForSecondDD(String ItemTypeID,String subMenuItD) {

		try {

			DBAdapter myDbHelper = new DBAdapter(getActivity(),
					"RateAnalysis");
			myDbHelper.open();

			Cursor rs = myDbHelper.fetchdataForSecondDD(ItemTypeID,subMenuItD);
			

			
			scondDD_ItemID=new ArrayList<String>();
			scondDD_ItemName=new ArrayList<String>();
			scondDD_ItemTypeID=new ArrayList<String>();
			
			if (rs.moveToFirst()) {

				while (rs.isAfterLast() == false) {
					
					scondDD_ItemName.add(rs.getString(2));
					
					rs.moveToNext();
				}
			}

			rs.close();
			myDbHelper.close();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Called with the type ID from spinner1. Column 0 (ID) and column 2 (name) are appended
	 * together, which keeps the two lists aligned by index.
	 */
	public void fetchSubMenuData(String subMenuID) {

		try {

			DBAdapter myDbHelper = new DBAdapter(getActivity(),
					"RateAnalysis");
			myDbHelper.open();

			Cursor rs = myDbHelper.fetchSubMenuDDData(subMenuID);
			

			
			subCategoryDD_ItemID=new ArrayList<String>();
			subCategoryDD_ItemName=new ArrayList<String>();
			
			if (rs.moveToFirst()) {

				while (rs.isAfterLast() == false) {
					
					subCategoryDD_ItemID.add(rs.getString(0));
					subCategoryDD_ItemName.add(rs.getString(2));
					
					rs.moveToNext();
				}
			}

			rs.close();
			myDbHelper.close();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Loads spinner2's names by type ID alone, for types that have no sub entries.
	 */
	public void fetchScondDDData(String ID) {

		try {

			DBAdapter myDbHelper = new DBAdapter(getActivity(),
					"RateAnalysis");
			myDbHelper.open();

			Cursor rs = myDbHelper.fetchScondDDData(ID);
			

			
			scondDD_ItemTypeID=new ArrayList<String>();
			scondDD_ItemID=new ArrayList<String>();
			scondDD_ItemName=new ArrayList<String>();
			
			if (rs.moveToFirst()) {

				while (rs.isAfterLast() == false) {
					
					scondDD_ItemName.add(rs.getString(2));
					
					rs.moveToNext();
				}
			}

			rs.close();
			myDbHelper.close();
		} catch (Exception e) {

		}
	}
	
	
	
	/**
	 * str_iTemtypeId comes from spinner1 and is reused by spinner3's listener. str_iTemID comes
	 * from spinner2 and goes to RateAnalysis.
	 */
	String regionName = "", regionCode = "", str_regionID = "", str_iTemID,
			str_iTemtypeId,str_subItemTypeId;

	/**
	 * In "new RateAnalysis(...)" the name is resolved as a class, so this field of the same name
	 * does not affect those calls.
	 */
	Fragment RateAnalysis = null;

	/**
	 * Bound to the looper of the thread that constructs the fragment. It receives the empty
	 * message sent when an exception escapes saveImage's per-image handling, closes the dialog
	 * and, if the activity is alive, shows ShowAlert.
	 */
	private Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			progressDialog.cancel();
			Log.d("TAG", "Handler called");
			if(getActivity() != null && !getActivity().isFinishing())
			{
			 ShowAlert(); 
			}
			
	}
	};

	private ProgressDialog progressDialog;
	/**
	 * Reset to 0 in onCreateView, and raised by saveImage once per fully copied image.
	 */
	private int imageCounter;
	private String oneTimeImageDownload="";
	int tempVariable;
	
	/**
	 * Downloads each image URL in list_ImageUrl into a temp folder, swaps that folder in as
	 * "MaterialAnalysisImages", records success in preferences and then opens RateAnalysis.
	 * fetchUrlAndImageName must run first to fill list_ImageUrl.
	 */
	public class saveImage extends AsyncTask<String, String, String> {

        final String TAG = "AsyncTaskParseJson.java";

        @Override
        protected void onPreExecute() {

            // Shows a non-cancelable dialog so the user can't act during the download;
            // onPostExecute or messageHandler closes it.
            if (!getActivity().isFinishing()) {
                progressDialog
                        .setMessage("You're almost there. Please don't turn off mobile Internet/WiFi. Thanks for your patience.");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
        	
          try {	
			
            File tempFolder = context.getDir("XTemp", Context.MODE_PRIVATE);
			 
				if(!tempFolder.exists()){
					
		    	 	tempFolder.mkdir();
		    	 		
				}
			
        	  int i=0;
            for (i = 0; i < list_ImageUrl.size(); i++) {

                try {
                    // Spaces become %20 only in the request URL. The file name takes the raw last
                    // path segment: "…/a b.png" is requested as "…/a%20b.png" and saved as "a
                    // b.png".
                    String sText = list_ImageUrl.get(i).replaceAll("\\s+", "%20");

                    URL url = new URL(sText);

                    InputStream input = url.openStream();

                    OutputStream output = new FileOutputStream(
                            new File(tempFolder,list_ImageUrl.get(i).substring(list_ImageUrl.get(i).lastIndexOf("/") + 1)));
                    byte[] data = new byte[2048];
                    int count;
                    // read returns -1 at end of stream, which ends the loop; each chunk of up to
                    // 2048 bytes is written as it arrives.
                    while ((count = input.read(data, 0, data.length)) >= 0) {
                        output.write(data, 0, count);
                    }

                    output.close();
                    input.close();
                    // Counts finished copies. onPostExecute compares this count against
                    // list_ImageUrl.size() to decide whether the download is complete.
                    imageCounter++;

                } catch (MalformedURLException e) {
                    // A failed image is skipped without raising imageCounter, so onPostExecute
                    // sees a shortfall.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("AsyncTaskParseJson.java",
                            "Exception in image download : " + e.toString());
                }

            } 
            
            // Replace the image folder with the freshly downloaded one
            if(i>=list_ImageUrl.size())
            {
            	// The swap runs whether or not each image succeeded, and failed files are simply
            	// absent from the new folder. The old folder's files are deleted first because a
            	// directory must be empty before File.delete can remove it; only its top level is
            	// cleared.
            	File workingFolder = context.getDir("MaterialAnalysisImages",Context.MODE_PRIVATE);
            	 if(workingFolder.exists()){
						
     		    	 	if(workingFolder.isDirectory()) {
     		    	        String[] children = workingFolder.list();
     		    	        for (int j = 0; j < children.length; j++) {
     		    	            new File(workingFolder, children[j]).delete();   
     		    	                }
     		    	            }
     		    	            workingFolder.delete();
     		    	                }
     		    	            // After the rename XTemp no longer exists; the next
     		    	            // getDir("XTemp") call creates it again.
     		    	            tempFolder.renameTo(workingFolder);
            }
          }
          catch(Exception e){e.printStackTrace();messageHandler.sendEmptyMessage(0);}
            return null;

        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            	
        	// The dialog is closed before the activity check so it never stays on screen.
        	progressDialog.cancel();
        	// The user left for good; the images stay downloaded.
        	if (getActivity() == null) {
        		return;
        	}
            Log.e("imageCounter",
                    "imageCounter-listsize=" + imageCounter + "-"
                            + list_ImageUrl.size());
            // With 10 URLs and 9 copies the alert shows, and the flag stays unchanged, so the next
            // click downloads all of them again. An empty URL list gives 0 == 0 and sets "N" at
            // once.
            if (imageCounter == list_ImageUrl.size()) {
            	 SharedPreferences prefList = getActivity().getPreferences(Context.MODE_PRIVATE); 
     		     SharedPreferences.Editor edt1 = prefList.edit();
     			 edt1.putString("ImageDownloadState", "N");
     		 	 edt1.commit();
     		 	Log.e("FALG","Image Flag set to N");
            }
            
            else
            {
            	  AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                  builder1.setMessage("Poor network connectivity. Unable to download images at this moment. App will try to download later.");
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
           
            // Navigation happens whatever the download outcome; only the flag and the alert depend
            // on it.
            Fragment newFragment = new RateAnalysis(str_iTemID,iTemNameForRateAnalysis);

			Bundle args = new Bundle();
			newFragment.setArguments(args);

			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.replace(R.id.frame_container, newFragment);
			transaction.addToBackStack(null);
			// The app may be in the background by now; the analysis shows when it returns.
			transaction.commitAllowingStateLoss();
       }
        }	 
	
	 /**
	  * Reads the image name and URL columns of every rate-analysis row and leaves list_ImageUrl
	  * ready for saveImage.
	  */
	 public void fetchUrlAndImageName() {

			// Columns 15 and 16 of each row give the image name and URL. Empty strings are
			// removed, then a LinkedHashSet drops repeats while keeping first-seen order:
			// ["a","","b","a"] becomes ["a","b"]. The two lists are filtered separately, so their
			// positions need not match; saveImage reads only the URLs.
			try {

				DBAdapter myDbHelper = new DBAdapter(getActivity(),
						"RateAnalysis");
				myDbHelper.open();

				Cursor rs = myDbHelper.fetchAllRateAnalysisData();
				list_ImageName=new ArrayList<String>();
				list_ImageUrl=new ArrayList<String>();
				
				if (rs.moveToFirst()) {

					while (rs.isAfterLast() == false) {

						list_ImageName.add(rs.getString(15));
						list_ImageUrl.add(rs.getString(16));
						
						rs.moveToNext();
					}
				}
				
				
				// To remove the empty entries and duplicates from the lists.

				list_ImageName.removeAll(Collections.singleton(""));
		
				list_ImageUrl.removeAll(Collections.singleton(""));
				
				list_ImageName = new ArrayList<String>(new LinkedHashSet<String>(list_ImageName));
				list_ImageUrl = new ArrayList<String>(new LinkedHashSet<String>(list_ImageUrl));
				
				rs.close();
				myDbHelper.close();
				
			} catch (Exception e) {

			}
		
	 }

	 List<String> list_ImageName,list_ImageUrl;
	 List<String> subNt=Arrays.asList("No sub category available");
}
