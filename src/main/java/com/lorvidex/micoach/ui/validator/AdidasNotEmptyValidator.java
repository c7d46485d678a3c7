/*
 * Passes any TextView whose text is non-empty. Whitespace counts, so a single space passes and
 * only zero-length text fails.
 */
package com.lorvidex.micoach.ui.validator;

import android.widget.TextView;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

public class AdidasNotEmptyValidator implements AdidasValidatorInterface {
	
	private String mErrorMessage;

	public AdidasNotEmptyValidator(String errorMessage){
		mErrorMessage = errorMessage;
	}
	
	public boolean validate(Object editText) {
		return ((TextView)editText).getText().length() > 0;
	}
	
	@Override
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
