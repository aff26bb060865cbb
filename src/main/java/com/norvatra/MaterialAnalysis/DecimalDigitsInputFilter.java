/*
 * Builds the text that an edit would produce and keeps the edit only when the whole result matches
 * a pattern of digits with an optional point, sized by the two limits.
 */
package com.norvatra.MaterialAnalysis;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Refuses an edit whose result would have more digits before the decimal point, or after it,
 * than allowed: with (6, 2), "123456.78" is accepted and "1234567" or "1.234" are not.
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private final Pattern pattern;

	public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
		// Both parts allow zero digits, so "", "." and ".5" also pass; with (6, 2) the pattern is
		// [0-9]{0,6}(\.[0-9]{0,2})?.
		pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0,"
				+ digitsAfterZero + "})?");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		// null keeps the edit as typed; "" drops what was typed.
		return pattern.matcher(result).matches() ? null : "";
	}
}
