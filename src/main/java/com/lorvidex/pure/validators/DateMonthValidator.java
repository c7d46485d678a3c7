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
		// Only values above 12 carry the message; values below 1 fail with none, and null throws
		// on unboxing.
		if(month > 12) {
			return ValidationResult.invalid(mErrorMessage);
		}
		
		return ValidationResult.create(month >= 1 && month <= 12);
	}	
}
