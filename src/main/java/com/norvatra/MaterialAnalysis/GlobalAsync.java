/*
 * Downloads the app's reference data from a server and stores it in a local SQLite database, in
 * one of two modes chosen by the constructor parameter. "initial" fetches full data into a fresh
 * database that is renamed into place at the end, and "update" applies changes to the existing
 * database in place. Each mode builds an ordered list of request URLs and then runs one AsyncTask
 * per URL, with each task's onPostExecute advancing a shared index and starting the next, so
 * requests run strictly one after another. The DBAdapter, the progress dialog and the lookup lists
 * are fields shared by all the tasks. After an update, changed images are saved to app storage,
 * the server is sent the update time, and then the home fragment is shown.
 */
package com.norvatra.MaterialAnalysis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creating an instance starts work at once: the constructor builds the URL list and launches the
 * first task, so an instance is made for its side effects.
 */
public class GlobalAsync {
	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Opened by the first task of a chain, on a freshly created "RAPro_Update" database for
	 * initial mode or on "RateAnalysis" for update mode. It is closed when the chain finishes or a
	 * step fails, and every insert, update and delete in the tasks goes through it.
	 */
	DBAdapter myDbHelper;
	/**
	 * Sent as the REgionID value in every request's query string.
	 */
	private String str_regionID = "1";
	public static final String MY_PREFS = "RA_Plus";
	String android_id = "";
	/**
	 * Position in api_list of the request the running AsyncMasterTask handles. Zero marks the
	 * first task of the chain, which is the only one that shows the dialog and creates the
	 * database.
	 */
	private int int_masterlistIndex = 0;
	/**
	 * Position in update_api_list of the request the running AsyncUpdateTask handles, with the
	 * same zero rule as int_masterlistIndex.
	 */
	private int int_updateIndex = 0;
	/**
	 * Counts the image URLs that saveImage got through without an exception; onPostExecute
	 * compares it with the list size to decide success.
	 */
	private int int_imageCounter;
	Fragment fragment = null;
	List<String> api_list = new ArrayList<String>();
	List<String> update_api_list = new ArrayList<String>();
	private FragmentManager fragManager;
	private String str_AppVersionName, str_userInfo, phoneNumber,
			commonParameter, commonParameter_update;
	private Activity activity;
	Fragment Homefragment = null;
	/**
	 * Snapshots of key columns read from local tables before an update step, used to choose
	 * between updating an existing row and inserting a new one.
	 */
	List<String> list_Item_itemId, list_categoryItemTypeId, list_RateAnalysisData, list_WebRateAnalysis, list_ItemForRateAnalysisID, list_imageUrl, list_material, list_updatedImageUrl, list_subMenuItemId;
	String str_param = null, state = null;
	/**
	 * Each counts the matches found by the check methods and is reset before its loop; the values
	 * are only logged.
	 */
	int int_counter1, int_counter2, int_counter3;
	boolean boolCheckUpdate, errorInDownloadData;

