/*
 * Requires a check box to be ticked only while it is shown. validate casts its argument to
 * CheckBox.
 */
package com.lorvidex.micoach.ui.validator;

import android.view.View;
import android.widget.CheckBox;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

public class AdidasCheckBoxMandatoryIfVisible implements AdidasValidatorInterface {
	
	private String mErrorMessage;
	public AdidasCheckBoxMandatoryIfVisible(String errorMessage){
		mErrorMessage = errorMessage;
	}

	public boolean validate(Object value) {
		// GONE passes whatever the checked state. VISIBLE passes only when checked. INVISIBLE
		// always fails because neither branch matches it.
		return ((CheckBox)value).getVisibility() == View.GONE || (((CheckBox)value).getVisibility() == View.VISIBLE && ((CheckBox)value).isChecked()); 
	}

	
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
