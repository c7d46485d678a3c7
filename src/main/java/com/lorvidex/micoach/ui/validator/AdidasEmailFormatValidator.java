/*
 * Checks a text field against Android's email address pattern. In login mode, surrounding spaces
 * are trimmed first.
 */
package com.lorvidex.micoach.ui.validator;

import android.util.Patterns;
import android.widget.TextView;

import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;

/**
 * Accepts a text field whose text is an email address. On login, surrounding spaces are ignored.
 */
public class AdidasEmailFormatValidator implements AdidasValidatorInterface {

    private final String errorMessage;
    private final boolean isLogin;

    public AdidasEmailFormatValidator(String errorMessage, boolean isLogin) {
        this.errorMessage = errorMessage;
        this.isLogin = isLogin;
    }

    @Override
    public boolean validate(Object textView) {
        // The argument must be a TextView, or ClassCastException is thrown.
        String text = ((TextView) textView).getText().toString();
        if (isLogin) {
            text = text.trim();
        }
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
