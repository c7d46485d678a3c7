/*
 * Text validator that passes when a TextView holds at least one character. It ignores the trigger.
 */
package com.lorvidex.pure.validators;

import android.widget.TextView;

import com.lorvidex.pure.ComponentValidator;
import com.lorvidex.pure.CoreValidateLogic;

public class NotEmptyValidator implements ComponentValidator {

	private String mErrorMessage;

	public NotEmptyValidator(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	@Override
	public boolean validate(Object refComponent) {
		CharSequence value = ((TextView) refComponent).getText();
		// Nothing is trimmed, so a single space counts as non-empty, unlike
		// MinimumCharactersValidator.
		return value.length() > 0;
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
