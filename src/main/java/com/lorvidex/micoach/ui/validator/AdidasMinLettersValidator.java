/*
 * Passes a TextView whose text holds at least the inherited minimum number of letters. Letters are
 * counted with Character.isLetter, so accented and non-Latin letters also count.
 */
package com.lorvidex.micoach.ui.validator;

import android.widget.TextView;

public class AdidasMinLettersValidator extends AdidasMinimumCharactersValidator {

	public AdidasMinLettersValidator(int minChar) {
		super(minChar);
	}

	@Override
	public boolean validate(Object editText) {
		return validateLetters(((TextView) editText).getText().toString());
		
	}

	private boolean validateLetters(String currentText) {
		int numOfLetters = 0;
		if (currentText != null) {
			for (int i = 0; i < currentText.length(); i++) {
				if (Character.isLetter(currentText.charAt(i))) {
					numOfLetters++;
				}
			}
		}
		// For a minimum of 3, ab12c counts 3 letters and passes. Digits, spaces and symbols never
		// count.
		return numOfLetters >= mMinChar;
	}

	@Override
	public String getErrorMessage() {
		return "";
	}
}
