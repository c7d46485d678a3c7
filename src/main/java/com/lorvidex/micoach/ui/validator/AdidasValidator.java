/*
 * Maps a combined input type value, class OR variation, to a format validator. Text email
 * addresses and date-time dates are registered at construction, both with empty error messages.
 */
package com.lorvidex.micoach.ui.validator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.widget.TextView;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;
import com.lorvidex.micoach.ui.lib.util.DateUtil;

import java.util.HashMap;

public class AdidasValidator {
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Object> validators = new HashMap<Integer, Object>(); 
	
	public AdidasValidator(Context context){
		validators.put(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, new AdidasEmailFormatValidator("", true));
		// The date pattern is read once here, so a later format change reaches only newly built
		// instances.
		validators.put(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, new AdidasDateFormatValidator("", DateUtil.getDateFormat(context)));
	}
	
	public boolean checkFormatForInputType(int inputType, TextView value) throws InvalidFormatException{
		AdidasValidatorInterface adidasValidatorInterface = (AdidasValidatorInterface) validators.get(inputType);
		// A missing entry throws InvalidFormatException here, unlike getFormatForInputType, which
		// returns null.
		if(adidasValidatorInterface==null)throw new InvalidFormatException("Not found input type for validation");  
		return adidasValidatorInterface.validate(value);
	}
	
	public AdidasValidatorInterface getFormatForInputType(int inputType) throws InvalidFormatException{
		return (AdidasValidatorInterface) validators.get(inputType);
	}
}
