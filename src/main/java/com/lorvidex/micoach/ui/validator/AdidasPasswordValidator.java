/*
 * Checks that a TextView's text is at least eight characters long and contains at least one letter
 * and one digit. The caller shows the error message given to the constructor when validate returns
 * false.
 */
package com.lorvidex.micoach.ui.validator;

import android.widget.TextView;

public class AdidasPasswordValidator implements AdidasValidatorInterface
{
	private static final int MIN_PWD_LENGTH = 8;
	private String errorMessage;
	
	public AdidasPasswordValidator(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
	
	private boolean isPasswordValid(String text) 
	{
    	boolean isValid = false;
    	// Shorter text fails without scanning. For example, "abcdefg1" passes, "abcdefgh" fails
    	// for lack of a digit, and "abc1" fails on length. Character.isLetter accepts letters from
    	// any script, not only Latin ones.
    	if (text.length() >= MIN_PWD_LENGTH) 
    	{
    		boolean containsLetter = false;
    		boolean containsNumber = false;
    		
    		for (int i = 0; i < text.length(); i++) 
    		{
    			Character character = text.charAt(i);
    			if (Character.isLetter(character)) 
    			{
    				containsLetter = true;
    			}
    			if (Character.isDigit(character)) 
    			{
    				containsNumber = true;
    			}
    		}
    		
    		if (containsLetter && containsNumber) 
    		{
    			isValid = true;
    		}
    		else
    		{
    			isValid = false;
    		}
    	}
    	return isValid;
	}

    /**
	 * @see com.lorvidex.micoach.ui.validator.AdidasValidatorInterface#validate(java.lang.Object)
	 */
	public boolean validate(Object value) 
	{
		// The value must be a TextView, or the cast throws ClassCastException.
		return isPasswordValid(((TextView)value).getText().toString());
	}
	
	public String getErrorMessage()
	{
		return errorMessage;
	}
}
