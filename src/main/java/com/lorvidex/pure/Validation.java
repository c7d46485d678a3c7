package com.lorvidex.pure;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs validators in insertion order and stops at the first failure.
 */
public class Validation {
	
	private List<Validator> validators;

	/**
	 * Adds a new validator
	 * 
	 * @param validator can be null
	 */
	public void addValidator(Validator validator) {
		if(validator != null) {
			// Create the list of validators if it is null
			if(validators == null) {
				// Created on first add, so with no validators validate() returns valid.
				validators = new ArrayList<Validator>();
			}
			
			// Only add the validator if it doesn't exist
			if(!validators.contains(validator)) {			
				// Validators equal to one already added are ignored, so each runs once per
				// validation.
				validators.add(validator);
			}
		}
	}

	/**
	 * Validates the value obtained from the value provider and 
	 * returns the first non-valid result.
	 */
	public ValidationResult validate(ValueProvider valueProvider) {
		if(validators != null) {
			for(Validator validator : validators) {
				// The provider is asked for its value again for each validator.
				ValidationResult result = validator.validate(valueProvider.getValue());
				
				// Only return this result if it is invalid
				if(!result.isValid()) {
					// Validators after a failing one are not run.
					return result;
				}
			}
		}
		
		// If this point is reached, it means that all validations were OK
		return ValidationResult.valid();
	}
}
