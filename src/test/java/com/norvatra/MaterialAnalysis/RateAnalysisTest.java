/*
 * Robolectric tests of the RateAnalysis fragment, each reached through openAnalysis on
 * WithServer's data. They check the material rows for several items and units, the banner's timed
 * turns and touch zones, the quantity dialog and its rescaling, the note and image popups, and
 * export of the screen as a PNG. Dialogs are read through ShadowAlertDialog, and their OK handlers
 * are flushed on the main looper before any result is checked.
 */
package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The material take-off screen of one item, opened from Home as a user does. */
@RunWith(RobolectricTestRunner.class)
public class RateAnalysisTest extends WithServer {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The material rows as shown: "1.Cement 34.00 bags". */
	static String[] rows(View analysis) {
		// One string per child of the material container, in container order, so every assertion
		// on rows also checks their order.
		ViewGroup container = (ViewGroup) analysis.findViewById(R.id.matertialContainerLayout);
		String[] rows = new String[container.getChildCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = container.getChildAt(i);
			rows[i] = text(row, R.id.title) + " " + text(row, R.id.rate) + " " + text(row, R.id.unitname);
		}
		return rows;
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses OK on the latest dialog and lets its handler run. */
	private static void pressOk() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the button's handler posted, such as a dismiss or a
		// new dialog, before the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsMaterialsForEachSectionLayout() throws Exception {
		View analysis = openAnalysis("Concrete", "Plain cement concrete", "PCC 1:4:8");
		assertEquals("PCC 1:4:8", text(analysis, R.id.textView2));
		// For this item the opening quantity is 10.00, the unit is a fixed label, and the unit
		// spinner is GONE.
		assertEquals("10.00", text(analysis, R.id.editText1));
		assertEquals("cum", text(analysis, R.id.textView4));
		assertEquals(View.VISIBLE, analysis.findViewById(R.id.textView4).getVisibility());
		assertEquals(View.GONE, analysis.findViewById(R.id.spinner_unit).getVisibility());
		assertArrayEquals(new String[] { "1.Cement 34.00 bags", "2.Sand 4.50 cum",
				"3.Aggregate 40 mm 9.00 cum" }, rows(analysis));

		analysis = openAnalysis("Concrete", "Reinforced cement concrete", "RCC M20 slab");
		assertArrayEquals(new String[] { "1.Cement 8.00 bags", "2.Sand 0.42 cum",
				"3.Aggregate 20 mm 0.84 cum", "4.Steel 80.00 kg" }, rows(analysis));

		analysis = openAnalysis("Flooring", null, "Vitrified tile flooring 600 x 600 mm");
		assertEquals("10.00", text(analysis, R.id.editText1));
		assertEquals("sqm", text(analysis, R.id.textView4));
		assertArrayEquals(new String[] { "1.Vitrified tiles 29.00 Nos", "2.Cement 1.00 bags",
				"3.Sand 0.25 cum", "4.White cement 2.00 kg" }, rows(analysis));
	}

