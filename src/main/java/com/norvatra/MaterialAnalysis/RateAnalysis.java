/*
 * Shows the rate analysis of one item. It reads the item's rows for a chosen unit from the local
 * database through DBAdapter, keeps each column in a parallel list of strings, and draws the
 * material rows, with quantity and unit, into a container layout. onCreateView loads the unit IDs
 * and names first, then calls FetchDataFromRateAnalysis, which chains the labour and "M + L"
 * queries onto the same lists and then looks up the material unit names. Picking another unit
 * clears the lists, fetches again and redraws through gridForUnit, and entering a new item
 * quantity rescales the shown quantities in UpdateLayOutValue. Around this sit a timed banner
 * slider, note and image popups, export of the layout as a PNG, and a user-status check that runs
 * in the background on each resume.
 */
package com.norvatra.MaterialAnalysis;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every list, count and total in instance fields, so the fetch methods, gridForUnit and
 * UpdateLayOutValue share one state. Each fetch replaces or extends these fields, and the drawing
 * methods read whatever the latest fetch left there.
 */
@SuppressLint("DefaultLocale")
public class RateAnalysis extends Fragment {

	/**
	 * Layout inflated in onCreateView and returned as the fragment's view; the save and popup code
	 * look their views up through getView instead.
	 */
	View rootView;
	/**
	 * Reassigned for every row inflated, so after a loop it points only at the last row's views.
	 */
	private TextView txt_title;
	private TextView txt_rate;
	private TextView txt_unitname;
	/**
	 * Supplies the banner pages; AnimateandSlideShow reads its count to wrap the page index.
	 */
	CustomPagerAdapter customPagerAdapter;
	Typeface custom_font;
	EditText edt_itemQuantity;

	ViewPager slider_view;
	/**
	 * Screen size in pixels, read in onCreateView to give the slider the full width and a third of
	 * the height.
	 */
	int width, height;
	/**
	 * Measured size of the slider, read again on every touch before the touch zones are worked
	 * out.
	 */
	int width_slider_view, height_slider_view;
	LinearLayout cntr_dataLayout, matertialContainerLayout,
			contractorAddonContainerLayout, fargment_home;
	private Button btn_savePDF, btn_ClosePopup;
	private Button btn_image, btn_note;
	/**
	 * Number of rows whose material type is "L"; gridForUnit adds it to materialCount to find
	 * where the "M + L" rows start.
	 */
	int labourCount = 0;
	float[] placed = new float[0];
	float amt = 0;
	TextView txt_itemName;
	Context context;
	float valuef;
	int delay = 0; // no initial delay
	int period = 5000; // repeat every 5 sec.
	/**
	 * Created on the main thread, so runnables that the timer thread posts through it run on the
	 * main thread, where the ViewPager may be changed.
	 */
	Handler handler;
	private PopupWindow pwindow;
	/**
	 * Index of the banner page to show next; it cycles from 0 to the adapter count minus one.
	 */
	int posi = 0;
	public int currentimageindex = 0;
	static final int[] IMAGE_IDS = { R.drawable.banner_pro, R.drawable.banner_plus, };
	View convertView;
	/**
	 * Posted by the timer task on each tick; onPause removes any copies still queued.
	 */
	Runnable runnable;
	/** Made with each view, which schedules the banner on it, and cancelled with the view. */
	Timer timer;
	/**
	 * list_ItemForRateAnalysisID to list_Sections each hold one column of the rate analysis rows,
	 * in column order. list_ImageUrl holds ImageBLOBContent, where the image URL is stored.
	 */
	List<String> list_ItemForRateAnalysisID, list_ItemForRateAnalysis, list_ItemTypeId,
			list_ItemType, list_Quantity, list_Notes, list_CommonMaterial, list_RatePerUnit,
			list_MaterialType, list_MaterialQnty, list_RateAnalysisUnitId, list_RateAnalysisUnit,
			list_MaterialUnitId, list_MaterialUnit, list_InLiteVersion, list_ImageName,
			list_ImageUrl, list_Sections, unitList1, unitList2, unitLst,
			WebRAList1, list_AddOnsId, list_AddOnTitle,
			list_AddOnType, list_AddOnValue,materialUnitList;
	/**
	 * Item name shown in the header; set by the constructor and kept across recreation through the
	 * saved-state bundle.
	 */
	String iTemNameInRateAnalysis;
	/**
	 * str_unitID holds the unit ID for the name picked in the spinner. It stays null until a pick
	 * is looked up and keeps its old value when a lookup finds no row. mPath is the full path of
	 * the last exported PNG.
	 */
	String str_unitID = null, mPath;
	/**
	 * Read from the activity's own preferences with "empty" as the default, and sent unchanged in
	 * the status-check URL.
	 */
	private String phoneNumber;
	Spinner unitSpinner;
	/**
	 * Name of the unit last picked in the spinner, used to look up str_unitID.
	 */
	private String selUnit;
	private String updatePer;
	/**
	 * fl_totalA sums quantity × rate over the material rows drawn; onCreateView and gridForUnit
	 * set it to zero before summing. fl_totalContrAddons is zeroed in UpdateLayOutValue.
	 */
	float fl_totalA, fl_totalB, fl_totalAandB, fl_totalC,
			TotalAD, TotalABD, fl_totalABandC,
			fl_materialQuantity, fl_materialRate, TotalABCD,
			fl_totalContrAddons;
	/**
	 * materialCount counts the "M" rows of the first query only, and materialAndLabelCount counts
	 * "M + L" rows. numberOfSection comes from the section column of the first row and picks which
	 * drawing branch runs, so a value other than 1, 2 or 3 draws no rows.
	 */
	int materialCount, materialAndLabelCount, numberOfSection;
	/**
	 * Device ID from Settings.Secure, sent in the status-check URL.
	 */
	private String android_id;
	private String str_TotalA;
	private String str_totalABandC;
	private String str_totalAandB;
	/**
	 * Key of the item, passed to every query; restored from the saved-state bundle when the system
	 * recreates the fragment.
	 */
	String ItemID;
	/**
	 * Looked up only when the item has exactly one unit; in that case this text view takes the
	 * place of the spinner.
	 */
	TextView txt_rateAnalysisUnit;
	AssetManager assetManager;
	/**
	 * Read from the "MaterialAnalysis" preferences with "Y" as the default; the shown code only
	 * logs it.
	 */
	private String contractorAdd;
	int int_imageCounter;

	/**
	 * Takes the item key and display name. The system recreates fragments through the no-argument
	 * constructor, which is why both values are also written in onSaveInstanceState.
	 */
	public RateAnalysis(String ID, String iTemNameForRateAnalysis) {
		this.ItemID = ID;
		this.iTemNameInRateAnalysis = iTemNameForRateAnalysis;
	}

	// The system recreates the fragment through this one, and onCreate restores the item.
	public RateAnalysis() {
	}

	/**
	 * Restores ItemID and the item name only on recreation; on first creation the constructor's
	 * values stay as they are.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			ItemID = savedInstanceState.getString("ItemID");
			iTemNameInRateAnalysis = savedInstanceState.getString("iTemNameInRateAnalysis");
		}
	}

	/**
	 * The keys written here must match the ones onCreate reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ItemID", ItemID);
		outState.putString("iTemNameInRateAnalysis", iTemNameInRateAnalysis);
	}

	/**
	 * Cancels the banner timer made in onCreateView, so no more ticks post slide changes once the
	 * view is gone; the next view makes a new timer.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timer.cancel();
	}

	/**
	 * Builds the whole screen in one pass: action bar, banner slider and timer, unit lists, the
	 * first unit's rows, header fields, the material rows for the section count, and the listeners
	 * for the quantity field and the save, image and note buttons.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getActivity().getActionBar().setTitle("Details");
		// setDisplayOptions replaces all flags, so the title set above is not displayed and only
		// the custom view set next is shown.
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActivity().getActionBar().setCustomView(R.layout.abs_layout);

		// retrive phone number from preferences
		SharedPreferences pref1 = getActivity().getPreferences(Context.MODE_PRIVATE);
		phoneNumber = pref1.getString("storephoneNumber", "empty");
		Log.e("TAG", "phoneNumber in rate=" + phoneNumber);
		
		SharedPreferences prefere = getActivity().getSharedPreferences("MaterialAnalysis", Context.MODE_PRIVATE);
		contractorAdd = prefere.getString("contractorAddons",
				"Y");
		Log.e("Rate Analysis Layout value = ", contractorAdd);

		// The device ID is read once per view and used by the status check that onResume starts.
		android_id = Settings.Secure.getString(getActivity()
				.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The totals and section count are reset here because the fragment instance, with its
		// fields, can outlive one view and be given another.
		context = getActivity();
		fl_totalA = 0.0f;
		fl_totalB = 0.0f;
		fl_totalAandB = 0.0f;
		fl_totalContrAddons = 0.0f;
		numberOfSection = 0;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_rateanalysis, container,
				false);

		/***
		 * SHOW SLIDING INFOMERCIAL IMAGES
		 */
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		customPagerAdapter = new CustomPagerAdapter(getActivity());
		slider_view = (ViewPager) rootView.findViewById(R.id.pager);

