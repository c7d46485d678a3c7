/*
 * Text validator that passes when the whole text of a TextView matches a compiled regular
 * expression. It ignores the trigger, and AtLeastOneLetterAndDigitValidator builds on it.
 */
package com.lorvidex.pure.validators;

import android.widget.TextView;

import com.lorvidex.pure.ComponentValidator;
import com.lorvidex.pure.CoreValidateLogic;

import java.util.regex.Pattern;

public class PatternValidator implements ComponentValidator {

	private Pattern mPattern;
	private String mErrorMessage;
	
	public PatternValidator(Pattern pattern, String errorMessage) {
		mErrorMessage = errorMessage;
		mPattern = pattern;
	}
	
	public boolean isPasswordValid(String password) {
		// matches requires the entire string to fit the pattern, not just a substring. It can be
		// called directly on any string.
		return mPattern.matcher(password).matches();
	}
	
	@Override
	public boolean validate(Object component) {
		String field = ((TextView)component).getText().toString();
		return isPasswordValid(field);
	}
	
	@Override
	public boolean validate(Object refComponent,
			CoreValidateLogic.SOURCE source) {
		return validate(refComponent);
	}

	@Override
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
