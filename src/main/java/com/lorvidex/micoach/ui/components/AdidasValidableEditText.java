/*
 * An EditText that runs its attached validators and shows the outcome through its background
 * border and a right-hand compound icon. Construction reads styled attributes into a state-list
 * border plus separate success and error borders, then sets the view as its own touch and focus
 * listener. Losing focus, a submit or a restored state calls validate, which delegates to the
 * validation logic object and then paints either the success border or the error border. The
 * success border reverts to the state list after a delay. The right icon slot is shared by the
 * clear-text button, the show/hide-password toggle and the default icon, and text changes, focus
 * changes and touches on that slot switch between them.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.sso.AdidasValidatorInterface;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.validator.AdidasValidable;
import com.lorvidex.micoach.ui.validator.AdidasValidateLogic;
import com.lorvidex.utils.UtilsString;

/**
 * ADIDAS VALIDABLE EDIT TEXT
 */
public class AdidasValidableEditText extends AdidasNewEditText
        implements AdidasValidable, TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {

    /**
     * Built in init from the same background color and corner radius as the state-list border;
     * they differ only in stroke color and width.
     */
    private Drawable errorStateDrawable;
    private Drawable successStateDrawable;
    /**
     * The default border, chosen by view state; defaultEditTextView puts it back after a success
     * border or on any text change.
     */
    private StateListDrawable stateListDrawable;
    /**
     * Null in the layout editor preview, since the constructors only create it outside edit mode.
     */
    private AdidasValidateLogic validateLogic;
    private TextView errorLabel;
    private boolean showOnlyValidatorErrorIcon = false;

    /**
     * onTouch switches this between the eye and stars icons, and showHidePassword draws whichever
     * id is current.
     */
    private int showHidePasswordIconResId = R.drawable.ic_eye;
    /**
     * Zero means clearErrorIcon leaves the right slot empty.
     */
    private int defaultIconResId = 0;
    private int clearTextIconResId = R.drawable.ic_clear_icon;

    /**
     * Field initializers run after the super constructor, so getResources is usable here. The
     * clear icon is drawn from this drawable, and both intrinsic widths size the touch hit area in
     * onTouch.
     */
    private Drawable clearTextIconDrawable = getResources().getDrawable(clearTextIconResId);
    private Drawable showHidePasswordIconDrawable = getResources().getDrawable(showHidePasswordIconResId);

    private boolean requestFocusOnValidationError = true;

    /**
     * True while the stars icon is shown and the password is displayed as plain text.
     */
    private boolean isShowingStarsIcon = false;

    private boolean showClearTextButton = false;
    /*
     * icon show/hide password in password field
     */
    private boolean showShowHidePasswordButton = false;

    private boolean validateOnFocusChange = true;

    /**
     * Set when the error border is painted; paintRightIcon and clearErrorIcon reset it.
     */
    private boolean isShowingErrorIcon = false;

    /**
     * This single-argument form only creates the logic and attaches the listeners. It does not
     * read styled attributes, so the border drawables and button flags keep their field defaults.
     */
    public AdidasValidableEditText(Context context) {
        super(context);
        if (!isInEditMode()) {
            this.validateLogic = new AdidasValidateLogic(this, context);
        }
        setUpListeners();
    }

    public AdidasValidableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!this.isInEditMode()) {
            this.validateLogic = new AdidasValidateLogic(this, context);
        }

        // Order matters: init builds and applies the borders first. The two button flags are then
        // read from the AdidasEditText styleable and the icons painted, the listeners attached,
        // and finally the hint's case adjusted.
        init(context, attrs, R.attr.adidasValidableEditTextDefaultStyle);
        setClearButton(context, attrs);
        setShowHidePasswordButton(context, attrs);
        setUpListeners();
        setHintTextCase();
    }

    public AdidasValidableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode()) {
            this.validateLogic = new AdidasValidateLogic(this, context);
        }
        init(context, attrs, R.attr.adidasValidableEditTextDefaultStyle);
        setClearButton(context, attrs);
        setShowHidePasswordButton(context, attrs);
        setUpListeners();
        setHintTextCase();
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        Resources resources = getResources();
        // Attributes resolve from the layout first, then the default style attribute, then the
        // base style resource.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.AdidasValidableEditText, defStyle,
                R.style.AdidasValidableEditTextBaseStyle);

        int padding = resources.getDimensionPixelSize(R.dimen.edit_text_padding);
        // Equal padding on all four sides; the icon gap in showClearButton and showHidePassword
        // reuses the right padding.
        this.setPadding(padding, padding, padding, padding);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.activity_tracker_text_size_small));

        int backgroundColor = a.getColor(0, 0x00000000);
        int successStateColor = a.getColor(5, 0xFF00FF00);
        int errorStateColor = a.getColor(4, 0xFFFF0000);

        float successStateStrokeWidth = a.getDimension(10,
                resources.getDimension(R.dimen.adidas_new_edit_text_success_state_stroke_width));
        float errorStateStrokeWidth = a.getDimension(9,
                resources.getDimension(R.dimen.adidas_new_edit_text_error_state_stroke_width));
        float cornerRadius = a.getDimension(11, 0);

        // Must run before a.recycle, because it reads border colors and widths from the same
        // TypedArray.
        stateListDrawable = AdidasValidableEditTextBorderCreator.applyTo(this, a);

        a.recycle();
        successStateDrawable = new RoundRectangleDrawable(backgroundColor, successStateColor,
                successStateStrokeWidth, cornerRadius);
        errorStateDrawable = new RoundRectangleDrawable(backgroundColor, errorStateColor,
                errorStateStrokeWidth, cornerRadius);
    }

    private void setUpListeners() {
        this.setOnTouchListener(this);
        this.setOnFocusChangeListener(this);
    }

    public boolean setHintText(String hintString) {
        this.setHint(hintString);
        return true;
    }

    /**
     * Lowercases the hint only when the field is exactly an email input and the hint itself is a
     * valid email. Any other non-empty hint is set back unchanged, and an empty hint is left
     * alone. It returns true in every case.
     */
    public boolean setHintTextCase() {
        CharSequence hint = this.getHint();
        if (!TextUtils.isEmpty(hint)) {
            if (isEmailType() && UtilsString.isValidEmail(hint.toString())) {
                setHintText(hint.toString().toLowerCase());
            } else {
                setHintText(hint.toString());
            }
        }
        return true;
    }

    private boolean isEmailType() {
        // Exact equality, so an input type carrying any extra flag, such as no-suggestions, is not
        // treated as email.
        return getType() == (InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Reads index 1 of the AdidasEditText styleable, default false, and recycles the array even if
     * reading throws.
     */
    private void setShowHidePasswordButton(Context context, AttributeSet attrs) {
        TypedArray adidasButtonStyleAttr = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.AdidasEditText, 0, 0);
        try {
            showShowHidePasswordButton = adidasButtonStyleAttr.getBoolean(1, false);
        } finally {
            adidasButtonStyleAttr.recycle();
        }

        handleShowHidePasswordButton();
    }

    private void setClearButton(Context context, AttributeSet attrs) {
        TypedArray adidasButtonStyleAttr = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.AdidasEditText, 0, 0);
        try {
            showClearTextButton = adidasButtonStyleAttr.getBoolean(0, false);
        } finally {
            adidasButtonStyleAttr.recycle();
        }

        handleClearButton();
    }

    /**
     * Acts only when the toggle is enabled. It shows the eye or stars icon while the field is
     * focused with non-empty text, and otherwise puts back the default icon.
     */
    private void handleShowHidePasswordButton() {
        if (showShowHidePasswordButton) {
            if (hasFocus() && !(getText().toString().equals(""))) {
                showHidePassword();
            } else {
                this.clearErrorIcon();
            }
        }
    }

    /**
     * Same pattern for the clear button. When both features are on, the last check run decides
     * which icon stays: onFocusChange leaves the clear icon, onTextChanged leaves the password
     * icon.
     */
    private void handleClearButton() {
        if (showClearTextButton) {
            if (hasFocus() && !(getText().toString().equals(""))) {
                showClearButton();
            } else {
                this.clearErrorIcon();
            }
        }
    }

    @Override
    public boolean setErrorLabel(TextView label) {
        // The label is also passed to the validation logic, which receives the error text through
        // showLabel; this view keeps its own reference only to toggle visibility.
        this.errorLabel = label;
        this.validateLogic.setErrorLabel(label);
        return true;
    }

    @Override
    public void setError(CharSequence error) {
        if (error != null) {
            this.validateLogic.showLabel(error.toString());
            this.validateLogic.putErrorIcon();
        } else {
            this.validateLogic.clearErrorIconAndHideLabel();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        handleShowHidePasswordButton();
        handleClearButton();

        // Runs only when focus is lost, after the icons have been updated for the new focus state.
        if (!hasFocus && validateOnFocusChange) {
            this.validate(AdidasValidateLogic.SOURCE.FOCUS_CHANGE);
        }
    }

    private void showClearButton() {
        // Right-hand compound drawable, with a gap equal to the right padding.
        this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                clearTextIconDrawable, null); //icon to right
        this.setCompoundDrawablePadding(getPaddingRight());
        this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    private void showHidePassword() {
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                showHidePasswordIconResId, 0); //icon to right
        this.setCompoundDrawablePadding(getPaddingRight());
        this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean addValidator(AdidasValidatorInterface validator) {
        this.validateLogic.addValidator(validator);
        return true;
    }

    @Override
    public boolean validate(AdidasValidateLogic.SOURCE source) {
        boolean valid = true;

        if (!this.validateLogic.getValidators().isEmpty()) {
            valid = this.validateLogic.validate(source);

            if (source != AdidasValidateLogic.SOURCE.SILENT) {
                if (valid) {
                    paintRightIcon();
                } else {
                    if (this.requestFocusOnValidationError && source == AdidasValidateLogic.SOURCE.SUBMIT) {
                        // On a failing SUBMIT, focus returns to this field.
                        // setFocusableInTouchMode(true) also makes the view focusable again, so
                        // requestFocus can succeed.
                        this.setFocusable(false);
                        this.setFocusableInTouchMode(true);
                        this.requestFocus();
                    }

                    // With text present, the clear icon is refreshed before the error border is
                    // painted.
                    if (this.getText().length() > 0) {
                        handleClearButton();
                    }

                    // show the icon
                    paintErrorIcon();
                }

            }
        }
        return valid;
    }

    private void hideErrorLabel() {
        // Visibility is only changed when it differs; with no label set, nothing happens.
        if (errorLabel != null) {
            if (errorLabel.getVisibility() != GONE) {
                errorLabel.setVisibility(GONE);
            }
        }
    }

    private void showErrorLabel() {
        if (errorLabel != null) {
            if (errorLabel.getVisibility() != VISIBLE) {
                errorLabel.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Replaces the logic created in the constructor. Labels and validators given to the previous
     * object are not transferred by this setter.
     */
    public boolean setValidateLogic(AdidasValidateLogic validator) {
        this.validateLogic = validator;
        return true;
    }

    @Override
    public int getType() {
        return this.getInputType();
    }

    @Override
    public void clearErrorIcon() {
        // Puts the default icon in the right slot, or nothing when its id is zero, replacing any
        // clear or password icon.
        this.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                this.defaultIconResId, 0);
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
        isShowingErrorIcon = false;
    }

    @Override
    public void paintRightIcon() {
        // The label is hidden even when showOnlyValidatorErrorIcon suppresses the success border.
        this.hideErrorLabel();

        if (!this.showOnlyValidatorErrorIcon) {
            UIHelper.setBackgroundDrawable(successStateDrawable, this);

            long delayMillis = 1500L;

            // The no-argument Handler binds to the calling thread's looper, normally the UI
            // thread. After 1.5 s the state-list border returns.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    defaultEditTextView();
                }
            }, delayMillis);

            isShowingErrorIcon = false;
        }
    }

    @Override
    public void paintErrorIcon() {
        UIHelper.setBackgroundDrawable(errorStateDrawable, this);
        isShowingErrorIcon = true;
    }

    public void defaultEditTextView() {
        // Also called on every text change, so editing clears a success or error border at once.
        UIHelper.setBackgroundDrawable(stateListDrawable, this);
    }

    public void setDefaultIcon(int newDefaultIconResId) {
        this.defaultIconResId = newDefaultIconResId;
    }

    public void setShowClearTextButton(boolean showClearTextButton) {
        this.showClearTextButton = showClearTextButton;
        handleClearButton();
    }

    public void setShowHidePasswordButton(boolean showHidePasswordButton) {
        this.showShowHidePasswordButton = showHidePasswordButton;
        handleShowHidePasswordButton();
    }

    public void setValidateOnFocusChange(boolean validate) {
        this.validateOnFocusChange = validate;
    }

    public void setShowErrorLabelOnFocusChangeError(boolean showErrorLabel) {
        this.validateLogic.setShowErrorLabelOnFocusChangeError(showErrorLabel);
    }

    public void setRequestFocusOnValidationError(boolean requestFocusOnValidationError) {
        this.requestFocusOnValidationError = requestFocusOnValidationError;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (!TextUtils.isEmpty(getText().toString().trim())) {
            this.validate(AdidasValidateLogic.SOURCE.FOCUS_CHANGE);
        } else {
            this.clearErrorIcon();
        }
    }

    public void setShowOnlyValidatorErrorIcon(boolean onlyErrorIcon) {
        this.showOnlyValidatorErrorIcon = onlyErrorIcon;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right drawable, so only a finger lift with a
        // right icon present is handled. Returning false lets normal EditText touch handling, such
        // as cursor placement and focus, still run.
        if (this.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
            // The clear button takes precedence, so the password toggle responds only when the
            // clear button is off.
            if (showClearTextButton) {
                // The hit area is the icon width plus twice the right padding, measured from the
                // right edge. Example: width 600, padding 20 and a 48 px icon mean x must exceed
                // 512.
                if (event.getX() > this.getWidth() - (this.getPaddingRight() * 2) - clearTextIconDrawable.getIntrinsicWidth()) {
                    this.setText("");
                    handleClearButton();
                }

            } else {
                if (this.showShowHidePasswordButton) {
                    if (event.getX()
                            > this.getWidth() - (this.getPaddingRight() * 2) - showHidePasswordIconDrawable.getIntrinsicWidth()) {
                        if (!isShowingStarsIcon) {
                            // Stars icon with the password shown as plain text; a second tap
                            // restores the eye icon and masked characters.
                            showHidePasswordIconResId = R.drawable.ic_stars;
                            this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            isShowingStarsIcon = true;
                        } else {
                            showHidePasswordIconResId = R.drawable.ic_eye;
                            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            isShowingStarsIcon = false;
                        }

                        // Repaints the icon from the updated resource id, but only while focused
                        // with text.
                        handleShowHidePasswordButton();
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This overrides TextView's text-change hook, so it runs on every edit and keeps the icons
        // and default border in step with typing.
        handleClearButton();
        handleShowHidePasswordButton();

        this.defaultEditTextView();
    }

    public boolean isShowingErrorIcon() {
        return isShowingErrorIcon;
    }
}
