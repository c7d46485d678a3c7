package com.lorvidex.pure;

/**
 * Checks a plain value and returns a result with a message, with no view involved.
 */
public interface Validator<T> {

	/**
	 * Validates the value.
	 * @param value The value to validate
	 */
	public ValidationResult validate(T value);
	
}
