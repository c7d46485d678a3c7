/*
 * Requires a check box to be ticked whenever it is validated, with no visibility check. validate
 * casts its argument to CheckBox, so any other type throws ClassCastException.
 */
package com.lorvidex.micoach.ui.validator;

import android.widget.CheckBox;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

public class AdidasCheckMandatoryValidator implements AdidasValidatorInterface {
	
	private String mErrorMessage;
	public AdidasCheckMandatoryValidator(String errorMessage){
		mErrorMessage = errorMessage;
	}

	public boolean validate(Object value) {
		return ((CheckBox)value).isChecked(); 
	}

	
	public String getErrorMessage() {
		return mErrorMessage;
	}

}
