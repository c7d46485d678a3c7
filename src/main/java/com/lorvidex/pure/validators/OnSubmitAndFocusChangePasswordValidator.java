/*
 * Text validator that, on focus-change or submit triggers, passes only text that is neither all
 * letters nor all digits. The one-argument validate acts as submit, and other triggers return true
 * unchecked. A non-TextView argument throws IllegalArgumentException.
 */
package com.lorvidex.pure.validators;

import android.widget.TextView;

import com.lorvidex.pure.ComponentValidator;
import com.lorvidex.pure.CoreValidateLogic;

public class OnSubmitAndFocusChangePasswordValidator implements ComponentValidator {

	// Fields
	private String mErrorMessage = "";

	public OnSubmitAndFocusChangePasswordValidator(String errorMessage) {
		mErrorMessage = errorMessage;
	}
	
	//
	//  ComponentValidator overrides
	//

	@Override
	public boolean validate(Object refComponent) {
		// Validation done when the submit button is pressed by the user
		return validate(refComponent, CoreValidateLogic.SOURCE.SUBMIT);
	}

	@Override
	public boolean validate(Object refComponent,
			CoreValidateLogic.SOURCE source) {
		boolean validationResult = true;

		if (TextView.class.isInstance(refComponent)) {
			if (source == CoreValidateLogic.SOURCE.FOCUS_CHANGE || source == CoreValidateLogic.SOURCE.SUBMIT) {

				TextView view = (TextView) refComponent;
				// Both flags start true. The letter flag is cleared by the first character that is
				// not a letter, and the digit flag by the first that is not a digit. After the
				// loop they mean every character is a letter, or every character is a digit.
				boolean isDigitContainedInPassword = true;
				boolean isLetterContainedInPassword = true;
				boolean isTextOnlyAllowed = false;

				CharSequence value = view.getText();
				int len = (value == null ? 0 : value.length());
				for (int i = 0; i < len; i++) {
					isLetterContainedInPassword &= Character.isLetter(
							value.charAt(i));
					isDigitContainedInPassword &= Character.isDigit(
							value.charAt(i));
				}

				// For example, "abc1" clears both flags and passes, "abc" keeps the letter flag
				// and fails, and empty or null text keeps both flags and fails.
				isTextOnlyAllowed = !isDigitContainedInPassword && 
						!isLetterContainedInPassword;
				
				if (!isTextOnlyAllowed) {
					validationResult = false;
				}
			}
		} else {
			throw new IllegalArgumentException(
					"Cannot validate instance of class = "
							+ (refComponent == null ? 
								"null" : refComponent.getClass()
									.getCanonicalName()) + 
							", it should be an instance of " + 
							TextView.class.getCanonicalName());
		}

		return validationResult;
	}

	@Override
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
