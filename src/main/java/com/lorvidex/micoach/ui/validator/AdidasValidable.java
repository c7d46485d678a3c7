/*
 * Sets the contract for input views that take part in validation. AdidasValidateLogic reads
 * getType to pick a format validator, calls the icon methods, and passes the view itself to every
 * validator.
 */
package com.lorvidex.micoach.ui.validator;

import android.widget.TextView;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

public interface AdidasValidable {
	public boolean addValidator(AdidasValidatorInterface validator);
	public boolean validate(AdidasValidateLogic.SOURCE source);
	public boolean setErrorLabel(TextView errorLabel);
	public void paintErrorIcon();
	public void paintRightIcon();
	public int getType();
	public void clearErrorIcon();
	
}
