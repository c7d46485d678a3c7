/*
 * Checked exception that AdidasValidator.checkFormatForInputType throws when no validator is
 * registered for an input type.
 */
package com.lorvidex.micoach.ui.validator;

public class InvalidFormatException extends Exception{
	
	public InvalidFormatException(String message){
		super(message);
	}

	private static final long serialVersionUID = 1L;
}
