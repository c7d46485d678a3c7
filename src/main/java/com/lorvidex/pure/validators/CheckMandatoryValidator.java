/*
 * Component validator that passes only when the given CheckBox is checked, whatever its visibility
 * or the trigger.
 */
package com.lorvidex.pure.validators;

import android.widget.CheckBox;

import com.lorvidex.pure.ComponentValidator;
import com.lorvidex.pure.CoreValidateLogic;

public class CheckMandatoryValidator implements ComponentValidator {

	// Fields
	private String mErrorMessage = "";
	
	public CheckMandatoryValidator(String errorMessage) {
		mErrorMessage = errorMessage;
	}
	
	@Override
	public boolean validate(Object refComponent) {
		// Any object other than a CheckBox throws ClassCastException here, and null throws
		// NullPointerException.
		return ((CheckBox)refComponent).isChecked();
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
