/*
 * Text validator that enforces a minimum raw length only for focus-change and submit triggers; the
 * one-argument validate behaves as a submit. Any other trigger, SILENT or null, returns true
 * without reading the text. A non-TextView argument is rejected with an exception naming its
 * class.
 */
package com.lorvidex.pure.validators;

import android.widget.TextView;

import com.lorvidex.pure.ComponentValidator;
import com.lorvidex.pure.CoreValidateLogic;

public class OnSubmitAndFocusChangeMinimumLengthValidator implements
		ComponentValidator {

	// Fields
	private String mErrorMessage = "";
	private int mMinChar = 0;

	public OnSubmitAndFocusChangeMinimumLengthValidator(
			int minimumNumberOfCharacters, String errorMessage) {
		mMinChar = minimumNumberOfCharacters;
		mErrorMessage = errorMessage;
	}

	//
	// ComponentValidator overrides
	//

	@Override
	public boolean validate(Object refComponent) {
		// Validation done when the submit button is pressed by the user
		return validate(refComponent, CoreValidateLogic.SOURCE.SUBMIT);
	}

	@Override
	public boolean validate(Object refComponent,
			CoreValidateLogic.SOURCE source) {
		// Starts true so that triggers which skip the check pass.
		boolean validationResult = true;

		if (TextView.class.isInstance(refComponent)) {
			if (source == CoreValidateLogic.SOURCE.FOCUS_CHANGE || source == CoreValidateLogic.SOURCE.SUBMIT) {

				TextView view = (TextView) refComponent;
				CharSequence value = view.getText();

				// Length is untrimmed. For example, a minimum of 6 and "abc" gives 3 < 6, so
				// false; null text fails too.
				if (value == null || value.length() < mMinChar) {
					validationResult = false;
				}
			}
		} else {
			throw new IllegalArgumentException(
					"Cannot validate an instance of class = "
							+ (refComponent == null ? "null"
									: refComponent.getClass()
											.getCanonicalName())
							+ ", it should be an instance of "
							+ TextView.class.getCanonicalName());
		}

		return validationResult;
	}

	@Override
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
