/*
 * Passes only an EditText whose full text matches the pattern. A null or any other type returns
 * false instead of throwing.
 */
package com.lorvidex.micoach.ui.validator;

import android.widget.EditText;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

import java.util.regex.Pattern;

public class RegexValidator implements AdidasValidatorInterface {

	private Pattern pattern;
	private String errorMessage;

	public RegexValidator(Pattern pattern, String errorMessage) {
		this.pattern = pattern;
		this.errorMessage = errorMessage;
	}
	
	@Override
	public boolean validate(Object object) {
		boolean result = false;
		if (object != null && object instanceof EditText) {
			String value = ((EditText) object).getText().toString();
			// matches needs the whole text to match, so [a-z]+ rejects abc1.
			result = pattern.matcher(value).matches();
		}

		return result;

	}

	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}

}
