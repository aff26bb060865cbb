/*
 * Lets the user pick a region from a server-supplied list and then, if the region changed,
 * downloads that region's item types, sub-item types, items and rate-analysis rows into local
 * tables before opening MainActivity. AsyncRegionList fills three parallel lists and the spinner,
 * and the spinner listener copies the chosen ID and code into fields that the submit handler and
 * every later request read. The download is a strict chain of AsyncTasks, each started from the
 * previous one's onPostExecute only when the shared errorInDownloadData flag is false. Any parse
 * failure posts to messageHandler, which closes the progress dialog and shows an alert that leads
 * to MainActivity.
 */
package com.norvatra.MaterialAnalysis;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_regionList extends Activity{

	
	/**
	 * Bound in initData, so initData must run before addListner and fillSpinnerView, or they would
	 * hit a null field.
	 */
	private Spinner spinner1;

	/**
	 * Names shown in the spinner; regionID and regionCodeList hold the matching ID and code at the
	 * same index, so all three must always be appended together.
	 */
	List<String> regionList;
	List<String> regionID;
	/**
	 * Static, so it outlives this activity instance; it is overwritten for each parsed region and
	 * again by every spinner selection, and fn_submitClick saves its current value as RegionCode.
	 */
	public static String str_regionCode= "";
	List<String> regionCodeList;
	private String phoneNumber = "";
	private String TAG = "Activity_regionList";
	/**
	 * Empty until the spinner reports a selection; every chained download request sends this value
	 * as its region parameter.
	 */
	private String str_regionID = "";
	/**
	 * Region the caller already has; null when the Intent lacks the extra, in which case no
	 * spinner row is preselected and a submit takes the download path unless idName is 0.
	 */
	private String intent_regionID = "";
	private String android_id;
	private ProgressDialog progressDialog;
	/**
	 * Shared by all chained download tasks: each stage clears it on success and sets it on a
	 * JSONException, and its onPostExecute checks it before starting the next stage.
	 * AsyncRegionList and upDateTimeOnServer never touch it.
	 */
	boolean errorInDownloadData;
	private String selState = "";
	
	
	/**
	 * Created on the main thread, so messages sent from doInBackground are handled on the UI
	 * thread, where dialogs may be touched; the message value itself is ignored.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// progressDialog already exists here because every sender is a task started after
			// initData.
			progressDialog.cancel();
			Log.d("TAG", "Handler called");
			// Skips the alert once the activity is finishing, so no dialog is opened on a closing
			// screen.
			if (!Activity_regionList.this.isFinishing()) {
				showAlert();
			}
		}
	};
	
	/**
	 * Fetches the region list once at startup and fills the three parallel lists; it never sets
	 * errorInDownloadData.
	 */
	public class AsyncRegionList extends AsyncTask<String, String, String> {

		/**
		 * A task instance can only be executed once, so appending query parameters to this field
		 * in doInBackground happens exactly once.
		 */
		String yourJsonStringUrl = "https://api.rateapp.example/Region/RegionsResult?";
		String strTitle = "";
		JSONArray dataJsonArr = null;

		@Override
		protected void onPreExecute() {
			if (!Activity_regionList.this.isFinishing()) {
				progressDialog.setMessage("Loading Data...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				JSONParser jParser = new JSONParser();

				yourJsonStringUrl = yourJsonStringUrl + "DeviceId=" + android_id
						+ "&mobilenumber=" + phoneNumber+ "&NeedFullData=Y"+"&AppCode=RA";
				Log.e("AsyncTaskParseJson.java", "final url="
						+ yourJsonStringUrl);

				// Getting JSON from URL
				JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
				// A null response leaves dataJsonArr null, so nothing is added and the spinner is
				// later built from empty lists without any alert.
				if (json != null) {
					strTitle = json.getString("Status");
					dataJsonArr = json.getJSONArray("Regions");
				}

				if (dataJsonArr != null) {
					for (int i = 0; i < dataJsonArr.length(); i++) {
						// A missing key in a row throws before any of that row's appends, so the
						// lists stay aligned; rows parsed earlier are kept.
						JSONObject c = dataJsonArr.getJSONObject(i);

						// Storing each json item in variable
						String str_regionID = c.getString("RegionId");
						String str_regionName = c.getString("Region");
						// Written for every row, so after the loop the static field holds the last
						// region's code; the same value is appended to regionCodeList just below.
						Activity_regionList.str_regionCode = c.getString("RegionCode");

						// Each row is written to the local region table as it is parsed, on the
						// worker thread.
						insertRegionValues(str_regionID, str_regionName);

						// Appending to all three lists in the same iteration keeps index i
						// pointing at one region in each.
						regionList.add(str_regionName);
						regionID.add(str_regionID);
						regionCodeList.add(str_regionCode);

					}

					Log.e("AsyncTaskParseJson.java", "title :" + strTitle);

					for (int i = 0; i < regionList.size(); i++) {
						Log.e("AsyncTaskParseJson.java",
								"ID-list :" + regionID.get(i) + "-"
										+ regionList.get(i));
					}
					for (int i = 0; i < regionCodeList.size(); i++) {
						Log.e("AsyncTaskParseJson.java",
								"ID-list :" + regionCodeList.get(i) + "-"
										+ regionCodeList.get(i));
					}
				}
			} catch (JSONException e) {
				// On a parse error the alert is queued, yet onPostExecute still runs and fills the
				// spinner with the rows parsed so far.
				messageHandler.sendEmptyMessage(0);
				Log.e("AsyncTaskParseJson.java", e.toString());
			}
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground returns, so the lists it reads are complete
		 * here.
		 */
		protected void onPostExecute(String strFromDoInBg) {
			progressDialog.cancel();
			fillSpinnerView();
		}

	}

	/**
	 * Must run before addListner, fillSpinnerView and any task's onPreExecute, all of which use
	 * the spinner or the progress dialog created here.
	 */
	public void initData() {

		progressDialog = new ProgressDialog(this);

		regionList = new ArrayList<String>();
		regionID = new ArrayList<String>();
		regionCodeList = new ArrayList<String>();
		spinner1 = (Spinner) findViewById(R.id.spinnerstate);

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_regionlist);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.region_list_title);
		getActionBar().setBackgroundDrawable(new ColorDrawable(0xFFFECE68));
		
		errorInDownloadData = false;
		
		Intent i = getIntent();
		// Either extra may be missing and come back null; a null phoneNumber is then concatenated
		// into every request URL as the text null.
		phoneNumber = i.getStringExtra("PhoneNumber");
		intent_regionID = i.getStringExtra("regionID");
		// The device's ANDROID_ID is sent as the DeviceId parameter of every request.
		android_id = Settings.Secure.getString(getApplicationContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.e(TAG, "phone number-regionID-device ID = " + phoneNumber + "-"+intent_regionID+"-"
				+ android_id);
		initData();
		addListner();
		
		// Started last, after the lists, spinner and listener exist, because the task writes to
		// the lists and ends by calling fillSpinnerView.
		new AsyncRegionList().execute();
	}

	
	/**
	 * Builds the adapter over regionList and preselects the row whose ID equals intent_regionID.
	 * The loop has no break, so the last match wins: with IDs "3","7" and intent_regionID "7",
	 * indexOfSpinner becomes 1. With no match it stays -1 and the spinner keeps its default first
	 * row.
	 */
	public void fillSpinnerView() {
		int indexOfSpinner= -1;
		
		for (int i=0; i<regionID.size(); i++) {
			if( regionID.get(i).equals(intent_regionID)) {
				indexOfSpinner = i;
			}
		}
		
		// Both the closed view and each dropdown row get the Roboto asset font; the casts rely on
		// each row view being a TextView.
		ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this, R.layout.spinnertextview, regionList){
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        View v =super.getView(position, convertView, parent);

		        Typeface externalFont=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		        ((TextView) v).setTypeface(externalFont);

		        return v;
		    }

		    public View getDropDownView(int position, View convertView, ViewGroup parent) {
		        View v =super.getDropDownView(position, convertView, parent);

		        Typeface externalFont=Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		        ((TextView) v).setTypeface(externalFont);

		        return v;
		    }
		};

		adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter_state);
		
		if(indexOfSpinner>=0 ) {
			spinner1.setSelection(indexOfSpinner);
		}
	}
	/**
	 * Setting the adapter later makes the spinner report its initial row, so str_regionID and
	 * str_regionCode get filled without a tap as long as the list is non-empty.
	 */
	public void addListner(){
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				spinner1.setSelection(arg2);
				selState = (String) spinner1.getSelectedItem();
				final int position = spinner1.getSelectedItemPosition();

				// position indexes all three parallel lists; the region name goes to preferences
				// immediately, while the ID and code stay in fields until submit.
				str_regionID = regionID.get(position);
				str_regionCode = regionCodeList.get(position);

				
				// Same preferences file used throughout this class; commit writes synchronously on
				// the UI thread.
				SharedPreferences myPrefs = getSharedPreferences("MaterialAnalysis", MODE_PRIVATE);
				SharedPreferences.Editor editor = myPrefs.edit();
					editor.putString("RegionName", selState);
					editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Saves the selected code, then either opens MainActivity directly or starts the download
	 * chain. Example: with idName 1, intent_regionID "3" and selection "7", the else branch runs;
	 * with idName 0 it always goes straight to MainActivity, whatever the selection.
	 */
	public  void fn_submitClick(View v){
		
	
		SharedPreferences myPrefsIDName = getSharedPreferences("MaterialAnalysis", MODE_PRIVATE);
		// idName reads as 0 when it was never stored.
		int idName_splash = myPrefsIDName.getInt("idName", 0);
		
		SharedPreferences myPrefs1 = getSharedPreferences("MaterialAnalysis", MODE_PRIVATE);
		SharedPreferences.Editor edit1 = myPrefs1.edit();
			// RegionCode is saved on both paths, before the branch.
			edit1.putString("RegionCode", str_regionCode);
			Log.e("Region Code", str_regionCode);
			edit1.commit();

		Log.e(TAG, "First time variable : " + idName_splash);
		
		// REGIONID is written here only on the direct path; on the download path it is written by
		// AsyncRataAnalysisDataForProVersion after its rows parse successfully.
		if(idName_splash == 0 || str_regionID.equals(intent_regionID)) {
			SharedPreferences myPrefs = getSharedPreferences("MaterialAnalysis", MODE_PRIVATE);
			SharedPreferences.Editor editor = myPrefs.edit();
				editor.putString("REGIONID", str_regionID);
				editor.commit();
				
			Intent intent = new Intent(Activity_regionList.this,MainActivity.class);
			intent.putExtra("PhoneNumber", phoneNumber);
			startActivity(intent);
			finish();
		}
		else {
			
			// The four temp tables are created before the first download task inserts into them;
			// each stage later calls its delete and alter methods only after its own download
			// succeeded.
			DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
			myDbHelper.open();
			myDbHelper.createTempTable();
			myDbHelper.createTemp1Table();
			myDbHelper.createTemp2Table();
			myDbHelper.createTemp3Table();
			myDbHelper.close();
			
			// Chain order: AsyncFirstDropdown, AsyncSubCategoryDropdown, AsyncSecondDropdown,
			// AsyncRataAnalysisDataForProVersion, then upDateTimeOnServer, which opens
			// MainActivity.
			new AsyncFirstDropdown().execute();
		}
		
		
	}
	
	/**
	 * The OK button leads to MainActivity, the same screen a successful run reaches; because the
	 * dialog is cancelable, dismissing it another way leaves the user on this screen with the
	 * spinner as it was.
	 */
	public void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(
				"The network connectivity is poor. Please try again later.")
				.setCancelable(true)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();

								Intent intent = new Intent(
										Activity_regionList.this,
										MainActivity.class);
								intent.putExtra("PhoneNumber", phoneNumber);
								startActivity(intent);
								finish();

							}
						});


		AlertDialog alert11 = builder.create();

		alert11.show();

	}
	
	/**
	 * Opens and closes its own DatabaseAdapter on each call; AsyncRegionList calls it once per
	 * region from its worker thread.
	 */
	public void insertRegionValues(String regionId, String regionName) {

		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.insertInRegion(regionId, regionName);
		myDbHelper.close();
	}

	public void fetchRegionValues() {

		DatabaseAdapter myDbHelper = new DatabaseAdapter(
				Activity_regionList.this);
		myDbHelper.open();

		myDbHelper.fetchRegions();

		myDbHelper.close();
	}

	/**
	 * Forwards one rate-analysis row to insertInTemp; the arguments are passed positionally, so
	 * their order here must match that method's parameter order.
	 */
	public void insetTemp(String ItemForRateAnalysisID,
			String ItemForRateAnalysis, String ItemTypeId, String ItemType,
			String Quantity, String Notes, String Rateanalysis_CommonMaterial,
			String RatePerUnit, String RateAnalysisMaterialType,
			String MaterialQnty, String RateAnalysisUnitId,
			String RateAnalysisUnit, String MaterialUnitId,
			String MaterialUnit, String InLiteVersion, String ImageName,
			String ImageBLOBContent, String Sections, String RateAnalysisid, 
			String Rateanalysis_CommonMaterialID) {

		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.insertInTemp(ItemForRateAnalysisID, ItemForRateAnalysis, ItemTypeId, ItemType, Quantity , Notes,
				Rateanalysis_CommonMaterial, RatePerUnit, RateAnalysisMaterialType, MaterialQnty, RateAnalysisUnitId, RateAnalysisUnit, MaterialUnitId,
				MaterialUnit, InLiteVersion, ImageName, ImageBLOBContent, Sections, RateAnalysisid, Rateanalysis_CommonMaterialID);
		myDbHelper.close();

	}
	
	/**
	 * Called only after the rate-analysis download succeeded, and always followed by alterTable.
	 */
	public void deleteDataBase1() {
		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.deleteAll();
		myDbHelper.close();
	}
	
	public void alterTable() {
		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.AlterTable();
		myDbHelper.close();
	}
	

	/**
	 * Stores one item type; AsyncFirstDropdown calls it once per row, each call opening and
	 * closing the database.
	 */
	public void insetTemp1(String ItemTypeID, String ItemTypeName) {
		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.insertInTemp1(ItemTypeID, ItemTypeName);
		myDbHelper.close();

	}
	
	/**
	 * Called only after AsyncFirstDropdown succeeds, followed by alterTableFirstDD in that order.
	 */
	public void deleteDataBaseFirstDD() {
		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.deleteFDD();
		myDbHelper.close();
	}
	
	public void alterTableFirstDD() {
		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.alterTableFirstDD();
		myDbHelper.close();
	}
	

	/**
	 * Stores one item; AsyncSecondDropdown calls it once per row.
	 */
	public void insetTemp2(String ItemTypeID, String ItemID, String ItemName,
			String SubItemType) {
		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.insertInTemp2(ItemTypeID, ItemID, ItemName, SubItemType);
		myDbHelper.close();

	}
	
	
	/**
	 * Called only after AsyncSecondDropdown succeeds, followed by alterTableSecondDD.
	 */
	public void deleteDataBaseSecondDD() {
		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.deleteSDD();
		myDbHelper.close();
	}
	
	public void alterTableSecondDD() {
		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.alterTableSecondDD();
		myDbHelper.close();
	}
	
	

	/**
	 * Takes the sub-item ID before the parent item-type ID, which is not the order the caller
	 * reads the JSON keys in.
	 */
	public void insetTemp3(String SubItemTypeId, String itemTypeId,
			String SubItemTypeName) {
		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.insertInTemp3(SubItemTypeId, itemTypeId,
				SubItemTypeName);
		myDbHelper.close();

	}
	
	
	/**
	 * Called only after AsyncSubCategoryDropdown succeeds, followed by alterTableSubDD.
	 */
	public void deleteDataBaseSubDD() {
		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.deleteSubDD();
		myDbHelper.close();
	}
	
	public void alterTableSubDD() {
		DatabaseAdapter myDbHelper = new DatabaseAdapter(Activity_regionList.this);
		myDbHelper.open();
		myDbHelper.alterTableSubDD();
		myDbHelper.close();
	}
	

	/**
	 * Back opens MainActivity when idName is 1; any other stored value just finishes this screen.
	 * The key event is still passed to the superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {

	    	SharedPreferences myPrefsIDName = getSharedPreferences("MaterialAnalysis", MODE_PRIVATE);
			int idName_splash = myPrefsIDName.getInt("idName", 0);
			
			Log.e(TAG, "First time back event : " + idName_splash);
			if(idName_splash == 1) {

					Intent intent = new Intent(Activity_regionList.this,
							MainActivity.class);
					intent.putExtra("PhoneNumber", phoneNumber);
					startActivity(intent);
					finish();

			}
			else {
				finish();
			}
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Fourth stage of the download chain; stores rate-analysis rows into the first temp table.
	 */
	public class AsyncRataAnalysisDataForProVersion extends AsyncTask<String, String, String> {

		String yourJsonStringUrl = "https://api.rateapp.example/RateAnalysisRegion/RateAnalysisRegionResult?";

		JSONArray dataJsonArr = null;

		@Override
		protected void onPreExecute() {
			if (!Activity_regionList.this.isFinishing()) {
				progressDialog.setMessage("Loading Data. This may take several minutes. Please don't turn off mobile Internet/WiFi");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				JSONParser jParser = new JSONParser();

				// str_regionID is read when the task runs, so a selection changed while the chain
				// is running affects the remaining requests.
				yourJsonStringUrl = yourJsonStringUrl + "DeviceId=" + android_id + "&mobilenumber=" + phoneNumber 
						+"&NeedFullData=Y" + "&REgionID="
						+ str_regionID+"&AppCode=RA";

				// Getting JSON from URL
				JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
				Log.e("URL 3", "Last URL="+ yourJsonStringUrl);
				// A null response is turned into a JSONException so it takes the same error path
				// as malformed data: flag set, alert shown, chain stopped.
				if (json == null) throw new JSONException("No response");
				
				// status
				String strStatus = json.getString("Status");
				// time stamp for next update
				String strTimeStamp = json.getString("LatestTimeStamp");

				Log.e("AsyncTaskParseJson.java", "status:" + strStatus + ", timestamp: "
						+ strTimeStamp);
				// A missing key throws after earlier rows were already inserted, so a failed run
				// can leave a partial set of rows in the temp table.
				dataJsonArr = json.getJSONArray("RateAnalysisData");
				for (int i = 0; i < dataJsonArr.length(); i++) {
					JSONObject c = dataJsonArr.getJSONObject(i);
					// Storing each json item in variable
					String ItemForRateAnalysisID = c.getString("C2");
					String ItemForRateAnalysis = "";
					String Rateanalysis_CommonMaterial = c.getString("C3");				
					String RatePerUnit = c.getString("C4");
					String ItemTypeId = c.getString("C5");
					String ItemType = "";
					String Quantity = c.getString("C6");
					String RateAnalysisMaterialType = c.getString("C7");
					String MaterialQnty = c.getString("C8");
					String RateAnalysisUnitId = c.getString("C9");
					String RateAnalysisUnit = c.getString("C10");
					String MaterialUnitId = c.getString("C11");
					String MaterialUnit = c.getString("C12");
					String InLiteVersion = c.getString("C13");
					String Notes = c.getString("C14");
					String ImageName = c.getString("C15");
					String ImageBLOBContent = c.getString("C16");
					String Sections = c.getString("C17");
					String RateAnalysisid = c.getString("C1");
					
					String Rateanalysis_CommonMaterialID = c.getString("C19");
					
					ItemForRateAnalysis= ItemForRateAnalysis.replace("\u00c2","");
					insetTemp(ItemForRateAnalysisID, ItemForRateAnalysis, ItemTypeId, ItemType, Quantity, Notes,  Rateanalysis_CommonMaterial,  RatePerUnit, 
							RateAnalysisMaterialType, MaterialQnty, RateAnalysisUnitId, RateAnalysisUnit,MaterialUnitId, MaterialUnit, InLiteVersion, ImageName,
							ImageBLOBContent, Sections, RateAnalysisid,Rateanalysis_CommonMaterialID);
				}
				errorInDownloadData = false;
			} catch (JSONException e) {
				errorInDownloadData = true;
				messageHandler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String strFromDoInBg) {
			// Runs only on success; the progress dialog stays open here and is closed by
			// upDateTimeOnServer's onPostExecute.
			if (!errorInDownloadData) {
				SharedPreferences myPrefs = getSharedPreferences("MaterialAnalysis", MODE_PRIVATE);
				SharedPreferences.Editor editor = myPrefs.edit();
					editor.putString("REGIONID", str_regionID);
					editor.commit();
				deleteDataBase1();
				alterTable();
				new upDateTimeOnServer().execute();
			}
		}

	}
	
	/**
	 * First stage of the chain; it shows the long-running progress dialog, which stays visible
	 * through the following stages because their onPreExecute methods are empty.
	 */
	public class AsyncFirstDropdown extends AsyncTask<String, String, String> {

		String yourJsonStringUrl = "https://api.rateapp.example/Itemtype/ItemtypeResult?";

		JSONArray dataJsonArr = null;

		@Override
		protected void onPreExecute() {
			if (!Activity_regionList.this.isFinishing()) {
				progressDialog.setMessage("Loading Data. This may take several minutes. Please don't turn off mobile Internet/WiFi");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				JSONParser jParser = new JSONParser();

				yourJsonStringUrl = yourJsonStringUrl + "DeviceId=" + android_id + "&mobilenumber=" + phoneNumber 
						+ "&REgionID="+ str_regionID+ "&NeedFullData=Y"+"&AppCode=RA";
				Log.e("URL-", "Url in main: "+yourJsonStringUrl);
				// Getting JSON from URL
				JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
				if (json == null) throw new JSONException("No response");
				// status
				String strStatus = json.getString("Status");
				// time stamp for next update
				String strTimeStamp = json.getString("LatestTimeStamp");

				Log.e("AsyncTaskParseJson.java", "status:" + strStatus + ", timestamp: "
						+ strTimeStamp);
				// Rows are inserted one at a time as they are parsed, so a later failure keeps the
				// rows already stored.
				dataJsonArr = json.getJSONArray("ItemType");
				for (int i = 0; i < dataJsonArr.length(); i++) {
					JSONObject c = dataJsonArr.getJSONObject(i);
					// Storing each json item in variable
					String	ItemTypeID = c.getString("ItemTypeId");
					String ItemTypeName = c.getString("ItemTypeName");
					insetTemp1(ItemTypeID, ItemTypeName);
				}
				errorInDownloadData = false;

			} catch (JSONException e) {

				errorInDownloadData = true;
				messageHandler.sendEmptyMessage(0);

				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String strFromDoInBg) {
			if (!errorInDownloadData) {
			deleteDataBaseFirstDD();
			alterTableFirstDD();
				new AsyncSubCategoryDropdown().execute();
			}
		}

	}
	
	/**
	 * Second stage; it runs under the dialog opened by AsyncFirstDropdown and stores sub-item
	 * types.
	 */
	public class AsyncSubCategoryDropdown extends AsyncTask<String, String, String> {

		String yourJsonStringUrl = "https://api.rateapp.example/SubItemtype/SubItemtypeResult?";

		JSONArray dataJsonArr = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				JSONParser jParser = new JSONParser();

				yourJsonStringUrl = yourJsonStringUrl
						+ "DeviceId="
						+ android_id
						+ "&mobilenumber="
						+ phoneNumber
						+ "&REgionID="
						+ str_regionID
						+ "&NeedFullData=Y"+"&AppCode=RA";
				Log.e("Sub Item URL", "" + yourJsonStringUrl);
				// Getting JSON from URL
				JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
				if (json == null) throw new JSONException("No response");

				// status
				String strStatus = json.getString("Status");
				// time stamp for next update
				String strTimeStamp = json.getString("LatestTimeStamp");

				Log.e("AsyncTaskParseJson.java", "status:" + strStatus + ", timestamp: "
						+ strTimeStamp);

				dataJsonArr = json.getJSONArray("SubItemType");

				for (int i = 0; i < dataJsonArr.length(); i++) {
					JSONObject c = dataJsonArr.getJSONObject(i);
					// Storing each json item in variable

					String SubItemTypeId = c.getString("SubItemTypeId");
					String SubItemTypeName = c.getString("SubItemTypeName");
					String itemTypeId = c.getString("itemTypeId");
					Log.e("AsyncTaskParseJson.java", "SubItemTypeId :" + SubItemTypeId
							+ " SubItemTypeName: " + SubItemTypeName
							+ " itemTypeId: " + itemTypeId);

					// Arguments are reordered to match insetTemp3, which takes the sub-item ID
					// first and the parent item-type ID second.
					insetTemp3(SubItemTypeId, itemTypeId, SubItemTypeName);
				}

				errorInDownloadData = false;

			} catch (JSONException e) {

				errorInDownloadData = true;
				messageHandler.sendEmptyMessage(0);

				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String strFromDoInBg) {
			if (!errorInDownloadData) {
			deleteDataBaseSubDD();
			alterTableSubDD();
			new AsyncSecondDropdown().execute();
			}
		}

	}
	
	
	
	/**
	 * Third stage; stores items for the second dropdown and then starts the rate-analysis
	 * download.
	 */
	public class AsyncSecondDropdown extends AsyncTask<String, String, String> {

		String yourJsonStringUrl = "https://api.rateapp.example/Items/ItemsResult?";

		JSONArray dataJsonArr = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				JSONParser jParser = new JSONParser();

				yourJsonStringUrl = yourJsonStringUrl + "DeviceId=" + android_id + "&mobilenumber=" + phoneNumber
						+ "&REgionID="+str_regionID+ "&NeedFullData=Y"+"&AppCode=RA";
				// Getting JSON From URL
				JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
				if (json == null) throw new JSONException("No response");

				// status
				String strStatus = json.getString("Status");
				// time stamp for next update
				String strTimeStamp = json.getString("LatestTimeStamp");

				Log.e("AsyncTaskParseJson.java", "status:" + strStatus + ", timestamp: "
						+ strTimeStamp);
				dataJsonArr = json.getJSONArray("Items");

				for (int i = 0; i < dataJsonArr.length(); i++) {
					JSONObject c = dataJsonArr.getJSONObject(i);
					// Storing each json item in variable
					String	ItemTypeID = c.getString("ItemTypeId");
					String ItemID = c.getString("ItemId");
					String ItemName = c.getString("ItemName");
					String SubItemType = c.getString("SubItemType");
					// Every U+00C2 character is removed from the name before it is stored.
					ItemName = ItemName.replace("\u00c2", "");
					insetTemp2(ItemTypeID, ItemID, ItemName, SubItemType);
				}

				errorInDownloadData = false;

			} catch (JSONException e) {

				errorInDownloadData = true;
				messageHandler.sendEmptyMessage(0);

				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String strFromDoInBg) {
			if (!errorInDownloadData) {
			deleteDataBaseSecondDD();
			alterTableSecondDD();
			new AsyncRataAnalysisDataForProVersion().execute();
			}
		}

	}
	
	/**
	 * Last stage; it reports completion and ignores the outcome: a JSONException is only printed,
	 * errorInDownloadData is not set, and onPostExecute always opens MainActivity.
	 */
	public class upDateTimeOnServer extends AsyncTask<String, String, String> {

		String yourJsonStringUrl = "https://api.rateapp.example/UpdateComplete/UpdateCompleteResult?";

		JSONArray dataJsonArr = null;
		String temp = null;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... arg0) {
			try {

				// Unlike the other chained requests, this one sends no region ID and no
				// NeedFullData flag.
				yourJsonStringUrl = yourJsonStringUrl + "DeviceId=" + android_id + "&mobilenumber=" + phoneNumber+"&AppCode=RA";

				JSONParser jParser = new JSONParser();

				// Getting JSON from URL
				JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
				if (json == null) throw new JSONException("No response");
				Log.e("URL", "update time URL="+ yourJsonStringUrl);
				// status
				String strStatus = json.getString("UpdateStatus");
				// time stamp for next update
				String strTimeStamp = json.getString("ModifiedDate");

				Log.e("AsyncTaskParseJson.java", "updated status:" + strStatus
						+ ", updated timestamp: " + strTimeStamp);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Closes the dialog left open since AsyncFirstDropdown, then replaces this screen with
		 * MainActivity.
		 */
		protected void onPostExecute(String strFromDoInBg) {
			progressDialog.cancel();
			Intent intent = new Intent(Activity_regionList.this,MainActivity.class);
			intent.putExtra("PhoneNumber", phoneNumber);
			startActivity(intent);
			finish();

		}

	}
	
	

}
