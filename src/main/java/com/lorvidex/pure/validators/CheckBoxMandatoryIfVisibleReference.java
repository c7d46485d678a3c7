/*
 * Checkbox validator whose visibility test can come from a separate reference view. The checked
 * state always comes from the checkbox given at construction, and the object passed to validate is
 * ignored.
 */
package com.lorvidex.pure.validators;

import android.view.View;
import android.widget.CheckBox;

import com.lorvidex.pure.ComponentValidator;
import com.lorvidex.pure.CoreValidateLogic;

public class CheckBoxMandatoryIfVisibleReference implements ComponentValidator {

	// Fields
	private String mErrorMessage = "";
	/**
	 * Null unless the three-argument constructor is used; then it replaces the checkbox for the
	 * visibility check.
	 */
	private View mReferenceView = null;
	private CheckBox mCheckBox;
	
	public CheckBoxMandatoryIfVisibleReference(String errorMessage, CheckBox checkbox) {
		mErrorMessage = errorMessage;
		mCheckBox = checkbox;
	}
	
	public CheckBoxMandatoryIfVisibleReference(String errorMessage, CheckBox checkbox, View referenceView) {
		mErrorMessage = errorMessage;
		mReferenceView = referenceView;
		mCheckBox = checkbox;
	}
	
	@Override
	public boolean validate(Object refComponent) {
		boolean validationResult = false;
		
		// Gone passes, visible passes only if checked, and invisible always fails. For example, a
		// visible reference view with an unchecked box gives false.
		if (mReferenceView != null) {
			if (mReferenceView.getVisibility() == View.GONE ||
					(mReferenceView.getVisibility() == View.VISIBLE && mCheckBox.isChecked())) {
				validationResult = true;
			}
		} else {
			if (mCheckBox.getVisibility() == View.GONE ||
					(mCheckBox.getVisibility() == View.VISIBLE && mCheckBox.isChecked())) {
				validationResult = true;
			}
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