	@Test
	public void bannerTurnsAndItsBottomStripOpensStoreOrWebsite() throws Exception {
		View analysis = openAnalysis("Concrete", "Plain cement concrete", "PCC 1:4:8");
		ViewPager banner = (ViewPager) analysis.findViewById(R.id.pager);
		assertEquals(2, banner.getAdapter().getCount());
		// The banner turns on its own with a java.util.Timer thread, so the gap between turns,
		// which must exceed four seconds, is measured in wall time.
		waitFor("the first turn", () -> banner.getCurrentItem() == 1);
		long turned = System.currentTimeMillis();
		waitFor("the second turn", () -> banner.getCurrentItem() == 0);
		assertTrue(System.currentTimeMillis() - turned > 4000);

		long now = SystemClock.uptimeMillis();
		// Touches land 10 px above the bottom edge: near the left they open the store listing,
		// near the right the website, and a touch near the top opens nothing.
		int bottom = banner.getHeight() - 10;
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, bottom, 0));
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://details?id=com.norvatra.RateAnalysis"));
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				banner.getWidth() - 10, bottom, 0));
		assertEquals("http://www.buildportal.example", shadowOf(main).getNextStartedActivity().getDataString());
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// getNextStartedActivity gives null when nothing new was started, so the top touch must
		// start no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void itemWithoutRowsSaysDataNotAvailableAndReturns() throws Exception {
		openAnalysis("Brickwork", "Brick partition wall", "Half brick wall in CM 1:4");
		// An item without material rows shows this alert, and OK returns to a new MainActivity and
		// finishes the current one.
		assertEquals("Data not available. Please wait for future updates",
				shadowOf(dialog()).getMessage().toString());
		pressOk();
		nextStarted(main, MainActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void quantityOfAtLeastOneRescalesMaterials() throws Exception {
		View analysis = openAnalysis("Concrete", "Plain cement concrete", "PCC 1:4:8");
		EditText quantity = (EditText) analysis.findViewById(R.id.editText1);

		quantity.performClick();
		EditText input = (EditText) shadowOf(dialog()).getView();
		// Typed one character at a time so the 6.2 filter judges each keystroke: the seventh digit
		// and the third decimal are refused, which leaves 123456.89.
		for (char typed : "1234567.891".toCharArray()) {
			input.append(String.valueOf(typed));
		}
		assertEquals("123456.89", input.getText().toString());
		input.setText("25");
		pressOk();
		assertEquals("25.00", quantity.getText().toString());
		// Scaling is linear in the quantity: 25 / 10 = 2.5, so 34.00 bags becomes 85.00, 4.50 cum
		// becomes 11.25, and 9.00 cum becomes 22.50.
		assertArrayEquals(new String[] { "1.Cement 85.00 bags", "2.Sand 11.25 cum",
				"3.Aggregate 40 mm 22.50 cum" }, rows(analysis));

		quantity.performClick();
		((EditText) shadowOf(dialog()).getView()).setText("0.5");
		pressOk();
		// A quantity below 1 only raises a toast; the field and the rows keep their earlier
		// values.
		assertEquals("Quantity Value should be greater than or equal to 1", ShadowToast.getTextOfLatestToast());
		assertEquals("25.00", quantity.getText().toString());
		assertEquals("2.Sand 11.25 cum", rows(analysis)[1]);
	}

	@Test
	public void otherUnitReloadsRows() throws Exception {
		// Adds one more rate analysis record to the served data before the screen opens; it
		// appears only after switching to cft, as a second list numbered from 1.
		editData(line -> line, "ra|1|10|1002|101|1|100|6|M + L|Scaffolding|19|100|2|12|1|Y|" + now());
		View analysis = openAnalysis("Brickwork", "Brick masonry", "Brickwork in CM 1:6 (superstructure)");
		Spinner units = (Spinner) analysis.findViewById(R.id.spinner_unit);
		assertEquals(View.VISIBLE, units.getVisibility());
		assertArrayEquals(new String[] { "cum", "cft" }, HomeTest.entries(units));
		assertArrayEquals(new String[] { "1.Bricks 500.00 Nos", "2.Cement 1.25 bags", "3.Sand 0.30 cum" },
				rows(analysis));
		choose(units, "cft");
		// The cft rows are about 2.83 times the cum rows: 500 to 1415 Nos, 1.25 to 3.54 bags, 0.30
		// to 0.85 cum.
		assertArrayEquals(new String[] { "1.Bricks 1415.00 Nos", "2.Cement 3.54 bags", "3.Sand 0.85 cum",
				"1.Scaffolding 100.00 sqm" }, rows(analysis));

		// timer is the fragment's banner Timer and must be cancelled once the activity is
		// destroyed; a cancelled java.util.Timer throws IllegalStateException on schedule.
		Timer banner = ((RateAnalysis) main.getFragmentManager().findFragmentById(R.id.frame_container)).timer;
		mainController.pause().stop().destroy();
		assertThrows(IllegalStateException.class, () -> banner.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void noteAndImagePopupsShowAndClose() throws Exception {
		View analysis = openAnalysis("Brickwork", "Brick masonry", "Brickwork in CM 1:6 (superstructure)");

		// The note popup shows the item's note text, and its close button must dismiss it.
		analysis.findViewById(R.id.note).performClick();
		PopupWindow note = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(note.isShowing());
		assertTrue(text(note.getContentView(), R.id.textNote).startsWith("Bricks are soaked in water"));
		note.getContentView().findViewById(R.id.btn_close_popup).performClick();
		assertFalse(note.isShowing());

		analysis.findViewById(R.id.image).performClick();
		PopupWindow image = shadowOf(main.getApplication()).getLatestPopupWindow();
		assertTrue(image.isShowing());
		WebView web = (WebView) image.getContentView().findViewById(R.id.webView);
		// The image popup is a WebView fed HTML whose img tag points at the file stored under the
		// app's MaterialAnalysisImages directory.
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		File downloaded = new File(main.getDir("MaterialAnalysisImages", 0), "brickwork.png");
		assertTrue(downloaded.isFile());
		assertTrue(page, page.contains("<img src=\"file://" + downloaded.getPath() + "\""));
		image.getContentView().findViewById(R.id.btn_close_popup).performClick();
		assertFalse(image.isShowing());
	}

	@Test
	public void saveWritesNamedImageOrAsksForName() throws Exception {
		View analysis = openAnalysis("Concrete", "Plain cement concrete", "PCC 1:4:8");

		analysis.findViewById(R.id.btnPDF).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("pcc-slab");
		pressOk();
		// The typed name becomes name.png inside a MaterialAnalysis folder on external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), "MaterialAnalysis/pcc-slab.png");
		assertTrue(saved.isFile() && saved.length() > 0);
		assertEquals("Your analysis is exported and saved with name pcc-slab.png under Gallary -> MaterialAnalysis folder",
				shadowOf(dialog()).getMessage().toString());

		// A directory already named taken.png makes writing that file fail, which brings up the
		// storage error alert.
		assertTrue(new File(saved.getParentFile(), "taken.png").mkdir());
		analysis.findViewById(R.id.btnPDF).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("taken");
		pressOk();
		assertEquals("Unable to save the image. Please check the device storage.",
				shadowOf(dialog()).getMessage().toString());

		// OK with an empty name asks for a name instead of saving.
		analysis.findViewById(R.id.btnPDF).performClick();
		pressOk();
		assertEquals("Please enter image name", shadowOf(dialog()).getMessage().toString());
	}
}
