package com.lorvidex.pure.validators;

import com.lorvidex.pure.ValidationResult;
import com.lorvidex.pure.Validator;

public class DateMonthValidator implements Validator<Integer> {

	private String mErrorMessage;
	
	public DateMonthValidator(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	@Override
	public ValidationResult validate(Integer month) {
		// Values outside 1 to 12 carry the message, and null throws
		// on unboxing.
		if(month > 12 || month < 1) {
			return ValidationResult.invalid(mErrorMessage);
		}
		
		return ValidationResult.create(month >= 1 && month <= 12);
	}	
}
