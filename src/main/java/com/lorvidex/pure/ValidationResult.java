/*
 * Pairs a validity flag with an optional message. Every factory method ends in create, and the
 * private constructor lets instances be built no other way. There are no setters.
 */
package com.lorvidex.pure;

public class ValidationResult {

	// Object's properties
	private boolean mValid;
	private CharSequence mMessage;
	
	// Verbose construction API
	public static ValidationResult valid(CharSequence message) {
		return create(true, message);
	}
	
	public static ValidationResult valid() {
		return create(true, null);
	}
	
	public static ValidationResult invalid(CharSequence message) {
		return create(false, message);
	}
	
	public static ValidationResult invalid() {
		return invalid(null);
	}
	
	public static ValidationResult create(boolean valid) {
		return create(valid, null);
	}
	
	/**
	 * This is the only place the fields are set. The message may be null, as valid() and invalid()
	 * pass.
	 */
	public static ValidationResult create(boolean valid, CharSequence message) {
		ValidationResult newInstance = new ValidationResult();
		newInstance.mValid = valid;
		newInstance.mMessage = message;
		return newInstance;
	}
	
	// Constructor
	private ValidationResult() {}

	// Getters
	public boolean isValid() {
		return mValid;
	}
	
	public boolean isInvalid() {
		return !mValid;
	}
	
	public CharSequence getMessage() {
		return mMessage;
	}
	
	@Override
	public String toString() {
		// Formats as [flag, message]. For example, invalid("Too short") gives [false, Too short],
		// and a null message prints as null.
		return "[" + String.valueOf(mValid) + ", " + mMessage + "]";
	}
}
