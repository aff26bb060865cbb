/*
 * Checks DecimalDigitsInputFilter(6, 2) through a real EditText, where every append runs the
 * filter on the text that the edit would produce.
 */
package com.norvatra.MaterialAnalysis;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quantity dialog's 6.2 rule, as an EditText applies it to each edit. */
@RunWith(RobolectricTestRunner.class)
public class DecimalDigitsInputFilterTest {

	/**
	 * Each argument is a separate append, so a refused piece is dropped while the earlier pieces
	 * stay.
	 */
	private String typed(String... edits) {
		EditText input = new EditText(RuntimeEnvironment.getApplication());
		input.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
		for (String edit : edits) {
			input.append(edit);
		}
		return input.getText().toString();
	}

	@Test
	public void keepsSixDigitsBeforeAndTwoAfterThePoint() {
		assertEquals("123456.78", typed("123456", ".", "78"));
		assertEquals("123456", typed("123456", "7"));
		// A second point is refused, because the pattern allows only one.
		assertEquals("12.5", typed("12.5", "."));
		assertEquals("1.23", typed("1.23", "4"));
		// The seven digits arrive as one piece, so the whole piece is refused and the field stays
		// empty.
		assertEquals("", typed("1234567"));
	}
}
