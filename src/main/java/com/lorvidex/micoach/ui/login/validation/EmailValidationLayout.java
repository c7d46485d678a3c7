/*
 * Configures the shared sign-in field for a login email: the validation_mail layout, the
 * signin_email field and the email_validation_layout indicator. Both focus loss and every text
 * change trigger a check. The LOGIN_EMAIL type makes ValidationLayout run its email format check
 * in login mode and use only the indicator's first line, for an error message.
 */
package com.lorvidex.micoach.ui.login.validation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;

public class EmailValidationLayout extends SignInValidationLayout{

    public EmailValidationLayout(Context context) {
        super(context);
    }

    public EmailValidationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailValidationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmailValidationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * RegisterEmailValidationLayout overrides only this value and inherits everything else.
     */
    @Override
    protected ValidationType getValidationType() {
        return ValidationType.LOGIN_EMAIL;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.validation_mail;
    }

    @Override
    protected boolean isFocusChangeListenerNeeded() {
        return true;
    }

    @Override
    protected boolean isTextWatcherNeeded() {
        return true;
    }

    @Override
    protected int getValidationLayoutId() {
        return R.id.email_validation_layout;
    }

    @Override
    protected int getEditTextControlId() {
        return R.id.signin_email;
    }
}
