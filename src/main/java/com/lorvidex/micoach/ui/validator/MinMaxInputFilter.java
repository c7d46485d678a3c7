/*
 * Rejects keyboard edits that would push the field's number outside a range. filter joins the
 * existing text with the new input, parses the result, and returns null to accept it or an empty
 * string to drop it.
 */
package com.lorvidex.micoach.ui.validator;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * An Input filter that can be used to constrain numeric decimal input to a
 * specific range.
 */
public class MinMaxInputFilter implements InputFilter {

	private double min;
	private double max;
	private boolean allowSignedNumbers;

	public MinMaxInputFilter(double min, double max) {
		this.min = min;
		this.max = max;
		// A lone minus sign is let through only when the minimum is negative.
		allowSignedNumbers = min < 0.0d;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String returnValue = null;

		try {
			returnValue = "";

			String inputText = dest.toString() + source.toString();

			if (inputText.equals("-") && allowSignedNumbers) {
				return null;
			}

			// Commas become dots, so 1,5 parses as 1.5, and text that still fails to parse is
			// rejected. With a range of 0 to 10, existing 1 plus typed 2 gives 12, which is
			// dropped.
			double input = Double.parseDouble(inputText.replaceAll(",", "."));

			if (isInRange(input)) {
				return null;
			}
		} catch (NumberFormatException nfe) {
		}

		return returnValue;
	}

	private boolean isInRange(double value) {
		boolean isInRange = true;

		// The bounds may be given in either order. When they are equal, only that exact value
		// passes.
		if (max > min) {
			isInRange = value >= min && value <= max;
		} else {
			isInRange = value >= max && value <= min;
		}

		return isInRange;
	}
}
