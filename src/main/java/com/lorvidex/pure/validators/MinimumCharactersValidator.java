/*
 * Text validator that passes when the trimmed text of a TextView has at least a set number of
 * characters. It ignores the trigger.
 */
package com.lorvidex.pure.validators;

import android.widget.TextView;

import com.lorvidex.pure.ComponentValidator;
import com.lorvidex.pure.CoreValidateLogic;

public class MinimumCharactersValidator implements ComponentValidator {

	// Fields
	private String mErrorMessage = "";
	private int mMinChar = 0;
	
	/**
	 * Leaves the error message empty.
	 */
	public MinimumCharactersValidator(int minimumNumberOfCharacters) {
		mMinChar = minimumNumberOfCharacters;
	}
	
	public MinimumCharactersValidator(int minimumNumberOfCharacters, String errorMessage) {
		mMinChar = minimumNumberOfCharacters;
		mErrorMessage = errorMessage;
	}
	
	@Override
	public boolean validate(Object refComponent) {
		boolean validationResult = false;
		
		CharSequence value = ((TextView)refComponent).getText();
		String evalValue = value.toString();
		
		// Padding is not counted. For example, with a minimum of 3, "  ab " trims to length 2 and
		// fails; a minimum of 0 or less always passes.
		if (evalValue.trim().length() >= mMinChar) {
			validationResult = true;
		}
		
		return validationResult;
	}

	@Override
	public boolean validate(Object refComponent, CoreValidateLogic.SOURCE source) {
		return validate(refComponent);
	}
	
	@Override
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
