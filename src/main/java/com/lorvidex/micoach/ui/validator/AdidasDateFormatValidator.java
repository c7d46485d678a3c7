/*
 * Checks that a date field's text parses completely under a fixed SimpleDateFormat pattern.
 * validate reads the text from an AdidasNewDatePicker through getDateAsText, or otherwise from a
 * TextView, and isDateValid then does a strict parse.
 */
package com.lorvidex.micoach.ui.validator;

import android.widget.TextView;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;
import com.lorvidex.micoach.ui.common.views.AdidasNewDatePicker;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class AdidasDateFormatValidator implements AdidasValidatorInterface {

	/**
	 * One formatter is reused across calls, and isDateValid resets its pattern and leniency each
	 * time.
	 */
	private SimpleDateFormat df; 
	private String mDateFormat;
	private String mErrorMessage;
	
	public AdidasDateFormatValidator(String errorMessage, String dateFormat){
		mErrorMessage = errorMessage;
		mDateFormat = dateFormat;
		df = new SimpleDateFormat();
	}
	
	private boolean isDateValid(String dateFormat, String text) {
		boolean isValid = true;
		boolean exception = false;
		try {
			df.applyPattern(dateFormat);
			df.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			// Strict parsing plus the index check rejects impossible dates and trailing text. With
			// dd-MMM-yyyy in an English locale, 31-Feb-2020 returns null, and 05-Jan-2020x stops
			// before the x.
			if (df.parse(text, pos) == null || pos.getIndex() != text.length()) {
				exception = true;
			}
		} catch (Exception e) {
			exception = true;
		}
		
		if(exception){
			isValid = false;
		}
			
		return isValid;
	}	
	
	public boolean validate(Object value) {
		boolean dateValid = false;
		if(value instanceof AdidasNewDatePicker) {
			dateValid = isDateValid(mDateFormat, ((AdidasNewDatePicker)value).getDateAsText());
		}else {
			dateValid = isDateValid(mDateFormat, ((TextView)value).getText().toString());
		}
		return dateValid;
	}

	
	public String getErrorMessage() {
		return mErrorMessage;
	}

}
