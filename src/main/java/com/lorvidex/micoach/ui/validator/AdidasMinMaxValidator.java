/*
 * Stores an error message and a numeric min and max behind the shared validator interface.
 * validate casts its argument to TextView and reads its text.
 */
package com.lorvidex.micoach.ui.validator;

import android.widget.TextView;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

public class AdidasMinMaxValidator implements AdidasValidatorInterface {

	private double min;
	private double max;
	private String errorMessage;

	public AdidasMinMaxValidator(String errorMessage, double min, double max) {
		super();
		this.errorMessage = errorMessage;
		this.min = min;
		this.max = max;
	}

	@Override
	public boolean validate(Object object) {
		((TextView) object).getText().toString();
		return false;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

}