	// ///////***************Constructor for GlobalAsync method*****************//////////
	public GlobalAsync(MainActivity mContext, String parameter) {
		this.context = mContext;
		this.activity = mContext;
		// Kept so showAlert can tell whether a failure happened during the initial download.
		state = parameter;
		fragManager = activity.getFragmentManager();
		str_param = parameter;
		list_updatedImageUrl = new ArrayList<String>();
		// One dialog is created here and shared, so any task in the chain can show or cancel it.
		progressDialog = new ProgressDialog(context);
		android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The version name is URL-encoded because it ends up in a query string through
		// str_userInfo. If the package lookup throws, str_AppVersionName stays null and
		// str_userInfo becomes "Material_Analysis_vnull".
		try {
			str_AppVersionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			str_AppVersionName = URLEncoder
					.encode(str_AppVersionName, "UTF-8");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		str_userInfo = "Material_Analysis_v" + str_AppVersionName;
		SharedPreferences pref = context.getSharedPreferences(
				"MaterialAnalysis", Context.MODE_PRIVATE);
		// Falls back to the literal "empty" when no phone number has been stored.
		phoneNumber = pref.getString("phoneNumber", "empty");
		// The mode is matched ignoring case. Any value other than "update" or "initial" builds no
		// list and starts no task, and a null parameter throws a NullPointerException here.
		if (parameter.equalsIgnoreCase("update")) {
			// NeedFullData=N asks for changes only, unlike the Y sent for the initial download.
			commonParameter_update = "DeviceId=" + android_id + "&mobilenumber="
					+ phoneNumber + "&REgionID=" + str_regionID
					+ "&NeedFullData=N&AppCode=MA";

			// The list order is the order of execution. doInBackground picks the parser by looking
			// for a path fragment in each URL, so a URL that contains none of the checked
			// fragments is still fetched but its response is not stored.
			update_api_list.add(BuildInfoGlobal.baseURL
					+ BuildInfoGlobal.DeleteDataForUpdate_URL + commonParameter_update);
			update_api_list.add(BuildInfoGlobal.baseURL
					+ BuildInfoGlobal.DeleteCheckedItem_URL + commonParameter_update);
			update_api_list.add(BuildInfoGlobal.baseURL
					+ BuildInfoGlobal.Category_URL + commonParameter_update);
			update_api_list.add(BuildInfoGlobal.baseURL
					+ BuildInfoGlobal.SubCategory_URL + commonParameter_update);
			update_api_list.add(BuildInfoGlobal.baseURL
					+ BuildInfoGlobal.Items_URL + commonParameter_update);
			update_api_list.add(BuildInfoGlobal.baseURL
					+ BuildInfoGlobal.RA_DATA_PRO_URL + commonParameter_update);
			update_api_list.add(BuildInfoGlobal.baseURL
					+ BuildInfoGlobal.Unit_URL + commonParameter_update);
			update_api_list.add(BuildInfoGlobal.baseURL
					+ BuildInfoGlobal.Notes_URL + commonParameter_update);

			// Initiate the update process
			new AsyncUpdateTask().execute();

		} else if (parameter.equalsIgnoreCase("initial")) {

			// Same device, phone and region parameters as in update mode, but with NeedFullData=Y
			// so the server returns complete tables.
			commonParameter = "DeviceId=" + android_id + "&mobilenumber="
					+ phoneNumber + "&REgionID=" + str_regionID
					+ "&NeedFullData=Y&AppCode=MA";

			// ///////***************APIs for the initial download*****************//////////
			api_list.clear();
			api_list.add(BuildInfoGlobal.baseURL + BuildInfoGlobal.Category_URL
					+ commonParameter);
			api_list.add(BuildInfoGlobal.baseURL
					+ BuildInfoGlobal.SubCategory_URL + commonParameter);
			api_list.add(BuildInfoGlobal.baseURL + BuildInfoGlobal.Items_URL
					+ commonParameter);
			api_list.add(BuildInfoGlobal.baseURL
					+ BuildInfoGlobal.RA_DATA_PRO_URL + commonParameter);
			api_list.add(BuildInfoGlobal.baseURL + BuildInfoGlobal.Unit_URL
					+ commonParameter);
			api_list.add(BuildInfoGlobal.baseURL + BuildInfoGlobal.Notes_URL
					+ commonParameter);
			// Placed last, so this request is sent only after every earlier data request has
			// succeeded; a failed step stops the chain before reaching it.
			api_list.add(BuildInfoGlobal.baseURL
					+ BuildInfoGlobal.UpdateTimeOnServer_URL + commonParameter
					+ "&UserInfo=" + str_userInfo);

			// The chain starts with int_masterlistIndex at 0, which makes this first task create
			// the new database.
			new AsyncMasterTask().execute();

		}
	}

	// ///////***************showAlert method*****************//////////
	public void showAlert() {
		// On OK, the activity is finished only when state is "initial"; in update mode only the
		// dialog closes and the existing data stays usable.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(
				"The network connectivity is poor. Please try again later.")
				.setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.cancel();

						if (state != null) {
							if (state.equalsIgnoreCase("initial"))
								activity.finish();
						}
					}
				});
		AlertDialog alert11 = builder.create();
		alert11.show();
	}

	// ///////***************deletedRecordFromTable method*****************//////////
	public void deletedRecordFromTable(String strID, String strTableName) {
		try {
			// The table name is upper-cased so the server's casing does not matter. Names other
			// than the five checked below are ignored.
			strTableName = strTableName.toUpperCase();
			if (strTableName.equals("ITEMTYPELIST")) {
				myDbHelper.deleteFirtDD(strID);
			} else if (strTableName.equals("ITEMLIST")) {
				myDbHelper.deleteSecondDD(strID);
			} else if (strTableName.equals("SUBCATEGORYLIST")) {
				myDbHelper.deleteSubMendDD(strID);
			} else if (strTableName.equals("CONTRACTORLIST")) {
				// A contractor id must have the form "a-b". For example, "12-5" calls
				// deleteContractorDetails("12", "5"), an id without a hyphen is skipped, and any
				// parts after the second one are ignored.
				if (strID.contains("-")) {
					String[] separated = strID.split("-");
					myDbHelper.deleteContractorDetails(separated[0],
							separated[1]);
				}
			} else if (strTableName.equals("RATEANALYSISLIST")) {
				// The number of hyphen-separated parts chooses the delete. "4-7-9" uses the
				// three-part delete, "4-7" the two-part one, and "4" the single-id one, while four
				// or more parts delete nothing.
				if (strID.contains("-")) {
					String[] separated = strID.split("-");
					if (separated.length == 3)
						myDbHelper.deleteThirdDDForThree(separated[0],
								separated[1], separated[2]);
					else if (separated.length == 2)
						myDbHelper.deleteThirdDD(separated[0], separated[1]);
				} else {
					myDbHelper.deleteThirdDDForSingle(strID);
				}
			}
		} catch (Exception e) {
		}
	}

	// ***********delete RA db ************//
	public void deleteRAContractorDb() {
		try {
			myDbHelper.deleteRAContractorDb();
		} catch (Exception e) {
		}
	}

	// ***********delete from second dropdown db for update ************//
	public void deleteItemFromSecondDD(String itemForRateAnalysisID) {
		// Unlike its neighbours this call is not wrapped in a try block, so any exception reaches
		// the caller in doInBackground.
		myDbHelper.deleteFromSecondDD(itemForRateAnalysisID);
	}

	// ********Fetch data from Item Type table*********/
	public void fetchCategoryData() {
		try {
			// Column 0 of each row is collected. An empty cursor makes moveToFirst return false
			// and leaves the list empty, so every incoming category is then inserted.
			Cursor rs = myDbHelper.fetchData();
			list_categoryItemTypeId = new ArrayList<String>();
			if (rs.moveToFirst()) {
				while (!rs.isAfterLast()) {
					list_categoryItemTypeId.add(rs.getString(0));
					rs.moveToNext();
				}
			}
			rs.close();
		} catch (Exception e) {
		}
	}

	// ********Fetch data from SubCategoryList table*********/
	public void fetchSubCategoryData() {
		try {
			// Fills the snapshot that checkSubCategoryReturnValue searches, from column 0 of each
			// row.
			Cursor rs = myDbHelper.fetchSubCategoryData();
			list_subMenuItemId = new ArrayList<String>();
			if (rs.moveToFirst()) {
				while (!rs.isAfterLast()) {
					list_subMenuItemId.add(rs.getString(0));
					rs.moveToNext();
				}
			}
			rs.close();
		} catch (Exception e) {
		}
	}

	// ********Fetch data from Items table*********/
	public void fetchItemData() {
		try {
			Cursor rs = myDbHelper.fetchItemsData();
			list_Item_itemId = new ArrayList<String>();
			if (rs.moveToFirst()) {
				while (!rs.isAfterLast()) {
					// Reads column 1, not column 0. This is the value compared with incoming C2
					// item ids in checkSecondReturnValue.
					list_Item_itemId.add(rs.getString(1));
					rs.moveToNext();
				}
			}
			rs.close();
		} catch (Exception e) {
		}
	}

	// ********Fetch data from Rate analysis table*********/
	public void FetchAllDataFromRateAnalysis() {
		try {
			Cursor rs = myDbHelper.fetchAllRateAnalysisData();
			list_RateAnalysisData = new ArrayList<String>();
			if (rs.moveToFirst()) {
				while (!rs.isAfterLast()) {
					// Each key is "col0-col19-col20", the same shape checkThirdReturnValue builds.
					// For example, a row holding 15, 203 and 8 in those columns gives "15-203-8",
					// which matches an incoming record with C1=15, C13=203 and C11=8.
					list_RateAnalysisData.add(rs.getString(0) + "-"
							+ rs.getString(19) + "-" + rs.getString(20));
					rs.moveToNext();
				}
			}
			rs.close();
		} catch (Exception e) {
		}
	}

	// ********Fetch distinct image urls from Rate analysis data*********/
	public void fetchUrlAndImageName() {
		try {
			Cursor rs = myDbHelper.fetchAllRateAnalysisData();
			list_imageUrl = new ArrayList<String>();
			if (rs.moveToFirst()) {
				while (!rs.isAfterLast()) {
					// Column 16 is collected for every row, duplicates included, and cleaned up
					// below.
					list_imageUrl.add(rs.getString(16));
					rs.moveToNext();
				}
			}
			rs.close();
			// removeAll drops every "" entry, but not null ones. The LinkedHashSet then removes
			// duplicates while keeping first-seen order, so ["a.png", "", "b.png", "a.png"]
			// becomes ["a.png", "b.png"].
			list_imageUrl.removeAll(Collections.singleton(""));
			list_imageUrl = new ArrayList<String>(new LinkedHashSet<String>(
					list_imageUrl));
		} catch (Exception e) {
		}
	}

	// ********Fetch WebRateAnalysisId list*********/
	public void fetchWebRateAnalysisId() {
		// Not wrapped in a try block, so a database error propagates to the caller.
		Cursor rs = myDbHelper.fetchWebRateAnalysisId();
		list_WebRateAnalysis = new ArrayList<String>();
		if (rs.moveToFirst()) {
			while (!rs.isAfterLast()) {
				list_WebRateAnalysis.add(rs.getString(0));
				rs.moveToNext();
			}
		}
		rs.close();
		Log.e("WebRAList=", "" + list_WebRateAnalysis);
	}

	// ********Fetch ItemForRateAnalysisID for a WebRateAnalysisId*********/
	public void fetchItemForRateAnalysisID(String WebId) {
		// A new list is assigned on every call, so it holds only the ids for this WebId.
		Cursor rs = myDbHelper.fetchItemForRateAnalysisId(WebId);
		list_ItemForRateAnalysisID = new ArrayList<String>();
		if (rs.moveToFirst()) {
			while (!rs.isAfterLast()) {
				list_ItemForRateAnalysisID.add(rs.getString(0));
				rs.moveToNext();
			}
		}
		rs.close();
	}

	// *************check with Category itemId for update ********//
	public int checkCategoryReturnValue(String iTemTypeID) {
		int returnVal = 0;

		// Requires fetchCategoryData to have filled the list first. The match is exact string
		// equality, and the result is 1 for an existing id and 0 otherwise.
		if (list_categoryItemTypeId.contains(iTemTypeID)) {
			returnVal = 1;
			int_counter1 = int_counter1 + 1;
			Log.d("counter", "counter1=" + int_counter1);
		}
		return returnVal;
	}

	// *************check with SubCategory itemId for update ********//
	public int checkSubCategoryReturnValue(String iTemTypeID) {
		int returnVal = 0;

		// int_counter1 is shared with checkCategoryReturnValue; each update branch resets it to 0
		// before its own loop.
		if (list_subMenuItemId.contains(iTemTypeID)) {
			returnVal = 1;
			int_counter1 = int_counter1 + 1;
			Log.d("counter", "counter1=" + int_counter1);
		}
		return returnVal;
	}

	// *************check with itemId for second dropdown ********//
	public int checkSecondReturnValue(String iTemID) {
		int returnVal = 0;
		// Compares against the column-1 values collected by fetchItemData.
		if (list_Item_itemId.contains(iTemID)) {
			returnVal = 1;
			int_counter2 = int_counter2 + 1;
			Log.d("counter", "counter2=" + int_counter2);
		}
		return returnVal;
	}

	// *************check with item rate analysis fromData of third dropdown
	// ********//
	public int checkThirdReturnValue(String ItemForRateAnalysisID,
			String Rateanalysis_CommonMaterialID, String WebRateAnalysisId) {
		int returnVal = 0;
		// The key is built in the same order as FetchAllDataFromRateAnalysis builds its entries:
		// ItemForRateAnalysisID, then WebRateAnalysisId, then the common material id.
		if (list_RateAnalysisData.contains(ItemForRateAnalysisID + "-"
				+ WebRateAnalysisId + "-" + Rateanalysis_CommonMaterialID)) {
			returnVal = 1;
			int_counter3 = int_counter3 + 1;
			Log.d("counter", "counter3=" + int_counter3);
		}
		return returnVal;
	}

	// *************delete RateAnalysis ********//
	public void deleteRateAnalysisDB() {
		try {
			myDbHelper.deleteFromRateAnalysisDB();
		} catch (Exception e) {
		}
	}

	// *****Handler for alert print*********//
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		// new Handler() binds to the looper of the thread that built GlobalAsync. When
		// doInBackground sends message 0 from a worker thread, the dialog is therefore cancelled
		// and the alert shown on that thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.cancel();
			showAlert();
		}
	};

	// *****Handler for loading screen print*********//
	@SuppressLint("HandlerLeak")
	private Handler messageHandlerForLoading = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Skips showing the dialog when the activity is already going away.
			if (!activity.isFinishing()){
			progressDialog
					.setMessage("Loading Data. This may take several minutes. Please don't turn off mobile Internet/wifi");
			progressDialog.setCancelable(false);
			progressDialog.show();
			}
		}
	};

	/**
	 * Async Task to download the master data and store it in the local database.
	 **/
	public class AsyncMasterTask extends AsyncTask<String, String, String> {
		String message;
		String title = null;
		String timeStamp = null;
		String status = null;
		JSONArray dataJsonArr = null;

		@Override
		protected void onPreExecute() {
			// Only the first task of the chain does this setup; later tasks reuse the same dialog
			// and adapter. Deleting "RAPro_Update" first keeps rows left by an earlier failed
			// download out of the new data. When the activity is finishing, neither the dialog nor
			// the database is set up.
			if (int_masterlistIndex == 0) {
				if (!activity.isFinishing()){
				progressDialog
						.setMessage("Downloading data. This may take a few minutes. Please wait.");
				progressDialog.setCancelable(false);
				progressDialog.show();
				context.deleteDatabase("RAPro_Update");
				myDbHelper = new DBAdapter(context, "RAPro_Update");
				myDbHelper.open();
			}
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String strResult;
			try {
				Log.e("Url",
						api_list.get(int_masterlistIndex) + " index"
								+ int_masterlistIndex);
				JSONParser jParser = new JSONParser();
				// Each task handles exactly one request. The index is changed only in
				// onPostExecute, after doInBackground has returned, so it does not change while
				// the request runs.
				JSONObject json = jParser.getJSONFromUrl(api_list
						.get(int_masterlistIndex));
				// A null response writes nothing, but the step still ends as Success and the chain
				// moves on.
				if (json != null) {

					if (api_list.get(int_masterlistIndex).contains(
							"/Itemtype/ItemtypeResult?")) {
						dataJsonArr = json.getJSONArray("ItemType");
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject c = dataJsonArr.getJSONObject(i);
							// getString throws a JSONException when a key is missing, which fails
							// the whole step and stops the chain.
							String ItemTypeID = c.getString("C1");
							String ItemTypeName = c.getString("C2");
							myDbHelper
									.insertCategory(ItemTypeID, ItemTypeName);
						}
					}

					else if (api_list.get(int_masterlistIndex).contains(
							"/SubItemtype/SubItemtypeResult?")) {
						dataJsonArr = json.getJSONArray("SubItemType");
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject c = dataJsonArr.getJSONObject(i);
							String SubItemTypeId = c.getString("C1");
							String SubItemTypeName = c.getString("C2");
							String itemTypeId = c.getString("C3");
							myDbHelper.insertInSubCategoryDD(SubItemTypeId,
									itemTypeId, SubItemTypeName);
						}
					}

					else if (api_list.get(int_masterlistIndex).contains(
							"/Items/ItemsResult?")) {
						dataJsonArr = json.getJSONArray("Items");
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject c = dataJsonArr.getJSONObject(i);
							String ItemTypeID = c.getString("C1");
							String ItemID = c.getString("C2");
							String ItemName = c.getString("C3");
							String SubItemType = c.getString("C4");
							// Every "Â" character is removed from the name before it is stored.
							ItemName = ItemName.replace("Â", "");
							myDbHelper.insertItem(ItemTypeID, ItemID, ItemName,
									SubItemType);
						}
					}

					else if (api_list
							.get(int_masterlistIndex)
							.contains(
									"/RateAnalysisRegion/RateAnalysisRegionResult?")) {
						// Loads the existing rate analysis keys and resets int_counter3. In this
						// branch every record is inserted without checking them.
						FetchAllDataFromRateAnalysis();
						int_counter3 = 0;
						list_imageUrl = new ArrayList<String>();
						dataJsonArr = json.getJSONArray("RateAnalysisData");
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject c = dataJsonArr.getJSONObject(i);
							String ItemForRateAnalysisID = c.getString("C1");
							String ItemForRateAnalysis = "";
							String Rateanalysis_CommonMaterial = c
									.getString("C2");
							String RatePerUnit = c.getString("C3");
							String ItemTypeId = c.getString("C4");
							String ItemType = "";
							String Quantity = c.getString("C5");
							String RateAnalysisMaterialType = c.getString("C6");
							String MaterialQnty = c.getString("C7");
							String RateAnalysisUnitId = c.getString("C8");
							String MaterialUnitId = c.getString("C9");
							String Sections = c.getString("C10");
							String Rateanalysis_CommonMaterialID = c
									.getString("C11");
							// C13 is read as WebRateAnalysisId and C12 as RateAnalysisid. The call
							// below passes plain strings by position, so their order must match
							// insertInRateAnalysis's parameter list.
							String WebRateAnalysisId = c.getString("C13");
							String RateAnalysisid = c.getString("C12");
							ItemForRateAnalysis = ItemForRateAnalysis.replace(
									"Â", "");
							myDbHelper.insertInRateAnalysis(
									ItemForRateAnalysisID,
									ItemForRateAnalysis, ItemTypeId, ItemType,
									Quantity, Rateanalysis_CommonMaterial,
									RatePerUnit, RateAnalysisMaterialType,
									MaterialQnty, RateAnalysisUnitId,
									MaterialUnitId, Sections,
									WebRateAnalysisId,
									Rateanalysis_CommonMaterialID,
									RateAnalysisid);

						}
					} else if (api_list.get(int_masterlistIndex).contains(
							"/UOM/UOMResult?")) {
						dataJsonArr = json.getJSONArray("UOM");
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject c = dataJsonArr.getJSONObject(i);
							String RateAnalysisUnitId = c.getString("C1");
							String RateAnalysisUnit = c.getString("C2");
							myDbHelper.insertUnitInUnitDb(RateAnalysisUnitId,
									RateAnalysisUnit);
						}
					} else if (api_list.get(int_masterlistIndex).contains(
							"/RateAnalysisNotes/RateAnalysisNotesResult?")) {
						// The notes response uses the same "RateAnalysisData" array key as the
						// rate analysis response, and each entry writes notes and an image URL
						// against the id in C1.
						dataJsonArr = json.getJSONArray("RateAnalysisData");
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject c = dataJsonArr.getJSONObject(i);
							String RateAnalysisId = c.getString("C1");
							String Notes = c.getString("C2");
							String ImageUrl = c.getString("C3");
							myDbHelper.updateNotesInRateAnalysis(RateAnalysisId,
									Notes, ImageUrl);
						}
					}
				}

				// Reached even when the URL matched no branch.
				strResult = "Success";
			} catch (JSONException e) {
				// Only a JSONException is caught here. The handler shows the connectivity alert,
				// and returning "Error" makes onPostExecute stop the chain.
				messageHandler.sendEmptyMessage(0);
				strResult = "Error";
			}

			return strResult;
		}

		@Override
		protected void onPostExecute(String strFromDoInBg) {
			if (!strFromDoInBg.equals("Error")) {
				// The index advances only after a successful step, and the next task reads it.
				int_masterlistIndex = int_masterlistIndex + 1;
				if (int_masterlistIndex == api_list.size()) {
					SharedPreferences sts_pref = context
							.getSharedPreferences("MaterialAnalysis", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sts_pref.edit();
					editor.putInt("InitialDownload", 1);
					editor.putInt("idName", 1);
					editor.putInt("storeupdateV3", 1);
					// These flags are written before the rename, once every request has succeeded.
					editor.commit();
					progressDialog.cancel();
					// The adapter is closed before the rename, so the file is not held open while
					// it is moved.
					myDbHelper.close();
					File toBeRenamed = context.getDatabasePath("RAPro_Update");
					File newName = context.getDatabasePath("RateAnalysis");

					if (toBeRenamed.exists()) {
						// The finished database replaces "RateAnalysis" in one step, so the app
						// sees either the old data or a complete new set.
						toBeRenamed.renameTo(newName);
					}

					// ********Show the home fragment
					Homefragment = new HomeFragment(phoneNumber);
					if (Homefragment != null)
						fragManager
								.beginTransaction()
								.replace(R.id.frame_container, Homefragment)
								.commit();
				} else {
					// A new task object is needed because an AsyncTask instance can be executed
					// only once.
					new AsyncMasterTask().execute();
				}
			} else {
				// On failure the index stays put and "RAPro_Update" is left on disk; the next
				// initial download deletes it in onPreExecute.
				myDbHelper.close();
			}
		}

	}

	public class AsyncUpdateTask extends AsyncTask<String, String, String> {
		String message;
		String title = null;
		String timeStamp = null;
		String strStatus = "";
		JSONArray dataJsonArr = null;
		String statusUpdate = "";

		@Override
		protected void onPreExecute() {
			// Update mode opens the live "RateAnalysis" database and writes to it directly, with
			// no staging copy.
			if (int_updateIndex == 0) {
				if (!activity.isFinishing()){
				progressDialog
						.setMessage("Updating data. This may take a few minutes. Please wait.");
				progressDialog.setCancelable(false);
				progressDialog.show();
				myDbHelper = new DBAdapter(context, "RateAnalysis");
				myDbHelper.open();
			}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String strResult;
			try {
				JSONParser jParser = new JSONParser();
				JSONObject json = jParser.getJSONFromUrl(update_api_list
						.get(int_updateIndex));
				Log.e("Url", update_api_list.get(int_updateIndex) + " index"
						+ int_updateIndex);
				if (json != null) {

					if (update_api_list
							.get(int_updateIndex)
							.contains("/DeletedRecords/DeletedRecordsResult?")) {
						// Records are deleted only when the status is "DELETED_DATA"; any other
						// status leaves the tables untouched and the step still succeeds.
						strStatus = json.getString("Status");
						if (strStatus.equals("DELETED_DATA")) {
							dataJsonArr = json.getJSONArray("DeletedItems");
							for (int i = 0; i < dataJsonArr.length(); i++) {
								JSONObject c = dataJsonArr.getJSONObject(i);
								String deletedID = c.getString("DeletedID");
								String TableName = c.getString("TableName");
								deletedRecordFromTable(deletedID,
										TableName);
							}
						}

					}
					else if (update_api_list
							.get(int_updateIndex)
							.contains("/MaterialAnalysis/MaterialAnalysisResult?")) {
						// The server sends a comma-separated list of WebRateAnalysis ids, and
						// every local id not in it is removed. For example, a server list "3,5"
						// with local ids [3,4,5,6] leaves [4,6] to delete. Parts are not trimmed,
						// so " 5" does not match "5", and an empty string splits to one empty
						// part, so every local id is deleted.
						String MaterialAnalysis = json.getString("MaterialAnalysis");
						list_ItemForRateAnalysisID = new ArrayList<String>();
						if (MaterialAnalysis != null) {
							
							String[] str_materialArray = MaterialAnalysis.split(",");
							list_material = new ArrayList<String>();
							for (int i = 0; i < str_materialArray.length; i++) {
								list_material.add(str_materialArray[i]);
								Log.e("Material Array", list_material.get(i)+"");
							}
							for (int i = 0; i < list_material.size(); i++) {
								Log.e("items from matLst", list_material.get(i)+"");
							}
							
							fetchWebRateAnalysisId();
							
							list_WebRateAnalysis.removeAll(list_material);
							
							for (int i = 0; i < list_WebRateAnalysis.size(); i++) {
								Log.e("remaining items from WebRAList1", list_WebRateAnalysis.get(i)+"");

								list_ItemForRateAnalysisID.clear();
								fetchItemForRateAnalysisID(list_WebRateAnalysis.get(i));
								
								if(list_ItemForRateAnalysisID.size() > 0){
									
								
								// Only the first ItemForRateAnalysisID found for the web id is
								// removed from the second dropdown, and the rate analysis rows for
								// that web id are then deleted.
								String itemForRateAnalysisID = list_ItemForRateAnalysisID.get(0);
								Log.e("itemForRateAnalysisID: ", itemForRateAnalysisID+"");
								deleteItemFromSecondDD(itemForRateAnalysisID);
								}
								myDbHelper.deleteFromRateAnalysisDD(list_WebRateAnalysis.get(i));
								
								
							}						
						}
					}

					else if (update_api_list.get(int_updateIndex).contains(
							"/Itemtype/ItemtypeResult?")) {
						// The snapshot is taken before the loop, and each incoming id is checked
						// against it to choose between update and insert.
						fetchCategoryData();
						strStatus = json.getString("Status");
						int_counter1 = 0;
						// Any status other than "UPDATED_ITEMTYPE" means there is nothing to
						// apply, and the step still counts as Success.
						if (strStatus.equals("UPDATED_ITEMTYPE")) {
							dataJsonArr = json.getJSONArray("ItemType");
							for (int i = 0; i < dataJsonArr.length(); i++) {
								JSONObject c = dataJsonArr.getJSONObject(i);
								String ItemTypeID = c.getString("C1");
								String ItemTypeName = c.getString("C2");
								int returnVal = checkCategoryReturnValue(ItemTypeID);
								Log.d("return Value=",
										String.valueOf(returnVal));
								if (returnVal == 1) {
									myDbHelper.UpdateInCategory(ItemTypeID,
											ItemTypeName);
								} else {
									myDbHelper.insertInCategory(ItemTypeID,
											ItemTypeName);
								}
							}
						}
					}

					else if (update_api_list.get(int_updateIndex).contains(
							"/SubItemtype/SubItemtypeResult?")) {
						// Same snapshot-then-upsert pattern as the category step, keyed on
						// SubItemTypeId in C1.
						fetchSubCategoryData();
						strStatus = json.getString("Status");
						int_counter1 = 0;
						if (strStatus.equals("UPDATED_SUBITEMTYPE")) {
							dataJsonArr = json.getJSONArray("SubItemType");
							for (int i = 0; i < dataJsonArr.length(); i++) {
								JSONObject c = dataJsonArr.getJSONObject(i);
								String SubItemTypeId = c.getString("C1");
								String SubItemTypeName = c.getString("C2");
								String itemTypeId = c.getString("C3");
								int returnVal = checkSubCategoryReturnValue(SubItemTypeId);
								Log.d("return Value=",
										String.valueOf(returnVal));
								if (returnVal == 1) {
									myDbHelper.updateInSubCategoryDD(SubItemTypeId, itemTypeId,
											SubItemTypeName);
								} else {
									myDbHelper.insertInSubCategoryDD(SubItemTypeId,
											itemTypeId, SubItemTypeName);
								}
							}
						}
					}

					else if (update_api_list.get(int_updateIndex).contains(
							"/Items/ItemsResult?")) {
						// Items are matched on the C2 id against the column-1 snapshot.
						fetchItemData();
						strStatus = json.getString("Status");
						int_counter2 = 0;
						if (strStatus.equals("UPDATED_ITEMS")) {
							dataJsonArr = json.getJSONArray("Items");
							for (int i = 0; i < dataJsonArr.length(); i++) {
								JSONObject c = dataJsonArr.getJSONObject(i);
								String ItemTypeID = c.getString("C1");
								String ItemID = c.getString("C2");
								String ItemName = c.getString("C3");
								String SubItemType = c.getString("C4");
								ItemName = ItemName.replace("Â", "");
								int returnVal = checkSecondReturnValue(ItemID);
								Log.d("return Value=",
										String.valueOf(returnVal));
								if (returnVal == 1) {
									myDbHelper.updateInItem(ItemTypeID, ItemID,
											ItemName, SubItemType);
								} else {
									myDbHelper.insertItem(ItemTypeID, ItemID,
											ItemName, SubItemType);
								}
							}
						}
					} else if (update_api_list.get(int_updateIndex).contains(
							"/UOM/UOMResult?")) {
						// Every unit is passed to updateUnitInUnitDb, whatever its id, and a unit
						// that no row matched is inserted.
						strStatus = json.getString("Status");
						if (strStatus.equals("UPDATED_UOM")) {
							dataJsonArr = json.getJSONArray("UOM");
							for (int i = 0; i < dataJsonArr.length(); i++) {
								JSONObject c = dataJsonArr.getJSONObject(i);
								String RateAnalysisUnitId = c.getString("C1");
								String RateAnalysisUnit = c.getString("C2");
								if (myDbHelper.updateUnitInUnitDb(RateAnalysisUnitId,
										RateAnalysisUnit) == 0) {
									myDbHelper.insertUnitInUnitDb(RateAnalysisUnitId,
											RateAnalysisUnit);
								}
							}
						}
					} else if (update_api_list
							.get(int_updateIndex)
							.contains(
									"/RateAnalysisNotes/RateAnalysisNotesResult?")) {
						strStatus = json.getString("Status");
						if (strStatus.equals("UPDATED_DATA")) {
							dataJsonArr = json.getJSONArray("RateAnalysisData");
							for (int i = 0; i < dataJsonArr.length(); i++) {
								JSONObject c = dataJsonArr.getJSONObject(i);
								String RateAnalysisId = c.getString("C1");
								String Notes = c.getString("C2");
								String ImageUrl = c.getString("C3");
								myDbHelper.updateNotesInRateAnalysis(
										RateAnalysisId, Notes, ImageUrl);
								// Every image URL from an applied note is queued, including blank
								// ones, which saveImage skips after trimming.
								list_updatedImageUrl.add(ImageUrl);
							}
						}
					} 
					
					else if (update_api_list
							.get(int_updateIndex)
							.contains(
									"/RateAnalysisRegion/RateAnalysisRegionResult?")) {
						// Loads the keys of existing rows so each incoming record can be matched
						// on its three-part key.
						FetchAllDataFromRateAnalysis();

						list_imageUrl = new ArrayList<String>();
						strStatus = json.getString("Status");
						if (strStatus.equals("UPDATED_DATA")) {
							dataJsonArr = json.getJSONArray("RateAnalysisData");
							for (int i = 0; i < dataJsonArr.length(); i++) {
								JSONObject c = dataJsonArr.getJSONObject(i);
								String ItemForRateAnalysisID = c.getString("C1");
								String ItemForRateAnalysis = "";
								String Rateanalysis_CommonMaterial = c
										.getString("C2");
								String RatePerUnit = c.getString("C3");
								String ItemTypeId = c.getString("C4");
								String ItemType = "";
								String Quantity = c.getString("C5");
								String RateAnalysisMaterialType = c.getString("C6");
								String MaterialQnty = c.getString("C7");
								String RateAnalysisUnitId = c.getString("C8");
								String MaterialUnitId = c.getString("C9");
								String Sections = c.getString("C10");
								String Rateanalysis_CommonMaterialID = c
										.getString("C11");
								String WebRateAnalysisId = c.getString("C13");
								String RateAnalysisid = c.getString("C12");
								ItemForRateAnalysis = ItemForRateAnalysis.replace(
										"Â", "");
								int returnVal = checkThirdReturnValue(
										ItemForRateAnalysisID,
										Rateanalysis_CommonMaterialID,
										WebRateAnalysisId);
								Log.d("return Value=",
										String.valueOf(returnVal));
								// A match updates the row in place; otherwise the record is
								// inserted with the same positional arguments.
								if (returnVal == 1) {
									myDbHelper.updateInRateAnalysisdDD(
											ItemForRateAnalysisID,
											ItemForRateAnalysis, ItemTypeId,
											ItemType, Quantity,
											Rateanalysis_CommonMaterial, RatePerUnit,
											RateAnalysisMaterialType,
											MaterialQnty, RateAnalysisUnitId,
											MaterialUnitId, Sections,
											WebRateAnalysisId,
											Rateanalysis_CommonMaterialID,
											RateAnalysisid);
								} else {
									myDbHelper.insertInRateAnalysis(
											ItemForRateAnalysisID,
											ItemForRateAnalysis, ItemTypeId,
											ItemType, Quantity,
											Rateanalysis_CommonMaterial,
											RatePerUnit, RateAnalysisMaterialType,
											MaterialQnty, RateAnalysisUnitId,
											MaterialUnitId, Sections,
											WebRateAnalysisId,
											Rateanalysis_CommonMaterialID,
											RateAnalysisid);
								}

							}
						}

					}

				}

				strResult = "Success";
			} catch (JSONException e) {
				Log.e("TAG", "Exceptopn : " + e.toString());
				// The chain stops here. Changes made by earlier steps are already written to
				// "RateAnalysis" and stay there.
				messageHandler.sendEmptyMessage(0);
				boolCheckUpdate = false;
				strResult = "Error";
			}
			return strResult;
		}

		@Override
		protected void onPostExecute(String strFromDoInBg) {
			if (!strFromDoInBg.equals("Error")) {
				int_updateIndex = int_updateIndex + 1;
				if (int_updateIndex == update_api_list.size()) { // Get images
																	// from
																	// server
					SharedPreferences sts_pref = context
							.getSharedPreferences("MaterialAnalysis", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sts_pref.edit();
					// Written before the images are fetched, so these flags reflect the data
					// update whatever happens in saveImage.
					editor.putInt("idName", 1);
					editor.putInt("updateSts", 0);
					editor.commit();
					int_imageCounter = 0;
					// Image downloading starts from the counter reset just above. The dialog is
					// cancelled and the adapter closed right after, because saveImage does not use
					// the database.
					new saveImage().execute();
					progressDialog.cancel();
					myDbHelper.close();
				} else {
					new AsyncUpdateTask().execute();
				}
			} else {
				myDbHelper.close();
			}
		}

	}

	/**
	 * Started only by saveImage, and saveImage is started only by AsyncUpdateTask, so
	 * commonParameter_update, which is set only in update mode, is always built by the time this
	 * task runs.
	 */
	public class AsyncUpdateTimeOnServer extends
			AsyncTask<String, String, String> {

		JSONArray dataJsonArr = null;
		String strStatus;
		String yourJsonStringUrl = "";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... arg0) {

			try {

				// str_userInfo is URL-encoded at this point; the initial-mode URL in the
				// constructor appends it without encoding.
				yourJsonStringUrl = BuildInfoGlobal.baseURL
						+ BuildInfoGlobal.UpdateTimeOnServer_URL
						+ commonParameter_update
						+ "&UserInfo="
						+ URLEncoder.encode(str_userInfo, "UTF-8");
				Log.e("URL", "update time URL=" + yourJsonStringUrl);
				JSONParser jParser = new JSONParser();

				// getting JSON string from URL
				JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
				if (json != null) {
					try {
						// The returned status is only logged, so success or failure here does not
						// change what follows.
						strStatus = json.getString("UpdateStatus");
						Log.e("Update URL Status", strStatus + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String strFromDoInBg) {
			Log.e("upDateTimeOnServer", "End");
			// The home fragment is shown whether or not the request succeeded, even when URL
			// encoding threw.
			Homefragment = new HomeFragment(phoneNumber);
			if (Homefragment != null)
				fragManager.beginTransaction()
						.replace(R.id.frame_container, Homefragment).commit();
		}

	}

	/**
	 * Async Task to download the updated images into the app storage.
	 **/
	public class saveImage extends AsyncTask<String, String, String> {

		final String TAG = "AsyncTaskParseJson.java";

		// //////******************Constructor*******************//////////
		public saveImage() {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... arg0) {
			// The image folder "app_MaterialAnalysisImages" is placed next to the app's files
			// directory, inside its private data directory.
			String storagePath = context.getFilesDir().getParent();
			storagePath = storagePath + "/app_MaterialAnalysisImages";
			File tempFolder = new File(storagePath);
			if (!tempFolder.exists()) {
				tempFolder.mkdir();
			}
			for (int i = 0; i < list_updatedImageUrl.size(); i++) {
				try {
					String sText = list_updatedImageUrl.get(i);
					sText = sText.trim();
					// Blank entries are skipped but still counted below, so they do not block the
					// success check in onPostExecute.
					if (sText.length() > 0) {
						// Each run of whitespace becomes "%20" so the text parses as a URL; for
						// example, "wall  tile.jpg" becomes "wall%20tile.jpg".
						sText = sText.replaceAll("\\s+", "%20");
						URL url = new URL(sText);
						InputStream input = url.openStream();
						// The file name is the text after the last "/" of the original, unescaped
						// entry, so ".../img/wall tile.jpg" is saved as "wall tile.jpg". An
						// existing file with that name is overwritten.
						OutputStream output = new FileOutputStream(new File(
								tempFolder, list_updatedImageUrl.get(i)
										.substring(
												list_updatedImageUrl.get(i)
														.lastIndexOf("/") + 1)));
						byte[] buffer = new byte[2048];
						while (true) {
							// The image is copied in 2048-byte chunks until read returns -1 at the
							// end of the stream.
							int bytesRead = input.read(buffer, 0, buffer.length);

							if (bytesRead < 0) {
								break;
							}
							output.write(buffer, 0, bytesRead);
						}
						output.close();
						input.close();

					}
					// Reached only when no exception was thrown for this entry, so each failed
					// image leaves the count below the list size.
					int_imageCounter = int_imageCounter + 1;

				} catch (MalformedURLException e) {

					e.printStackTrace();
				} catch (IOException e) {

					// The failure is logged and the loop goes on to the next URL.
					e.printStackTrace();
					Log.e("Exception ", e.getMessage());
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String strFromDoInBg) {
			progressDialog.cancel();
			boolCheckUpdate = false;
			// Only when every queued URL was processed does the chain go on to notify the server
			// and show the home fragment. Otherwise the user gets an alert, and this path shows no
			// fragment.
			if (int_imageCounter == list_updatedImageUrl.size()) {
				SharedPreferences sts_pref = context.getSharedPreferences(
						"MaterialAnalysis", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sts_pref.edit();
				editor.putInt("idName", 1);
				editor.commit();
				Log.d("call", "call from image download");
				new AsyncUpdateTimeOnServer().execute();
			} else {
				// No dialog is built for an activity that is finishing.
				if (!activity.isFinishing()){
				// Shows error message to user
				AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
				builder1.setMessage(
						"Unable to download data. Please try with better network connectivity.")
						.setCancelable(true)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert11 = builder1.create();
				alert11.show();
			}
			}
		}

	}
}
