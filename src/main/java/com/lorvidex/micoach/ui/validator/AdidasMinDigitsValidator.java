/*
 * Passes a TextView whose text holds at least the inherited minimum number of digits, counted with
 * Character.isDigit anywhere in the string.
 */
package com.lorvidex.micoach.ui.validator;

import android.widget.TextView;

public class AdidasMinDigitsValidator extends AdidasMinimumCharactersValidator {

	public AdidasMinDigitsValidator(int minChar) {
		super(minChar);
	}

	@Override
	public boolean validate(Object editText) {
		return validateDigits(((TextView) editText).getText().toString());

	}

	private boolean validateDigits(String currentText) {
		int numberOfDigits = 0;
		if (currentText != null) {
			for (int i = 0; i < currentText.length(); i++) {
				if (Character.isDigit(currentText.charAt(i))) {
					numberOfDigits++;
				}
			}
		}
		// For a minimum of 2, a1b2 counts 2 digits and passes, while a1b fails.
		return numberOfDigits >= mMinChar;
	}

	@Override
	public String getErrorMessage() {
		// An empty message means AdidasValidateLogic.showLabel shows the label with its previous
		// text unchanged.
		return "";
	}
}
