/*
 * Contract for an input check that reports validity and supplies an error message to show.
 */
package com.lorvidex.micoach.ui.validator;

public interface AdidasValidatorInterface
{
	boolean validate(Object value);
	
	String getErrorMessage();
}
