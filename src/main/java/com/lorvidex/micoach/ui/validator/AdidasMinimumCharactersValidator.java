/*
 * Passes a TextView whose text length is at least mMinChar, counting every character including
 * spaces. The digit and letter validators extend this class and reuse that field.
 */
package com.lorvidex.micoach.ui.validator;

import android.widget.TextView;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

public class AdidasMinimumCharactersValidator implements AdidasValidatorInterface {

	protected int mMinChar;
	/**
	 * Defaults to empty, so the one-argument constructor still returns a non-null message.
	 */
	private String mErrorMessage = "";

	public AdidasMinimumCharactersValidator(int minChar) {
		this.mMinChar = minChar;
	}

	public AdidasMinimumCharactersValidator(int minChar, String errorMessage) {
		this.mMinChar = minChar;
		this.mErrorMessage = errorMessage;
	}

	@Override
	public boolean validate(Object editText) {
		return ((TextView) editText).getText().length() >= mMinChar;
	}

	@Override
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