		slider_view.setAdapter(customPagerAdapter);
		// The slider takes the full width and a third of the screen height; on a 1080 × 1920
		// screen that is 1080 × 640 pixels.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, (height / 3));
		slider_view.setLayoutParams(layoutParams);
		
		// slider listener to redirect to play store or website on image click
		slider_view.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				Log.v("touched x val of cap img >>", "" + event.getX());
				Log.v("touched y val of cap img >>", "" + event.getY());

				// getX and getY are relative to the slider itself, so the zones below compare them
				// with the slider's own size; the screen-relative imageX and imageY are only
				// logged.
				int touchedx = (int) event.getX();
				int touchedy = (int) event.getY();

				height_slider_view = slider_view.getHeight();
				width_slider_view = slider_view.getWidth();

				Log.e("View Height", "" + height_slider_view);
				Log.e("View Width", "" + width_slider_view);

				int[] viewCoords = new int[2];
				slider_view.getLocationOnScreen(viewCoords);
				int imageX = touchedx - viewCoords[0]; // viewCoords[0] is the X
														// coordinate
				int imageY = touchedy - viewCoords[1];

				Log.v("Real x >>>", "" + imageX);
				Log.v("Real y >>>", "" + imageY);

				// only touches in the bottom strip of the slider are handled
				if (touchedy > (height_slider_view - 80)) {
					// With a 640-pixel-high slider, only touches below y = 560 reach this point.
					// The left half opens a store page through the market scheme, one page for
					// slide 0 and another for any other slide, and falls back to a web page when
					// no app handles that scheme. The right half opens a web site.
					if (touchedx < (width_slider_view / 2)) {
						int slide_position = slider_view.getCurrentItem();
						if (slide_position == 0) {
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.norvatra.RateAnalysisProVersion&hl=encom.norvatra")));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id=com.norvatra")));
							}
						} else {
							try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.norvatra.RateAnalysisPlus&hl=encom.norvatra")));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id=com.norvatra")));
							}
						}
					} else {
						Log.e("Call to URL", "buildportal.example");
						Uri uri = Uri.parse("http://www.buildportal.example");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}

				// Returning false leaves the touch to the ViewPager, so swiping between pages
				// keeps working.
				return false;
			}

		});

		// Custom font which used in textview
		custom_font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Roboto-Regular.ttf");
		handler = new Handler();

		// slides the banner images periodically
		runnable = new Runnable() {
			public void run() {
				AnimateandSlideShow();
			}
		};

		// The TimerTask runs on the timer's own thread, so it only posts runnable to handler and
		// never touches the slider itself. With posi starting at 0 and two pages, the first tick
		// shows page 1, the next page 0, and so on.
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.post(runnable);
			}
		}, delay, period);
		/**
		 * EXTRACT DATA FROM DATABASE IN JAVA
		 */
		unitSpinner = (Spinner) rootView.findViewById(R.id.spinner_unit);
		// Fills unitList1 with the item's unit IDs and, when there is at least one, fills
		// WebRAList1 with the web rate analysis IDs for the first unit.
		fetchUnitDropDownData(ItemID);
		// Rebuilt for each view. fetchUnitList appends every name found for each unit ID, in
		// unitList1 order, and this list later feeds the spinner.
		unitLst = new ArrayList<String>();	
		for (int i = 0; i < unitList1.size(); i++) {
			fetchUnitList(unitList1.get(i));
		}

		// fetch rate analysis web data associated with rate analysis unit if
		// exists
		if (WebRAList1 != null && WebRAList1.size() > 0) {
			// Loads the add-on lists for the first web rate analysis ID only.
			fetchAddOnsData(WebRAList1.get(0));
		}



		if (unitList1 != null) {

			// With a single unit the spinner is hidden and a text view shows the name instead, so
			// no selection listener is needed.
			if (unitList1.size() == 1) {
				txt_rateAnalysisUnit = (TextView) rootView
						.findViewById(R.id.textView4);
				unitSpinner.setVisibility(View.GONE);
				txt_rateAnalysisUnit.setVisibility(View.VISIBLE);
			}

			else {
				// Picking a unit maps its name to an ID, empties every list, reloads the rows for
				// that unit, reloads the web ID and add-ons, and redraws the rows. A spinner also
				// reports its initial selection once an adapter is set, so this also runs for the
				// first unit.
				unitSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								unitSpinner.setSelection(arg2);
								selUnit = (String) unitSpinner
										.getSelectedItem();
								Log.i("Unit ID", "" + selUnit);
								// get RATE ANALYSIS UNIT ID FROM UNIT TABLE
								FetchUnitIDFromUnitTable(selUnit);
								// The lists are emptied first so that, when no unit ID is known
								// and the fetch below is skipped, no rows of the previous unit
								// remain.
								clearList();

								Log.e("TAG", "size of list 3= " + list_RateAnalysisUnitId.size());
								// FetchDataFromRateAnalysis creates fresh lists itself, so the
								// clearing above matters only when this fetch is skipped.
								if (str_unitID != null) {
									FetchDataFromRateAnalysis(ItemID,
											str_unitID);
								}

								// check for web parameter based on item ID

								fetchWebRateAnalysisId(ItemID, str_unitID);

								// fetch rate analysis web data associated with
								// rate analysis unit if exists
								if (WebRAList1.size() > 0) {
									// fetchWebRateAnalysisId has just replaced WebRAList1, so this
									// reads the ID for the newly picked unit.
									fetchAddOnsData(WebRAList1.get(0));
								}

								// display data in grid based on selected unit
								gridForUnit();

							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});

			}
		}

		/***
		 * Save as PDF image
		 */
		btn_savePDF = (Button) rootView.findViewById(R.id.btnPDF);

		// Asks for a file name. OK with a non-empty name draws the layout into a PNG through
		// loadBitmapFromView and reports the result in a second dialog; OK with an empty name
		// shows a prompt; CANCEL only sets the white background.
		btn_savePDF.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setMessage("Image Name");
				final EditText input = new EditText(context);
				alert.setView(input);

				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String str_pdfName = input.getEditableText()
										.toString();
								// The name is used as typed, with ".png" added, so saving twice
								// under one name replaces the earlier file.
								if (str_pdfName != null
										&& !str_pdfName.equals("")) {
									LinearLayout scrollview = (LinearLayout) getView()
											.findViewById(R.id.fargment_home);
									// A white background is set before drawing so the exported
									// image has no transparent areas behind the views.
									scrollview
											.setBackgroundColor(Color.WHITE);
									// The bitmap takes the layout's current measured width and
									// height.
									int w = scrollview.getWidth();
									int h = scrollview.getHeight();
									boolean saved = loadBitmapFromView(scrollview, w, h,
											str_pdfName);

									AlertDialog.Builder pathbuilder = new AlertDialog.Builder(
											context);
									pathbuilder
											.setMessage(saved ? "Your analysis is exported and saved with name "
													+ str_pdfName
													+ ".png under Gallary -> MaterialAnalysis folder"
													: "Unable to save the image. Please check the device storage.");
									pathbuilder.setCancelable(true);
									pathbuilder.setPositiveButton(
											"Ok",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});

									AlertDialog alert_path = pathbuilder
											.create();
									alert_path.show();

								} else {
									AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
									builder1.setMessage("Please enter image name");
									builder1.setCancelable(true);

									builder1.setPositiveButton(
											"Ok",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});

									AlertDialog alert11 = builder1.create();
									alert11.show();
								}
							}
						});

				alert.setNegativeButton("CANCEL",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								LinearLayout scrollview = (LinearLayout) getView()
										.findViewById(R.id.fargment_home);
								scrollview
										.setBackgroundColor(Color.WHITE);

								dialog.cancel();
							}
						});

				// START of ALERT BUILDER LISTENER
				AlertDialog alertDialog = alert.create();
				alertDialog.show();

			}
		});
		// END of PDF LISTENER
		
		btn_image = (Button) rootView.findViewById(R.id.image);
		btn_note = (Button) rootView.findViewById(R.id.note);

		matertialContainerLayout = (LinearLayout) rootView
				.findViewById(R.id.matertialContainerLayout);
		contractorAddonContainerLayout = (LinearLayout) rootView
				.findViewById(R.id.contractor_ContainerLayout);

		// Loads rows for the first unit of the item. An item with no rows has no unit: it finds no
		// rows and gets the "Data not available" alert below.
		FetchDataFromRateAnalysis(ItemID, unitList1.isEmpty() ? null : unitList1.get(0));

		TextView itemName = (TextView) rootView.findViewById(R.id.textView2);
		TextView rateAnalysisUnit = (TextView) rootView
				.findViewById(R.id.textView4);
		TextView lbl_itemName = (TextView) rootView.findViewById(R.id.textView1);
		TextView lbl_itemQuantity = (TextView) rootView
				.findViewById(R.id.textView3);
		EditText itemQuantity = (EditText) rootView
				.findViewById(R.id.editText1);

		lbl_itemName.setTypeface(custom_font);
		lbl_itemQuantity.setTypeface(custom_font);
		itemName.setTypeface(custom_font);
		itemQuantity.setTypeface(custom_font);
		rateAnalysisUnit.setTypeface(custom_font);
		btn_image.setTypeface(custom_font);

		// Extracting materials from list and adding them to layout
		if (list_Sections.size() == 0) {

			fargment_home = (LinearLayout) rootView
					.findViewById(R.id.fargment_home);
			fargment_home.setVisibility(View.INVISIBLE);
			btn_savePDF.setVisibility(View.INVISIBLE);

			// The dialog's OK button starts MainActivity and finishes the host activity. The
			// dialog is cancelable, so closing it any other way leaves the hidden layout on
			// screen.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
			builder1.setMessage("Data not available. Please wait for future updates");
			builder1.setCancelable(true);

			builder1.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							Intent intent = new Intent(getActivity(),
									MainActivity.class);
							startActivity(intent);
							getActivity().finish();
							dialog.cancel();
						}
					});

			AlertDialog alert11 = builder1.create();
			alert11.show();
		}

		if (list_Quantity.size() != 0) {

			// list_Quantity[0] is the item quantity of the first row. It is shown here with two decimals
			// and later used as the divisor when the user changes the quantity.
			itemQuantity.setText(String.format("%.2f", Float.parseFloat(list_Quantity.get(0))));
		}

		itemName.setText(iTemNameInRateAnalysis);

		// unitLst goes into a plain adapter here. onActivityCreated, which runs after
		// onCreateView, replaces it with an adapter whose dropdown rows wrap their text.
		if (unitLst.size() != 0) {

			rateAnalysisUnit.setText(unitLst.get(0));

			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					getActivity(), R.layout.mulitline_spinner_dropdown_item,
					unitLst);

			unitSpinner.setAdapter(spinnerArrayAdapter);

		}

		if (list_Sections.size() != 0) {
			// Only the first row's section value is read, so it decides the layout for every row.
			numberOfSection = Integer.parseInt(list_Sections.get(0));
		}

		// If number of section variable having value as 1
		if (numberOfSection == 1) {
			// Each section branch draws the first materialCount entries of the lists, which relies
			// on the material rows coming before the labour and "M + L" rows. The branches differ
			// only in where they hide the image and note buttons.
			for (int i = 0; i < materialCount; i++) {

				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View addView = layoutInflater.inflate(R.layout.row, null);
				txt_title = (TextView) addView.findViewById(R.id.title);
				txt_rate = (TextView) addView.findViewById(R.id.rate);
				txt_unitname = (TextView) addView.findViewById(R.id.unitname);

				// if list_ImageUrl size equal to 0, hide btn_image
				if (list_ImageUrl.size() == 0) {
					btn_image.setVisibility(View.INVISIBLE);
				}

				// if list_Notes size equal to 0, hide btn_note
				if (list_Notes.size() == 0) {
					btn_note.setVisibility(View.INVISIBLE);
				}

				txt_title.setText((i + 1) + "." + list_CommonMaterial.get(i));
				txt_title.setTypeface(custom_font);

				fl_materialRate = Float.parseFloat(list_RatePerUnit.get(i));

				fl_materialQuantity = Float.parseFloat(list_MaterialQnty.get(i));
				String str_materialQuantityString = String.format("%.2f",
						fl_materialQuantity);

				txt_rate.setText(str_materialQuantityString);
				txt_rate.setTypeface(custom_font);

				// materialUnitList gets one name for each material unit ID that the unit table
				// knows, in row order, and is read here with the same index as the row.
				txt_unitname.setText(materialUnitList.get(i));
				txt_unitname.setTypeface(custom_font);

				// Each row's amount is quantity × rate and is added to fl_totalA; a row with
				// quantity 4.5 and rate 320 adds 1440.
				float int_Qty = Float.parseFloat(list_MaterialQnty.get(i));
				float int_rate = Float.parseFloat(list_RatePerUnit.get(i));
				float Amount = int_Qty * int_rate;
				fl_totalA += Amount;

				matertialContainerLayout.addView(addView);

			}

		}

		// Same rows as section 1, but the image and note buttons are checked once before the loop
		// rather than on every row.
		if (numberOfSection == 2) {

			// if list_ImageUrl size equal to 0, hide btn_image
			if (list_ImageUrl.size() == 0) {
				btn_image.setVisibility(View.INVISIBLE);
			}

			// if list_Notes size equal to 0, hide btn_note
			if (list_Notes.size() == 0) {
				btn_note.setVisibility(View.INVISIBLE);
			}

			for (int i = 0; i < materialCount; i++) {

				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View addView = layoutInflater.inflate(R.layout.row, null);
				txt_title = (TextView) addView.findViewById(R.id.title);
				txt_rate = (TextView) addView.findViewById(R.id.rate);
				txt_unitname = (TextView) addView.findViewById(R.id.unitname);

				txt_unitname.setText(materialUnitList.get(i));
				txt_unitname.setTypeface(custom_font);

				txt_title.setText((i + 1) + "." + list_CommonMaterial.get(i));
				txt_title.setTypeface(custom_font);

				fl_materialRate = Float.parseFloat(list_RatePerUnit.get(i));

				fl_materialQuantity = Float.parseFloat(list_MaterialQnty.get(i));
				String str_materialQuantityString = String.format("%.2f",
						fl_materialQuantity);
				txt_rate.setText(str_materialQuantityString);
				txt_rate.setTypeface(custom_font);

				float int_Qty = Float.parseFloat(list_MaterialQnty.get(i));
				float int_rate = Float.parseFloat(list_RatePerUnit.get(i));
				float Amount = int_Qty * int_rate;
				fl_totalA += Amount;

				matertialContainerLayout.addView(addView);
			}

		}

		if (numberOfSection == 3) {
			for (int i = 0; i < materialCount; i++) {

				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View addView = layoutInflater.inflate(R.layout.row, null);
				txt_title = (TextView) addView.findViewById(R.id.title);
				txt_rate = (TextView) addView.findViewById(R.id.rate);
				txt_unitname = (TextView) addView.findViewById(R.id.unitname);

				txt_unitname.setText(materialUnitList.get(i));
				txt_unitname.setTypeface(custom_font);

				txt_title.setText((i + 1) + "." + list_CommonMaterial.get(i));
				txt_title.setTypeface(custom_font);

				// if list_ImageUrl size equal to 0, hide btn_image
				if (list_ImageUrl.size() == 0) {
					btn_image.setVisibility(View.INVISIBLE);
				}

				// if list_Notes size equal to 0, hide btn_note
				if (list_Notes.size() == 0) {
					btn_note.setVisibility(View.INVISIBLE);
				}

				fl_materialRate = Float.parseFloat(list_RatePerUnit.get(i));

				fl_materialQuantity = Float.parseFloat(list_MaterialQnty.get(i));
				String str_materialQuantityString = String.format("%.2f",
						fl_materialQuantity);
				txt_rate.setText(str_materialQuantityString);
				txt_rate.setTypeface(custom_font);

				float int_Qty = Float.parseFloat(list_MaterialQnty.get(i));
				float int_rate = Float.parseFloat(list_RatePerUnit.get(i));
				float Amount = int_Qty * int_rate;
				fl_totalA += Amount;

				matertialContainerLayout.addView(addView);
			}

		}

		// if click on EditTextBox;
		itemQuantity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setMessage("Enter Quantity");

				final EditText input = new EditText(context);
				// value range of quantity and it's decimal value
				input.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(
						6, 2) });
				// set input field type
				input.setRawInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				// set hint messgae
				input.setHint("Enter minimum quantity 1");

				alert.setView(input);
				alert.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								String str_updateQuantity = input
										.getEditableText().toString();

								if (str_updateQuantity != null
										&& !str_updateQuantity.isEmpty()) {
									// Values below 1 are refused with a toast, and empty input
									// closes the dialog with no change. An accepted value is shown
									// with two decimals and passed on unformatted to
									// UpdateLayOutValue, so "12.5" appears as 12.50.
									if (Float.parseFloat(str_updateQuantity) >= 1) {

										itemQuantity.setText(String.format("%.2f",
												Float.parseFloat(str_updateQuantity)));

										// update the data layout according to
										// updated item quantity
										UpdateLayOutValue(str_updateQuantity);

									} else {

										Toast.makeText(
												getActivity(),
												"Quantity Value should be greater than or equal to 1",
												Toast.LENGTH_LONG).show();
									}
								}
							}
						});

				alert.setNegativeButton("CANCEL",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});

				// START of ALERT BUILDER LISTENER
				AlertDialog alertDialog = alert.create();
				alertDialog.show();

			}

		});
		// END of ONCLICKLISTENTER

		btn_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initiatePopupWindow();

			}

		});

		btn_note.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NotePopupWindow();
			}
		});

		return rootView;
	}

	/**
	 * Moves the banner on by one page and wraps around: with two pages, posi goes 0, 1, 0, 1 on
	 * successive calls. The adapter is notified first so that its count and pages are current.
	 * This runs on the main thread because it is reached only through handler.
	 */
	private void AnimateandSlideShow() {

		if (customPagerAdapter != null) {
			customPagerAdapter.notifyDataSetChanged();
		}

		if (posi >= customPagerAdapter.getCount() - 1) {
			posi = 0;
		} else {
			posi++;
		}
		// The second argument makes the ViewPager animate the change instead of jumping.
		slider_view.setCurrentItem(posi, true);

	}

	/***
	 * POPUP WINDOW FOR THE ITEM NOTE
	 */

	private void NotePopupWindow() {

		// Shows the first entry of list_Notes in a centred popup that is the screen width minus 50
		// pixels wide and half the screen height high. The popup is stored in pwindow so that the
		// shared close listener can dismiss it.
		try {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.notepopup,
					(ViewGroup) getView().findViewById(R.id.popup_element));

			TextView textView = (TextView) layout.findViewById(R.id.textNote);

			textView.setText(list_Notes.get(0));

			// popupwindow set size
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;

			// The last argument makes the popup focusable, so it takes input focus while shown.
			pwindow = new PopupWindow(layout, (width - 50), (height / 2), true);

			pwindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

			btn_ClosePopup = (Button) layout.findViewById(R.id.btn_close_popup);
			btn_ClosePopup.setOnClickListener(cancel_button_click_listener);

		} catch (Exception e) {
			// Any failure, such as an empty list_Notes, is only logged, and no popup appears.
			e.printStackTrace();
		}

	}

	/*************************************************************************************
	 * SHOW POPUPWINDOW TO DISPLAY IMAGES
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initiatePopupWindow() {
		// Shows the first entry of list_ImageUrl in a WebView popup that is nearly as wide as the
		// screen and half as high. The page is a small HTML document whose img tag points at a
		// file in the app's data directory, drawn at a fifth of the screen height and a third of
		// its width; on a 1080 × 1920 screen that is 384 pixels high and 360 wide. Any failure,
		// such as an empty list, is only logged.
		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popup,
					(ViewGroup) getView().findViewById(R.id.popup_element));

			WebView webVw = (WebView) layout.findViewById(R.id.webView);

			// popupwindow set size
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;

			pwindow = new PopupWindow(layout, (width - 10), (height / 2), true);

			pwindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

			// getFilesDir is the "files" folder inside the app's data directory, so its parent is
			// the data directory itself.
			String storagePath = getActivity().getFilesDir().getParent();

			// The file name is the part of list_ImageUrl[0] after the last '/', so "img/wall.jpg" becomes
			// "wall.jpg"; with no '/', lastIndexOf gives -1 and the whole value is used. The
			// folder sits in the app data directory with the "app_" prefix that Context.getDir
			// uses.
			storagePath = "file://" + storagePath
					+ "/app_MaterialAnalysisImages/"
					+ list_ImageUrl.get(0).substring(list_ImageUrl.get(0).lastIndexOf("/") + 1);

			Log.e("file", "path=" + storagePath);

			String x = "<html><head></head><body><img src=\"" + storagePath
					+ "\" height=\"" + (height / 5) + "\" width=\"" + (width / 3)
					+ "\"></body></html>";

			// File access must be allowed for the WebView to load the file URL in the img tag.
			webVw.getSettings().setAllowFileAccess(true);
			webVw.getSettings().setJavaScriptEnabled(true);
			webVw.getSettings().setBuiltInZoomControls(true);
			webVw.getSettings().setDisplayZoomControls(false);
			// The HTML is loaded from a string with an empty base URL; the image is reached only
			// through its absolute file URL.
			webVw.loadDataWithBaseURL("", x, "text/html", "utf-8", "");

			btn_ClosePopup = (Button) layout.findViewById(R.id.btn_close_popup);
			btn_ClosePopup.setOnClickListener(cancel_button_click_listener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// called when cancel popup button is clicked
	private View.OnClickListener cancel_button_click_listener = new View.OnClickListener() {

		// Dismisses whichever popup was made last, since both popups store themselves in pwindow
		// and share this listener.
		public void onClick(View v) {
			// dismiss the popup window
			pwindow.dismiss();
		}
	};

	// reading image from asset folder
	private Bitmap getBitmapFromAsset(String strName) {
		// Opens the named asset and decodes it. When opening fails, the error is only logged and a
		// null stream is handed to decodeStream.
		Context cntx = getActivity();
		AssetManager assetManager = cntx.getAssets();

		InputStream istr = null;
		try {
			istr = assetManager.open(strName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(istr);

		return bitmap;
	}

	// get the item data based on item quantity entered by user
	public void UpdateLayOutValue(String quantityValue) {

		// Custom font which used in textview
		Typeface custom_font = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/Roboto-Regular.ttf");

		// Redraws the material rows with their quantities scaled to the entered item quantity;
		// names and units stay the same, and fl_totalA is not recalculated. The three section
		// branches do the same work, except that section 1 removes old rows only when
		// materialCount is above zero and also empties the contractor add-on container. A fresh
		// typeface is loaded here, and it shadows the field of the same name.
		fl_totalContrAddons = 0.0f;
		if (numberOfSection == 1) {

			if (materialCount > 0) {
				matertialContainerLayout.removeAllViews();
			}

			contractorAddonContainerLayout.removeAllViews();

			for (int i = 0; i < materialCount; i++) {

				// The entered text is parsed again for every row; the dialog has already checked
				// that it is a number of at least 1.
				float updateQuantity = Float.parseFloat(quantityValue);

				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View addView = layoutInflater.inflate(R.layout.row, null);
				txt_title = (TextView) addView.findViewById(R.id.title);
				txt_rate = (TextView) addView.findViewById(R.id.rate);
				txt_unitname = (TextView) addView.findViewById(R.id.unitname);

				txt_unitname.setText(materialUnitList.get(i));
				txt_unitname.setTypeface(custom_font);

				txt_title.setText((i + 1) + "." + list_CommonMaterial.get(i));
				txt_title.setTypeface(custom_font);

				fl_materialQuantity = Float.parseFloat(list_MaterialQnty.get(i));

				Float temp = Float.parseFloat((list_Quantity.get(0)));
				// Each stored material quantity belongs to the item quantity in list_Quantity[0], so it is
				// scaled by entered / stored. For example, 4.5 stored for 10 with 25 entered gives
				// 4.5 * 25 / 10 = 11.25. A stored item quantity of 0 makes this Infinity or NaN.
				fl_materialQuantity = (fl_materialQuantity * updateQuantity / temp);

				// Rounded half up to two places before display, so a scaled value of 11.245 is
				// shown as 11.25.
				fl_materialQuantity = round(fl_materialQuantity, 2);
				String str_materialQuantityString = String.format("%.2f",
						fl_materialQuantity);
				txt_rate.setText(str_materialQuantityString);

				txt_rate.setTypeface(custom_font);

				matertialContainerLayout.addView(addView);
			}

		}

		if (numberOfSection == 2) {
			matertialContainerLayout.removeAllViews();
			for (int i = 0; i < materialCount; i++) {

				float updateQuantity = Float.parseFloat(quantityValue);
				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View addView = layoutInflater.inflate(R.layout.row, null);
				txt_title = (TextView) addView.findViewById(R.id.title);
				txt_rate = (TextView) addView.findViewById(R.id.rate);
				txt_unitname = (TextView) addView.findViewById(R.id.unitname);

				txt_unitname.setText(materialUnitList.get(i));
				txt_unitname.setTypeface(custom_font);

				txt_title.setText((i + 1) + "." + list_CommonMaterial.get(i));
				txt_title.setTypeface(custom_font);

				fl_materialQuantity = Float.parseFloat(list_MaterialQnty.get(i));
				Float temp = Float.parseFloat((list_Quantity.get(0)));
				fl_materialQuantity = (fl_materialQuantity * updateQuantity / temp);

				fl_materialQuantity = round(fl_materialQuantity, 2);
				String str_materialQuantityString = String.format("%.2f",
						fl_materialQuantity);
				txt_rate.setText(str_materialQuantityString);

				txt_rate.setTypeface(custom_font);

				matertialContainerLayout.addView(addView);
			}

		}

		if (numberOfSection == 3) {
			matertialContainerLayout.removeAllViews();
			for (int i = 0; i < materialCount; i++) {

				float updateQuantity = Float.parseFloat(quantityValue);
				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View addView = layoutInflater.inflate(R.layout.row, null);
				txt_title = (TextView) addView.findViewById(R.id.title);
				txt_rate = (TextView) addView.findViewById(R.id.rate);
				txt_unitname = (TextView) addView.findViewById(R.id.unitname);

				txt_unitname.setText(materialUnitList.get(i));
				txt_unitname.setTypeface(custom_font);

				txt_title.setText((i + 1) + "." + list_CommonMaterial.get(i));
				txt_title.setTypeface(custom_font);

				fl_materialQuantity = Float.parseFloat(list_MaterialQnty.get(i));
				Float temp = Float.parseFloat((list_Quantity.get(0)));
				fl_materialQuantity = (fl_materialQuantity * updateQuantity / temp);

				fl_materialQuantity = round(fl_materialQuantity, 2);
				String str_materialQuantityString = String.format("%.2f",
						fl_materialQuantity);
				txt_rate.setText(str_materialQuantityString);

				txt_rate.setTypeface(custom_font);

				matertialContainerLayout.addView(addView);
			}
		}

	}

	public void materialData() {
	}

	// round off value to 2 decimal places
	public static float round(float d, int decimalPlace) {

		// Float.toString gives the shortest decimal that names the float, so rounding works on the
		// digits a user would see: 2.675f becomes "2.675" and then 2.68. new BigDecimal(float)
		// would start instead from the exact binary value, which can lie just below such a halfway
		// point. NaN or an infinity makes the BigDecimal constructor throw NumberFormatException.
		BigDecimal bd = new BigDecimal(Float.toString(d));

		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);

		// floatValue gives the nearest float to the rounded decimal, which is why callers format
		// it again with "%.2f" for display.
		return bd.floatValue();
	}

	/******** FETCHING DATA FROM DATABASE *****/

	// fetching data from rateanalysis table
	public void FetchDataFromRateAnalysis(String iTemID, String unitId) {
		// Loads all rows for the item and unit in three steps. This query's rows go into freshly
		// made lists; FetchRateAnalysisLabourData then appends the labour rows and chains the "M +
		// L" query; finally a unit name is looked up for every material unit ID collected. A null
		// unitId is passed to the query unchanged. An exception is logged, and the unit lookup
		// still runs over whatever was collected.
		try {
			DBAdapter DbHelper = new DBAdapter(context, "RateAnalysis");
			DbHelper.open();

			Cursor rs = DbHelper.fetchRateAnalysisData(iTemID, unitId);
			list_ItemForRateAnalysisID = new ArrayList<String>();
			list_ItemForRateAnalysis = new ArrayList<String>();
			list_ItemTypeId = new ArrayList<String>();
			list_ItemType = new ArrayList<String>();
			list_Quantity = new ArrayList<String>();
			list_Notes = new ArrayList<String>();
			list_CommonMaterial = new ArrayList<String>();
			list_RatePerUnit = new ArrayList<String>();
			list_MaterialType = new ArrayList<String>();
			list_MaterialQnty = new ArrayList<String>();
			list_RateAnalysisUnitId = new ArrayList<String>();
			list_RateAnalysisUnit = new ArrayList<String>();
			list_MaterialUnitId = new ArrayList<String>();
			list_MaterialUnit = new ArrayList<String>();
			list_InLiteVersion = new ArrayList<String>();
			list_ImageName = new ArrayList<String>();
			list_ImageUrl = new ArrayList<String>();
			list_Sections = new ArrayList<String>();
			materialUnitList = new ArrayList<String>();
			// Each cursor row adds one entry to every list from list_ItemForRateAnalysisID to
			// list_Sections, one column each, so index i across these lists describes the same row.
			// list_Notes, list_ImageName and list_ImageUrl are filtered afterwards and no longer line
			// up by index.
			if (rs.moveToFirst()) {
				// Rows are read in cursor order, from the first to the last.
				while (rs.isAfterLast() == false) {

					list_ItemForRateAnalysisID.add(rs.getString(0));
					list_ItemForRateAnalysis.add(rs.getString(1));
					list_ItemTypeId.add(rs.getString(2));
					list_ItemType.add(rs.getString(3));
					list_Quantity.add(rs.getString(4));
					list_Notes.add(rs.getString(5));

					list_CommonMaterial.add(rs.getString(6));
					list_RatePerUnit.add(rs.getString(7));
					list_MaterialType.add(rs.getString(8));
					list_MaterialQnty.add(rs.getString(9));
					list_RateAnalysisUnitId.add(rs.getString(10));

					list_RateAnalysisUnit.add(rs.getString(11));
					list_MaterialUnitId.add(rs.getString(12));
					list_MaterialUnit.add(rs.getString(13));
					list_InLiteVersion.add(rs.getString(14));
					list_ImageName.add(rs.getString(15));

					list_ImageUrl.add(rs.getString(16));
					list_Sections.add(rs.getString(17));
					rs.moveToNext();
				}
			}

			// Blank entries are dropped and duplicates removed, keeping first-seen order through
			// LinkedHashSet; for example ["a.jpg", "", "a.jpg"] becomes ["a.jpg"]. After this,
			// list_ImageUrl.size() == 0 means no row had a value there, which is what hides the image
			// button.
			list_ImageName.removeAll(Collections.singleton(""));
			list_ImageUrl.removeAll(Collections.singleton(""));
			list_ImageName = new ArrayList<String>(new LinkedHashSet<String>(list_ImageName));
			list_ImageUrl = new ArrayList<String>(new LinkedHashSet<String>(list_ImageUrl));

			// materialCount is counted here, after this query only, and the later fetches leave it
			// alone, so it is the number of "M" rows in this query; labourCount and
			// materialAndLabelCount are counted again after each later query. The match is exact,
			// so a type written as "M+L" without spaces is not counted.
			materialCount = Collections.frequency(list_MaterialType, "M");// getting the
																// count of "M"
																// repeated in
																// list
			labourCount = Collections.frequency(list_MaterialType, "L");// getting the
																// count of "L"
																// repeated in
																// list
			materialAndLabelCount = Collections.frequency(list_MaterialType, "M + L");// getting
																			// the
																			// count
																			// of
																			// "M+L"
																			// repeated
																			// in
																			// list

			Log.e("TAG", "Material count=" + materialCount + ", Labour Count="
					+ labourCount + " material+Labour count="
					+ materialAndLabelCount);
			// The chain passes the ItemID field rather than the iTemID argument; every call shown
			// passes ItemID, so the two are the same.
			FetchRateAnalysisLabourData(ItemID, unitId);
			DbHelper.close();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Exception", e.toString());
		}

		// fetch unit for materials
		for (int i = 0; i < list_MaterialUnitId.size(); i++) {

			// list_MaterialUnitId now holds the unit IDs from all three queries, so units are also
			// looked up for the labour and "M + L" rows.
			fetchUnitForMaterial(list_MaterialUnitId.get(i));
		}

	}

	// get unit of associated material from unit table
	public void fetchUnitForMaterial(String unitID) {

		// Appends the first column of the first matching unit row to materialUnitList. The loop
		// breaks after one row, nothing is added when no row matches, and errors are only logged.
		try {
			DBAdapter DbHelper = new DBAdapter(context, "RateAnalysis");
			DbHelper.open();

			Cursor rs = DbHelper.fetchUnit(unitID);

			if (rs.moveToFirst()) {
				while (rs.isAfterLast() == false) {
					
					materialUnitList.add(rs.getString(0));
					break;
				}

			}
			DbHelper.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	// get unit ID for unit name from unit table
	public void FetchUnitIDFromUnitTable(String unitName) {

		// Stores the first column of the first matching row in str_unitID; when nothing matches,
		// str_unitID keeps the value it had.
		try {
			DBAdapter DbHelper = new DBAdapter(context, "RateAnalysis");
			DbHelper.open();
			Cursor rs = DbHelper.fetchUnitIDfromName(unitName);

			if (rs.moveToFirst()) {
				while (rs.isAfterLast() == false) {
					str_unitID = rs.getString(0);
					break;
				}
			}

			DbHelper.close();
		}

		catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	// get list of materials based on L = Labour
	public void FetchRateAnalysisLabourData(String iTemID, String unitId) {
		// Appends the labour rows to the lists made by FetchDataFromRateAnalysis, so their indices
		// continue after that query's rows. It then filters the image lists again, counts the
		// labour and "M + L" rows over everything collected, and runs the "M + L" query.
		// Exceptions are dropped without logging, and whatever was appended stays.
		try {
			DBAdapter DbHelper = new DBAdapter(context, "RateAnalysis");
			DbHelper.open();

			Cursor rs = DbHelper.fetchRateAnalysisDataLabour(iTemID, unitId);
			if (rs.moveToFirst()) {
				while (rs.isAfterLast() == false) {

					list_ItemForRateAnalysisID.add(rs.getString(0));
					list_ItemForRateAnalysis.add(rs.getString(1));
					list_ItemTypeId.add(rs.getString(2));
					list_ItemType.add(rs.getString(3));
					list_Quantity.add(rs.getString(4));
					list_Notes.add(rs.getString(5));

					list_CommonMaterial.add(rs.getString(6));
					list_RatePerUnit.add(rs.getString(7));
					list_MaterialType.add(rs.getString(8));
					list_MaterialQnty.add(rs.getString(9));
					list_RateAnalysisUnitId.add(rs.getString(10));

					list_RateAnalysisUnit.add(rs.getString(11));
					list_MaterialUnitId.add(rs.getString(12));
					list_MaterialUnit.add(rs.getString(13));
					list_InLiteVersion.add(rs.getString(14));
					list_ImageName.add(rs.getString(15));

					list_ImageUrl.add(rs.getString(16));
					list_Sections.add(rs.getString(17));

					rs.moveToNext();
				}
			}

			list_ImageName.removeAll(Collections.singleton(""));
			list_ImageUrl.removeAll(Collections.singleton(""));

			list_ImageName = new ArrayList<String>(new LinkedHashSet<String>(list_ImageName));
			list_ImageUrl = new ArrayList<String>(new LinkedHashSet<String>(list_ImageUrl));

			// These counts cover every row collected so far, not only this query's rows.
			labourCount = Collections.frequency(list_MaterialType, "L");// getting the
																// count of "L"
																// repeated in
																// list
			materialAndLabelCount = Collections.frequency(list_MaterialType, "M + L");// getting
																			// the
																			// count
																			// of
																			// "M+L"
																			// repeated
																			// in
																			// list

			Log.e("TAG", "Material count=" + materialCount + ", Labour Count="
					+ labourCount + " material+Labour count="
					+ materialAndLabelCount);

			FetchRateAnalysisLabourMaterialData(ItemID, unitId);
			DbHelper.close();

		} catch (Exception e) {
		}

	}

	// if list contains M + L key
	public void FetchRateAnalysisLabourMaterialData(String iTemID, String unitId) {
		// Last link of the chain: appends the "M + L" rows after the labour rows, filters the
		// images and notes, and counts the "M + L" rows again. Like the labour fetch, it drops
		// exceptions without logging.
		try {
			DBAdapter DbHelper = new DBAdapter(context, "RateAnalysis");
			DbHelper.open();

			Cursor rs = DbHelper.fetchRateAnalysisDataLabourMaterial(iTemID,
					unitId);
			if (rs.moveToFirst()) {
				while (rs.isAfterLast() == false) {

					list_ItemForRateAnalysisID.add(rs.getString(0));
					list_ItemForRateAnalysis.add(rs.getString(1));
					list_ItemTypeId.add(rs.getString(2));
					list_ItemType.add(rs.getString(3));
					list_Quantity.add(rs.getString(4));
					list_Notes.add(rs.getString(5));

					list_CommonMaterial.add(rs.getString(6));
					list_RatePerUnit.add(rs.getString(7));
					list_MaterialType.add(rs.getString(8));
					list_MaterialQnty.add(rs.getString(9));
					list_RateAnalysisUnitId.add(rs.getString(10));

					list_RateAnalysisUnit.add(rs.getString(11));
					list_MaterialUnitId.add(rs.getString(12));
					list_MaterialUnit.add(rs.getString(13));
					list_InLiteVersion.add(rs.getString(14));
					list_ImageName.add(rs.getString(15));

					list_ImageUrl.add(rs.getString(16));
					list_Sections.add(rs.getString(17));

					rs.moveToNext();
				}
			}

			list_ImageName.removeAll(Collections.singleton(""));
			list_ImageUrl.removeAll(Collections.singleton(""));
			// Only this last fetch strips blank notes, so an empty list_Notes means no row carried a
			// note. The note button is hidden on that empty case, and NotePopupWindow shows only
			// list_Notes.get(0).
			list_Notes.removeAll(Collections.singleton(""));
			list_ImageName = new ArrayList<String>(new LinkedHashSet<String>(list_ImageName));
			list_ImageUrl = new ArrayList<String>(new LinkedHashSet<String>(list_ImageUrl));

			materialAndLabelCount = Collections.frequency(list_MaterialType, "M + L");// getting
																			// the
																			// count
																			// of
																			// "M+L"
																			// repeated
																			// in
																			// list

			Log.e("TAG", "Material count=" + materialCount + ", Labour Count="
					+ labourCount + " material+Labour count="
					+ materialAndLabelCount);
			DbHelper.close();

		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// These connectivity checks decide whether the status check starts; each resume starts at
		// most one AsyncSecondUserValidationURL.
		ConnectivityManager conMgr = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// checking for whether internet connection is available or not

		NetworkInfo mWifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// null on a device without a mobile radio
		NetworkInfo mMobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// The status check runs when mobile is connected, or Wi-Fi is connecting or connected, and
		// is skipped otherwise.
		if ((mMobile != null && mMobile.getState() == NetworkInfo.State.CONNECTED)
				|| conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING) {
			// notify user you are online
			new AsyncSecondUserValidationURL().execute();

		} else if (mWifi.isConnected()) {

			new AsyncSecondUserValidationURL().execute();

		}

	}

	/**
	 * AsyncTask To fetch user status
	 *
	 */

	public class AsyncSecondUserValidationURL extends
			AsyncTask<String, String, String> {
		/**
		 * Fetches the user's status from a web service off the main thread. doInBackground stores
		 * the "UserStatus" field in strTitle, and onPostExecute, on the main thread, opens
		 * CheckphoneNumber and finishes the activity when the value is "DEACTIVATED". Any other
		 * value, a null reply or a JSON error leads to no action.
		 */
		final String TAG = "AsyncTaskParseJson.java";

		/**
		 * Starts empty so that the comparison in onPostExecute still works when no status was
		 * read.
		 */
		String strTitle = "";
		JSONArray dataJsonArr = null;
		String yourJsonStringUrl = "";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... arg0) {

			try {
				JSONParser jParser = new JSONParser();
				// The URL is the base and path constants followed by the device ID, phone number
				// and app code as query parameters.
				yourJsonStringUrl = BuildInfoGlobal.baseURL
						+ BuildInfoGlobal.UserStatus_URL + "DeviceId="
						+ android_id + "&mobilenumber=" + phoneNumber
						+ "&AppCode=MA";

				Log.e("Rate Analysis URL", "final url=" + yourJsonStringUrl);
				// getting JSON string from URL
				JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);

				if (json != null) {

					strTitle = json.getString("UserStatus");

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String strFromDoInBg) {
			if (strTitle.equals("DEACTIVATED")) {
				// The task can finish after the fragment has left its activity, so getActivity is
				// checked before the next screen is started.
				if (getActivity() != null && !getActivity().isFinishing()) {
					Intent ii = new Intent(getActivity(),
							CheckphoneNumber.class);
					startActivity(ii);
					getActivity().finish();
				}

			}
		}

	}

	/**
	 * bitmap & pdf
	 */
	public boolean loadBitmapFromView(View v, int width, int height,
			String img_name) {
		// Draws v into a new width × height bitmap on a white background, after laying it out from
		// (0, 0) at its layout-parameter size. It writes the bitmap as a PNG to the
		// MaterialAnalysis folder on external storage and asks the media scanner to index the
		// file. It returns true on success and false when the file cannot be opened or written. At
		// 1080 × 2000 the ARGB_8888 bitmap takes about 8.6 MB.
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
		v.draw(c);
		// saving bitmap as image

		File tempFolder = new File(Environment.getExternalStorageDirectory()
				+ "/MaterialAnalysis");
		if (!tempFolder.exists()) {
			// If the folder cannot be made, opening the file below fails and the method returns
			// false.
			tempFolder.mkdir();
		}

		mPath = Environment.getExternalStorageDirectory().toString()
				+ "/MaterialAnalysis/" + img_name + ".png";
		File imageFile1 = new File(mPath);

		OutputStream fout;
		try {
			fout = new FileOutputStream(imageFile1);
			// PNG is lossless, so the quality value of 100 does not change the output.
			b.compress(Bitmap.CompressFormat.PNG, 100, fout);

			fout.flush();

			fout.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// The scan request is what makes the new file appear in the gallery.
		getActivity().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse("file://" + mPath)));
		return true;

	}

	/**
	 * Opens a chooser to send the PNG at path as an attachment of type "image/png".
	 */
	public void emailCalled(String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		startActivity(Intent.createChooser(intent, "Email:"));
	}

	/**
	 * Replaces the spinner adapter set in onCreateView with one over the same unitLst whose
	 * dropdown rows may wrap onto several lines.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(
				getActivity(), R.layout.mulitline_spinner_dropdown_item,
				android.R.id.text1, unitLst) {

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				// setSingleLine(false) is posted so that it runs after the base adapter has
				// finished setting up the row.
				v.post(new Runnable() {
					@Override
					public void run() {
						((TextView) v.findViewById(android.R.id.text1))
								.setSingleLine(false);
					}
				});
				return v;
			}
		};

		adapter_state
				.setDropDownViewResource(R.layout.mulitline_spinner_dropdown_item);
		unitSpinner.setAdapter(adapter_state);

	}

	// fetch list of unit based on item id
	public void fetchUnitDropDownData(String ItemID) {
		// Reads the item's unit IDs into a new unitList1 and, when there is at least one, loads
		// WebRAList1 for the first. Exceptions are dropped without logging.
		try {
			DBAdapter DbHelper = new DBAdapter(context, "RateAnalysis");
			DbHelper.open();
			Cursor rs = DbHelper.fetchUnitDDData(ItemID);
			unitList1 = new ArrayList<String>();
			if (rs.moveToFirst()) {
				while (rs.isAfterLast() == false) {
					unitList1.add(rs.getString(0));

					rs.moveToNext();

				}
			}

			DbHelper.close();

			if (unitList1.size() > 0) {
				fetchWebRateAnalysisId(ItemID, unitList1.get(0));
			}

		} catch (Exception e) {
		}

	}

	// get count of unit list
	public int fetchUnitCount(String RateAnalysisUnitId) {
		// Returns 1 when the unit table has a row for the ID and 0 otherwise.
		int i = 0;
		DBAdapter DbHelper = new DBAdapter(context, "RateAnalysis");
		DbHelper.open();
		Cursor rs = DbHelper.fetchUnitList(RateAnalysisUnitId);

		if (rs.moveToFirst()) {
			i = 1;
		} else {
			DbHelper.close();
		}

		return i;

	}

	// get list of unit names based on unit id
	public void fetchUnitList(String RateAnalysisUnitId) {
		// Appends the name from every unit row for the ID to unitLst. There is no try block here,
		// so a database error reaches onCreateView.
		DBAdapter DbHelper = new DBAdapter(context, "RateAnalysis");
		DbHelper.open();
		Cursor rs = DbHelper.fetchUnitList(RateAnalysisUnitId);

		if (rs.moveToFirst()) {
			while (rs.isAfterLast() == false) {
				unitLst.add(rs.getString(0));

				rs.moveToNext();
			}
		}

		DbHelper.close();

	}

	// get data from rate analysis addons for add ons list
	public void fetchAddOnsData(String ItemID) {

		// Replaces the four add-on lists with the rows for the given ID (callers pass a WebRAList1
		// entry), one column per list, so one index across them describes one add-on. Exceptions
		// are dropped without logging.
		try {

			DBAdapter DbHelper = new DBAdapter(context, "RateAnalysis");
			DbHelper.open();
			Cursor rs = DbHelper.fetchAddOnsData(ItemID);

			list_AddOnsId = new ArrayList<String>();
			list_AddOnTitle = new ArrayList<String>();
			list_AddOnType = new ArrayList<String>();
			list_AddOnValue = new ArrayList<String>();
			if (rs.moveToFirst()) {
				while (rs.isAfterLast() == false) {
					list_AddOnsId.add(rs.getString(0));
					list_AddOnTitle.add(rs.getString(1));
					list_AddOnType.add(rs.getString(2));
					list_AddOnValue.add(rs.getString(3));

					rs.moveToNext();

				}
			}

			DbHelper.close();

		} catch (Exception e) {
		}

	}

	// to call Web Rate Analysis ID to get ID
	public void fetchWebRateAnalysisId(String ItemID, String selUnit) {

		// Replaces WebRAList1 with the web rate analysis IDs stored for the item and unit;
		// exceptions are dropped without logging.
		try {
			DBAdapter DbHelper = new DBAdapter(context, "RateAnalysis");
			DbHelper.open();
			Cursor rs = DbHelper.fetchWebRateAnalysisId(ItemID, selUnit);

			WebRAList1 = new ArrayList<String>();
			if (rs.moveToFirst()) {
				while (rs.isAfterLast() == false) {
					WebRAList1.add(rs.getString(0));

					rs.moveToNext();

				}
			}

			DbHelper.close();
		} catch (Exception e) {
		}

	}

	// update the data layout based on unit selection, following similar code as
	// mentioned in oncreateveiew fragment
	public void gridForUnit() {

		// Redraws the rows after a unit change, following the drawing in onCreateView: it zeroes
		// the totals, reads the section count again and removes the old rows. Section 1 draws and
		// sums the material rows and then draws the "M + L" rows without adding them to the total.
		// Section 2 draws and sums the material rows, and section 3 draws them without summing.
		fl_totalA = 0.0f;
		fl_totalB = 0.0f;
		fl_totalAandB = 0.0f;
		fl_totalC = 0.0f;
		fl_totalABandC = 0.0f;
		fl_materialQuantity = 0.0f;
		fl_materialRate = 0.0f;
		// When the new unit has no rows, numberOfSection keeps the previous unit's value.
		if (list_Sections.size() != 0) {
			numberOfSection = Integer.parseInt(list_Sections.get(0));

		}

		Log.e("numberOfSection", "" + numberOfSection + " material count="
				+ materialCount + " labour Count=" + labourCount
				+ "material And LabelCount=" + materialAndLabelCount);

		if (matertialContainerLayout != null) {
			matertialContainerLayout.removeAllViews();
		}

		if (numberOfSection == 1) {

			for (int i = 0; i < materialCount; i++) {

				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View addView = layoutInflater.inflate(R.layout.row, null);
				txt_title = (TextView) addView.findViewById(R.id.title);
				txt_rate = (TextView) addView.findViewById(R.id.rate);
				txt_unitname = (TextView) addView.findViewById(R.id.unitname);

				if (list_ImageUrl.size() == 0) {
					btn_image.setVisibility(View.INVISIBLE);
				}

				if (list_Notes.size() == 0) {
					btn_note.setVisibility(View.INVISIBLE);
				}

				txt_title.setText((i + 1) + "." + list_CommonMaterial.get(i));
				txt_title.setTypeface(custom_font);

				fl_materialRate = Float.parseFloat(list_RatePerUnit.get(i));

				fl_materialQuantity = Float.parseFloat(list_MaterialQnty.get(i));
				String str_materialQuantityString = String.format("%.2f",
						fl_materialQuantity);

				txt_rate.setText(str_materialQuantityString);
				txt_rate.setTypeface(custom_font);

				txt_unitname.setText(materialUnitList.get(i));
				txt_unitname.setTypeface(custom_font);

				float int_Qty = Float.parseFloat(list_MaterialQnty.get(i));
				float int_rate = Float.parseFloat(list_RatePerUnit.get(i));
				float Amount = int_Qty * int_rate;
				fl_totalA += Amount;

				matertialContainerLayout.addView(addView);

			}
			for (int i = 0; i < materialAndLabelCount; i++) {
				// The M + L rows follow the material and labour rows in the lists.
				int row = materialCount + labourCount + i;

				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View addView = layoutInflater.inflate(R.layout.row, null);
				txt_title = (TextView) addView.findViewById(R.id.title);
				txt_rate = (TextView) addView.findViewById(R.id.rate);
				txt_unitname = (TextView) addView.findViewById(R.id.unitname);

				if (list_ImageUrl.size() == 0) {
					btn_image.setVisibility(View.INVISIBLE);
				}

				if (list_Notes.size() == 0) {
					btn_note.setVisibility(View.INVISIBLE);
				}

				// The "M + L" rows come after the material and labour rows, so row is
				// materialCount + labourCount + i; with 3 material rows and 2 labour rows, the
				// first "M + L" row is at index 5. The numbering of these rows starts again at 1.
				txt_title.setText((i + 1) + "." + list_CommonMaterial.get(row));
				txt_title.setTypeface(custom_font);

				fl_materialRate = Float.parseFloat(list_RatePerUnit.get(row));

				fl_materialQuantity = Float.parseFloat(list_MaterialQnty.get(row));
				String str_materialQuantityString = String.format("%.2f",
						fl_materialQuantity);
				txt_rate.setText(str_materialQuantityString);
				txt_rate.setTypeface(custom_font);

				txt_unitname.setText(materialUnitList.get(row));
				txt_unitname.setTypeface(custom_font);

				matertialContainerLayout.addView(addView);

			}

		}

		if (numberOfSection == 2) {

			if (list_ImageUrl.size() == 0) {
				btn_image.setVisibility(View.INVISIBLE);
			}

			if (list_Notes.size() == 0) {
				btn_note.setVisibility(View.INVISIBLE);
			}

			for (int i = 0; i < materialCount; i++) {

				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View addView = layoutInflater.inflate(R.layout.row, null);
				txt_title = (TextView) addView.findViewById(R.id.title);
				txt_rate = (TextView) addView.findViewById(R.id.rate);
				txt_unitname = (TextView) addView.findViewById(R.id.unitname);

				txt_unitname.setText(materialUnitList.get(i));
				txt_unitname.setTypeface(custom_font);

				txt_title.setText((i + 1) + "." + list_CommonMaterial.get(i));
				txt_title.setTypeface(custom_font);

				fl_materialRate = Float.parseFloat(list_RatePerUnit.get(i));

				fl_materialQuantity = Float.parseFloat(list_MaterialQnty.get(i));
				String str_materialQuantityString = String.format("%.2f",
						fl_materialQuantity);
				txt_rate.setText(str_materialQuantityString);
				txt_rate.setTypeface(custom_font);

				float int_Qty = Float.parseFloat(list_MaterialQnty.get(i));
				float int_rate = Float.parseFloat(list_RatePerUnit.get(i));
				float Amount = int_Qty * int_rate;
				fl_totalA += Amount;

				matertialContainerLayout.addView(addView);

			}
		}
		if (numberOfSection == 3) {
			for (int i = 0; i < materialCount; i++) {

				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View addView = layoutInflater.inflate(R.layout.row, null);
				txt_title = (TextView) addView.findViewById(R.id.title);
				txt_rate = (TextView) addView.findViewById(R.id.rate);
				txt_unitname = (TextView) addView.findViewById(R.id.unitname);

				txt_unitname.setText(materialUnitList.get(i));
				txt_unitname.setTypeface(custom_font);

				txt_title.setText((i + 1) + "." + list_CommonMaterial.get(i));
				txt_title.setTypeface(custom_font);

				if (list_ImageUrl.size() == 0) {
					btn_image.setVisibility(View.INVISIBLE);
				}

				if (list_Notes.size() == 0) {
					btn_note.setVisibility(View.INVISIBLE);
				}

				fl_materialRate = Float.parseFloat(list_RatePerUnit.get(i));

				fl_materialQuantity = Float.parseFloat(list_MaterialQnty.get(i));
				String str_materialQuantityString = String.format("%.2f",
						fl_materialQuantity);
				txt_rate.setText(str_materialQuantityString);
				txt_rate.setTypeface(custom_font);

				matertialContainerLayout.addView(addView);
			}

		}

	}

	/**
	 * Every list here, including WebRAList1, must already have been created by an earlier fetch.
	 */
	public void clearList() {
		list_ItemForRateAnalysisID.clear();
		list_ItemForRateAnalysis.clear();
		list_ItemTypeId.clear();
		list_ItemType.clear();
		list_Quantity.clear();

		list_Notes.clear();
		list_CommonMaterial.clear();
		list_RatePerUnit.clear();
		list_MaterialType.clear();
		list_MaterialQnty.clear();

		list_RateAnalysisUnitId.clear();

		list_RateAnalysisUnit.clear();
		list_MaterialUnitId.clear();
		list_MaterialUnit.clear();
		list_InLiteVersion.clear();
		list_ImageName.clear();

		list_ImageUrl.clear();
		list_Sections.clear();

		// WebRAList1 is emptied here; the selection handler then refills it through
		// fetchWebRateAnalysisId.
		WebRAList1.clear();

		// The add-on lists exist only once fetchAddOnsData has run.
		if (list_AddOnsId != null) {
		list_AddOnsId.clear();
		list_AddOnTitle.clear();
		list_AddOnType.clear();
		list_AddOnValue.clear();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes only the banner steps already queued; the timer keeps ticking and posting until
		// onDestroyView cancels it.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

}
