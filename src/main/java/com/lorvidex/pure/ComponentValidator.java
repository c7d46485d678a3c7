package com.lorvidex.pure;

/**
 * Generic interface to validate component data
 * the validation can only happen if a reference to a class is
 * used to call the validation method
 */
public interface ComponentValidator {

	public boolean validate(Object refComponent);
	/**
	 * Implementations may act on what triggered the check; most here ignore the source and
	 * delegate.
	 */
	public boolean validate(Object refComponent, CoreValidateLogic.SOURCE source);
	public CharSequence getErrorMessage();
	
}
