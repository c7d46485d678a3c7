/*
 * Checks a TextView's full text against a compiled Pattern. isTextValid does the match and can be
 * called directly with a string, while validate first reads the view's text.
 */
package com.lorvidex.micoach.ui.validator;

import android.widget.TextView;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdidasPatternValidator implements AdidasValidatorInterface {

	private String mErrorMessage;
	private Pattern mPattern;

	public AdidasPatternValidator(Pattern pattern, String errorMessage) {
		mErrorMessage = errorMessage;
		mPattern = pattern;
	}

	public boolean isTextValid(String s) {
		Matcher matcher = mPattern.matcher(s);
		// matches requires the whole string to match, so \d+ rejects 12a, which find would accept.
		return matcher.matches();
	}

	@Override
	public boolean validate(Object editText) {
		String text = ((TextView) editText).getText().toString();
		return isTextValid(text);
	}

	@Override
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
