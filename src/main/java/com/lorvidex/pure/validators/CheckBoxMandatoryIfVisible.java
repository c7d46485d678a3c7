/*
 * Component validator that requires a checkbox that is not gone to be visible and checked. It uses
 * a fixed error message and ignores the trigger.
 */
package com.lorvidex.pure.validators;

import android.view.View;
import android.widget.CheckBox;

import com.lorvidex.pure.ComponentValidator;
import com.lorvidex.pure.CoreValidateLogic;

public class CheckBoxMandatoryIfVisible implements ComponentValidator {

	// Fields
	private String mErrorMessage = "";
	
	public CheckBoxMandatoryIfVisible(String errorMessage) {
		mErrorMessage = errorMessage;
	}
	
	/**
	 * An INVISIBLE checkbox is neither gone nor visible, so it always fails. A non-CheckBox
	 * argument throws ClassCastException.
	 */
	@Override
	public boolean validate(Object refComponent) {
		// A gone checkbox is always valid; otherwise it must be visible and checked
		return (((CheckBox)refComponent).getVisibility() != View.GONE
				? ((CheckBox)refComponent).getVisibility() == View.VISIBLE && ((CheckBox)refComponent).isChecked()
				: true);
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
