/*
 * Configures the shared sign-in field for a password: the validation_password layout, the
 * signin_password field and its indicator, checked on each text change. Its focus handling differs
 * from the base: while validation is enabled, gaining focus reveals the three password rules, and
 * leaving the field masks the characters again.
 */
package com.lorvidex.micoach.ui.login.validation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasStyledEditText;

public class PasswordValidationLayout extends SignInValidationLayout{

    public PasswordValidationLayout(Context context) {
        super(context);
    }

    public PasswordValidationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordValidationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PasswordValidationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected ValidationType getValidationType() {
        return ValidationType.PASSWORD;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.validation_password;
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
        return R.id.signin_password_validation_layout;
    }

    @Override
    protected int getEditTextControlId() {
        return R.id.signin_password;
    }

    /**
     * Replaces the base handler without calling it, so losing focus here does not run
     * validateData; checks come only from text changes or forceValidation. The indicator is shown
     * on focus only while enableDataValidation is on.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(enableDataValidation) {
            if(hasFocus) {
                UIHelper.setViewVisibility(validationLayout, true);
            }
        }

        if (!hasFocus) {
            hideEditTextCharacters();
        }
    }

    /**
     * Looks the field up by id because the base class keeps its reference private; turning
     * password showing off hides the typed characters.
     */
    @Override
    public void hideEditTextCharacters() {
        ((AdidasStyledEditText) findViewById(getEditTextControlId())).setPasswordShowing(false);
    }
}
