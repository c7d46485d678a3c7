/*
 * Uses the same email field and layout as EmailValidationLayout and differs only in the
 * REGISTER_EMAIL type. That type makes ValidationLayout call the email format validator with its
 * login flag false instead of true.
 */
package com.lorvidex.micoach.ui.login.validation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class RegisterEmailValidationLayout extends EmailValidationLayout{

    public RegisterEmailValidationLayout(Context context) {
        super(context);
    }

    public RegisterEmailValidationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterEmailValidationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RegisterEmailValidationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only this type changes; the layout and ids are inherited.
     */
    @Override
    protected ValidationType getValidationType() {
        return ValidationType.REGISTER_EMAIL;
    }
}
