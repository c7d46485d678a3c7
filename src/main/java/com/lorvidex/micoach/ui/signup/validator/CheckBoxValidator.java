/*
 * Validates that a checkbox is ticked. It returns false for null or for any object that is not a
 * CheckBox, and it reports the error message given at construction.
 */
package com.lorvidex.micoach.ui.signup.validator;

import android.widget.CheckBox;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

public class CheckBoxValidator implements AdidasValidatorInterface {

	private String errorMessage;

	public CheckBoxValidator(String errorMessage) {
		super();
		this.errorMessage = errorMessage;
	}

	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}

	@Override
	public boolean validate(Object objToValidate) {

		boolean result = false;

		if (objToValidate != null) {
			if (objToValidate instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) objToValidate;
				return checkBox.isChecked();
			}
		}

		return result;
	}

}
