/*
 * Shows up to three ValidationItem lines under a sign-in field and computes whether the field's
 * text is valid. For a password, all three lines show a rule (minimum characters, digits, letters)
 * and each turns green on its own. For an email, only the first line is used, to show the format
 * validator's error message. The initial mode comes from a styleable attribute, and every
 * validateData call resets the lines for the requested type before checking, so one layout can
 * switch between modes.
 */
package com.lorvidex.micoach.ui.login.validation;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.sso.AdidasPasswordValidator;
import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;
import com.lorvidex.micoach.ui.validator.AdidasEmailFormatValidator;
import com.lorvidex.micoach.ui.validator.AdidasMinDigitsValidator;
import com.lorvidex.micoach.ui.validator.AdidasMinLettersValidator;
import com.lorvidex.micoach.ui.validator.AdidasMinimumCharactersValidator;

public class ValidationLayout extends LinearLayout {

    /**
     * Rule limits passed to the per-rule validators: at least 8 characters, 1 digit and 1 letter.
     */
    private static final int PASSWORD_MIN_CHARS = 8;
    private static final int PASSWORD_MIN_NUMBERS = 1;
    private static final int PASSWORD_MIN_LETTERS = 1;

    /**
     * Package-private, so other code in this package can reach them; init looks up all three and
     * assumes login_validation_layout contains them.
     */
    ValidationItem firstValidationItem;
    ValidationItem secondValidationItem;
    ValidationItem thirdValidationItem;

    public ValidationLayout(Context context) {
        this(context, null);
    }

    public ValidationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValidationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ValidationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attributeSet, int defStyle){
        inflate(getContext(), R.layout.login_validation_layout, this);

        firstValidationItem = (ValidationItem) findViewById(R.id.first_validation_item);
        secondValidationItem = (ValidationItem) findViewById(R.id.second_validation_item);
        thirdValidationItem = (ValidationItem) findViewById(R.id.third_validation_item);

        // Index 0 is the first attribute of the ValidationLayout styleable. A missing attribute
        // gives 0, which fromValue maps to LOGIN_EMAIL. The array is recycled once the value has
        // been read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.ValidationLayout, defStyle, 0);
        int validationType = typedArray.getInteger(0, 0 /** Login email id **/);
        typedArray.recycle();

        ValidationType validation = ValidationType.fromValue(validationType);
        prepareDataForValidation(validation);
    }

    /**
     * Resetting first clears any green state left by the previous call, so the lines reflect only
     * this check. Despite the parameter name, the control may be an email field.
     */
    public boolean validateData(EditText password, ValidationType validationType){
        prepareDataForValidation(validationType);

        return checkData(password, validationType);
    }

    private void prepareDataForValidation(ValidationType validationType){
        if(validationType == ValidationType.PASSWORD){
            prepareDataForPasswordValidation();
        }else{
            prepareDataForEmailValidation();
        }
    }

    /**
     * Both email types share checkMailData and differ only in the login flag; any other type
     * leaves the result false.
     */
    private boolean checkData(EditText validatedControl, ValidationType validationType){
        boolean result = false;
        switch (validationType){
            case LOGIN_EMAIL:
            case REGISTER_EMAIL:
                result = checkMailData(validatedControl, validationType == ValidationType.LOGIN_EMAIL);
                break;

            case PASSWORD:
                result = checkPasswordData(validatedControl);
                break;
        }
        return result;
    }

    private boolean checkPasswordData(EditText password){
        AdidasValidatorInterface adidasValidator = new AdidasPasswordValidator("");
        AdidasValidatorInterface adidasMinCharsValidator = new AdidasMinimumCharactersValidator(PASSWORD_MIN_CHARS);
        AdidasValidatorInterface adidasMinDigitsValidator = new AdidasMinDigitsValidator(PASSWORD_MIN_NUMBERS);
        AdidasValidatorInterface adidasMinLettersValidator = new AdidasMinLettersValidator(PASSWORD_MIN_LETTERS);

        // The full password check alone decides the return value; the per-rule checks only colour
        // the lines.
        boolean validPassword = adidasValidator.validate(password);

        // A line turns green when the full check passes or when its own rule passes, so an
        // accepted password never shows an unchecked rule.
        firstValidationItem.setDataValid(validPassword || adidasMinCharsValidator.validate(password));
        secondValidationItem.setDataValid(validPassword || adidasMinDigitsValidator.validate(password));
        thirdValidationItem.setDataValid(validPassword || adidasMinLettersValidator.validate(password));

        return validPassword;
    }

    private boolean checkMailData(EditText mail, boolean isLogin) {
        AdidasValidatorInterface adidasValidator = new AdidasEmailFormatValidator(getContext().getString(R.string.login_email_not_valid), isLogin);
        boolean validEmail = adidasValidator.validate(mail);

        // Empty or missing text hides the line, so an untouched field shows no error. Otherwise
        // the line is visible only while the email is invalid, and it carries the validator's
        // message.
        if(mail != null && !TextUtils.isEmpty(mail.getText())) {
            firstValidationItem.setVisibility(!validEmail ? VISIBLE : INVISIBLE);
            firstValidationItem.setText(adidasValidator.getErrorMessage());
        } else {
            firstValidationItem.setVisibility(INVISIBLE);
        }

        return validEmail;
    }

    /**
     * Email uses only the first line; GONE removes the other two from the layout.
     */
    private void prepareDataForEmailValidation(){
        firstValidationItem.setDataValid(false);
        firstValidationItem.setVisibility(VISIBLE);

        secondValidationItem.setVisibility(GONE);
        thirdValidationItem.setVisibility(GONE);
    }

    /**
     * The rule texts are set again on every call because the first line may still hold an email
     * error message.
     */
    private void prepareDataForPasswordValidation(){
        firstValidationItem.setText(getContext().getString(R.string.signin_num_characters));
        secondValidationItem.setText(getContext().getString(R.string.signin_num_digits));
        thirdValidationItem.setText(getContext().getString(R.string.signin_num_letters));

        firstValidationItem.setVisibility(VISIBLE);
        secondValidationItem.setVisibility(VISIBLE);
        thirdValidationItem.setVisibility(VISIBLE);

        firstValidationItem.setDataValid(false);
        secondValidationItem.setDataValid(false);
        thirdValidationItem.setDataValid(false);
    }
}
